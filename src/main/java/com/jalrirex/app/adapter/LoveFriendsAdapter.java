/*
 * Binds a list of followed users to list rows showing avatar and nickname, and lets the viewer
 * unfollow from a row. The caller passes the list and a memberId: a non-null memberId hides the
 * follow control on every row, while null shows it and wires a confirmation dialog. Confirming
 * calls Requester.unFollow, and only its success callback changes the shared list and redraws, so
 * the row stays until the server answers. onDateChange swaps in a new list reference, which later
 * removals then act on.
 */
package com.jalrirex.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrirex.app.R;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.FollowsInfo;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.view.CircleImageView;
import com.jalrirex.app.view.CustomTextView;

import java.util.ArrayList;

public class LoveFriendsAdapter extends BaseAdapter {


    private Context context;
    private ArrayList<FollowsInfo> userInfos;
    private LayoutInflater inflater;
    /**
     * Null means the rows get the unfollow control; any non-null value hides it.
     */
    private String memberId;


    public LoveFriendsAdapter(Context context, ArrayList<FollowsInfo> userInfos, String memberId) {
        this.context = context;
        this.userInfos = userInfos;
        this.inflater = LayoutInflater.from(context);
        this.memberId = memberId;
    }

    /**
     * Replaces the backing list rather than copying into it, so the caller's list object is the
     * one later unfollows remove from.
     */
    public void onDateChange(ArrayList<FollowsInfo> userInfos) {
        this.userInfos = userInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return userInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return userInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they shift when an unfollow removes an earlier row.
        return i;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        final FollowsInfo userInfo = userInfos.get(position);
        ViewHolder viewHolder = null;
        // A recycled row reuses the views found when it was first inflated, stored as its tag. The
        // image, name and follow state are then rebound for the current position, because the
        // recycled row may still show another user.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.fragment_love_friends_item, null);
            viewHolder.userImg = (CircleImageView) view.findViewById(R.id.user_img);
            viewHolder.userName = (CustomTextView) view.findViewById(R.id.user_name);
            viewHolder.follow = (ImageView) view.findViewById(R.id.follow);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ImageLoader.getInstance().displayImage(userInfo.getAvatar(), viewHolder.userImg);
        viewHolder.userName.setText(userInfo.getNickname());

        if (null != memberId) {
            viewHolder.follow.setVisibility(View.GONE);
        } else {
            viewHolder.follow.setVisibility(View.VISIBLE);
            viewHolder.follow.setImageResource(R.drawable.icon_followed);
            // The listener is replaced on each bind and captures this bind's userInfo, so a
            // recycled row's button acts on the user it currently shows.
            viewHolder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context)
                            .setMessage("是否取消关注")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the confirm button sends the request; cancelling leaves
                                    // everything as it was, and the list changes only inside
                                    // onSucceed.
                                    Requester.unFollow(userInfo.getId(), new HttpCallBack<BaseBean>() {
                                        @Override
                                        public void onSucceed(BaseBean d) {
                                            // Removes the user this row showed, wherever it now
                                            // stands, then redraws so the row disappears.
                                            userInfos.remove(userInfo);
                                            notifyDataSetChanged();
                                            // The flag is set after the object has already left
                                            // the list, so it only matters to other holders of
                                            // that same object.
                                            userInfo.setIs_follow("0");
                                        }
                                    });

                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create()
                            .show();
                }
            });
        }
        return view;
    }

    class ViewHolder {
        CircleImageView userImg;
        CustomTextView userName;
        ImageView follow;
    }
}
