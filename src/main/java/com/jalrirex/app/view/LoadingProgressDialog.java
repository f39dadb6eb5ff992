/*
 * Shows a loading dialog with an optional message and a back control over an Activity, without
 * dimming what lies behind. Both the back control and the hardware back key pass control to the
 * Activity: the first finishes it, and the second forwards the key event.
 */
package com.jalrirex.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalrirex.app.R;

/** 
 * 加载提示自定义Dialog
 * 
 * */
public class LoadingProgressDialog extends Dialog {

	private LayoutInflater inflater;

	private TextView loadtext;

	private WindowManager.LayoutParams lp;
	private Activity mActivity;

	public void setMessage(String message) {
		loadtext.setText(message);
		loadtext.setVisibility(View.VISIBLE);
	}

	public LoadingProgressDialog(Activity mActivity, String content) {
		super(mActivity, R.style.Dialog);

		this.mActivity = mActivity;

		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View layout = inflater.inflate(R.layout.dialog_view_loading, null);

		loadtext = (TextView) layout.findViewById(R.id.progress_msg);

		// A null content hides the text until a later setMessage shows it.
		if (content != null){
			loadtext.setText(content);
			loadtext.setVisibility(View.VISIBLE);
		}else{
			loadtext.setVisibility(View.GONE);
		}
		
		layout.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Finishing the Activity as well means leaving the dialog also leaves the screen
				// that opened it.
				LoadingProgressDialog.this.mActivity.finish();
			}
		});
		
		setContentView(layout);

		lp = getWindow().getAttributes();

		// Zero dim keeps the content behind the dialog fully visible.
		lp.dimAmount = 0f;

		lp.alpha = 1f;

		getWindow().setAttributes(lp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mActivity != null) {
			// The back key goes to the Activity's own onKeyDown, whose result is returned in place
			// of the Dialog default. Other keys, or a null Activity, take the default path.
			return mActivity.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

}
