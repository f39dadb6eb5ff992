/*
 * Wraps another BaseAdapter: all data, ids and view types come from it, and only getView adds an
 * entrance animation. lastAnimated is the highest position already animated, so scrolling back up
 * shows no animation. A DataSetObserver on the wrapped adapter adjusts that mark and passes change
 * events on to this adapter's own observers. setListView must be called first, or no row animates.
 */
package com.jalrirex.app.adapter.effects;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Wraps an adapter; each row swings in from the bottom of the list the first time it is shown.
 */
public class SwingBottomInAnimationAdapter extends BaseAdapter {

	private BaseAdapter mAdapter;
	private ListView mListView;
	/**
	 * -1 means no row has animated yet, so position 0 is the first to animate.
	 */
	private int lastAnimated = -1;

	public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
		mAdapter = baseAdapter;
		// The ListView observes this wrapper, so the wrapped adapter's notifications reach it only
		// through this observer.
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// rows removed from the end will animate again when they come back
				lastAnimated = Math.min(lastAnimated, mAdapter.getCount() - 1);
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				// An invalidated data set resets the mark, so every row animates again as it
				// appears.
				lastAnimated = -1;
				notifyDataSetInvalidated();
			}
		});
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return mAdapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return mAdapter.getItemViewType(position);
	}

	@Override
	public boolean hasStableIds() {
		return mAdapter.hasStableIds();
	}

	@Override
	public boolean isEnabled(int position) {
		return mAdapter.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mAdapter.getView(position, convertView, parent);
		// Example: once rows 0 to 7 have appeared, lastAnimated is 7. Row 8 animates when scrolled
		// in and the mark becomes 8, while revisited rows at or below 8 stay still.
		if (mListView != null && position > lastAnimated) {
			lastAnimated = position;
			AnimationSet set = new AnimationSet(true);
			// The row starts half the list's height below its place, e.g. 400 px down in an 800 px
			// list, and slides up over 400 ms while it fades in. The true argument makes both
			// animations share the set's interpolator.
			set.addAnimation(new TranslateAnimation(0, 0, mListView.getHeight() / 2f, 0));
			set.addAnimation(new AlphaAnimation(0, 1));
			set.setDuration(400);
			view.startAnimation(set);
		}
		return view;
	}
}
