/*
 * Tests posting pictures: NewImageActivity lets the member pick images, write a text and tap a
 * folder to upload into it. Folders come from the server, and NewFileActivity creates new ones.
 * Robolectric does not deliver activity results, so each test passes results back with
 * receiveResult. The last tile of the image grid opens MultiImageSelectorActivity, which the third
 * test drives against Media, a content provider standing in for the device's media store.
 */
package com.jalrirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jalrirex.app.activity.NewFileActivity;
import com.jalrirex.app.activity.NewImageActivity;
import com.jalrirex.app.bean.FloderBean;
import com.jalrirex.app.bean.FloderListBean;
import com.jalrirex.app.multi_image_selector.MultiImageSelectorActivity;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public class NewPictureTest extends AppTest {

	@Test
	public void pickedImagesArePostedWithTheTextIntoTheChosenFolder() throws IOException {
		signIn();
		// isNewFolder is static and keeps its value between tests, so it is set before the screen
		// starts.
		NewFileActivity.isNewFolder = false;
		NewImageActivity screen = start(NewImageActivity.class);
		AbsListView images = screen.findViewById(R.id.gridView), folders = screen.findViewById(R.id.listView);
		// The folder list starts with one row. Tapping it opens NewFileActivity to make a folder.
		waitFor(() -> folders.getCount() == 1);
		tap(folders, 0);
		NewFileActivity make = next(screen, NewFileActivity.class);
		((TextView) make.findViewById(R.id.file)).setText("新家");
		make.findViewById(R.id.uploading).performClick();
		waitFor(make::isFinishing);
		// Hands the finished folder screen's result back to the picture screen. The list then
		// reloads and grows to two rows.
		shadowOf(screen).receiveResult(make.getIntent(), shadowOf(make).getResultCode(), shadowOf(make).getResultIntent());
		waitFor(() -> folders.getCount() == 2);
		// The new folder is listed first, ahead of the tile at the end.
		assertEquals(Arrays.asList("新家", "新建文件夹"), Arrays.asList(tile(folders, 0), tile(folders, 1)));

		Intent pick = pick(screen, images);
		// A cancelled pick adds no images, so tapping a folder only shows a toast.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
		tap(folders, 0);
		assertEquals("选择图片", ShadowToast.getTextOfLatestToast());

		pick = pick(screen, images);
		assertEquals(Arrays.asList(true, 9, 1), Arrays.asList(pick.getBooleanExtra("show_camera", false),
				pick.getIntExtra("max_select_count", 0), pick.getIntExtra("select_count_mode", 0)));
		ArrayList<String> picked = new ArrayList<>(Arrays.asList(image("a", 0xC8A27A), image("b", 0x3F7CC0)));
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
		// Two picked images plus the tile that opens the selector make three.
		assertEquals(3, images.getCount());
		((TextView) screen.findViewById(R.id.content)).setText("晨光里的窗台");
		// With images and a text, tapping a folder uploads them and closes the screen.
		tap(folders, 0);
		waitFor(screen::isFinishing);
		String folder = answer((HttpCallBack<FloderListBean> cb) -> Requester.floderList("1", "1", cb)).getItems().get(0).getId();
		List<String> titles = new ArrayList<>();
		for (FloderBean w : answer((HttpCallBack<FloderListBean> cb) -> Requester.folderShow(folder, 1, 10, cb)).getItems())
			titles.add(w.getTitle());
		// Each image becomes its own work titled with the text, so there are two equal titles.
		assertEquals(Arrays.asList("晨光里的窗台", "晨光里的窗台"), titles);
	}

	@Test
	public void aPickedFileThatIsNoImageLeavesTheGridShowing() throws IOException {
		// Robolectric then refuses to decode invalid data, so this text file named .png fails as
		// an image.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		signIn();
		NewImageActivity screen = start(NewImageActivity.class);
		AbsListView images = screen.findViewById(R.id.gridView);
		File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.png");
		Files.write(text.toPath(), "no picture".getBytes());
		shadowOf(screen).receiveResult(pick(screen, images), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(text.getPath()))));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After one second of looper time the grid still holds its two children.
		assertEquals(2, images.getChildCount());
	}

	@Test
	public void theSelectorListsDeviceImagesAndReturnsTheTickedOnes() throws IOException {
		// Registers Media under the media store authority, so the selector's image query reads its
		// rows.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		String older = image("c", 0x5E9E5B), newer = image("d", 0x222222);
		for (String path : new String[] {older, newer}) {
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DATA, path);
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		}
		MultiImageSelectorActivity many = selector(true, 1);
		AbsListView grid = many.findViewById(R.id.grid);
		// The camera tile plus two images gives three. Media lists the newest first, so position 1
		// is the newer image and position 2 the older.
		assertEquals(3, grid.getCount());
		// The result follows the order of the taps: older first, then newer.
		tap(grid, 2);
		tap(grid, 1);
		assertEquals("完成(2/9)", ((TextView) many.findViewById(R.id.commit)).getText().toString());
		many.findViewById(R.id.commit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(many).getResultCode());
		assertEquals(Arrays.asList(older, newer), shadowOf(many).getResultIntent().getStringArrayListExtra("select_result"));

		// Without the camera, position 0 is the newer image. In single mode the second tap is
		// refused with a toast.
		MultiImageSelectorActivity one = selector(false, 0);
		AbsListView single = one.findViewById(R.id.grid);
		tap(single, 0);
		tap(single, 1);
		assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
		one.findViewById(R.id.commit).performClick();
		assertEquals(Collections.singletonList(newer), shadowOf(one).getResultIntent().getStringArrayListExtra("select_result"));
	}

	/** Device images as the media store lists them: newest first. */
	public static class Media extends ContentProvider {
		/**
		 * Paths are kept newest first. insert adds at the front, and query returns them in this
		 * order.
		 */
		private final List<String> paths = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			paths.add(0, values.getAsString(MediaStore.Images.Media.DATA));
			// The new row's URI ends with the row count. For example, the second insert returns
			// ".../2".
			return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Projection, selection and order are ignored. Every row has only the data column.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			for (String p : paths) c.addRow(new Object[] {p});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static MultiImageSelectorActivity selector(boolean camera, int mode) {
		return start(MultiImageSelectorActivity.class, new Intent().putExtra("show_camera", camera)
				.putExtra("max_select_count", 9).putExtra("select_count_mode", mode));
	}

	/**
	 * Taps the grid's last tile and takes the started intent off the queue, checking that it
	 * targets the selector.
	 */
	private static Intent pick(Activity screen, AbsListView images) {
		tap(images, images.getCount() - 1);
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
		return pick;
	}

	/**
	 * Writes a 50 by 40 PNG filled with one colour into the cache directory and returns its
	 * absolute path.
	 */
	private static String image(String name, int rgb) throws IOException {
		BufferedImage im = new BufferedImage(50, 40, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 50; x++) for (int y = 0; y < 40; y++) im.setRGB(x, y, rgb);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		assertTrue(ImageIO.write(im, "png", f));
		return f.getAbsolutePath();
	}

	private static String tile(AbsListView grid, int position) {
		// Child index equals position only while the grid is not scrolled.
		return texts(grid.getChildAt(position)).get(0);
	}
}
