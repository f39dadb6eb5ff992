package com.jalrirex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrirex.app.R;
import com.jalrirex.app.adapter.BootFollowAdapter;
import com.jalrirex.app.adapter.effects.SwingBottomInAnimationAdapter;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.BootFollowInfo;
import com.jalrirex.app.bean.BootFollowInfoBean;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.refresh.PullableListView;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.util.ToastUtil;
import com.jalrirex.app.view.CustomTextView;

import java.util.ArrayList;

/**
 * Asks the user to pick topics to follow: onCreate adds a bold header to the list and requests the
 * options, which are shown through an adapter wrapped in a swing-in animation adapter. Tapping
 * confirm collects the ids of checked items, requires at least three, sends them, and on success
 * returns result code 1000 to the caller. The option list is replaced wholesale on each load and
 * read back when confirming.
 */
public class ChannelLikeActivity extends BaseActivity {
    @id(R.id.sure)
    public static CustomTextView sure;
    @id(R.id.listView)
    private PullableListView listView;
    private View headerView;
    /**
     * getSure reads each item's isCheck flag from this list.
     */
    private ArrayList<BootFollowInfo> bootFollowInfos = new ArrayList<BootFollowInfo>();
    private BootFollowAdapter bootFollowAdapter;
    private ArrayList<String> tags = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_like);
        loadView();

        headerView = View.inflate(this, R.layout.activity_channel_like_head, null);
        TextView tv= (TextView) headerView.findViewById(R.id.text);
        tv.getPaint().setFakeBoldText(true);
        listView.addHeaderView(headerView);

        initData();
        initEvent();

    }

    private void initEvent() {
        sure.setOnClickListener(this);

    }


    private void initData() {
        Requester.bootFollow("16", new HttpCallBack<BootFollowInfoBean>() {
            @Override
            public void onSucceed(BootFollowInfoBean data) {
                bootFollowInfos = data.getItems();
                showData();
            }
        });
    }


    private void showData() {
        // Both lists start empty, so getSure before a successful load finds nothing picked.
        tags=new ArrayList<String>();
        // The first load builds the adapters and attaches them to the list; later loads only hand
        // the new items to the existing adapter.
        if (bootFollowAdapter == null) {
            bootFollowAdapter = new BootFollowAdapter(this, bootFollowInfos);
            SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(bootFollowAdapter);
            swingBottomInAnimationAdapter.setListView(listView);
            listView.setAdapter(swingBottomInAnimationAdapter);
        } else {
            bootFollowAdapter.onDateChange(bootFollowInfos);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sure:
                getSure();
                break;
        }
    }

    private void getSure() {
        tags.clear();
        for (int i=0;i<bootFollowInfos.size();i++){
            // Only the exact string "1" counts as checked; comparing from the literal side keeps a
            // null flag from throwing.
            if ("1".equals(bootFollowInfos.get(i).getIsCheck())){
                tags.add(bootFollowInfos.get(i).getId());
            }
        }
        // With two checked items the toast appears and nothing is sent; three or more go to the
        // server in list order.
        if (tags.size()<3){
            ToastUtil.showShortToast("至少选择3个");
        }else {
            Requester.followFollows(tags, new HttpCallBack<BaseBean>() {
                @Override
                public void onSucceed(BaseBean data) {
                    Intent intent=new Intent();
                    setResult(1000,intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sure = null;
    }
}
