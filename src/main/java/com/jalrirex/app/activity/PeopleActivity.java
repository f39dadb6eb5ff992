/*
 * Shows another member's profile, which is passed in as the Serializable "member" extra. It fills
 * the profile fields at once, then makes two requests: the follow state, which updates the follow
 * icon, and the member's folders. The folders are shown in a center-locked view pager, and a
 * background image follows the selected page. isFollow is shared between the follow check and the
 * follow/unfollow button. The button changes that state and its icon only when the server reports
 * success.
 */
package com.jalrirex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrirex.app.R;
import com.jalrirex.app.adapter.CenterViewPagerAdapter;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.FloderBean;
import com.jalrirex.app.bean.FloderListBean;
import com.jalrirex.app.bean.FollowCheckBean;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.util.Constants;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.util.ToastUtil;
import com.jalrirex.app.view.CircleImageView;
import com.jalrirex.app.view.CustomTextView;
import com.jalrirex.app.view.LoadingProgressDialog;
import com.jalrirex.app.view.viewpager.CenterViewPager;
import com.jalrirex.app.view.viewpager.ZoomOutPageTransformer;

import java.util.ArrayList;

/**
 * 个人主页
 */
public class PeopleActivity extends BaseActivity {

    @id(R.id.travels_container)
    private RelativeLayout container;

    @id(R.id.user_img)
    private CircleImageView userImg;

    @id(R.id.user_name)
    private TextView userName;

    @id(R.id.back_iv)
    private ImageView back;

    @id(R.id.love)
    private LinearLayout love;

    @id(R.id.fans)
    private LinearLayout fans;

    @id(R.id.integral)
    private LinearLayout integral;

    @id(R.id.attention)
    private ImageView attention;

    @id(R.id.centerViewPager)
    private CenterViewPager viewPager;

    @id(R.id.user_email)
    private CustomTextView userEmail;

    @id(R.id.user_fans)
    private CustomTextView userFans;

    @id(R.id.user_love)
    private CustomTextView userLove;

    @id(R.id.user_location)
    private CustomTextView userLocation;

    @id(R.id.user_status)
    private CustomTextView userStatus;

    @id(R.id.user_integral)
    private CustomTextView userIntegral;

    @id(R.id.folder_img)
    private ImageView folderImg;

    /**
     * Replaced by a new adapter on each showData call.
     */
    private CenterViewPagerAdapter centerViewPagerAdapter;
    private LoadingProgressDialog loadingProgressDialog;

