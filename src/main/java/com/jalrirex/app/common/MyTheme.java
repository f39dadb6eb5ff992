/*
 * Keeps a fixed registry of two themes, a night theme and a default theme, filled once by init
 * into a list and a map keyed by the id as text. Each theme maps its id to a style resource. It
 * can also read a color attribute from that style without applying it anywhere. Lookups by an
 * unknown id return null, and any id outside the two known ones falls back to the default style.
 */
package com.jalrirex.app.common;

import android.content.res.Resources;
import android.util.TypedValue;

import com.jalrirex.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTheme {
    public static final int THEME_NIGHT = 1; //夜间
    public static final int THEME_DEFAULT = 2; //默认

    private static List<MyTheme> totalThemes = new ArrayList<>();
    private static Map<String, MyTheme> themeMap = new HashMap<>();

    private int id;
    private String name;

    public MyTheme(int themeId, String name) {
        this.id = themeId;
        this.name = name;
    }

    /**
     * 初始化主题
     */
    public static void init() {
        // The guard keeps repeated init calls from adding the themes twice.
        if (totalThemes.isEmpty()) {
            addTheme(THEME_NIGHT, "夜间");
            addTheme(THEME_DEFAULT, "默认");
        }
    }

    private static void addTheme(int themeId, String name) {
        MyTheme theme = new MyTheme(themeId, name);
        totalThemes.add(theme);
        themeMap.put(String.valueOf(themeId), theme);
    }

    public static List<MyTheme> getTotalThemes() {
        return totalThemes;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static MyTheme getTheme(int themeId) {
        return themeMap.get(String.valueOf(themeId));
    }

    public int getThemeResId() {
        // The default style is the fallback for any id other than 1 and 2.
        int resId = R.style.AppTheme_Default;
        switch (id) {
            case THEME_NIGHT:
                resId = R.style.AppTheme_Night;
                break;
            case THEME_DEFAULT:
                resId = R.style.AppTheme_Default;
                break;
        }
        return resId;
    }


    /**
     * 获取当前主题的主色（theme_main_color）
     *
     * @return
     */
    public int getMainColor() {
        return getThemeColor(R.attr.theme_main_color);
    }


    /**
     * 获取当前主题的颜色
     *
     * @return
     */
    public int getThemeColor(int attr) {
        TypedValue typedValue = new TypedValue();
        // A new Theme built from app resources reflects this theme's style even when a different
        // one is applied to the current Activity.
        Resources.Theme theme = MyApp.getContext().getResources().newTheme();
        theme.applyStyle(getThemeResId(), true);
        // The boolean result is ignored, so the returned data is whatever the TypedValue holds
        // after the call, even if the attribute is missing from the style.
        theme.resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    @Override
    public String toString() {
        // Returning the display name lets the theme show its name wherever it is turned into a
        // string.
        return name;
    }
}
