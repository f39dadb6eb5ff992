package com.jalrirex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrirex.app.R;
import com.jalrirex.app.bean.AttributeInfo;
import com.jalrirex.app.view.CustomTextView;

import java.util.ArrayList;

/**
 * Search filter grid of colours: a swatch of each colour ("#RRGGBB") with its name.
 */
public class ColorsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AttributeInfo> attributeInfos;
    private LayoutInflater inflater;

    public ColorsAdapter(Context context, ArrayList<AttributeInfo> attributeInfos) {
        this.context = context;
        this.attributeInfos = attributeInfos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return attributeInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return attributeInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttributeInfo attributeInfo = attributeInfos.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_colors, null);
        }
        convertView.findViewById(R.id.color).setBackgroundColor(Color.parseColor(attributeInfo.getColor()));
        ((CustomTextView) convertView.findViewById(R.id.name)).setText(attributeInfo.getName());
        return convertView;
    }
}
