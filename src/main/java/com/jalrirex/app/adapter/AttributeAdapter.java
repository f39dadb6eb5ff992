/*
 * Feeds a grid with one text cell per AttributeInfo, showing its name. The list is held by
 * reference, not copied. Subclasses pass their own layout through the package-private constructor
 * and add to each cell on top of this getView.
 */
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
 * Search filter grid of attribute names (categories, styles, materials, spaces).
 */
public class AttributeAdapter extends BaseAdapter {
    /**
     * Protected so subclasses such as ColorsAdapter can read the same entries that getView shows.
     */
    protected ArrayList<AttributeInfo> attributeInfos;
    private LayoutInflater inflater;
    private int layout;

    public AttributeAdapter(Context context, ArrayList<AttributeInfo> attributeInfos) {
        this(context, attributeInfos, R.layout.item_attribute);
    }

    /**
     * Any layout passed here must contain a CustomTextView with id R.id.name, because getView
     * casts that view.
     */
    AttributeAdapter(Context context, ArrayList<AttributeInfo> attributeInfos, int layout) {
        this.attributeInfos = attributeInfos;
        this.layout = layout;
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
        // Recycled cells are reused as they are, and the name is rewritten every time, so no old
        // text survives.
        if (convertView == null) {
            convertView = inflater.inflate(layout, null);
        }
        CustomTextView name = (CustomTextView) convertView.findViewById(R.id.name);
        name.setText(attributeInfos.get(position).getName());
        return convertView;
    }
}
