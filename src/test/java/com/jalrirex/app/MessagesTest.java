/*
 * Tests MessageActivity's three pages through their views and the server's unread counts.
 * DynamicFragment is the feed of what followed members did. FansFragment lists likes and follows
 * of the signed-in member's things. MessageFragment holds system messages. Tests make accounts
 * with signIn, switch between them locally with signInAs, seed actions with Requester, and then
 * check rows, the screens that taps open, and the counts from noticeCount. list and row here find
 * a page's ListView and scroll a position into view, and shown waits until a page's list has an
 * adapter.
 */
package com.jalrirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalrirex.app.activity.ArticleDetailsActivity;
import com.jalrirex.app.activity.FolderShowActivity;
import com.jalrirex.app.activity.MessageActivity;
import com.jalrirex.app.activity.PeopleActivity;
import com.jalrirex.app.activity.TopicDetailsActivity;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.DynamicInfo;
import com.jalrirex.app.bean.FloderListBean;
import com.jalrirex.app.bean.FolderBean;
import com.jalrirex.app.bean.NoticeCountInfo;
import com.jalrirex.app.bean.TopicInfo;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.fragment.DynamicFragment;
import com.jalrirex.app.fragment.FansFragment;
import com.jalrirex.app.fragment.MessageFragment;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessagesTest extends AppTest {

	@Test
	public void friendsActivityShowsWhatAFollowedMemberDidAndOpensIt() {
		UserInfo me = signIn();
		// The folder belongs to the first account. The second account then likes it, and the first
		// account follows the second, so the like reaches its feed.
		String folder = newFolder("窗边角落");
		UserInfo friend = signIn();
		answer((HttpCallBack<BaseBean> cb) -> Requester.folderLike(folder, cb));
		signInAs(me);
		answer((HttpCallBack<BaseBean> cb) -> Requester.follow(friend.getId(), cb));

		MessageActivity screen = start(MessageActivity.class);
		ListView list = list(screen, DynamicFragment.class);
		waitFor(() -> list.getChildCount() == 1);
		// A feed row's first two texts are the actor's nickname and the action.
		assertEquals(Arrays.asList(friend.getNickname(), "喜欢了1个文件夹"), texts(list).subList(0, 2));
		tap(list, 0);
		FolderShowActivity shown = next(screen, FolderShowActivity.class);
		assertTrue(texts(shown).contains("窗边角落"));
	}

	/** A row rebound before its picture arrived keeps the picture of the entry it shows now. */
	@Test
	public void aRecycledFeedRowKeepsThePictureOfItsNewEntry() throws InterruptedException {
		UserInfo me = signIn();
		UserInfo friend = signIn();
		// The friend adds works 1 and 2 into its own folder, which gives two feed entries with
		// pictures.
		String own = newFolder("收藏");
		answer((HttpCallBack<BaseBean> cb) -> Requester.folderFavorite("1", own, cb));
		answer((HttpCallBack<BaseBean> cb) -> Requester.folderFavorite("2", own, cb));
		signInAs(me);
		answer((HttpCallBack<BaseBean> cb) -> Requester.follow(friend.getId(), cb));
		ListView list = list(start(MessageActivity.class), DynamicFragment.class);
		waitFor(() -> list.getChildCount() == 2);
		ListAdapter feed = list.getAdapter();
		// Item 0 is the later entry and item 1 the earlier one. Both image URLs are read from the
		// adapter.
		String late = ((DynamicInfo) feed.getItem(0)).getPost().getImages(), early = ((DynamicInfo) feed.getItem(1)).getPost().getImages();
		ImageLoader loader = ImageLoader.getInstance();
		waitFor(() -> cached(late) && cached(early));
		// After the clear, only the early picture is loaded again, synchronously, so it is cached
		// when the row is rebound.
		loader.clearMemoryCache();
		Bitmap shown = loader.loadImageSync(early);
		// Binding position 0 to a new row starts the late picture's load. Rebinding the same row
		// to position 1 must win over that load.
		View row = feed.getView(0, null, list);
		feed.getView(1, row, list);
		waitFor(() -> cached(late));
		// The sleep and the idle let a stale load finish and post its result before the drawable
		// is read.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap three = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imageView_three)).getDrawable()).getBitmap();
		// The shown drawable must be built from the early bitmap, not from the late one that
		// arrived after.
		assertSame(shown, shadowOf(three).getCreatedFromBitmap());
	}

	/**
	 * True when the memory cache holds a bitmap of any size for the URL.
	 */
	private static boolean cached(String url) {
		return !MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty();
	}

	@Test
	public void likesOfMyThingsOpenWhatTheyName() {
		UserInfo fan = signIn();
		String own = newFolder("收藏");
		// seed: member 1 owns folder 1, its work 1 and article 1
		answer((HttpCallBack<BaseBean> cb) -> Requester.follow("1", cb));
		answer((HttpCallBack<BaseBean> cb) -> Requester.folderLike("1", cb));
		answer((HttpCallBack<BaseBean> cb) -> Requester.likeArticle("1", cb));
		answer((HttpCallBack<BaseBean> cb) -> Requester.folderFavorite("1", own, cb));
		// Signs in as the seed member that owns those things, so its fans page lists the four
		// actions.
		signInAs(answer((HttpCallBack<UserInfo> cb) -> Requester.login("13800000001", "123456", cb)));

		MessageActivity screen = start(MessageActivity.class);
		screen.findViewById(R.id.fans).performClick();
		ListView list = list(screen, FansFragment.class);
		// At least four rows. Only the first four are checked.
		waitFor(() -> list.getCount() >= 4);
		for (int i = 0; i < 4; i++)
			assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.button).getVisibility());
		// Rows are newest first, the reverse of the seeding order: the favorite (image) first,
		// then the article, the folder and the follow.
		assertEquals(Arrays.asList(fan.getNickname(), "喜欢了你的图片"), texts(row(list, 0)).subList(0, 2));
		assertEquals("喜欢了你的文章", texts(row(list, 1)).get(1));
		assertEquals("喜欢了你的文件夹", texts(row(list, 2)).get(1));
		assertEquals("关注了你", texts(row(list, 3)).get(1));

		tap(list, 0);
		assertEquals("阳光客厅", texts(next(screen, ArticleDetailsActivity.class)).get(0));
		// Tapping a row hides its unread button.
		assertEquals(View.GONE, tap(list, 1).findViewById(R.id.button).getVisibility());
		// The article row opens its screen only after a details request, so the test waits for the
		// started activity. The article itself travels as a serializable extra.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		TopicInfo article = (TopicInfo) next(screen, TopicDetailsActivity.class).getIntent().getSerializableExtra("article");
		assertEquals("原木风的十种打开方式", article.getTitle());
		tap(list, 2);
		assertTrue(texts(next(screen, FolderShowActivity.class)).contains("编辑精选"));
		tap(list, 3);
		assertTrue(texts(next(screen, PeopleActivity.class)).contains(fan.getNickname()));
	}

	@Test
	public void likesOfMyThingsAreMarkedReadOnLoadAndOnPause() {
		UserInfo me = signIn();
		List<String> mine = new ArrayList<>();
		// Eleven folders, one more than the ten rows of the fans page's first page.
		for (int i = 0; i < 11; i++) mine.add(newFolder("格" + i));
		signIn();
		for (String folder : mine) answer((HttpCallBack<BaseBean> cb) -> Requester.folderLike(folder, cb));
		signInAs(me);
		assertEquals("11", likemes());

		ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
		controller.get().findViewById(R.id.fans).performClick();
		ListView list = list(controller.get(), FansFragment.class);
		// Loading the first ten marks them read, so the count drops from 11 to 1.
		waitFor(() -> list.getCount() == 10);
		waitFor(() -> "1".equals(likemes()));
		// Loading the second page and then pausing marks the last one read, which gives 0.
		pullUp(list);
		waitFor(() -> list.getCount() == 11);
		controller.pause();
		waitFor(() -> "0".equals(likemes()));
	}

	@Test
	public void systemMessagesAreMarkedReadWhenShown() {
		signIn();
		// A new account starts with at least one unread system message.
		assertNotEquals("0", counts().getMessage_count());
		ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
		MessageActivity screen = controller.get();
		screen.findViewById(R.id.message).performClick();
		ListView list = list(screen, MessageFragment.class);
		waitFor(() -> list.getChildCount() > 0);
		// The welcome message is the last row, and row scrolls it into view.
		View row = row(list, list.getCount() - 1);
		assertEquals("欢迎加入", texts(row).get(0));
		assertEquals(View.VISIBLE, row.findViewById(R.id.button).getVisibility());
		// Tapping the row marks it read, but the server count reaches 0 only after the pause.
		tap(list, list.getCount() - 1);
		assertEquals(View.GONE, row.findViewById(R.id.button).getVisibility());
		controller.pause();
		waitFor(() -> "0".equals(counts().getMessage_count()));
	}

	/** A page whose view the pager or the fragment manager builds again shows its list again. */
	@Test
	public void pagesShowTheirListsAgainWhenTheirViewIsBuiltAgain() {
		signIn();
		MessageActivity screen = start(MessageActivity.class);
		shown(screen, DynamicFragment.class);
		shown(screen, FansFragment.class);
		screen.findViewById(R.id.message).performClick();
		shown(screen, MessageFragment.class);
		screen.findViewById(R.id.dynamic).performClick();
		shown(screen, DynamicFragment.class);
		screen.findViewById(R.id.message).performClick();
		shown(screen, MessageFragment.class);
		FragmentManager fm = screen.getSupportFragmentManager();
		// The fragment list is copied, because detach and attach change the manager's list during
		// the loop. Detaching and then attaching forces the fans page to build its view again.
		for (Fragment f : new ArrayList<>(fm.getFragments()))
			if (f instanceof FansFragment) {
				fm.beginTransaction().detach(f).commit();
				fm.executePendingTransactions();
				fm.beginTransaction().attach(f).commit();
				fm.executePendingTransactions();
			}
		shown(screen, FansFragment.class);
	}

	/** Leaving before the first pages or a liked article's details arrive is no crash. */
	@Test
	public void leavingBeforeTheAnswersArriveIsNoCrash() {
		UserInfo me = signIn();
		UserInfo friend = signIn();
		answer((HttpCallBack<BaseBean> cb) -> Requester.likeArticle("1", cb));
		signInAs(me);
		answer((HttpCallBack<BaseBean> cb) -> Requester.follow(friend.getId(), cb));
		// The first activity shows the message page and is destroyed after one idle, while its
		// requests may still be pending.
		ActivityController<MessageActivity> early = Robolectric.buildActivity(MessageActivity.class).setup();
		early.get().findViewById(R.id.message).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		early.pause().stop().destroy();
		ActivityController<MessageActivity> late = Robolectric.buildActivity(MessageActivity.class).setup();
		ListView list = list(late.get(), DynamicFragment.class);
		waitFor(() -> list.getChildCount() == 1);
		// Tapping the liked-article entry requests its details, and the activity is destroyed
		// before they arrive.
		tap(list, 0);
		late.pause().stop().destroy();
		answer((HttpCallBack<TopicInfo> cb) -> Requester.getArticleDetails("1", cb));
	}

	private static void shown(MessageActivity screen, Class<? extends Fragment> page) {
		// list is called again on each check, so it follows a page's view once it has been built
		// again.
		waitFor(() -> list(screen, page).getAdapter() != null);
	}

	/**
	 * Switches accounts locally. No login request is made.
	 */
	private static void signInAs(UserInfo user) {
		UserConfig.setRequestToken(user.getToken());
		UserConfig.updateUserInfo(user);
	}

	private static String newFolder(String name) {
		answer((HttpCallBack<FolderBean> cb) -> Requester.addFolder(name, "", "0", cb));
		// Takes the id of the first item on the first page, which these tests treat as the folder
		// just made.
		return answer((HttpCallBack<FloderListBean> cb) -> Requester.floderList("1", "1", cb)).getItems().get(0).getId();
	}

	private static NoticeCountInfo counts() {
		return answer((HttpCallBack<NoticeCountInfo> cb) -> Requester.noticeCount(cb));
	}

	private static String likemes() {
		return counts().getLikeme_count();
	}

	private static void pullUp(ListView list) {
		// Scrolls to the last row first, so the negative pull acts at the bottom and loads the
		// next page.
		row(list, list.getCount() - 1);
		pull((View) list.getParent(), -300);
	}

	/**
	 * Does not idle, so callers must already have let the pages attach. It returns the list of the
	 * page's current view.
	 */
	private static ListView list(MessageActivity screen, Class<? extends Fragment> page) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments())
			if (page.isInstance(f)) return f.getView().findViewById(R.id.listView);
		throw new AssertionError("no " + page.getSimpleName());
	}

	/**
	 * setSelection scrolls, the idle lays the rows out, and the first visible position turns the
	 * item into a child index. For example, item 10 with first visible 5 is child 5.
	 */
	private static View row(ListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
