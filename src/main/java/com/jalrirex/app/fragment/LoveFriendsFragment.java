/*
 * Shows a paged list of followed users: those of the member whose id comes in the fragment
 * arguments, or the current user's own when no id is given. initData asks for page 1 with ten
 * items and passes every success, network error or server error to showData, which on its first
 * call wires pull-to-refresh, the adapter and the row click. Refresh reloads page 1 and resets the
 * page counter to 2, while load-more asks for the page held in number and appends it. followsInfos
 * is the list shared by the callbacks, the adapter and the click handler, and a click fetches that
 * user's profile before opening PeopleActivity.
 */
package com.jalrirex.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalrirex.app.R;
import com.jalrirex.app.activity.PeopleActivity;
import com.jalrirex.app.adapter.LoveFriendsAdapter;
import com.jalrirex.app.bean.FollowsInfo;
import com.jalrirex.app.bean.FollowsInfoBean;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.common.BaseFragment;
import com.jalrirex.app.refresh.PullToRefreshLayout;
import com.jalrirex.app.refresh.PullableListView;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;

import java.util.ArrayList;

/**
 * 爱好好友的fragment
 */
public class LoveFriendsFragment extends BaseFragment {

    /**
     * Inflated layout, kept so showData can still find the refresh view when an answer arrives
     * later.
     */
    private View root;

    @id(R.id.listView)
    private PullableListView listView;
    /**
     * Rows on screen; first load and refresh replace the list object, load-more appends to it, and
     * row clicks index into it by position.
     */
    private ArrayList<FollowsInfo> followsInfos;
    /**
     * 列表适配器
     */
    private LoveFriendsAdapter loveFriendsAdapter;

