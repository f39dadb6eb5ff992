/*
 * Robolectric tests follow the app from launch. The startup screen sends a first run to four
 * welcome pages and later runs to the main screen after a delay. The main screen switches tabs and
 * needs two back presses to close. UserConfig's first-use flag and Constants.WELCOME_FLAG are set
 * before a screen starts, as the screens read them when opening. shown idles the main looper and
 * returns the single visible fragment.
 */
package com.jalrirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalrirex.app.activity.MainActivity;
import com.jalrirex.app.activity.StartupActivity;
import com.jalrirex.app.activity.WelcomeActivity;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.fragment.SearchFragment;
import com.jalrirex.app.fragment.TopicFragment;
import com.jalrirex.app.fragment.UserFragment;
import com.jalrirex.app.util.Constants;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTest {

	@Test
	public void firstRunShowsTheWelcomePagesAndTheLastOneOpensTheMainScreen() {
		UserConfig.setFirstUse(true);
		WelcomeActivity welcome = next(start(StartupActivity.class), WelcomeActivity.class);
		ViewPager pager = welcome.findViewById(R.id.pager);
		View button = welcome.findViewById(R.id.button);
		assertEquals(4, pager.getAdapter().getCount());
		View dots = welcome.findViewById(R.id.dotView);
		// The dot row's height is taken, then it is measured at widths 0 and 1000; an unchanged
		// height means its height does not depend on the width given.
		int height = dots.getMeasuredHeight();
		dots.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST), 0);
		dots.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), 0);
		assertEquals(height, dots.getMeasuredHeight());
		assertEquals(View.GONE, button.getVisibility());
		// Only the last of the four pages, index 3, shows the button.
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertFalse(UserConfig.isFirstUse());
		next(welcome, MainActivity.class);
	}

	/** The guide reopened (welcome flag 1): its last page's button just closes it, as the swipe does. */
	@Test
	public void theReopenedGuideClosesWithoutASecondMainScreen() {
		// With flag 1, the last page's button must finish the guide, start no activity and set the
		// flag back to 0.
		Constants.WELCOME_FLAG = 1;
		WelcomeActivity welcome = start(WelcomeActivity.class);
		((ViewPager) welcome.findViewById(R.id.pager)).setCurrentItem(3);
		welcome.findViewById(R.id.button).performClick();
		assertTrue(welcome.isFinishing());
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());
		assertEquals(0, Constants.WELCOME_FLAG);
	}

	@Test
	public void laterRunsOpenTheMainScreenAfterOneAndAHalfSeconds() {
		StartupActivity startup = start(StartupActivity.class);
		// 1400 ms is too early; 1600 ms in total is past the 1.5 s delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertEquals(null, shadowOf(startup).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		next(startup, MainActivity.class);
	}

	@Test
	public void theMainScreenSwitchesTabsAndBackTwiceLeaves() {
		MainActivity main = start(MainActivity.class);
		assertTrue(shown(main) instanceof TopicFragment);
		main.findViewById(R.id.main_serach).performClick();
		assertTrue(shown(main) instanceof SearchFragment);
		main.findViewById(R.id.user).performClick();
		assertTrue(shown(main) instanceof UserFragment);
		main.findViewById(R.id.topic).performClick();
		assertTrue(shown(main) instanceof TopicFragment);
		// The first back press only leaves the screen open; the second finishes it.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	private static Fragment shown(MainActivity main) {
		shadowOf(Looper.getMainLooper()).idle();
		Fragment visible = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f != null && f.isVisible()) {
				// A second visible fragment fails the test, so the one returned is the only one
				// showing.
				assertEquals(null, visible);
				visible = f;
			}
		return visible;
	}
}
