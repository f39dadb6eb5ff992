/*
 * Scales and fades each page by its distance from the centre position, reaching 80% size and half
 * opacity one page away and staying there further out.
 */
package com.jalrirex.app.view.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks and fades the pages beside the current one.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.8f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View page, float position) {
		// Clamped to 1: at position -0.5, d is 0.5, so scale is 0.9 and alpha is 0.75.
		float d = Math.min(1, Math.abs(position));
		float scale = 1 - (1 - MIN_SCALE) * d;
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(1 - (1 - MIN_ALPHA) * d);
	}
}
