/*
 * A single Robolectric test saves night mode and a font, reruns Application.onCreate so the app
 * reads them, and checks a settings screen against them. The expected color comes from a fresh
 * theme with AppTheme_Night applied, compared with the screen's own theme, and the font must be
 * the same Typeface object. The finally block sets day mode and FONT_FZLTXH whatever the outcome,
 * so later tests do not start in night mode.
 */
package com.jalrirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.jalrirex.app.activity.UserSettingActivity;
import com.jalrirex.app.common.MyFont;
import com.jalrirex.app.common.UserConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ThemeFontTest extends AppTest {

	/** The night mode and font saved before the app starts are what its screens show, text dark on the light screens. */
	@Test
	public void savedNightModeAndFontReachTheScreens() {
		UserConfig.setNightMode(true);
		UserConfig.setFont(MyFont.FONT_FZLTH);
		try {
			RuntimeEnvironment.getApplication().onCreate();
			UserSettingActivity screen = start(UserSettingActivity.class);
			TypedValue night = new TypedValue(), shown = new TypedValue();
			android.content.res.Resources.Theme t = screen.getResources().newTheme();
			t.applyStyle(R.style.AppTheme_Night, true);
			t.resolveAttribute(R.attr.theme_main_color, night, true);
			screen.getTheme().resolveAttribute(R.attr.theme_main_color, shown, true);
			assertEquals(night.data, shown.data);
			TextView cache = screen.findViewById(R.id.ctv_user_setting_cache);
			assertSame(MyFont.getFont(MyFont.FONT_FZLTH).getTypeface(), cache.getTypeface());
			// A luminance below 0.5 counts as dark text.
			assertTrue(Color.luminance(cache.getCurrentTextColor()) < 0.5f);
		} finally {
			UserConfig.setNightMode(false);
			UserConfig.setFont(MyFont.FONT_FZLTXH);
		}
	}
}
