/*
 * Lays out a list adapter's item views in two vertical columns under full-width header views,
 * inside the scrolling base view. The constructor builds mContent, a vertical layout whose last
 * child is a row of two equal-weight columns; headers are inserted above that row. fillItems runs
 * on setAdapter and on each adapter change notification: it clears the columns, asks the adapter
 * for every item view and puts each into whichever column is shorter. mItemViews holds headers
 * then items, so scroll callbacks and click positions count headers first.
 */
package com.jalrirex.app.pinterest;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Two-column staggered list: header views across the full width, then each adapter item in the
 * shorter column. Item views are rebuilt from the adapter on every data change.
 */
public class MultiColumnListView extends PLA_AbsListView {

	private LinearLayout mContent;
	private LinearLayout[] mColumns = new LinearLayout[2];
	/**
	 * Number of headers; also where the next header goes in mContent and in mItemViews, keeping
	 * headers above the column row and before item views.
	 */
	private int mHeaderCount;
	private ListAdapter mAdapter;
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public MultiColumnListView(Context context) {
		this(context, null);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < 2; i++) {
			mColumns[i] = new LinearLayout(context);
			mColumns[i].setOrientation(LinearLayout.VERTICAL);
			row.addView(mColumns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		mContent.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void addHeaderView(View v) {
		mContent.addView(v, mHeaderCount, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mItemViews.add(mHeaderCount++, v);
	}

	public void setAdapter(ListAdapter adapter) {
		// Detaches the old adapter so its changes no longer trigger fillItems.
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(mObserver);
		fillItems();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	private void fillItems() {
		// old item views are handed back to the adapter as convertView
		ArrayList<View> old = new ArrayList<View>(mItemViews.subList(mHeaderCount, mItemViews.size()));
		// Removes only item views; headers stay.
		mItemViews.subList(mHeaderCount, mItemViews.size()).clear();
		mColumns[0].removeAllViews();
		mColumns[1].removeAllViews();
		int n = mAdapter == null ? 0 : mAdapter.getCount();
		int[] heights = new int[2];
		// Each column gets half the width; before the first layout getWidth is 0, so the screen
		// width is used, e.g. 1080px gives 540.
		int width = (getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels) / 2;
		for (int i = 0; i < n; i++) {
			// Shorter column wins, ties go left, e.g. heights {300, 200} put the item in column 1.
			int col = heights[0] <= heights[1] ? 0 : 1;
			View v = mAdapter.getView(i, i < old.size() ? old.get(i) : null, mColumns[col]);
			// Measured at the exact column width with unbounded height to learn the height it will
			// take.
			v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			heights[col] += v.getMeasuredHeight();
			mColumns[col].addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			final int index = i;
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The reported position counts headers, e.g. item 0 with two headers is
					// position 2; the id comes from the item's own index.
					performItemClick(view, mHeaderCount + index, mAdapter.getItemId(index));
				}
			});
			mItemViews.add(v);
		}
	}
}
