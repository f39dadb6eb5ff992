/*
 * ListView that tells PullToRefreshLayout when it is empty or showing its first or last item
 * fully, so a pull may start.
 */
package com.jalrirex.app.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		// 没有数据或者滑到顶部
		return getCount() == 0 || (getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0));
	}

	@Override
	public boolean canPullUp() {
		// 没有数据或者最后一项完全显示
		if (getCount() == 0)
			return true;
		// Index of the last visible item among the laid-out children; null-checked in case none is
		// laid out.
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return getLastVisiblePosition() == getCount() - 1 && last != null
				&& last.getBottom() <= getMeasuredHeight();
	}
}
