// Stand-in for the Weibo SDK: the app key, redirect URL and scope a sign-in asks for (unused here).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
