/*
 * Draws the ImageView content into an offscreen layer, then erases everything outside the largest
 * centred circle, leaving transparent corners.
 */
package com.jalrirex.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws its image inside a circle; everything outside is cleared.
 */
public class CircleImageView extends ImageView {

	private final Path path = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// CLEAR erases whatever the path covers.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// Inverse fill makes the path cover everything outside the circle.
		path.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// The layer keeps the erase on this view's pixels, not on what lies behind it.
		int sc = canvas.saveLayer(0, 0, w, h, null);
		super.onDraw(canvas);
		path.rewind();
		// Radius is half the smaller side, e.g. 100x60 gives centre (50,30), radius 30.
		path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		canvas.drawPath(path, paint);
		canvas.restoreToCount(sc);
	}
}
