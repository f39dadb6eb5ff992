/*
 * Stores user settings and session data in a private SharedPreferences file named "UserConfig",
 * using static getters and setters. init must run first, because every accessor dereferences sp.
 * Each setter writes with commit, which blocks the calling thread until the write is stored. User
 * info and the follow bean are also cached in static fields: they are parsed from stored JSON on
 * first access, and their setters replace the cache and the stored JSON together. Login state is
 * not stored as a flag; it comes from whether a request token is present.
 */
package com.jalrirex.app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.jalrirex.app.bean.BootFollowInfoBean;
import com.jalrirex.app.bean.UserInfo;

/**
 * 用户设置
 */
public class UserConfig {
    private static SharedPreferences sp;
    private static UserInfo userInfo;
    private static BootFollowInfoBean bootFollowInfoList;

    public static final String SP_LOGINBEAN = "login";
    public static final String SP_IS_FIRST_USE = "IsFirstUse";
    public static final String SP_REQUEST_TOKEN = "request_token";
    public static final String SP_USER = "user";
    public static final String SP_PHOTO = "photo";
    public static final String SP_SEARCH = "search";
    public static final String SP_CHECKBOX = "chechbox";
    public static final String SP_FOLDER_NAME = "folderName";
    public static final String SP_FOLDER_DESCRIBE = "folderDescribe";
    public static final String SP_GETUI_ID = "getuiId";
    public static final String SP_FOLLOW_FOLLOWS = "follow_follows";

    public static final String SP_NIGHT_MODE = "night_mode";
    public static final String SP_MAIN_THEME = "main_theme";
    public static final String SP_FONT = "font";
    public static final String SP_JWT_TOKEN = "JWT_TOKEN_PLACEHOLDER";

    public static final String SP_PUSH_SWITCH = "is_push_on";

    public static void init(Context context) {
        if (sp == null) {
            // Only the first call creates the preferences object; later calls with other contexts
            // keep it.
            sp = context.getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
        }
    }

    public static boolean isFirstUse() { // 首次使用
        // Defaults to true, so a fresh install counts as a first use until setFirstUse(false) is
        // called.
        return sp.getBoolean(SP_IS_FIRST_USE, true);
    }

    public static void setFirstUse(boolean isFirst) {
        // commit writes synchronously; its boolean success result is discarded here and in every
        // setter below.
        sp.edit().putBoolean(SP_IS_FIRST_USE, isFirst).commit();
    }

    /**
     * 获取请求token
     *
     * @return
     */
    public static String getRequestToken() {
        return sp.getString(SP_REQUEST_TOKEN, "");
    }

    public static void setRequestToken(String token) {
        sp.edit().putString(SP_REQUEST_TOKEN, token).commit();
    }

    /**
     * 判断当前是否登录
     *
     * @return
     */
    public static boolean isLogined() {
        String token = sp.getString(SP_REQUEST_TOKEN, "");
        // An empty token counts as logged out, so storing "" through setRequestToken logs the user
        // out.
        return !token.isEmpty();
    }

    public static String getUID() {
        // Goes through getUserInfo, so when no user JSON is stored it returns the id of the
        // placeholder object, which only has a name set.
        userInfo = getUserInfo();
        return userInfo.getId();
    }

    public static String getSpUserPhoto() {
        return sp.getString(SP_PHOTO, "");
    }

