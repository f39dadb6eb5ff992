/*
 * Binds liked-post entries to list rows that show the cover image, the author's avatar and
 * nickname, the title, the like count and the comment count. A string flag set at construction,
 * and changed later with onDateChangeIsCheck, shows or hides a selection marker on every row at
 * once. Both update methods store the new state and then call notifyDataSetChanged, so all visible
 * rows are rebound with it. Row views are recycled through a holder kept in each view's tag.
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
import com.jalrirex.app.bean.LikesPostBean;
import com.jalrirex.app.util.Constants;
import com.jalrirex.app.view.CircleImageView;
import com.jalrirex.app.view.CustomTextView;

import java.util.ArrayList;

public class ArticleAdapter extends BaseAdapter {
    private ArrayList<LikesPostBean> likesBeanInfos;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Only the value "1" shows the select marker; any other value, including null, hides it on all
     * rows.
     */
    private String isCheck;

    public ArticleAdapter(Context context,
                          ArrayList<LikesPostBean> likesBeanInfos, String isCheck) {
        this.context = context;
        this.likesBeanInfos = likesBeanInfos;
        this.isCheck = isCheck;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list as given; getCount, getItem and getView all read from it.
     */
    public void onDateChange(ArrayList<LikesPostBean> likesBeanInfos) {
        this.likesBeanInfos = likesBeanInfos;
        this.notifyDataSetChanged();
    }

    /**
     * Redraws every visible row so that all the markers appear or disappear together.
     */
    public void onDateChangeIsCheck(String isCheck) {
        this.isCheck = isCheck;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return likesBeanInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return likesBeanInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LikesPostBean likesBeanInfo = likesBeanInfos.get(position);
        ViewHolder viewHolder;
        // Views are inflated and looked up only for fresh rows; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.fragment_love_article_item, null);
            viewHolder.articleImg = (ImageView) convertView
                    .findViewById(R.id.article_img);
            viewHolder.userImg = (CircleImageView) convertView
                    .findViewById(R.id.user_img);
            viewHolder.userName = (CustomTextView) convertView
                    .findViewById(R.id.user_name);
            viewHolder.articleTitle = (CustomTextView) convertView
                    .findViewById(R.id.article_title);
            viewHolder.articleLove = (CustomTextView) convertView
                    .findViewById(R.id.article_love);
            viewHolder.articleEvaluate = (CustomTextView) convertView
                    .findViewById(R.id.article_evaluate);
            viewHolder.select = (ImageView) convertView
                    .findViewById(R.id.select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Calling equals on the literal keeps a null flag from throwing and treats it as not
        // checked. Both branches set visibility because a recycled row may carry the other state.
        if ("1".equals(isCheck)) {
            viewHolder.select.setVisibility(View.VISIBLE);
        } else {
            viewHolder.select.setVisibility(View.GONE);
        }
        // The cover uses the shared circle-image display options; the avatar on the next line uses
        // the loader's default options.
        ImageLoader.getInstance().displayImage(likesBeanInfo.getImages(), viewHolder.articleImg, Constants.displayCircleImageOptions);
        // Each entry must have a non-null member, because the avatar and the nickname are both
        // read from it.
        ImageLoader.getInstance().displayImage(likesBeanInfo.getMember().getAvatar(), viewHolder.userImg);
        viewHolder.userName.setText(likesBeanInfo.getMember().getNickname());
        viewHolder.articleTitle.setText(likesBeanInfo.getTitle());
        // The like and comment counts are shown exactly as the bean returns them.
        viewHolder.articleLove.setText(likesBeanInfo.getLikes());
        viewHolder.articleEvaluate.setText(likesBeanInfo.getComments());
        return convertView;
    }

    class ViewHolder {

        ImageView articleImg;
        CircleImageView userImg;
        CustomTextView userName;
        CustomTextView articleTitle;
        CustomTextView articleLove;
        CustomTextView articleEvaluate;
        ImageView select;
    }

}
