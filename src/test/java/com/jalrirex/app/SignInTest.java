/*
 * Robolectric tests cover the ways into an account: registering with an SMS code, login with
 * mobile and password, password reset, logout from settings, and the QQ, Weibo, Pinterest and
 * WeChat sign-ins, whose SDK classes take a test identity through their identity methods.
 * ApiServer gives the tests the SMS codes and client ids the stub server recorded. clearIdentities
 * runs before and after each test, resetting ShareActivity's static WeChat field and result and
 * every SDK identity so no test sees another's sign-in. Several tests pass a child screen's result
 * to its parent with receiveResult to check that the parent then closes.
 */
package com.jalrirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrirex.app.activity.ChangePasswordActivity;
import com.jalrirex.app.activity.ChannelLikeActivity;
import com.jalrirex.app.activity.LoginActivity;
import com.jalrirex.app.activity.LoginFirstActivity;
import com.jalrirex.app.activity.RegisterActivity;
import com.jalrirex.app.activity.UserSettingActivity;
import com.jalrirex.app.bean.BootFollowInfo;
import com.jalrirex.app.bean.FollowsInfo;
import com.jalrirex.app.bean.FollowsInfoBean;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.share.ShareActivity;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.wxapi.WXEntryActivity;
import com.pinterest.android.pdk.PDKClient;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import apistub.ApiServer;

public class SignInTest extends AppTest {
	/**
	 * Avatar given to each third-party identity; after sign-in the stored user info must carry it
	 * unchanged.
	 */
	private static final String AVATAR = "http://api.app.example/assets/default/logo.png";

	@Before
	@After
	public void clearIdentities() throws Exception {
		// The private static field is reached by reflection and set to null so a WeChat object
		// from an earlier test is not reused.
		java.lang.reflect.Field wechat = ShareActivity.class.getDeclaredField("wechat");
		wechat.setAccessible(true);
		wechat.set(null, null);
		ShareActivity.setWechatResult(null);
		Tencent.identity(null, null, null);
		SsoHandler.identity(null, null, null);
		PDKClient.identity(null, null, null);
		WXAPIFactory.identity(null, null, null);
	}

	@Test
	public void registerWithAnSmsCodeThenFollowThreePicked() {
		// Builds an 11-digit mobile: 15 plus nine random digits padded with zeros, e.g. 0.0123 *
		// 1e9 gives 12300000, formatted as 012300000, so reruns register a new number.
		String mobile = "15" + String.format("%09d", (long) (Math.random() * 1e9));
		LoginFirstActivity first = start(LoginFirstActivity.class);
		first.findViewById(R.id.register).performClick();
		RegisterActivity register = next(first, RegisterActivity.class);
		type(register, R.id.phone_num, mobile);
		register.findViewById(R.id.get_message).performClick();
		// The code is only readable once the stub server has handled the request, hence the wait.
		waitFor(() -> ApiServer.smsCode(mobile) != null);
		type(register, R.id.message, ApiServer.smsCode(mobile));
		type(register, R.id.password, "secret1");
		register.findViewById(R.id.register).performClick();
		// Registration ends by starting the next screen, so once one is pending the login state
		// can be checked.
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		assertTrue(UserConfig.isLogined());
		ChannelLikeActivity like = next(register, ChannelLikeActivity.class);
		ListView list = like.findViewById(R.id.listView);
		// Positions 1 to 3 are picked, so the list needs more than three rows.
		waitFor(() -> list.getCount() > 3);
		Set<String> picked = new HashSet<>();
		for (int i = 1; i <= 3; i++) {
			// Before the third pick, confirming with two picked must be refused with the
			// at-least-three toast.
			if (i == 3) {
				like.findViewById(R.id.sure).performClick();
				assertTrue(ShadowToast.showedToast("至少选择3个"));
			}
			// Scrolls the row into view and idles the looper so it has a child view; its child
			// index is the position minus the first visible position.
			list.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.textView).performClick();
			picked.add(((BootFollowInfo) list.getItemAtPosition(i)).getId());
		}
		// With three picks the button reads 继续, and confirming must leave the server following
		// exactly the picked ids.
		assertEquals("继续", ((TextView) like.findViewById(R.id.sure)).getText().toString());
		like.findViewById(R.id.sure).performClick();
		waitFor(like::isFinishing);
		Set<String> follows = new HashSet<>();
		for (FollowsInfo f : likesFollow()) follows.add(f.getId());
		assertEquals(picked, follows);
		// Each screen's result is passed to the screen that started it; register and then the
		// first screen must close.
		shadowOf(register).receiveResult(like.getIntent(), shadowOf(like).getResultCode(), shadowOf(like).getResultIntent());
		assertTrue(register.isFinishing());
		shadowOf(first).receiveResult(register.getIntent(), shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		assertTrue(first.isFinishing());
		// After sign-in the push client id reaches the server; the test waits until the server's
		// record matches the local one.
		waitFor(() -> UserConfig.getGetuiId().equals(ApiServer.clientId(mobile)));
	}

