/*
 * Renders FloderBean works as cards showing a cover, title, like count and source, plus the owning
 * member's avatar and nickname, and recycles rows through a ViewHolder in the view tag. An isEdit
 * string switches the cards between plain display and a selection mode. In selection mode each
 * card's checked state is read by position from the static FolderShowActivity.Typelist, so that
 * list and this adapter's data must stay aligned index for index. Tapping the avatar opens
 * PeopleActivity for that card's member. onDateChange and onDateChangeIsEdit replace the data or
 * the mode and redraw.
 */
package com.jalrirex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrirex.app.R;
import com.jalrirex.app.activity.FolderShowActivity;
import com.jalrirex.app.activity.PeopleActivity;
import com.jalrirex.app.bean.FloderBean;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.util.Constants;
import com.jalrirex.app.view.CircleImageView;
import com.jalrirex.app.view.CustomTextView;
import com.jalrirex.app.view.ScaleImageView;

import java.util.ArrayList;

public class FolderShowAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FloderBean> floderInfos;
    private LayoutInflater inflater;
    /**
     * Only the exact string "False" means plain display; any other value, null included, turns on
     * selection mode.
     */
    private String isEdit;
    private UserInfo userInfo;

    public FolderShowAdapter(Context context, ArrayList<FloderBean> floderInfos, String isEdit) {
        this.context = context;
        this.floderInfos = floderInfos;
        inflater = LayoutInflater.from(context);
        this.isEdit = isEdit;
    }

    public void onDateChange(ArrayList<FloderBean> floderInfos) {
        this.floderInfos = floderInfos;
        this.notifyDataSetChanged();
    }

    /**
     * The mode applies to all cards at once, because getView rereads it on every bind.
     */
    public void onDateChangeIsEdit(String isEdit) {
        this.isEdit = isEdit;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return floderInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return floderInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final FloderBean floderBean = floderInfos.get(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_search_item, null);
            holder.search_works_img = (ScaleImageView) convertView
                    .findViewById(R.id.search_works_img);
            holder.search_works_name = (CustomTextView) convertView
                    .findViewById(R.id.search_works_name);
            holder.search_works_love = (CustomTextView) convertView
                    .findViewById(R.id.search_works_love);
            holder.user_img = (CircleImageView) convertView.findViewById(R.id.user_img);
            holder.user_name = (CustomTextView) convertView.findViewById(R.id.user_name);
            holder.user_status = (CustomTextView) convertView.findViewById(R.id.user_status);
            holder.selection = (ImageView) convertView.findViewById(R.id.selection);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // In selection mode the marker is first reset to the unselected icon and then set from
        // Typelist, where "1" means selected. For example, with Typelist holding "0" then "1",
        // only the second card shows icon_selected. Typelist needs an entry for each displayed
        // position.
        if ("False".equals(isEdit)){
            holder.selection.setVisibility(View.GONE);
        }else {

            holder.selection.setVisibility(View.VISIBLE);
            holder.selection.setImageResource(R.drawable.icon_select);
            if ("1".equals(FolderShowActivity.Typelist.get(position))){
                holder.selection.setImageResource(R.drawable.icon_selected);
            }else {
                holder.selection.setImageResource(R.drawable.icon_select);
            }
        }

        // The cover uses Constants.displayImageOptions3, while the avatar below uses the loader's
        // default options.
        ImageLoader.getInstance().displayImage(floderBean.getImages(), holder.search_works_img, Constants.displayImageOptions3);
        holder.search_works_name.setText(floderBean.getTitle());
        holder.search_works_love.setText(floderBean.getLikes());
        ImageLoader.getInstance().displayImage(floderBean.getMember().getAvatar(),holder.user_img);
        holder.user_name.setText(floderBean.getMember().getNickname());
        holder.user_status.setText(floderBean.getSource());
        // A new listener is attached on every bind, so a recycled avatar opens the member at its
        // current position. The list is read at click time, so the click uses whichever list
        // onDateChange last installed.
        holder.user_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PeopleActivity.class);
                intent.putExtra("member", floderInfos.get(position).getMember());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        ScaleImageView search_works_img;
        CustomTextView search_works_name;
        CustomTextView search_works_love;
        CircleImageView user_img;
        CustomTextView user_name;
        CustomTextView user_status;
        ImageView selection;
    }
}
