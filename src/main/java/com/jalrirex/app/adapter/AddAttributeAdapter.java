package com.jalrirex.app.adapter;

import android.content.Context;

import com.jalrirex.app.R;
import com.jalrirex.app.bean.AttributeInfo;

import java.util.ArrayList;

/**
 * The picked search filters, each with a remove mark; SearchFragment removes one on tap.
 */
public class AddAttributeAdapter extends AttributeAdapter {

    public AddAttributeAdapter(Context context, ArrayList<AttributeInfo> attributeInfos) {
        super(context, attributeInfos, R.layout.item_add_attribute);
    }
}
