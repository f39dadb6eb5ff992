/*
 * Lists FloderBean folders as image-and-name rows using the fragment_love_files_item layout, and
 * recycles rows through a ViewHolder kept in the view tag. Whether the select marker appears
 * depends only on member_id, which is fixed at construction: null shows the marker and any value
 * hides it. onDateChange replaces the list and redraws.
 */
package com.jalrirex.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrirex.app.R;
import com.jalrirex.app.bean.FloderBean;
import com.jalrirex.app.view.CustomTextView;

import java.util.ArrayList;

public class FolderShowAllAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FloderBean> floderBeans;
    private LayoutInflater inflater;
    /**
     * Set once in the constructor and never changed afterwards. Only whether it is null is read,
     * never its content.
     */
    private String member_id;

    public FolderShowAllAdapter(Context context, ArrayList<FloderBean> floderBeans, String member_id) {
        this.context = context;
        this.member_id = member_id;
        this.floderBeans = floderBeans;
        inflater = LayoutInflater.from(context);
    }

    public void onDateChange(ArrayList<FloderBean> floderBeans) {
        this.floderBeans = floderBeans;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return floderBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return floderBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * TargetApi only tells lint that this method targets Jelly Bean; it does not change behaviour
     * at run time.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FloderBean filesInfo = floderBeans.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_love_files_item, null);
            holder.filesImg = (ImageView) convertView
                    .findViewById(R.id.files_img);
            holder.filesName = (CustomTextView) convertView
                    .findViewById(R.id.files_name);
            holder.select = (ImageView) convertView
                    .findViewById(R.id.select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // This gives the same result for every row, since member_id stays constant for the
        // adapter's whole life.
        if (member_id != null) {
            holder.select.setVisibility(View.GONE);
        } else {
            holder.select.setVisibility(View.VISIBLE);
        }
        // Image and name are rewritten on each bind so a recycled row shows the folder at its
        // current position.
        ImageLoader.getInstance().displayImage(filesInfo.getImages(), holder.filesImg);
        holder.filesName.setText(filesInfo.getName());

        return convertView;
    }

    class ViewHolder {
        ImageView filesImg;
        CustomTextView filesName;
        ImageView select;
    }
}
