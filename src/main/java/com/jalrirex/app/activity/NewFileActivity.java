/*
 * Form for creating a folder from a name, a description and a checkbox that is sent as "1" or "0".
 * Tapping the upload text shows a loading dialog and calls uploading. uploading either rejects an
 * empty name or sends the request through Requester.addFolder. On success it sets isNewFolder,
 * returns result code 1000 and finishes. The dialog is dismissed on an empty name, a network
 * error, a server error or success.
 */
package com.jalrirex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.jalrirex.app.R;
import com.jalrirex.app.bean.FolderBean;
import com.jalrirex.app.share.ShareActivity;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.util.ToastUtil;
import com.jalrirex.app.view.CustomEditText;
import com.jalrirex.app.view.CustomTextView;
import com.jalrirex.app.view.LoadingProgressDialog;

/**
 * 新建文件
 */

public class NewFileActivity extends ShareActivity {
	@id(R.id.back_iv)
	private ImageView back;
	@id(R.id.file)
	private CustomEditText file;
	@id(R.id.miaosu)
	private CustomEditText miaosu;
	@id(R.id.checkBox)
	private CheckBox checkBox;

	@id(R.id.uploading)
	private CustomTextView uploading;

	/**
	 * Either "1" or "0", mirroring the checkbox; it is the third argument of Requester.addFolder.
	 */
	private String check;

	/**
	 * Public static flag set true once a folder has been created.
	 */
	public static boolean isNewFolder;

	private LoadingProgressDialog loadingProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_file);

		loadingProgressDialog = new LoadingProgressDialog(this, null);

		loadView();

		initEvent();
	}

	/**
	 * 初始化事件
	 */

	private void initEvent() {
		// Reset to "0" on every create to match the unticked box; a restored box sets it again below.
		check = "0";
		back.setOnClickListener(this);
		uploading.setOnClickListener(this);
		checkBox.setOnClickListener(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		check = checkBox.isChecked() ? "1" : "0";
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;

		case R.id.uploading:
			// Shown before uploading(), which dismisses it on an empty name or when the request ends.
			loadingProgressDialog.show();
			uploading();
			break;

		case R.id.checkBox:

			// The checkbox toggles itself before its click listener runs, so isChecked here
			// already reports the new state.
			if (checkBox.isChecked()) {
				check = "1";
			} else {
				check = "0";
			}
			break;
		}
	}

	/**
	 * 新建文件夹
	 */

	private void uploading() {
		// An empty name closes the dialog and shows a toast without sending anything; a name of
		// only spaces has non-zero length and is sent.
		if(file.getText().toString().length() == 0) {
			loadingProgressDialog.dismiss();
			ToastUtil.showShortToast("文件夹名称不能为空！");
		}else {
			// Sends the name, the description and the check flag, in that order.
			Requester.addFolder(file.getText().toString(),
					miaosu.getText().toString(), check,
					new HttpCallBack<FolderBean>() {

						@Override
						protected void onNetError() {
							super.onNetError();
							loadingProgressDialog.dismiss();
						}

						@Override
						protected void onServerError(FolderBean data) {
							super.onServerError(data);
							loadingProgressDialog.dismiss();
						}

						@Override
						public void onSucceed(FolderBean data) {
							loadingProgressDialog.dismiss();
							ToastUtil.showShortToast("创建成功");
							isNewFolder = true;
							Intent intent = new Intent();
							// Result code 1000 tells the calling screen that a folder was created.
							setResult(1000, intent);
							finish();
						}
					});
		}
	}

}
