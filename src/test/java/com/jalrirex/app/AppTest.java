package com.jalrirex.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.RegisterBean;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apistub.ApiServer;

/** Shared steps of the app's tests: the API stand-in, waiting for the app's requests, screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static int mobiles;

	@Before
	public void startServerAndSignOut() {
		ApiServer.start();
		UserConfig.setFirstUse(false);
		UserConfig.setRequestToken("");
		UserConfig.updateUserInfo(null);
	}

	/** Runs the main looper until the condition holds (the app's HTTP answers arrive on it). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) return;
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent());
	}

	/** The activity the given one started last, launched as Android would launch it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
		return start(expected, intent);
	}

	/** A new member registered with an SMS code and signed in through the app's own requests. */
	public static UserInfo signIn() {
		final String mobile = "139" + String.format("%08d", ++mobiles);
		final List<UserInfo> user = new ArrayList<>();
		Requester.getCode(mobile, new HttpCallBack<BaseBean>() {
			@Override
			public void onSucceed(BaseBean data) {
				Requester.getRegister(mobile, "secret1", ApiServer.smsCode(mobile), new HttpCallBack<RegisterBean>() {
					@Override
					public void onSucceed(RegisterBean data) {
						Requester.login(mobile, "secret1", new HttpCallBack<UserInfo>() {
							@Override
							public void onSucceed(UserInfo data) {
								UserConfig.setRequestToken(data.getToken());
								UserConfig.updateUserInfo(data);
								user.add(data);
							}
						});
					}
				});
			}
		});
		waitFor(() -> !user.isEmpty());
		return user.get(0);
	}

	/** Every text shown under the view, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE) return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}
}
