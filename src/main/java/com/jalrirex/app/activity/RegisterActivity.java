/*
 * Registers an account with a phone number, an SMS code and a password, then logs in with the same
 * phone number and password. After login it stores the user info and token, sets the static
 * isRegester flag, and opens ChannelLikeActivity with request code 20. When that screen returns
 * result 1000, this one returns result 100 and finishes. A 60-second CountDownTimer is built once
 * in onCreate. It disables the send-code button while it runs and is cancelled in onDestroy.
 */
package com.jalrirex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalrirex.app.R;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.RegisterBean;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.util.ToastUtil;

public class RegisterActivity extends BaseActivity {

    @id(R.id.phone_num)
    private EditText phoneNum;

    @id(R.id.password)
    private EditText password;

    @id(R.id.message)
    private EditText message;

    @id(R.id.btn_back)
    private ImageView back;

    @id(R.id.get_message)
    private Button getMessage;

    @id(R.id.register)
    private Button register;

    /**
     * Set to true only after the login that follows a successful registration; nothing here resets
     * it.
     */
    public static boolean isRegester;
    /**
     * A single instance, started again on each code request.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        loadView();
        initEvent();
        // The timer must exist before any click, because getSmsCode calls start() on it.
        setTimer();
    }

    private void initEvent() {
        back.setOnClickListener(this);
        getMessage.setOnClickListener(this);
        register.setOnClickListener(this);
    }

    private void userRegister() {
        // Only the length is checked, so exactly 11 characters pass. A 10-character number is
        // rejected. The checks run in order, and only the first failure is shown.
        if (phoneNum.getText().length() != 11) {
            ToastUtil.showShortToast("请输入正确的手机号码");
        } else if (message.getText().length() == 0) {
            ToastUtil.showShortToast("请输入验证码");
        } else if (password.getText().length() == 0) {
            ToastUtil.showShortToast("请输入您的密码");
        } else {
            Requester.getRegister(phoneNum.getText().toString(), password.getText().toString(), message.getText().toString(), new HttpCallBack<RegisterBean>() {
                @Override
                public void onSucceed(RegisterBean data) {
                    // The fields are read again when the callback runs, so text edited after
                    // pressing register is what gets sent to login.
                    Requester.login(phoneNum.getText().toString(), password.getText().toString(), new HttpCallBack<UserInfo>() {
                        @Override
                        protected void onNetError() {
                            super.onNetError();
                        }

                        @Override
                        protected void onServerError(UserInfo data) {
                            // A login failure after registration shows a message asking the user
                            // to register again.
                            super.onServerError(data);
                            ToastUtil.showShortToast("注册失败，请重新注册！");
                        }

                        @Override
                        public void onSucceed(UserInfo data) {
                            UserConfig.updateUserInfo(data);
                            UserConfig.setRequestToken(data.getToken());
                            ToastUtil.showShortToast("登陆成功");
                            isRegester = true;
                            Intent intent = new Intent(RegisterActivity.this,ChannelLikeActivity.class);
                            // Request code 20 ties the result handling in onActivityResult to this
                            // screen.
                            startActivityForResult(intent,20);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        switch(requestCode){
            case 20:
                // Any other result code leaves this screen open.
                if (resultCode==1000){
                    Intent intent = new Intent();
                    setResult(100,intent);
                    finish();
                }
                break;
        }
    }

    private void setTimer() {
        // Runs for 60000 ms with a tick every 1000 ms. Each tick shows whole remaining seconds by
        // integer division, so 45999 ms shows 45.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getMessage.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                // The button is enabled again only when the countdown ends.
                getMessage.setEnabled(true);
                getMessage.setText("发 送 验 证 码");
            }
        };
    }

    private void getSmsCode() {
        // A number that is not 11 characters long does nothing, with no message.
        if (phoneNum.getText().length() == 11) {
            // The button is disabled and the timer started without waiting for the request. A
            // failed send still blocks the button for the full 60 seconds.
            getMessage.setEnabled(false);
            Requester.getCode(phoneNum.getText().toString(), new HttpCallBack<BaseBean>() {
                @Override
                public void onSucceed(BaseBean data) {
                    ToastUtil.showShortToast("验证码发送成功，请注意查收");
                }
            });
            timer.start();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.get_message:
                getSmsCode();
                break;
            case R.id.register:
                userRegister();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks from updating the button after the screen is destroyed.
        timer.cancel();
    }
}
