// Stand-in for the Pinterest PDK. The Pinterest sign-in service is not here: login answers
// onFailure ("cancelled"), unless a test gave an identity (identity(uid, firstName, imageUrl));
// then it answers onSuccess with that user.
package com.pinterest.android.pdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class PDKClient {
    private static PDKClient instance;
    private static String[] identity;

    public static void identity(String uid, String firstName, String imageUrl) {
        identity = uid == null ? null : new String[]{uid, firstName, imageUrl};
    }

    public static PDKClient configureInstance(Context context, String appId) {
        instance = new PDKClient();
        return instance;
    }

    public static PDKClient getInstance() {
        return instance;
    }

    public static void setDebugMode(boolean debug) {
    }

    public void onConnect(Context context) {
    }

    public void login(Context context, List<String> scopes, final PDKCallback callback) {
        final String[] id = identity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id == null) {
                    callback.onFailure(new PDKException("cancelled"));
                } else {
                    callback.onSuccess(new PDKResponse(new PDKUser(id[0], id[1], id[2])));
                }
            }
        });
    }

    public void onOauthResponse(int requestCode, int resultCode, Intent data) {
    }
}
