/*
 * Feeds a grid of locally picked images whose final entry is reserved as an add-picture button
 * with no delete icon. Each other entry is a file path that getView decodes at reduced size, crops
 * to a square and shows beside a delete icon. The caller must keep a placeholder string at the end
 * of the list, since the last entry is never decoded. onDateChange swaps in a replacement list and
 * redraws.
 */
package com.jalrirex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalrirex.app.R;

import java.util.ArrayList;

public class NewImageAdapter extends BaseAdapter {


    private ArrayList<String> imgsUriList;
    private LayoutInflater inflater;
    /**
     * Holds whichever bitmap was decoded most recently; it is overwritten on every non-last bind
     * and is not kept per row.
     */
    private Bitmap bm;
    /**
     * Starts at -1 and is only written by setIndex; getView never reads it.
     */
    private int index = -1;

    public NewImageAdapter(Context context, ArrayList<String> imgsUriList) {

        this.imgsUriList = imgsUriList;
        this.inflater = LayoutInflater.from(context);
    }

    public void onDateChange(ArrayList<String> imgsUriList) {
        this.imgsUriList = imgsUriList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imgsUriList.size();
    }

    @Override
    public Object getItem(int position) {
        return imgsUriList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        String imgUrl = imgsUriList.get(position);
        ViewHolder viewHolder = null;

        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.activity_new_image_item, null);
            viewHolder.questionImage = (ImageView) view.findViewById(R.id.item_img);
            viewHolder.delete = (ImageView) view.findViewById(R.id.delete_icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // the last item is the "add picture" button
        if (position == (imgsUriList.size() - 1)) {
            viewHolder.questionImage.setImageResource(R.drawable.icon_com_addpic);
            viewHolder.delete.setVisibility(View.GONE);
        } else {
            viewHolder.delete.setVisibility(View.VISIBLE);
            viewHolder.questionImage.setTag(imgsUriList.get(position));
            if (viewHolder.questionImage.getTag() == imgsUriList.get(position)) {
                BitmapFactory.Options option = new BitmapFactory.Options();
                // Decodes a reduced-size copy instead of the full-resolution file, which limits
                // the memory each thumbnail takes.
                option.inSampleSize = 5;
                bm = BitmapFactory.decodeFile(imgUrl, option);
                // A file that does not decode shows no picture.
                if (bm != null) {
                    // crop to a square from the top-left corner
                    int min;
                    if (bm.getHeight() > bm.getWidth()) {
                        min = bm.getWidth();
                    } else {
                        min = bm.getHeight();
                    }
                    // For example, a decoded 160x120 bitmap gives min 120 and a 120x120 square,
                    // dropping the rightmost 40 columns.
                    bm = Bitmap.createBitmap(bm, 0, 0, min, min);
                }
                viewHolder.questionImage.setImageBitmap(bm);
            }

        }

        return view;
    }

    class ViewHolder {
        ImageView questionImage;
        ImageView delete;
    }


}
