/*
 * Robolectric tests drive the user settings screen and the address and feedback screens through
 * their views. They check the visible text, the values kept in UserConfig and what the server
 * holds for the member. Where needed, a test signs in through the inherited helpers, starts a
 * screen, acts on a view and waits for the asynchronous outcome before asserting. The done helper
 * submits a text field the way the keyboard's done key does. The server helper fetches the member
 * anew through Requester.memberShow, so assertions see what the server stored.
 */
package com.jalrirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrirex.app.activity.AboutActivity;
import com.jalrirex.app.activity.AddressActivity;
import com.jalrirex.app.activity.AdviseActivity;
import com.jalrirex.app.activity.LoginFirstActivity;
import com.jalrirex.app.activity.UserSettingActivity;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.util.Requester;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class SettingsTest extends AppTest {

	@Test
	public void theCacheSizeIsShownAndClearingItEmptiesIt() throws Exception {
		// Writes a 3000-byte file into the app cache before the screen starts, so the size it
		// computes on creation is known: 3000 / 1024 is about 2.93, expected as 2.9KB.
		try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin"))) {
			out.write(new byte[3000]);
		}
		UserSettingActivity settings = start(UserSettingActivity.class);
		TextView size = settings.findViewById(R.id.ctv_user_setting_cache);
		assertEquals("2.9KB", size.getText().toString());
		settings.findViewById(R.id.user_empty_cache).performClick();
		// The confirm button is found by its text 确定 in the dialog's view tree; after clearing,
		// the label must read 0K and the dialog be closed.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertEquals("0K", size.getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void thePushSwitchIsSentAndRemembered() {
		signIn();
		// Push is stored as on before the screen starts so the checkbox reads it on creation; one
		// click turns it off.
		UserConfig.setCheckBox(true);
		UserSettingActivity settings = start(UserSettingActivity.class);
		CheckBox push = settings.findViewById(R.id.checkBox);
		assertTrue(push.isChecked());
		push.performClick();
		// The toast is awaited because the switch goes to the server first; after it, both the
		// stored flag and a freshly started screen must read off.
		waitFor(() -> "消息推送关闭".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(UserConfig.getCheckBox());
		assertFalse(((CheckBox) start(UserSettingActivity.class).findViewById(R.id.checkBox)).isChecked());
	}

	@Test
	public void emailAndLocationAreSavedOnTheServer() {
		signIn();
		UserSettingActivity settings = start(UserSettingActivity.class);
		// Each field is submitted with the done action; the test waits until both values are in
		// the local user info, then checks that the server kept them too.
		done(settings.findViewById(R.id.emailName), "me@home.cn");
		done(settings.findViewById(R.id.addressName), "云南 大理");
		waitFor(() -> "云南 大理".equals(UserConfig.getUserInfo().getLocation()) && "me@home.cn".equals(UserConfig.getUserInfo().getEmail()));
		assertEquals("me@home.cn", server().getEmail());
		assertEquals("云南 大理", server().getLocation());

		// The address screen saves on its own, and its value must replace the location just set
		// from the settings screen.
		AddressActivity address = start(AddressActivity.class);
		((EditText) address.findViewById(R.id.editText)).setText("浙江 杭州");
		address.findViewById(R.id.sure).performClick();
		waitFor(address::isFinishing);
		assertEquals("浙江 杭州", server().getLocation());
	}

	@Test
	public void feedbackIsSentAndAboutShowsTheVersion() {
		signIn();
		UserSettingActivity settings = start(UserSettingActivity.class);
		settings.findViewById(R.id.advise).performClick();
		AdviseActivity advise = next(settings, AdviseActivity.class);
		((EditText) advise.findViewById(R.id.editText)).setText("希望能按颜色收藏");
		advise.findViewById(R.id.sure).performClick();
		waitFor(advise::isFinishing);
		assertEquals("谢谢您的反馈！", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.about).performClick();
		AboutActivity about = next(settings, AboutActivity.class);
		assertEquals("版本 " + BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.version)).getText().toString());
	}

	/** A wrong email and empty texts are refused on the screen; signed out, feedback asks to sign in. */
	@Test
	public void wrongOrEmptyEntriesAreRefused() {
		signIn();
		UserSettingActivity settings = start(UserSettingActivity.class);
		EditText email = settings.findViewById(R.id.emailName);
		// me@home has no domain suffix, so the field shows its error instead of sending; that is
		// why both server values checked further down stay null.
		done(email, "me@home");
		assertEquals("请输入正确的邮箱地址", email.getError().toString());

		AdviseActivity advise = start(AdviseActivity.class);
		advise.findViewById(R.id.sure).performClick();
		assertEquals("请输入您的建议！", ShadowToast.getTextOfLatestToast());
		assertFalse(advise.isFinishing());

		AddressActivity address = start(AddressActivity.class);
		EditText location = address.findViewById(R.id.editText);
		address.findViewById(R.id.sure).performClick();
		assertEquals("请输入地址", location.getError().toString());
		assertFalse(address.isFinishing());
		assertNull(server().getEmail());
		assertNull(server().getLocation());

		// An empty token plus no user info means signed out: the exit entry is hidden and feedback
		// leads to the sign-in entry screen instead.
		UserConfig.setRequestToken("");
		UserConfig.updateUserInfo(null);
		settings = start(UserSettingActivity.class);
		assertEquals(View.GONE, settings.findViewById(R.id.exit_tv).getVisibility());
		settings.findViewById(R.id.advise).performClick();
		next(settings, LoginFirstActivity.class);
	}

	/**
	 * Mirrors a keyboard submit: set the text, then fire IME_ACTION_DONE on the same field so its
	 * editor action listener runs.
	 */
	private static void done(EditText field, String text) {
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/**
	 * Asks the server for the signed-in member through the inherited answer helper, which takes
	 * the callback-style request.
	 */
	private static UserInfo server() {
		return answer(cb -> Requester.memberShow(cb));
	}
}
