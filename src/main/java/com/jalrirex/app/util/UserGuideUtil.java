/*
 * Shows one-time user guide overlays. checkGuide looks up a guide's settings in a lazily built
 * map, inflates a UserGuide view into the given root pointing at a target view, and marks the
 * guide as done in UserConfig, so each guide is shown at most once. A guide that is already done,
 * or has no settings, shows nothing and returns false.
 */
package com.jalrirex.app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrirex.app.R;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.view.UserGuide;

import java.util.HashMap;

/**
 * 此类被用来管理用户新手引导及流程控制
 */
public class UserGuideUtil {

    /**
     * Built on first use by init(); keys are the guide ids converted with String.valueOf.
     */
    private static HashMap<String, UserGuideConfig> guideConfigMap;

    public static final int GUIDE_MAIN_ADD = 1;

    private static class UserGuideConfig {
        private int guide;
        private String tip;
        private int toViewId;
        private int delay;

        public UserGuideConfig(int guide, String tip, int toViewId) {
            // Without an explicit delay, a setting uses 200.
            this(guide, tip, toViewId, 200);
        }

        public UserGuideConfig(int guide, String tip, int toViewId, int delay) {
            this.guide = guide;
            this.tip = tip;
            this.toViewId = toViewId;
            this.delay = delay;
        }

        public int getGuide() {
            return guide;
        }

        public String getTip() {
            return tip;
        }

        public int getToViewId() {
            return toViewId;
        }

        public int getDelay() {
            return delay;
        }
    }

    private static void init() {
        if (guideConfigMap == null) {
            guideConfigMap = new HashMap<>();
            UserGuideConfig[] configs = new UserGuideConfig[]{

            };
            for (UserGuideConfig config : configs) {
                // Entries are keyed by String.valueOf(id), and checkGuide looks them up with the
                // same conversion; a duplicate id would overwrite the earlier entry.
                guideConfigMap.put(String.valueOf(config.getGuide()), config);
            }
        }
    }
    public static boolean checkGuide(int guide, ViewGroup rootView) {
        return checkGuide(guide, rootView, null);
    }

    public static boolean checkGuide(int guide, ViewGroup rootView, View view) {
        // A guide already marked done returns false before the map is built or any view is
        // inflated.
        if (!UserConfig.isGuided(guide)) {
            init();
            UserGuideConfig config = guideConfigMap.get(String.valueOf(guide));
            if (config != null) {
                // Inflating with attachToRoot false gives layout params from rootView without
                // adding the view, so addView below adds it exactly once.
                UserGuide guideView = (UserGuide) LayoutInflater.from(rootView.getContext())
                        .inflate(R.layout.user_guide, rootView, false);
                // A non-null view argument overrides the lookup by the configured target view id.
                guideView.setTip(view == null ? rootView.findViewById(config.getToViewId()) : view,
                        config.getTip(), true, config.getDelay());
                rootView.addView(guideView);
                // The guide is marked done as soon as its overlay is added, so later calls return
                // false.
                UserConfig.setGuided(guide);
                return true;
            }
        }
        return false;
    }
}
