/*
 * Lets an abstract activity log users in through QQ, Weibo or WeChat and share links or images to
 * those services. onCreate posts the creation of the three SDK clients, which are held in static
 * fields and built only while still null. Each bind method runs an OAuth flow and passes the
 * profile to a protected hook. It then registers the identity with the app server through
 * Requester.bind, whose success updates UserConfig and finishes the activity. WeChat results
 * arrive via setWechatResult and Weibo share results via onNewIntent; both are parked in static
 * fields and handled once in onResume.
 */
package com.jalrirex.app.share;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jalrirex.app.R;
import com.jalrirex.app.activity.ChannelLikeActivity;
import com.jalrirex.app.bean.DefaultIntBean;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.util.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses call the bind and share methods and override the empty hooks to react. LoginHelper
 * results only dismiss the helper's dialog here.
 */
public abstract class ShareActivity extends BaseActivity implements LoginHelper.LoginResultListener {
    /**
     * Static, so one Tencent client is shared by every subclass instance; initQQ or unBindQq
     * create it only while it is null.
     */
    protected static Tencent tencent;

    /**
     * Shared WeChat client set in initWechat; bindWechat and the WeChat share methods call it
     * without a null check, so initWechat must have run.
     */
    protected static IWXAPI wechat;

    /**
     * Set true by each of the three login success callbacks; static, so every instance sees the
     * same value.
     */
    public static boolean isLogin = false;

    private static final String SINA_CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * Comma separated permission list passed to AuthInfo together with the consumer key and
     * redirect URL.
     */
    private static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    private static final String TAG_SHARE = "share";

    protected LoginHelper loginHelper;
    /**
     * Profile of the last QQ login, filled in bindQq and then read for the Requester.bind call.
     */
    private ShareUserInfo userInfo;

    private static AuthInfo sinaAuthInfo;

    /**
     * Created anew on each bindSina; onActivityResult forwards results to it so the SSO
     * authorization can complete.
     */
    private static SsoHandler sinaHandler;

    private static IWeiboShareAPI weiboShareAPI;

    /**
     * Pending WeChat response handed in through setWechatResult and consumed once in the next
     * onResume.
     */
    private static BaseResp wechatResp;

    /**
     * Pending Weibo share response stored from onNewIntent and consumed once in onResume.
     */
    private static BaseResponse weiboShareResp;

