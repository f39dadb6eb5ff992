/*
 * Shows the items of one folder, passed in the intent under "floderInfo", in a paged
 * pull-to-refresh list. The folder's owner can select items to delete or move to another folder,
 * and other users can like or unlike the folder. onCreate reads the folder and wires the clicks,
 * then initData requests two things: the user's folder list, used as move targets with a blank
 * FloderBean appended last, and the first page of ten items. The static Typelist keeps one "0" or
 * "1" per loaded item, at the same index as floderInfos, while changeFloderInfos holds the
 * selected beans. After a delete or move succeeds, the list, selection and Typelist are rebuilt
 * together and isFolderEdit is set true.
 */
package com.jalrirex.app.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jalrirex.app.R;
import com.jalrirex.app.adapter.FileAdapter;
import com.jalrirex.app.adapter.FolderShowAdapter;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.FloderBean;
import com.jalrirex.app.bean.FloderListBean;
import com.jalrirex.app.bean.FolderIsLikeBean;
import com.jalrirex.app.bean.GuessYouLikeInfoBean;
import com.jalrirex.app.bean.UserWorksInfo;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.pinterest.PLA_AdapterView;
import com.jalrirex.app.refresh.PullToRefreshLayout;
import com.jalrirex.app.refresh.RefreshListView;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.util.ToastUtil;
import com.jalrirex.app.view.CustomTextView;

import java.util.ArrayList;

