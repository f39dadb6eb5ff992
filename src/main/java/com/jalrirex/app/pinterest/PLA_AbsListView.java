/*
 * Adds a scroll listener to the adapter view. Touch events set the scroll state to 1 while moving
 * and 0 on up or cancel, notifying only on change; each scroll offset change reports which entries
 * of mItemViews overlap the visible area. Subclasses fill mItemViews.
 */
package com.jalrirex.app.pinterest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Adds scroll callbacks: scrollState 0 = 停止, 1 = 手指触摸滚动.
 */
public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

	public interface OnScrollListener {
		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private OnScrollListener mOnScrollListener;
	/**
	 * Starts at 0, so the first move notifies a change to 1.
	 */
	private int mScrollState;
	/** Header views, then the adapter's item views, in list position order. */
	protected final ArrayList<View> mItemViews = new ArrayList<View>();

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	private void setScrollState(int scrollState) {
		if (scrollState != mScrollState) {
			mScrollState = scrollState;
			if (mOnScrollListener != null)
				mOnScrollListener.onScrollStateChanged(this, scrollState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE)
			setScrollState(1);
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			setScrollState(0);
		// The base class still performs the actual scrolling.
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener == null)
			return;
		int first = -1, count = 0;
		for (int i = 0; i < mItemViews.size(); i++) {
			View v = mItemViews.get(i);
			int top = v.getTop();
			// Adds parent tops up to the scroll view's single child, giving the top in content
			// coordinates, e.g. 100 in a column inside a row at 400 gives 500.
			for (View p = (View) v.getParent(); p != getChildAt(0); p = (View) p.getParent())
				top += p.getTop();
			// Counts a view if any part overlaps the visible band from t to t plus this view's
			// height.
			if (top + v.getHeight() > t && top < t + getHeight()) {
				if (first < 0)
					first = i;
				count++;
			}
		}
		// first falls back to 0 when nothing is visible; the total includes headers.
		mOnScrollListener.onScroll(this, Math.max(first, 0), count, mItemViews.size());
	}
}