    /**
     * Set true when a WeChat share request is built; onResume uses it to word an ERR_USER_CANCEL
     * as a share cancel rather than an auth cancel. Once set it stays true for this instance.
     */
    private boolean shareToWeiXinSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup is posted to the current looper, so it runs after onCreate returns. The init
        // methods only create clients that are still null, so later activities reuse the first
        // ones.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initQQ();
                initSina();
                initWechat();
            }
        });
        // This activity is the listener, so LoginHelper results arrive in onLoginFail and
        // onLoginSucceed.
        loginHelper = new LoginHelper(this);
        loginHelper.setLoginResultListener(this);
    }

    /**
     * Both Exception and Error are caught, so a failing SDK only prints a trace; tencent then
     * stays null and onActivityResult skips the QQ branch.
     */
    protected void initQQ() {
        try {
            if (tencent == null) {
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    protected void initSina() {
        try {
            if (sinaAuthInfo == null) {
                // bindSina builds its SsoHandler from this AuthInfo, so it relies on this step
                // having run.
                sinaAuthInfo = new AuthInfo(getApplicationContext(), SINA_CONSUMER_KEY, REDIRECT_URL, SCOPE);
            }

            if (weiboShareAPI == null) {
                weiboShareAPI = WeiboShareSDK.createWeiboAPI(getApplicationContext(), SINA_CONSUMER_KEY);
                // 注册第三方应用到微博客户端中
                weiboShareAPI.registerApp();
            }


        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    protected void initWechat() {
        try {
            if (wechat == null) {
                // The third argument asks the SDK to check the app signature; registerApp then
                // registers the same app id with the WeChat client.
                wechat = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
                wechat.registerApp("YOUR_WECHAT_APP_ID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The null check keeps a failed initQQ from breaking every activity result.
        if (tencent != null) {
            // QQ 分享 / QQ 空间分享的回调
            if (requestCode == 10103
                    || requestCode == 10104) {
                // Only RESULT_OK reaches qqShareListener, so a QQ share returning another code
                // triggers neither its success nor its cancel toast.
                if (resultCode == RESULT_OK) {
                    Tencent.handleResultData(data, qqShareListener);
                }
            }
        }
        if (sinaHandler != null) {
            // Every result, whatever its request code, is offered to the Weibo SSO handler once a
            // bindSina has run.
            sinaHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void bindMobile() {}

    /**
     * QQ login runs in three nested async steps: authorization, a profile fetch with the new
     * token, then Requester.bind with openid, nickname and avatar. Only the bind success updates
     * UserConfig and finishes the activity.
     */
    public void bindQq() {
        tencent.login(this, "all", new IUiListener() {
            @Override
            public void onComplete(final Object o) {
                // This UserInfo is the Tencent SDK class, not the app bean of the same name used
                // in the bind callback.
                UserInfo info = new UserInfo(ShareActivity.this, tencent.getQQToken());

                info.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        try {
                            JSONObject json = (JSONObject) o;
                            if (json != null) {
                                log(o.toString());
                                userInfo = new ShareUserInfo();
                                // Token and openid come from the Tencent client's stored token,
                                // set by the login just completed, not from the profile JSON.
                                userInfo.token = tencent.getQQToken().getAccessToken();
                                userInfo.externalUid = tencent.getQQToken().getOpenId();
                                userInfo.externalName = json.getString("nickname");
                                userInfo.avatar = json.getString("figureurl_qq_2");
                                onQqInfoObtained(userInfo);

                            }
                        } catch (Exception e) {
                            // A missing key in the profile JSON ends up here; userInfo keeps any
                            // fields already set and the bind below still runs.
                            e.printStackTrace();
                        }
                        // Registers the QQ identity with the app server; the empty fifth argument
                        // is passed the same way for all three services.
                        Requester.bind("qq", userInfo.externalUid
                                , userInfo.externalName, userInfo.avatar, "", new HttpCallBack<com.jalrirex.app.bean.UserInfo>() {

                                    @Override
                                    public void onSucceed(com.jalrirex.app.bean.UserInfo data) {
                                        // The server's user replaces the stored profile, and its
                                        // token becomes the request token.
                                        UserConfig.updateUserInfo(data);
                                        UserConfig.setRequestToken(data.getToken());
                                        ToastUtil.showShortToast(ShareActivity.this, "qq登陆成功");
                                        isLogin = true;
                                        bindGetui();
                                        // A login_times of "1" is treated as a first login and
                                        // opens ChannelLikeActivity before this screen finishes.
                                        if ("1".equals(UserConfig.getUserInfo().getLogin_times())) {
                                            Intent it = new Intent(ShareActivity.this, ChannelLikeActivity.class);
                                            startActivity(it);
                                        }
                                        finish();
                                    }
                                });
                    }

                    @Override
                    public void onError(UiError uiError) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {
                Toast.makeText(ShareActivity.this, "您已取消QQ授权", Toast.LENGTH_SHORT).show();
            }
        });


    }


    /**
     * Shared by the three QQ share methods and by onActivityResult, which feeds it share results;
     * completion goes to the onShareSucess hook.
     */
    private IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            onShareSucess();
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.showShortToast("qq分享错误");
        }

        @Override
        public void onCancel() {
            ToastUtil.showShortToast("您已取消QQ分享");

        }
    };

    /**
     * Empty body, so the log calls in the login flows produce no output.
     */
    private void log(String content) {
    }

    /**
     * Hook receiving the QQ profile before the server bind; the default does nothing.
     */
    protected void onQqInfoObtained(ShareUserInfo userInfo) {
    }

    /**
     * Weibo login: SSO authorization, a profile lookup by uid via UsersAPI.show, then
     * Requester.bind, each step running inside the previous step's callback.
     */
    public void bindSina() {

        // Stored in the static field so onActivityResult can return the SSO result to this
        // handler; needs sinaAuthInfo from initSina.
        sinaHandler = new SsoHandler(this, sinaAuthInfo);
        sinaHandler.authorize(new com.sina.weibo.sdk.auth.WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                final Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                if (mAccessToken.isSessionValid()) {
                    // The valid token is persisted through AccessTokenKeeper before the profile is
                    // fetched.
                    AccessTokenKeeper.writeAccessToken(ShareActivity.this, mAccessToken);
                    UsersAPI mUsersAPI = new UsersAPI(ShareActivity.this, SINA_CONSUMER_KEY, mAccessToken);
                    long uid = Long.parseLong(mAccessToken.getUid());
                    mUsersAPI.show(uid, new RequestListener() {
                        @Override
                        public void onComplete(String response) {
                            // An empty response skips both the hook and the server bind, and no
                            // message is shown.
                            if (!TextUtils.isEmpty(response)) {
                                log(response);
                                com.sina.weibo.sdk.openapi.models.User user = com.sina.weibo.sdk.openapi.models.User.parse(response);
                                ShareUserInfo userInfo = new ShareUserInfo();
                                userInfo.avatar = user.avatar_large;
                                userInfo.externalName = user.name;
                                userInfo.externalUid = mAccessToken.getUid();
                                userInfo.token = mAccessToken.getToken();
                                onWeiboInfoObtained(userInfo);
                                Requester.bind("weibo", userInfo.externalUid, userInfo.externalName, userInfo.avatar, "", new HttpCallBack<com.jalrirex.app.bean.UserInfo>() {
                                    @Override
                                    public void onSucceed(com.jalrirex.app.bean.UserInfo data) {
                                        UserConfig.updateUserInfo(data);
                                        UserConfig.setRequestToken(data.getToken());
                                        ToastUtil.showShortToast(ShareActivity.this, "新浪微博登陆成功");
                                        isLogin = true;
                                        bindGetui();
                                        if ("1".equals(UserConfig.getUserInfo().getLogin_times())) {
                                            Intent it = new Intent(ShareActivity.this, ChannelLikeActivity.class);
                                            startActivity(it);
                                        }
                                        finish();
                                    }
                                });

                            }
                        }

                        @Override
                        public void onWeiboException(WeiboException e) {
                            log(e.getMessage());
                            // The exception message is parsed as a Weibo error body and shown in a
                            // long toast.
                            ErrorInfo info = ErrorInfo.parse(e.getMessage());
                            Toast.makeText(ShareActivity.this, info.toString(), Toast.LENGTH_LONG).show();
                        }
                    });

                } else {
                    // For an invalid session, a non-empty code from the bundle is appended to the
                    // failure toast. For example, code abc gives 授权失败, a new line, then "Obtained
                    // the code: abc".
                    String code = values.getString("code");
                    String message = "授权失败";
                    if (!TextUtils.isEmpty(code)) {
                        message = message + "\nObtained the code: " + code;
                    }
                    Toast.makeText(ShareActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                Toast.makeText(ShareActivity.this, "新浪授权异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(ShareActivity.this, "取消新浪授权", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Hook receiving the Weibo profile before the server bind; the default does nothing.
     */
    protected void onWeiboInfoObtained(ShareUserInfo userInfo) {

    }

    /**
     * Only sends the authorization request. The response comes back through setWechatResult, and
     * onResume exchanges its code for a token.
     */
    public void bindWechat() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "whattodo";
        req.transaction = System.currentTimeMillis() + "";
        ShareActivity.wechat.sendReq(req);

    }

    /**
     * Static, so code outside any instance can hand over a WeChat response; the next onResume of
     * any subclass consumes it. A second call before that overwrites the first.
     */
    public static void setWechatResult(BaseResp resp) {
        wechatResp = resp;
    }

    /**
     * Same single-slot handoff as setWechatResult; a second result before onResume replaces the
     * first.
     */
    public static void setWeiboResult(BaseResponse resp) {
        weiboShareResp = resp;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 微博分享结果以新 intent 返回，onResume 处理
        weiboShareAPI.handleWeiboResponse(intent, new IWeiboHandler.Response() {
            @Override
            public void onResponse(BaseResponse resp) {
                setWeiboResult(resp);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (wechatResp != null) {
            switch (wechatResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtil.showShortToast("认证被拒绝");
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // Share cancels and login cancels both arrive as ERR_USER_CANCEL, so the flag
                    // picks the wording.
                    if (shareToWeiXinSuccess) {
                        ToastUtil.showShortToast("您已取消分享到微信");
                    } else {
                        ToastUtil.showShortToast("您已取消微信授权");
                    }
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // ERR_OK is split by response type: auth responses start the token exchange,
                    // message responses count as a share, and pay responses go to
                    // onWechatPaySuccess.
                    if (wechatResp instanceof SendAuth.Resp) {
                        // Exchanges the auth code at the WeChat OAuth endpoint for an access token
                        // and openid, sending the app id and secret from the client.
                        RequestParams params = new RequestParams();
                        params.put("appid", "YOUR_WECHAT_APP_ID");
                        params.put("secret", "YOUR_WECHAT_APP_SECRET");
                        params.put("code", ((SendAuth.Resp) wechatResp).code);
                        params.put("grant_type", "authorization_code");

                        final String url = "https://api.weixin.qq.com/sns/oauth2/access_token";
                        // The same client is reused for the follow-up profile request inside the
                        // success callback.
                        final AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                        asyncHttpClient.get(url, params, new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                            }

                            @Override
                            public void onSuccess(int i, Header[] headers, String s) {
                                try {
                                    // getString throws when the reply lacks access_token or
                                    // openid; the outer catch prints it, and no profile request or
                                    // bind follows.
                                    JSONObject jsonObject = new JSONObject(s);
                                    final ShareUserInfo userInfo = new ShareUserInfo();
                                    userInfo.token = jsonObject.getString("access_token");
                                    userInfo.externalUid = jsonObject.getString("openid");
                                    RequestParams params = new RequestParams();
                                    params.put("access_token", userInfo.token);
                                    params.put("openid", userInfo.externalUid);
                                    final String url = "https://api.weixin.qq.com/sns/userinfo";
                                    // Second request: the new token and openid fetch nickname,
                                    // avatar and unionid.
                                    asyncHttpClient.get(url, params, new TextHttpResponseHandler() {
                                        @Override
                                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                                        }

                                        @Override
                                        public void onSuccess(int i, Header[] headers, String s) {
                                            try {
                                                JSONObject json = new JSONObject(s);
                                                userInfo.externalName = json.getString("nickname");
                                                userInfo.avatar = json.getString("headimgurl");
                                                // unionid is kept in other, which is not passed to
                                                // Requester.bind below.
                                                userInfo.other = json.getString("unionid");
                                                onWechatInfoObtain(userInfo);

                                            } catch (JSONException e) {
                                                // On a missing key the hook is skipped, but the bind
                                                // below still runs with whatever fields were already
                                                // set.
                                                e.printStackTrace();
                                            }
                                            // Registers the WeChat openid with the app server;
                                            // success follows the same path as the QQ and Weibo
                                            // logins.
                                            Requester.bind("weixin", userInfo.externalUid, userInfo.externalName, userInfo.avatar, "", new HttpCallBack<com.jalrirex.app.bean.UserInfo>() {


                                                @Override
                                                public void onSucceed(com.jalrirex.app.bean.UserInfo data) {
                                                    UserConfig.updateUserInfo(data);
                                                    UserConfig.setRequestToken(data.getToken());
                                                    ToastUtil.showShortToast(ShareActivity.this, "微信登陆成功");
                                                    isLogin = true;
                                                    bindGetui();
                                                    if ("1".equals(UserConfig.getUserInfo().getLogin_times())) {
                                                        Intent it = new Intent(ShareActivity.this, ChannelLikeActivity.class);
                                                        startActivity(it);
                                                    }
                                                    finish();
                                                }


                                            });
                                        }
                                    });


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (wechatResp instanceof SendMessageToWX.Resp) {
                        onShareSucess();
                    } else if (wechatResp instanceof PayResp) {
                        onWechatPaySuccess();
                    }
                    break;
                default:
                    ToastUtil.showShortToast(wechatResp.errStr);
                    break;
            }
            // Cleared so a later resume does not repeat the toast, token exchange or hook.
            wechatResp = null;

        }

        if (weiboShareResp != null) {
            // Codes other than 0, 1 and 2 match no case and are simply dropped when the field is
            // cleared below.
            switch (weiboShareResp.errCode) {
                case 0:
                    //分享成功
                    onShareSucess();
                    break;
                case 1:
                    //取消分享
                    ToastUtil.showShortToast("您已取消分享到微博");
                    break;
                case 2:
                    //微博错误
                    ToastUtil.showShortToast("微博分享出错");
                    break;
            }
            weiboShareResp = null;
        }
    }

    /**
     * Hook receiving the WeChat profile before the server bind; the default does nothing.
     */
    protected void onWechatInfoObtain(ShareUserInfo userInfo) {

    }

    /**
     * Hook for a successful WeChat pay response seen in onResume; the default does nothing.
     */
    protected void onWechatPaySuccess() {

    }

    /**
     * Creates the client with this activity when the posted initQQ has not yet set it, so logout
     * always has a client to call.
     */
    protected void unBindQq() {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", ShareActivity.this);
        }

        tencent.logout(ShareActivity.this);

    }

    protected void unBindSina() {
    }

    protected void unBindWechat() {
    }

    @Override
    public void onLoginFail() {
        // Only the helper's dialog is dismissed; nothing else happens on failure.
        loginHelper.dismissDialog();
    }

    @Override
    public void onLoginSucceed(com.jalrirex.app.bean.UserInfo userInfo) {
        loginHelper.dismissDialog();
    }

    /**
     * Common success hook for QQ, WeChat and Weibo shares; the default does nothing.
     */
    protected void onShareSucess() {

    }

    /**
     * Shares a link card through QQ. `title + ""` turns a null title into the text "null", while
     * other null arguments are stored unchanged.
     */
    protected void shareToQq(final String title, final String summary, final String picUrl, final String srcUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putInt("cflag", 2);
        params.putString("title", title + "");
        params.putString("summary", summary);
        params.putString("targetUrl", srcUrl);
        params.putString("imageUrl", picUrl);
        params.putString("appName", getResources().getString(R.string.app_name));
        tencent.shareToQQ(ShareActivity.this, params, qqShareListener);
    }

    /**
     * Unlike shareToQq, the picture is given as a local path under imageLocalUrl, and no title or
     * link is sent.
     */
    protected void shareImgToQq(final String picUrl) {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", picUrl);
        params.putString("appName", getResources().getString(R.string.app_name));
        params.putInt("req_type", 5);
        params.putInt("cflag", 2);
        tencent.shareToQQ(ShareActivity.this, params, qqShareListener);
    }


    /**
     * QZone takes images as a list, so the single URL is wrapped in a one-element list.
     */
    protected void shareToQqZone(final String title, final String summary, final String picUrl, final String srcUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title + "");
        params.putString("summary", summary);
        params.putString("targetUrl", srcUrl);
        ArrayList<String> list = new ArrayList<String>();
        list.add(picUrl);
        params.putStringArrayList("imageUrl", list);
        tencent.shareToQzone(ShareActivity.this, params, qqShareListener);
    }

    /**
     * The picture is fetched first. share runs from either the success or the failure callback, so
     * the request is sent with or without the image and the dialog is closed in both cases.
     */
    protected void shareToWeibo(final String title, final String summary, final String picUrl, final String srcUrl) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.show();

        ImageLoader.getInstance().loadImage(picUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                share(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                share(null);
            }

            private void share(final Bitmap bitmap) {
                pd.cancel();
                WebpageObject mediaObject = new WebpageObject();
                mediaObject.identify = Utility.generateGUID();
                // A leading space is added to summary in the default text, description and title;
                // the title argument goes only into the text object.
                mediaObject.defaultText = " " + summary;
                mediaObject.description = " " + summary;
                mediaObject.title = " " + summary;
                mediaObject.actionUrl = srcUrl;
                // The thumbnail always comes from the bundled default icon, not from the loaded
                // picture.
                mediaObject.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.share_default_icon));
                TextObject textObject = new TextObject();
                textObject.text = title + "";
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                // A failed load passes null, so the image object is left out and only the link and
                // text are sent.
                if (bitmap != null) {
                    ImageObject imageObject = new ImageObject();
                    imageObject.setImageObject(bitmap);
                    weiboMessage.imageObject = imageObject;
                }

                weiboMessage.mediaObject = mediaObject;
                weiboMessage.textObject = textObject;
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                request.packageName = getPackageName();
                weiboShareAPI.sendRequest(ShareActivity.this, request);
            }
        });
    }


    /**
     * timeline true sends to the WeChat timeline scene, false to a chat session. The picture only
     * supplies the thumbnail.
     */
    protected void shareUrlToWeixin(final String title, final String summary, final String picUrl, final String srcUrl, final boolean timeline) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.show();

        ImageLoader.getInstance().loadImage(picUrl, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                share(null);
            }


            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                share(loadedImage);
            }


            private void share(Bitmap bitmap) {
                // Set before sending, so an ERR_USER_CANCEL seen in onResume is worded as a share
                // cancel.
                shareToWeiXinSuccess = true;
                pd.cancel();
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = srcUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title + "";
                msg.description = summary;
                Bitmap thumb = null;
                if (bitmap != null) {
                    thumb = bitmap;
                } else {
                    // Falls back to the default icon when the picture failed to load, so a
                    // thumbnail is always attached.
                    thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_default_icon);
                }
                // Scaled to 100 by 100 pixels and PNG encoded; bmpToByteArray recycles the scaled
                // copy because needRecycle is true.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
                msg.thumbData = bmpToByteArray(thumbBmp, true);
                thumbBmp.recycle();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                wechat.sendReq(req);
            }


        });
    }

    /**
     * Unlike the link share, a failed load sends nothing and only shows a toast. The full bitmap
     * goes in the image object, and a 100 by 100 copy becomes the thumbnail.
     */
    protected void shareImgToWeixin(final String picUrl, final boolean timeline) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.show();

        ImageLoader.getInstance().loadImage(picUrl, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                share(null);
            }


            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                share(loadedImage);
            }


            private void share(Bitmap bitmap) {
                // The flag is set even when the load failed and no request is sent.
                shareToWeiXinSuccess = true;
                pd.cancel();
                if (bitmap == null) {
                    ToastUtil.showShortToast("图片为空");
                } else {
                    WXImageObject imageObject = new WXImageObject(bitmap);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imageObject;
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                    msg.thumbData = bmpToByteArray(thumbBmp, true);
                    thumbBmp.recycle();
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                    wechat.sendReq(req);
                }
            }


        });
    }

    /**
     * Encodes as PNG, whose lossless format ignores the quality of 100. With needRecycle the input
     * bitmap is recycled after compressing, so callers must not use it afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String buildTransaction(final String type) {
        // Appends the millisecond clock to the type, e.g. "img" at 1234 ms gives "img1234"; a null
        // type yields the bare number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 复制url
     *
     * @param srcUrl
     */
    protected void shareCopyUrl(String srcUrl) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(
                Context.CLIPBOARD_SERVICE);
        // The clip label is null; only the plain URL text is stored.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, srcUrl));
        showToast("已复制到系统剪切板");
    }

    /**
     * After a login, sends the stored push client id to the server. An empty id skips the request,
     * and the reply is ignored.
     */
    private void bindGetui() {
        final String cid = UserConfig.getGetuiId();
        if (!cid.isEmpty()) {
            Requester.bindGetui(cid, new HttpCallBack<DefaultIntBean>() {
                @Override
                public void onSucceed(DefaultIntBean data) { }
            });
        }
    }
}
