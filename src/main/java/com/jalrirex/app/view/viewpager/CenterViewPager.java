package com.jalrirex.app.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager for pages narrower than the pager (PagerAdapter.getPageWidth below 1): with the centre
 * lock on, every page is shifted so the current one sits in the middle with its neighbours showing
 * on both sides, the first and last pages included. The page transformer set on it then gets the
 * distance from the centre (0 = centred) in pager widths.
 */
public class CenterViewPager extends ViewPager {

	private boolean centerLock;
	private PageTransformer transformer;
	private final PageTransformer centerTransformer = new PageTransformer() {
		@Override
		public void transformPage(View page, float position) {
			int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
			if (width <= 0)
				return;
			float pw = getAdapter().getPageWidth(0);
			float c = (1 - pw) / 2;
			// ViewPager stops scrolling when the last page reaches the right edge, so near the end
			// the shift moves from c to -c to bring the last page to the centre too.
			float last = getAdapter().getCount() * pw - 1;
			float edge = 2 * pw - 1;
			float t = 0;
			if (last > 0 && edge > 0)
				t = Math.max(0, Math.min(1, (getScrollX() / (float) width - last + edge) / edge));
			float shift = c - (1 - pw) * t;
			page.setTranslationX(shift * width);
			if (transformer != null)
				transformer.transformPage(page, position + shift - c);
		}
	};

	public CenterViewPager(Context context) {
		super(context);
	}

	public CenterViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void enableCenterLockOfChilds() {
		centerLock = true;
		setPageTransformer(false, transformer);
	}

	public void setCurrentItemInCenter(int item) {
		setCurrentItem(item);
	}

	@Override
	public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
		this.transformer = transformer;
		super.setPageTransformer(reverseDrawingOrder, centerLock ? centerTransformer : transformer);
	}
}
