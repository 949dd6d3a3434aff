package com.ixlavik.easyprint;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.ixlavik.stubs.server.BulletinServer;

/**
 * The start command (not a test; surefire runs it only when named):
 *   mvn -q -pl 002_ixlavik -am test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dscreenshot=FILE]
 * Starts the stand-in bulletin and update server on this machine and points the app at it, then
 * starts the app in Robolectric (MainApp, then MainActivity), lets its main loop run for two
 * seconds and saves the main screen as a PNG (default target/main-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@BeforeClass
	public static void startServer() throws Exception {
		BulletinServer server = BulletinServer.start(0, Files.createTempDirectory("bulletin").toFile());
		System.setProperty("easyprint.bulletin_url", server.url() + "bulletin/");
		System.setProperty("easyprint.update_url", server.url() + "update.json");
	}

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File(System.getProperty("screenshot", "target/main-screen.png")).getAbsoluteFile();
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("main screen saved to " + file);
	}
}
