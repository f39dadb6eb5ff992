/*
 * Shows a list of FloderBean folders as rows, where the last row is always a fixed "新建文件夹" entry
 * with a stock folder icon rather than a folder from the data. getView recycles rows through a
 * ViewHolder in the view tag. For each position it chooses between a real folder row, with a name
 * and an image loaded by ImageLoader, and that fixed entry. onDateChange swaps the list and
 * redraws.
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

public class FileAdapter extends BaseAdapter {
    private ArrayList<FloderBean> floderBeans;
    private Context context;
    private LayoutInflater inflater;

    public FileAdapter(Context context, ArrayList<FloderBean> floderBeans) {
        this.context = context;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FloderBean floderInfo = floderBeans.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_article_details_item, null);
            holder.fileImg = (ImageView) convertView
                    .findViewById(R.id.file_img);
            holder.fileName = (CustomTextView) convertView
                    .findViewById(R.id.file_name);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // With one element, the only row is the fixed entry; otherwise positions before the last
        // show real folders. For example, size 3 gives folders at positions 0 and 1 and the fixed
        // entry at 2. The name and image of the element at the last position are never shown.
        if (floderBeans.size() == 1) {
            holder.fileName.setText("新建文件夹");
            holder.fileImg.setImageResource(R.drawable.icon_folder_img);
            // The extra imageView is visible only on the fixed entry and hidden on folder rows.
            // Both branches must set it, because a recycled view can switch between the two kinds
            // of row.
            holder.imageView.setVisibility(View.VISIBLE);
        } else if (position < floderBeans.size() - 1) {
            holder.fileName.setText(floderInfo.getName());
            ImageLoader.getInstance().displayImage(floderInfo.getImages(), holder.fileImg);
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.fileName.setText("新建文件夹");
            holder.fileImg.setImageResource(R.drawable.icon_folder_img);
            holder.imageView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView fileImg;
        CustomTextView fileName;
        ImageView imageView;
    }
}
