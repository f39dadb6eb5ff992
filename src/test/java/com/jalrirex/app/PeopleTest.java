/*
 * Robolectric tests of the member profile screen, PeopleActivity, for another member, for a
 * signed-out visitor and for oneself. Each test fetches a member record with person(), starts the
 * screen with it through profile(), then drives the follow button, the folder cards and the entry
 * buttons. Each test checks both the views and what the server reports afterwards. person() and
 * follows() turn a callback request into a blocking call: the callback adds to a list and waitFor
 * polls until the list is non-empty. card() idles the main looper before it searches the pager's
 * children, so that pages still pending are bound first.
 */
package com.jalrirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrirex.app.activity.FolderShowActivity;
import com.jalrirex.app.activity.FolderShowAllActivity;
import com.jalrirex.app.activity.PeopleActivity;
import com.jalrirex.app.activity.UserFansActivity;
import com.jalrirex.app.activity.UserIntegralActivity;
import com.jalrirex.app.activity.UserLoveActivity;
import com.jalrirex.app.activity.UserSettingActivity;
import com.jalrirex.app.bean.FollowCheckBean;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PeopleTest extends AppTest {

	@Test
	public void aMembersProfileShowsTheirDataFollowsAndOpensTheirFoldersLikesFansAndPoints() {
		// The signed-in member is kept because following member 4 below makes it one of that
		// member's fans, and the fans screen is checked for its nickname.
		UserInfo me = signIn();
		UserInfo member = person("4");
		PeopleActivity people = profile(member);
		assertEquals("阿木设计", text(people, R.id.user_name));
		assertEquals("北京 朝阳", text(people, R.id.user_location));
		// The fans figure on screen must match the friends_count of the fetched record, compared
		// as text.
		assertEquals(member.getFriends_count(), text(people, R.id.user_fans));
		assertEquals(View.GONE, people.findViewById(R.id.user_status).getVisibility());

		ImageView attention = people.findViewById(R.id.attention);
		assertEquals(View.VISIBLE, attention.getVisibility());
		// The unfollowed icon is awaited rather than asserted, because the screen may set the icon
		// after an asynchronous request, and the click below needs that starting state.
		waitFor(() -> icon(attention) == R.drawable.icon_follow);
		attention.performClick();
		waitFor(() -> icon(attention) == R.drawable.icon_followed);
		// follows() asks the server directly, so this proves the click reached the server and did
		// not only swap the icon.
		assertEquals("true", follows("4"));

		ViewPager cards = people.findViewById(R.id.centerViewPager);
		// The pages are built only once the folder data is in, so the test waits for all three;
		// page index 2 is needed below.
		waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 3);
		card(cards, "灵感收集").performClick();
		assertEquals("灵感收集", text(next(people, FolderShowActivity.class), R.id.title));
		// The jump has no animation. With the pager's default of one offscreen page on each side,
		// page 2 is not attached while page 0 is current, so card() could not find it before this
		// call.
		cards.setCurrentItem(2, false);
		card(cards, "共2本杂志").performClick();
		// Only the member id extra of the started screen is checked here, not its class.
		assertEquals("4", shadowOf(people).getNextStartedActivity().getStringExtra("member_id"));

		people.findViewById(R.id.love).performClick();
		UserLoveActivity love = next(people, UserLoveActivity.class);
		assertEquals("4", love.getIntent().getStringExtra("member_id"));
		assertEquals(View.GONE, love.findViewById(R.id.delete1).getVisibility());
		people.findViewById(R.id.fans).performClick();
		UserFansActivity fans = next(people, UserFansActivity.class);
		assertEquals("4", fans.getIntent().getStringExtra("member_id"));
		// The fans list loads asynchronously, so the test waits until the signed-in member appears
		// in it.
		waitFor(() -> texts(fans).contains(me.getNickname()));
		people.findViewById(R.id.integral).performClick();
		next(people, UserIntegralActivity.class);

		// A second click on the same button unfollows, and the server check confirms it.
		attention.performClick();
		waitFor(() -> icon(attention) == R.drawable.icon_follow);
		assertEquals("false", follows("4"));
	}

	/** Issue 10: after a logout a member's profile opens as before any login; following asks to sign in again. */
	@Test
	public void afterALogoutAProfileOpensAsSignedOut() {
		signIn();
		UserSettingActivity settings = start(UserSettingActivity.class);
		// Logging out shows a confirmation dialog. The test taps its confirm button by text, then
		// waits for the settings screen to finish.
		settings.findViewById(R.id.exit_tv).performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitFor(settings::isFinishing);
		assertFalse(UserConfig.isLogined());
		// After logout the stored user info is a placeholder whose name is the sign-in prompt
		// text, not an empty record.
		assertEquals("立即登录，云端保存数据，永不丢失", UserConfig.getUserInfo().getName());

		// peopleShow is answered without a session, which the test depends on to build the profile
		// while signed out.
		PeopleActivity people = profile(person("2"));
		assertEquals("林间木屋", text(people, R.id.user_name));
		assertEquals("喜欢木头和阳光", text(people, R.id.user_status));
		ImageView attention = people.findViewById(R.id.attention);
		assertEquals(View.VISIBLE, attention.getVisibility());
		waitFor(() -> icon(attention) == R.drawable.icon_follow);
		attention.performClick();
		// Following while signed out only produces the expired-login toast, and the next line
		// checks that the icon stays unfollowed.
		waitFor(() -> "登陆信息过期,需要重新登陆".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.icon_follow, icon(attention));

		ViewPager cards = people.findViewById(R.id.centerViewPager);
		waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() > 1);
		card(cards, "木头的温度").performClick();
		FolderShowActivity folder = next(people, FolderShowActivity.class);
		assertEquals("木头的温度", text(folder, R.id.title));
		// The folder screen, reached from a signed-out profile, settles its own attention icon to
		// the folder-like drawable.
		waitFor(() -> icon((ImageView) folder.findViewById(R.id.attention)) == R.drawable.icon_folder_love);
	}

	/** One's own profile has no follow button; a member without location shows the fallback text. */
	@Test
	public void myOwnProfileHasNoFollowButton() {
		UserInfo me = signIn();
		// The member's own record is fetched by its own id, so the screen is shown to its owner.
		PeopleActivity people = profile(person(me.getId()));
		assertEquals(View.GONE, people.findViewById(R.id.attention).getVisibility());
		assertEquals("难道在火星？", text(people, R.id.user_location));
		ViewPager cards = people.findViewById(R.id.centerViewPager);
		waitFor(() -> cards.getAdapter() != null);
		// A member with no folders gets a single placeholder card, and clicking it opens
		// FolderShowAllActivity instead of a folder.
		assertEquals(1, cards.getAdapter().getCount());
		card(cards, "暂无杂志").performClick();
		next(people, FolderShowAllActivity.class);
	}

	/**
	 * The member is passed whole as the "member" extra, the same key that notification intents
	 * carry.
	 */
	private static PeopleActivity profile(UserInfo member) {
		return start(PeopleActivity.class, new Intent().putExtra("member", member));
	}

	/**
	 * Only onSucceed is overridden, so a failed request leaves the list empty and waitFor alone
	 * decides what happens. The list is just a holder that the anonymous callback can add to.
	 */
	private static UserInfo person(String id) {
		List<UserInfo> got = new ArrayList<>();
		Requester.peopleShow(id, new HttpCallBack<UserInfo>() {
			@Override
			public void onSucceed(UserInfo data) {
				got.add(data);
			}
		});
		waitFor(() -> !got.isEmpty());
		return got.get(0);
	}

	/**
	 * Returns the server's is_follow value as a string; the tests compare it with "true" and
	 * "false".
	 */
	private static String follows(String id) {
		List<String> got = new ArrayList<>();
		Requester.followCheck(id, new HttpCallBack<FollowCheckBean>() {
			@Override
			public void onSucceed(FollowCheckBean data) {
				got.add(data.getIs_follow());
			}
		});
		waitFor(() -> !got.isEmpty());
		return got.get(0);
	}

	/**
	 * Returns the first attached page whose texts include the title. Pages beyond the offscreen
	 * limit are not children, so the wanted page must be near the current item.
	 */
	private static View card(ViewGroup cards, String title) {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < cards.getChildCount(); i++)
			if (texts(cards.getChildAt(i)).contains(title)) return cards.getChildAt(i);
		throw new AssertionError("no card " + title + " in " + texts(cards));
	}
}
