/*
 * Overlays a guide tip. setTip fills the text and toggles the mask, then, after delayTime, reads
 * the target view's position, places a pulsing highlight square over it, puts the text above or
 * below it and shows the overlay. Taps remove the overlay from its parent, but only three seconds
 * or more after setTip. The layout must have mask, dot and tip children, and the target's context
 * must be a BaseActivity.
 */
package com.jalrirex.app.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrirex.app.R;
import com.jalrirex.app.common.BaseActivity;

public class UserGuide extends FrameLayout implements View.OnClickListener{
	public UserGuide(Context context) {
		super(context); 
	}
	
	public UserGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserGuide(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public UserGuide(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	private boolean ableClickRemove = false;

	private View getDotView(){
		return findViewById(R.id.dot);
	}
	
	public void setTip(final View toView,String tip,boolean mask,int delayTime){
		// Kept invisible until positions are computed, so the tip is not shown at a stale place.
		UserGuide.this.setVisibility(View.INVISIBLE);
		final View maskView = findViewById(R.id.mask);
		final View dotView = findViewById(R.id.dot);
		final TextView tipTxt = (TextView)findViewById(R.id.tip);
		maskView.setVisibility(mask ? View.VISIBLE : View.GONE);
		tipTxt.setText(tip);
		setClickable(true);
		setOnClickListener(this);
		// Target location and view sizes are read only when this runs, after the delay has let
		// layout happen.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 50px is used only when the platform status_bar_height resource is not found.
				int statusBarHeight = 50;
				int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				if (resourceId > 0) {
					statusBarHeight = getResources().getDimensionPixelSize(resourceId);
				}
				
				int margin = 5;
				int[] location = new int[2];
				toView.getLocationInWindow(location);
				int x = location[0]-margin;
				// Window coordinates include the status bar, so its height is subtracted; margin
				// grows the highlight by 5px on each side.
				int y = location[1]-statusBarHeight-margin;
				
				// The highlight is the target's larger side plus both margins, capped at 100px;
				// e.g. a 60x40 target gives 70.
				int size = Math.min(100, Math.max(toView.getWidth(), toView.getHeight())+2*margin);

				DisplayMetrics dm = new DisplayMetrics();
				((BaseActivity)toView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
				int tipX = x;
				// A tip that would run past the right edge is pulled left, so its right edge sits
				// 10px inside the screen.
				if(tipX+tipTxt.getWidth() > dm.widthPixels)//right
					tipX = dm.widthPixels-tipTxt.getWidth()-2*margin;
				
				int tipPadding = 6*margin;
				int tipY = y-tipTxt.getHeight()-tipPadding;
				// The tip goes 30px above the highlight; if that would be above the top, it goes
				// 30px below the highlight instead.
				if(tipY < 0)//bottom
					tipY = y+size+tipPadding;
				dotView.setX(x);
				dotView.setY(y);
				ViewGroup.LayoutParams layoutParams = dotView.getLayoutParams();
				layoutParams.height = layoutParams.width = size;
				dotView.setLayoutParams(layoutParams);
				tipTxt.setX(tipX);
				tipTxt.setY(tipY);
				UserGuide.this.setVisibility(View.VISIBLE);
				new Handler().post(flashDot);

			}
		}, delayTime);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Until this runs, onClick ignores taps, so taps in the first three seconds keep
				// the guide on screen.
				ableClickRemove = true;
			}
		}, 3000);
	}
	
	private Runnable flashDot = new Runnable() {
		@Override
		public void run() {
			View dotView = getDotView();
			// Fades between 30% and 80% opacity, reversing every 300ms with no end until onClick
			// clears it.
			AlphaAnimation animation = new AlphaAnimation(0.3f, 0.8f);
			animation.setDuration(300);
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.REVERSE);
			animation.setFillBefore(true);
			animation.setFillAfter(true);
			dotView.startAnimation(animation); 
		}
	};
	
	@Override
	public void onClick(View view) {
		// The listener is the overlay itself, so view is this and its parent is the container the
		// overlay was added to.
		if(ableClickRemove){
			((ViewGroup) view.getParent()).removeView(this); 
			getDotView().clearAnimation();
		}
	}
}
