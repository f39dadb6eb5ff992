/*
 * Tests of the profile edit screen, UserDataActivity. They cover saving a nickname and
 * description, refusing an empty or blank nickname, picking an album picture that is cropped and
 * uploaded as the avatar, and uploading a file that cannot be read. memberShow() reads the
 * server's own copy of the member, so the tests check the server as well as the screen. type()
 * sets a TextView's text directly, which also runs any text watchers, such as the character
 * counter.
 */
package com.jalrirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrirex.app.activity.UserDataActivity;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class ProfileEditTest extends AppTest {

	@Test
	public void nicknameAndDescriptionAreSavedOnTheServer() {
		UserInfo me = signIn();
		UserDataActivity edit = start(UserDataActivity.class);
		assertEquals(me.getNickname(), text(edit, R.id.user_name));
		type(edit, R.id.user_name, "小屋主人");
		type(edit, R.id.editText, "喜欢绿植和旧木头");
		// The description typed has 8 characters, so the counter reads length over a limit of 40.
		assertEquals("8/40", text(edit, R.id.countText));
		// The flag is static and survives earlier tests, so it is reset first; reading true after
		// the save then proves this save set it.
		UserDataActivity.isEdit = false;
		edit.findViewById(R.id.textView).performClick();
		// The screen finishes only after the save is accepted, so waiting for that also waits for
		// the request.
		waitFor(edit::isFinishing);
		assertTrue(UserDataActivity.isEdit);
		UserInfo shown = memberShow();
		assertEquals("小屋主人", shown.getNickname());
		assertEquals("喜欢绿植和旧木头", shown.getDescriptions());
	}

	@Test
	public void anEmptyNicknameIsCheckedOnTheScreenAndABlankOneRefusedByTheServer() {
		UserInfo me = signIn();
		UserDataActivity edit = start(UserDataActivity.class);
		type(edit, R.id.user_name, "");
		edit.findViewById(R.id.textView).performClick();
		// The empty name is refused on screen at once: the toast is asserted without waiting, so
		// no request is involved.
		assertTrue(ShadowToast.showedToast("请输入名字"));
		// Two spaces are not empty, so they pass the screen's check and reach the server, which
		// refuses them. The screen stays open and the server keeps the old nickname.
		type(edit, R.id.user_name, "  ");
		edit.findViewById(R.id.textView).performClick();
		waitFor(() -> ShadowToast.showedToast("更新资料失败"));
		assertFalse(edit.isFinishing());
		assertEquals(me.getNickname(), memberShow().getNickname());
	}

	@Test
	public void anAlbumPictureIsCroppedAndUploadedAsTheAvatar() throws Exception {
		String before = signIn().getAvatar();
		UserDataActivity edit = start(UserDataActivity.class);
		edit.findViewById(R.id.user_photo).performClick();
		// The avatar click opens a popup of choices, found as the latest popup window of the
		// application's shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		tap(popup.getContentView(), "从相册选择");
		assertFalse(popup.isShowing());
		// Choosing the album starts a pick activity for a result, which the test reads back
		// instead of running it.
		IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		Uri picture = Uri.fromFile(png(Color.rgb(90, 140, 60)));
		// Handing the pick result back with a file uri makes the screen start a crop activity on
		// that same uri.
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picture, crop.intent.getData());

		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.rgb(90, 140, 60));
		// The crop result carries the cropped picture as a Bitmap under the "data" extra; this
		// result is what the screen uploads.
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> ShadowToast.showedToast("上传头像成功"));
		String avatar = memberShow().getAvatar();
		// After the success toast the server's avatar differs from the one before, and the local
		// user info was updated to the same value.
		assertNotEquals(before, avatar);
		assertTrue(avatar, avatar.startsWith("http://api.service.example/uploads/"));
		assertEquals(avatar, UserConfig.getUserInfo().getAvatar());
	}

	@Test
	public void anAvatarFileThatCannotBeReadIsReportedAsAFailedUpload() {
		signIn();
		// A one-element array is used because the anonymous callback can only write through an
		// effectively final reference.
		boolean[] failed = {false};
		Requester.updateUserPhoto(new File("no-such-avatar.jpg"), new HttpCallBack<UserInfo>() {
			@Override
			public void onSucceed(UserInfo data) {
			}

			@Override
			protected void onServerError(UserInfo data) {
				failed[0] = true;
			}
		});
		// Asserted without waiting, so the failure for the missing file must be reported within
		// the updateUserPhoto call itself.
		assertTrue(failed[0]);
	}

	private static UserInfo memberShow() {
		return answer(cb -> Requester.memberShow(cb));
	}

	private static File png(int color) throws Exception {
		// Writes a 40 by 40 picture of one solid colour into the app's cache directory; the
		// quality argument has no effect on PNG.
		File f = File.createTempFile("album", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}
}
