/*
 * Message centre with three pages, dynamic, fans and message, held in a ViewPager through
 * FragmentAdapter. Tapping a header text moves the pager by index via MyOnClickListener. The
 * pager's scroll callback slides an underline that is one third of the screen wide. onPageSelected
 * recolours the headers and records currentIndex, and the next scroll's underline position is
 * computed from that value. setChoseItem is a separate path that hides all three fragments and
 * adds or shows one of them in R.id.love_fragment through a FragmentTransaction kept in a field.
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
import com.jalrirex.app.fragment.DynamicFragment;
import com.jalrirex.app.fragment.FansFragment;
import com.jalrirex.app.fragment.MessageFragment;
import com.jalrirex.app.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 *
 */

public class MessageActivity extends BaseActivity {
    public MessageActivity() {
    }

    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.message_viewpage)
    private ViewPager mPager;
    @id(R.id.message)
    private CustomTextView message;
    @id(R.id.fans)
    private CustomTextView fans;
    @id(R.id.dynamic)
    private CustomTextView dynamic;
    /**
     * Underline under the headers; initTabline sets its width, and the scroll callbacks move its
     * left margin.
     */
    @id(R.id.message_line)
    private View line;

    private FragmentAdapter adapter;

    private DynamicFragment dynamicFragment;
    private FansFragment fansFragment;
    private MessageFragment messageFragment;

    /**
     * Created on the first setChoseItem call and kept, so later calls reuse this same transaction
     * object.
     */
    private FragmentTransaction transaction;
    private FragmentManager fm;

    /**
     * Index of the last selected page, 0 at start; onPageScrolled compares it with the scroll
     * position to choose a direction.
     */
    private int currentIndex;

    /**
     * Width of the display in pixels, filled by initTabline and used for the underline width and
     * offsets.
     */
    private int screenWidth;
    /**
     * Public static flag set true when the user leaves through the back button.
     */
    public static boolean isReadMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        loadView();

        initEvent();

        initPageView();

        // initTabline fills screenWidth, which the underline width and every scroll offset depend
        // on.
        initTabline();

    }

    /**
     * 不保存状态
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        back.setOnClickListener(this);
        // The indices 0, 1 and 2 match the page order built in initPageView: dynamic, fans,
        // message.
        dynamic.setOnClickListener(new MyOnClickListener(0));
        fans.setOnClickListener(new MyOnClickListener(1));
        message.setOnClickListener(new MyOnClickListener(2));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_iv:
                isReadMessage = true;
                finish();
                break;

            case R.id.message:
                setChoseItem(2);
                break;

            case R.id.dynamic:
                setChoseItem(0);
                break;

            case R.id.fans:
                setChoseItem(1);
                break;
        }
    }

    /**
     * 选中相应的fragemnt
     */
    private void setChoseItem(int position) {
        if (fm == null) {
            fm = getSupportFragmentManager();
        }

        if (transaction == null) {
            transaction = fm.beginTransaction();
        }

        // Hides all existing fragments before one is added or shown, so only the chosen one stays
        // visible.
        hideFragments(transaction);

        switch (position) {
            case 0:

                // initPageView already creates all three fragments, so after onCreate this field
                // is non-null and the show branch runs.
                if (null == dynamicFragment) {
                    dynamicFragment = new DynamicFragment();
                    transaction.add(R.id.love_fragment, dynamicFragment);
                    transaction.commit();
                } else {
                    transaction.show(dynamicFragment);
                    transaction.commit();
                }

                break;

            case 1:

                if (null == fansFragment) {
                    fansFragment = new FansFragment();
                    transaction.add(R.id.love_fragment, fansFragment);
                } else {
                    transaction.show(fansFragment);
                }

                // 继续执行case 2
            case 2:

                if (null == messageFragment) {
                    messageFragment = new MessageFragment();
                    transaction.add(R.id.love_fragment, messageFragment);
                } else {
                    transaction.show(messageFragment);
                }

                transaction.commit();

                break;

            // Any other position commits a transaction that only hides the fragments.
            default:
                transaction.commit();
                break;
        }
    }

    /**
     * hide掉之前显示的
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (null != dynamicFragment) {
            transaction.hide(dynamicFragment);
        }

        if (null != fansFragment) {
            transaction.hide(fansFragment);
        }

        if (null != messageFragment) {
            transaction.hide(messageFragment);
        }
    }

    /**
     * tabline的初始化
     */
    private void initTabline() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixel width of the display; it is divided into three equal tab slots below.
        screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line.getLayoutParams();
        // One slot per tab, e.g. a 1080-pixel screen gives a 360-pixel underline.
        lp.width = screenWidth / 3;
        line.setLayoutParams(lp);

    }

    /**
     * viewpage的初始化
     */
    private void initPageView() {
        List<Fragment> mFragment = new ArrayList<Fragment>();
        dynamicFragment = new DynamicFragment();
        fansFragment = new FansFragment();
        messageFragment = new MessageFragment();
        // The order of adding fixes the page indices: 0 dynamic, 1 fans, 2 message, matching the
        // header colours and click indices.
        mFragment.add(dynamicFragment);
        mFragment.add(fansFragment);
        mFragment.add(messageFragment);

        // Null on the first call, so the adapter is created and attached; the other branch passes
        // the new list to the existing adapter.
        if (adapter == null) {
            adapter = new FragmentAdapter(getSupportFragmentManager(), mFragment);
            mPager.setAdapter(adapter);
        } else {
            adapter.onDateChange(mFragment);
        }
        mPager.setCurrentItem(0);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float offset, int arg2) {
                // position is the left page of the pair being shown and offset runs from 0 to 1 as
                // the right page comes in. When position equals currentIndex the drag goes right;
                // when it is one less, the drag goes left. Other pairings leave the underline
                // where it is.
                if (currentIndex == 0 && position == 0) {
                    minToMax(offset);
                } else if (currentIndex == 1 && position == 0) {
                    maxToMin(currentIndex, offset);

                } else if (currentIndex == 1 && position == 1) {
                    minToMax(offset);
                } else if (currentIndex == 2 && position == 1) {
                    maxToMin(currentIndex, offset);
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                // All headers go back to the normal colour first, so only the selected one ends up
                // red.
                resetTextView();
                switch (position) {
                    case 0:
                        dynamic.setTextColor(getResources().getColor(R.color.text_red));
                        break;

                    case 1:
                        fans.setTextColor(getResources().getColor(R.color.text_red));
                        break;

                    case 2:
                        message.setTextColor(getResources().getColor(R.color.text_red));
                        break;
                }

                // Stored after recolouring; the next onPageScrolled uses it to pick minToMax or
                // maxToMin.
                currentIndex = position;
            }
        });
    }

    /**
     * 向右滑动时移动tabline
     *
     * @param offset 滑动偏移比例
     */
    public void minToMax(float offset) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line.getLayoutParams();
        // Example: screenWidth 1080, currentIndex 0 and offset 0.25 give 0.25 * 360 + 0 = 90. With
        // currentIndex 1 and offset 0.5 the result is 180 + 360 = 540.
        lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
        line.setLayoutParams(lp);
    }

    /**
     * 向左滑动时移动tabline
     *
     * @param offset 滑动偏移比例
     */
    public void maxToMin(int current, float offset) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line.getLayoutParams();
        // Example: screenWidth 1080, current 1 and offset 0.75 give -(0.25) * 360 + 360 = 270.
        // Offset 1 keeps the underline at 360, under tab 1, and offset 0 moves it to 0.
        lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3) + (screenWidth / 3) * current);
        line.setLayoutParams(lp);
    }

    /**
     * 恢复tabline的默认颜色
     */
    private void resetTextView() {
        dynamic.setTextColor(getResources().getColor(R.color.main_color));
        fans.setTextColor(getResources().getColor(R.color.main_color));
        message.setTextColor(getResources().getColor(R.color.main_color));
    }

    /**
     * 头标点击监听
     * */
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Page index this header jumps to, fixed when the listener is built.
         */
        private int index = 0;

        public MyOnClickListener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {
            // When this changes the page, ViewPager calls onPageSelected, which recolours the
            // headers and updates currentIndex.
            mPager.setCurrentItem(index);
        }
    }

}
