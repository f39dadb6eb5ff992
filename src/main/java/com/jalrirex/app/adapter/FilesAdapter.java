/*
 * Lists FilesInfo entries as rows with an image, a name and a selection marker. One adapter-wide
 * isCheck flag decides whether the marker is visible. Rows are recycled through a ViewHolder
 * stored in the view tag. onDateChange swaps the data list and onDateChangeIsCheck swaps the flag;
 * each calls notifyDataSetChanged so the visible rows are rebuilt with the new state.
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
import com.jalrirex.app.bean.FilesInfo;
import com.jalrirex.app.view.CustomTextView;

import java.util.ArrayList;

public class FilesAdapter extends BaseAdapter {
    private ArrayList<FilesInfo> filesInfos;
    private Context context;
    private LayoutInflater inflater;
    /**
     * A mode flag shared by all rows: "1" shows the select marker, and any other value, null
     * included, hides it.
     */
    private String isCheck;

    public FilesAdapter(Context context, ArrayList<FilesInfo> filesInfos, String isCheck) {
        this.context = context;
        this.filesInfos = filesInfos;
        this.isCheck = isCheck;
        inflater = LayoutInflater.from(context);
    }

    public void onDateChange(ArrayList<FilesInfo> filesInfos) {
        this.filesInfos = filesInfos;
        this.notifyDataSetChanged();
    }

    /**
     * Changing only the flag is enough to toggle the markers on every row, because getView rereads
     * it on each bind.
     */
    public void onDateChangeIsCheck(String isCheck) {
        this.isCheck = isCheck;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filesInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return filesInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FilesInfo filesInfo = filesInfos.get(position);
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

        // Both branches set visibility, so a recycled row never keeps the marker state from an
        // earlier mode.
        if ("1".equals(isCheck)){
            holder.select.setVisibility(View.VISIBLE);
        }else {
            holder.select.setVisibility(View.GONE);
        }

        // The image and name are set again on every bind so a recycled row shows the file at its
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
