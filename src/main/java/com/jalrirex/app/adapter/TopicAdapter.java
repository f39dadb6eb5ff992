/*
 * Shows topics as list rows, each with a cover image loaded using
 * Constants.displayCircleImageOptions, a title, the author's nickname and a view count. Row views
 * are inflated once and reused through a ViewHolder tag, and every call rebinds all four fields
 * for the current position. onDateChange swaps in a new list and redraws.
 */
package com.jalrirex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrirex.app.R;
import com.jalrirex.app.bean.TopicInfo;
import com.jalrirex.app.util.Constants;
import com.jalrirex.app.view.CustomTextView;

import java.util.ArrayList;

public class TopicAdapter extends BaseAdapter {


    private Context context;
    private ArrayList<TopicInfo> topicInfos;
    private LayoutInflater inflater;


    public TopicAdapter(Context context, ArrayList<TopicInfo> topicInfos) {
        this.context = context;
        this.topicInfos = topicInfos;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given list rather than copying it, so later changes the caller makes to that list
     * appear the next time rows are bound.
     */
    public void onDateChange(ArrayList<TopicInfo> topicInfos) {
        this.topicInfos = topicInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topicInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return topicInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids equal positions, so they carry no identity across list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TopicInfo topicInfo = topicInfos.get(position);
        ViewHolder viewHolder = null;
        // Only new rows are inflated and searched for their views; a recycled row brings its
        // holder as its tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.fragment_topic_item, null);
            viewHolder.topicImg = (ImageView) view.findViewById(R.id.topic_image);
            viewHolder.topicTitle = (CustomTextView) view.findViewById(R.id.topic_title);
            viewHolder.topicSubclassification = (CustomTextView) view.findViewById(R.id.topic_subclassification);
            viewHolder.topicLove = (CustomTextView) view.findViewById(R.id.topic_love);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ImageLoader.getInstance().displayImage(topicInfo.getImages(), viewHolder.topicImg, Constants.displayCircleImageOptions);
        viewHolder.topicTitle.setText(topicInfo.getTitle());
        // The subclassification view holds the author's nickname and the love view holds the view
        // count; each topic needs a member here, since the nickname is read from it without a
        // check.
        viewHolder.topicSubclassification.setText(topicInfo.getMember().getNickname());
        viewHolder.topicLove.setText(topicInfo.getViews());
        return view;
    }

    class ViewHolder {
        ImageView topicImg;
        CustomTextView topicTitle;
        CustomTextView topicSubclassification;
        CustomTextView topicLove;

    }
}