    /**
     * Must be present in the intent; initEvent and initData read its id without a null check.
     */
    private UserInfo member;
    private ArrayList<FloderBean> floderBeans;
    /**
     * Holds the server's follow state as text. Only the exact value "false" counts as not
     * followed, so null (before the check returns) shows the followed icon.
     */
    private String isFollow;
    /**
     * Taken from the member data and passed to the fans screen; follow and unfollow do not change
     * it.
     */
    private String fansNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people);

        member = (UserInfo) getIntent().getSerializableExtra("member");

        loadView();
        initEvent();
        initData();
        // Shows the profile before the follow check returns; the check's success calls
        // showUserData again to set the correct icon.
        showUserData();
    }

    private void initEvent() {
        // The follow button is hidden on the user's own profile; this needs a non-null member id.
        if (member.getId().equals(UserConfig.getUserInfo().getId())) {
            attention.setVisibility(View.GONE);
        } else {
            attention.setVisibility(View.VISIBLE);
        }

        back.setOnClickListener(this);
        love.setOnClickListener(this);
        fans.setOnClickListener(this);
        integral.setOnClickListener(this);
        attention.setOnClickListener(this);
    }

    private void initData() {
        floderBeans = new ArrayList<>();
        Requester.followCheck(member.getId(), new HttpCallBack<FollowCheckBean>() {
            @Override
            protected void onNetError() {
                super.onNetError();
                // Without a known follow state the button would show the wrong action, so it is
                // hidden on a network error too.
                attention.setVisibility(View.GONE);
            }

            // The follow state stays unknown, so the follow button is hidden.
            @Override
            protected void onServerError(FollowCheckBean data) {
                super.onServerError(data);
                attention.setVisibility(View.GONE);
            }

            @Override
            public void onSucceed(FollowCheckBean data) {
                isFollow = data.getIs_follow();
                showUserData();
            }
        });

        Requester.getPeopleFolderList(member.getId(), "", "", new HttpCallBack<FloderListBean>() {
            @Override
            public void onSucceed(FloderListBean data) {
                // Keeps the server's full folder count for the adapter, even though at most five
                // folders are shown.
                size = data.getItems().size();
                // With 6 or more items only the first five are kept, and with fewer all are kept.
                // Example: 8 items give 5 pages plus the trailing empty entry (6 pages) with size
                // 8; 3 items give 4 pages with size 3.
                if (data.getItems().size() >= 6) {
                    for (int i = 0; i < 5; i++)
                        floderBeans.add(data.getItems().get(i));
                } else floderBeans.addAll(data.getItems());
                floderBeans.add(new FloderBean());
                showData();
            }

            @Override
            protected void onServerError(FloderListBean data) {
                // On a server error the pager shows only the trailing empty entry; on a network
                // error nothing is added and the pager is never set up.
                floderBeans.add(new FloderBean());
                showData();
            }

            @Override
            protected void onNetError() {
                super.onNetError();
            }
        });
    }

    /**
     * The server's folder count from the last successful load; it stays 0 when that load fails.
     */
    private int size;

    /**
     * 显示数据
     */
    private void showData() {
        // Both callers add the trailing entry first, so this is true whenever showData runs from
        // the folder callbacks.
        if (floderBeans.size() > 0) {
            centerViewPagerAdapter = new CenterViewPagerAdapter(this, floderBeans, member.getId(), size);
            viewPager.setAdapter(centerViewPagerAdapter);
            viewPager.enableCenterLockOfChilds();
            // Centers whatever page is current right after the adapter is attached.
            viewPager.setCurrentItemInCenter(viewPager.getCurrentItem());
            viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

            // The background starts with the first page's image, because the page-change listener
            // only fires on later changes.
            ImageLoader.getInstance().displayImage(floderBeans.get(0).getImages(), folderImg, Constants.displayImageOptions3);
            viewPager.setOnPageChangeListener(new CenterViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Indexes floderBeans directly, so pager positions must match list positions
                    // one to one.
                    ImageLoader.getInstance().displayImage(floderBeans.get(position).getImages(), folderImg, Constants.displayImageOptions3);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    private void showUserData() {
        if ("false".equals(isFollow)) {
            attention.setImageResource(R.drawable.icon_follow);
        } else attention.setImageResource(R.drawable.icon_followed);
        ImageLoader.getInstance().displayImage(member.getAvatar(), userImg, Constants.displayAvatarOptions);
        userName.getPaint().setFakeBoldText(true);
        userName.setText(member.getNickname());
        userEmail.setText(member.getEmail());

        userLove.setText(member.getLikes_count());
        fansNum = member.getFriends_count();
        userFans.setText(fansNum);
        userIntegral.setText(member.getScore());

        // If the member has no location, placeholder text is shown instead.
        if (member.getLocation() == null) {
            userLocation.setText("难道在火星？");
        } else userLocation.setText(member.getLocation());

        // The status line is shown only when a description exists.
        if (member.getDescriptions() == null) {
            userStatus.setVisibility(View.GONE);
        } else {
            userStatus.setVisibility(View.VISIBLE);
            userStatus.setText(member.getDescriptions());
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.love:
                Intent intent = new Intent(this, UserLoveActivity.class);
                intent.putExtra("member_id", member.getId());
                startActivity(intent);
                break;
            case R.id.attention:
                // Only success handlers are given, so a failed request leaves both the icon and
                // isFollow unchanged.
                if ("false".equals(isFollow)) {
                    Requester.follow(member.getId(), new HttpCallBack<BaseBean>() {
                        @Override
                        public void onSucceed(BaseBean data) {
                            ToastUtil.showShortToast("关注成功！");
                            attention.setImageResource(R.drawable.icon_followed);
                            isFollow = "true";
                        }
                    });
                } else {
                    Requester.unFollow(member.getId(), new HttpCallBack<BaseBean>() {
                        @Override
                        public void onSucceed(BaseBean data) {
                            ToastUtil.showShortToast("成功取消关注！");
                            attention.setImageResource(R.drawable.icon_follow);
                            isFollow = "false";
                        }
                    });
                }
                break;
            case R.id.fans:
                Intent intent1 = new Intent(this, UserFansActivity.class);
                intent1.putExtra("fansNum", fansNum);
                intent1.putExtra("member_id", member.getId());
                startActivity(intent1);
                break;
            case R.id.integral:
                // Opens the integral screen without passing the member id.
                Intent intent2 = new Intent(this, UserIntegralActivity.class);
                startActivity(intent2);
                break;
        }
    }
}
