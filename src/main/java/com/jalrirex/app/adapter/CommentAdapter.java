/*
 * Binds each CommentInfo to a row of the comment list. getView inflates item_comment only when no
 * row is recycled, keeps the four views in a ViewHolder stored as the row's tag, and rebinds them
 * for the current position. onDateChange swaps the whole list and asks the list view to redraw.
 * Avatars load asynchronously through the shared ImageLoader with the avatar display options.
 */
package com.jalrirex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrirex.app.R;
import com.jalrirex.app.bean.CommentInfo;
import com.jalrirex.app.util.Constants;
import com.jalrirex.app.view.CircleImageView;
import com.jalrirex.app.view.CustomTextView;

import java.util.ArrayList;

/**
 * Comment rows: the commenter's avatar and nickname, the comment and its time.
 */
public class CommentAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CommentInfo> commentInfos;
    private LayoutInflater inflater;

    public CommentAdapter(Context context, ArrayList<CommentInfo> commentInfos) {
        this.context = context;
        this.commentInfos = commentInfos;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the held list reference rather than merging, so callers pass the full list they
     * want shown, e.g. the old page plus a new page.
     */
    public void onDateChange(ArrayList<CommentInfo> commentInfos) {
        this.commentInfos = commentInfos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return commentInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return commentInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentInfo commentInfo = commentInfos.get(position);
        ViewHolder holder;
        // A null convertView means a fresh row: its views are looked up once and cached in the
        // tag, so later reuse skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_comment, null);
            holder.userImg = (CircleImageView) convertView.findViewById(R.id.user_img);
            holder.userName = (CustomTextView) convertView.findViewById(R.id.user_name);
            holder.content = (CustomTextView) convertView.findViewById(R.id.content);
            holder.time = (CustomTextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every comment must carry a member, since both the avatar and the nickname are read from
        // it. ImageLoader must have been initialised before getInstance() is used to display.
        ImageLoader.getInstance().displayImage(commentInfo.getMember().getAvatar(), holder.userImg, Constants.displayAvatarOptions);
        holder.userName.setText(commentInfo.getMember().getNickname());
        holder.content.setText(commentInfo.getContent());
        holder.time.setText(commentInfo.getCreated_at());
        return convertView;
    }

    /**
     * Holds a row's views so that each inflated row needs only one set of lookups.
     */
    class ViewHolder {
        CircleImageView userImg;
        CustomTextView userName;
        CustomTextView content;
        CustomTextView time;
    }
}
