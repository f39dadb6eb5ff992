// Stand-in for the Weibo SDK: a user profile read from its JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String name;
    public String avatar_large;

    public static User parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            User u = new User();
            u.name = o.optString("name");
            u.avatar_large = o.optString("avatar_large");
            return u;
        } catch (JSONException e) {
            return null;
        }
    }
}
