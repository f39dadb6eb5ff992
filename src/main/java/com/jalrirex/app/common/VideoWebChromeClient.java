/*
 * Handles HTML5 video fullscreen for a WebView. When the page asks for fullscreen, it moves the
 * supplied view into a separate container and hides the WebView, then reverses this when the view
 * is dismissed. mCustomView is the only state marking fullscreen as active, and the host is told
 * about each change through VideoFullScreenHandler.
 */
package com.jalrirex.app.common;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class VideoWebChromeClient extends WebChromeClient {
    private ViewGroup fullWebViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private VideoFullScreenHandler handler;
    private WebView webView;
    private View mCustomView;

    public VideoWebChromeClient(WebView webview,ViewGroup fullWebViewContainer,VideoFullScreenHandler handler){
        this.webView = webview;
        this.fullWebViewContainer = fullWebViewContainer;
        this.handler = handler;
    }

    public interface VideoFullScreenHandler{
        /**视频全屏时回调*/
        void onFullScreen();

        /**视频全屏退出时回调*/
        void onExitFullScreen();
    }

    /**处理全屏播放视频方法*/
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        //显示自定义View前调用
        if (mCustomView != null) {
            // A second request while one view is already shown is rejected at once through its
            // callback, so the page is not left waiting.
            callback.onCustomViewHidden();
            return;
        }
        mCustomView = view;
        // The WebView is hidden and the container shown before the view is added, so only the
        // video is visible.
        webView.setVisibility(View.GONE);
        fullWebViewContainer.setVisibility(View.VISIBLE);
        fullWebViewContainer.addView(view);
        customViewCallback = callback;

        handler.onFullScreen();
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        //隐藏自定义视图前调用
        if (mCustomView == null) {
            // Returns without calling the handler when nothing is shown, so onExitFullScreen fires
            // only after a matching onFullScreen.
            return;
        } else {
            webView.setVisibility(View.VISIBLE);
            fullWebViewContainer.setVisibility(View.GONE);
            // 移除全屏视图并重新显示WebView
            mCustomView.setVisibility(View.GONE);
            fullWebViewContainer.removeView(mCustomView);
            // Tells the WebView the custom view is gone; mCustomView is cleared afterwards so that
            // a later onShowCustomView is accepted.
            customViewCallback.onCustomViewHidden();
            mCustomView=null;

            handler.onExitFullScreen();
        }
    }

    /** 是否处于全屏播放视频*/
    public boolean inCustomView() {
        // True from a successful onShowCustomView until the matching onHideCustomView.
        return (mCustomView != null);
    }
}
