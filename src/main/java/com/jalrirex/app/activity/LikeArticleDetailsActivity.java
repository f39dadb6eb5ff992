/*
 * Shows one recommended article passed in the intent as "guessYouLikeInfo" and lets the user
 * favorite it into a folder, read and post comments, share it, or open the author's profile.
 * onCreate wires the views, then initData fires three independent requests whose callbacks fill
 * the shared fields floderBeans, isFavorite, commentInfos and number. The comment panel and the
 * folder panel are full-screen PopupWindows. commentArticle and loveArticle build a new one on
 * each open, and the popupWindow helper shows it. Both read those shared fields when they open, so
 * what they show depends on which responses have already arrived. Creating a folder comes back
 * through onActivityResult, which reloads the folder list into the grid that is already open.
 */
package com.jalrirex.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrirex.app.R;
import com.jalrirex.app.adapter.CommentAdapter;
import com.jalrirex.app.adapter.FileAdapter;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.CommentInfo;
import com.jalrirex.app.bean.CommentInfoBean;
import com.jalrirex.app.bean.FloderBean;
import com.jalrirex.app.bean.FloderListBean;
import com.jalrirex.app.bean.FolderIsFavoriteBean;
import com.jalrirex.app.bean.GuessYouLikeInfo;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.refresh.PullToRefreshLayout;
import com.jalrirex.app.refresh.PullableListView;
import com.jalrirex.app.share.ShareActivity;
import com.jalrirex.app.share.ShareDialog;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.util.ToastUtil;
import com.jalrirex.app.view.CircleImageView;
import com.jalrirex.app.view.CustomTextView;

import java.util.ArrayList;

/**
 * Extends ShareActivity, whose onClick is chained first in onClick below and whose
 * shareUrlToWeixin, shareToQq and shareToWeibo methods are called by the share dialog.
 */
