/*
 * Builds a full-screen, dimmed popup whose rows sit stacked at the bottom: take a photo, pick from
 * the gallery, and cancel. The camera row asks for a full-size picture written to the external
 * storage directory joined with fileName. The gallery row asks MediaStore for any image. Both rows
 * start the activity for a result with a request code from Constants, so their answers arrive in
 * that activity's onActivityResult. Each row closes the popup after its tap.
 */
package com.jalrirex.app.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrirex.app.util.Constants;

import java.io.File;

/**
 * 拍照 / 从相册选择 / 取消. The camera writes to the storage root + fileName; both results come
 * back to the activity's onActivityResult.
 */
public class SelectPopupWindow extends PopupWindow {

	/**
	 * Kept so that addItem has resources and a context for each row it builds.
	 */
	private Activity activity;

	public SelectPopupWindow(final Activity context, final String fileName) {
		super(context);
		activity = context;
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.BOTTOM);
		addItem(view, "拍照", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// String concatenation adds no separator, so fileName must begin with one: a root
				// R and a fileName of /a.jpg give R/a.jpg.
				Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + fileName));
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// with the ClipData given here the system passes the file Uri on as it is
				intent.setClipData(ClipData.newRawUri("", uri));
				context.startActivityForResult(intent, Constants.CAMERA_REQUEST_CODE);
				// Closes the popup right after the camera is launched, so it is gone when the
				// result comes back.
				dismiss();
			}
		});
		addItem(view, "从相册选择", 1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				context.startActivityForResult(intent, Constants.IMAGE_REQUEST_CODE);
				dismiss();
			}
		});
		View.OnClickListener cancel = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		// An 8dp top margin, against 0 and 1 for the other rows, sets the cancel row apart.
		addItem(view, "取消", 8, cancel);
		// 点击选择框外面关闭
		view.setOnClickListener(cancel);
		setContentView(view);
		// The content fills the whole screen, so the layout's BOTTOM gravity puts the rows at the
		// foot and its empty area catches the outside taps.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A focusable popup takes key input, so Back closes it.
		setFocusable(true);
		// 0xb0 of 0xff alpha on black dims the activity behind the popup.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	private void addItem(LinearLayout parent, String text, int marginTop, View.OnClickListener l) {
		// Sizes are given in dp and converted with the screen density: at density 3, a row is 150
		// px high.
		float density = activity.getResources().getDisplayMetrics().density;
		TextView item = new CustomTextView(activity);
		item.setText(text);
		item.setTextSize(16);
		item.setTextColor(0xff333333);
		item.setGravity(Gravity.CENTER);
		item.setBackgroundColor(Color.WHITE);
		item.setOnClickListener(l);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density));
		lp.topMargin = (int) (marginTop * density);
		parent.addView(item, lp);
	}
}