	/** When the list of picks did not load (here: signed out), 继续 only asks for three picks. */
	@Test
	public void confirmingWithoutTheListAsksForThreePicks() {
		ChannelLikeActivity like = start(ChannelLikeActivity.class);
		like.findViewById(R.id.sure).performClick();
		assertTrue(ShadowToast.showedToast("至少选择3个"));
	}

	@Test
	public void logInWithMobileAndPasswordAfterRefusedTries() {
		UserInfo member = signIn();
		signOut();
		LoginFirstActivity first = start(LoginFirstActivity.class);
		first.findViewById(R.id.login).performClick();
		LoginActivity login = next(first, LoginActivity.class);
		// A seven-digit number fails the format check before any request, so the toast is asserted
		// without waiting.
		type(login, R.id.phone_num, "1380000");
		login.findViewById(R.id.login).performClick();
		assertTrue(ShadowToast.showedToast("请输入正确的手机号码"));
		type(login, R.id.phone_num, member.getMobile());
		type(login, R.id.password, "wrong1");
		login.findViewById(R.id.login).performClick();
		// The wrong password is refused by the server, so the toast is awaited and the screen must
		// stay open, signed out.
		waitFor(() -> ShadowToast.showedToast("密码错误"));
		assertFalse(UserConfig.isLogined());
		assertFalse(login.isFinishing());
		type(login, R.id.password, "secret1");
		login.findViewById(R.id.login).performClick();
		waitFor(login::isFinishing);
		assertTrue(UserConfig.isLogined());
		assertEquals(member.getNickname(), UserConfig.getUserInfo().getNickname());
		shadowOf(first).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertTrue(first.isFinishing());
	}

