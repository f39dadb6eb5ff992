/*
 * Sizes an ImageView to the full width it is offered and a height that keeps the drawable's aspect
 * ratio, falling back to normal measuring when there is no usable size.
 */
package com.jalrirex.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Fills its width; the height follows the image's aspect ratio.
 */
public class ScaleImageView extends ImageView {

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		// A missing drawable, or one with no positive intrinsic size (a ColorDrawable reports -1),
		// gets the normal measure; this check also keeps the division below from dividing by zero.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Multiplies before dividing, in integer math: a 1080-wide view showing a 400×300
			// image is 1080*300/400 = 810 high.
			setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
