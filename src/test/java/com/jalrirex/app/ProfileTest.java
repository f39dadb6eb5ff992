/*
 * Tests of the member tab in MainActivity, signed in and signed out, and of reloads that overlap.
 * Before each test noReloadsPending clears static flags on many activities. The last test sets two
 * of these flags to make a resume reload the tab, so a value left over from an earlier test could
 * start reloads the test did not ask for. The signed-in test builds its data through Requester
 * before the screen opens. The opens() and popupOpens() helpers each click one entry and check
 * which screen's intent was started.
 */
package com.jalrirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.jalrirex.app.activity.ArticleDetailsActivity;
import com.jalrirex.app.activity.EditFolderActivity;
import com.jalrirex.app.activity.FolderShowActivity;
import com.jalrirex.app.activity.LoginActivity;
import com.jalrirex.app.activity.LoginFirstActivity;
import com.jalrirex.app.activity.MainActivity;
import com.jalrirex.app.activity.MessageActivity;
import com.jalrirex.app.activity.NewFileActivity;
import com.jalrirex.app.activity.NewImageActivity;
import com.jalrirex.app.activity.RegisterActivity;
import com.jalrirex.app.activity.UserDataActivity;
import com.jalrirex.app.activity.UserFansActivity;
import com.jalrirex.app.activity.UserIntegralActivity;
import com.jalrirex.app.activity.UserLoveActivity;
import com.jalrirex.app.activity.UserSettingActivity;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.FloderListBean;
import com.jalrirex.app.bean.FolderBean;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.share.ShareActivity;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ProfileTest extends AppTest {

	@Before
	public void noReloadsPending() {
		// The flags are static and outlive a test, so each one starts false.
		LoginActivity.isLogin = RegisterActivity.isRegester = ShareActivity.isLogin = LoginFirstActivity.isLogin = false;
		UserSettingActivity.isOut = MessageActivity.isReadMessage = NewFileActivity.isNewFolder = NewImageActivity.isNewImg = false;
		ArticleDetailsActivity.isArticle = EditFolderActivity.isEdit = FolderShowActivity.isFolderEdit = false;
	}

	@Test
	public void signedInTheTabShowsTheMembersDataFoldersAndBadgeAndEachEntryOpensItsScreen() throws Exception {
		UserInfo fan = signIn();
		// The second sign-in is the current session. The first member's token is kept in its
		// record, so the test can act as that member later.
		UserInfo me = signIn();
		// The current member follows the first member.
		answer((HttpCallBack<BaseBean> cb) -> Requester.follow(fan.getId(), cb));
		// Six folders are created one after another, each awaited by answer() before the next.
		for (int i = 1; i <= 6; i++) {
			String name = "夹" + i;
			answer((HttpCallBack<FolderBean> cb) -> Requester.addFolder(name, "", "0", cb));
		}
		// The first folder in the list receives the one work below, which gives the one-picture
		// card the test looks for.
		String newest = answer((HttpCallBack<FloderListBean> cb) -> Requester.floderList("", "", cb)).getItems().get(0).getId();
		ArrayList<File> images = new ArrayList<>();
		images.add(png());
		answer((HttpCallBack<BaseBean> cb) -> Requester.postWorks(newest, "阳台", images, "", cb));
		// The request token is swapped so the first member follows the current one, then restored
		// so the screens run as the current member.
		UserConfig.setRequestToken(fan.getToken());
		answer((HttpCallBack<BaseBean> cb) -> Requester.follow(me.getId(), cb));
		UserConfig.setRequestToken(me.getToken());

		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.user).performClick();
		// Waits until the name, the message badge and the folder pages have all been filled in, so
		// the assertions below see a settled screen.
		waitFor(() -> me.getNickname().equals(text(main, R.id.user_name)) && main.findViewById(R.id.message_Num).getVisibility() == View.VISIBLE
				&& ((ViewPager) main.findViewById(R.id.centerViewPager)).getAdapter().getCount() > 1);
		assertEquals("1", text(main, R.id.user_love));
		assertEquals("1", text(main, R.id.user_fans));
		assertEquals("10", text(main, R.id.user_integral));
		assertEquals("2", text(main, R.id.message_Num));
		ViewPager pager = main.findViewById(R.id.centerViewPager);
		// Six folders give six pages.
		assertEquals(6, pager.getAdapter().getCount());
		List<String> cards = texts(pager);
		assertTrue(cards.toString(), cards.contains("夹6") && cards.contains("1Pics"));
		// Page index 5 carries the total folder-count text; idling binds the newly attached page
		// before its texts are read.
		pager.setCurrentItem(5);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(pager).contains("共6本杂志"));

		main.findViewById(R.id.addition).performClick();
		popupOpens(main, R.id.add_file, NewFileActivity.class);
		// The popup closes after a choice, so the add button is clicked again before the second
		// entry is tried.
		main.findViewById(R.id.addition).performClick();
		popupOpens(main, R.id.add_image, NewImageActivity.class);
		opens(main, R.id.love, UserLoveActivity.class);
		// The fans screen receives the fan count as a string extra.
		assertEquals("1", opens(main, R.id.fans, UserFansActivity.class).getStringExtra("fansNum"));
		opens(main, R.id.integral, UserIntegralActivity.class);
		opens(main, R.id.message, MessageActivity.class);
		opens(main, R.id.iv_user_set, UserSettingActivity.class);
		opens(main, R.id.user_img, UserDataActivity.class);
	}

	@Test
	public void signedOutTheTabShowsNoDataAndEachEntryOpensTheSignIn() {
		// There is no sign-in here, so the tab shows placeholders, and each entry redirects to
		// LoginFirstActivity.
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.user).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未登录", text(main, R.id.user_name));
		assertEquals("0", text(main, R.id.user_fans));
		assertEquals(View.GONE, main.findViewById(R.id.message_Num).getVisibility());
		assertTrue(texts(main.findViewById(R.id.centerViewPager)).contains("暂无杂志"));
		for (int id : new int[]{R.id.addition, R.id.love, R.id.fans, R.id.integral, R.id.message, R.id.iv_user_set, R.id.user_img})
			opens(main, id, LoginFirstActivity.class);
	}

	/** Two reloads on one resume show each folder once, and the cards can be swiped while they are on their way. */
	@Test
	public void overlappingReloadsShowEachFolderOnce() {
		signIn();
		// With one folder the pager settles at two pages. That count is the baseline the
		// overlapping reloads must keep.
		answer((HttpCallBack<FolderBean> cb) -> Requester.addFolder("夹", "", "0", cb));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.user).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = c.get().findViewById(R.id.centerViewPager);
		waitFor(() -> pager.getAdapter().getCount() == 2);
		// The first adapter is kept so the test can tell when a reload has replaced it.
		PagerAdapter first = pager.getAdapter();
		LoginActivity.isLogin = NewFileActivity.isNewFolder = true;
		// Both flags are set, so the single resume starts two reloads that can overlap.
		c.pause().resume();
		// A swipe happens while the reloads are still running.
		pager.setCurrentItem(1);
		waitFor(() -> pager.getAdapter() != first);
		// Waits one more second of wall-clock time, so a reload answer that arrives late lands
		// before the count is checked. A folder added twice would push the count above 2.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(2, pager.getAdapter().getCount());
	}

	private static android.content.Intent opens(Activity a, int id, Class<?> screen) {
		a.findViewById(id).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
		// intent started by its own click.
		android.content.Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void popupOpens(Activity a, int id, Class<?> screen) {
		// The popup must already be showing from the caller's click. After the entry is chosen,
		// the popup must have closed.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(id).performClick();
		assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(popup.isShowing());
	}

	private static File png() throws Exception {
		// Writes a blank 8 by 8 picture as a PNG file to serve as the work's image.
		File f = File.createTempFile("work", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