public class FolderShowActivity extends BaseActivity {
    @id(R.id.btn_back)
    private ImageView back;
    private FileAdapter fileAdapter;
    @id(R.id.attention)
    private ImageView attention;
    /**
     * Folder being shown; replaced by the edited copy when the edit screen returns result 50.
     */
    private FloderBean mfloderInfo;
    /**
     * Items loaded so far, in page order; an index here matches the adapter position and the
     * Typelist index.
     */
    private ArrayList<FloderBean> floderInfos;
    /**
     * Move targets for the popup grid; once loaded, the last entry is a blank FloderBean whose
     * cell opens the new-folder screen instead of moving.
     */
    private ArrayList<FloderBean> floderBeans;
    /**
     * "true" or "false" as sent by the server; drives the attention icon and whether a tap likes
     * or unlikes.
     */
    private String isLike="false";
    /**
     * "true" when the current user owns the folder; selectFolder acts only then.
     */
    private String judge;
    @id(R.id.title)
    private CustomTextView title;
    private FolderShowAdapter folderShowAdapter;
    /**
     * Beans ticked in edit mode; delete and move send their ids and clear this list on success.
     */
    private ArrayList<FloderBean> changeFloderInfos=new ArrayList<>();
    /**
     * Static, so it outlives this screen; set true after a successful delete or move and never
     * reset here.
     */
    public static boolean isFolderEdit=false;
    @id(R.id.listView)
    private RefreshListView listView;
private String  folderId;
    /**
     * Next page to request: 2 once page 1 has loaded, then one higher after each successful
     * load-more.
     */
    private int number = 1;
    @id(R.id.delete)
    private ImageView delete;
    @id(R.id.move)
    private ImageView move;
    @id(R.id.down)
    private ImageView down;
    @id(R.id.refresh_view)
    private PullToRefreshLayout ptrl;
    /**
     * Rebuilt from changeFloderInfos right before each delete or move request.
     */
    private ArrayList<String> changeFloderInfosId;
    /**
     * "true" in edit mode, "False" otherwise; the same string is handed to the adapter.
     */
    private String isEdit="False";
    private PopupWindow movePopupWindow;
    @id(R.id.relativeLayout1)
    private RelativeLayout relativeLayout1;
    private ImageView selection;
    /**
     * Public and static; one entry per item in floderInfos, "1" when selected, rebuilt whenever
     * the list is replaced.
     */
    public static ArrayList<String> Typelist;
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_show);
        // Precondition: the intent must carry a FloderBean under "floderInfo", since its id is
        // read at once.
        mfloderInfo = (FloderBean) getIntent().getSerializableExtra("floderInfo");
        folderId=mfloderInfo.getId();
        // initEvent and initData use the view fields, so they run after loadView.
        loadView();
        initEvent();
        initData();
    }

    private void initEvent() {
        back.setOnClickListener(this);
        attention.setOnClickListener(this);
        title.setText(mfloderInfo.getName().toString());
        title.setOnClickListener(this);
        move.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    private void initData() {
        floderBeans = new ArrayList<>();
        // On success the list is replaced; if it fails, floderBeans stays an empty list and the
        // move popup shows no targets.
        Requester.floderList("", "", new HttpCallBack<FloderListBean>() {
            @Override
            public void onSucceed(FloderListBean data) {
                floderBeans = data.getItems();
                // This blank entry becomes the last grid cell, which moveArticle treats as "create
                // a new folder".
                floderBeans.add(new FloderBean());
            }
        });
        floderInfos = new ArrayList<>();
        // Page 1 with ten items; on success number becomes 2 so the first load-more asks for page
        // 2.
        Requester.folderShow(folderId, 1, 10, new HttpCallBack<FloderListBean>() {

            @Override
            public void onSucceed(FloderListBean data) {
                number = 2;
                floderInfos = data.getItems();
                showData();
            }
            @Override
            protected void onNetError() {
                super.onNetError();
                // On failure no adapter is built, but the refresh listener is still installed, so
                // a pull can retry and build it.
                setRefreshAndLoad();
            }

            @Override
            protected void onServerError(FloderListBean data) {
                super.onServerError(data);
                setRefreshAndLoad();
            }
        });
        // Ownership test: the user id as a String against the folder's member id. Both branches
        // keep the edit bar hidden until edit mode is entered.
        if (String.valueOf(UserConfig.getUserInfo().getId()).equals(mfloderInfo.getMember_id())) {
            judge = "true";
            attention.setImageResource(R.drawable.icon_edit_select);
            relativeLayout1.setVisibility(View.GONE);
        } else {
            // Non-owners also lose the down button and ask the server whether they already like
            // the folder.
            down.setVisibility(View.GONE);
            relativeLayout1.setVisibility(View.GONE);
            judge = "false";
            Requester.folderIsLike(folderId, new HttpCallBack<FolderIsLikeBean>() {
                @Override
                public void onSucceed(FolderIsLikeBean data) {
                    isLike=data.getIs_like();
                    // Any value other than "false" shows the liked icon.
                    if(isLike.equals("false")){
                        attention.setImageResource(R.drawable.icon_folder_love);
                    }else {
                        attention.setImageResource(R.drawable.icon_folder_loved);
                    }
                }
            });

        }
    }

    private void showData() {
        // The first call builds the adapter and the item-click listener; later calls only hand the
        // list to the existing adapter.
        if (folderShowAdapter == null) {
            // This also replaces Typelist with one "0" per loaded item.
            setRefreshAndLoad();
            folderShowAdapter = new FolderShowAdapter(this, floderInfos, isEdit);
            listView.setAdapter(folderShowAdapter);
            listView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(PLA_AdapterView<?> parent, View view, final int position, long id) {
                    // In edit mode a tap toggles the item's selection; otherwise it opens the
                    // item.
                    if(isEdit=="true"){
                        selectFolder(view,position);
                    }else{
                        listViewClick(position);
                    }


                }
            });
        } else {
            folderShowAdapter.onDateChange(floderInfos);
        }
    }

    /**
     * Resets Typelist to the current list size and installs the refresh and load-more handlers.
     * Each call replaces the previous listener.
     */
    private void setRefreshAndLoad() {
        Typelist=new ArrayList<>();
        for (FloderBean floderBean : floderInfos) {
            Typelist.add("0");
        }
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // A refresh reloads page 1, drops any selection and rebuilds Typelist, so indexes
                // match the new list.
                Requester.folderShow(folderId, 1, 10, new HttpCallBack<FloderListBean>() {
                    @Override
                    public void onSucceed(FloderListBean data) {
                        number = 2;
                        floderInfos = data.getItems();
                        Typelist=new ArrayList<>();
                        changeFloderInfos.clear();
                        for(FloderBean floderBean:floderInfos){
                            Typelist.add("0");
                        }
                        showData();
                        // Finishes with 0 after success and 1 after a network or server error.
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

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Load-more runs only when something is loaded. Example: after page 1 (items 1–10)
                // number is 2, so this asks for page 2 and then sets number to 3.
                if (floderInfos.size() > 0) {
                    Requester.folderShow(folderId, number, 10, new HttpCallBack<FloderListBean>() {
                        @Override
                        public void onSucceed(FloderListBean data) {
                            number = number + 1;
                            // Each appended item gets a "0" so Typelist stays the same length as
                            // floderInfos.
                            for (FloderBean floderBean : data.getItems()) {
                                floderInfos.add(floderBean);
                                Typelist.add("0");
                            }
                            folderShowAdapter.onDateChange(floderInfos);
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
                } else {
                    pullToRefreshLayout.loadmoreFinish(2);

                }

            }

        });
    }

    /**
     * Fetches the full work by the item's id, copies its fields into a UserWorksInfo and opens
     * ArticleDetailsActivity with it under "userWorksInfo". Only success is handled here.
     */
    public void listViewClick(int position) {
        final FloderBean floderInfo = floderInfos.get(position);
        Requester.worksShow(floderInfo.getId(), new HttpCallBack<GuessYouLikeInfoBean>() {
            @Override
            public void onSucceed(GuessYouLikeInfoBean data) {
                UserWorksInfo userWorksInfo = new UserWorksInfo();
                userWorksInfo.setUrl(data.getUrl());
                userWorksInfo.setImages(data.getImages());
                userWorksInfo.setTitle(data.getTitle());
                userWorksInfo.setMember(data.getMember());
                userWorksInfo.setContent(data.getContent());
                userWorksInfo.setId(data.getId());
                userWorksInfo.setComments(data.getComments());
                userWorksInfo.setSource(data.getSource());
                Intent intent = new Intent(FolderShowActivity.this, ArticleDetailsActivity.class);
                intent.putExtra("userWorksInfo", userWorksInfo);
                startActivity(intent);

            }
        });
    }

    /**
     * Toggles one item between "1" and "0" in its isCheck, in Typelist and in changeFloderInfos,
     * and swaps the selection icon in the tapped row. Example: the first tap on position 3 sets
     * Typelist[3] to "1" and adds the bean; a second tap reverses both.
     */
    private void selectFolder(View view, int position) {
        if (judge.equals("true")) {
            selection=(ImageView)view.findViewById(R.id.selection);
            if ("1".equals(floderInfos.get(position).getIsCheck())) {
                selection.setImageResource(R.drawable.icon_select);
                Typelist.set(position,"0");
                // Removes the same bean that was added when it was selected.
                changeFloderInfos.remove(floderInfos.get(position));
                floderInfos.get(position).setIsCheck("0");
            } else {
                selection.setVisibility(View.VISIBLE);
                selection.setImageResource(R.drawable.icon_selected);
                Typelist.set(position,"1");
                changeFloderInfos.add(floderInfos.get(position));
                floderInfos.get(position).setIsCheck("1");
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title:
                // Only the owner can open the editor; request code 6 is handled in
                // onActivityResult.
                if (String.valueOf(UserConfig.getUserInfo().getId()).equals(mfloderInfo.getMember_id())) {
                    Intent intent = new Intent(this, EditFolderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("floderInfo",mfloderInfo);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 6);
                }
                break;
            case R.id.btn_back:
                // Clears the folder name and description kept in UserConfig before closing.
                UserConfig.setFolderDescribe("");
                UserConfig.setFolderName("");
                finish();
                break;
            case R.id.delete:
                // Nothing is sent when no item is selected; a toast is shown instead.
                if(changeFloderInfos.size()<1){
                    ToastUtil.showShortToast("请选择图片");
                }else {
                    // The ids are gathered before the dialog, and the request sends them with this
                    // folder's id.
                    changeFloderInfosId=new ArrayList<>();
                    for(int j=0;j<changeFloderInfos.size();j++){
                        changeFloderInfosId.add(changeFloderInfos.get(j).getId());
                    }
                    new AlertDialog.Builder(this).setMessage("是否删除").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Requester.worksDelete(folderId, changeFloderInfosId, new HttpCallBack<BaseBean>() {
                                @Override
                                public void onSucceed(BaseBean data) {
                                    isFolderEdit=true;
                                    ToastUtil.showShortToast("删除成功！");
                                    // On success the deleted beans leave the list, the selection
                                    // is cleared and Typelist is rebuilt to the new size; showData
                                    // then only passes the list to the existing adapter.
                                    floderInfos.removeAll(changeFloderInfos);
                                    changeFloderInfos.clear();
                                    Typelist=new ArrayList<>();
                                    for (FloderBean floderBean : floderInfos) {
                                        Typelist.add("0");
                                    }
                                    folderShowAdapter.notifyDataSetChanged();
                                    folderShowAdapter.onDateChange(floderInfos);
                                    showData();


                                }
                            });
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                }
                break;
            case R.id.attention:
                // The owner's tap toggles edit mode. Other users like or unlike, and isLike and
                // the icon flip only after the server confirms.
                if (String.valueOf(UserConfig.getUserInfo().getId()).equals(mfloderInfo.getMember_id())) {
                    editArticle();
                } else if(isLike.equals("false")){
                    Requester.folderLike(folderId, new HttpCallBack<BaseBean>() {
                        @Override
                        public void onSucceed(BaseBean data) {
                            attention.setImageResource(R.drawable.icon_folder_loved);
                            ToastUtil.showShortToast("关注成功");
                            isLike="true";
                        }
                    });

                }else {
                    Requester.folderUnLike(folderId, new HttpCallBack<BaseBean>() {
                        @Override
                        public void onSucceed(BaseBean data) {
                            attention.setImageResource(R.drawable.icon_folder_love);
                            ToastUtil.showShortToast("取消关注");
                            isLike="false";

                        }
                    });
                }
                break;
            case R.id.move:
                // As with delete, a move needs at least one selected item.
                if(changeFloderInfos.size()<1){
                    ToastUtil.showShortToast("请选择图片");
                }else {
                    moveArticle();
                }
                break;
        }
    }

    /**
     * Toggles edit mode. Entering shows the action bar, resets every item's flag to "0" and clears
     * the selection.
     * Leaving hides the bar again.
     */
    private void editArticle() {
        if (isEdit == "true") {
            attention.setImageResource(R.drawable.icon_edit_select);
            relativeLayout1.setVisibility(View.GONE);
            isEdit="False";
            // The adapter is null if the first page never loaded, so only the flag changes then.
            if(folderShowAdapter!=null) {
                folderShowAdapter.onDateChangeIsEdit(isEdit);
            }

        } else {
            attention.setImageResource(R.drawable.icon_edit_selected);
            relativeLayout1.setVisibility(View.VISIBLE);
            isEdit="true";
            // Entering edit mode starts with nothing selected, so stale "1" flags from an earlier
            // session cannot reach delete or move.
            Typelist=new ArrayList<>();
            changeFloderInfos.clear();
            for (FloderBean floderBean : floderInfos) {
                Typelist.add("0");
                floderBean.setIsCheck("0");
            }
            if(folderShowAdapter!=null) {
                folderShowAdapter.onDateChangeIsEdit(isEdit);
            }

        }

    }

    /**
     * Shows a popup grid of floderBeans. A tap on a real folder moves the selected items there; a
     * tap on the trailing blank entry, or on the only entry when no folder exists, opens
     * NewFileActivity with request code 7.
     */
    private void moveArticle() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupWindowView = layoutInflater.inflate(R.layout.activity_love, null);
        CustomTextView name_text = (CustomTextView) popupWindowView.findViewById(R.id.name_text);
        name_text.setText("移动到");
        GridView gridView = (GridView) popupWindowView.findViewById(R.id.gridView);
        movePopupWindow = new PopupWindow(popupWindowView);
        popupWindow(popupWindowView, movePopupWindow);
        if (floderBeans != null) {
            fileAdapter = new FileAdapter(this, floderBeans);
            gridView.setAdapter(fileAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Ids are read at tap time, so they reflect the current selection.
                    changeFloderInfosId=new ArrayList<>();
                    for(int j=0;j<changeFloderInfos.size();j++){
                        changeFloderInfosId.add(changeFloderInfos.get(j).getId());
                    }
                    // Size 1 means only the appended blank entry is present. With three folders
                    // the size is 4: positions 0–2 move, and position 3 opens the new-folder
                    // screen.
                    if (floderBeans.size() == 1) {
                        Intent intent = new Intent(FolderShowActivity.this, NewFileActivity.class);
                        startActivityForResult(intent, 7);
                    } else if (position < floderBeans.size() - 1) {
                        Requester.folderMove(folderId, floderBeans.get(position).getId(), changeFloderInfosId, new HttpCallBack<BaseBean>() {
                            @Override
                            public void onSucceed(BaseBean data) {
                                isFolderEdit=true;
                                ToastUtil.showShortToast("移动成功！");
                                // Same cleanup as delete; the popup closes only when the move
                                // succeeds.
                                floderInfos.removeAll(changeFloderInfos);
                                changeFloderInfos.clear();
                                Typelist=new ArrayList<String>();
                                for (FloderBean floderBean : floderInfos) {
                                    Typelist.add("0");
                                }
                                folderShowAdapter.notifyDataSetChanged();
                                folderShowAdapter.onDateChange(floderInfos);
                                movePopupWindow.dismiss();
                            }
                        });

                    } else {
                        Intent intent = new Intent(FolderShowActivity.this, NewFileActivity.class);
                        startActivityForResult(intent, 7);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6:
                // Result 1000 from the edit screen closes this one too. Result 50 carries the
                // edited FloderBean under "data"; it replaces this screen's folder, so the title
                // and the next edit show the saved values.
                if (resultCode == 1000) {
                    finish();
                }
                if (resultCode == 50) {
                FloderBean floderBean= (FloderBean) data.getSerializableExtra("data");
                  mfloderInfo = floderBean;
                  title.setText(floderBean.getName());
                }
                break;
            // Result 1000 from the new-folder screen reloads the folder list, adds the blank entry
            // again and refreshes the open grid. fileAdapter is already set here, because request
            // 7 is started only from moveArticle after the adapter is assigned.
            case 7:
                if (resultCode == 1000) {
                    floderBeans = new ArrayList<>();
                    Requester.floderList("", "", new HttpCallBack<FloderListBean>() {
                        @Override
                        public void onSucceed(FloderListBean data) {
                            floderBeans = data.getItems();
                            floderBeans.add(new FloderBean());
                            fileAdapter.onDateChange(floderBeans);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Makes the popup fill the screen, take focus and use a translucent background, then shows it
     * at the bottom of the folder_show view.
     */
    private void popupWindow(View popupWindowView, final PopupWindow popupWindow) {
        // 设置SelectPicPopupWindow弹出窗体的宽
        popupWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
// 设置SelectPicPopupWindow弹出窗体的高
        popupWindow.setHeight(ActionBar.LayoutParams.MATCH_PARENT);
// 设置SelectPicPopupWindow弹出窗体可点击
        popupWindow.setFocusable(true);
// 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x50101010);
// 设置SelectPicPopupWindow弹出窗体的背景
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation((View) findViewById(R.id.folder_show),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
// 设置SelectPicPopupWindow弹出窗体动画效果
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // A touch released on the popup's own root view closes it; returning true consumes the
        // event.
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    popupWindow.dismiss();
                }
                return true;
            }
        });
    }
}
