// Stand-in for the QQ SDK. The QQ sign-in service is not here: login answers onCancel, unless a
// test gave an identity (identity(openId, name, avatarUrl)); then it signs that identity in with a
// fresh access token and answers onComplete. Shares are logged as handed over; nothing answers.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private static String[] identity;
    private QQToken token = new QQToken(null, null);

    public static void identity(String openId, String name, String avatarUrl) {
        identity = openId == null ? null : new String[]{openId, name, avatarUrl};
    }

    public static String[] identity() {
        return identity;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        final String[] id = identity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id == null) {
                    listener.onCancel();
                    return;
                }
                token = new QQToken(UUID.randomUUID().toString().replace("-", ""), id[0]);
                try {
                    listener.onComplete(new JSONObject().put("ret", 0).put("openid", id[0])
                            .put("access_token", token.getAccessToken()));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public QQToken getQQToken() {
        return token;
    }

    public void logout(Context context) {
        token = new QQToken(null, null);
    }

    /**
     * The listener is ignored: this stub only logs the share, while the QQ SDK reports the share's
     * outcome through it.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        log("shareToQQ", params);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        log("shareToQzone", params);
    }

    private static void log(String what, Bundle p) {
        Object image = p.containsKey("imageUrl") ? p.get("imageUrl") : p.get("imageLocalUrl");
        Log.i("Tencent", what + " title=" + p.get("title") + " url=" + p.get("targetUrl") + " image=" + image);
    }

    /**
     * Empty here, so the listener is never called; the QQ SDK's method passes the activity result
     * on to the listener.
     */
    public static void handleResultData(Intent data, IUiListener listener) {
    }
}
