/*
 * Binds a list of FansInfo records to rows of a list widget, inflating one fragment_fans_item row
 * per record. Rows are recycled through a ViewHolder kept in the view tag, so each getView call
 * refills the widgets from the record at that position. onDateChange installs a new list reference
 * and asks the widget to redraw.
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
import com.jalrirex.app.bean.FansInfo;
import com.jalrirex.app.view.CircleImageView;
import com.jalrirex.app.view.CustomTextView;

import java.util.ArrayList;

public class FansAdapter extends BaseAdapter {
    private ArrayList<FansInfo> fansInfos;
    private Context context;
    private LayoutInflater inflater;

    public FansAdapter(Context context, ArrayList<FansInfo> fansInfos) {
        this.context = context;
        this.fansInfos = fansInfos;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the backing list wholesale and triggers a redraw. A null list would make the next
     * getCount throw a NullPointerException.
     */
    public void onDateChange(ArrayList<FansInfo> fansInfos) {
        this.fansInfos = fansInfos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fansInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return fansInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it changes whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FansInfo fansInfo = fansInfos.get(position);
        ViewHolder holder;
        // Only a fresh view needs inflating and its child lookups cached; a recycled view brings
        // its holder along in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_fans_item, null);
            holder.userImg = (CircleImageView) convertView
                    .findViewById(R.id.user_img);
            holder.userName = (CustomTextView) convertView
                    .findViewById(R.id.user_name);
            holder.content = (CustomTextView) convertView
                    .findViewById(R.id.content);
            holder.time = (CustomTextView) convertView.findViewById(R.id.time);
            holder.button = (ImageView)convertView.findViewById(R.id.button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // An is_read of "0" shows the button and "1" hides it. Any other value, null included,
        // leaves whatever visibility the recycled row last had.
        if ("0".equals(fansInfo.getIs_read())){
            holder.button.setVisibility(View.VISIBLE);
        }else if ("1".equals(fansInfo.getIs_read())){
            holder.button.setVisibility(View.GONE);
        }
        // The avatar and nickname both come from the nested member object, which must be non-null
        // for every record.
        ImageLoader.getInstance().displayImage(fansInfo.getMember().getAvatar(), holder.userImg);
        holder.userName.setText(fansInfo.getMember().getNickname());
        holder.content.setText(fansInfo.getDescriptions());
        holder.time.setText(fansInfo.getCreated_at());




        return convertView;
    }

    class ViewHolder {
        CircleImageView userImg;
        CustomTextView userName;
        CustomTextView content;
        CustomTextView time;
        ImageView button;
    }
}
