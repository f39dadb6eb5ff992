/*
 * Shows one web page in a WebView, with a title bar, back and share buttons, and full-screen
 * video. Callers build the start intent with getIntent(title, url, context). onCreate reads both
 * extras, sets the title, installs a VideoWebChromeClient that calls back into onFullScreen and
 * onExitFullScreen, and loads the url. The back key first leaves full-screen video, then walks the
 * page history, and only then closes the screen.
 */
package com.jalrirex.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrirex.app.R;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.common.VideoWebChromeClient;
import com.jalrirex.app.share.ShareActivity;
import com.jalrirex.app.share.ShareDialog;

public class WebviewActivity extends ShareActivity implements VideoWebChromeClient.VideoFullScreenHandler {
    /**
     * Extra keys shared by getIntent and onCreate.
     */
    public static final String URL = "URL";
    public static final String TITLE = "Title";

    @BaseActivity.id(R.id.webView) private WebView webView;
    @BaseActivity.id(R.id.fullWebViewContainer) private FrameLayout fullWebViewContainer;
    @BaseActivity.id(R.id.topbar) private FrameLayout topbar;
    @BaseActivity.id(R.id.txt_title) private TextView tvTitle;

    private VideoWebChromeClient webChromeClient;
    private String url;
    private String title;
    /**
     * Kept as a field so the share listener can dismiss the dialog it belongs to.
     */
    private Dialog shareDialog;

    /**
     * Static factory, so callers pass the title and url under the keys onCreate reads.
     */
    public static Intent getIntent(String title, String url, Context context) {
        Intent it = new Intent(context, WebviewActivity.class);
        it.putExtra(URL, url);
        it.putExtra(TITLE, title);
        return it;
    }

    @Override
    protected void onRightSlide() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_share:
            shareUrl();
            break;
        }
    }

    private void shareUrl() {
        // The title and url are captured in final locals for the listener; all four targets share
        // the same icon and an empty second argument.
        final String title = this.title;
        final String srcUrl = url;
        shareDialog = ShareDialog.getShareDialog(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                switch (v.getId()) {
                // The two WeChat choices differ only in the last argument: false for share_weixin,
                // true for share_weixin_friends.
                case R.id.share_weixin:
                    shareUrlToWeixin(title, "", "http://api.app.example//assets/img/icon_share.png", srcUrl, false);
                    break;
                case R.id.share_weixin_friends:
                    shareUrlToWeixin(title, "", "http://api.app.example//assets/img/icon_share.png", srcUrl, true);
                    break;
                case R.id.share_qq:
                    shareToQq(title, "", "http://api.app.example//assets/img/icon_share.png", srcUrl);
                    break;
                case R.id.share_weibo:
                    shareToWeibo(title, "", "http://api.app.example//assets/img/icon_share.png", srcUrl);
                    break;
                }
            }
        });
        shareDialog.show();
    }

    @Override
    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        loadView();

        title = getIntent().getStringExtra(TITLE);
        url = getIntent().getStringExtra(URL);
        tvTitle.setText(title);

        // The chrome client gets the WebView, the container for full-screen content and this
        // activity as its handler.
        webChromeClient = new VideoWebChromeClient(webView, fullWebViewContainer, this);
        webView.setWebChromeClient(webChromeClient);
        WebSettings webSettings = webView.getSettings();
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        // JavaScript is enabled, and the wide viewport setting lets pages use their own viewport
        // width.
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);

        webView.loadUrl(url);
    }

    @Override
    public void onFullScreen() {
        // Full-screen video hides the status bar and the title bar and turns the screen to
        // landscape; onExitFullScreen undoes each step and returns to portrait.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        topbar.setVisibility(View.GONE);
    }

    @Override
    public void onExitFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        topbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Order matters: a full-screen video is closed first, then the page history is used, and
        // only when neither applies does the screen close.
        if (webChromeClient.inCustomView()) {
            webChromeClient.onHideCustomView();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy so it no longer holds page resources once
        // the activity is gone.
        webView.destroy();
    }
    
    @Override
    public void finish() {
    	// When this is the only activity in its task, MainActivity is started before closing, so
    	// the user lands on the main screen rather than leaving the app.
    	if (isTaskRoot()) {
			Intent it = new Intent(this, MainActivity.class); 
			startActivity(it);
		}
    	super.finish();
    }
}
