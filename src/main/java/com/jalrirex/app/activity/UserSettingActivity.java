/*
 * Settings screen for the signed-in user: it shows the cache size, lets the user clear the cache,
 * toggle push messages, edit email and location, open the advice and about pages, and log out.
 * onCreate binds the views through loadView, then initData prepares the shared dialog builder and
 * cache text, then initEvent fills fields from UserConfig and attaches listeners. That order
 * matters because the setText calls and listeners need the bound views. Each server change goes
 * through Requester with a callback whose onSucceed updates UserConfig or the screen, and three
 * public static flags record that the email, the location or the login state changed.
 */
package com.jalrirex.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.R;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.DefaultIntBean;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.util.DataCleanManager;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.util.ToastUtil;
import com.jalrirex.app.view.CustomDialog;
import com.jalrirex.app.view.CustomEditText;
import com.jalrirex.app.view.CustomTextView;
import com.jalrirex.app.view.LoadingProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener {
    @id(R.id.back_iv)
    private ImageView back_iv;
    @id(R.id.user_empty_cache)
    private RelativeLayout emptyCache;
    @id(R.id.ctv_user_setting_cache)
    private CustomTextView settingCache;
    @id(R.id.exit_tv)
    private CustomTextView exit_tv;

    /**
     * One builder serves both confirmation dialogs; each click sets a new message and both buttons
     * before create(), so the clear-cache and logout dialogs never mix their handlers.
     */
    private CustomDialog.Builder builder;
    /**
     * Holds the last size text returned by DataCleanManager, which getCacheSize returns again when
     * a later read throws.
     */
    private String totalCacheSize;
    @id(R.id.checkBox)
    private CheckBox checkBox;
    /**
     * Push switch value sent to the server: "1" when the box is checked, "0" otherwise.
     */
    private String isCheck;
    @id(R.id.emailName)
    private CustomEditText emailName;
    @id(R.id.addressName)
    private CustomEditText addressName;
    @id(R.id.advise)
    private RelativeLayout advise;
    @id(R.id.about)
    private RelativeLayout about;

    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Public static flags set to true after a successful location change, email change or logout;
     * nothing in this class resets them.
     */
    public static boolean isAddress;
    public static boolean isEmail;
    public static boolean isOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        // The progress dialog covers the logout request and cannot be dismissed by touching
        // outside it.
        loadingProgressDialog = new LoadingProgressDialog(this, null);
        loadingProgressDialog.setCanceledOnTouchOutside(false);
        loadView();
        initData();
        initEvent();
    }

    private void initData() {
        builder = new CustomDialog.Builder(this);
        settingCache.setText(getCacheSize());
    }

    private void initEvent() {
        back_iv.setOnClickListener(this);
        emptyCache.setOnClickListener(this);
        // The logout entry is hidden and gets no listener when no user is signed in.
        if (!UserConfig.isLogined()) {
            exit_tv.setVisibility(View.GONE);
        } else {
            exit_tv.setVisibility(View.VISIBLE);
            exit_tv.setOnClickListener(this);
        }
        // A null email or location leaves the field with its layout text.
        if (UserConfig.getUserInfo().getEmail() != null) {
            emailName.setText(UserConfig.getUserInfo().getEmail());
        }
        if (UserConfig.getUserInfo().getLocation() != null) {
            addressName.setText(UserConfig.getUserInfo().getLocation());
        }
        checkBox.setOnClickListener(this);
        // The box starts from the stored preference; setChecked does not fire the click listener,
        // so no request is sent here.
        checkBox.setChecked(UserConfig.getCheckBox());
        publishEmail();
        publishAddress();
        advise.setOnClickListener(this);
        about.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.checkBox:
                // The preference is stored before the request; the toast reads the box again when
                // the reply arrives, so it reflects the state at that moment.
                UserConfig.setCheckBox(checkBox.isChecked());
                if (checkBox.isChecked()) {
                    isCheck = "1";
                } else {
                    isCheck = "0";
                }
                Requester.pushSwitch(isCheck, new HttpCallBack<BaseBean>() {

                    @Override
                    public void onSucceed(BaseBean data) {
                        if (checkBox.isChecked()) {
                            ToastUtil.showShortToast("消息推送开启");
                        } else {
                            ToastUtil.showShortToast("消息推送关闭");
                        }

                    }
                });
                break;
            case R.id.advise:
                // Advice needs a signed-in user; otherwise the login screen opens instead.
                if (UserConfig.isLogined()) {
                    startActivity(new Intent(this, AdviseActivity.class));

                } else {
                    startActivity(new Intent(this, LoginFirstActivity.class));
                }
                break;
            case R.id.user_empty_cache:
                builder.setMessage("确定要清空缓存吗？");
                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // After clearing, the size is read again so the label shows what
                                // remains.
                                DataCleanManager.clearAllCache(getApplicationContext());
                                settingCache.setText(getCacheSize());
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.exit_tv:
                builder.setMessage("确定要退出登录吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The progress dialog is shown before the request and dismissed only in
                        // onSucceed.
                        loadingProgressDialog.show();
                        // 解绑推送 token
                        Requester.bindGetui("", new HttpCallBack<DefaultIntBean>() {

                            @Override
                            public void onSucceed(DefaultIntBean data) {
                                loadingProgressDialog.dismiss();
                                // Clearing the token and the user info signs the user out locally;
                                // isOut then marks the logout, and the screen closes.
                                UserConfig.setRequestToken("");
                                UserConfig.updateUserInfo(null);
                                isOut = true;
                                ToastUtil.showShortToast(UserSettingActivity.this, "退出成功");
                                finish();
                            }
                        });
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the cache size text; if reading throws, the value from the last successful read is
     * returned, or null if none has succeeded yet.
     */
    private String getCacheSize() {
        try {
            totalCacheSize = DataCleanManager.getTotalCacheSize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalCacheSize;
    }

    /**
     * Sends the email on the keyboard's done action: empty text is ignored, text failing isEmail
     * gets an error on the field, and valid text goes to the server.
     */
    private void publishEmail() {
        emailName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (emailName.getText().length() > 0) {
                        if (!isEmail(emailName.getText().toString())) {
                            emailName.setError("请输入正确的邮箱地址");
                        } else {
                            Requester.changeMemberEmail(emailName.getText().toString(), new HttpCallBack<BaseBean>() {

                                @Override
                                public void onSucceed(BaseBean data) {
                                    ToastUtil.showShortToast("修改邮箱地址成功！");
                                    // The local user info is updated only after the server accepts
                                    // the change, and the keyboard is hidden only then.
                                    UserConfig.getUserInfo().setEmail(emailName.getText().toString());
                                    isEmail = true;
                                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                                    if (imm.isActive()) {
                                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    }
                                }
                            });
                        }
                    }
                    // Returning true consumes the done action even when nothing was sent; other
                    // actions return false so the default handling runs.
                    return true;
                }
                return false;
            }
        });
    }

    public boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Sends the location on the keyboard's done action when the field is not empty, with the same
     * return rules as publishEmail.
     */
    private void publishAddress() {
        addressName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (addressName.getText().length() > 0) {
                        if (addressName.getText().length() == 0) {
                            addressName.setError("请输入地址");
                        } else {
                            Requester.changeMemberLocation(addressName.getText().toString(), new HttpCallBack<BaseBean>() {

                                @Override
                                public void onSucceed(BaseBean data) {
                                    ToastUtil.showShortToast("地址修改成功！");
                                    // As with email, the stored location and isAddress change only
                                    // once the server call succeeds.
                                    UserConfig.getUserInfo().setLocation(addressName.getText().toString());
                                    isAddress = true;
                                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                                    if (imm.isActive()) {
                                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    }
                                }
                            });
                        }

                    }
                    return true;
                }
                return false;
            }
        });
    }
}
