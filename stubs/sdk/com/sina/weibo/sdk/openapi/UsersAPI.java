// Stand-in for the Weibo SDK: reads a user's profile. It answers with the JSON (id, name,
// avatar_large) of the identity signed in (SsoHandler.identity) when uid is that identity's and
// the token is valid, else with a WeiboException.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
    private final Oauth2AccessToken token;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
        this.token = token;
    }

    public void show(final long uid, final RequestListener listener) {
        final String[] id = SsoHandler.identity();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id == null || !token.isSessionValid() || !id[0].equals(String.valueOf(uid))) {
                    listener.onWeiboException(new WeiboException("not signed in"));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("id", uid).put("idstr", id[0])
                            .put("name", id[1]).put("avatar_large", id[2]).toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
