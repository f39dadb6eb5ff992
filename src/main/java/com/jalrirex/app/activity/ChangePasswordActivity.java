/*
 * Resets the password of the account tied to a phone number, using a code sent by SMS. The
 * send-code button asks the server for a code, disables itself and runs a 60-second countdown on
 * its own label; the complete button checks all three fields and sends phone, new password and
 * code. The countdown object is made once in onCreate and shared by getSmsCode and onDestroy.
 */
package com.jalrirex.app.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalrirex.app.R;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.util.ToastUtil;

public class ChangePasswordActivity extends BaseActivity {

    @id(R.id.btn_back)
    private ImageView back;
    @id(R.id.phone_num)
    private EditText phoneNum;
    @id(R.id.message)
    private EditText message;
    @id(R.id.get_message)
    private Button getMessage;
    @id(R.id.alter_password)
    private EditText alterPassword;
    @id(R.id.complete)
    private Button complete;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        loadView();
        initEvent();
        // Creates the countdown that getSmsCode starts, so it must exist before the send-code
        // button is tapped.
        setTimer();
    }

    private void initEvent() {
        back.setOnClickListener(this);
        getMessage.setOnClickListener(this);
        complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.get_message:
                getSmsCode();
                break;
            case R.id.complete:
                userAlterPassword();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: the phone must be exactly 11 characters,
     * so a 10-digit entry is refused before the code or password is looked at; the code and
     * password only need to be non-empty.
     */
    private void userAlterPassword() {
        if (phoneNum.getText().length() != 11) {
            ToastUtil.showShortToast("请输入正确的手机号码");
        } else if (message.getText().length() == 0) {
            ToastUtil.showShortToast("请输入验证码");
        } else if (alterPassword.getText().length() == 0) {
            ToastUtil.showShortToast("请输入您的密码");
        } else {
            Requester.resetPassword(phoneNum.getText().toString(), alterPassword.getText().toString(),
                    message.getText().toString(), new HttpCallBack<BaseBean>() {
                        @Override
                        protected void onServerError(BaseBean data) {
                            super.onServerError(data);
                            ToastUtil.showShortToast("修改密码失败，请重试！");
                        }

                        @Override
                        protected void onNetError() {
                            super.onNetError();
                        }

                        @Override
                        public void onSucceed(BaseBean data) {
                            ToastUtil.showShortToast("密码重置成功！");
                            finish();
                        }
                    }
            );
        }
    }

    private void getSmsCode() {
        // Numbers that are not exactly 11 characters long are ignored without any message.
        if (phoneNum.getText().length() == 11) {
            getMessage.setEnabled(false);
            Requester.getCode(phoneNum.getText().toString(), new HttpCallBack<BaseBean>() {
                @Override
                public void onSucceed(BaseBean data) {
                    ToastUtil.showShortToast("验证码发送成功，请注意查收");
                }
            });
            // The countdown starts as soon as the request is sent, not in the success callback, so
            // the button stays disabled for the full minute whatever the reply.
            timer.start();
        }
    }

    private void setTimer() {
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 45800 ms left shows as 45 seconds.
                getMessage.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                getMessage.setEnabled(true);
                getMessage.setText("发 送 验 证 码");
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from writing to the button after the screen is gone.
        timer.cancel();
    }
}
