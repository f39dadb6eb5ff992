/*
 * Main screen with three tabs, topic, search and user, each driven by a radio button mapped to a
 * setSelect index. Each tab fragment is created on its first selection and added into
 * R.id.FrameLayout. Later switches only hide and show the fragments, so a fragment is added once
 * and keeps its views. onCreate starts an Umeng update check and opens the topic tab. Pressing
 * back twice within two seconds closes the activity.
 */
package com.jalrirex.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.umeng.update.UmengUpdateAgent;
import com.jalrirex.app.R;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.fragment.SearchFragment;
import com.jalrirex.app.fragment.TopicFragment;
import com.jalrirex.app.fragment.UserFragment;

/**
 * 程序主界面
 *
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public MainActivity() {
    }

    @id(R.id.topic)
    private RadioButton topic_btn;
    @id(R.id.main_serach)
    private RadioButton search_btn;
    @id(R.id.user)
    private RadioButton user_btn;

    /**
     * Null until its tab is first chosen; a non-null value means the fragment is already in the
     * container.
     */
    private Fragment topicFragment;

    private Fragment userFragment;

    private Fragment searchFragment;

    /**
     * Starts at 0, so the first back press is always far more than two seconds after it.
     */
    private long lastBackPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        loadView();

        checkUpdate();

        initEvent();

        // Opens on the topic tab, index 0.
        setSelect(0);
    }

    /**
     * 不保存状态
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private void initEvent() {
        topic_btn.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        user_btn.setOnClickListener(this);

    }

    private void setSelect(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hides every fragment that exists first, so only the one added or shown below ends up
        // visible.
        hideFragment(transaction);
        switch (position) {
            case 0:

                // Added only on first selection; on later selections the same instance is shown,
                // never added twice.
                if (null == topicFragment) {
                    topicFragment = new TopicFragment();
                    transaction.add(R.id.FrameLayout, topicFragment);
                } else {
                    transaction.show(topicFragment);
                }
                break;

            case 1:

                if (null == searchFragment) {
                    searchFragment = new SearchFragment();
                    transaction.add(R.id.FrameLayout, searchFragment);
                } else {
                    transaction.show(searchFragment);
                }

                break;

            case 2:

                if (null == userFragment) {
                    userFragment = new UserFragment();
                    transaction.add(R.id.FrameLayout, userFragment);
                } else {
                    transaction.show(userFragment);
                }

                break;

            // Any other index commits a transaction that only hides all tabs.
            default:
                break;
        }
        transaction.commit();
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (null != topicFragment) {
            transaction.hide(topicFragment);
        }

        if (null != searchFragment) {
            transaction.hide(searchFragment);
        }

        if (null != userFragment) {
            transaction.hide(userFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic:
                setSelect(0);

                break;

            case R.id.main_serach:
                setSelect(1);

                break;

            case R.id.user:
                setSelect(2);

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at time 10000 stores that time and shows the toast. A second press at
        // 11500 is 1500 ms later, under 2000, so the activity finishes. A press at 12500 instead
        // shows the toast again and resets the time.
        if (System.currentTimeMillis() - lastBackPressed < 2000)
            finish();
        else {
            lastBackPressed = System.currentTimeMillis();
            showToast("再次点击退出应用");
        }
    }

    /**
     * 检查更新,非wifi网络下也检查
     */

    private void checkUpdate() {
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
    }
}
