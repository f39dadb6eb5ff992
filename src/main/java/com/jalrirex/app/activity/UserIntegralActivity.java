/*
 * Shows the logged-in user's score and closes when the back icon is tapped. onCreate sets the
 * layout and lets loadView() fill the @id fields. It then reads the stored user from UserConfig,
 * writes its score, and registers this activity as the back icon's listener.
 */
package com.jalrirex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalrirex.app.R;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.view.CustomTextView;

/**
 * 我的积分：登录用户的积分
 */
public class UserIntegralActivity extends BaseActivity {

    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.user_integral)
    private CustomTextView userIntegral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_integral);
        loadView();
        // Logged out shows "0", as the profile screen does.
        UserInfo userInfo = UserConfig.getUserInfo();
        userIntegral.setText(userInfo == null ? "0" : userInfo.getScore());
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back icon is registered, so the switch has a single case, and any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
