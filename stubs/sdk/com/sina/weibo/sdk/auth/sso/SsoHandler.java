// Stand-in for the Weibo SDK. The Weibo sign-in service is not here: authorize answers onCancel,
// unless a test gave an identity (identity(uid, name, avatarUrl)); then it answers onComplete with
// uid, a fresh access_token and expires_in.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
    private static String[] identity;

    public static void identity(String uid, String name, String avatarUrl) {
        identity = uid == null ? null : new String[]{uid, name, avatarUrl};
    }

    public static String[] identity() {
        return identity;
    }

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        final String[] id = identity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id == null) {
                    listener.onCancel();
                    return;
                }
                Bundle values = new Bundle();
                values.putString("uid", id[0]);
                values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
                values.putString("expires_in", "86400");
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
