/*
 * Lets pulls start when scrolled to the top, or when the list is empty or scrolled to the bottom.
 */
package com.jalrirex.app.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.jalrirex.app.pinterest.MultiColumnListView;

/**
 * The multi-column list, pullable inside a PullToRefreshLayout.
 */
public class RefreshListView extends MultiColumnListView implements Pullable {

	public RefreshListView(Context context) {
		super(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return getScrollY() <= 0;
	}

	@Override
	public boolean canPullUp() {
		// Child 0 is the content container; the bottom is reached when offset plus height covers
		// it, e.g. 1200 + 800 ≥ 2000.
		return getAdapter() == null || getAdapter().isEmpty()
				|| getScrollY() + getHeight() >= getChildAt(0).getHeight();
	}
}
