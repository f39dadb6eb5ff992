/*
 * Shows one article: a header image, the author's avatar, and the article body loaded from the
 * server into a WebView. It also has a title bar that fades in as the page scrolls, a like toggle,
 * a share dialog, and a pop-up comment list with paging and a reply box. The article comes either
 * from a request by the "id" extra or from a serialized "article" extra. Either way, initEvent and
 * then initData run once it is known, and both need topicInfo and id set first. The comment
 * pop-up, pull-to-refresh callbacks and publish all share commentInfos, commentAdapter and page,
 * so the order in which those are assigned matters.
 */
package com.jalrirex.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrirex.app.R;
import com.jalrirex.app.adapter.CommentAdapter;
import com.jalrirex.app.bean.ArticleLoveInfo;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.CommentBean;
import com.jalrirex.app.bean.CommentInfo;
import com.jalrirex.app.bean.TopicInfo;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.common.BaseActivity;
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
import com.jalrirex.app.view.FixedImageView;
import com.jalrirex.app.view.LoadingProgressDialog;
import com.jalrirex.app.view.ObservableScrollView;

import java.util.ArrayList;

public class TopicDetailsActivity extends ShareActivity implements ObservableScrollView.ScrollViewListener {

    @BaseActivity.id(R.id.back_iv)
    private ImageView back;
    @BaseActivity.id(R.id.scrollView)
    private ObservableScrollView scrollView;
    @BaseActivity.id(R.id.topic_image)
    private FixedImageView topicImage;
    @BaseActivity.id(R.id.relativeLayout)
    private RelativeLayout relativeLayout;
    @BaseActivity.id(R.id.relativeLayoutAll)
    private RelativeLayout relativeLayoutAll;
    @BaseActivity.id(R.id.webView)
    private WebView webView;
    @BaseActivity.id(R.id.title_color)
    private RelativeLayout titleColor;
    @BaseActivity.id(R.id.user_img)
    private CircleImageView user;
    @BaseActivity.id(R.id.love)
    private ImageView love;
    @BaseActivity.id(R.id.comment)
    private ImageView comment;
    @BaseActivity.id(R.id.share)
    private ImageView share;
    @BaseActivity.id(R.id.comment_num)
    private CustomTextView commentNum2;

    private LoadingProgressDialog loadingProgressDialog;

