/*
 * Shifts its content with the finger so a status text shows above it (pull down) or below it (pull
 * up), and fires refresh or load-more when released past dist. The constructor adds the head and
 * foot views first, so the XML child lands at index 2 and must implement Pullable.
 * dispatchTouchEvent tracks pullY and state, and onLayout places head, content and foot offset by
 * pullY. After the listener's work the caller must call refreshFinish or loadmoreFinish, which
 * shows the result and resets to INIT one second later.
 */
package com.jalrirex.app.refresh;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrirex.app.view.CustomTextView;

/**
 * Holds one Pullable child (from XML). Pull down past the head height to refresh, pull up past
 * the foot height to load more; the result codes are 0 = 成功, 1 = 失败, 2 = 没有更多.
 */
public class PullToRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private static final int INIT = 0, RELEASE_TO_REFRESH = 1, REFRESHING = 2,
			RELEASE_TO_LOAD = 3, LOADING = 4, DONE = 5;
	private int state = INIT;
	private OnRefreshListener mListener;
	private TextView headView, footView;
	// 下拉为正，上拉为负
	private float pullY;
	/**
	 * Y of the previous event, so each move adds only its own delta.
	 */
	private float lastY;
	/**
	 * True once this layout has taken the gesture; the child then got a cancel, and up or cancel
	 * is consumed here.
	 */
	private boolean dragging;
	/**
	 * 60dp: both the trigger distance and the head and foot height, e.g. 180px at density 3.
	 */
	private int dist;
	private Handler handler = new Handler();

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must be set before addStateView, which sizes the views with dist.
		dist = (int) (60 * getResources().getDisplayMetrics().density);
		headView = addStateView(context);
		footView = addStateView(context);
		changeState(INIT);
	}

	private TextView addStateView(Context context) {
		TextView v = new CustomTextView(context);
		v.setGravity(Gravity.CENTER);
		v.setTextColor(Color.GRAY);
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, dist));
		return v;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	private void changeState(int s) {
		state = s;
		if (s == INIT) {
			headView.setText("下拉刷新");
			footView.setText("上拉加载更多");
		} else if (s == RELEASE_TO_REFRESH) {
			headView.setText("释放立即刷新");
		} else if (s == REFRESHING) {
			headView.setText("正在刷新...");
		} else if (s == RELEASE_TO_LOAD) {
			footView.setText("释放立即加载");
		} else if (s == LOADING) {
			footView.setText("正在加载...");
		}
	}

	public void refreshFinish(int refreshResult) {
		// Any nonzero result shows the failure text for refresh.
		headView.setText(refreshResult == 0 ? "刷新成功" : "刷新失败");
		finishLater();
	}

	public void loadmoreFinish(int refreshResult) {
		footView.setText(refreshResult == 0 ? "加载成功"
				: refreshResult == 1 ? "加载失败" : "没有更多数据了");
		finishLater();
	}

	/**
	 * DONE blocks new pulls until the delayed reset; earlier pending resets are dropped so only
	 * the latest runs.
	 */
	private void finishLater() {
		state = DONE;
		handler.removeCallbacksAndMessages(null);
		// 显示结果一秒后收回头部/底部
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullY = 0;
				changeState(INIT);
				requestLayout();
			}
		}, 1000);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Halved so the content moves at half the finger's speed, e.g. 100px of finger gives
			// 50px; lastY updates even when the move is then ignored.
			float dy = (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			// Only idle and release states accept drags, so refreshing, loading or DONE pass moves
			// to the child.
			if (state != INIT && state != RELEASE_TO_REFRESH && state != RELEASE_TO_LOAD)
				break;
			Pullable pullable = (Pullable) getChildAt(2);
			// Continues a pull down, or starts one from rest when moving down with the child at
			// its top; the clamp at 0 stops an upward push at rest instead of flipping to a pull
			// up.
			if (pullY > 0 || (pullY == 0 && dy > 0 && pullable.canPullDown())) {
				pullY = Math.max(0, pullY + dy);
				changeState(pullY >= dist ? RELEASE_TO_REFRESH : INIT);
			} else if (pullY < 0 || (dy < 0 && pullable.canPullUp())) {
				// Mirror case for pulling up, clamped at 0 from below.
				pullY = Math.min(0, pullY + dy);
				changeState(-pullY >= dist ? RELEASE_TO_LOAD : INIT);
			} else if (!dragging) {
				// Not pulling and not yet dragging, so the child handles the move normally.
				break;
			}
			if (!dragging) {
				// 开始拉动，子控件不再处理这次触摸
				dragging = true;
				// A copy marked ACTION_CANCEL makes the child drop its own press or scroll.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			// Relayout applies the new pullY.
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Gestures this layout never took go to the child untouched.
			if (!dragging)
				break;
			dragging = false;
			if (state == RELEASE_TO_REFRESH && mListener != null) {
				// Held at dist so the head stays in view while refreshing; with no listener the
				// content snaps back instead.
				pullY = dist;
				changeState(REFRESHING);
				mListener.onRefresh(this);
			} else if (state == RELEASE_TO_LOAD && mListener != null) {
				pullY = -dist;
				changeState(LOADING);
				mListener.onLoadMore(this);
			} else {
				pullY = 0;
				changeState(INIT);
			}
			requestLayout();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, y = (int) pullY;
		View content = getChildAt(2);
		int h = content.getMeasuredHeight();
		// Head sits just above the content and foot just below, e.g. pullY 90 and dist 180 put the
		// head from -90 to 90.
		headView.layout(0, y - dist, w, y);
		content.layout(0, y, w, y + h);
		footView.layout(0, y + h, w, y + h + dist);
	}
}
