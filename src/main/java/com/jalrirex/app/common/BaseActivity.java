package com.jalrirex.app.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.jalrirex.app.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,AMapLocationListener{
	
	/**
	 * Theme and font ids captured in onCreate; onResume compares them with the current MyApp
	 * values to decide whether to restart.
	 */
	private int ctheme,cfont;
	
	/**
	 * Created only by initLocation; getLocation dereferences it, so initLocation must run first.
	 */
	private LocationManagerProxy locationManagerProxy;// 高德定位	
	
	/**
	 * Marks a view field with its resource id; RUNTIME retention is required so loadView can read
	 * the annotation by reflection.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface id {
		int value();
	}
	
	/**
	 * Set when another activity is started and cleared in onResume; while it is true, key and
	 * touch events are reported as handled without being dispatched.
	 */
	private boolean blockTouchAndKeyEvent;
	
	// 以下变量用于滑动手势检测
	private static final int MIN_FLING_VELOCITY = 350;// DIPs 最小滑动速度
	private static final int MIN_DISTANCE_FOR_FLING = 50;// DIPs 滑动开始距离
	/**
	 * Largest off-axis movement, in DIPs, still accepted for a slide; it is converted to pixels in
	 * onCreate.
	 */
	private static final int MAX_DISTURBANCE = 30;
	/**
	 * Obtained lazily in checkSlideGesture and recycled in onPause, so it may be null between
	 * those calls.
	 */
	private VelocityTracker mVelocityTracker;// 速度追踪
	/**
	 * Position of the touch-down event.
	 */
	private float fingerX;
	private float fingerY;
	/**
	 * Becomes true once the finger moves beyond mTouchSlop after ACTION_DOWN; only then does
	 * ACTION_UP test for a slide.
	 */
	private boolean mIsBeingDragged;
	/**
	 * First finger's pointer id, recorded on ACTION_DOWN so that velocities are read for that same
	 * pointer.
	 */
	private int mPointerId;
	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	private int mFlingDistance;
	private int mFlingDisturbance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestFeature and the window flags must come before super.onCreate and any content
		// view; requestFeature fails once content has been added.
		Window window = getWindow();
		// 无标题栏
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// API 21 and up lays content out behind the system bars and paints the status bar
		// transparent itself, clearing the translucent flags that would override that colour; API
		// 19 and 20 only get the translucent status flag; older versions keep the default bars.
		if (Build.VERSION.SDK_INT>=21) {
			// 沉浸式状态栏
			View decor = window.getDecorView();
		    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.setStatusBarColor(Color.TRANSPARENT);
		}else if (Build.VERSION.SDK_INT>=19) {
			// 沉浸式状态栏
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		// set themes
		this.setTheme(MyApp.getMyTheme().getThemeResId());
		// Snapshot compared in onResume; a change triggers restartSelf, so the fresh onCreate
		// applies the new theme through setTheme.
		ctheme = MyApp.getMyTheme().getId();
		cfont = MyApp.getMyFont().getId();
		
		// 滑动手势参数
		final float density = getResources().getDisplayMetrics().density;
		final ViewConfiguration configuration = ViewConfiguration.get(this);
		// Paging touch slop is the movement in pixels beyond which checkSlideGesture treats a
		// touch as a drag.
		mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

		// The DIP constants scale by density: at density 2.0 the minimum velocity is 700 px/s, the
		// fling distance 100 px and the disturbance limit 60 px.
		mMinimumVelocity = (int) (MIN_FLING_VELOCITY * density);
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mFlingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);
		mFlingDisturbance = (int) (MAX_DISTURBANCE * density);
		
       // Called after setTheme and the window setup, so both take effect before any content view
       // exists.
       super.onCreate(savedInstanceState);
    }
	
	@Override
	public void onPause() {
		super.onPause();
		// The tracker is released here and recreated on the next touch, so no velocity samples
		// carry over across a pause.
		if (mVelocityTracker != null) {
			mVelocityTracker.clear();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		//友盟分析统计
		MobclickAgent.onPause(this); 
		// 百度分析
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		// If the app-wide theme or font id differs from the one captured in onCreate, the activity
		// finishes and relaunches itself with the same intent.
		if (ctheme != MyApp.getMyTheme().getId()
				|| cfont != MyApp.getMyFont().getId())
			restartSelf();

		super.onResume();
		// Clears the block set by startActivity, so input works again once this activity is back
		// in the foreground.
		blockTouchAndKeyEvent = false;
		// 友盟分析统计
		MobclickAgent.onResume(this);
		// 百度分析
		StatService.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁时移除位置管理
		if (locationManagerProxy != null) {
			locationManagerProxy.removeUpdates(this);
			locationManagerProxy.destroy();
		}
	}
	
	@Override
	public void finish() {
		// overridePendingTransition right after finish sets the animation used for this exit.
		super.finish();
		// 左划出 动画
		super.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * Because finish and startActivity are overridden, each sets a slide animation; the final
	 * overridePendingTransition(0, 0) replaces them, so the restart is not animated.
	 */
	protected void restartSelf() {
		finish();
		Intent intent = getIntent();
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// 右划进 动画
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
		// Input stays blocked from here until onResume, so taps and keys made during the
		// transition are consumed.
		blockTouchAndKeyEvent = true;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		// 右划进 动画
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
		// Same block as in startActivity, cleared again by onResume.
		blockTouchAndKeyEvent = true;
	}
	
	@SuppressWarnings("unchecked")
	public void loadView() {
		// Walks from the runtime class up to BaseActivity, excluding it, so annotated fields in
		// intermediate subclasses are bound too; it must run after setContentView, or findViewById
		// returns null for every field.
		Class<? extends BaseActivity> c = getClass();
		while (c != BaseActivity.class) {
			Field[] fs = c.getDeclaredFields();
			// An exception on one field skips the remaining fields of that class, but the walk
			// still moves on to the superclass; the error is only logged.
			try {
				for (Field f : fs) {
					if (f.isAnnotationPresent(id.class)){
						// setAccessible allows private fields to be assigned; the annotation value
						// is the view id looked up in the current layout.
						f.setAccessible(true);
						f.set(this,findViewById(f.getAnnotation(id.class).value()));
					}
				}	
			} catch (Exception e) {
				Log.e(BaseActivity.class.getName(),e.toString());
			}
			c = (Class<? extends BaseActivity>) c.getSuperclass();
		}
	}
	
	@SuppressWarnings("unchecked")
	public <T extends View> T f(int id)
	{
		// Unchecked cast: the caller's target type must match the view's real class, or a
		// ClassCastException appears at the assignment.
		return (T)findViewById(id);
	}
	
	@SuppressWarnings("unchecked")
	public <T extends View> T f(int id,View v)
	{
		// Same lookup, limited to the children of the given view.
		return (T)v.findViewById(id);
	}
	
	public void hideInputKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = getCurrentFocus();
		// Uses the focused view's window token; when nothing has focus, the keyboard is left as it
		// is.
		if (v != null)
			imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void showInputKeyboard(View edt) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT marks the request as not explicitly made by the user, so the system may
		// decline it.
		imm.showSoftInput(edt,InputMethodManager.SHOW_IMPLICIT);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true while blocked reports the event as handled, so it never reaches the views
		// or the back key handling.
		return blockTouchAndKeyEvent || super.dispatchKeyEvent(event);
	}
	
	protected void checkSlideGesture(MotionEvent ev) {
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		
		// Every event is added, including ACTION_UP, so the computed velocity includes the final
		// movement.
		mVelocityTracker.addMovement(ev);
		int action = ev.getAction();
		switch (action) {
		  case MotionEvent.ACTION_DOWN:
		  	  // Records the start point and resets the drag flag for each new gesture.
		  	  mPointerId = ev.getPointerId(0);
	          fingerX = ev.getX();
	          fingerY = ev.getY();
	          mIsBeingDragged = false;
			  break;
		  case MotionEvent.ACTION_MOVE:
			  float xDiff = Math.abs(ev.getX() - fingerX);
			  float yDiff = Math.abs(ev.getY() - fingerY);
			  // Either axis passing the slop marks a drag; the flag is not cleared until the next
			  // ACTION_DOWN.
			  if (xDiff > mTouchSlop || yDiff > mTouchSlop) {
				  mIsBeingDragged = true;
			  }
			  break;
		  case MotionEvent.ACTION_UP:
			  if (mIsBeingDragged) {
				  xDiff = ev.getX() - fingerX;
				  yDiff = ev.getY() - fingerY;
				  int finalPointerId = mPointerId;
				  // Units of 1000 give pixels per second, capped at the system's maximum fling
				  // velocity.
				  mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
		          float xv = mVelocityTracker.getXVelocity(finalPointerId);
		          float yv = mVelocityTracker.getYVelocity(finalPointerId);
		          // 根据滑动距离和滑动的速率来判定滑动方向
				  if(Math.abs(xDiff) > Math.abs(yDiff)){
					  if (Math.abs(xDiff) > mFlingDistance &&
		        		  Math.abs(xv) > mMinimumVelocity &&
		        		  Math.abs(yDiff) < mFlingDisturbance){
						  // Screen x grows to the right and y grows downward, so positive
						  // differences mean right and down slides.
						  if(xDiff > 0)
							  onRightSlide();
						  else
							  onLeftSlide();
					  }
				  }else{
					  if (Math.abs(yDiff) > mFlingDistance &&
			        		  Math.abs(yv) > mMinimumVelocity &&
			        		  Math.abs(xDiff) < mFlingDisturbance){
							  if(yDiff > 0)
								  onDownSlide();
							  else
								  onUpSlide();
					  }
				  }				  
			  }
			  break;
	      // Cancel and secondary-pointer events only feed the tracker; the drag state from the
	      // last ACTION_DOWN remains.
	      case MotionEvent.ACTION_CANCEL:
	    	  break;
	      case MotionEvent.ACTION_POINTER_DOWN:
	    	  break;
	      case MotionEvent.ACTION_POINTER_UP:
	    	  break;
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Gesture checking runs before normal dispatch and does not consume the event, so child
		// views still receive it.
		if(!blockTouchAndKeyEvent)
			checkSlideGesture(ev);
		return blockTouchAndKeyEvent || super.dispatchTouchEvent(ev);
	}

	/**
	 * Subclass hooks, empty by default; at most one of the four fires per gesture, on ACTION_UP.
	 */
	protected void onRightSlide() {

	}

	protected void onLeftSlide() {

	}

	protected void onDownSlide() {

	}

	protected void onUpSlide() {

	}
	
	/**
	 * Shared handler for views that register the activity itself as their click listener.
	 */
	@Override
	public void onClick(View v) {
		// override this
	}
	
	public final boolean em(String s) {
		// True for null or empty strings; whitespace-only strings count as non-empty.
		return s == null || "".equals(s);
	}
	
	public MyApp getMyApplication() {
		// The cast requires the application class to be MyApp.
		return (MyApp) getApplication();
	}
	
	/*
	 * =======================================================================信息提示
	 */
	
	/**
	 * 信息提示
	 */
	protected void showToast(Object obj) {
		// String.valueOf accepts any object and turns null into the text "null".
		Toast.makeText(this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
	}

	/*
	 * ===========================================================================
	 * 定位
	 */

	/**
	 * 初始化定位功能
	 */
	protected void initLocation() {
		// 初始化定位，只采用网络定位
		locationManagerProxy = LocationManagerProxy.getInstance(this);
		// 禁止使用gps
		locationManagerProxy.setGpsEnable(false);
		// Results delivered to onLocationChanged(AMapLocation) are ignored here; the position is
		// read later through getLocation.
		locationManagerProxy.requestLocationData("lbs", -1, 15,this);
	}

	/**
	 * 获取定位位置
	 */
	protected String getLocation() {
		String coordinate = "";
		// Returns "lng|lat|provinceCity|address" from the last cached fix, or "" when there is no
		// fix or the fix carries a non-zero error code.
		AMapLocation aMapLocation = locationManagerProxy.getLastKnownLocation("lbs");
		if (aMapLocation != null
				&& aMapLocation.getAMapException().getErrorCode() == 0) {
			Double geoLng = aMapLocation.getLongitude();
			Double geoLat = aMapLocation.getLatitude();
			// A null province becomes "", while the city is appended as returned; province
			// "Zhejiang" and city "Hangzhou" give "ZhejiangHangzhou".
			String province_city = ((aMapLocation.getProvince() == null) ? ""
					: aMapLocation.getProvince()) + aMapLocation.getCity();
			String address = aMapLocation.getAddress();
			coordinate = geoLng + "|" + geoLat + "|" + province_city + "|"
					+ address;
		}
		return coordinate;
	}

	/**
	 * Listener callbacks left empty; subclasses override the ones they need.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
