/*
 * Renders activity-feed entries, each with the author's avatar, name, time and description, plus
 * one preview image chosen by the description text. Each row has four image slots. For the four
 * recognized descriptions (liked a picture, followed a person, liked an article, liked a folder)
 * exactly one slot is made visible and loaded from the matching part of the entry. A liked picture
 * is fetched as a bitmap, cropped to a square and then shown, with the slot's tag guarding against
 * results that arrive after the row was reused. Row views are recycled through a holder kept in
 * each view's tag.
 */
package com.jalrirex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalrirex.app.R;
import com.jalrirex.app.bean.DynamicInfo;
import com.jalrirex.app.util.Constants;
import com.jalrirex.app.view.CircleImageView;
import com.jalrirex.app.view.CustomTextView;

import java.util.ArrayList;

public class DynamicAdapter extends BaseAdapter {
    private ArrayList<DynamicInfo> dynamicInfos;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds the most recently cropped bitmap; all rows share it, and each finished picture load
     * overwrites it.
     */
    private Bitmap bm;

    public DynamicAdapter(Context context,
                          ArrayList<DynamicInfo> dynamicInfos) {
        this.context = context;
        this.dynamicInfos = dynamicInfos;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list as given and asks the list to rebind its rows.
     */
    public void onDateChange(ArrayList<DynamicInfo> dynamicInfos) {
        this.dynamicInfos = dynamicInfos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dynamicInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return dynamicInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so that the image callback below can still reach this entry's data.
        final DynamicInfo dynamicInfo = dynamicInfos.get(position);
        // Final because the anonymous loading listener writes into this row's slot after getView
        // has returned.
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_dynamic_item, null);
            viewHolder.userImg = (CircleImageView) convertView
                    .findViewById(R.id.user_img); // 头像
            viewHolder.userName = (CustomTextView) convertView
                    .findViewById(R.id.user_name); // 名字
            viewHolder.time = (CustomTextView) convertView
                    .findViewById(R.id.time); // 时间
            viewHolder.content = (CustomTextView) convertView
                    .findViewById(R.id.content); // 动态内容
            viewHolder.imageViewOne = (ImageView) convertView
                    .findViewById(R.id.imageView_one);
            viewHolder.imageViewTwo = (ImageView) convertView
                    .findViewById(R.id.imageView_two);
            viewHolder.imageViewThree = (ImageView) convertView
                    .findViewById(R.id.imageView_three);
            viewHolder.imageViewFour = (ImageView) convertView
                    .findViewById(R.id.imageView_four);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A switch on a String compares with equals, so a description must match one of these
        // literal texts exactly; any other text changes no slot. A null description would throw
        // here.
        switch (dynamicInfo.getDescriptions()) {
            // "Liked 1 picture": only the third slot is shown, filled with the post's image once
            // it is cropped.
            case "喜欢了1张图片":
                viewHolder.imageViewOne.setVisibility(View.GONE);
                viewHolder.imageViewTwo.setVisibility(View.GONE);
                viewHolder.imageViewThree.setVisibility(View.VISIBLE);
                viewHolder.imageViewFour.setVisibility(View.GONE);
                if (dynamicInfo.getPost() != null) {
                    // loadImage fetches the bitmap without binding it to a view, so the crop below
                    // runs before anything is shown in slot three. The tag names the picture this
                    // row wants now; a load that finishes after the row was rebound is dropped.
                    viewHolder.imageViewThree.setTag(dynamicInfo.getPost().getImages());
                    ImageLoader.getInstance().loadImage(dynamicInfo.getPost().getImages(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // The tag was set to the URL before loading started. If the row has
                            // been rebound since, its tag now names another picture and this
                            // result is ignored.
                            if (!s.equals(viewHolder.imageViewThree.getTag())) return;
                            // crop to a square from the top-left corner
                            int bitmapWidth = 0;
                            // The shorter side sets the square's edge: an 800x600 bitmap gives
                            // 600, and createBitmap copies the region from (0,0) to (600,600).
                            if (bitmap.getHeight() > bitmap.getWidth()) {
                                bitmapWidth = bitmap.getWidth();
                            } else {
                                bitmapWidth = bitmap.getHeight();
                            }
                            bm = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapWidth);
                            viewHolder.imageViewThree.setImageBitmap(bm);

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
                break;
            // "Followed 1 person": only the second slot is shown, with the followed member's
            // avatar drawn using the avatar display options.
            case "关注了1人":
                viewHolder.imageViewOne.setVisibility(View.GONE);
                viewHolder.imageViewTwo.setVisibility(View.VISIBLE);
                viewHolder.imageViewThree.setVisibility(View.GONE);
                viewHolder.imageViewFour.setVisibility(View.GONE);
                if (dynamicInfo.getFollow() != null) {
                    ImageLoader.getInstance().displayImage(dynamicInfo.getFollow().getAvatar(),
                            viewHolder.imageViewTwo, Constants.displayAvatarOptions);
                }
                break;
            // "Liked 1 article": only the first slot is shown, with the article's image drawn
            // using the circle-image options.
            case "喜欢了1篇文章":
                viewHolder.imageViewOne.setVisibility(View.VISIBLE);
                viewHolder.imageViewTwo.setVisibility(View.GONE);
                viewHolder.imageViewThree.setVisibility(View.GONE);
                viewHolder.imageViewFour.setVisibility(View.GONE);
                if (dynamicInfo.getArticle() != null) {
                    ImageLoader.getInstance().displayImage(dynamicInfo.getArticle().getImages(),
                            viewHolder.imageViewOne, Constants.displayCircleImageOptions);
                }

                break;
            // "Liked 1 folder": only the fourth slot is shown, with the folder's image drawn using
            // the loader's default options.
            case "喜欢了1个文件夹":
                viewHolder.imageViewOne.setVisibility(View.GONE);
                viewHolder.imageViewTwo.setVisibility(View.GONE);
                viewHolder.imageViewThree.setVisibility(View.GONE);
                viewHolder.imageViewFour.setVisibility(View.VISIBLE);
                if (dynamicInfo.getFolder() != null) {
                    ImageLoader.getInstance().displayImage(dynamicInfo.getFolder().getImages(),
                            viewHolder.imageViewFour);
                }
                break;
        }
        // These fields are set for every entry whatever its description, so each entry must have a
        // non-null member.
        ImageLoader.getInstance().displayImage(dynamicInfo.getMember().getAvatar(),
                viewHolder.userImg);
        viewHolder.userName.setText(dynamicInfo.getMember().getNickname());
        viewHolder.content.setText(dynamicInfo.getDescriptions());
        // The time is shown exactly as the string the bean returns, with no formatting.
        viewHolder.time.setText(dynamicInfo.getCreated_at());
        return convertView;
    }

    class ViewHolder {

        CircleImageView userImg; // 头像
        CustomTextView userName; // 名字
        CustomTextView time; // 时间
        CustomTextView content; // 动态内容
        ImageView imageViewOne;
        ImageView imageViewTwo;
        ImageView imageViewThree;
        ImageView imageViewFour;
    }

}
