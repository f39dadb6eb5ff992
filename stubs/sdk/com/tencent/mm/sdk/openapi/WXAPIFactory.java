// Stand-in for the WeChat SDK. A SendAuth request is answered with a SendAuth.Resp ERR_USER_CANCEL,
// or ERR_OK with a fresh code when a test gave an identity (identity(openId, name, avatarUrl)); the
// identity is kept for that code as the system property "wxapi.code.<code>", which the sign-in
// API's stand-in (apistub.WeixinServer) reads. The response goes, as WeChat sends it, in an
// Intent (extra "_wxapi_resp") to <app package>.wxapi.WXEntryActivity, read back by
// handleIntent. Shares are logged as handed over; nothing answers them.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.UUID;

public class WXAPIFactory {
    private static final String EXTRA = "_wxapi_resp";
    private static String[] identity;

    public static void identity(String openId, String name, String avatarUrl) {
        identity = openId == null ? null : new String[]{openId, name, avatarUrl};
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req instanceof SendAuth.Req) {
                    SendAuth.Resp resp = new SendAuth.Resp();
                    if (identity == null) {
                        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                    } else {
                        resp.errCode = BaseResp.ErrCode.ERR_OK;
                        resp.code = UUID.randomUUID().toString().replace("-", "");
                        System.setProperty("wxapi.code." + resp.code, String.join("\n", identity));
                    }
                    String pkg = context.getPackageName();
                    final Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA, resp);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            context.startActivity(intent);
                        }
                    });
                } else if (req instanceof SendMessageToWX.Req) {
                    SendMessageToWX.Req r = (SendMessageToWX.Req) req;
                    Object media = r.message.mediaObject;
                    String what = media instanceof WXWebpageObject ? "url=" + ((WXWebpageObject) media).webpageUrl
                            : media instanceof WXImageObject ? "image=" + ((WXImageObject) media).bitmap.getWidth()
                            + "x" + ((WXImageObject) media).bitmap.getHeight() : "";
                    Log.i("WXAPI", "sendReq scene=" + r.scene + " title=" + r.message.title + " " + what);
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Object resp = intent == null ? null : intent.getSerializableExtra(EXTRA);
                if (!(resp instanceof BaseResp)) {
                    return false;
                }
                handler.onResp((BaseResp) resp);
                return true;
            }
        };
    }
}
