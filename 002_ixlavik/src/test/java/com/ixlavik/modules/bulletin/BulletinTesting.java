package com.ixlavik.modules.bulletin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.ixlavik.lib.sweetdialog.SweetDialog;
import com.ixlavik.stubs.server.BulletinServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.shadows.ShadowDialog;

/** Test helpers: the stand-in server (set as the app's server before the app starts), waits, dialogs. */
public class BulletinTesting {
	public static BulletinServer server;
	/** The server's folder: files put here are served at server.url() + their name. */
	public static File root;

	/** Call from @BeforeClass: the app reads the addresses when it starts, before each test. */
	public static void startServer() throws IOException {
		root = Files.createTempDirectory("bulletin").toFile();
		server = BulletinServer.start(0, root);
		System.setProperty("easyprint.bulletin_url", server.url() + "bulletin/");
		System.setProperty("easyprint.update_url", server.url() + "update.json");
	}

	/** Call from @AfterClass: logged out, and the app's own addresses again. */
	public static void stopServer() {
		server.stop();
		loggedOut();
		System.clearProperty("easyprint.bulletin_url");
		System.clearProperty("easyprint.update_url");
	}

	/** The session is static: each test begins logged out. */
	public static void loggedOut() {
		Bulletin.LoginSuccess = false;
		Bulletin.Priority = 0;
		Bulletin.Nickname = "";
		Bulletin.setOnLoginLogoutFinishListener(null);
	}

	/** Silent login with stored credentials, as MainActivity does at its start. */
	public static void loginAs(android.content.Context context, String username, String password) {
		BulletinConfig.saveUserPassword(username, BulletinUtils.encrypt(password));
		final int[] result = {0};
		new BulletinLogin(context, false, r -> result[0] = r);
		waitFor(() -> result[0] == 1);
	}

	/** Runs the main looper (and its clock) until the condition holds; threads do the network work. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static SweetDialog latestDialog() {
		return (SweetDialog) ShadowDialog.getLatestDialog();
	}

	public static String resultText(SweetDialog dialog) {
		return ((android.widget.TextView) dialog.findViewById(com.ixlavik.lib.sweetdialog.R.id.result_text)).getText().toString();
	}

	/** A form upload: form.dotx and thumbnail.png zipped. */
	public static byte[] formZip(String form, String thumbnail) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("form.dotx"));
			zip.write(form.getBytes());
			zip.putNextEntry(new ZipEntry("thumbnail.png"));
			zip.write(thumbnail.getBytes());
		}
		return bytes.toByteArray();
	}
}
