/*
 * Shows toasts through one stored application context; init must run before the overloads that
 * take no Context, or they pass a null context to Toast.
 */
package com.jalrirex.app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	private static Context context;

	public static void init(Context context) {
		// The application context is kept instead of the caller's, so the static field does not
		// hold on to an Activity.
		ToastUtil.context = context.getApplicationContext();
	}

	public static void showLongToast(Object text) {
		showLongToast(context, text);
	}

	public static void showLongToast(Context context, Object text) {
		showToast(context, text, Toast.LENGTH_LONG);
	}

	public static void showToast(Context context, Object text,
                                  int duration) {
		// A null text shows "Unknow Error"; any other object is shown through toString().
		Toast.makeText(context, text == null ? "Unknow Error" : text.toString(),
				duration).show();
	}

	public static void showShortToast(Object text) {
		showShortToast(context, text);
	}

	public static void showShortToast(Context context, Object text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}
}
