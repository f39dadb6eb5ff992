// Stand-in for the Weibo SDK. A share is logged as handed over (nothing answers it). A share
// result comes back as an Intent with the int extra "_weibo_resp_errcode", read by
// handleWeiboResponse.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboShareSDK {
    private static final String EXTRA = "_weibo_resp_errcode";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                // This stub always reports success without contacting a Weibo client, whereas the
                // SDK's registerApp registers the app key with the installed Weibo app.
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                WeiboMultiMessage m = request.multiMessage;
                Log.i("Weibo", "sendRequest title=" + (m.textObject == null ? null : m.textObject.text)
                        + " url=" + (m.mediaObject == null ? null : m.mediaObject.actionUrl)
                        + " image=" + (m.imageObject == null ? null : m.imageObject.bitmap.getWidth()
                        + "x" + m.imageObject.bitmap.getHeight()));
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(EXTRA)) {
                    return false;
                }
                BaseResponse resp = new BaseResponse();
                resp.errCode = intent.getIntExtra(EXTRA, 0);
                handler.onResponse(resp);
                return true;
            }
        };
    }
}