    public static void setSpUserPhoto(String userPhoto) {
        sp.edit().putString(SP_PHOTO, userPhoto).commit();
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public static UserInfo getUserInfo() {
        // Once cached, the object is not re-read from preferences; only updateUserInfo replaces
        // it.
        if (userInfo == null) {
            String userStr = sp.getString(SP_USER, "");
            if (userStr.isEmpty()) {
                userInfo = new UserInfo();
                // The placeholder carries a login prompt as its name rather than a real user name.
                userInfo.setName("立即登录，云端保存数据，永不丢失");
            } else {
                userInfo = JSONObject.parseObject(userStr, UserInfo.class);
            }
        }
        return userInfo;
    }


    public static void updateUserInfo(UserInfo u) {
        userInfo = u;
        // Passing null stores "", so the next getUserInfo finds the cache empty and the stored
        // string empty, and builds the placeholder again.
        sp.edit().putString(SP_USER, u == null ? "" : JSONObject.toJSONString(userInfo)).commit();
    }

    public static void setCheckBox(boolean isCheck) {
        sp.edit().putBoolean(SP_CHECKBOX, isCheck).commit();
    }

    public static boolean getCheckBox() {
        return sp.getBoolean(SP_CHECKBOX, true);
    }

    public static String getFolderName() {
        return sp.getString(SP_FOLDER_NAME, "");
    }

    public static void setFolderName(String folderName) {
        sp.edit().putString(SP_FOLDER_NAME, folderName).commit();
    }

    public static String getSearch() {
        return sp.getString(SP_SEARCH, "");
    }

    public static void setSearch(String search) {
        sp.edit().putString(SP_SEARCH, search).commit();
    }

    public static String getFolderDescribe() {
        return sp.getString(SP_FOLDER_DESCRIBE, "");
    }

    public static void setFolderDescribe(String folderDescribe) {
        sp.edit().putString(SP_FOLDER_DESCRIBE, folderDescribe).commit();
    }

    public static String getGetuiId() {
        return sp.getString(SP_GETUI_ID, "");
    }

    public static void setGetuiId(String cid) {
        sp.edit().putString(SP_GETUI_ID, cid).commit();
    }


    //夜间模式
    public static boolean isNightMode() {
        return sp.getBoolean(SP_NIGHT_MODE, false);
    }

    public static void setNightMode(boolean isNightMode) {
        sp.edit().putBoolean(SP_NIGHT_MODE, isNightMode).commit();
    }

    /**
     * 主题样式
     *
     * @return
     */
    public static int getMainTheme() {
        // Defaults to THEME_DEFAULT (2) when no theme has been saved.
        return sp.getInt(SP_MAIN_THEME, MyTheme.THEME_DEFAULT);
    }

    public static void setMainTheme(int mainTheme) {
        sp.edit().putInt(SP_MAIN_THEME, mainTheme).commit();
    }


    /**
     * 字体
     *
     * @return
     */
    public static int getFont() {
        // Defaults to FONT_FZLTXH (2) when no font has been saved.
        return sp.getInt(SP_FONT, MyFont.FONT_FZLTXH);
    }

    public static void setFont(int fontType) {
        sp.edit().putInt(SP_FONT, fontType).commit();
    }

    public static boolean isGuided(int guide) {
        // Each guide number gets its own key, so guide 3 reads "user_guide_3"; it stays false
        // until setGuided(3) is called.
        return sp.getBoolean("user_guide_" + guide, false);
    }

    public static void setGuided(int guide) {
        sp.edit().putBoolean("user_guide_" + guide, true).commit();
    }

    public static void setFollowFollows(BootFollowInfoBean follows) {
        // Updates the cache and the stored JSON together, as updateUserInfo does.
        bootFollowInfoList = follows;
        sp.edit().putString(SP_FOLLOW_FOLLOWS, JSONObject.toJSONString(follows)).commit();
    }

    public static BootFollowInfoBean getFollowFollows() {
        // Loaded lazily; with nothing stored, an empty bean is created and cached, but it is not
        // written back.
        if (bootFollowInfoList == null) {
            String userStr = sp.getString(SP_FOLLOW_FOLLOWS, "");
            if (userStr.isEmpty()) {
                bootFollowInfoList = new BootFollowInfoBean();
            } else {
                bootFollowInfoList = JSONObject.parseObject(userStr, BootFollowInfoBean.class);
            }
        }
        return bootFollowInfoList;
    }
}
