/*
 * Fills a list of recommended works from GuessYouLikeInfo records. Each card shows a cover, title,
 * like count and source, plus the author's avatar and nickname. Rows are recycled through a
 * ViewHolder in the view tag, and each bind rewrites all the text, the images and the click
 * listener. Tapping the author area opens PeopleActivity with that work's member as an extra.
 * onDateChange swaps the list and redraws.
 */
package com.jalrirex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrirex.app.R;
import com.jalrirex.app.activity.PeopleActivity;
import com.jalrirex.app.bean.GuessYouLikeInfo;
import com.jalrirex.app.util.Constants;
import com.jalrirex.app.view.CircleImageView;
import com.jalrirex.app.view.CustomTextView;
import com.jalrirex.app.view.ScaleImageView;

import java.util.ArrayList;

public class GuessLikeAdapter extends BaseAdapter {
    private ArrayList<GuessYouLikeInfo> guessYouLikeInfos;
    private Context context;
    private LayoutInflater inflater;

    public GuessLikeAdapter(Context context, ArrayList<GuessYouLikeInfo> guessYouLikeInfos) {
        this.context = context;
        this.guessYouLikeInfos = guessYouLikeInfos;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and redraws. Clicks on rows already shown then read from the new
     * list.
     */
    public void onDateChange(ArrayList<GuessYouLikeInfo> guessYouLikeInfos) {
        this.guessYouLikeInfos = guessYouLikeInfos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return guessYouLikeInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return guessYouLikeInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GuessYouLikeInfo guessYouLikeInfo = guessYouLikeInfos.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_search_item, null);
            holder.search_works_img = (ScaleImageView) convertView
                    .findViewById(R.id.search_works_img);
            holder.search_works_name = (CustomTextView) convertView
                    .findViewById(R.id.search_works_name);
            holder.search_works_love = (CustomTextView) convertView
                    .findViewById(R.id.search_works_love);
            holder.user_img = (CircleImageView) convertView.findViewById(R.id.user_img);
            holder.user_name = (CustomTextView) convertView.findViewById(R.id.user_name);
            holder.user_status = (CustomTextView) convertView.findViewById(R.id.user_status);
            // The author area is kept in the holder so its click listener can be replaced on each
            // bind without another lookup.
            holder.user_info = (RelativeLayout) convertView.findViewById(R.id.user_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // The listener looks the item up by position when clicked rather than using the record
        // captured above. After onDateChange, it therefore opens the member of whatever record now
        // sits at that index.
        holder.user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PeopleActivity.class);
                intent.putExtra("member", guessYouLikeInfos.get(position).getMember());
                context.startActivity(intent);
            }
        });
        // The cover uses Constants.displayImageOptions3 and the avatar uses the loader's defaults.
        // getMember() must be non-null, because both the avatar and the nickname read from it.
        ImageLoader.getInstance().displayImage(guessYouLikeInfo.getImages(), holder.search_works_img, Constants.displayImageOptions3);
        holder.search_works_name.setText(guessYouLikeInfo.getTitle());
        holder.search_works_love.setText(guessYouLikeInfo.getLikes());
        ImageLoader.getInstance().displayImage(guessYouLikeInfo.getMember().getAvatar(), holder.user_img);
        holder.user_name.setText(guessYouLikeInfo.getMember().getNickname());
        // Every text view is set on each bind, so a recycled card never shows a value left over
        // from another record.
        holder.user_status.setText(guessYouLikeInfo.getSource());
        return convertView;
    }

    class ViewHolder {
        ScaleImageView search_works_img;
        CustomTextView search_works_name;
        CustomTextView search_works_love;
        CircleImageView user_img;
        CustomTextView user_name;
        CustomTextView user_status;
        RelativeLayout user_info;
    }
}
