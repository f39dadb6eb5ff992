/*
 * Tests the work details screens (ArticleDetailsActivity and LikeArticleDetailsActivity) against
 * real server answers. The tests find a seed work by title through the search request and start
 * the screen with it as an intent extra. They then click its views and check the activity that
 * opens next, the toasts, the popups, and the server state, which they read back through fresh
 * Requester calls. The helpers share one pattern for screens started for a result: peek the
 * request, take the started NewFileActivity, fill it in and hand its result back. popup() and
 * toast() wait on the latest popup window and toast, so each check reads whatever the screen
 * showed most recently.
 */
package com.jalrirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalrirex.app.activity.ArticleDetailsActivity;
import com.jalrirex.app.activity.LikeArticleDetailsActivity;
import com.jalrirex.app.activity.LoginFirstActivity;
import com.jalrirex.app.activity.NewFileActivity;
import com.jalrirex.app.activity.PeopleActivity;
import com.jalrirex.app.activity.WebviewActivity;
import com.jalrirex.app.bean.CommentInfo;
import com.jalrirex.app.bean.CommentInfoBean;
import com.jalrirex.app.bean.FloderBean;
import com.jalrirex.app.bean.FolderIsFavoriteBean;
import com.jalrirex.app.bean.GuessYouLikeInfo;
import com.jalrirex.app.bean.GuessYouLikeInfoBean;
import com.jalrirex.app.bean.UserWorksInfo;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.bean.UserWorksInfoBean;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.pinterest.MultiColumnListView;
import com.jalrirex.app.util.Requester;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WorkDetailsTest extends AppTest {

	@Test
	public void showsTheWorkOpensAGuessTheSourcePageAndTheAuthorAndTakesAComment() {
		// The tests that only view or go signed out skip this step.
		signIn();
		UserWorksInfo work = work("蓝色餐厨");
		ArticleDetailsActivity details = details(work);
		assertTrue(texts(details).containsAll(List.of("蓝色餐厨", work.getMember().getNickname(), work.getSource())));
		MultiColumnListView guesses = details.findViewById(R.id.listView);
		// Fetches the same worksShow answer the screen loads, so the test knows which guess sits
		// first and which title the opened screen must show.
		GuessYouLikeInfo guess = answer(GuessYouLikeInfoBean.class, cb -> Requester.worksShow(work.getId(), cb)).getGuess_you_like().get(0);
		// The test waits until the list has an adapter that counts 6 entries before it reaches
		// into the list's child views.
		waitFor(() -> guesses.getAdapter() != null && guesses.getAdapter().getCount() == 6);
		// the first cell: below the header, the first of the left column
		((ViewGroup) ((ViewGroup) ((ViewGroup) guesses.getChildAt(0)).getChildAt(1)).getChildAt(0)).getChildAt(0).performClick();
		ArticleDetailsActivity other = next(details, ArticleDetailsActivity.class);
		assertTrue(texts(other).contains(guess.getTitle()));

		// sourcePage clears the log itself, so an earlier WeChat share cannot satisfy its WXAPI
		// check.
		sourcePage(details, work.getTitle(), work.getUrl());
		details.findViewById(R.id.user_img).performClick();
		PeopleActivity author = next(details, PeopleActivity.class);
		waitFor(() -> texts(author).contains(work.getMember().getNickname()));

		details.findViewById(R.id.comment).performClick();
		// nanoTime makes the text unique, so the server check below cannot match a comment left by
		// an earlier run.
		String mine = "t2 评论 " + System.nanoTime();
		View popup = comment(mine);
		assertEquals(mine, ((CommentInfo) ((AdapterView<?>) popup.findViewById(R.id.listView)).getAdapter().getItem(1)).getContent());
		// Page 1 with size 5 is read and the new comment is expected first, so the test relies on
		// the newest comment coming first.
		assertEquals(mine, comments(work.getId()).get(0).getContent());
	}

	@Test
	public void collectsIntoANewFolderAndUncollects() {
		UserInfo me = signIn();
		UserWorksInfo work = work("灰调沙发");
		ArticleDetailsActivity details = details(work);
		ImageView love = details.findViewById(R.id.love);
		love.performClick();
		GridView folders = popup().findViewById(R.id.gridView);
		newFolder(details, folders, "t2 收藏");
		// Position 0 is the folder newFolder just created.
		tap(folders, 0);
		toast("收藏图片成功");
		// getCreatedFromResId tells which drawable the heart now shows: icon_like_true2 after
		// collecting and icon_like_true after uncollecting.
		assertEquals(R.drawable.icon_like_true2, shadowOf(love.getDrawable()).getCreatedFromResId());
		// The server gives is_favorite as a string, so the test compares it with "true" and
		// "false" rather than booleans.
		assertEquals("true", favorite(work.getId()));

		// with a token the server no longer takes, uncollecting and the comments close their loading dialog
		String token = UserConfig.getRequestToken();
		for (int id : new int[] {R.id.love, R.id.comment}) {
			UserConfig.setRequestToken("expired");
			details.findViewById(id).performClick();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			waitFor(() -> !loading.isShowing());
		}
		// Restores the saved token and the signed-in user, so the real uncollect below runs as
		// this user again.
		UserConfig.setRequestToken(token);
		UserConfig.updateUserInfo(me);
		love.performClick();
		toast("取消收藏");
		assertEquals(R.drawable.icon_like_true, shadowOf(love.getDrawable()).getCreatedFromResId());
		assertEquals("false", favorite(work.getId()));
	}

	@Test
	public void longPressSavesThePicture() {
		ArticleDetailsActivity details = details(work("藤编吊灯"));
		details.findViewById(R.id.article_img).performLongClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("保存图片", dialog.getItems()[0].toString());
		dialog.clickOnItem(0);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
		// The six characters of 图片已保存到 come before the path, so substring(6) leaves the file path,
		// and the file must not be empty.
		assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(6)).length() > 0);
	}

	@Test
	public void signedOutOnlyShareAndBackWorkTheRestAsksForALogin() {
		ArticleDetailsActivity details = details(work("蓝色餐厨"));
		// getNextStartedActivity removes the intent it returns, so each pass checks only its own
		// click and leaves the queue empty for the share check.
		for (int id : new int[] {R.id.love, R.id.comment, R.id.user_img}) {
			details.findViewById(id).performClick();
			assertEquals(LoginFirstActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		}
		details.findViewById(R.id.share).performClick();
		assertEquals(null, shadowOf(details).getNextStartedActivity());
		details.findViewById(R.id.back_iv).performClick();
		assertTrue(details.isFinishing());
	}

	@Test
	public void theGuessScreenShowsCollectsAndTakesComments() {
		signIn();
		// get() throws if 蓝色餐厨 is not among the guesses of 工业风餐厅, which fails the test.
		GuessYouLikeInfo guess = answer(GuessYouLikeInfoBean.class, cb -> Requester.worksShow(work("工业风餐厅").getId(), cb))
				.getGuess_you_like().stream().filter(g -> g.getTitle().equals("蓝色餐厨")).findFirst().get();
		Intent intent = new Intent();
		intent.putExtra("guessYouLikeInfo", guess);
		LikeArticleDetailsActivity like = start(LikeArticleDetailsActivity.class, intent);
		assertTrue(texts(like).containsAll(List.of("蓝色餐厨", guess.getMember().getNickname())));
		sourcePage(like, guess.getTitle(), guess.getUrl());

		ImageView love = like.findViewById(R.id.love);
		// the heart is set from the is_favorite answer
		waitFor(() -> (int) ReflectionHelpers.getField(love, "mResource") == R.drawable.icon_like_true);
		love.performClick();
		GridView folders = popup().findViewById(R.id.gridView);
		newFolder(like, folders, "t2 猜你喜欢");
		// one more new folder; a tap on the grid before its reload arrives takes the folder shown there
		tap(folders, 1);
		// The test peeks so the request stays queued for next(); the peeked intent is the one
		// receiveResult must match.
		Intent asked = shadowOf(like).peekNextStartedActivityForResult().intent;
		NewFileActivity newFile = next(like, NewFileActivity.class);
		((EditText) newFile.findViewById(R.id.file)).setText("t2 猜你喜欢 2");
		newFile.findViewById(R.id.uploading).performClick();
		waitFor(newFile::isFinishing);
		shadowOf(like).receiveResult(asked, shadowOf(newFile).getResultCode(), shadowOf(newFile).getResultIntent());
		// Picks the first tile with the grid as it stands, without waiting for a reload.
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		toast("收藏成功！");
		assertEquals("true", favorite(guess.getId()));
		love.performClick();
		// This screen's uncollect toast differs from the one ArticleDetailsActivity shows (取消收藏).
		toast("取消收集作品成功");
		assertEquals("false", favorite(guess.getId()));

		like.findViewById(R.id.comment).performClick();
		comment("t2 猜你喜欢的评论");
		assertEquals("t2 猜你喜欢的评论", comments(guess.getId()).get(0).getContent());
	}

	/** 访问原链接 opens the work's source page under the work's title, and a share of it carries that title. */
	private static void sourcePage(Activity details, String title, String url) {
		ShadowLog.clear();
		details.findViewById(R.id.visit).performClick();
		WebviewActivity page = next(details, WebviewActivity.class);
		assertEquals(title, text(page, R.id.txt_title));
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		page.findViewById(R.id.btn_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
		waitFor(() -> !ShadowLog.getLogsForTag("WXAPI").isEmpty());
		assertEquals("sendReq scene=0 title=" + title + " url=" + url, ShadowLog.getLogsForTag("WXAPI").get(0).msg);
	}

	/** Taps the folder grid's last tile, makes the named folder there and hands its result back. */
	private static void newFolder(Activity screen, GridView folders, String name) {
		// With a null convertView the adapter builds a fresh view for the last position, so its
		// texts can be read without scrolling; that tile must be the create-folder tile.
		assertEquals(List.of("新建文件夹"), texts(folders.getAdapter().getView(folders.getAdapter().getCount() - 1, null, folders)));
		tap(folders, folders.getAdapter().getCount() - 1);
		Intent asked = shadowOf(screen).peekNextStartedActivityForResult().intent;
		NewFileActivity newFile = next(screen, NewFileActivity.class);
		((EditText) newFile.findViewById(R.id.file)).setText(name);
		newFile.findViewById(R.id.uploading).performClick();
		waitFor(newFile::isFinishing);
		// The result has to come back through the screen that started NewFileActivity before the
		// folder grid reloads.
		shadowOf(screen).receiveResult(asked, shadowOf(newFile).getResultCode(), shadowOf(newFile).getResultIntent());
		// A count of 2 means the new folder plus the create tile, so this helper expects the grid
		// to hold only the create tile beforehand.
		waitFor(() -> folders.getAdapter().getCount() == 2);
		assertEquals(name, ((FloderBean) folders.getAdapter().getItem(0)).getName());
	}

	/** Types the text into the open comment popup and sends it with the keyboard's Done key. */
	private static View comment(String text) {
		View popup = popup();
		EditText field = popup.findViewById(R.id.editText);
		field.setText(text);
		// onEditorAction with IME_ACTION_DONE runs the field's editor-action listener, the same
		// way pressing Done on the keyboard does.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		toast("评价成功");
		return popup;
	}

	private static ArticleDetailsActivity details(UserWorksInfo work) {
		Intent intent = new Intent();
		// The screen reads the work from the "userWorksInfo" extra.
		intent.putExtra("userWorksInfo", work);
		return start(ArticleDetailsActivity.class, intent);
	}

	/** The seed work with this title, as the search tab lists it. */
	private static UserWorksInfo work(String title) {
		// Asks for page 1 with 10 items and no extra filters; get() throws if the title is not
		// among those ten results.
		return answer(UserWorksInfoBean.class, cb -> Requester.searchPost(title, new ArrayList<>(), 1, 10, cb)).getItems()
				.stream().filter(w -> w.getTitle().equals(title)).findFirst().get();
	}

	private static String favorite(String work) {
		return answer(FolderIsFavoriteBean.class, cb -> Requester.folderIsfavoriteAll(work, cb)).getIs_favorite();
	}

	private static List<CommentInfo> comments(String work) {
		return answer(CommentInfoBean.class, cb -> Requester.getCommentPosts(work, 1, 5, cb)).getItems();
	}

	/** The content of the popup the screen shows once its request was answered. */
	private static View popup() {
		// The popup appears only after the screen's request is answered, so the test waits for one
		// to exist.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void toast(String text) {
		// Matches the latest toast exactly; an earlier toast with the same text already on screen
		// would end the wait at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
