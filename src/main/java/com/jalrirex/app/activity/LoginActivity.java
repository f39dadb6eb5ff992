/*
 * Signs a user in by phone number and password, with both fields optionally prefilled from the
 * "number" and "password" intent extras. userLogin checks the fields locally, then calls
 * Requester.login. On success the returned user and token are saved in UserConfig, the static
 * isLogin flag is set, and the activity finishes with result code 10. Back closes the screen, and
 * the forget link opens ChangePasswordActivity.
 */
package com.jalrirex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.R;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.share.ShareActivity;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.util.ToastUtil;

public class LoginActivity extends ShareActivity {
    @id(R.id.btn_back)
    private ImageView back;
    @id(R.id.phone_num)
    private EditText phoneNum;
    @id(R.id.password)
    private EditText password;
    @id(R.id.login)
    private Button login;
    @id(R.id.forget)
    private TextView forget;
    private String number;
    private String password1;
    /**
     * Static, so it is shared across the process. A successful login sets it to true, and nothing
     * here resets it.
     */
    public static boolean isLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Intent it = getIntent();
        number = it.getStringExtra("number");
        password1 = it.getStringExtra("password");
        loadView();
        initEvent();
    }

    private void initEvent() {
        back.setOnClickListener(this);
        login.setOnClickListener(this);
        forget.setOnClickListener(this);
        // Only extras that are present are copied into the fields.
        if (number != null) {
            phoneNum.setText(number);
        }
        if (password1 != null) {
            password.setText(password1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.login:
                userLogin();
                break;
            case R.id.forget:
                Intent intent = new Intent(this,ChangePasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void userLogin() {
        // The phone field must be exactly 11 characters, whatever they are. A 10-character entry
        // shows the toast, and no request is sent.
        if (phoneNum.getText().length() != 11) {
            ToastUtil.showShortToast("请输入正确的手机号码");
        } else if (password.getText().length() == 0) {
            ToastUtil.showShortToast("请输入您的密码");
        }else {
            Requester.login(phoneNum.getText().toString(), password.getText().toString(), new HttpCallBack<UserInfo>() {
                @Override
                protected void onNetError() {
                    super.onNetError();
                }

                @Override
                protected void onServerError(UserInfo data) {
                    super.onServerError(data);
                    ToastUtil.showShortToast("登陆失败，请重新登陆！");
                }

                @Override
                public void onSucceed(UserInfo data) {
                    // The user data and token are stored before success is reported to the caller.
                    UserConfig.updateUserInfo(data);
                    UserConfig.setRequestToken(data.getToken());
                    ToastUtil.showShortToast("登陆成功");
                    isLogin = true;
                    Intent intent = new Intent();
                    // Result code 10 with an empty intent tells the starting activity that login
                    // succeeded.
                    setResult(10,intent);
                    finish();
                }
            });
        }
    }

}
