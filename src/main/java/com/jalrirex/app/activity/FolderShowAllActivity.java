/*
 * Shows a paged grid of folders, either those of the member whose id arrives in the intent or,
 * when that id is the string "false", the general folder list. initData fetches page 1 with ten
 * items, and showData builds the adapter, the pull-to-refresh listener and the item click handler
 * on the first successful reply. After that it only hands the adapter a new list. All paths share
 * floderBeans and the page counter number. Pull-down reloads page 1, pull-up appends the page that
 * number points to, and onResume reloads after an edit.
 */
package com.jalrirex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.jalrirex.app.R;
import com.jalrirex.app.adapter.FolderShowAllAdapter;
import com.jalrirex.app.bean.FloderBean;
import com.jalrirex.app.bean.FloderListBean;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.refresh.PullToRefreshLayout;
import com.jalrirex.app.refresh.PullableGridView;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;

import java.util.ArrayList;
import java.util.List;

public class FolderShowAllActivity extends BaseActivity {

    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.gridView)
    private PullableGridView gridView;

    /**
     * Created once, on the first successful reply; null until then, which is how showData tells a
     * first load from a later one.
     */
    private FolderShowAllAdapter folderShowAdapter;
    /**
     * The list the adapter and item clicks index into; success callbacks on a full load replace
     * the reference, and load-more appends to it in place.
     */
    private ArrayList<FloderBean> floderBeans;

    /**
     * * 分页
     */
    private int number = 1;
    /**
     * Either a member id or the literal "false", which selects the general list instead of one
     * member's folders.
     */
    private String member_id;
    /**
     * activity数据传递
     */
    private Bundle bundle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_show_all);
        // Read before initData runs, because every request branches on this value.
        member_id = getIntent().getStringExtra("member_id");
        loadView();
        initEvent();
        initData();
    }

    private void initEvent() {
        back.setOnClickListener(this);
    }


    /**
     * Starts a page-1 load; run from onCreate and again from onResume after an edit.
     */
    private void initData() {

        // The list is non-null even before the first reply. The grid gets no adapter until a
        // request succeeds; on a reload it shows the new list, empty until the reply.
        floderBeans = new ArrayList<FloderBean>();
        if (folderShowAdapter != null) {
            folderShowAdapter.onDateChange(floderBeans);
        }
        // Written with the constant first, so a missing extra (null) falls to the member branch
        // rather than throwing here.
        if (!"false".equals(member_id)) {
            Requester.getPeopleFolderList(member_id, "1", "10", new HttpCallBack<FloderListBean>() {
                @Override
                public void onSucceed(FloderListBean data) {
                    // Page 1 is now shown, so the next load-more asks for page 2.
                    number=2;
                    // Replaces the list reference; showData then hands this new list to the
                    // adapter or builds the adapter around it.
                    floderBeans = data.getItems();
                    showData();
                }

            });
        } else {
            Requester.floderList("1", "10", new HttpCallBack<FloderListBean>() {

                @Override
                protected void onNetError() {
                    super.onNetError();

                }

                @Override
                protected void onServerError(FloderListBean data) {
                    super.onServerError(data);
                }

                @Override
                public void onSucceed(FloderListBean data) {
                    number=2;
                    floderBeans = data.getItems();
                    showData();
                }
            });
        }

    }

    /**
     * Builds the grid wiring once; later calls only push the current floderBeans into the existing
     * adapter.
     */
    private void showData() {
        if (folderShowAdapter == null) {
            // The listener is attached only now, so pull gestures before the first successful
            // reply trigger no requests.
            final PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
            ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                    // Empties the shown list at once, so the grid is blank until the reply; if the
                    // reply fails, the list stays empty.
                    floderBeans.clear();
                    folderShowAdapter.notifyDataSetChanged();
                    if (!member_id.equals("false")) {
                        Requester.getPeopleFolderList(member_id, "1", "10", new HttpCallBack<FloderListBean>() {
                            @Override
                            public void onSucceed(FloderListBean data) {
                                number=2;
                                floderBeans = data.getItems();
                                // The adapter is given the new list object, because floderBeans
                                // now points to a different list than the one just cleared.
                                folderShowAdapter.onDateChange(floderBeans);
                                // 0 is passed after success and 1 after a network or server error.
                                pullToRefreshLayout.refreshFinish(0);
                            }

                            @Override
                            protected void onNetError() {
                                super.onNetError();
                                pullToRefreshLayout.refreshFinish(1);
                            }

                            @Override
                            protected void onServerError(FloderListBean data) {
                                super.onServerError(data);
                                pullToRefreshLayout.refreshFinish(1);
                            }
                        });
                    } else {
                        Requester.floderList("1", "10", new HttpCallBack<FloderListBean>() {

                            @Override
                            public void onSucceed(FloderListBean data) {
                                number=2;
                                floderBeans = data.getItems();
                                folderShowAdapter.onDateChange(floderBeans);
                                pullToRefreshLayout.refreshFinish(0);
                            }

                            @Override
                            protected void onNetError() {
                                super.onNetError();
                                pullToRefreshLayout.refreshFinish(1);
                            }

                            @Override
                            protected void onServerError(FloderListBean data) {
                                super.onServerError(data);
                                pullToRefreshLayout.refreshFinish(1);
                            }
                        });
                    }
                }

                @Override
                public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                    // An empty list, as after a failed refresh, ends the load at once with 2 and
                    // sends no request.
                    if (floderBeans.size() > 0) {
                        if (!member_id.equals("false")) {
                            // Example: after page 1, number is 2, so "2" and "10" are sent; on
                            // success number becomes 3 and the next pull asks for page 3.
                            Requester.getPeopleFolderList(member_id, number + "", "10", new HttpCallBack<FloderListBean>() {
                                @Override
                                public void onSucceed(FloderListBean data) {
                                    // Raised only on success, so a failed page is asked for again
                                    // on the next pull.
                                    number++;
                                    List<FloderBean> newList = data.getItems();
                                    for (FloderBean floderBean : newList) {
                                        floderBeans.add(floderBean);
                                    }
                                    folderShowAdapter.onDateChange(floderBeans);
                                    pullToRefreshLayout.loadmoreFinish(0);
                                }

                                @Override
                                protected void onNetError() {
                                    super.onNetError();
                                    pullToRefreshLayout.loadmoreFinish(1);
                                }

                                @Override
                                protected void onServerError(FloderListBean data) {

                                    // Unlike the other error handlers, this one skips the
                                    // superclass call and ends the load with 2.
                                    pullToRefreshLayout.loadmoreFinish(2);
                                }
                            });
                        } else {
                            Requester.floderList(number + "", "10", new HttpCallBack<FloderListBean>() {

                                @Override
                                public void onSucceed(FloderListBean data) {
                                    number++;
                                    List<FloderBean> newList = data.getItems();
                                    for (FloderBean floderBean : newList) {
                                        floderBeans.add(floderBean);
                                    }
                                    folderShowAdapter.onDateChange(floderBeans);
                                    pullToRefreshLayout.loadmoreFinish(0);
                                }

                                @Override
                                protected void onNetError() {
                                    super.onNetError();
                                    pullToRefreshLayout.loadmoreFinish(1);
                                }

                                @Override
                                protected void onServerError(FloderListBean data) {

                                    pullToRefreshLayout.loadmoreFinish(2);
                                }
                            });
                        }

                    } else
                        pullToRefreshLayout.loadmoreFinish(2);
                }
            });
            // Passes member_id along with the list, so the adapter can tell which of the two lists
            // it shows.
            folderShowAdapter = new FolderShowAllAdapter(this, floderBeans, member_id);
            gridView.setAdapter(folderShowAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(FolderShowAllActivity.this, FolderShowActivity.class);
                    // The grid position indexes floderBeans directly; the bean goes in as an
                    // intent extra, so FloderBean is serialisable or parcelable.
                    intent.putExtra("floderInfo", floderBeans.get(i));
                    startActivity(intent);
                }
            });
        } else {
            folderShowAdapter.onDateChange(floderBeans);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the back arrow is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A static flag set elsewhere and cleared here after the reload, so each edit causes one
        // reload.
        if (EditFolderActivity.isEdit) {
            initData();
            EditFolderActivity.isEdit = false;
        }

    }
}
