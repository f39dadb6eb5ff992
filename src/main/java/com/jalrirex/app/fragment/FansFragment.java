/*
 * Lists notices about someone following the user or liking the user's folders, articles or
 * pictures, paged with pull-to-refresh, and opens the matching screen when one is tapped. initData
 * loads page 1, gathers the ids of unread notices into likemeIds, sends them with
 * noticeLikemeReads and calls showData. showData wires refresh, load-more and item clicks, whose
 * callbacks share fansInfos, number and likemeIds with initData. onPause sends the gathered ids
 * again each time the fragment pauses.
 */
package com.jalrirex.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.jalrirex.app.R;
import com.jalrirex.app.activity.ArticleDetailsActivity;
import com.jalrirex.app.activity.FolderShowActivity;
import com.jalrirex.app.activity.PeopleActivity;
import com.jalrirex.app.activity.TopicDetailsActivity;
import com.jalrirex.app.adapter.FansAdapter;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.FansInfo;
import com.jalrirex.app.bean.FansInfoBean;
import com.jalrirex.app.bean.TopicInfo;
import com.jalrirex.app.bean.UserWorksInfo;
import com.jalrirex.app.common.BaseFragment;
import com.jalrirex.app.refresh.PullToRefreshLayout;
import com.jalrirex.app.refresh.PullableListView;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.util.ToastUtil;

import java.util.ArrayList;

public class FansFragment extends BaseFragment {

    /**
     * Created on the first showData call, the same call that installs the listeners that use it.
     */
    private FansAdapter fansAdapter;
    private View root;
    @BaseFragment.id(R.id.listView)
    private PullableListView listView;
    /**
     * Rows behind the adapter: replaced by page 1 and by each refresh, appended to by load-more,
     * and passed to onDateChange after each change.
     */
    private ArrayList<FansInfo> fansInfos;
    /**
     * Next page for load-more: 2 after page 1 or a refresh, plus one after each successful
     * load-more, so loading page 2 leaves it at 3.
     */
    private int number;
    /**
     * Ids of notices whose is_read is "0". They are filled from the first page, from a refresh
     * and from every load-more page.
     */
    private ArrayList<String> likemeIds;

    public FansFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        root = inflater.inflate(R.layout.fragment_fans, container, false);
        // Runs before initData, whose success path reaches listView and root through showData.
        loadView(root);
        initData();

