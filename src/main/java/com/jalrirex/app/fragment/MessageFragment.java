/*
 * Shows notice messages in pages of ten, with pull-to-refresh and load-more, and reports unread
 * ones back to the server. initData fetches page 1, gathers the ids whose is_read is "0" into
 * messageIds, reports them, then passes the list to showData, which wires the listener, adapter
 * and row click once per view. Refresh and load-more add more unread ids to the same list, and
 * onPause reports the whole list again. number holds the next page for load-more.
 */
package com.jalrirex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalrirex.app.R;
import com.jalrirex.app.adapter.MessageAdapter;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.MessageInfo;
import com.jalrirex.app.bean.MessageInfoBean;
import com.jalrirex.app.common.BaseFragment;
import com.jalrirex.app.refresh.PullToRefreshLayout;
import com.jalrirex.app.refresh.PullableListView;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;

import java.util.ArrayList;

/**
 * 消息记录fragment
 */
public class MessageFragment  extends BaseFragment {
    @id(R.id.listView)
    private PullableListView listView;
    /**
     * 消息列表
     */
    private ArrayList<MessageInfo> messageInfos;
    /**
     * 适配器
     */
    private MessageAdapter messageAdapter;
    /**
     * 未读消息id
     */
    private ArrayList<String> messageIds;
    /**
     * 根布局
     */
    private View root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Next page for load-more: 2 after page 1 loads or is refreshed, then one more per appended
     * page.
     */
    private int number;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root =inflater.inflate(R.layout.fragment_message,container,false);
        loadView(root);
        initData();
        return root;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        messageInfos=new ArrayList<MessageInfo>();
        // Unread ids are collected from the first load, from a refresh and from every load-more
        // page. The list is never cleared, so each report sends every id collected so far.
        messageIds=new ArrayList<String>();
        // Only success is handled here, so showData, and with it the refresh listener and adapter,
        // is set up only once page 1 has arrived.
        Requester.getNoticeMessages(1,10,new HttpCallBack<MessageInfoBean>() {
            @Override
            public void onSucceed(MessageInfoBean data) {
                number=2;
                messageInfos=data.getItems();
                for (int i = 0; i <messageInfos.size() ; i++) {
                    // "0" marks an unread message; equals is called on the literal, so a null
                    // is_read counts as read rather than throwing.
                    if ("0".equals(messageInfos.get(i).getIs_read())) {
                        messageIds.add(messageInfos.get(i).getId());
                    }
                }
                // Reports the unread ids at once after the first load; the callback does nothing
                // with the answer.
                Requester.noticeMessageReads(messageIds, new HttpCallBack<BaseBean>() {
                    @Override
                    public void onSucceed(BaseBean data) {

                    }
                });
                showData();

            }
        });
    }

    private void showData() {
        // The user left before the answer came, so there is no screen to fill.
        if (getActivity() == null) return;
        // Wired once for each view; later calls only hand the current list to the adapter.
        if(listView.getAdapter()==null){
            final PullToRefreshLayout ptrl = (PullToRefreshLayout) root.findViewById(R.id.refresh_view);
            ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(
                        final PullToRefreshLayout pullToRefreshLayout) {

                    messageInfos.clear();
                    // The rows vanish at once while page 1 loads again.
                    messageAdapter.notifyDataSetChanged();

                    Requester.getNoticeMessages(1,10,new HttpCallBack<MessageInfoBean>() {
                        @Override
                        public void onSucceed(MessageInfoBean data) {
                            number=2;
                            // Swaps in the response's list object, which the adapter gets through
                            // onDateChange below.
                            messageInfos=data.getItems();
                            for (MessageInfo messageInfo : messageInfos) {
                                if ("0".equals(messageInfo.getIs_read())) {
                                    messageIds.add(messageInfo.getId());
                                }
                            }
                            messageAdapter.onDateChange(messageInfos);
                            // Code 0 ends the pull as a success; both error paths end it with 1.
                            pullToRefreshLayout.refreshFinish(0);

                        }

                        @Override
                        protected void onNetError() {
                            super.onNetError();
                            pullToRefreshLayout.refreshFinish(1);

                        }

                        @Override
                        protected void onServerError(MessageInfoBean data) {
                            super.onServerError(data);
                            pullToRefreshLayout.refreshFinish(1);
                        }
                    });
                }

                @Override
                public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                    // With no rows loaded, load-more ends at once with code 2 and sends no
                    // request.
                    if (messageInfos.size()>0) {
                        Requester.getNoticeMessages(number,10,new HttpCallBack<MessageInfoBean>() {
                            @Override
                            public void onSucceed(MessageInfoBean data) {
                                // Moves only on success, so a failed page is asked for again on
                                // the next pull.
                                number++;
                                for(MessageInfo messageInfo:data.getItems()){
                                    messageInfos.add(messageInfo);
                                    // Unread ids from each appended page join the same list that
                                    // onPause reports.
                                    if ("0".equals(messageInfo.getIs_read())) {
                                        messageIds.add(messageInfo.getId());
                                    }
                                }

                                messageAdapter.onDateChange(messageInfos);
                                pullToRefreshLayout.loadmoreFinish(0);

                            }

                            @Override
                            protected void onNetError() {
                                super.onNetError();
                                pullToRefreshLayout.loadmoreFinish(1);

                            }

                            @Override
                            protected void onServerError(MessageInfoBean data) {
                                pullToRefreshLayout.loadmoreFinish(2);

                            }
                        });
                    }else{
                        pullToRefreshLayout.loadmoreFinish(2);
                    }

                }
            });

            messageAdapter=new MessageAdapter(getActivity(),messageInfos);
            listView.setAdapter(messageAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Hides the row's button in the view only; the message data and messageIds
                    // stay as they are.
                    view.findViewById(R.id.button).setVisibility(View.GONE);
                }
            });
        }else{

            messageAdapter.onDateChange(messageInfos);

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Each pause sends the whole id list, including ids already sent after the first load and
        // on earlier pauses.
        Requester.noticeMessageReads(messageIds, new HttpCallBack<BaseBean>() {
            @Override
            public void onSucceed(BaseBean data) {

            }
        });
    }
}
