package com.jalrirex.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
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
import java.util.function.Consumer;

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
		String mobile = "139" + String.format("%08d", ++mobiles);
		answer(cb -> Requester.getCode(mobile, cb));
		answer(RegisterBean.class, cb -> Requester.getRegister(mobile, "secret1", ApiServer.smsCode(mobile), cb));
		UserInfo user = answer(cb -> Requester.login(mobile, "secret1", cb));
		UserConfig.setRequestToken(user.getToken());
		UserConfig.updateUserInfo(user);
		return user;
	}

	/** Sends one of the app's requests and waits for its answer. */
	public static <T extends BaseBean> T answer(Consumer<HttpCallBack<T>> request) {
		List<T> out = new ArrayList<>();
		request.accept(new HttpCallBack<T>() {
			@Override
			public void onSucceed(T data) {
				out.add(data);
			}
		});
		waitFor(() -> !out.isEmpty());
		return out.get(0);
	}

	public static <T extends BaseBean> T answer(Class<T> type, Consumer<HttpCallBack<T>> request) {
		return answer(request);
	}

	/** Drags a finger over the view from its middle by dy pixels (down if positive), as a user pulls. */
	public static void pull(View v, float dy) {
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 11; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_MOVE, x, y + dy * Math.min(i, 10) / 10, 0));
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the view under root that shows this text. */
	public static void tap(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) root.performClick();
		else if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tap(((ViewGroup) root).getChildAt(i), text);
	}

	/** Scrolls the list to the row and taps it; returns the row. */
	public static View tap(AbsListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, position);
		return row;
	}

	/** The drawable resource the image view shows. */
	public static int icon(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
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
