/*
 * Supplies folder rows to a list widget from a list of FloderBean, reusing recycled row views
 * through a holder kept in each view's tag. The last entry in the list is never drawn from its own
 * data: it is always a fixed "new folder" row with the alternate icon. Every earlier entry shows
 * its folder name and cover image, which the shared ImageLoader fetches in the background.
 * onDateChange swaps in a new list and asks the widget to redraw.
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
import com.jalrirex.app.bean.FloderBean;
import com.jalrirex.app.view.CustomTextView;

import java.util.ArrayList;

public class AddImagesAdapter extends BaseAdapter {
    private ArrayList<FloderBean> floderBeans;
    private LayoutInflater inflater;
    private Context context;
    private int selectedPosition;

    public AddImagesAdapter(Context context,
                            ArrayList<FloderBean> floderBeans) {
        this.context = context;
        this.floderBeans = floderBeans;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference as given and calls notifyDataSetChanged, so the widget
     * calls getCount and getView again; a null list would make getCount throw.
     */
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
        // The id is simply the position, so ids shift whenever entries are inserted or removed.
        return position;
    }

    public void clearSelection(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The entry is read for every position, but the last row does not use it.
        final FloderBean floderInfo = floderBeans.get(position);
        ViewHolder viewHolder;
        // A new row is inflated only when the widget has no recycled view to offer; otherwise the
        // holder stored in the tag skips the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_add_image_item,
                    null);
            viewHolder.fileImg = (ImageView) convertView
                    .findViewById(R.id.file_img);
            viewHolder.fileImg2 = (ImageView) convertView
                    .findViewById(R.id.file_img2);
            viewHolder.left = (ImageView) convertView.findViewById(R.id.left);
            viewHolder.fileName = (CustomTextView) convertView
                    .findViewById(R.id.file_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The last position is kept for the create-folder row; with 4 entries, positions 0 to 2
        // show folders and position 3 shows the label. Both branches set all three visibilities
        // because a recycled view may come from the other kind of row.
        if (position == floderBeans.size() - 1) {
            viewHolder.fileName.setText("新建文件夹");
            viewHolder.fileImg.setVisibility(View.GONE);
            viewHolder.fileImg2.setVisibility(View.VISIBLE);
            viewHolder.left.setVisibility(View.GONE);
        } else {
            viewHolder.fileName.setText(floderInfo.getName());
            viewHolder.fileImg.setVisibility(View.VISIBLE);
            viewHolder.fileImg2.setVisibility(View.GONE);
            viewHolder.left.setVisibility(View.VISIBLE);
            // The image loads in the background into fileImg; the loader ties the request to the
            // view, so a recycled row ends up showing its latest folder's cover.
            ImageLoader.getInstance().displayImage(floderInfo.getImages(), viewHolder.fileImg);
        }


        return convertView;
    }

    class ViewHolder {
        CustomTextView fileName;
        ImageView fileImg;
        ImageView fileImg2;
        ImageView left;
    }

}