    /**
     * 被查看用户的id，为空时加载自己的关注
     */
    private String member_id;
    /**
     * Arguments read again on each resume.
     */
    private Bundle bundle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before onCreateView so initData knows which list to ask for; with no arguments set,
        // getArguments returns null and this call throws.
        member_id = getArguments().getString("member_id");
    }
    /**
     * Next page for load-more. Page 1 is always fetched first, so a successful first load or
     * refresh sets this to 2, and each appended page adds one: after pages 1 and 2 have loaded it
     * is 3.
     */
    private int number=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root=inflater.inflate(R.layout.fragment_love_friends,container,false);
        loadView(root);
        // The request is asynchronous, so the view is returned before any rows arrive.
        initData();
        return root;
    }

    private void initData() {
        // An empty list first, so a failed request still leaves showData a list to give the
        // adapter.
        followsInfos =new ArrayList<FollowsInfo>();
        if (member_id !=null) {
            Requester.getPeopleFollow(member_id, "1", "10", new HttpCallBack<FollowsInfoBean>() {
                @Override
                protected void onNetError() {
                    super.onNetError();
                    showData();
                }

                @Override
                protected void onServerError(FollowsInfoBean data) {
                    super.onServerError(data);
                    showData();
                }

                @Override
                public void onSucceed(FollowsInfoBean data) {
                    // Page 1 is in, so the next load-more asks for page 2.
                    number=2;
                    // Swaps in the response's list object; once the adapter exists, it gets the
                    // new list only through onDateChange in showData.
                    followsInfos = data.getItems();
                    showData();

                }
            });
        }else{
            // Without a member id the current user's follows are fetched; this call takes page and
            // size as numbers rather than strings.
            Requester.getLikesFollow(1, 10, new HttpCallBack<FollowsInfoBean>() {
                @Override
                protected void onNetError() {
                    super.onNetError();
                    showData();
                }

                @Override
                protected void onServerError(FollowsInfoBean data) {
                    super.onServerError(data);
                    showData();
                }

                @Override
                public void onSucceed(FollowsInfoBean data) {
                    number=2;
                    followsInfos = data.getItems();
                    showData();

                }
            });
        }
    }

    /**
     * The first answer for each view, a failed one too, builds the refresh listener, adapter and
     * click handler, so a pull can ask again. Later calls only pass the current list to the adapter.
     */
    private void showData() {
        // The user left before the answer came, so there is no screen to fill.
        if (getActivity() == null) return;
        if (listView.getAdapter() == null) {
            final PullToRefreshLayout ptrl = (PullToRefreshLayout) root.findViewById(R.id.refresh_view);
            ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(
                        final PullToRefreshLayout pullToRefreshLayout) {
                    // Empties the rows at once so the list shows blank while page 1 loads again.
                    followsInfos.clear();
                    loveFriendsAdapter.notifyDataSetChanged();


                    // Reads the field at pull time, so an id set again by onResume after this
                    // listener was built is the one used.
                    if (LoveFriendsFragment.this.member_id !=null) {
                        Requester.getPeopleFollow(LoveFriendsFragment.this.member_id, "1", "10", new HttpCallBack<FollowsInfoBean>() {
                            @Override
                            public void onSucceed(FollowsInfoBean data) {
                                number = 2;
                                followsInfos = data.getItems();
                                loveFriendsAdapter.onDateChange(followsInfos);
                                // Code 0 ends the pull as a success; both error paths end it with
                                // 1.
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
                    }else{
                        Requester.getLikesFollow(1, 10, new HttpCallBack<FollowsInfoBean>() {
                            @Override
                            public void onSucceed(FollowsInfoBean data) {
                                number = 2;
                                followsInfos = data.getItems();
                                loveFriendsAdapter.onDateChange(followsInfos);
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

                    // An empty list means nothing has loaded yet, so load-more ends at once with
                    // code 2, the code also used for a server error, without sending a request.
                    if (followsInfos.size()>0) {
                        if (member_id !=null) {

                            // Asks for the page held in number; the counter moves only on success,
                            // so a failed page is asked for again on the next pull.
                            Requester.getPeopleFollow(member_id, number+"", "10", new HttpCallBack<FollowsInfoBean>() {
                                @Override
                                public void onSucceed(FollowsInfoBean data) {
                                    number++;
                                    // Appends to the shared list so earlier pages stay. With
                                    // number at 3, page 3 adds up to ten rows and number becomes
                                    // 4.
                                    for(FollowsInfo followsInfo:data.getItems()){
                                        followsInfos.add(followsInfo);
                                    }

                                    loveFriendsAdapter.onDateChange(followsInfos);
                                    pullToRefreshLayout.loadmoreFinish(0);
                                }

                                @Override
                                protected void onNetError() {
                                    super.onNetError();
                                    pullToRefreshLayout.loadmoreFinish(1);

                                }

                                @Override
                                protected void onServerError(FollowsInfoBean data) {

                                    pullToRefreshLayout.loadmoreFinish(2);

                                }

                            });
                        }else{
                            Requester.getLikesFollow(number, 10, new HttpCallBack<FollowsInfoBean>() {
                                @Override
                                public void onSucceed(FollowsInfoBean data) {
                                    number++;

                                    for(FollowsInfo followsInfo:data.getItems()){
                                        followsInfos.add(followsInfo);
                                    }

                                    loveFriendsAdapter.onDateChange(followsInfos);
                                    pullToRefreshLayout.loadmoreFinish(0);
                                }

                                @Override
                                protected void onNetError() {
                                    super.onNetError();
                                    pullToRefreshLayout.loadmoreFinish(1);

                                }

                                @Override
                                protected void onServerError(FollowsInfoBean data) {

                                    pullToRefreshLayout.loadmoreFinish(2);

                                }
                            });
                        }
                    }else{
                        pullToRefreshLayout.loadmoreFinish(2);
                    }

                }
            });

            // Created after the listener is set; the listener touches loveFriendsAdapter only when
            // a pull happens, and by then this field holds the adapter.
            loveFriendsAdapter = new LoveFriendsAdapter(getActivity(), followsInfos,member_id);
            listView.setAdapter(loveFriendsAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes followsInfos directly, so the list must match the
                    // adapter's rows; the full profile is fetched before the screen opens.
                    Requester.peopleShow(followsInfos.get(i).getId(), new HttpCallBack<UserInfo>() {
                        @Override
                        public void onSucceed(UserInfo data) {
                            // The user left before the profile came.
                            if (getActivity() == null) return;
                            Intent intent = new Intent(getActivity(), PeopleActivity.class);
                            // Passing UserInfo as an extra requires it to be Serializable or
                            // Parcelable.
                            intent.putExtra("member",data);
                            getActivity().startActivity(intent);

                        }
                    });
                }
            });
        }else{
            loveFriendsAdapter.onDateChange(followsInfos);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        super.onResume();
        // Reads the member id again on every resume; because the refresh listener reads the field,
        // a new id takes effect on the next pull.
        bundle =getArguments();
        System.out.print("wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww"+bundle);
        member_id = bundle.getString("member_id");
    }
}
