package com.jalrirex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.jalrirex.app.activity.MainActivity;
import com.jalrirex.app.activity.StartupActivity;
import com.jalrirex.app.common.UserConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: launches the app as Android does (MyApp, then the launcher StartupActivity) with the
 * API stand-in answering, lets its start sequence run, and for each screen reached writes a PNG to
 * target/screens/ and prints its activity and first texts. Run with: mvn -B test -Dtest=AppRun
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends AppTest {

	@Test
	public void firstRun() throws Exception {
		UserConfig.setFirstUse(true);
		run("first-run");
	}

	@Test
	public void laterRun() throws Exception {
		run("later-run");
	}

	private void run(String name) throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = start(StartupActivity.class, launch);
		for (int n = 1; screen != null; n++) {
			show(screen, name + "-" + n);
			Intent next = null;
			for (int i = 0; i < 20 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				next = shadowOf(screen).getNextStartedActivity();
			}
			screen = next == null ? null : Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			if (screen instanceof MainActivity) {
				ListView topics = screen.findViewById(R.id.listView);
				waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getCount() > 1);
			}
		}
	}

	private static void show(Activity screen, String file) throws Exception {
		for (int i = 0; i < 30; i++) { // lets the images arrive from the stand-in
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screens/" + file + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream s = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, s);
		}
		System.out.println(screen.getClass().getSimpleName() + " -> " + out + " : "
				+ texts(screen).subList(0, Math.min(8, texts(screen).size())));
	}
}
