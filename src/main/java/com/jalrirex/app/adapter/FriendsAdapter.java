/*
 * Shows members as rows with an avatar, a nickname and a follow button, and lets the user follow
 * or unfollow straight from the list. Each row's button state comes from the FollowsInfo is_follow
 * flag. Tapping the button either asks for confirmation through a shared CustomDialog builder and
 * then calls Requester.unFollow, or calls Requester.follow directly. When a request succeeds, the
 * flag on that FollowsInfo object is updated in place and the adapter is notified, so the list's
 * own data carries the new state. A non-null memberId hides the buttons on every row.
 */
package com.jalrirex.app.adapter;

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
import com.jalrirex.app.util.ToastUtil;
import com.jalrirex.app.view.CircleImageView;
import com.jalrirex.app.view.CustomDialog;
import com.jalrirex.app.view.CustomTextView;

import java.util.ArrayList;

public class FriendsAdapter extends BaseAdapter {
    private ArrayList<FollowsInfo> userInfos;
    private Context context;
    private LayoutInflater inflater;
    private String memberId;
    /**
     * One builder is reused for every row. Each tap overwrites its message and both buttons before
     * creating a new dialog, so the dialog always acts on the row that was tapped.
     */
    private CustomDialog.Builder builder;

    public FriendsAdapter(Context context, ArrayList<FollowsInfo> userInfos, String memberId) {
        this.context = context;
        this.userInfos = userInfos;
        this.memberId = memberId;
        inflater = LayoutInflater.from(context);
        builder = new CustomDialog.Builder(context);
    }

    public void onDateChange(ArrayList<FollowsInfo> userInfos) {
        this.userInfos = userInfos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return userInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return userInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FollowsInfo userInfo = userInfos.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_love_friends_item, null);
            holder.userImg = (CircleImageView) convertView
                    .findViewById(R.id.user_img);
            holder.userName = (CustomTextView) convertView
                    .findViewById(R.id.user_name);
            holder.follow = (ImageView) convertView
                    .findViewById(R.id.follow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        ImageLoader.getInstance().displayImage(userInfo.getAvatar(), holder.userImg);
        holder.userName.setText(userInfo.getNickname());
        // Only "0" shows the follow icon; "1" and any other value, null included, show the
        // followed icon.
        if ("0".equals(userInfo.getIs_follow())){
            holder.follow.setImageResource(R.drawable.icon_follow);
        }else {
            holder.follow.setImageResource(R.drawable.icon_followed);
        }
        // Visibility depends only on memberId, which is set once in the constructor, so it is the
        // same for all rows.
        if (memberId != null){
            holder.follow.setVisibility(View.GONE);
        }else {
            holder.follow.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every bind and captures this bind's FollowsInfo, so a
        // recycled row acts on the member it now shows.
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unfollowing needs confirmation, while any state other than "1" follows at once
                // without a dialog. For example, an is_follow of "0" or null goes straight to
                // Requester.follow.
                if ("1".equals(userInfo.getIs_follow())){
                    builder.setMessage("确定要取消关注吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The dialog is dismissed before the request starts. Only the success
                            // callback is handled here, so a request that does not succeed leaves
                            // the flag as it was.
                            Requester.unFollow(userInfo.getId(), new HttpCallBack<BaseBean>() {
                                @Override
                                public void onSucceed(BaseBean data) {
                                    ToastUtil.showShortToast("成功取消关注！");
                                    notifyDataSetChanged();
                                    userInfo.setIs_follow("0");
                                }
                            });
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }else {
                    // On success the flag becomes "1", so the next tap on this row takes the
                    // confirmation path.
                    Requester.follow(userInfo.getId(), new HttpCallBack<BaseBean>() {
                        @Override
                        public void onSucceed(BaseBean data) {
                            ToastUtil.showShortToast("关注成功！");
                            notifyDataSetChanged();
                            userInfo.setIs_follow("1");
                        }
                    });
                }


            }
        });


        return convertView;
    }

    class ViewHolder {
        CircleImageView userImg;
        CustomTextView userName;
        ImageView follow;
    }
}
