/*
 * Robolectric tests drive the article details screen: its WebView page, liking and unliking,
 * sharing to QQ, the comment popup with paging, the JavaScript bridge links, and the outcome when
 * signed out or when a token is refused. article takes an article from the server's first page of
 * ten; open passes it as the article extra; liked asks the server again whether it is liked.
 * bridge finds the object registered as Android and calls its annotated method by name. opened
 * waits until the screen has started something before reading it. rows flattens each list row's
 * texts into one string.
 */
package com.jalrirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrirex.app.activity.ArticleDetailsActivity;
import com.jalrirex.app.activity.LoginFirstActivity;
import com.jalrirex.app.activity.PeopleActivity;
import com.jalrirex.app.activity.TopicDetailsActivity;
import com.jalrirex.app.bean.ArticleLoveInfo;
import com.jalrirex.app.bean.TopicInfo;
import com.jalrirex.app.bean.TopicsBean;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.bean.UserWorksInfo;
import com.jalrirex.app.bean.UserWorksInfoBean;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.util.Requester;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class TopicDetailsTest extends AppTest {

	/** Signed in: the page loads, like and unlike reach the server, a share reaches QQ, the author opens. */
	@Test
	public void likeShareAndAuthor() {
		signIn();
		TopicInfo a = article(1);
		TopicDetailsActivity d = open(a);
		// The page loaded is the detail page for the article's id, and the comment count comes
		// from the article passed in.
		assertEquals("https://api.shop.example/article/detail/" + a.getId(), shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals(a.getComments(), ((TextView) d.findViewById(R.id.comment_num)).getText().toString());

		d.findViewById(R.id.love).performClick();
		waitFor(() -> "收藏文章成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(liked(a));
		// A second screen for the same article must show the liked icon once it has asked the
		// server, and unliking there must reach the server too.
		TopicDetailsActivity again = open(a);
		ImageView love = again.findViewById(R.id.love);
		waitFor(() -> shadowOf(love.getDrawable()).getCreatedFromResId() == R.drawable.icon_like_true2);
		love.performClick();
		waitFor(() -> "取消收藏文章".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(liked(a));

		d.findViewById(R.id.share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The share is checked through the log line written under the tag Tencent, which carries
		// title, link and image.
		assertEquals("shareToQQ title=In家 url=http://api.shop.example/article/detail/" + a.getId() + " image=" + a.getImages(),
				ShadowLog.getLogsForTag("Tencent").get(0).msg);

		d.findViewById(R.id.user_img).performClick();
		assertTrue(texts(next(d, PeopleActivity.class)).contains(a.getMember().getNickname()));
	}

	/** Comments: an empty one is not sent, typed ones are posted and listed newest first, load-more pages by 5. */
	@Test
	public void commentsArePostedAndPaged() {
		UserInfo me = signIn();
		TopicInfo a = article(0);
		TopicDetailsActivity d = open(a);
		d.findViewById(R.id.comment).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView list = pop.findViewById(R.id.listView);
		EditText edit = pop.findViewById(R.id.editText);
		assertEquals(a.getComments() + "个评论", ((TextView) pop.findViewById(R.id.comment_num)).getText().toString());
		// Submitting the empty field must show no toast; the extra article(0) call gives a request
		// a turn before the count is checked.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		article(0);
		assertEquals(0, ShadowToast.shownToastCount());
		String tag = "评论" + me.getId() + "-";
		int comments = Integer.parseInt(a.getComments()); // the screen keeps its count in the article it was handed
		// Six comments are posted; each must appear at row 0, newest first, and clear the field;
		// the count is checked after the first only, against the passed article's count.
		for (int i = 1; i <= 6; i++) {
			edit.setText(tag + i);
			edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
			final String sent = tag + i;
			waitFor(() -> list.getCount() > 1 && rows(list).get(0).contains(sent));
			assertEquals("", edit.getText().toString());
			if (i == 1) assertEquals(comments + 1 + "个评论", ((TextView) pop.findViewById(R.id.comment_num)).getText().toString());
		}
		// The first page holds 5 comments, so comment 1 is left out and row 4 is comment 2.
		assertEquals(5, list.getCount() - list.getHeaderViewsCount());
		assertTrue(rows(list).get(0).contains(me.getNickname()));
		assertTrue(rows(list).get(4).contains(tag + 2));

		// Scrolling to the last row and pulling up 300 dp loads the next page, whose first row
		// must be comment 1.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pull(pop.findViewById(R.id.refresh_view), -300 * pop.getResources().getDisplayMetrics().density);
		waitFor(() -> rows(list).size() > 5);
		assertTrue(rows(list).get(5).contains(tag + 1));
	}

	/** Signed out, like, comment, the author and the page's member link open the sign-in screen. */
	@Test
	public void signedOutActionsAskToSignIn() throws Exception {
		TopicInfo a = article(0);
		TopicDetailsActivity d = open(a);
		// 0 stands for the page's member link, called through the bridge; each entry must start
		// LoginFirstActivity.
		for (int id : new int[]{R.id.love, R.id.comment, R.id.user_img, 0}) {
			if (id == 0) bridge(d, "goMember", a.getMember().getId());
			else d.findViewById(id).performClick();
			assertEquals(LoginFirstActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** The page's links open another article, a picture and (signed in) a member. */
	@Test
	public void thePageOpensArticlesPicturesAndMembers() throws Exception {
		signIn();
		TopicInfo a = article(0), other = article(2);
		TopicDetailsActivity d = open(a);
		bridge(d, "goArticle", other.getId());
		TopicDetailsActivity o = opened(d, TopicDetailsActivity.class);
		// The new screen gets the other article as its extra, compared by title.
		assertEquals(other.getTitle(), ((TopicInfo) o.getIntent().getSerializableExtra("article")).getTitle());

		// The first item of the works index, fetched with an empty first argument, is what the
		// page's post link should open.
		UserWorksInfoBean works = answer(cb -> Requester.getWorksIndex("", 1, 1, cb));
		UserWorksInfo w = works.getItems().get(0);
		bridge(d, "goPost", w.getId());
		UserWorksInfo shown = (UserWorksInfo) opened(d, ArticleDetailsActivity.class).getIntent().getSerializableExtra("userWorksInfo");
		// Id and title are joined so one assertion compares both.
		assertEquals(w.getId() + w.getTitle(), shown.getId() + shown.getTitle());

		bridge(d, "goMember", a.getMember().getId());
		assertTrue(texts(opened(d, PeopleActivity.class)).contains(a.getMember().getNickname()));
	}

	/** Comment and like close their loading dialog when the request fails (a token the server no longer takes). */
	@Test
	public void failedCommentAndLikeCloseTheLoadingDialog() {
		signIn();
		TopicDetailsActivity d = open(article(0));
		for (int id : new int[]{R.id.comment, R.id.love}) {
			// Set inside the loop so the comment click and the like click each send the refused
			// token.
			UserConfig.setRequestToken("expired");
			d.findViewById(id).performClick();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			waitFor(() -> !loading.isShowing());
		}
	}

	/**
	 * Fetches page 1 with ten per page on each call and returns the item at the index.
	 */
	private static TopicInfo article(int index) {
		TopicsBean page = answer(cb -> Requester.getArticle(1, 10, cb));
		return page.getItems().get(index);
	}

	private static TopicDetailsActivity open(TopicInfo a) {
		return start(TopicDetailsActivity.class, new Intent().putExtra("article", a));
	}

	private static boolean liked(TopicInfo a) {
		ArticleLoveInfo info = answer(cb -> Requester.getArticleLove(a.getId(), cb));
		return info.is_like();
	}

	/** Calls the page's JavaScript bridge the way the WebView does. */
	private static void bridge(TopicDetailsActivity d, String name, String arg) throws Exception {
		// Looks up the interface registered as Android on the WebView; the annotation check
		// matters because a page's script can only reach methods annotated with
		// @JavascriptInterface.
		Object bridge = shadowOf((WebView) d.findViewById(R.id.webView)).getJavascriptInterface("Android");
		Method m = bridge.getClass().getMethod(name, String.class);
		assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
		m.setAccessible(true);
		m.invoke(bridge, arg);
	}

	private static <T extends Activity> T opened(Activity from, Class<T> c) {
		// The start may come after the bridge call returns, so the test waits until one is
		// recorded before next reads it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, c);
	}

	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		// Header rows are skipped, so index 0 of the result is the first data row; each row view
		// is built anew by the adapter.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++)
			out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		return out;
	}
}
