/*
 * Tests of push handling. One test binds the push client id to the member who signs in; the other
 * builds notifications from push broadcasts. push() sends the app a broadcast shaped like a push
 * message with a JSON payload, waits for exactly one notification and returns it. open() reads the
 * intent wrapped by that notification's PendingIntent, checks which screen it targets, and starts
 * that screen with it. Each notification type maps to its own screen, and its id travels as a
 * Serializable extra.
 */
package com.jalrirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.jalrirex.app.activity.ArticleDetailsActivity;
import com.jalrirex.app.activity.FolderShowActivity;
import com.jalrirex.app.activity.LoginActivity;
import com.jalrirex.app.activity.LoginFirstActivity;
import com.jalrirex.app.activity.PeopleActivity;
import com.jalrirex.app.activity.TopicDetailsActivity;
import com.jalrirex.app.bean.FloderBean;
import com.jalrirex.app.bean.FolderBean;
import com.jalrirex.app.bean.TopicInfo;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.bean.UserWorksInfo;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

public class PushTest extends AppTest {

	/** The client id the push service gave this install is bound to the member who signs in. */
	@Test
	public void theClientIdReachesTheServerAfterSignIn() {
		UserInfo member = signIn();
		// The request token is cleared after signIn, so the member signs in again through the
		// screens below.
		UserConfig.setRequestToken("");
		// The client id is stored asynchronously, so the test waits until it is non-empty before
		// signing in.
		waitFor(() -> !UserConfig.getGetuiId().isEmpty());
		LoginFirstActivity first = start(LoginFirstActivity.class);
		first.findViewById(R.id.login).performClick();
		LoginActivity login = next(first, LoginActivity.class);
		((EditText) login.findViewById(R.id.phone_num)).setText(member.getMobile());
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		login.findViewById(R.id.login).performClick();
		waitFor(login::isFinishing);
		// Robolectric does not pass a finished activity's result back to its caller, so the test
		// delivers the login result to the first screen by hand, with result code 10.
		shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivityForResult().intent, 10, new Intent());
		// The stored client id must come to equal ApiServer.clientId for the member's mobile,
		// which shows the bind request reached the server.
		waitFor(() -> UserConfig.getGetuiId().equals(ApiServer.clientId(member.getMobile())));
	}

	/** A pushed article, picture, folder or follow shows a notification that opens its screen. */
	@Test
	public void pushedMessagesShowNotificationsThatOpenTheirScreens() {
		UserInfo member = signIn();
		// The list holds a marker for the created folder and then the listed folder id. A size of
		// 2 means both requests were answered, and index 1 is the id.
		List<String> folder = new ArrayList<>();
		Requester.addFolder("推送的文件夹", "", "0", new HttpCallBack<FolderBean>() {
			@Override
			public void onSucceed(FolderBean data) {
				folder.add("made");
			}
		});
		waitFor(() -> !folder.isEmpty());
		// Asks for page "1" with size "100" and takes the first listed folder as the one just
		// created.
		Requester.floderList("1", "100", new HttpCallBack<com.jalrirex.app.bean.FloderListBean>() {
			@Override
			public void onSucceed(com.jalrirex.app.bean.FloderListBean data) {
				folder.add(data.getItems().get(0).getId());
			}
		});
		waitFor(() -> folder.size() == 2);

		TopicDetailsActivity article = (TopicDetailsActivity) open(push("article", "1"), TopicDetailsActivity.class);
		assertEquals("1", ((TopicInfo) article.getIntent().getSerializableExtra("article")).getId());
		ArticleDetailsActivity work = (ArticleDetailsActivity) open(push("images", "2"), ArticleDetailsActivity.class);
		assertEquals("2", ((UserWorksInfo) work.getIntent().getSerializableExtra("userWorksInfo")).getId());
		FolderShowActivity show = (FolderShowActivity) open(push("folder", folder.get(1)), FolderShowActivity.class);
		assertEquals("推送的文件夹", ((FloderBean) show.getIntent().getSerializableExtra("floderInfo")).getName());
		PeopleActivity people = (PeopleActivity) open(push("follow", member.getId()), PeopleActivity.class);
		assertEquals(member.getId(), ((UserInfo) people.getIntent().getSerializableExtra("member")).getId());
	}

	private static Notification push(String type, String id) {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Earlier notifications are cancelled so the size check below counts only this push.
		manager.cancelAll();
		ShadowNotificationManager notices = shadowOf(manager);
		// The title field becomes the notification's ticker text, which the test asserts below.
		String payload = "{\"type\":\"" + type + "\",\"id\":\"" + id + "\",\"title\":\"新消息\",\"source\":\"来自In家\"}";
		// setPackage limits the broadcast to the app's own package. The payload travels as bytes,
		// next to a numeric action and task and message ids.
		app.sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_PUSH_APP_ID").setPackage(app.getPackageName())
				.putExtra("action", 10001).putExtra("payload", payload.getBytes())
				.putExtra("taskid", "t").putExtra("messageid", "m"));
		waitFor(() -> notices.size() == 1);
		Notification n = notices.getAllNotifications().get(0);
		assertEquals("新消息", n.tickerText);
		return n;
	}

	private static Activity open(Notification n, Class<? extends Activity> screen) {
		// getSavedIntent returns the intent that the notification's PendingIntent wraps.
		Intent intent = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Activity a = start(screen, intent);
		// A screen that is not finishing right after start has accepted the extras it was given.
		assertFalse(a.isFinishing());
		return a;
	}
}