	@Test
	public void resetThePasswordWithAnSmsCodeThenTheNewOneLogsIn() {
		UserInfo member = signIn();
		signOut();
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.forget).performClick();
		ChangePasswordActivity change = next(login, ChangePasswordActivity.class);
		type(change, R.id.phone_num, member.getMobile());
		change.findViewById(R.id.get_message).performClick();
		waitFor(() -> ApiServer.smsCode(member.getMobile()) != null);
		// A code with x in front cannot match, so the reset is refused and the screen stays; the
		// real code then succeeds.
		type(change, R.id.message, "x" + ApiServer.smsCode(member.getMobile()));
		type(change, R.id.alter_password, "secret2");
		change.findViewById(R.id.complete).performClick();
		waitFor(() -> ShadowToast.showedToast("验证码错误"));
		assertFalse(change.isFinishing());
		type(change, R.id.message, ApiServer.smsCode(member.getMobile()));
		change.findViewById(R.id.complete).performClick();
		waitFor(change::isFinishing);
		// The login screen that opened the reset is still live, so the new password is typed
		// there.
		type(login, R.id.phone_num, member.getMobile());
		type(login, R.id.password, "secret2");
		login.findViewById(R.id.login).performClick();
		waitFor(login::isFinishing);
		assertTrue(UserConfig.isLogined());
	}

	@Test
	public void logOutFromTheSettingsAfterConfirming() {
		signIn();
		UserSettingActivity settings = start(UserSettingActivity.class);
		settings.findViewById(R.id.exit_tv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's texts must include the logout question before 确定 is tapped.
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("确定要退出登录吗？"));
		tap(dialog.getWindow().getDecorView(), "确定");
		waitFor(settings::isFinishing);
		assertFalse(UserConfig.isLogined());
		assertEquals(View.GONE, start(UserSettingActivity.class).findViewById(R.id.exit_tv).getVisibility());
	}

	@Test
	public void qqWeiboPinterestAndWeChatSignInWithTheServicesIdentity() {
		// Nine digits of the nanosecond clock make each run's ids and nicknames new, so names from
		// earlier runs cannot match.
		String n = String.valueOf(System.nanoTime() % 1000000000L);
		Tencent.identity("qq" + n, "企鹅" + n, AVATAR);
		signsInWith(R.id.login_qq, "企鹅" + n);
		SsoHandler.identity(n, "微博" + n, AVATAR);
		signsInWith(R.id.login_sina, "微博" + n);
		PDKClient.identity("p" + n, "Pin" + n, AVATAR);
		signsInWith(R.id.login_pinterest, "Pin" + n);
		WXAPIFactory.identity("wx" + n, "微信" + n, AVATAR);
		signsInWith(R.id.login_weixin, "微信" + n);
		// WeChat signs in last, so the server's current member must be the WeChat one.
		UserInfo member = answer(Requester::memberShow);
		assertEquals(UserConfig.getUserInfo().getId(), member.getId());
		assertEquals("微信" + n, member.getNickname());
	}

	@Test
	public void withoutAnIdentityEachSignInIsCancelledAndWeChatsAnswerReachesTheScreen() {
		// Built through a controller so the first screen can be paused and resumed, which is when
		// it reports the WeChat answer.
		ActivityController<LoginFirstActivity> controller = Robolectric.buildActivity(LoginFirstActivity.class).setup();
		LoginFirstActivity first = controller.get();
		first.findViewById(R.id.login_qq).performClick();
		first.findViewById(R.id.login_sina).performClick();
		first.findViewById(R.id.login_pinterest).performClick();
		first.findViewById(R.id.login_weixin).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("您已取消QQ授权"));
		assertTrue(ShadowToast.showedToast("取消新浪授权"));
		WXEntryActivity entry = next(first, WXEntryActivity.class);
		assertTrue(entry.isFinishing());
		// WeChat's cancel shows only after the first screen resumes, not when the entry screen
		// finishes; the screen stays open and signed out.
		assertFalse(ShadowToast.showedToast("您已取消微信授权"));
		controller.pause().resume();
		assertTrue(ShadowToast.showedToast("您已取消微信授权"));
		assertFalse(first.isFinishing());
		assertFalse(UserConfig.isLogined());
	}

	/**
	 * Signs out, clicks the button on a fresh first screen and checks nickname, avatar and that
	 * ChannelLikeActivity starts next; WeChat also needs the entry screen started and the first
	 * screen resumed before it finishes.
	 */
	private static void signsInWith(int button, String name) {
		signOut();
		ActivityController<LoginFirstActivity> controller = Robolectric.buildActivity(LoginFirstActivity.class).setup();
		LoginFirstActivity first = controller.get();
		first.findViewById(button).performClick();
		if (button == R.id.login_weixin) {
			shadowOf(Looper.getMainLooper()).idle();
			next(first, WXEntryActivity.class);
			controller.pause().resume();
		}
		waitFor(first::isFinishing);
		assertTrue(UserConfig.isLogined());
		assertEquals(name, UserConfig.getUserInfo().getNickname());
		assertEquals(AVATAR, UserConfig.getUserInfo().getAvatar());
		assertEquals(ChannelLikeActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Fetches page 1 with 20 follows per page; the one-element array is a flag the anonymous
	 * callback can set, and the method waits on it.
	 */
	private static List<FollowsInfo> likesFollow() {
		List<FollowsInfo> out = new ArrayList<>();
		boolean[] done = {false};
		Requester.getLikesFollow(1, 20, new HttpCallBack<FollowsInfoBean>() {
			@Override
			public void onSucceed(FollowsInfoBean data) {
				out.addAll(data.getItems());
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
		return out;
	}

	/**
	 * Signing out here means an empty token and no user info, the same pair SettingsTest clears.
	 */
	private static void signOut() {
		UserConfig.setRequestToken("");
		UserConfig.updateUserInfo(null);
	}

	/**
	 * Sets the text directly; unlike done in SettingsTest, no editor action fires.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}
}
