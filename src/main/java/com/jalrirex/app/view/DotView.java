/*
 * Draws a row of count circles in defaultColor and paints the one at curIndex over in lightColor.
 * The set methods store count, colors and the base radius; after that, setCurIndex only redraws.
 * onMeasure shrinks the radius when the row is too wide, and onDraw lays the circles out from that
 * radius.
 */
package com.jalrirex.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class DotView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;
	/**
	 * size keeps the requested radius in pixels, and radius is the drawn value that onMeasure may
	 * shrink.
	 */
	private int radius = 5;
	private int size = 5;
	private int defaultColor;
	private int lightColor;
	private int curIndex;
	
	public DotView(Context context) {
		super(context); 
	}
	public DotView(Context context, AttributeSet attrs) {
		super(context, attrs); 
	}

	public void set(int count,int defaultColor,int lightColor){
		this.count = count;
		this.defaultColor = defaultColor;
		this.lightColor = lightColor;
		size = radius = dpToPx(3);
		requestLayout();
	}

	private int dpToPx(int dp) {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// Rounds to the nearest pixel; e.g. 3dp at density 2.0 gives 6.5, truncated to 6.
		return (int) (dp*dm.density+.5f);
	}

	public void set(int count,int defaultColor,int lightColor,int r){
		size = radius = dpToPx(r);
		this.count = count;
		this.defaultColor = defaultColor;
		this.lightColor = lightColor;
		requestLayout();
	}
	
	public void setCurIndex(int index){
		curIndex = index;
		postInvalidate();
	}
	
	/**
	 * Unlike set with r, this takes r in pixels with no dp conversion.
	 */
	public void setRadius(int r){
		size = radius = r;
		requestLayout();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if(count == 0) return;
		// The shift puts the first circle against the top-left edge; centers sit 4 radii apart,
		// leaving a two-radius gap.
		canvas.translate(radius, radius);
		paint.setColor(defaultColor);
		for(int i=0;i<count;i++)
			canvas.drawCircle(radius*i*4, 0, radius, paint);
		paint.setColor(lightColor);
		canvas.drawCircle(curIndex*radius*4, 0, radius, paint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
		if(count == 0) return;
		radius = size;
		int width = getMeasuredWidth();
		// Spans from the first circle's left edge to the last one's right edge; e.g. 3 dots of
		// radius 6 need (12-2)*6 = 60px.
		int w = (count*4-2)*radius;
		if(width < w){
			// If the row does not fit, the dots shrink for this measure; each measure starts again
			// from the size that was set. Integer division can bring it to 0.
			radius = width/(count*4-2);
			w = width;
		}
		setMeasuredDimension(w, radius*2);
	}
}
