/*
 * Shows the friends' activity feed as a paged pull-to-refresh list and opens the matching detail
 * screen when an entry is tapped. onCreateView inflates the layout and calls initData, which asks
 * Requester for page 1 of 10 entries; its success callback stores the items and calls showData.
 * showData wires the refresh layout, adapter and click listener, and the refresh and load-more
 * callbacks it installs keep changing dynamicInfos and number, the state they share with initData.
 */
package com.jalrirex.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalrirex.app.R;
import com.jalrirex.app.activity.ArticleDetailsActivity;
import com.jalrirex.app.activity.FolderShowActivity;
import com.jalrirex.app.activity.PeopleActivity;
import com.jalrirex.app.activity.TopicDetailsActivity;
import com.jalrirex.app.adapter.DynamicAdapter;
import com.jalrirex.app.bean.DynamicInfo;
import com.jalrirex.app.bean.DynamicInfoBean;
import com.jalrirex.app.bean.FloderBean;
import com.jalrirex.app.bean.TopicInfo;
import com.jalrirex.app.bean.UserWorksInfo;
import com.jalrirex.app.common.BaseFragment;
import com.jalrirex.app.refresh.PullToRefreshLayout;
import com.jalrirex.app.refresh.PullableListView;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.util.ToastUtil;

import java.util.ArrayList;

public class DynamicFragment extends BaseFragment {
    private View root;
    /**
     * Bound by the annotation to R.id.listView; it is first read in showData, which only runs
     * after loadView(root) in onCreateView.
     */
    @BaseFragment.id(R.id.listView)
    private PullableListView listView;
    /**
     * Created on the first showData call, the same call that installs the refresh, load-more and
     * click listeners that use it.
     */
    private DynamicAdapter dynamicAdapter;

    /**
     * Rows behind the adapter: replaced by page 1 and by each refresh, appended to by load-more,
     * and handed to onDateChange after each change so the adapter shows the current list.
     */
    private ArrayList<DynamicInfo> dynamicInfos;
    /**
     * Next page to ask for on load-more: set to 2 once page 1 arrives, then raised by one per
     * successful load-more, so loading page 2 leaves it at 3.
     */
    private int number;

    public DynamicFragment() {
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        root = inflater.inflate(R.layout.fragment_dynamic, container, false);
        // Runs before initData, whose success path reaches listView and root through showData.
        loadView(root);
        initData();

        return root;
    }

    private void initData() {
        // Starts empty so the field holds a list before page 1 arrives; onSucceed then replaces
        // it.
        dynamicInfos = new ArrayList<>();
        // Page 1, 10 items per page. The error overrides only call super, so on failure showData
        // is not called and no listeners are wired.
        Requester.getFriendsDynamic(1, 10, new HttpCallBack<DynamicInfoBean>() {
            @Override
            protected void onNetError() {
                super.onNetError();
            }

            @Override
            protected void onServerError(DynamicInfoBean data) {
                super.onServerError(data);
            }

            @Override
            public void onSucceed(DynamicInfoBean data) {
                // Page 1 is loaded, so the next load-more asks for page 2.
                number = 2;
                dynamicInfos = data.getItems();
                showData();
            }
        });
    }

