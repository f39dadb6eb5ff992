/*
 * Feeds a ViewPager with folder cards, each page 0.6 of the pager's width so that its neighbours
 * show at the sides. The last list entry is not drawn as a folder: it becomes a summary page that
 * shows the total count and opens the full folder list for memberId. When the list holds only one
 * entry, that page instead shows an empty message and opens the full list with no member id.
 * Regular cards open FolderShowActivity with the tapped FloderBean passed as a Serializable extra.
 */
package com.jalrirex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrirex.app.R;
import com.jalrirex.app.activity.FolderShowActivity;
import com.jalrirex.app.activity.FolderShowAllActivity;
import com.jalrirex.app.bean.FloderBean;
import com.jalrirex.app.view.CustomTextView;

import java.util.ArrayList;

public class CenterViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<FloderBean> floderInfos;
    /**
     * The total shown on the summary page. It comes from the caller and is independent of the
     * list's length.
     */
    private int size;
    private String memberId;

    public CenterViewPagerAdapter(Context context,
                                  ArrayList<FloderBean> floderInfos, String memberId, int size) {
        mContext = context;
        this.floderInfos = floderInfos;
        this.memberId = memberId;
        this.size = size;
    }

    public void onDateChange(ArrayList<FloderBean> floderInfos) {
        this.floderInfos = floderInfos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count includes the trailing summary entry, so a list of 4 gives 3 cards and the
        // summary page.
        return floderInfos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own root View, as returned by instantiateItem.
        return view == object;
    }

    private FloderBean floderInfo;

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View view;
        // With a single entry, the only page says "no magazines yet" and opens the full list
        // without passing a member id.
        if (floderInfos.size() == 1) {
            view = View.inflate(container.getContext(),
                    R.layout.fragment_user_all, null);
            TextView works_title = (TextView) view
                    .findViewById(R.id.works_title);
            TextPaint paint = works_title.getPaint();
            paint.setFakeBoldText(true);
            works_title.setText("暂无杂志");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext,
                            FolderShowAllActivity.class);
                    mContext.startActivity(intent);
                }
            });
        } else if (position < floderInfos.size() - 1) {
            // Every position before the last gets a card; with 4 entries, positions 0 to 2 are
            // cards and position 3 falls to the summary branch.
            view = View.inflate(container.getContext(),
                    R.layout.fragment_user_item, null);
            floderInfo = floderInfos.get(position);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mContext,
                            FolderShowActivity.class);
                    Bundle bundle = new Bundle();
                    // The folder is looked up when the card is tapped, from whatever list is
                    // current at that moment.
                    bundle.putSerializable("floderInfo",
                            floderInfos.get(position));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
            CustomTextView works_num = (CustomTextView) view
                    .findViewById(R.id.works_num);
            TextView works_title = (TextView) view
                    .findViewById(R.id.works_title);
            CustomTextView works_love = (CustomTextView) view
                    .findViewById(R.id.works_love);
            FloderBean floderInfo = floderInfos.get(position
                    % floderInfos.size());
            TextPaint paint = works_title.getPaint();
            paint.setFakeBoldText(true);
            works_title.setText(floderInfo.getName());
            // The post count is followed by the literal suffix "Pics"; the like count is shown as
            // the bean returns it.
            works_num.setText(floderInfo.getPosts() + "Pics");
            works_love.setText(floderInfo.getLikes());
        } else {
            view = View.inflate(container.getContext(),
                    R.layout.fragment_user_all, null);
            TextView works_title = (TextView) view
                    .findViewById(R.id.works_title);
            TextPaint paint = works_title.getPaint();
            paint.setFakeBoldText(true);
            // The summary reads "N magazines in total" using the size passed at construction; size
            // 7 gives "共7本杂志".
            works_title.setText("共" + size + "本杂志");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext,
                            FolderShowAllActivity.class);
                    intent.putExtra("member_id", memberId);
                    mContext.startActivity(intent);
                }
            });
        }
        // The page must be attached to the container before it is returned; destroyItem later
        // removes the same view.
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged.
        // This matters because the summary page's position moves whenever the list length changes.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 60% of the pager width, leaving room for the adjacent pages to peek in.
        return 0.6f;
    }
}