        return root;
    }

    private void initData() {
        fansInfos = new ArrayList<>();
        // A fresh list for each created view; onPause reads it, and onPause only comes after
        // onCreateView has run.
        likemeIds = new ArrayList<>();
        // Page 1 of 10. Only onSucceed is overridden, so on failure showData is not called and no
        // listeners are wired.
        Requester.getNoticeLikemes(1, 10, new HttpCallBack<FansInfoBean>() {

            @Override
            public void onSucceed(FansInfoBean data) {
                number = 2;
                fansInfos = data.getItems();
                // Example: items whose is_read values are "0", "1", "0" add the first and third
                // ids.
                for (int i = 0; i < fansInfos.size(); i++) {
                    if ("0".equals(fansInfos.get(i).getIs_read())) {
                        likemeIds.add(fansInfos.get(i).getId());
                    }
                }

                // Sent at once; the empty onSucceed ignores the result, and showData runs without
                // waiting for it.
                Requester.noticeLikemeReads(likemeIds, new HttpCallBack<BaseBean>() {
                    @Override
                    public void onSucceed(BaseBean data) {

                    }
                });
                showData();
            }
        });
    }

    /**
     * Reached only from initData's success; the refresh and load-more callbacks it installs keep
     * the list current afterwards.
     */
    private void showData() {
        // The user left before the answer came, so there is no screen to fill.
        if (getActivity() == null) return;
        // Wired once for each view; later calls only hand the current list to the adapter.
        if (listView.getAdapter() == null) {
            // The refresh layout is looked up from root here, not bound by annotation.
            final PullToRefreshLayout ptrl = (PullToRefreshLayout) root.findViewById(R.id.refresh_view);
            ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                    // Emptied in place and the adapter told at once, so old rows disappear while
                    // page 1 reloads.
                    fansInfos.clear();
                    fansAdapter.notifyDataSetChanged();
                    // Same first page of 10 as initData.
                    Requester.getNoticeLikemes(1, 10, new HttpCallBack<FansInfoBean>() {
                        @Override
                        public void onSucceed(FansInfoBean data) {
                            number = 2;
                            // The list is replaced, so the adapter gets the new reference. Unread
                            // ids on this page are gathered as on load-more.
                            fansInfos = data.getItems();
                            for (FansInfo fansInfo : fansInfos) {
                                if ("0".equals(fansInfo.getIs_read())) {
                                    likemeIds.add(fansInfo.getId());
                                }
                            }
                            fansAdapter.onDateChange(fansInfos);
                            // 0 on success; both failure paths below report 1.
                            pullToRefreshLayout.refreshFinish(0);
                        }

                        @Override
                        protected void onNetError() {
                            super.onNetError();
                            pullToRefreshLayout.refreshFinish(1);
                        }

                        @Override
                        protected void onServerError(FansInfoBean data) {
                            super.onServerError(data);
                            pullToRefreshLayout.refreshFinish(1);
                        }
                    });
                }

                @Override
                public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                    // With no rows loaded there is no page to follow, so no request is made and
                    // the layout gets code 2 at once.
                    if (fansInfos.size() > 0) {
                        Requester.getNoticeLikemes(number, 10, new HttpCallBack<FansInfoBean>() {
                            @Override
                            public void onSucceed(FansInfoBean data) {
                                // The page just loaded was number, so the next request asks for
                                // number + 1.
                                number ++;
                                // Each new notice is appended after the shown rows and, if unread,
                                // its id is queued for the next noticeLikemeReads call in onPause.
                                for (FansInfo fansInfo : data.getItems()) {
                                    fansInfos.add(fansInfo);
                                    if ("0".equals(fansInfo.getIs_read())) {
                                        likemeIds.add(fansInfo.getId());
                                    }
                                }
                                fansAdapter.onDateChange(fansInfos);
                                pullToRefreshLayout.loadmoreFinish(0);
                            }

                            @Override
                            protected void onNetError() {
                                super.onNetError();
                                pullToRefreshLayout.loadmoreFinish(1);
                            }

                            @Override
                            protected void onServerError(FansInfoBean data) {
                                // Here a server error reports 2, where refresh reports 1.
                                pullToRefreshLayout.loadmoreFinish(2);
                            }
                        });
                    } else {
                        pullToRefreshLayout.loadmoreFinish(2);
                    }
                }
            });
            // The adapter starts on the current list; later changes reach it through onDateChange.
            fansAdapter = new FansAdapter(getActivity(), fansInfos);
            listView.setAdapter(fansAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The description text tells which kind of notice was clicked
                    switch (fansInfos.get(i).getDescriptions()) {
                        // Followed you: the row's button view is hidden, then PeopleActivity opens
                        // with the follower as member.
                        case "关注了你":
                            if (fansInfos.get(i).getMember() == null) {
                                ToastUtil.showShortToast("您选择的内容不存在");
                            } else {
                                // The clicked row's button view is hidden before navigating. The
                                // cast type must match that row's layout: ImageView.
                                ImageView button = (ImageView) view.findViewById(R.id.button);
                                button.setVisibility(View.GONE);
                                Intent intent = new Intent(getActivity(), PeopleActivity.class);
                                intent.putExtra("member", fansInfos.get(i).getMember());
                                getActivity().startActivity(intent);
                            }
                            break;
                        // Liked your folder: the notice's is_read goes along as message and its
                        // folder object itself as floderInfo, where the feed screen builds a new
                        // FloderBean instead.
                        case "喜欢了你的文件夹":
                            if (fansInfos.get(i).getFolder() == null) {
                                ToastUtil.showShortToast("您选择的内容不存在");
                            } else {
                                ImageView button = (ImageView) view.findViewById(R.id.button);
                                button.setVisibility(View.GONE);
                                Intent intent = new Intent(getActivity(), FolderShowActivity.class);
                                intent.putExtra("message", fansInfos.get(i).getIs_read());
                                intent.putExtra("floderInfo", fansInfos.get(i).getFolder());
                                getActivity().startActivity(intent);
                            }
                            break;
                        // Liked your article: the button is hidden at once, but the screen opens
                        // only after the details fetch by id succeeds.
                        case "喜欢了你的文章":
                            if (fansInfos.get(i).getArticle() == null) {
                                ToastUtil.showShortToast("您选择的内容不存在");
                            } else {
                                ImageView button = (ImageView) view.findViewById(R.id.button);
                                button.setVisibility(View.GONE);
                                Requester.getArticleDetails(fansInfos.get(i).getArticle().getId(), new HttpCallBack<TopicInfo>() {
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
                        // Liked your picture: a UserWorksInfo is assembled from the post's fields,
                        // with the member taken from the notice rather than from the post.
                        case "喜欢了你的图片":
                            if (fansInfos.get(i).getPost()==null){
                                ToastUtil.showShortToast("您选择的内容不存在");
                            }else {
                                ImageView button = (ImageView) view.findViewById(R.id.button);
                                button.setVisibility(View.GONE);
                                UserWorksInfo userWorksInfo = new UserWorksInfo();
                                userWorksInfo.setImages(fansInfos.get(i).getPost().getImages());
                                userWorksInfo.setTitle(fansInfos.get(i).getPost().getTitle());
                                userWorksInfo.setMember(fansInfos.get(i).getMember());
                                userWorksInfo.setContent(fansInfos.get(i).getPost().getContent());
                                userWorksInfo.setUrl(fansInfos.get(i).getPost().getUrl());
                                userWorksInfo.setId(fansInfos.get(i).getPost().getId());
                                userWorksInfo.setComments(fansInfos.get(i).getPost().getComments());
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
            fansAdapter.onDateChange(fansInfos);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // likemeIds is not emptied after sending, so every pause resends all ids gathered since
        // the view was created, plus any added by refresh or load-more; the result is ignored.
        Requester.noticeLikemeReads(likemeIds, new HttpCallBack<BaseBean>() {
            @Override
            public void onSucceed(BaseBean data) {

            }
        });
    }
}
