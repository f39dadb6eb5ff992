/*
 * Lets the member replace the stored address: onCreate inflates the layout, binds the annotated
 * views, then routes the confirm and back taps to onClick. Confirm sends the typed text to the
 * server and the screen closes only once the request succeeds.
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

public class AddressActivity extends BaseActivity {

    @id(R.id.sure)
    private CustomTextView sure;
    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.editText)
    private EditText location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        // The @id fields are assigned nowhere in this class, so loadView runs before initEvent
        // reads them.
        loadView();
        initEvent();
    }

    private void initEvent() {
        sure.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sure:
                changeLocation();
                break;
            case R.id.back_iv:
                finish();
                break;
        }
    }

    private void changeLocation() {
        // Empty input gets an inline error on the field and no request; whitespace-only text still
        // counts as input.
        if (location.getText().length() == 0) {
            location.setError("请输入地址");
        } else {
            Requester.changeMemberLocation(location.getText().toString(), new HttpCallBack<BaseBean>() {
                @Override
                public void onSucceed(BaseBean data) {
                    ToastUtil.showShortToast("地址修改成功！");
                    finish();
                }
            });
        }
    }
}
