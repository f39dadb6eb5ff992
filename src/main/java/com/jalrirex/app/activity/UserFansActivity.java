/*
 * Shows a pull-to-refresh list of fans, fetched in pages of ten from one of two endpoints:
 * getPeopleFans when a member_id extra is present and getMemberFans otherwise. initData loads page
 * 1. showData builds the refresh listener, adapter and row clicks on its first call, and on later
 * calls only pushes the list to the adapter. The field number holds the next page to ask for and
 * followsInfos holds the rows loaded so far. The initial load and the refresh and load-more
 * callbacks all share these two fields. Tapping a row fetches that person's record and opens
 * PeopleActivity with it.
 */
package com.jalrirex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.jalrirex.app.R;
import com.jalrirex.app.adapter.FriendsAdapter;
import com.jalrirex.app.bean.FollowsInfo;
import com.jalrirex.app.bean.FollowsInfoBean;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.refresh.PullToRefreshLayout;
import com.jalrirex.app.refresh.PullableListView;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.view.CustomTextView;

import java.util.ArrayList;

public class UserFansActivity extends BaseActivity {

    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.title)
    private CustomTextView title;
    @id(R.id.listView)
    private PullableListView listView;

    private FriendsAdapter friendsAdapter;
    private ArrayList<FollowsInfo> followsInfos;
    /**
     * Next page to request. It is set to 2 by every successful first-page load and raised by one
     * on each successful load-more, so a failed load-more asks for the same page again.
     */
    private int number = 1;

    private String fansNum;
    private String member_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_fans);

        Intent intent = getIntent();
        member_id = intent.getStringExtra("member_id");
        fansNum = intent.getStringExtra("fansNum");
        loadView();
        initEvent();
        initData();
    }

    /**
     * 设置监听事件
     */
    private void initEvent() {
        // fansNum is used as passed; if the extra is missing, string concatenation prints "null".
        title.setText("我的粉丝(" + fansNum + ")");
        back.setOnClickListener(this);
    }

    private void initData() {
        // An empty list is set first; each successful first-page load replaces it with the
        // response's items.
        followsInfos = new ArrayList<>();
        if (member_id != null) {
            // The people endpoint takes page and size as strings and the member endpoint takes
            // them as ints; both ask for page 1 with 10 rows. Only success is handled here, so if
            // this first load fails, showData is never called and no adapter or refresh listener
            // is set up.
            Requester.getPeopleFans(member_id, "1", "10", new HttpCallBack<FollowsInfoBean>() {
                @Override
                public void onSucceed(FollowsInfoBean data) {
                    number = 2;
                    followsInfos = data.getItems();
                    showData();
                }
            });
        } else {
            Requester.getMemberFans(1, 10, new HttpCallBack<FollowsInfoBean>() {
                @Override
                public void onSucceed(FollowsInfoBean data) {
                    number = 2;
                    followsInfos = data.getItems();
                    showData();
                }
            });
        }
    }

    private void showData() {
        // The first successful load builds everything below once; later calls only hand the
        // current list to the existing adapter.
        if (friendsAdapter == null) {
            PullToRefreshLayout ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
            ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                    // followsInfos is emptied before page 1 is fetched again. If the reload fails,
                    // the list stays empty and the next load-more reports 2 without fetching.
                    followsInfos.clear();
                    friendsAdapter.notifyDataSetChanged();
                    if (member_id != null) {
                        Requester.getPeopleFans(member_id, "1", "10", new HttpCallBack<FollowsInfoBean>() {
                            @Override
                            public void onSucceed(FollowsInfoBean data) {
                                // A successful refresh restarts paging, so the next load-more asks
                                // for page 2. Success passes 0 to refreshFinish, and both error
                                // paths pass 1.
                                number = 2;
                                followsInfos = data.getItems();
                                friendsAdapter.onDateChange(followsInfos);
                                pullToRefreshLayout.refreshFinish(0);
                            }

                            @Override
                            protected void onNetError() {
                                super.onNetError();
                                pullToRefreshLayout.refreshFinish(1);
                            }

                            @Override
                            protected void onServerError(FollowsInfoBean data) {
                                super.onServerError(data);
                                pullToRefreshLayout.refreshFinish(1);
                            }
                        });
                    } else {
                        Requester.getMemberFans(1, 10, new HttpCallBack<FollowsInfoBean>() {
                            @Override
                            public void onSucceed(FollowsInfoBean data) {
                                number = 2;
                                followsInfos = data.getItems();
                                friendsAdapter.onDateChange(followsInfos);
                                pullToRefreshLayout.refreshFinish(0);
                            }

                            @Override
                            protected void onNetError() {
                                super.onNetError();
                                pullToRefreshLayout.refreshFinish(1);
                            }

                            @Override
                            protected void onServerError(FollowsInfoBean data) {
                                super.onServerError(data);
                                pullToRefreshLayout.refreshFinish(1);
                            }
                        });
                    }
                }

                @Override
                public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                    // Load-more is refused with code 2 while nothing is loaded, for example after
                    // a failed refresh has emptied the list.
                    if (followsInfos.size() > 0) {
                        if (member_id != null) {
                            Requester.getPeopleFans(member_id, String.valueOf(number), "10", new HttpCallBack<FollowsInfoBean>() {
                                @Override
                                public void onSucceed(FollowsInfoBean data) {
                                    // Example: after the first page, number is 2, so this request
                                    // asks for page 2. Once it succeeds, number becomes 3 and the
                                    // returned rows are added to the end of followsInfos before
                                    // the adapter is updated.
                                    number++;
                                    for (FollowsInfo followsInfo : data.getItems()) {
                                        followsInfos.add(followsInfo);
                                    }
                                    friendsAdapter.onDateChange(followsInfos);
                                    pullToRefreshLayout.loadmoreFinish(0);
                                }

                                @Override
                                protected void onNetError() {
                                    super.onNetError();
                                    pullToRefreshLayout.loadmoreFinish(1);
                                }

                                @Override
                                protected void onServerError(FollowsInfoBean data) {
                                    super.onServerError(data);
                                    pullToRefreshLayout.loadmoreFinish(1);
                                }
                            });
                        } else {
                            Requester.getMemberFans(number, 10, new HttpCallBack<FollowsInfoBean>() {
                                @Override
                                public void onSucceed(FollowsInfoBean data) {
                                    number++;
                                    for (FollowsInfo followsInfo : data.getItems()) {
                                        followsInfos.add(followsInfo);
                                    }
                                    friendsAdapter.onDateChange(followsInfos);
                                    pullToRefreshLayout.loadmoreFinish(0);
                                }

                                @Override
                                protected void onNetError() {
                                    super.onNetError();
                                    pullToRefreshLayout.loadmoreFinish(1);
                                }

                                // Unlike the people branch, a server error here skips the base
                                // handling and passes 2 instead of 1.
                                @Override
                                protected void onServerError(FollowsInfoBean data) {
                                    pullToRefreshLayout.loadmoreFinish(2);
                                }
                            });
                        }
                    } else {
                        pullToRefreshLayout.loadmoreFinish(2);
                    }
                }
            });
            friendsAdapter = new FriendsAdapter(UserFansActivity.this, followsInfos, member_id);
            listView.setAdapter(friendsAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The row position indexes followsInfos directly. The click first fetches that
                    // person's record by id and opens PeopleActivity only if the request succeeds,
                    // passing the record as the "member" extra.
                    Requester.peopleShow(followsInfos.get(i).getId(), new HttpCallBack<UserInfo>() {
                        @Override
                        public void onSucceed(UserInfo data) {
                            Intent intent = new Intent(UserFansActivity.this, PeopleActivity.class);
                            intent.putExtra("member", data);
                            startActivity(intent);
                        }
                    });
                }
            });
        } else {
            friendsAdapter.onDateChange(followsInfos);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
