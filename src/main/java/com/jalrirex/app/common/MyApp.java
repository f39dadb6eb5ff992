/*
 * Sets up the whole app when the process starts: it prepares the settings store and helper
 * utilities, fills the theme and font registries, starts PushManager and the global ImageLoader,
 * then applies the saved theme and font. Static fields hold the running instance and the current
 * theme and font, so getContext, switchTheme and getInstance only work once onCreate has assigned
 * them. The order in onCreate matters, because UserConfig must be initialised before its getters
 * run and the registries must be filled before switchTheme or switchFont look anything up.
 */
package com.jalrirex.app.common;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jalrirex.app.R;
import com.jalrirex.app.util.ToastUtil;
import com.jalrirex.app.util.bitmap.FileUtil;

import java.util.Map;

public class MyApp extends Application {

	private static MyApp mInstance;// 当前应用的实例
	private static MyTheme myTheme;//当前的主题
	private static MyFont myFont;//当前的字体
	public static MyApp app ;
	public static int FLAG = 0;
	public static int TIME  = 0;

	public static Map<String, Long> map;
	/**
	 * 切换主题
	 * @param themeId
	 */
	public static void switchTheme(int themeId){
		// An id with no registered theme leaves both the Application theme and myTheme unchanged,
		// so myTheme stays null if the very first switch fails.
		MyTheme theme = MyTheme.getTheme(themeId);
		if(theme != null){
			app.setTheme(theme.getThemeResId());
			myTheme = theme;
		}
	}
	/**
	 * 获取当前主题
	 * @return
	 */
	public static MyTheme getMyTheme(){
		return myTheme;
	}

	/**
	 * 切换字体
	 * @param fontId
	 */
	public static void switchFont(int fontId){
		MyFont font = MyFont.getFont(fontId);
		if(font != null){
			myFont = font;
		}
	}
	/**
	 * 获取当前字体
	 * @return
	 */
	public static MyFont getMyFont(){
		return myFont;
	}

	public static Context getContext(){
		return app.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		UserConfig.init(this);
		FileUtil.init(this);
		ToastUtil.init(this);
		MyTheme.init();
		MyFont.init();
		// getContext and switchTheme dereference app, so neither may run before this assignment.
		app = this;
		mInstance = this;

		PushManager.getInstance().initialize(app);




		// The same folder icon is used for an empty URI, a failed load and a load in progress;
		// RGB_565 stores 2 bytes per pixel instead of 4, with no alpha channel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.icon_folder_img)//空图片的可以放默认图片
				.showImageOnFail(R.drawable.icon_folder_img)
				.showImageOnLoading(R.drawable.icon_folder_img)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();


		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options)
				.build();
		//初始化imageLoader
		ImageLoader.getInstance().init(configuration);

		int themeId = UserConfig.getMainTheme();

		boolean isNightMode = UserConfig.isNightMode();
		// Night mode overrides the stored main theme; for example, a stored theme 2 with night
		// mode on ends up as theme 1.
		if (isNightMode) {
			themeId = MyTheme.THEME_NIGHT;
		}
		switchTheme(themeId);


		// Runs after MyFont.init, so the stored id (or the default 2) is found in the registry.
		switchFont(UserConfig.getFont());
	}

	public static MyApp getInstance() {
		return mInstance;
	}
}
