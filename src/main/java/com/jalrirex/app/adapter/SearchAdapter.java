/*
 * Renders search results where each row pairs a work (image, title, like count) with its author
 * (avatar, nickname, source text). Rows are recycled through a ViewHolder kept as the view's tag,
 * and every field is rebound on each call so a reused row never keeps the previous result. Tapping
 * the author area opens that author's profile if a user is logged in, or the login screen
 * otherwise. onDateChange replaces the list and triggers a redraw.
 */
package com.jalrirex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrirex.app.R;
import com.jalrirex.app.activity.LoginFirstActivity;
import com.jalrirex.app.activity.PeopleActivity;
import com.jalrirex.app.bean.UserWorksInfo;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.util.Constants;
import com.jalrirex.app.view.CircleImageView;
import com.jalrirex.app.view.CustomTextView;
import com.jalrirex.app.view.ScaleImageView;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {


    private Context context;
    private ArrayList<UserWorksInfo> userWorksInfos;
    private LayoutInflater inflater;


    public SearchAdapter(Context context, ArrayList<UserWorksInfo> userWorksInfos) {
        this.context = context;
        this.userWorksInfos = userWorksInfos;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given list reference itself; later taps read from whichever list is current.
     */
    public void onDateChange(ArrayList<UserWorksInfo> userWorksInfos) {
        this.userWorksInfos = userWorksInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return userWorksInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return userWorksInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final UserWorksInfo userWorksInfo = userWorksInfos.get(position);
        ViewHolder viewHolder = null;
        // Inflation and view lookup happen only for a new row; recycled rows reuse the holder
        // stored as their tag.
        if (null == view) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.fragment_search_item, null);
            //作品
            viewHolder.search_works_img = (ScaleImageView) view.findViewById(R.id.search_works_img);
            viewHolder.search_works_name = (CustomTextView) view.findViewById(R.id.search_works_name);
            viewHolder.search_works_love = (CustomTextView) view.findViewById(R.id.search_works_love);
            //用户
            viewHolder.user_img = (CircleImageView) view.findViewById(R.id.user_img);
            viewHolder.user_name = (CustomTextView) view.findViewById(R.id.user_name);
            viewHolder.user_status = (CustomTextView) view.findViewById(R.id.user_status);
            viewHolder.user_info = (RelativeLayout) view.findViewById(R.id.user_info);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //作品显示
        ImageLoader.getInstance().displayImage(userWorksInfo.getImages(), viewHolder.search_works_img, Constants.displayImageOptions3);
        viewHolder.search_works_name.setText(userWorksInfo.getTitle());
        viewHolder.search_works_love.setText(userWorksInfo.getLikes());

        //用户显示
        ImageLoader.getInstance().displayImage(userWorksInfo.getMember().getAvatar(), viewHolder.user_img);
        //Jump PeopleActivity
        viewHolder.user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login check runs at tap time, so logging in or out after the list was drawn
                // changes where the same tap leads.
                if (UserConfig.isLogined()) {
                    Intent intent = new Intent(context, PeopleActivity.class);
                    // The member is read again from the list by position at tap time rather than
                    // from the captured userWorksInfo, so after onDateChange it comes from the new
                    // list at that index.
                    intent.putExtra("member", userWorksInfos.get(position).getMember());
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, LoginFirstActivity.class));
                }
            }
        });
        viewHolder.user_name.setText(userWorksInfo.getMember().getNickname());
        viewHolder.user_status.setText(userWorksInfo.getSource());
        return view;
    }

    class ViewHolder {
        //作品
        ScaleImageView search_works_img;
        CustomTextView search_works_name;
        CustomTextView search_works_love;
        //用户
        CircleImageView user_img;
        CustomTextView user_name;
        CustomTextView user_status;
        RelativeLayout user_info;

    }
}
