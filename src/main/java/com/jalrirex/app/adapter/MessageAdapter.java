/*
 * Binds each MessageInfo to a message row with the ViewHolder pattern: one inflation and lookup
 * per new row, then a rebind of title, content, time and unread mark for each position.
 * onDateChange swaps in a new list and redraws.
 */
package com.jalrirex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalrirex.app.R;
import com.jalrirex.app.bean.MessageInfo;
import com.jalrirex.app.view.CustomTextView;

import java.util.ArrayList;

/**
 * Message rows: title, content, time and the unread mark (R.id.button, shown for is_read "0").
 */
public class MessageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MessageInfo> messageInfos;
    private LayoutInflater inflater;

    public MessageAdapter(Context context, ArrayList<MessageInfo> messageInfos) {
        this.context = context;
        this.messageInfos = messageInfos;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference, so later edits to it appear after the next notify.
     */
    public void onDateChange(ArrayList<MessageInfo> messageInfos) {
        this.messageInfos = messageInfos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messageInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return messageInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageInfo messageInfo = messageInfos.get(position);
        ViewHolder holder;
        // Only new rows do the findViewById lookups; recycled rows take their holder back from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_message, null);
            holder.title = (CustomTextView) convertView.findViewById(R.id.title);
            holder.content = (CustomTextView) convertView.findViewById(R.id.content);
            holder.time = (CustomTextView) convertView.findViewById(R.id.time);
            holder.button = (ImageView) convertView.findViewById(R.id.button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(messageInfo.getTitle());
        holder.content.setText(messageInfo.getContent());
        holder.time.setText(messageInfo.getCreated_at());
        // Calling equals on the literal keeps a null is_read from throwing. Null, "1" or any other
        // value hides the mark, and only exactly "0" shows it. Visibility is set in both cases
        // because a recycled row may still show the mark from its last message.
        holder.button.setVisibility("0".equals(messageInfo.getIs_read()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class ViewHolder {
        CustomTextView title;
        CustomTextView content;
        CustomTextView time;
        ImageView button;
    }
}
