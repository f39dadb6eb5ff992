/*
 * Entry screen for signing in or registering, either through the app's own login and register
 * screens or through third-party accounts. Clicks open LoginActivity or RegisterActivity for a
 * result, or show the progress bar and start a social binding flow. On the Pinterest path,
 * pdkClient.login hands control to the Pinterest OAuth screen. Its result comes back through
 * onActivityResult into PDKClient, which fires the login callback. That callback binds the account
 * on the app server, stores the user and token, registers the push id via bindGetui and closes
 * this screen.
 */
package com.jalrirex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pinterest.android.pdk.PDKCallback;
import com.pinterest.android.pdk.PDKClient;
import com.pinterest.android.pdk.PDKException;
import com.pinterest.android.pdk.PDKResponse;
import com.jalrirex.app.R;
import com.jalrirex.app.bean.BootFollowInfoBean;
import com.jalrirex.app.bean.DefaultIntBean;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.share.ShareActivity;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录/注册
 *
 */

public class LoginFirstActivity extends ShareActivity {
    public LoginFirstActivity() {
    }

    @id(R.id.login)
    private Button login;
    @id(R.id.register)
    private Button register;
    @id(R.id.login_qq)
    private ImageView loginQq;
    @id(R.id.login_weixin)
    private ImageView loginWeixin;
    @id(R.id.login_sina)
    private ImageView loginSina;
    @id(R.id.login_pinterest)
    private ImageView loginPinterest;
    @id(R.id.btn_back)
    private ImageView btn_back;
    @id(R.id.progressBar)
    private ProgressBar progressBar;
    /**
     * Public and static, so the flag set after a successful Pinterest bind outlives this activity.
     */
    public static boolean isLogin;
    private static BootFollowInfoBean bootFollowInfoList;

    private ArrayList<String> idStr;
    /**
     * Assigned in initPinterest during onCreate; bindPinterest calls login on it, so it must be
     * set before any click reaches that method.
     */
    private PDKClient pdkClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_first);
        // initEvent dereferences the @id-annotated view fields, so the layout is set and loadView
        // runs before it.
        loadView();

        initEvent();

        initPinterest();
    }

    private void initPinterest() {
        PDKClient.configureInstance(this, "YOUR_PINTEREST_APP_ID");
        PDKClient.getInstance().onConnect(this);
        pdkClient = PDKClient.configureInstance(this, "YOUR_PINTEREST_APP_ID");
        pdkClient.onConnect(this);
        PDKClient.setDebugMode(true);
    }

    private void initEvent() {
        // Hidden at start; each third-party login click below makes it visible before starting its
        // binding flow.
        progressBar.setVisibility(View.GONE);
        btn_back.setOnClickListener(this);
        register.setOnClickListener(this);
        login.setOnClickListener(this);
        loginQq.setOnClickListener(this);
        loginWeixin.setOnClickListener(this);
        loginPinterest.setOnClickListener(this);
        loginSina.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.login:
                Intent intent1 = new Intent(LoginFirstActivity.this, LoginActivity.class);
                // Request code 1 is matched in onActivityResult, where result code 10 counts as a
                // successful login.
                startActivityForResult(intent1, 1);
                break;

            case R.id.register:
                Intent intent = new Intent(LoginFirstActivity.this, RegisterActivity.class);
                // Request code 4 is matched in onActivityResult together with result code 100.
                startActivityForResult(intent, 4);
                break;

            case R.id.login_qq:
                progressBar.setVisibility(View.VISIBLE);
                bindQq();
                break;

            case R.id.login_weixin:
                progressBar.setVisibility(View.VISIBLE);
                bindWechat();
                break;

            case R.id.login_pinterest:
                progressBar.setVisibility(View.VISIBLE);
                bindPinterest();
                break;
            case R.id.login_sina:
                progressBar.setVisibility(View.VISIBLE);
                bindSina();
                break;
        }
    }

    /**
     * Asks Pinterest for six read and write scopes, then binds the returned Pinterest user to an
     * app account on the server.
     */
    public void bindPinterest() {
        List<String> scopes = new ArrayList<String>();
        scopes.add("read_public");
        scopes.add("write_public");
        scopes.add("read_relationships");
        scopes.add("write_relationships");
        scopes.add("read_private");
        scopes.add("write_private");
        pdkClient.login(this, scopes, new PDKCallback() {

            @Override
            public void onSuccess(PDKResponse response) {
                System.out.print("qqqqqqqqqqwewerrttt" + response.getUser().getImageUrl());
                // Sends the account type "pins", the Pinterest uid, first name and image URL, plus
                // an empty string, and receives the app's UserInfo.
                Requester.bind("pins", response.getUser().getUid(), response.getUser().getFirstName(),
                        response.getUser().getImageUrl(), "", new HttpCallBack<UserInfo>() {
                            @Override
                            public void onSucceed(UserInfo data) {
                                // Storing the user first matters, because the login_times check
                                // below reads it back through UserConfig.getUserInfo().
                                UserConfig.updateUserInfo(data);
                                UserConfig.setRequestToken(data.getToken());
                                ToastUtil.showShortToast(LoginFirstActivity.this, "pins登陆成功");
                                isLogin = true;
                                bindGetui();

                                // When login_times is the string "1", ChannelLikeActivity is
                                // started. Otherwise result code 101 is handed back to the caller.
                                // In both cases this screen then finishes.
                                if ("1".equals(UserConfig.getUserInfo().getLogin_times())) {
                                    Intent it = new Intent(LoginFirstActivity.this, ChannelLikeActivity.class);
                                    startActivity(it);
                                } else {
                                    Intent intent = new Intent();
                                    setResult(101, intent);
                                }

                                finish();
                            }
                        });

            }

            @Override
            public void onFailure(PDKException exception) {
                // A failure is only logged; the progress bar shown by the click stays visible.
                Log.e(this.getClass().getName(), exception.getDetailMessage());
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the switch on request code, so the Pinterest OAuth result reaches the
        // login callback whatever code it arrives with.
        PDKClient.getInstance().onOauthResponse(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Result code 10 from LoginActivity means the user signed in, so the push id is
                // bound and this screen closes.
                if (resultCode == 10) {
                    bindGetui();
                    finish();
                }
                break;
            case 4:
                // RegisterActivity reports success with result code 100; the new member is signed in.
                if (resultCode == 100) {
                    bindGetui();
                    finish();
                }
                break;
        }
    }

    /**
     * Sends the stored push client id to the server only when it is non-empty; the server reply is
     * ignored.
     */
    private void bindGetui() {
        String cid = UserConfig.getGetuiId();

        if (!cid.isEmpty()) {
            Requester.bindGetui(cid, new HttpCallBack<DefaultIntBean>() {
                @Override
                public void onSucceed(DefaultIntBean data) {

                }
            });
        }

    }

}
