/*
 * Collects free-text feedback and posts it to the server: onCreate inflates the layout, binds the
 * annotated views and hooks the back and confirm buttons to onClick. Confirm submits the text and
 * the screen closes only after the request succeeds.
 */
package com.jalrirex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalrirex.app.R;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.util.ToastUtil;
import com.jalrirex.app.view.CustomTextView;

public class AdviseActivity extends BaseActivity {

    @id(R.id.sure)
    private CustomTextView sure;
    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.editText)
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advise);
        loadView();
        initEvent();
    }

    private void initEvent() {
        back.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.sure:
                getAdvise();
                break;
        }
    }

    private void getAdvise() {
        // Empty input only shows a toast; any non-empty text, even spaces, is sent as typed.
        if (editText.getText().length() == 0) {
            ToastUtil.showShortToast("请输入您的建议！");
        } else {
            Requester.feedBack(editText.getText().toString(), new HttpCallBack<BaseBean>() {
                // Only success is handled here, so after a failed request the screen stays open
                // with the text kept for another try.
                @Override
                public void onSucceed(BaseBean data) {
                    ToastUtil.showShortToast("谢谢您的反馈！");
                    finish();
                }
            });
        }
    }
}
