/*
 * Builds a fixed-layout dialog in code. Builder collects the message, button texts and listeners;
 * create() assembles a white panel holding the centred message, a divider and a row of two equal
 * buttons, negative left and positive right, sized in dp. Each button calls its listener with the
 * dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE.
 */
package com.jalrirex.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialog with a negative and a positive button, built by CustomDialog.Builder.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		// Must be requested before content is set, which create() does afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context context;
		private String message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		/**
		 * The buttons only call their listeners; the listeners dismiss the dialog.
		 */
		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			// dp values scale by density, e.g. 280dp is 560px at density 2.
			float dp = context.getResources().getDisplayMetrics().density;
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);
			TextView msg = new CustomTextView(context);
			// A message never set leaves the text empty.
			msg.setText(message);
			msg.setTextSize(16);
			msg.setTextColor(0xff333333);
			msg.setGravity(Gravity.CENTER);
			msg.setPadding((int) (20 * dp), (int) (30 * dp), (int) (20 * dp), (int) (30 * dp));
			layout.addView(msg);
			View line = new View(context);
			line.setBackgroundColor(0xffdddddd);
			// Divider is 1 pixel, not 1dp.
			layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			LinearLayout row = new LinearLayout(context);
			// Zero width with weight 1 gives each button half the row, 48dp high.
			row.addView(button(dialog, negativeText, 0xff666666, negativeListener, DialogInterface.BUTTON_NEGATIVE),
					new LinearLayout.LayoutParams(0, (int) (48 * dp), 1));
			row.addView(button(dialog, positiveText, 0xffe84c3d, positiveListener, DialogInterface.BUTTON_POSITIVE),
					new LinearLayout.LayoutParams(0, (int) (48 * dp), 1));
			layout.addView(row);
			dialog.setContentView(layout, new ViewGroup.LayoutParams((int) (280 * dp), ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}

		private TextView button(final CustomDialog dialog, String text, int color,
				final DialogInterface.OnClickListener listener, final int which) {
			TextView b = new CustomTextView(context);
			b.setText(text);
			b.setTextSize(16);
			b.setTextColor(color);
			b.setGravity(Gravity.CENTER);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A button with no listener does nothing when tapped.
					if (listener != null)
						listener.onClick(dialog, which);
				}
			});
			return b;
		}
	}
}
