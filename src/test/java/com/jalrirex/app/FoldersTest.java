/*
 * Robolectric tests of the folder screens, run against the test API server. Each test signs in
 * fresh members through AppTest and creates folders and saved works with the app's own Requester
 * calls. It then drives the activities with clicks, typed text and finger pulls, and checks their
 * lists, toasts and results against what the server now holds. Screens are linked by hand: next
 * launches the activity a screen started, and back hands a finished screen's result to the screen
 * that started it. Static state such as EditFolderActivity.isEdit, FolderShowActivity.Typelist and
 * UserConfig values is set or read directly.
 */
package com.jalrirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.activity.EditFolderActivity;
import com.jalrirex.app.activity.FileDescribeActivity;
import com.jalrirex.app.activity.FileNameActivity;
import com.jalrirex.app.activity.FolderShowActivity;
import com.jalrirex.app.activity.FolderShowAllActivity;
import com.jalrirex.app.activity.NewFileActivity;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.FloderBean;
import com.jalrirex.app.bean.FloderListBean;
import com.jalrirex.app.bean.FolderBean;
import com.jalrirex.app.bean.FolderIsLikeBean;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.refresh.RefreshListView;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FoldersTest extends AppTest {

	@Test
	public void aNewFolderKeepsItsPrivacyAndIsListedAmongMineWhichArePagedTenAtATime() {
		NewFileActivity refused = start(NewFileActivity.class); // signed out, so the server refuses
		type(refused, R.id.file, "门厅");
		refused.findViewById(R.id.uploading).performClick();
		// Waits until the latest dialog has closed, meaning the refused request has answered, and
		// then requires that the screen stayed open.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(refused.isFinishing());
		signIn();
		// With no folders yet, pulling up past the end shows the no-more-data text.
		FolderShowAllActivity none = all("false");
		pullUp(none);
		assertTrue(texts(none).contains("没有更多数据了"));
		// Ten folders come first, so the one made through the screen below pushes the total to
		// eleven, past one page of ten.
		for (int i = 1; i <= 10; i++) add("夹" + i, "");
		NewFileActivity make = start(NewFileActivity.class);
		make.findViewById(R.id.uploading).performClick();
		// An empty name only raises a toast and sends no request.
		assertEquals("文件夹名称不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(make.isFinishing());
		type(make, R.id.file, "阳台");
		type(make, R.id.miaosu, "花草");
		// The checkbox marks the folder private, which the server reports as is_self "1".
		make.findViewById(R.id.checkBox).performClick();
		make.findViewById(R.id.uploading).performClick();
		waitFor(make::isFinishing);
		// Success finishes the screen with result code 1000.
		assertEquals(1000, shadowOf(make).getResultCode());
		assertEquals(Arrays.asList("花草", "1"), Arrays.asList(folder("阳台").getDescriptions(), folder("阳台").getIs_self()));

		FolderShowAllActivity all = all("false");
		AbsListView grid = all.findViewById(R.id.gridView);
		// The first page holds ten folders, newest first, so 阳台 is at row 0 and 夹1 only arrives
		// with page two.
		assertEquals(10, grid.getCount());
		assertTrue(texts(grid.getChildAt(0)).contains("阳台"));
		pullUp(all);
		// Pulling up loads page two, which holds the single oldest folder.
		waitFor(() -> grid.getCount() == 11);
		assertTrue(texts(all).contains("加载成功"));
		tap(grid, 10);
		assertTrue(texts(next(all, FolderShowActivity.class)).contains("夹1"));

		// Cleared before setup so this fresh screen loads only once; setting it to true below
		// makes the resume count as a return from a saved edit.
		EditFolderActivity.isEdit = false;
		ActivityController<FolderShowAllActivity> shown = Robolectric.buildActivity(FolderShowAllActivity.class, all.getIntent()).setup();
		AbsListView tiles = shown.get().findViewById(R.id.gridView);
		waitFor(() -> tiles.getCount() == 10);
		EditFolderActivity.isEdit = true;
		shown.pause().resume(); // back from a saved edit
		assertEquals(0, tiles.getCount()); // the grid shows the list a tap reads: empty until the reload's reply
		waitFor(() -> tiles.getCount() == 10);
		// After the reload, a tap on row 0 must open the first folder of the reloaded list.
		tap(tiles, 0);
		assertTrue(texts(next(shown.get(), FolderShowActivity.class)).contains("阳台"));
	}

	@Test
	public void anotherMembersFolderIsLikedAndUnliked() {
		UserInfo owner = signIn();
		add("邻居的家", "");
		// A second member signs in, so the folder opened below belongs to someone else.
		signIn();
		FolderShowAllActivity all = all(owner.getId());
		tap(all.findViewById(R.id.gridView), 0);
		FolderShowActivity show = next(all, FolderShowActivity.class);
		String id = ((FloderBean) show.getIntent().getSerializableExtra("floderInfo")).getId();
		ImageView attention = show.findViewById(R.id.attention);
		// The first icon comes from the server's follow state, so the test waits for it.
		waitFor(() -> drawable(attention) == R.drawable.icon_folder_love);
		attention.performClick();
		waitFor(() -> drawable(attention) == R.drawable.icon_folder_loved);
		assertEquals("true", liked(id));
		attention.performClick();
		waitFor(() -> drawable(attention) == R.drawable.icon_folder_love);
		assertEquals("false", liked(id));
		// Only create() runs, so the follow-state request is still unanswered when the tap comes;
		// the tap must still reach the server and like the folder.
		FolderShowActivity early = Robolectric.buildActivity(FolderShowActivity.class, show.getIntent()).create().get();
		early.findViewById(R.id.attention).performClick(); // before its follow state came back
		waitFor(() -> "true".equals(liked(id)));
	}

	@Test
	public void theOwnerSelectsWorksThenDeletesAndMovesThem() {
		signIn();
		add("甲", "");
		add("乙", "");
		String from = folder("甲").getId();
		for (String work : new String[] {"1", "2", "3"})
			answer((HttpCallBack<BaseBean> cb) -> Requester.folderFavorite(work, from, cb));
		FolderShowActivity show = start(FolderShowActivity.class, new Intent().putExtra("floderInfo", folder("甲")));
		ViewGroup list = show.findViewById(R.id.listView);
		waitFor(() -> item(list, "实木书桌") != null);
		// On the member's own folder, this button switches to select mode, shown by
		// relativeLayout1.
		show.findViewById(R.id.attention).performClick();
		assertEquals(View.VISIBLE, show.findViewById(R.id.relativeLayout1).getVisibility());
		item(list, "蓝色餐厨").performClick();
		item(list, "实木书桌").performClick();
		// Typelist is static and holds one flag per row in list order: "1" for selected, "0" for
		// not.
		assertEquals(Arrays.asList("1", "1", "0"), FolderShowActivity.Typelist);
		((BaseAdapter) ((RefreshListView) list).getAdapter()).notifyDataSetChanged();
		// The icons are read after the adapter refresh above, which redraws the rows with their
		// selection state.
		assertEquals(R.drawable.icon_selected, drawable(item(list, "实木书桌").findViewById(R.id.selection)));
		assertEquals(R.drawable.icon_selected, drawable(item(list, "蓝色餐厨").findViewById(R.id.selection)));
		assertEquals(R.drawable.icon_select, drawable(item(list, "阳光客厅").findViewById(R.id.selection)));

		show.findViewById(R.id.delete).performClick();
		// Confirms the delete by pressing the positive button of the latest AlertDialog.
		confirm();
		waitFor(() -> item(list, "实木书桌") == null);
		assertEquals(Arrays.asList("阳光客厅"), titles(from));
		show.findViewById(R.id.delete).performClick();
		// The delete clears the selection, so a second delete only raises the toast.
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

		item(list, "阳光客厅").performClick();
		show.findViewById(R.id.move).performClick();
		// The move popup's grid lists the member's folders with a create-new tile last; tapping
		// that tile opens NewFileActivity.
		AbsListView tiles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridView);
		tap(tiles, tiles.getCount() - 1);
		NewFileActivity make = next(show, NewFileActivity.class);
		type(make, R.id.file, "丙");
		make.findViewById(R.id.uploading).performClick();
		waitFor(make::isFinishing);
		// Passing the new folder's result back makes the popup grid reload with 丙.
		back(make, show);
		waitFor(() -> "丙".equals(tile(tiles, 0)));
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < tiles.getCount(); i++) shown.add(tile(tiles, i));
		// Folders are shown newest first, with the create tile last.
		assertEquals(Arrays.asList("丙", "乙", "甲", "新建文件夹"), shown);
		// Tapping 乙 moves the selected work there, and the server's listing confirms it.
		tap(tiles, 1);
		waitFor(() -> item(list, "阳光客厅") == null);
		assertEquals(Arrays.asList("阳光客厅"), titles(folder("乙").getId()));
		// A move clears the selection too, so moving again only raises the toast.
		assertTrue(FolderShowActivity.Typelist.isEmpty());
		show.findViewById(R.id.move).performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefreshAfterAFailedFirstPageShowsTheWorksAndResetFlagsDropTheSelection() {
		UserInfo me = signIn();
		add("甲", "");
		FloderBean later = new FloderBean();
		// Points at the id after 甲's, which 乙 is expected to get below; it does not exist yet, so
		// the first load fails.
		later.setId(String.valueOf(Integer.parseInt(folder("甲").getId()) + 1));
		later.setName("乙");
		later.setMember_id(me.getId());
		FolderShowActivity show = start(FolderShowActivity.class, new Intent().putExtra("floderInfo", later));
		waitFor(() -> "文件夹不存在".equals(ShadowToast.getTextOfLatestToast()));
		add("乙", "");
		for (String work : new String[] {"1", "2"})
			answer((HttpCallBack<BaseBean> cb) -> Requester.folderFavorite(work, later.getId(), cb));
		ViewGroup list = show.findViewById(R.id.listView);
		View refresh = show.findViewById(R.id.refresh_view), attention = show.findViewById(R.id.attention);
		// Enters select mode before any works exist.
		attention.performClick();
		// Pulling down 300 px reloads page one, which now exists.
		pull(refresh, 300);
		waitFor(() -> item(list, "阳光客厅") != null);
		item(list, "阳光客厅").performClick();
		// Leaving select mode and entering it again drops the selection, so the delete below finds
		// nothing selected.
		attention.performClick();
		attention.performClick();
		show.findViewById(R.id.delete).performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		item(list, "阳光客厅").performClick();
		// The flags are positional: only the second row is selected.
		assertEquals(Arrays.asList("0", "1"), FolderShowActivity.Typelist);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pull(refresh, 300);
		waitFor(() -> texts(refresh).contains("刷新成功"));
		// A refresh resets every row's flag to "0".
		assertEquals(Arrays.asList("0", "0"), FolderShowActivity.Typelist);
		// Clears the toasts, so the next assert can only see one raised by this delete.
		ShadowToast.reset();
		show.findViewById(R.id.delete).performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOwnerEditsTheFolderOrDeletesIt() {
		signIn();
		// These static values are cleared so that nothing left from another test can fill the edit
		// screen in place of the folder's own values.
		UserConfig.setFolderName("");
		UserConfig.setFolderDescribe("");
		EditFolderActivity.isEdit = false;
		add("书房", "旧的");
		FolderShowActivity show = start(FolderShowActivity.class, new Intent().putExtra("floderInfo", folder("书房")));
		// A tap on the title opens the owner's edit screen, filled from the folder.
		show.findViewById(R.id.title).performClick();
		EditFolderActivity edit = next(show, EditFolderActivity.class);
		assertEquals("旧的", ((TextView) edit.findViewById(R.id.miaosu)).getText().toString());
		type(edit, R.id.file, "");
		edit.findViewById(R.id.uploading).performClick();
		assertEquals("文件夹名称不能为空！", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.file, "阅读角");
		type(edit, R.id.miaosu, "新的");
		edit.findViewById(R.id.checkBox).performClick();
		edit.findViewById(R.id.uploading).performClick();
		waitFor(edit::isFinishing);
		back(edit, show);
		// Once the result is passed back, the folder screen shows the new name.
		assertTrue(texts(show).contains("阅读角"));
		FloderBean edited = folder("阅读角");
		assertEquals(Arrays.asList("新的", "1"), Arrays.asList(edited.getDescriptions(), edited.getIs_self()));

		show.findViewById(R.id.title).performClick();
		EditFolderActivity again = next(show, EditFolderActivity.class);
		assertEquals(Arrays.asList("阅读角", "新的"), Arrays.asList(text(again, R.id.file), text(again, R.id.miaosu)));
		assertTrue(((CheckBox) again.findViewById(R.id.checkBox)).isChecked());
		// Deleting from the edit screen closes it, and the passed result also closes the folder
		// screen.
		again.findViewById(R.id.delete).performClick();
		confirm();
		waitFor(again::isFinishing);
		back(again, show);
		assertTrue(show.isFinishing());
		// The server now lists no folders for this member.
		assertTrue(answer((HttpCallBack<FloderListBean> cb) -> Requester.floderList("1", "10", cb)).getItems().isEmpty());

		add("卧室", "朝南");
		// A second folder opened afterwards must show its own name and description, not the
		// deleted folder's.
		FolderShowActivity other = start(FolderShowActivity.class, new Intent().putExtra("floderInfo", folder("卧室")));
		other.findViewById(R.id.title).performClick();
		EditFolderActivity third = next(other, EditFolderActivity.class);
		assertEquals(Arrays.asList("卧室", "朝南"), Arrays.asList(text(third, R.id.file), text(third, R.id.miaosu)));
	}

	@Test
	public void nameAndDescriptionScreensReturnWhatWasTyped() {
		Activity name = start(FileNameActivity.class);
		type(name, R.id.name_text, "客厅");
		name.findViewById(R.id.sure).performClick();
		// The name screen returns code 1000 with nameText; the description screen below returns
		// code 100 with descibeText.
		assertEquals(1000, shadowOf(name).getResultCode());
		assertEquals("客厅", shadowOf(name).getResultIntent().getStringExtra("nameText"));
		Activity describe = start(FileDescribeActivity.class);
		type(describe, R.id.descibe_text, "朝南");
		describe.findViewById(R.id.sure).performClick();
		assertEquals(100, shadowOf(describe).getResultCode());
		assertEquals("朝南", shadowOf(describe).getResultIntent().getStringExtra("descibeText"));
	}

	private static void add(String name, String description) {
		// Creates a folder for the signed-in member through the app's request and waits for the
		// server's answer.
		answer((HttpCallBack<FolderBean> cb) -> Requester.addFolder(name, description, "0", cb));
	}

	private static String liked(String folder) {
		// Returns the server's is_like string, "true" or "false", for the signed-in member.
		return answer((HttpCallBack<FolderIsLikeBean> cb) -> Requester.folderIsLike(folder, cb)).getIs_like();
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity screen, int field, String text) {
		((TextView) screen.findViewById(field)).setText(text);
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Hands the finished screen's result back to the screen that started it. */
	private static void back(Activity finished, Activity to) {
		// Uses the finished screen's own intent as the one that started it.
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	private static FolderShowAllActivity all(String member) {
		FolderShowAllActivity all = start(FolderShowAllActivity.class, new Intent().putExtra("member_id", member));
		// A non-null adapter means the first page's reply has arrived.
		waitFor(() -> ((AbsListView) all.findViewById(R.id.gridView)).getAdapter() != null);
		return all;
	}

	private static FloderBean folder(String name) {
		// Fetches up to 100 folders in one page and returns the first with this name, failing the
		// test if there is none.
		for (FloderBean f : answer((HttpCallBack<FloderListBean> cb) -> Requester.floderList("1", "100", cb)).getItems())
			if (name.equals(f.getName())) return f;
		throw new AssertionError("no folder " + name);
	}

	private static List<String> titles(String folder) {
		List<String> out = new ArrayList<>();
		// Titles of the works on the first page, up to ten, of the folder's contents on the
		// server.
		for (FloderBean w : answer((HttpCallBack<FloderListBean> cb) -> Requester.folderShow(folder, 1, 10, cb)).getItems()) out.add(w.getTitle());
		return out;
	}

	/** The list row (a view holding its adapter's holder tag) that shows the title, or null. */
	private static View item(View v, String title) {
		// Idles the main looper first, so pending list layout is done before the search.
		shadowOf(Looper.getMainLooper()).idle();
		// Rows are recognised by a non-null tag; the first match in depth-first order wins.
		if (v.getTag() != null && texts(v).contains(title)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = item(((ViewGroup) v).getChildAt(i), title);
				if (found != null) return found;
			}
		return null;
	}

	private static String tile(AbsListView grid, int position) {
		// The position is a child index, so it only works for tiles laid out on screen; it returns
		// the tile's first text.
		return texts(grid.getChildAt(position)).get(0);
	}

	private static int drawable(View image) {
		// Returns the resource id the image's drawable was created from.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private static void pullUp(Activity screen) {
		AbsListView grid = screen.findViewById(R.id.gridView);
		// Scrolls to the last item, so the upward drag that follows asks for the next page.
		grid.setSelection(grid.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pull(screen.findViewById(R.id.refresh_view), -300);
	}
}
