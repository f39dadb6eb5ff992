/*
 * Builds a cancelable, untitled share dialog on a transparent window. Its four share buttons all
 * report to one click listener, which can tell them apart by view id.
 */
package com.jalrirex.app.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.jalrirex.app.R;

public class ShareDialog {
	
	/** 获取分享框 */
	public static Dialog getShareDialog(Activity activity, View.OnClickListener onClickListener){
		Dialog dialog = new Dialog(activity);
		dialog.setCancelable(true); //可以被返回键取消
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); //设置对话框标题为隐藏
        dialog.setContentView(R.layout.dialog_share);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); //背景透明
        // Views are looked up only after setContentView, because before it the window has no
        // content to search.
        dialog.getWindow().findViewById(R.id.share_qq).setOnClickListener(onClickListener);
        dialog.getWindow().findViewById(R.id.share_weibo).setOnClickListener(onClickListener);
        dialog.getWindow().findViewById(R.id.share_weixin).setOnClickListener(onClickListener);
        dialog.getWindow().findViewById(R.id.share_weixin_friends).setOnClickListener(onClickListener);
        dialog.setCanceledOnTouchOutside(true); //可以被用户点击矩形框以为的屏幕消除。
        return dialog;
	}

}