public class LikeArticleDetailsActivity extends ShareActivity {
    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.love)
    private ImageView love;
    @id(R.id.comment)
    private ImageView comment;
    @id(R.id.share)
    private ImageView share;
    @id(R.id.article_img)
    private ImageView articleImg;
    @id(R.id.user_img)
    private CircleImageView userImg;
    @id(R.id.user_name)
    private CustomTextView userName;
    @id(R.id.source)
    private CustomTextView source;
    @id(R.id.article_title)
    private CustomTextView articleTitle;
    @id(R.id.visit)
    private CustomTextView visit;
    private Dialog shareDialog;
    private PopupWindow commentPopupWindow;
    private PopupWindow lovePopupWindow;
    private CircleImageView myImg;
    private CircleImageView commentImg;
    private CustomTextView commentName;
    private CustomTextView commentNum;
    private EditText editText;
    private CommentAdapter commentAdapter;
    private PullableListView listView;
    /**
     * The next comment page for load-more to request. It is set to 2 whenever page 1 has been
     * loaded and goes up by one after each successful load-more page.
     */
    private int number;
    private GuessYouLikeInfo guessYouLikeInfo;
    /**
     * The user's folders plus one trailing blank FloderBean, which the grid shows last as the
     * new-folder tile.
     */
    private ArrayList<FloderBean> floderBeans;
    private FileAdapter fileAdapter;
    /**
     * The list the comment adapter shows. Refresh replaces it, while load-more and publish add
     * into it.
     */
    private ArrayList<CommentInfo> commentInfos;
    /**
     * Favorite state as the string "false" or "true". It is null until the favorite-state response
     * arrives, and the love click reads it to choose between favoriting and unfavoriting.
     */
    private String isFavorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_article_details);
        // Every later method dereferences this object and its member, so the extra must be
        // present.
        guessYouLikeInfo = (GuessYouLikeInfo) getIntent().getSerializableExtra("guessYouLikeInfo");
        // The views must be bound before initEvent attaches listeners to them and initData fills
        // them.
        loadView();
        initEvent();
        initData();
    }

    private void initEvent() {
        // The visit link is made visible only when the article has a URL; otherwise it keeps the
        // layout's visibility.
        if (guessYouLikeInfo.getUrl() != null) {
            visit.setVisibility(View.VISIBLE);
            visit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LikeArticleDetailsActivity.this, WebviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(WebviewActivity.URL, guessYouLikeInfo.getUrl());
                    bundle.putString(WebviewActivity.TITLE, guessYouLikeInfo.getTitle());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        // The remaining buttons all go to onClick and are told apart by view id.
        back.setOnClickListener(this);
        comment.setOnClickListener(this);
        love.setOnClickListener(this);
        userImg.setOnClickListener(this);
        share.setOnClickListener(this);
    }

    private void initData() {
        ImageLoader.getInstance().displayImage(guessYouLikeInfo.getImages(), articleImg);
        articleTitle.setText(guessYouLikeInfo.getTitle());
        ImageLoader.getInstance().displayImage(guessYouLikeInfo.getMember().getAvatar(), userImg);
        userName.setText(guessYouLikeInfo.getMember().getNickname());
        source.setText(guessYouLikeInfo.getContent());
        // Starts as an empty list so that opening the folder grid before the response arrives
        // shows an empty grid. The callback then replaces the list with the server's, plus the blank
        // new-folder tile that FileAdapter draws last, and hands it to a grid already open.
        floderBeans = new ArrayList<>();
        Requester.floderList("", "", new HttpCallBack<FloderListBean>() {
            @Override
            public void onSucceed(FloderListBean data) {
                floderBeans = data.getItems();
                floderBeans.add(new FloderBean());
                if (fileAdapter != null) {
                    fileAdapter.onDateChange(floderBeans);
                }
            }
        });
        // Asks whether the article is already favorited. "false" shows icon_like_true and any
        // other value shows icon_like_true2, the same icons the unfavorite and favorite callbacks
        // set.
        Requester.folderIsfavoriteAll(guessYouLikeInfo.getId(), new HttpCallBack<FolderIsFavoriteBean>() {
            @Override
            public void onSucceed(FolderIsFavoriteBean data) {
                isFavorite = data.getIs_favorite();
                if (isFavorite.equals("false")) {
                    love.setImageResource(R.drawable.icon_like_true);
                }else {
                    love.setImageResource(R.drawable.icon_like_true2);
                }
            }
        });
        commentInfos = new ArrayList<>();
        // Preloads comment page 1 with five per page and sets number to 2, so the first load-more
        // asks for page 2. This callback does not touch any adapter; the list appears when the
        // comment panel is next opened.
        Requester.getCommentPosts(guessYouLikeInfo.getId(), 1, 5, new HttpCallBack<CommentInfoBean>() {
            @Override
            public void onSucceed(CommentInfoBean data) {
                commentInfos = data.getItems();
                number = 2;
            }
        });
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.love:
                // Favoriting only opens the folder picker; the favorite request goes out once a
                // folder is tapped. Any other value, including null before the state has loaded,
                // takes the unfavorite branch.
                if ("false".equals(isFavorite)) {
                    loveArticle();
                }else {
                    // On success the icon and state are reset, so the next tap favorites again.
                    Requester.folderUnfavoriteAll(guessYouLikeInfo.getId(), new HttpCallBack<BaseBean>() {
                        @Override
                        public void onSucceed(BaseBean data) {
                            ToastUtil.showShortToast("取消收集作品成功");
                            love.setImageResource(R.drawable.icon_like_true);
                            isFavorite = "false";
                        }
                    });
                }

                break;
            case R.id.comment:
                commentArticle();
                break;
            case R.id.share:
                shareProfile();
                break;
            case R.id.user_img:
                Intent intent = new Intent(this,PeopleActivity.class);
                intent.putExtra("member",guessYouLikeInfo.getMember());
                startActivity(intent);
                break;
        }
    }

    private void shareProfile() {
        // Each tap first dismisses the dialog, then sends the same fixed title, description, image
        // and link to the chosen channel. The last argument of shareUrlToWeixin is false for
        // share_weixin and true for share_weixin_friends.
        shareDialog = ShareDialog.getShareDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                switch (v.getId()) {
                    case R.id.share_weixin:
                        shareUrlToWeixin("臻品", "臻品", "http://api.app.example/assets/default/logo.png", "http://api.app.example/", false);
                        break;
                    case R.id.share_weixin_friends:
                        shareUrlToWeixin("臻品", "臻品", "http://api.app.example/assets/default/logo.png", "http://api.app.example/", true);
                        break;
                    case R.id.share_qq:
                        shareToQq("臻品", "臻品", "http://api.app.example/assets/default/logo.png", "http://api.app.example/");
                        break;
                    case R.id.share_weibo:
                        shareToWeibo("臻品", "臻品", "http://api.app.example/assets/default/logo.png", "http://api.app.example/");
                        break;
                }
            }
        });
        // Gravity is set on the dialog's window before show so the dialog sits at the bottom of
        // the screen.
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        shareDialog.show();
    }

    /**
     * Builds a new comment panel on every open. listView, myImg, editText and the other view
     * fields then point at the latest panel, which publish and showData work on.
     */
    private void commentArticle() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.activity_comment, null);
        View headerView = View.inflate(this, R.layout.activity_comment_head, null);
        listView = (PullableListView) view.findViewById(R.id.listView);
        listView.addHeaderView(headerView);
        myImg = (CircleImageView) view.findViewById(R.id.my_img);
        ImageLoader.getInstance().displayImage(UserConfig.getSpUserPhoto(), myImg);
        commentImg = (CircleImageView) view.findViewById(R.id.comment_user_img);
        ImageLoader.getInstance().displayImage(guessYouLikeInfo.getMember().getAvatar(), commentImg);
        commentName = (CustomTextView) view.findViewById(R.id.comment_user_name);
        commentName.setText(guessYouLikeInfo.getMember().getNickname());
        commentNum = (CustomTextView) view.findViewById(R.id.comment_num);
        // The count comes from the article object passed in, so it does not change after a comment
        // is posted here.
        commentNum.setText(guessYouLikeInfo.getComments() + "个评论");
        editText = (EditText) view.findViewById(R.id.editText);
        // Attaches the send action to this panel's editText before the panel is shown.
        publish();
        // The adapter and the pull listeners are attached only when a list exists.
        if (commentInfos != null) {
            showData(view);
        }
        commentPopupWindow = new PopupWindow(view);
        popupWindow(view, commentPopupWindow);
    }

    /**
     * Attaches pull-to-refresh and load-more to the panel and creates commentAdapter over the
     * current commentInfos. Refresh reloads page 1, and load-more fetches page number and appends
     * it. For example, after page 1 number is 2, so a load-more fetches page 2, appends its
     * comments and makes number 3.
     */
    private void showData(View view) {
        PullToRefreshLayout ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // The list is emptied on screen while the reload runs. notifyDataSetChanged is
                // needed because the list was changed in place.
                commentInfos.clear();
                commentAdapter.notifyDataSetChanged();
                Requester.getCommentPosts(guessYouLikeInfo.getId(), 1, 5, new HttpCallBack<CommentInfoBean>() {
                    @Override
                    public void onSucceed(CommentInfoBean data) {
                        number = 2;
                        commentInfos = data.getItems();
                        commentAdapter.onDateChange(commentInfos);
                        // refreshFinish receives 0 on success and 1 on a network or server error.
                        pullToRefreshLayout.refreshFinish(0);
                    }

                    @Override
                    protected void onNetError() {
                        super.onNetError();
                        pullToRefreshLayout.refreshFinish(1);
                    }

                    @Override
                    protected void onServerError(CommentInfoBean data) {
                        super.onServerError(data);
                        pullToRefreshLayout.refreshFinish(1);
                    }
                });
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // With an empty list no request is made, and load-more ends with 2, the same code
                // a server error gives.
                if (commentInfos.size() > 0) {
                    Requester.getCommentPosts(guessYouLikeInfo.getId(), number, 5, new HttpCallBack<CommentInfoBean>() {
                        @Override
                        public void onSucceed(CommentInfoBean data) {
                            // number goes up only on success, so a failed page is requested again
                            // on the next pull.
                            number++;
                            for (CommentInfo commentInfo : data.getItems()) {
                                commentInfos.add(commentInfo);
                            }
                            commentAdapter.onDateChange(commentInfos);
                            pullToRefreshLayout.loadmoreFinish(0);
                        }

                        @Override
                        protected void onNetError() {
                            super.onNetError();
                            pullToRefreshLayout.loadmoreFinish(1);
                        }

                        @Override
                        protected void onServerError(CommentInfoBean data) {
                            pullToRefreshLayout.loadmoreFinish(2);
                        }
                    });
                } else {
                    pullToRefreshLayout.loadmoreFinish(2);
                }
            }
        });
        // The listeners above use commentAdapter, which is assigned here. They only run on a later
        // pull gesture, by which time it is set.
        commentAdapter = new CommentAdapter(this, commentInfos);
        listView.setAdapter(commentAdapter);
    }

    /**
     * Builds the folder picker panel. Every open creates a new FileAdapter over the current
     * floderBeans, and that fileAdapter is the one the folder-list callbacks update.
     */
    private void loveArticle() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.activity_love, null);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        lovePopupWindow = new PopupWindow(view);
        popupWindow(view, lovePopupWindow);
        if (floderBeans != null) {
            fileAdapter = new FileAdapter(this, floderBeans);
            gridView.setAdapter(fileAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The grid's own list is read: while a reload is pending floderBeans is
                    // already the next list, but the grid still shows the old one.
                    if (i != adapterView.getCount() - 1) {
                        // Positions below the last map directly to folders by index.
                        Requester.folderFavorite(guessYouLikeInfo.getId(), ((FloderBean) adapterView.getItemAtPosition(i)).getId(), new HttpCallBack<BaseBean>() {
                            @Override
                            public void onSucceed(BaseBean data) {
                                ToastUtil.showShortToast("收藏成功！");
                                lovePopupWindow.dismiss();
                                love.setImageResource(R.drawable.icon_like_true2);
                                isFavorite = "true";
                            }
                        });
                    } else {
                        // The last item, the blank tile, opens the new-folder screen
                        Intent intent = new Intent(LikeArticleDetailsActivity.this, NewFileActivity.class);
                        // Request code 7 is the one onActivityResult matches to reload the
                        // folders.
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
            case 7:
                // Only result code 1000 triggers a reload; any other result keeps the current
                // folders. fileAdapter is set here because this screen is only started from the
                // folder grid.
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
     * Shared presentation for both panels: full screen, animated, and anchored at the bottom of
     * the activity's travels_container view.
     */
    private void popupWindow(View view, final PopupWindow popupWindow) {
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the comment panel's EditText can receive keyboard input.
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x50101010);
        popupWindow.setBackgroundDrawable(dw);
        // ADJUST_RESIZE shrinks the popup when the keyboard opens, so the input row stays visible.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.showAtLocation((View) findViewById(R.id.travels_container),
                Gravity.CENTER | Gravity.BOTTOM, 0, 0);
        // Touches that no child view consumes reach the root, and lifting the finger dismisses the
        // panel. Returning true consumes the whole gesture.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    popupWindow.dismiss();
                }
                return true;
            }
        });
    }

    /**
     * Posts a comment when the keyboard's Done action fires. Empty text sends nothing, but the
     * action is still consumed.
     */
    private void publish() {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (editText.getText().length() > 0) {
                        Requester.getCommentPost(guessYouLikeInfo.getId(), editText.getText().toString(), new HttpCallBack<BaseBean>() {
                            @Override
                            public void onSucceed(BaseBean data) {
                                // The keyboard is hidden through the edited view's window token
                                // once the post has succeeded.
                                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                                if (imm.isActive()) {

                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                }
                                editText.setText("");
                                // Page 1 is reloaded by adding into the existing list object
                                // rather than replacing it, and number restarts at 2.
                                commentInfos.clear();
                                commentAdapter.notifyDataSetChanged();
                                Requester.getCommentPosts(guessYouLikeInfo.getId(), 1, 5, new HttpCallBack<CommentInfoBean>() {
                                    @Override
                                    public void onSucceed(CommentInfoBean data) {
                                        number = 2;
                                        for (CommentInfo commentInfo : data.getItems()) {
                                            commentInfos.add(commentInfo);
                                        }
                                        commentAdapter.onDateChange(commentInfos);
                                        ToastUtil.showShortToast("评价成功");
                                    }
                                });
                            }
                        });
                    }
                    return true;
                }
                // Actions other than Done are left to the default handling.
                return false;
            }
        });
    }
}
