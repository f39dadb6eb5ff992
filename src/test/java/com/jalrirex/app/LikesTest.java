/*
 * Drives the "my likes" screen and the fans screen in Robolectric, through their real views, and
 * then asks the server whether each like or follow still holds. UserLoveActivity has three pages:
 * liked articles, followed members and liked folders. Each test signs in, seeds likes or follows
 * with Requester calls, starts the activity and taps rows, edit buttons and dialog buttons. The
 * private helpers work as a chain: list finds a page's list and waits until every item has a row,
 * row finds a shown row by its text, and pick clicks that row at its adapter position.
 */
package com.jalrirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.jalrirex.app.activity.TopicDetailsActivity;
import com.jalrirex.app.activity.UserFansActivity;
import com.jalrirex.app.activity.UserLoveActivity;
import com.jalrirex.app.bean.ArticleLoveInfo;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.FollowCheckBean;
import com.jalrirex.app.bean.FolderIsLikeBean;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.fragment.LoveArticleFragment;
import com.jalrirex.app.fragment.LoveFilesFragment;
import com.jalrirex.app.fragment.LoveFriendsFragment;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LikesTest extends AppTest {

	@Test
	public void myLikesListArticlesMembersAndFoldersAndUnlikeThem() {
		signIn();
		// The likes are seeded before the activity starts, so each page's first load already holds
		// them.
		answer((HttpCallBack<BaseBean> cb) -> Requester.likeArticle("1", cb));
		answer((HttpCallBack<BaseBean> cb) -> Requester.follow("2", cb));
		answer((HttpCallBack<BaseBean> cb) -> Requester.folderLike("2", cb));
		UserLoveActivity love = start(UserLoveActivity.class);
		// The two delete buttons belong to the activity, not to a page, so these references stay
		// valid across page switches. The test checks which page shows which button.
		View delete1 = love.findViewById(R.id.delete1), delete2 = love.findViewById(R.id.delete2);

		AbsListView articles = list(love, LoveArticleFragment.class);
		assertEquals(View.VISIBLE, delete1.getVisibility());
		// Tapping delete1 switches the article page into edit mode, which the select marker on the
		// row shows.
		delete1.performClick();
		assertEquals(View.VISIBLE, row(articles, "原木风的十种打开方式").findViewById(R.id.select).getVisibility());
		pick(articles, "原木风的十种打开方式");
		// The latest alert dialog is the one the pick opened. Its positive button sends the
		// unlike.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The row goes away only after the server answers, so the test waits instead of asserting
		// at once.
		waitFor(() -> articles.getAdapter().getCount() == 0);
		// Asking the server directly proves the unlike was stored, not only that the list dropped
		// the row.
		assertFalse(answer((HttpCallBack<ArticleLoveInfo> cb) -> Requester.getArticleLove("1", cb)).is_like());

		love.findViewById(R.id.love_friends).performClick();
		AbsListView friends = list(love, LoveFriendsFragment.class);
		// On the members page delete1 is hidden, because unfollowing goes through each row's
		// follow icon.
		assertEquals(View.GONE, delete1.getVisibility());
		ImageView follow = row(friends, "林间木屋").findViewById(R.id.follow);
		assertEquals(R.drawable.icon_followed, icon(follow));
		// On this page a tap on the follow icon opens a confirmation dialog instead of unfollowing
		// at once.
		follow.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> friends.getAdapter().getCount() == 0);
		assertEquals("false", answer((HttpCallBack<FollowCheckBean> cb) -> Requester.followCheck("2", cb)).getIs_follow());

		love.findViewById(R.id.love_files).performClick();
		AbsListView folders = list(love, LoveFilesFragment.class);
		assertEquals(View.VISIBLE, delete2.getVisibility());
		// Folders sit in a grid and use the second delete button. The same edit-mode flow as for
		// articles follows.
		delete2.performClick();
		assertEquals(View.VISIBLE, row(folders, "木头的温度").findViewById(R.id.select).getVisibility());
		pick(folders, "木头的温度");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> folders.getAdapter().getCount() == 0);
		assertEquals("false", answer((HttpCallBack<FolderIsLikeBean> cb) -> Requester.folderIsLike("2", cb)).getIs_like());
	}

	/** Cancelling keeps the like; out of edit mode a tap opens the article. */
	@Test
	public void cancellingKeepsTheLikeAndOutOfEditModeATapOpensTheArticle() {
		signIn();
		answer((HttpCallBack<BaseBean> cb) -> Requester.likeArticle("2", cb));
		UserLoveActivity love = start(UserLoveActivity.class);
		AbsListView articles = list(love, LoveArticleFragment.class);
		View delete1 = love.findViewById(R.id.delete1);
		delete1.performClick();
		pick(articles, "小厨房也能很好看");
		// The negative button must leave both the list and the server untouched: one row, still
		// liked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(1, articles.getAdapter().getCount());
		assertTrue(answer((HttpCallBack<ArticleLoveInfo> cb) -> Requester.getArticleLove("2", cb)).is_like());

		// A second tap on delete1 leaves edit mode, so the marker is gone and a pick opens the
		// article instead of asking.
		delete1.performClick();
		assertEquals(View.GONE, row(articles, "小厨房也能很好看").findViewById(R.id.select).getVisibility());
		pick(articles, "小厨房也能很好看");
		// The opened details screen receives the article id as the "id" string extra.
		assertEquals("2", next(love, TopicDetailsActivity.class).getIntent().getStringExtra("id"));
	}

	/** Two unfollow dialogs open at once: each confirmed one drops its own member, though the list shifted. */
	@Test
	public void twoOpenUnfollowDialogsDropTheirOwnMembers() {
		signIn();
		answer((HttpCallBack<BaseBean> cb) -> Requester.follow("2", cb));
		answer((HttpCallBack<BaseBean> cb) -> Requester.follow("3", cb));
		UserLoveActivity love = start(UserLoveActivity.class);
		love.findViewById(R.id.love_friends).performClick();
		AbsListView friends = list(love, LoveFriendsFragment.class);
		// Both dialogs are caught before either is confirmed, so each must act on the member it
		// was opened for.
		AlertDialog[] dialogs = new AlertDialog[2];
		View[] follows = {row(friends, "林间木屋").findViewById(R.id.follow), row(friends, "白色极简").findViewById(R.id.follow)};
		for (int i = 0; i < 2; i++) {
			follows[i].performClick();
			dialogs[i] = ShadowAlertDialog.getLatestAlertDialog();
		}
		// The second dialog is confirmed first. Each wait then checks that one confirm removes
		// exactly one row.
		dialogs[1].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> friends.getAdapter().getCount() == 1);
		dialogs[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> friends.getAdapter().getCount() == 0);
	}

	/** Pages the pager drops and builds again show their lists again and pull to refresh. */
	@Test
	public void pagesThePagerBuildsAgainShowTheirListsAgain() {
		signIn();
		answer((HttpCallBack<BaseBean> cb) -> Requester.likeArticle("1", cb));
		answer((HttpCallBack<BaseBean> cb) -> Requester.folderLike("2", cb));
		UserLoveActivity love = start(UserLoveActivity.class);
		list(love, LoveArticleFragment.class);
		love.findViewById(R.id.love_files).performClick();
		list(love, LoveFilesFragment.class);
		// Edit mode is switched on for the folders page before leaving it. The last assertion
		// shows it survives the page being built again.
		love.findViewById(R.id.delete2).performClick();
		love.findViewById(R.id.love_article).performClick();
		AbsListView articles = list(love, LoveArticleFragment.class);
		row(articles, "原木风的十种打开方式");
		// The list's parent is the refresh layout. A positive distance pulls down from the top and
		// starts a reload.
		pull((View) articles.getParent(), 300);
		waitFor(() -> texts((View) articles.getParent()).contains("刷新成功"));
		love.findViewById(R.id.love_files).performClick();
		assertEquals(View.VISIBLE, row(list(love, LoveFilesFragment.class), "木头的温度").findViewById(R.id.select).getVisibility());
	}

	/** A first page the server refuses is told, and a pull asks for it again. */
	@Test
	public void aRefusedFirstPageIsToldAndCanBePulledAgain() {
		// Member id "0" makes the server refuse the first page, and no one signs in here.
		UserLoveActivity love = start(UserLoveActivity.class, new Intent().putExtra("member_id", "0"));
		View refresh = (View) list(love, LoveArticleFragment.class).getParent();
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		pull(refresh, 300);
		waitFor(() -> texts(refresh).contains("刷新失败"));
	}

	/** Leaving before the first pages or a member's profile arrive is no crash. */
	@Test
	public void leavingBeforeTheAnswersArriveIsNoCrash() {
		signIn();
		answer((HttpCallBack<BaseBean> cb) -> Requester.follow("2", cb));
		// The first activity is destroyed after a single idle, so answers to its first page
		// requests may arrive after destroy.
		ActivityController<UserLoveActivity> early = Robolectric.buildActivity(UserLoveActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		early.pause().stop().destroy();
		ActivityController<UserLoveActivity> late = Robolectric.buildActivity(UserLoveActivity.class).setup();
		late.get().findViewById(R.id.love_friends).performClick();
		// Picking a member from the second activity starts a profile request that it outlives.
		pick(list(late.get(), LoveFriendsFragment.class), "林间木屋");
		late.pause().stop().destroy();
		// This request comes after the destroy. The test only needs nothing to throw along the
		// way.
		answer((HttpCallBack<UserInfo> cb) -> Requester.peopleShow("2", cb));
	}

	@Test
	public void myFansCanBeFollowedBackAndUnfollowedAfterConfirming() {
		// Two sign-ins make two accounts. The second, signed in last, follows the first and so
		// becomes its fan.
		UserInfo me = signIn();
		UserInfo fan = signIn();
		answer((HttpCallBack<BaseBean> cb) -> Requester.follow(me.getId(), cb));
		// The first account is restored locally, without a login request, so the fans screen loads
		// its fans.
		signInAgain(me);
		UserFansActivity fans = start(UserFansActivity.class);
		AbsListView l = fans.findViewById(R.id.listView);
		waitFor(() -> l.getChildCount() == 1);
		// icon_follow means the fan is not followed back yet. A tap follows at once, without a
		// dialog.
		waitFor(() -> icon(follow(l, fan)) == R.drawable.icon_follow);
		follow(l, fan).performClick();
		waitFor(() -> icon(follow(l, fan)) == R.drawable.icon_followed);
		assertEquals("true", answer((HttpCallBack<FollowCheckBean> cb) -> Requester.followCheck(fan.getId(), cb)).getIs_follow());

		follow(l, fan).performClick();
		// Unfollowing asks first. The dialog's buttons are found by their text on the decor view,
		// and cancelling keeps the follow.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
		assertEquals("true", answer((HttpCallBack<FollowCheckBean> cb) -> Requester.followCheck(fan.getId(), cb)).getIs_follow());
		follow(l, fan).performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitFor(() -> icon(follow(l, fan)) == R.drawable.icon_follow);
		assertEquals("false", answer((HttpCallBack<FollowCheckBean> cb) -> Requester.followCheck(fan.getId(), cb)).getIs_follow());
	}

	/**
	 * Finds the fan's follow icon by nickname in the shown rows.
	 */
	private static ImageView follow(AbsListView l, UserInfo who) {
		return row(l, who.getNickname()).findViewById(R.id.follow);
	}

	/**
	 * Sets only the stored token and user info. The next request then runs as that account.
	 */
	private static void signInAgain(UserInfo who) {
		UserConfig.setRequestToken(who.getToken());
		UserConfig.updateUserInfo(who);
	}

	/**
	 * Idles first so pending page transactions have built views. The wait until the child count
	 * matches the adapter count lets row find any item, but only while all rows fit on screen.
	 */
	private static AbsListView list(UserLoveActivity love, Class<? extends Fragment> page) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : love.getSupportFragmentManager().getFragments())
			if (page.isInstance(f)) {
				AbsListView list = f.getView().findViewById(page == LoveFilesFragment.class ? R.id.gridView : R.id.listView);
				waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
				return list;
			}
		throw new AssertionError("no page " + page);
	}

	/**
	 * Searches only the attached child views. An item scrolled out of view fails, with the shown
	 * texts in the message.
	 */
	private static View row(AbsListView list, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	/**
	 * indexOfChild counts from the first shown row, so adding the first visible position gives the
	 * adapter position. For example, child 0 with first visible position 3 is item 3.
	 */
	private static void pick(AbsListView list, String text) {
		View row = row(list, text);
		int i = list.indexOfChild(row) + list.getFirstVisiblePosition();
		list.performItemClick(row, i, list.getAdapter().getItemId(i));
	}
}
