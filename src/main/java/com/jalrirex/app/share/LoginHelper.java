/*
 * Shows a full-screen login dialog for a ShareActivity, whose buttons call the activity's mobile,
 * Sina, QQ and WeChat binding methods. Closing goes through an animation that slides the icons off
 * screen. The dialog and its view are built on the first showLoginDialog call and reused, so
 * clearLoginIcons and dismissDialog need that call to have happened first. A dismiss listener
 * recycles bitmapBg when it is set, and blur can turn a bitmap into a softened, downscaled
 * background for a view.
 */
package com.jalrirex.app.share;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.jalrirex.app.R;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.util.bitmap.ImgUtil;

import net.qiujuer.imageblurring.util.FastBlur;

public class LoginHelper {
	
	private ShareActivity shareActivity;
	private LoginResultListener loginResultListener;
	private Dialog loginDialog;
	private ViewGroup dialogView;
	private Bitmap bitmapBg;
	
	public LoginHelper(ShareActivity shareActivity){
		this.shareActivity = shareActivity;
	}
	
	/**
	 * Closes the dialog through the slide-out animation rather than at once.
	 */
	public void dismissDialog(){
		clearLoginIcons();
	}
	
	public void setLoginResultListener(LoginResultListener loginResultListener) {
		this.loginResultListener = loginResultListener;
	}

	/** 显示登陆框 */
	public void showLoginDialog() {
		// Built only once; later calls just reset the backdrop and dismiss listener, then show the
		// same dialog.
		if(loginDialog == null){
			loginDialog = new Dialog(shareActivity);
			dialogView = (ViewGroup) shareActivity.getLayoutInflater().inflate(R.layout.dialog_login, null);
	        
			loginDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); //设置对话框标题为隐藏

            loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); //背景透明
            
            if (Build.VERSION.SDK_INT >= 19) {
                loginDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            // Android requires requestFeature above to come before setContentView. setLayout after
            // it makes the window fill the screen, so taps on the dimmed area reach dialogView.
            loginDialog.setContentView(dialogView);
            loginDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        	
        	shareActivity.f(R.id.login_mobile,dialogView).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareActivity.bindMobile();
				}
			});
        	shareActivity.f(R.id.login_sina,dialogView).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareActivity.bindSina();
				}
			});
        	shareActivity.f(R.id.login_qq,dialogView).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareActivity.bindQq();
				}
			});
        	shareActivity.f(R.id.login_wexin,dialogView).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareActivity.bindWechat();
				}
			});
        	// Taps on the root view that no child handles close the dialog directly, without the
        	// slide-out animation.
        	dialogView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loginDialog.dismiss();
				}
			});
		}
		
		// Dim backdrop with alpha 80 of 255, reapplied on every show.
		dialogView.setBackgroundColor(Color.argb(80, 0, 0, 0));
		loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The check keeps a missing or already recycled bitmap from being recycled again.
				if(bitmapBg != null && !bitmapBg.isRecycled()){
					bitmapBg.recycle();
				}	
			}
		});
		
		loginDialog.show();
	}
	
	public void clearLoginIcons(){
		// The new Handler binds to the current thread's looper, so the animations start after
		// messages already queued there.
		new Handler().post(new Runnable(){
			public void run(){
				View vSina = shareActivity.f(R.id.login_sina,dialogView);
				View vQQ = shareActivity.f(R.id.login_qq,dialogView);
				View vWeixin = shareActivity.f(R.id.login_wexin,dialogView);
				
				// Each view moves down by 1.2 times its parent's height over 500 ms. The rising
				// acceleration factors 0.5, 0.75 and 1.0 make the login_sina, login_qq and
				// login_wexin views leave one after another.
				TranslateAnimation t1 = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, 1.2f);
				t1.setDuration(500);t1.setInterpolator(new AccelerateInterpolator(0.5f));
				vSina.startAnimation(t1); 
				TranslateAnimation t2 = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, 1.2f);
				t2.setDuration(500);t2.setInterpolator(new AccelerateInterpolator(0.75f));
				vQQ.startAnimation(t2);
				TranslateAnimation t3 = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, 1.2f);
				t3.setDuration(500);t3.setInterpolator(new AccelerateInterpolator(1.0f));
				vWeixin.startAnimation(t3);
				
				// The 500 ms delay matches the animation length, so the dialog closes once the
				// icons are off screen.
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						loginDialog.dismiss();
					}
				}, 500);
			}
		});
	}

	/** 虚化背景并设为控件背景 */
	@TargetApi(16)
	private Bitmap blur(Bitmap bkg, View view) {
		// Example: a 1080 by 1920 view yields a 540 by 960 overlay. The canvas is shifted by the
		// view's left and top and scaled by one half, so the part of bkg under the view lands in
		// the overlay. That part is then lightened with a white layer of alpha 30 and blurred with
		// radius 5.
		float scaleFactor = 2;
		float radius = 5;
		ImgUtil.checkMemory();
		Bitmap overlay = null;
		try {
			overlay = Bitmap.createBitmap(
					(int) (view.getMeasuredWidth() / scaleFactor),
					(int) (view.getMeasuredHeight() / scaleFactor),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(overlay);
			canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
					/ scaleFactor);
			canvas.scale(1 / scaleFactor, 1 / scaleFactor);
			Paint paint = new Paint();
			paint.setFlags(Paint.FILTER_BITMAP_FLAG);
			canvas.drawBitmap(bkg, 0, 0, paint);
			canvas.drawColor(Color.argb(30, 255, 255, 255));
			overlay = FastBlur.doBlurJniArray(overlay, (int) radius, true);
			view.setBackground(new BitmapDrawable(shareActivity.getResources(), overlay));
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		}
		// bkg is recycled in every case, so callers must not draw it afterwards.
		bkg.recycle();
		return overlay;
	}


	/** 登陆框各种登陆图标的动画 */
	private void showLoginIcons(){
		// Mirror of clearLoginIcons: each view starts 1.2 parent heights below its place and
		// slides up over 500 ms, decelerating with factors 0.5, 0.75 and 1.0.
		new Handler().post(new Runnable(){
			public void run(){
				View vSina = shareActivity.f(R.id.login_sina,dialogView);
				View vQQ = shareActivity.f(R.id.login_qq,dialogView);
				View vWeixin = shareActivity.f(R.id.login_wexin,dialogView);

				TranslateAnimation t1 = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, 1.2f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
				t1.setDuration(500);t1.setInterpolator(new DecelerateInterpolator(0.5f));
				vSina.startAnimation(t1); 
				TranslateAnimation t2 = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, 1.2f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
				t2.setDuration(500);t2.setInterpolator(new DecelerateInterpolator(0.75f));
				vQQ.startAnimation(t2);
				TranslateAnimation t3 = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, 1.2f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
				t3.setDuration(500);t3.setInterpolator(new DecelerateInterpolator(1.0f));
				vWeixin.startAnimation(t3);
			}
		});
	}
	
	/**
	 * Receives the outcome of a login: the user's info on success, nothing on failure.
	 */
	public static interface LoginResultListener{
		public void onLoginSucceed(UserInfo info); //登陆成功时回调
		public void onLoginFail(); //登陆失败时回调
	}
}
