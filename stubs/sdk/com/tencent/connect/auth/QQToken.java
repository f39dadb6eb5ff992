// Stand-in for the QQ SDK: the signed-in session (access token and open id).
package com.tencent.connect.auth;

public class QQToken {
    private final String accessToken, openId;

    public QQToken(String accessToken, String openId) {
        this.accessToken = accessToken;
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }
}