    /**
     * The first call for each view wires the refresh listener, adapter and click listener. Every
     * later call only hands the current list to the adapter.
     */
    private void showData() {
        // The user left before the answer came, so there is no screen to fill.
        if (getActivity() == null) return;
        if (listView.getAdapter() == null) {
            // The refresh layout is looked up from root here, not bound by annotation.
            final PullToRefreshLayout ptrl = (PullToRefreshLayout) root.findViewById(R.id.refresh_view);
            ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                    // The list is emptied in place and the adapter told at once, so old rows
                    // disappear while page 1 reloads.
                    dynamicInfos.clear();
                    dynamicAdapter.notifyDataSetChanged();
                    // Same first page of 10 as initData.
                    Requester.getFriendsDynamic(1, 10, new HttpCallBack<DynamicInfoBean>() {
                        @Override
                        public void onSucceed(DynamicInfoBean data) {
                            // Reset so load-more after a refresh starts again at page 2.
                            number = 2;
                            dynamicInfos = data.getItems();
                            dynamicAdapter.onDateChange(dynamicInfos);
                            // 0 on success; both failure paths below report 1.
                            pullToRefreshLayout.refreshFinish(0);
                        }

                        @Override
                        protected void onNetError() {
                            super.onNetError();
                            pullToRefreshLayout.refreshFinish(1);
                        }

                        @Override
                        protected void onServerError(DynamicInfoBean data) {
                            super.onServerError(data);
                            pullToRefreshLayout.refreshFinish(1);
                        }
                    });
                }

                @Override
                public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                    // With no rows loaded there is no page to follow, so no request is made and
                    // the layout gets code 2 at once, the same code a server error gives below.
                    if (dynamicInfos.size() > 0) {
                        Requester.getFriendsDynamic(number, 10, new HttpCallBack<DynamicInfoBean>() {
                            @Override
                            public void onSucceed(DynamicInfoBean data) {
                                // The page just loaded was number, so the next request asks for
                                // number + 1.
                                number++;
                                // New items go after the existing ones, so rows already shown keep
                                // their positions and the list grows by up to 10.
                                for (DynamicInfo dynamicInfo : data.getItems()) {
                                    dynamicInfos.add(dynamicInfo);
                                }
                                dynamicAdapter.onDateChange(dynamicInfos);
                                pullToRefreshLayout.loadmoreFinish(0);
                            }

                            @Override
                            protected void onNetError() {
                                super.onNetError();
                                pullToRefreshLayout.loadmoreFinish(1);
                            }

                            @Override
                            protected void onServerError(DynamicInfoBean data) {
                                pullToRefreshLayout.loadmoreFinish(2);
                            }
                        });
                    } else {
                        pullToRefreshLayout.loadmoreFinish(2);
                    }
                }
            });
            // The adapter starts on the current list; later changes reach it through onDateChange.
            dynamicAdapter = new DynamicAdapter(getActivity(), dynamicInfos);
            listView.setAdapter(dynamicAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The description text picks the target screen; a text that matches none of
                    // the four cases does nothing.
                    switch (dynamicInfos.get(i).getDescriptions()) {
                        // Liked one folder: a FloderBean holding only the folder's id and name is
                        // built and passed as floderInfo.
                        case "喜欢了1个文件夹":
                            if (dynamicInfos.get(i).getFolder() == null) {
                                ToastUtil.showShortToast("您选择的内容不存在");
                            } else {
                                FloderBean floderBean = new FloderBean();
                                floderBean.setId(dynamicInfos.get(i).getFolder().getId());
                                floderBean.setName(dynamicInfos.get(i).getFolder().getName());
                                Intent intent = new Intent(getActivity(), FolderShowActivity.class);
                                intent.putExtra("floderInfo", floderBean);
                                getActivity().startActivity(intent);
                            }
                            break;
                        // Followed one person: the followed member object goes to PeopleActivity
                        // as member.
                        case "关注了1人":
                            if (dynamicInfos.get(i).getFollow() == null) {
                                ToastUtil.showShortToast("您选择的内容不存在");
                            } else {
                                Intent intent = new Intent(getActivity(), PeopleActivity.class);
                                intent.putExtra("member", dynamicInfos.get(i).getFollow());
                                getActivity().startActivity(intent);
                            }
                            break;
                        // Liked one article: the full article is fetched by id first, and the
                        // screen opens only if that request succeeds.
                        case "喜欢了1篇文章":
                            if (dynamicInfos.get(i).getArticle() == null) {
                                ToastUtil.showShortToast("您选择的内容不存在");
                            } else {
                                Requester.getArticleDetails(dynamicInfos.get(i).getArticle().getId(), new HttpCallBack<TopicInfo>() {
                                    @Override
                                    public void onSucceed(TopicInfo data) {
                                        // The user left before the details came.
                                        if (getActivity() == null) return;
                                        Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
                                        intent.putExtra("article", data);
                                        getActivity().startActivity(intent);
                                    }
                                });
                            }
                            break;
                        // Liked one picture: a UserWorksInfo is assembled from the post's fields,
                        // with the member taken from the feed entry rather than from the post.
                        case "喜欢了1张图片":
                            if (dynamicInfos.get(i).getPost() == null) {
                                ToastUtil.showShortToast("您选择的内容不存在");
                            } else {
                                UserWorksInfo userWorksInfo = new UserWorksInfo();
                                userWorksInfo.setImages(dynamicInfos.get(i).getPost().getImages());
                                userWorksInfo.setTitle(dynamicInfos.get(i).getPost().getTitle());
                                userWorksInfo.setMember(dynamicInfos.get(i).getMember());
                                userWorksInfo.setContent(dynamicInfos.get(i).getPost().getContent());
                                userWorksInfo.setUrl(dynamicInfos.get(i).getPost().getUrl());
                                userWorksInfo.setId(dynamicInfos.get(i).getPost().getId());
                                userWorksInfo.setComments(dynamicInfos.get(i).getPost().getComments());
                                Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
                                intent.putExtra("userWorksInfo", userWorksInfo);
                                getActivity().startActivity(intent);
                            }
                            break;
                    }
                }
            });
        } else {
            // Listeners are already in place, so only the adapter's data is replaced.
            dynamicAdapter.onDateChange(dynamicInfos);
        }
    }
}
