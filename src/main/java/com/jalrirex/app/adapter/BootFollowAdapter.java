/*
 * Shows the channels offered for following, each with an image and a name, and tracks how many the
 * user still has to pick before going on. Tapping a name toggles that channel's selection, which
 * is stored as "1" or "0" on the bean itself, so it survives view recycling. A counter starts at 3
 * and moves with each tap. Every bind and every tap rewrites the static sure button on
 * ChannelLikeActivity, so that activity must set sure before any row is bound.
 */
package com.jalrirex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrirex.app.R;
import com.jalrirex.app.activity.ChannelLikeActivity;
import com.jalrirex.app.bean.BootFollowInfo;
import com.jalrirex.app.util.Constants;
import com.jalrirex.app.view.FixedImageView;

import java.util.ArrayList;

public class BootFollowAdapter extends BaseAdapter {
    private ArrayList<BootFollowInfo> bootFollowInfos;
    private LayoutInflater inflater;
    private Context context;
    /**
     * The number of selections still needed. It starts at 3, drops by one on each select and rises
     * by one on each deselect. It goes below zero once more than three channels are chosen, and
     * the button then still reads "continue".
     */
    private int num = 3;

    public BootFollowAdapter(Context context,
                             ArrayList<BootFollowInfo> bootFollowInfos) {
        this.context = context;
        this.bootFollowInfos = bootFollowInfos;
        inflater = LayoutInflater.from(context);
    }

    public void onDateChange(ArrayList<BootFollowInfo> bootFollowInfos) {
        this.bootFollowInfos = bootFollowInfos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bootFollowInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return bootFollowInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener below can capture this row's bean.
        final BootFollowInfo bootFollowInfo = bootFollowInfos.get(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_channel_like_item,
                    null);
            viewHolder.topicImg = (FixedImageView) convertView
                    .findViewById(R.id.topic_image);
            viewHolder.topicTitle = (TextView) convertView
                    .findViewById(R.id.textView);
            viewHolder.isSelect = (ImageView) convertView
                    .findViewById(R.id.is_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each bind refreshes the button from num: with num 3 it reads "select at least 3", and
        // with num 0 or less it reads "continue".
        if (num > 0) {
            ChannelLikeActivity.sure.setText("至少选择" + num + "个");
        } else {
            ChannelLikeActivity.sure.setText("继续");
        }
        ImageLoader.getInstance().displayImage(bootFollowInfo.getImages(), viewHolder.topicImg, Constants.displayCircleImageOptions);
        viewHolder.topicTitle.setText(bootFollowInfo.getNickname());
        // The row is drawn from the bean's flag. Both branches set the background and the marker
        // because a recycled view may carry the other state.
        if ("1".equals(bootFollowInfo.getIsCheck())) {
            viewHolder.topicTitle
                    .setBackgroundResource(R.drawable.five_lucency_round_red);
            viewHolder.isSelect.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topicTitle
                    .setBackgroundResource(R.drawable.five_lucency_five);
            viewHolder.isSelect.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind. It replaces the one from the view's earlier
        // binding and captures this row's bean and holder.
        viewHolder.topicTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Deselect path: the row returns to the unselected style, the flag becomes "0" and
                // one more selection is needed.
                if ("1".equals(bootFollowInfo.getIsCheck())) {
                    viewHolder.topicTitle
                            .setBackgroundResource(R.drawable.five_lucency_five);
                    viewHolder.isSelect.setVisibility(View.GONE);
                    bootFollowInfo.setIsCheck("0");
                    num += 1;
                    // After a deselect, num 3 shows "select at least 3". A num of 1 or 2 shows "n
                    // still needed" and resets the button background. A num of 0 or less, reached
                    // when more than three were chosen, keeps "continue".
                    if (num == 3) {
                        ChannelLikeActivity.sure.setText("至少选择" + num + "个");
                    } else if (num > 0) {
                        ChannelLikeActivity.sure.setText("还差" + num + "个");
                        ChannelLikeActivity.sure.setBackgroundResource(R.drawable.five_lucency_five);
                    } else {
                        ChannelLikeActivity.sure.setText("继续");
                    }
                } else {

                    // Select path: going from num 1 to 0 turns the button red with white text
                    // reading "continue". Any higher num shows how many are still needed.
                    num -= 1;
                    if (num > 0) {
                        ChannelLikeActivity.sure.setText("还差" + num + "个");
                    } else {
                        ChannelLikeActivity.sure
                                .setBackgroundResource(R.drawable.five_lucency_round_red);
                        ChannelLikeActivity.sure.setText("继续");
                        ChannelLikeActivity.sure.setTextColor(context.getResources().getColor(R.color.store_white));
                    }
                    viewHolder.topicTitle
                            .setBackgroundResource(R.drawable.five_lucency_round_red);
                    viewHolder.isSelect.setVisibility(View.VISIBLE);
                    // The flag is written last; the next bind of this position reads it to show
                    // the selected style.
                    bootFollowInfo.setIsCheck("1");
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView isSelect;
        FixedImageView topicImg;
        TextView topicTitle;

    }

}
