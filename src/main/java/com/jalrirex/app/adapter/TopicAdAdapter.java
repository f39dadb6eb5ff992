/*
 * Supplies one ImageView per page and loads the slide image into it through ImageLoader. The huge
 * page count and the modulo make the slides repeat in both directions. Each page view is created
 * and added in instantiateItem and removed again in destroyItem.
 */
package com.jalrirex.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrirex.app.bean.ViewPagerInfo;
import com.jalrirex.app.util.Constants;

import java.util.ArrayList;

/**
 * Endless slide pager of the topic tab: page p shows slide p % size.
 */
public class TopicAdAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<ViewPagerInfo> viewPagerInfos;

    public TopicAdAdapter(Context context, ArrayList<ViewPagerInfo> viewPagerInfos) {
        this.context = context;
        this.viewPagerInfos = viewPagerInfos;
    }

    @Override
    public int getCount() {
        // TopicFragment starts near Integer.MAX_VALUE / 2, so the range must reach well past it.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The modulo maps any page to a slide: with 3 slides, page 7 shows slide 1. The list must
        // not be empty, or the modulo divides by zero.
        ViewPagerInfo viewPagerInfo = viewPagerInfos.get(position % viewPagerInfos.size());
        ImageLoader.getInstance().displayImage(viewPagerInfo.getImages(), imageView, Constants.displayImageOptions3);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
