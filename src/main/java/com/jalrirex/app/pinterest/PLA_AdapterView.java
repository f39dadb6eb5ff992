/*
 * Base for the adapter-backed list: a ScrollView holding one item-click listener. Subclasses
 * supply the adapter and call performItemClick when one of their item views is tapped.
 */
package com.jalrirex.app.pinterest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ScrollView;

/**
 * Base of the multi-column list: a scrolling view over an adapter with item clicks.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ScrollView {

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Does nothing without a listener; position and id are passed through as the subclass gives
	 * them.
	 */
	protected void performItemClick(View view, int position, long id) {
		if (mOnItemClickListener != null)
			mOnItemClickListener.onItemClick(this, view, position, id);
	}
}