    private TopicInfo topicInfo;
    private UserInfo userInfo;
    private ArticleLoveInfo articleLoveInfo;
    private Intent intent;
    /**
     * Raw "id" extra; when null, the article must arrive as a serialized extra instead.
     */
    private String topicId;
    /**
     * Measured height of relativeLayoutAll, used as the scroll distance over which the title bar
     * goes from clear to solid.
     */
    private int relativeLayoutHeight;
    /**
     * Article id used by every request, the web URL and the share link; set only once topicInfo is
     * known.
     */
    private String id;
    private CircleImageView userImg;
    private EditText editText;
    private PopupWindow commentPopupWindow;
    private CommentAdapter commentAdapter;
    /**
     * Comment rows shared with commentAdapter. It stays null until the comment button is tapped,
     * and is then replaced or refilled by refresh, load-more and publish.
     */
    private ArrayList<CommentInfo> commentInfos;
    private CircleImageView commentImg;
    private CustomTextView commentName;
    private CustomTextView commentNum;
    private PullableListView listView;
    /**
     * Next comment page to request for load-more. Each first-page load sets it to 2, and each
     * successful load-more adds 1.
     */
    private int page;
    private String imageUrl;
    private Dialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_details);
        loadingProgressDialog = new LoadingProgressDialog(this, null);
        loadingProgressDialog.setCanceledOnTouchOutside(false);
        intent = getIntent();
        topicId = intent.getStringExtra("id");
        loadView();
        // With an id, the article is fetched and set-up waits for the response. Without one, the
        // caller must supply an "article" extra, or topicInfo is null and getId throws.
        if (topicId != null) {
            Requester.getArticleDetails(topicId, new HttpCallBack<TopicInfo>() {
                @Override
                public void onSucceed(TopicInfo data) {
                    topicInfo = data;
                    id = topicId;
                    imageUrl = topicInfo.getImages();
                    // initEvent runs before initData and registers the click listeners, so taps
                    // before the article loads do nothing.
                    initEvent();
                    initData();
                }
            });
        } else {
            topicInfo = (TopicInfo) intent.getSerializableExtra("article");
            id = topicInfo.getId();
            imageUrl = topicInfo.getImages();
            initEvent();
            initData();
        }
        // Runs straight away in both branches, since it depends only on layout and not on the
        // article.
        initListeners();
    }

    @Override
    protected void onRightSlide() {
        finish();
    }

    private void initListeners() {
        ViewTreeObserver vto = relativeLayoutAll.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself, so the height is read once, after the first layout
                // pass has given the view a real size.
                relativeLayoutAll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                relativeLayoutHeight = relativeLayoutAll.getHeight();
                // Scroll callbacks start only after the height is known, so the fade is never
                // computed against an unmeasured height.
                scrollView.setScrollViewListener(TopicDetailsActivity.this);
            }
        });
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Background alpha grows in step with scroll distance. For example, y = 150 with a height
        // of 300 gives scale 0.5 and alpha 127.5, truncated to 127, giving argb(127, 227, 227,
        // 227). If the height were 0, any positive y would take the last branch, so the division
        // never sees a zero divisor.
        if (y <= 0) {
            titleColor.setBackgroundColor(Color.argb(0, 0, 0, 0));
        } else if (y > 0 && y <= relativeLayoutHeight) {
            float scale = (float) y / relativeLayoutHeight;
            float alpha = (255 * scale);
            titleColor.setBackgroundColor(Color.argb((int) alpha, 227, 227, 227));
        } else {
            titleColor.setBackgroundColor(Color.argb(255, 255, 255, 255));
        }
    }

    private void initEvent() {
        back.setOnClickListener(this);
        comment.setOnClickListener(this);
        love.setOnClickListener(this);
        share.setOnClickListener(this);
        user.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(topicInfo.getImages(), topicImage);
        webView.setHorizontalScrollBarEnabled(false);//滚动条水平不显示
        // Exposes a WebViewDo object to the page's JavaScript under the name "Android". This needs
        // JavaScript enabled, which is done below before the URL loads.
        webView.addJavascriptInterface(new WebViewDo(this), "Android");//js 调用安卓Java 代码
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);   //设置可以访问文件
        // Wide viewport plus overview mode makes the page scale to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.loadUrl("https://api.shop.example/article/detail/" + id);
        ImageLoader.getInstance().displayImage(topicInfo.getMember().getAvatar(), user);
    }

    private void initData() {
        // A fresh object exists even for guests or before the like status arrives, so loveArticle
        // can always read is_like.
        articleLoveInfo = new ArticleLoveInfo();
        if (UserConfig.isLogined()) {
            // The comment count and the like state are shown only for logged-in users.
            commentNum2.setText(topicInfo.getComments());
            Requester.getArticleLove(id, new HttpCallBack<ArticleLoveInfo>() {
                @Override
                public void onSucceed(ArticleLoveInfo data) {
                    // The like icon is picked from the server answer, and only the flag is copied
                    // into the local object that loveArticle later flips.
                    articleLoveInfo.setIs_like(data.is_like());
                    if (articleLoveInfo.is_like()) {
                        love.setImageResource(R.drawable.icon_like_true2);
                    } else {
                        love.setImageResource(R.drawable.icon_like_true);
                    }
                }
            });
        }
        // Until peopleShow answers, userInfo is an empty object, and that is what an avatar tap
        // passes to PeopleActivity.
        userInfo = new UserInfo();
        Requester.peopleShow(topicInfo.getMember().getId(), new HttpCallBack<UserInfo>() {
            @Override
            public void onSucceed(UserInfo data) {
                userInfo = data;
            }
        });
    }

    // 评论文章
    private void commentArticle() {
        // Builds a new pop-up view tree each time it is called, so each opening starts with fresh
        // views and listeners.
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindowView = mLayoutInflater.inflate(R.layout.activity_comment, null);
        //头布局
        View headView = View.inflate(this, R.layout.activity_comment_head, null);
        listView = (PullableListView) popupWindowView.findViewById(R.id.listView);

        listView.setDivider(null);
        // The header is added before showData calls setAdapter, which older ListView versions
        // require.
        listView.addHeaderView(headView);
        userImg = (CircleImageView) popupWindowView.findViewById(R.id.my_img);
        ImageLoader.getInstance().displayImage(UserConfig.getUserInfo().getAvatar(), userImg);

        editText = (EditText) popupWindowView.findViewById(R.id.editText);
        // Attaches the reply listener to the new EditText; it refers to the editText field, so it
        // must be set first.
        publish();
        //头布局
        commentImg = (CircleImageView) popupWindowView.findViewById(R.id.comment_user_img);
        ImageLoader.getInstance().displayImage(topicInfo.getMember().getAvatar(), commentImg);
        commentName = (CustomTextView) popupWindowView.findViewById(R.id.comment_user_name);
        commentName.setText(topicInfo.getMember().getNickname());
        commentNum = (CustomTextView) popupWindowView.findViewById(R.id.comment_num);
        commentNum.setText(topicInfo.getComments() + "个评论");

        // Both onClick paths leave commentInfos non-null, an empty list on server error, so the
        // adapter is attached unless getItems returned null.
        if (commentInfos != null) {
            showData(popupWindowView);
        }
        commentPopupWindow = new PopupWindow(popupWindowView);
        popupWindow(popupWindowView, commentPopupWindow);
    }

    // 显示评论数据
    private void showData(View popupWindowView) {
        // Pull-down reloads the first page and pull-up appends the next one. Both share page,
        // commentInfos and commentAdapter with publish.
        final PullToRefreshLayout ptrl = (PullToRefreshLayout) popupWindowView.findViewById(R.id.refresh_view);
        // 设置下拉刷新和上拉加载的监听
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                if (commentInfos != null) {
                    // Clears the visible rows at once, so stale comments are not shown while the
                    // reload is in flight.
                    commentInfos.clear();
                    commentAdapter.notifyDataSetChanged();
                }
                Requester.commentArticles(id, 1, 5, new HttpCallBack<CommentBean>() {

                    @Override
                    public void onSucceed(CommentBean data) {
                        // After page 1 is loaded, the next load-more must ask for page 2.
                        page = 2;
                        commentInfos = data.getItems();
                        // commentInfos is swapped for the response list, which is handed to the
                        // adapter through onDateChange.
                        commentAdapter.onDateChange(commentInfos);
                        pullToRefreshLayout.refreshFinish(0);
                    }

                    @Override
                    protected void onNetError() {
                        super.onNetError();
                        pullToRefreshLayout.refreshFinish(1);
                    }

                    @Override
                    protected void onServerError(CommentBean data) {
                        super.onServerError(data);
                        pullToRefreshLayout.refreshFinish(1);
                    }
                });

            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // With nothing loaded there is no page to continue from, so it finishes with code
                // 2 and makes no request.
                if (commentInfos == null || commentInfos.size() <= 0) {
                    pullToRefreshLayout.loadmoreFinish(2);
                    return;
                }
                Requester.commentArticles(id, page, 5, new HttpCallBack<CommentBean>() {
                    @Override
                    public void onSucceed(CommentBean data) {
                        // For example, after the first load, page is 2: this request fetches page
                        // 2, page becomes 3, and up to five rows are appended.
                        page += 1;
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
                    protected void onServerError(CommentBean data) {
                        // A server error reports the same code 2 used for the empty-list case.
                        pullToRefreshLayout.loadmoreFinish(2);
                    }
                });
            }
        });
        // The adapter starts with the current list reference; later replacements reach it through
        // onDateChange.
        commentAdapter = new CommentAdapter(this, commentInfos);
        listView.setAdapter(commentAdapter);
    }

    // 弹出评论窗口，抬手时关闭
    private void popupWindow(View popupWindowView, final PopupWindow popupWindow) {
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the EditText inside can take focus and open the keyboard.
        popupWindow.setFocusable(true);
        // A translucent dark background dims the article behind the pop-up.
        ColorDrawable dw = new ColorDrawable(0x50101010);
        popupWindow.setBackgroundDrawable(dw);
        // Resizing keeps the reply box above the soft keyboard.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.showAtLocation((View) findViewById(R.id.travels_container),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Only touches not consumed by child views reach the root. Lifting the finger there closes
        // the pop-up, and returning true consumes the whole gesture.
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

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the buttons below are matched by id.
        super.onClick(v);
        switch (v.getId()) {
            // 返回
            case R.id.back_iv:
                finish();
                break;
            // 点赞
            case R.id.love:
                // Liking, commenting and opening the author's profile each need a login; guests
                // are sent to LoginFirstActivity.
                if (UserConfig.isLogined()) {
                    loveArticle();
                } else {
                    startActivity(new Intent(this, LoginFirstActivity.class));
                }
                break;
            // 评论
            case R.id.comment:
                if (UserConfig.isLogined()) {
                    // The loading dialog blocks interaction until the first comment page answers,
                    // and every callback dismisses it.
                    loadingProgressDialog.show();
                    // Starts with an empty list, so the pop-up still gets a non-null list if the
                    // request fails on the server side.
                    commentInfos = new ArrayList<>();
                    Requester.commentArticles(id, 1, 5, new HttpCallBack<CommentBean>() {
                        @Override
                        protected void onNetError() {
                            super.onNetError();
                            loadingProgressDialog.dismiss();
                        }

                        @Override
                        protected void onServerError(CommentBean data) {
                            loadingProgressDialog.dismiss();
                            // A server error still opens the pop-up, with no comments; a network
                            // error opens nothing.
                            commentArticle();
                        }

                        @Override
                        public void onSucceed(CommentBean data) {
                            loadingProgressDialog.dismiss();
                            commentInfos = data.getItems();
                            // Page 1 is already loaded, so load-more continues from page 2.
                            page = 2;
                            commentArticle();
                        }
                    });
                } else {
                    startActivity(new Intent(this, LoginFirstActivity.class));
                }
                break;
            // 分享
            case R.id.share:
                shareProfile();
                break;
            // 头像点击
            case R.id.user_img:
                if (UserConfig.isLogined()) {
                    Intent intent = new Intent(this, PeopleActivity.class);
                    // Passes whatever peopleShow has returned so far, or the empty placeholder if
                    // it has not answered.
                    intent.putExtra("member", userInfo);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, LoginFirstActivity.class));
                }
                break;
        }
    }

    private void shareProfile() {
        // The share link uses the same article path as the WebView.
        final String srcUrl = "http://api.shop.example/article/detail/" + id; //分享的Url
        final String imgUrl = imageUrl; //分享的缩略图
        // The article title is the share summary; the WeChat moments case uses it as the title as
        // well.
        final String summary = topicInfo.getTitle();
        shareDialog = ShareDialog.getShareDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the chosen share method runs.
                shareDialog.dismiss();
                switch (v.getId()) {
                    case R.id.share_weixin:
                        shareUrlToWeixin("In家", summary, imgUrl, srcUrl, false);
                        break;
                    case R.id.share_weixin_friends:
                        shareUrlToWeixin(summary, summary, imgUrl, srcUrl, true);
                        break;
                    case R.id.share_qq:
                        shareToQq("In家", summary, imgUrl, srcUrl);
                        break;
                    case R.id.share_weibo:
                        shareToWeibo("#In家#", summary, imgUrl, srcUrl);
                        break;
                }

            }
        });
        // Set before show, so the dialog opens anchored at the bottom of the screen.
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        shareDialog.show();
    }

    //收藏文章
    private void loveArticle() {
        loadingProgressDialog.show();
        // Chooses like or unlike from the cached flag set by initData or a previous toggle.
        if (!articleLoveInfo.is_like()) {
            Requester.likeArticle(id, new HttpCallBack<BaseBean>() {
                @Override
                public void onSucceed(BaseBean data) {
                    loadingProgressDialog.dismiss();
                    love.setImageResource(R.drawable.icon_like_true2);
                    ToastUtil.showShortToast("收藏文章成功");
                    // The flag and icon change only on success; on any error, both keep their old
                    // state and only the dialog is closed.
                    articleLoveInfo.setIs_like(true);
                }

                @Override
                protected void onNetError() {
                    super.onNetError();
                    loadingProgressDialog.dismiss();
                }

                @Override
                protected void onServerError(BaseBean data) {
                    super.onServerError(data);
                    loadingProgressDialog.dismiss();
                }
            });
        } else {
            // Unlike mirrors the like branch, with the other icon and a false flag.
            Requester.unlikeArticle(id, new HttpCallBack<BaseBean>() {
                @Override
                public void onSucceed(BaseBean data) {
                    loadingProgressDialog.dismiss();
                    love.setImageResource(R.drawable.icon_like_true);
                    ToastUtil.showShortToast("取消收藏文章");
                    articleLoveInfo.setIs_like(false);
                }

                @Override
                protected void onNetError() {
                    super.onNetError();
                    loadingProgressDialog.dismiss();
                }

                @Override
                protected void onServerError(BaseBean data) {
                    super.onServerError(data);
                    loadingProgressDialog.dismiss();
                }
            });
        }
    }

    // 发布评论
    private void publish() {
        // 发布评论消息
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int action, KeyEvent event) {
                // Only the keyboard's Done action sends. Any Done, even with empty text, returns
                // true and consumes the action.
                if (action == EditorInfo.IME_ACTION_DONE) {
                    // Empty input sends nothing.
                    if (editText.getText().length() > 0) {
                        Requester.commentArticle(id,
                                editText.getText().toString(), new HttpCallBack<BaseBean>() {
                            @Override
                            public void onSucceed(BaseBean data) {
                                // Hides the keyboard only when the input method is active, using
                                // the window token of the view that raised the action.
                                InputMethodManager imm = (InputMethodManager)
                                        v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm.isActive()) {
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                }
                                // Clears the box, then empties the shared list so it can be
                                // reloaded from page 1 with the new comment included.
                                editText.setText("");
                                // 请求刷新数据
                                commentInfos.clear();
                                commentAdapter.notifyDataSetChanged();
                                Requester.commentArticles(id, 1, 5, new HttpCallBack<CommentBean>() {
                                    @Override
                                    public void onSucceed(CommentBean data) {
                                        // The list is refilled in place rather than replaced, so
                                        // the adapter's reference stays valid; page goes back to
                                        // 2.
                                        page = 2;
                                        for (CommentInfo commentInfo : data.getItems()) {
                                            commentInfos.add(commentInfo);
                                        }
                                        commentAdapter.onDateChange(commentInfos);
                                        ToastUtil.showShortToast("评价成功");
                                        // The stored count is a string: "12" parses to 12, plus 1
                                        // gives "13". This requires getComments to hold a decimal
                                        // integer, or parseInt throws.
                                        topicInfo.setComments(Integer.parseInt(topicInfo.getComments()) + 1 + "");
                                        commentNum.setText(topicInfo.getComments() + "个评论");
                                    }
                                });
                            }
                        });
                    }
                    return true;
                }
                return false;
            }
        });
    }
}
