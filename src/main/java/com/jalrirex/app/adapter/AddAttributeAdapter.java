package com.jalrirex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrirex.app.R;
import com.jalrirex.app.bean.AttributeInfo;
import com.jalrirex.app.view.CustomTextView;

import java.util.ArrayList;

/**
 * The picked search filters, each with a remove mark; SearchFragment removes one on tap.
 */
public class AddAttributeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AttributeInfo> attributeInfos;
    private LayoutInflater inflater;

    public AddAttributeAdapter(Context context, ArrayList<AttributeInfo> attributeInfos) {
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_add_attribute, null);
        }
        CustomTextView name = (CustomTextView) convertView.findViewById(R.id.name);
        name.setText(attributeInfos.get(position).getName());
        return convertView;
    }
}
