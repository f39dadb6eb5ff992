// Stand-in for the QQ SDK: reads the signed-in user's profile. It answers onComplete with
// nickname and figureurl_qq_2 of the identity the token belongs to, else onCancel.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final String[] id = Tencent.identity();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id == null || !id[0].equals(token.getOpenId())) {
                    listener.onCancel();
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0).put("nickname", id[1])
                            .put("figureurl_qq_2", id[2]));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
