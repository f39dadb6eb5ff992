/*
 * Tests of the search tab, a SearchFragment inside MainActivity. They cover loading the feed,
 * pulling to refresh or load more, opening a work, filtering by attribute grids and a keyword in a
 * popup, and a search with no match. bind() reads the fields tab, list and refresh from the
 * fragment's current view, so they must be bound again whenever that view is rebuilt. page()
 * fetches pages of ten straight from the server so the test can compare them with what the list
 * shows. pull() first idles the main looper for a second, so the result of the previous pull has
 * folded back before the next drag starts.
 */
package com.jalrirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;

import com.jalrirex.app.activity.ArticleDetailsActivity;
import com.jalrirex.app.activity.MainActivity;
import com.jalrirex.app.bean.AttributeInfo;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.FloderListBean;
import com.jalrirex.app.bean.FolderBean;
import com.jalrirex.app.bean.UserWorksInfo;
import com.jalrirex.app.bean.UserWorksInfoBean;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.fragment.SearchFragment;
import com.jalrirex.app.pinterest.MultiColumnListView;
import com.jalrirex.app.util.Requester;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class SearchTest extends AppTest {
	private MainActivity main;
	private View tab, refresh;
	private MultiColumnListView list;

	@Test
	public void theFeedRefreshesLoadsMoreAndOpensAWork() throws Exception {
		// openTab waits until the first ten works are listed before the view is rebuilt.
		openTab();
		// The fragment keeps its fields while its view is destroyed and built again, as on a back stack.
		FragmentManager fm = main.getSupportFragmentManager();
		fm.beginTransaction().detach(fragment()).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(fragment()).commit();
		fm.executePendingTransactions();
		// The detach and attach built a new view, and the old references point at the destroyed
		// one.
		bind();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		// The list shows exactly server page 1, in order.
		assertEquals(titles(page(1)), titles(list.getAdapter()));
		// nanoTime makes the title unique, so it can be found as the top item after the refresh.
		String title = "t2 作品 " + System.nanoTime();
		postWork(title);
		// A positive dy drags down to refresh; further on, a negative dy drags up to load more.
		pull(300);
		waitFor(() -> texts(refresh).contains("刷新成功"));
		assertEquals(title, titles(list.getAdapter()).get(0));
		List<String> second = titles(page(2));
		assertTrue(second.size() > 0);
		list.scrollTo(0, list.getChildAt(0).getHeight());
		pull(-300);
		waitFor(() -> texts(refresh).contains("加载成功"));
		// The loaded page is appended after the first ten items, in the server's order.
		assertEquals(second, titles(list.getAdapter()).subList(10, 10 + second.size()));
		item(list, title).performClick();
		ArticleDetailsActivity details = next(main, ArticleDetailsActivity.class);
		assertEquals(title, ((UserWorksInfo) details.getIntent().getSerializableExtra("userWorksInfo")).getTitle());
		assertTrue(texts(details).contains(title));
	}

	@Test
	public void filtersAndAKeywordNarrowTheFeedUntilBackResetsIt() {
		openTab();
		View popup = search();
		GridView cells = popup.findViewById(R.id.gridView), chosen = popup.findViewById(R.id.gridView1);
		// The colour grid is filled asynchronously; six names mark it as loaded.
		waitFor(() -> names(cells).size() == 6);
		assertEquals(List.of("白色", "灰色", "原木色", "蓝色", "绿色", "黑色"), names(cells));
		tap(cells, 3);
		// A second tap on a cell already chosen neither removes it nor adds it twice.
		tap(cells, 3);
		assertEquals(List.of("蓝色"), names(chosen));
		int[] tabs = {R.id.classify, R.id.style, R.id.texture, R.id.space};
		String[] firsts = {"家具", "北欧", "实木", "客厅"};
		// Each attribute tab replaces the grid's cells; the test waits for the tab's expected
		// first name to mark the switch.
		for (int i = 0; i < tabs.length; i++) {
			popup.findViewById(tabs[i]).performClick();
			String first = firsts[i];
			waitFor(() -> names(cells).indexOf(first) == 0);
		}
		assertEquals(List.of("客厅", "卧室", "厨房", "书房", "卫生间"), names(cells));
		tap(cells, 2);
		// The chosen grid keeps picks from different tabs in the order they were made.
		assertEquals(List.of("蓝色", "厨房"), names(chosen));
		// Tapping a chosen item removes it.
		tap(chosen, 0);
		assertEquals(List.of("厨房"), names(chosen));
		((EditText) popup.findViewById(R.id.editText)).setText("餐");
		popup.findViewById(R.id.sure).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(List.of("工业风餐厅", "蓝色餐厨"), titles(list.getAdapter()));
		pull(300);
		waitFor(() -> texts(refresh).contains("刷新成功"));
		// A refresh repeats the confirmed search, so it gives the same two works.
		assertEquals(List.of("工业风餐厅", "蓝色餐厨"), titles(list.getAdapter()));

		View again = search();
		assertEquals("餐", ((EditText) again.findViewById(R.id.editText)).getText().toString());
		waitFor(() -> names(again.findViewById(R.id.gridView1)).equals(List.of("厨房")));
		// A keyword edited and then cancelled does not reach the refresh of the confirmed search.
		((EditText) again.findViewById(R.id.editText)).setText("客");
		again.findViewById(R.id.cancel).performClick();
		pull(300);
		waitFor(() -> texts(refresh).contains("刷新成功"));
		assertEquals(List.of("工业风餐厅", "蓝色餐厨"), titles(list.getAdapter()));
		// Closed with the back key and opened again, the popup holds the confirmed pick once: removing it drops it.
		View third = search();
		waitFor(() -> names(third.findViewById(R.id.gridView1)).equals(List.of("厨房")));
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
			third.getRootView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		View fourth = search();
		waitFor(() -> names(fourth.findViewById(R.id.gridView1)).equals(List.of("厨房")));
		// The single pick is removed and the search confirmed, which brings the list back to ten
		// works.
		tap(fourth.findViewById(R.id.gridView1), 0);
		fourth.findViewById(R.id.sure).performClick();
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(10, list.getAdapter().getCount());
		// The back button clears the search. Its results show only after the plain feed arrives,
		// and then the stored keyword is empty.
		tab.findViewById(R.id.back).performClick();
		// Until the feed arrives the list shows the list its taps and load-more read: none.
		assertEquals(0, list.getAdapter().getCount());
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals(View.GONE, tab.findViewById(R.id.back).getVisibility());
		assertEquals("", UserConfig.getSearch());
	}

	@Test
	public void aSearchWithNoMatchShowsNothingAndHasNothingMore() {
		// Confirmed before the feed has arrived.
		openTabBeforeTheFeed();
		View popup = search();
		((EditText) popup.findViewById(R.id.editText)).setText("没有这样的作品");
		popup.findViewById(R.id.sure).performClick();
		// The empty result is awaited together with a non-null adapter, because the search was
		// confirmed before the first feed arrived.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.back).getVisibility());
		pull(-300);
		// Read without waiting: with no results, a load-more pull reports at once that there is
		// nothing more.
		assertTrue(texts(refresh).contains("没有更多数据了"));
	}

	private void openTab() {
		openTabBeforeTheFeed();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
	}

	/** Opens the tab without letting the feed's answer in. */
	private void openTabBeforeTheFeed() {
		// The stored keyword is cleared first, so one left by an earlier test does not filter the
		// feed.
		UserConfig.setSearch("");
		main = start(MainActivity.class);
		main.findViewById(R.id.main_serach).performClick();
		// Runs the pending fragment transaction so the fragment has a view before bind() reads it.
		main.getSupportFragmentManager().executePendingTransactions();
		bind();
	}

	private Fragment fragment() {
		// Picks the first SearchFragment; get() throws if there is none.
		return main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SearchFragment).findFirst().get();
	}

	private void bind() {
		tab = fragment().getView();
		list = tab.findViewById(R.id.listView);
		refresh = tab.findViewById(R.id.refresh_view);
	}

	private View search() {
		tab.findViewById(R.id.cart).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Drags over the feed by dy, a second after the last pull's result folded back. */
	private void pull(int dy) {
		// idleFor advances the main looper's clock by a second and runs anything due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pull(refresh, dy);
	}

	private static List<String> names(GridView grid) {
		Adapter a = grid.getAdapter();
		// A grid without an adapter yields an empty list, so waitFor can poll before the grid is
		// filled.
		return IntStream.range(0, a == null ? 0 : a.getCount()).mapToObj(i -> ((AttributeInfo) a.getItem(i)).getName()).collect(Collectors.toList());
	}

	private static List<String> titles(Adapter a) {
		return IntStream.range(0, a.getCount()).mapToObj(i -> ((UserWorksInfo) a.getItem(i)).getTitle()).collect(Collectors.toList());
	}

	private static List<String> titles(List<UserWorksInfo> works) {
		return works.stream().map(UserWorksInfo::getTitle).collect(Collectors.toList());
	}

	/** The shown cell of the work with this title. */
	private static View item(MultiColumnListView list, String title) {
		// The list's first child holds a row with two column groups, and each column's children
		// are cells. The title is searched in every shown cell of both columns.
		ViewGroup row = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
		for (int c = 0; c < 2; c++)
			for (int i = 0; i < ((ViewGroup) row.getChildAt(c)).getChildCount(); i++)
				if (texts(((ViewGroup) row.getChildAt(c)).getChildAt(i)).contains(title)) return ((ViewGroup) row.getChildAt(c)).getChildAt(i);
		throw new AssertionError("no " + title);
	}

	private static List<UserWorksInfo> page(int page) {
		// Fetches a page of ten from the feed, with an empty first argument as in the feed itself.
		return answer(UserWorksInfoBean.class, cb -> Requester.getWorksIndex("", page, 10, cb)).getItems();
	}

	/** Posts a work with this title as a new member in a new folder, then signs out again. */
	private static void postWork(String title) throws Exception {
		signIn();
		answer(FolderBean.class, cb -> Requester.addFolder("t2", "", "0", cb));
		// The first listed folder receives the work.
		String folder = answer(FloderListBean.class, cb -> Requester.floderList("", "", cb)).getItems().get(0).getId();
		File image = File.createTempFile("work", ".png");
		Files.write(image.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		answer(BaseBean.class, cb -> Requester.postWorks(folder, title, new ArrayList<>(List.of(image)), title, cb));
		// The token and the stored user info are both cleared, so the tab goes on as a signed-out
		// user.
		UserConfig.setRequestToken("");
		UserConfig.updateUserInfo(null);
	}
}
