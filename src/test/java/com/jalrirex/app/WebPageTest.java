/*
 * Drives WebviewActivity under Robolectric with one fixed title and URL, which
 * WebviewActivity.getIntent builds into the launch intent. Each test reads the page through its
 * views and Robolectric shadows: the title view and the WebView's last loaded URL, the share
 * dialog and the WeChat request it logs under the WXAPI tag, a Weibo result delivered as a new
 * intent, and the back paths with and without page history.
 */
package com.jalrirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalrirex.app.activity.MainActivity;
import com.jalrirex.app.activity.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class WebPageTest extends AppTest {
	/**
	 * Both constants go into the launch intent and into the expected WeChat log line, so the share
	 * check compares against exactly what the page was given.
	 */
	private static final String TITLE = "和千篇一律说再见，青石！", URL = "http://www.sample-app.example";

	/** The page shows its title and URL, shares itself to WeChat, and back closes it onto the main screen. */
	@Test
	public void showsSharesAndGoesBack() {
		WebviewActivity page = open();
		assertEquals(TITLE, ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
		assertEquals(URL, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

		page.findViewById(R.id.btn_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.findViewById(R.id.share_weixin).performClick();
		assertFalse(share.isShowing());
		// The log entry may appear after the click returns, so the test waits for a WXAPI entry
		// before reading the first one.
		waitFor(() -> !ShadowLog.getLogsForTag("WXAPI").isEmpty());
		assertEquals("sendReq scene=0 title=" + TITLE + " url=" + URL, ShadowLog.getLogsForTag("WXAPI").get(0).msg);

		page.findViewById(R.id.btn_back).performClick();
		assertTrue(page.isFinishing());
		next(page, MainActivity.class);
	}

	/** Weibo hands its share result back to the sharing page as a new intent, and the page tells the user. */
	@Test
	public void aWeiboShareResultComesBackToThePage() {
		// Built through a controller instead of open() so the test can pause the page, deliver a
		// new intent and resume it.
		ActivityController<WebviewActivity> page = Robolectric.buildActivity(WebviewActivity.class,
				WebviewActivity.getIntent(TITLE, URL, RuntimeEnvironment.getApplication())).setup();
		page.get().findViewById(R.id.btn_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weibo).performClick();
		waitFor(() -> !ShadowLog.getLogsForTag("Weibo").isEmpty());
		// Error code 1 is the cancel code in the Weibo stub, and the page must turn this intent
		// into the cancel toast checked next.
		page.pause().newIntent(new Intent().putExtra("_weibo_resp_errcode", 1)).resume();
		assertEquals("您已取消分享到微博", ShadowToast.getTextOfLatestToast());
	}

	/** Device back steps back through the page's history first; a page above another screen just closes. */
	@Test
	public void backUsesHistoryAndOpensTheMainScreenOnlyAtTheRoot() {
		WebviewActivity page = open();
		WebView web = page.findViewById(R.id.webView);
		// When the shadow reports history, back must call goBack exactly once and leave the page
		// open.
		shadowOf(web).setCanGoBack(true);
		page.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());

		shadowOf(web).setCanGoBack(false);
		// With no history and another screen below, back only finishes the page, so no activity is
		// started, not even MainActivity.
		shadowOf(page).setIsTaskRoot(false);
		page.onBackPressed();
		assertTrue(page.isFinishing());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	private static WebviewActivity open() {
		return start(WebviewActivity.class, WebviewActivity.getIntent(TITLE, URL, RuntimeEnvironment.getApplication()));
	}
}
