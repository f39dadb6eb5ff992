package com.jalrirex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Fills its width with a fixed height of 2/3 of the width.
 */
public class FixedImageView extends ImageView {

	public FixedImageView(Context context) {
		super(context);
	}

	public FixedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, width * 2 / 3);
	}
}
