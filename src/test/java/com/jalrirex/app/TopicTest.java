/*
 * Robolectric tests check the topic tab of the main screen against three seeded articles. They
 * cover its slide carousel with dots and timed paging, taps on the header and on rows, rebuilding
 * the fragment's view, and pull to refresh and load more. step advances the main looper's clock,
 * so the carousel timer is tested in virtual milliseconds. titles reads the first text of each row
 * after the headers.
 */
package com.jalrirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalrirex.app.activity.MainActivity;
import com.jalrirex.app.activity.TopicDetailsActivity;
import com.jalrirex.app.bean.TopicInfo;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopicTest extends AppTest {
	/**
	 * Titles in the order the tab must show them; refresh and load more must both leave exactly
	 * these.
	 */
	private static final List<String> SEED = Arrays.asList("极简客厅指南", "小厨房也能很好看", "原木风的十种打开方式");

	/** The tab shows the slides and the articles, newest first; a tap opens the article, a tap on the header nothing. */
	@Test
	public void theTabShowsSlidesAndArticlesAndOpensOne() {
		MainActivity main = start(MainActivity.class);
		ListView list = main.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getCount() > 1);
		assertEquals(SEED, titles(list));
		ViewPager pager = main.findViewById(R.id.topic_ad);
		ViewGroup dots = main.findViewById(R.id.topic_dots);
		// Three dots, one per slide, with only the first enabled at the start.
		assertEquals(3, dots.getChildCount());
		assertEquals(Arrays.asList(true, false, false), Arrays.asList(dots.getChildAt(0).isEnabled(),
				dots.getChildAt(1).isEnabled(), dots.getChildAt(2).isEnabled()));
		// The start item must be a multiple of 3, so it shows slide 0.
		int first = pager.getCurrentItem();
		assertEquals(0, first % 3);
		// After 2100 ms the pager must be one item on, and after 3000 ms more two items on.
		step(2100);
		assertEquals(first + 1, pager.getCurrentItem());
		step(3000);
		assertEquals(first + 2, pager.getCurrentItem());

		// A down and an up 50 ms apart at the header's center make a tap that must start nothing;
		// position 2 then opens the second article, as position 0 is the header.
		View header = list.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, header.getWidth() / 2f, header.getHeight() / 2f, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, header.getWidth() / 2f, header.getHeight() / 2f, 0));
		step(1000);
		assertNull(shadowOf(main).getNextStartedActivity());
		list.performItemClick(null, 2, 2);
		TopicDetailsActivity details = next(main, TopicDetailsActivity.class);
		assertEquals(SEED.get(1), ((TopicInfo) details.getIntent().getSerializableExtra("article")).getTitle());
	}

	/** When the view is destroyed its carousel stops; the view built again shows the articles and runs it again. */
	@Test
	public void aRecreatedViewShowsTheArticlesAgain() {
		MainActivity main = start(MainActivity.class);
		waitFor(() -> ((ListView) main.findViewById(R.id.listView)).getCount() > 1);
		ViewPager old = main.findViewById(R.id.topic_ad);
		FragmentManager fm = main.getSupportFragmentManager();
		Fragment topic = fm.getFragments().get(0);
		// Detaching destroys the fragment's view; the old pager must then stay on its item through
		// 6000 ms.
		fm.beginTransaction().detach(topic).commit();
		fm.executePendingTransactions();
		int at = old.getCurrentItem();
		step(6000);
		assertEquals(at, old.getCurrentItem());
		// Attaching builds a new view, so the list and pager are looked up again.
		fm.beginTransaction().attach(topic).commit();
		fm.executePendingTransactions();
		ListView list = main.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getCount() > 1);
		assertEquals(SEED, titles(list));
		ViewPager pager = main.findViewById(R.id.topic_ad);
		int first = pager.getCurrentItem();
		step(2100);
		assertEquals(first + 1, pager.getCurrentItem());
		list.performItemClick(null, 1, 1);
		assertEquals(SEED.get(0), ((TopicInfo) next(main, TopicDetailsActivity.class).getIntent().getSerializableExtra("article")).getTitle());
	}

	/** Pulling down reloads page 1; pulling up asks for page 2, which holds nothing more. */
	@Test
	public void pullRefreshesAndLoadMoreFindsNothingMore() {
		MainActivity main = start(MainActivity.class);
		ListView list = main.findViewById(R.id.listView);
		View refresh = main.findViewById(R.id.refresh_view);
		waitFor(() -> list.getAdapter() != null && list.getCount() > 1);
		// Pulling down 300 dp must leave only the header row at once; once the refresh reports
		// success the same titles are back.
		pull(refresh, 300 * refresh.getResources().getDisplayMetrics().density);
		assertEquals(1, list.getCount());
		waitFor(() -> texts(refresh).contains("刷新成功"));
		assertEquals(SEED, titles(list));

		// Load more needs the list at its end; the 1100 ms step lets pending work run before
		// pulling up.
		list.setSelection(list.getCount() - 1);
		step(1100);
		pull(refresh, -300 * refresh.getResources().getDisplayMetrics().density);
		waitFor(() -> texts(refresh).contains("加载成功"));
		assertEquals(SEED, titles(list));
	}

	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++)
			out.add(texts(list.getAdapter().getView(i, null, list)).get(0));
		return out;
	}

	private static void step(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
