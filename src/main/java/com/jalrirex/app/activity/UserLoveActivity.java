/*
 * Shows three pages (article, friends and files) in a ViewPager, with a row of tab labels, a
 * sliding underline and two delete icons. The same Bundle holding the member_id extra is given to
 * all three fragments as arguments, and a non-null member_id keeps both delete icons hidden.
 * Tapping a label only moves the pager. The pager's listener then recolours the labels, sets the
 * delete icons and records currentIndex. During a swipe, the scroll callback moves the underline
 * by a third of the screen width per page and uses currentIndex to tell which way the swipe is
 * going.
 */
package com.jalrirex.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrirex.app.R;
import com.jalrirex.app.adapter.FragmentAdapter;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.fragment.LoveArticleFragment;
import com.jalrirex.app.fragment.LoveFilesFragment;
import com.jalrirex.app.fragment.LoveFriendsFragment;
import com.jalrirex.app.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我喜欢的
 */
public class UserLoveActivity extends BaseActivity {

    public static String isCheck;

    /**
     * One Bundle, built in onCreate, is passed as arguments to each of the three fragments.
     */
    private Bundle bundle;

    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.love_article)
    private CustomTextView article;
    @id(R.id.love_friends)
    private CustomTextView friends;
    @id(R.id.love_files)
    private CustomTextView files;
    @id(R.id.love_viewpage)
    private ViewPager mPager;
    //下划线
    @id(R.id.love_line)
    private View line;

    @id(R.id.delete1)
    private ImageView delete1;
    @id(R.id.delete2)
    private ImageView delete2;

    /**
     * Index of the page last reported as selected. It starts at 0 to match the pager's first page
     * and is the reference point for the underline maths in onPageScrolled.
     */
    private int currentIndex;

    private LoveArticleFragment loveArticleFragment;
    private LoveFriendsFragment loveFriendsFragment;
    private LoveFilesFragment loveFilesFragment;

    private FragmentManager fm;
    private FragmentTransaction transaction;
    private FragmentAdapter adapter;
    /**
     * Set in initTabline; the underline maths treats it as the full width split into three slots.
     */
    private int screenWidth;

    private String member_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_love);

        // A missing extra leaves member_id null, which is the only case in which a delete icon can
        // become visible.
        member_id = this.getIntent().getStringExtra("member_id");
        bundle = new Bundle();
        bundle.putString("member_id", member_id);
        loadView();
        initEvent();
        // initPageView adds the scroll listener before initTabline sets screenWidth; both run in
        // onCreate, before any swipe can call that listener.
        initPageView();
        initTabline();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不调用父类方法，不保存状态
    }

    private void initEvent() {
        back.setOnClickListener(this);
        article.setOnClickListener(new MyOnClickListener(0));
        friends.setOnClickListener(new MyOnClickListener(1));
        files.setOnClickListener(new MyOnClickListener(2));

        // With no member_id, both icons keep their layout visibility until a page is selected.
        if (member_id != null) {
            delete1.setVisibility(View.GONE);
            delete2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.love_article:
                setChoseItem(0);
                break;
            case R.id.love_friends:
                setChoseItem(1);
                break;
            case R.id.love_files:
                setChoseItem(2);
                break;
        }
    }

    /**
     * 更改fragment
     *
     * @param position
     */
    private void setChoseItem(int position) {
        if (fm == null) {
            fm = getSupportFragmentManager();
        }
        if (transaction == null) {
            transaction = fm.beginTransaction();
        }
        hideFragments(transaction);
        switch (position) {
            case 0:
                if (loveArticleFragment == null) {
                    loveArticleFragment = new LoveArticleFragment();
                    transaction.add(R.id.love_fragment, loveArticleFragment);
                    transaction.commit();
                } else {
                    transaction.show(loveArticleFragment);
                    transaction.commit();
                }
                break;
            case 1:
                if (loveFriendsFragment == null) {
                    loveFriendsFragment = new LoveFriendsFragment();
                    transaction.add(R.id.love_fragment, loveFriendsFragment);
                } else {
                    transaction.show(loveFriendsFragment);
                }
            case 2:
                if (loveFilesFragment == null) {
                    loveFilesFragment = new LoveFilesFragment();
                    transaction.add(R.id.love_fragment, loveFilesFragment);
                } else {
                    transaction.show(loveFilesFragment);
                }
                transaction.commit();
                break;
            default:
                transaction.commit();
                break;
        }
    }

    /**
     * 隐藏所有的fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Hides each fragment created so far and skips those that are still null.
        if (loveArticleFragment != null) {
            transaction.hide(loveArticleFragment);
        }
        if (loveFriendsFragment != null) {
            transaction.hide(loveFriendsFragment);
        }
        if (loveFilesFragment != null) {
            transaction.hide(loveFilesFragment);
        }
    }

    /**
     * 初始化下划线
     */
    private void initTabline() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) line
                .getLayoutParams();
        // Each slot is a third of the width, e.g. a 1080-pixel screen gives a 360-pixel underline.
        lp.width = screenWidth / 3;
        line.setLayoutParams(lp);
    }

    /**
     * 设置viewpage
     */
    private void initPageView() {
        List<Fragment> mFragment = new ArrayList<Fragment>();
        // Each call creates fresh instances that replace the fields, each with the shared
        // member_id bundle as its arguments.
        loveArticleFragment = new LoveArticleFragment();
        loveArticleFragment.setArguments(bundle);
        loveFriendsFragment = new LoveFriendsFragment();
        loveFriendsFragment.setArguments(bundle);
        loveFilesFragment = new LoveFilesFragment();
        loveFilesFragment.setArguments(bundle);

        mFragment.add(loveArticleFragment);
        mFragment.add(loveFriendsFragment);
        mFragment.add(loveFilesFragment);
        // The adapter is built on the first call; a later call hands the new list to the existing
        // adapter instead.
        if (adapter == null) {
            adapter = new FragmentAdapter(
                    getSupportFragmentManager(), mFragment);
            mPager.setAdapter(adapter);
        } else {
            adapter.onDateChange(mFragment);
        }
        // The page is set before the listener is added, so onPageSelected does not run for page 0
        // at start. The first page's label colour and the delete icons come from the layout and
        // initEvent.
        mPager.setCurrentItem(0);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // When position equals currentIndex, the drag is toward the next page and
                // positionOffset grows from 0. When position is one less, the drag is toward the
                // previous page and the offset falls toward 0. Any other pair leaves the underline
                // where it is.
                if (currentIndex == 0 && position == 0) {//0->0.5
                    minToMax(positionOffset);
                } else if (currentIndex == 1 && position == 0) {//0.5->0
                    maxToMin(currentIndex, positionOffset);

                } else if (currentIndex == 1 && position == 1) {//1->1.5
                    minToMax(positionOffset);
                } else if (currentIndex == 2 && position == 1) {//1.5->1
                    maxToMin(currentIndex, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // All labels are reset to main_color before the selected one is painted text_red,
                // so only the selected label stays highlighted.
                resetTextView();
                switch (position) {
                    case 0:
                        // delete1 can show only on page 0 and delete2 only on page 2, and neither
                        // shows when member_id is set.
                        if (member_id != null) {
                            delete1.setVisibility(View.GONE);
                            delete2.setVisibility(View.GONE);
                        } else {
                            delete1.setVisibility(View.VISIBLE);
                            delete2.setVisibility(View.GONE);
                        }

                        article.setTextColor(getResources().getColor(
                                R.color.text_red));
                        break;
                    case 1:
                        delete1.setVisibility(View.GONE);
                        delete2.setVisibility(View.GONE);
                        friends.setTextColor(getResources().getColor(
                                R.color.text_red));
                        break;
                    case 2:
                        if (member_id != null) {
                            delete1.setVisibility(View.GONE);
                            delete2.setVisibility(View.GONE);
                        } else {
                            delete1.setVisibility(View.GONE);
                            delete2.setVisibility(View.VISIBLE);
                        }

                        files.setTextColor(getResources().getColor(
                                R.color.text_red));
                        break;

                }
                // Recorded last, so the next drag in onPageScrolled is measured from the newly
                // selected page.
                currentIndex = position;

            }

        });
    }

    /**
     * 从左向右滑动
     */
    public void minToMax(float positionOffset) {
        RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) line
                .getLayoutParams();

        // Moves the underline right from its current slot. Example: width 1080, currentIndex 1,
        // offset 0.5 gives 180 + 360 = 540. The first term keeps fractions until the int cast,
        // while the second uses integer division.
        lp.leftMargin = (int) ((positionOffset * (screenWidth * 1.0 / 3)) + currentIndex
                * (screenWidth / 3));

        line.setLayoutParams(lp);
    }

    /**
     * 从右向左滑动
     */
    public void maxToMin(int current, float positionOffset) {
        RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) line
                .getLayoutParams();

        // Slides left from the current slot by the part of the drag not yet covered. Example:
        // width 1080, current 1, offset 0.25 gives -(0.75 × 360) + 360 = 90. The margin reaches 0
        // as the offset falls to 0.
        lp.leftMargin = (int) (-((1 - positionOffset) * (screenWidth * 1.0 / 3)) + (screenWidth / 3)
                * current);

        line.setLayoutParams(lp);
    }


    /**
     * 重置颜色
     */
    private void resetTextView() {
        article.setTextColor(getResources().getColor(R.color.main_color));
        friends.setTextColor(getResources().getColor(R.color.main_color));
        files.setTextColor(getResources().getColor(R.color.main_color));
    }

    /**
     * Each label gets its own listener holding a fixed page index. A click only calls
     * setCurrentItem, and the pager's callbacks then update the colours, the icons and the
     * underline.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }

    }
}
