/*
 * Receives callbacks from the WeChat SDK. onCreate hands its intent to handleIntent with itself as
 * the handler, and finishes at once if the intent is not handled. A response is stored through
 * ShareActivity.setWechatResult before the activity finishes. A request is not acted on; it only
 * finishes the activity.
 */
package com.jalrirex.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.jalrirex.app.share.ShareActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Started by WeChat with its response; hands it to ShareActivity, whose onResume handles it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        ShareActivity.setWechatResult(resp);
        finish();
    }
}
