/*
 * Adds a colour swatch to the attribute grid: the base getView fills the name, then this class
 * paints R.id.color.
 */
package com.jalrirex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.jalrirex.app.R;
import com.jalrirex.app.bean.AttributeInfo;

import java.util.ArrayList;

/**
 * Search filter grid of colours: a swatch of each colour ("#RRGGBB") with its name.
 */
public class ColorsAdapter extends AttributeAdapter {

    public ColorsAdapter(Context context, ArrayList<AttributeInfo> attributeInfos) {
        super(context, attributeInfos, R.layout.item_colors);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Color.parseColor turns "#FF0000" into opaque red, and text it cannot read throws
        // IllegalArgumentException, so every entry here needs a valid colour string.
        view.findViewById(R.id.color).setBackgroundColor(Color.parseColor(attributeInfos.get(position).getColor()));
        return view;
    }
}
