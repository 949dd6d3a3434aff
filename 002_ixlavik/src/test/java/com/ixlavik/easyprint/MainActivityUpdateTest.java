/*
 * Exercises MainActivity's update check against the server from BulletinTesting, which serves
 * update.json and a package file written into its root folder. offer writes both files with a
 * chosen version code and then builds the activity; checkUpdate clicks the drawer entry whose
 * title starts with the check-upgrade text and returns the dialog it shows. The tests cover a
 * newer code, a chunked download, an equal code and an unreachable server. The update URL is a
 * system property, and the @After step sets it back to the server after each test, so the
 * closed-port address does not leak into later tests.
 */
package com.ixlavik.easyprint;

import static com.ixlavik.modules.bulletin.BulletinTesting.latestDialog;
import static com.ixlavik.modules.bulletin.BulletinTesting.resultText;
import static com.ixlavik.modules.bulletin.BulletinTesting.root;
import static com.ixlavik.modules.bulletin.BulletinTesting.server;
import static com.ixlavik.modules.bulletin.BulletinTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.ixlavik.lib.sweetdialog.SweetDialog;
import com.ixlavik.modules.bulletin.BulletinTesting;
import com.ixlavik.printer.cups.cups.PrinterConfigIni;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** Update check from MainActivity against the stand-in server (update.json and the package it names). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityUpdateTest {
	private MainActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		BulletinTesting.startServer();
	}

	@AfterClass
	public static void stopServer() {
		BulletinTesting.stopServer();
	}

	@Before
	public void setUp() {
		// Every test starts logged out.
		BulletinTesting.loggedOut();
		// the print service is on: the badge shows only the update
		PrinterConfigIni.setPrintServiceStarted();
	}

	@After
	public void serverAddress() {
		System.setProperty("easyprint.update_url", server.url() + "update.json");
	}

	private void offer(int code) throws Exception {
		// The package is a small file whose text content the tests expect to find in the saved
		// copy.
		Files.write(new File(root, "easyprint-2.0.0.apk").toPath(), "package 2.0.0".getBytes());
		// update.json carries the given code, a version, a description and this server's package
		// URL. For example, offer(20) announces code 20, which the tests treat as newer, while 19
		// counts as current.
		Files.write(new File(root, "update.json").toPath(), ("{\"code\":" + code + ",\"version\":\"2.0.0\",\"description\":\"Faster printing\","
				+ "\"url\":\"" + server.url() + "easyprint-2.0.0.apk\"}").getBytes());
		// The activity is built after the files are written; the badge test waits for the badge
		// without clicking anything, relying on the check that runs at start.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private SweetDialog checkUpdate() {
		ListView menu = (ListView) activity.findViewById(R.id.listMenuMain);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// startsWith is used because the entry's title has a suffix after the check-upgrade
			// text.
			if (((ListViewIconItem) menu.getAdapter().getItem(i)).title.startsWith(activity.getString(R.string.check_upgrade))) {
				// The click is made with a null view, and the dialog it opens is then the latest
				// one shown.
				menu.performItemClick(null, i, i);
				return latestDialog();
			}
		}
		throw new AssertionError("no check-update item");
	}

	@Test
	public void newerCodeShowsBadgeAndDialogAndDownloadsThePackage() throws Exception {
		offer(20);
		// With code 20, the badge on the menu toggle appears from the start-up check alone.
		waitFor(() -> activity.badgeMenuToggle.isShown());

		SweetDialog dialog = checkUpdate();
		// The title ends with the new version once the JSON has been read, and the message is its
		// description.
		waitFor(() -> dialog.getTitleView().getText().toString().endsWith(": 2.0.0"));
		assertEquals("Faster printing", dialog.getMessageView().getText().toString());
		dialog.getPositiveButtonView().performClick();
		waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
		File saved = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + ".apk");
		assertEquals("package 2.0.0", new String(Files.readAllBytes(saved.toPath())));
		Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.parse("file://" + saved), install.getData());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void savesTheWholePackageOfAReplyWithoutALength() throws Exception {
		offer(20);
		SweetDialog dialog = checkUpdate();
		waitFor(() -> dialog.getTitleView().getText().toString().endsWith(": 2.0.0"));
		// Chunked replies give no length, so the download must read to the end of the stream; the
		// finally block restores normal replies.
		server.setChunked(true);
		try {
			dialog.getPositiveButtonView().performClick();
			waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
		} finally {
			server.setChunked(false);
		}
		File saved = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + ".apk");
		assertEquals(Uri.parse("file://" + saved), shadowOf(activity.getApplication()).getNextStartedActivity().getData());
		assertEquals("package 2.0.0", new String(Files.readAllBytes(saved.toPath())));
	}

	@Test
	public void sameCodeSaysUpToDate() throws Exception {
		offer(19);
		SweetDialog dialog = checkUpdate();
		// The dialog's result text stays empty until the check ends; with code 19 it is the
		// no-new-version message, and no badge is shown.
		waitFor(() -> resultText(dialog).length() > 0);
		assertEquals(activity.getString(com.ixlavik.lib.appupdater.R.string.appupdater_no_new_version), resultText(dialog));
		assertFalse(activity.badgeMenuToggle.isShown());
	}

	@Test
	public void serverThatDoesNotAnswerShowsTheError() throws Exception {
		// Binds a free port and closes it at the end of the block, so the URL points at a port
		// with nothing listening; the property is set before offer builds the activity.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("easyprint.update_url", "http://127.0.0.1:" + closed.getLocalPort() + "/update.json");
		}
		offer(20);
		SweetDialog dialog = checkUpdate();
		waitFor(() -> resultText(dialog).length() > 0);
		// A failed connection shows the error string for fetching the JSON.
		assertEquals(activity.getString(com.ixlavik.lib.appupdater.R.string.appupdater_error_get_json), resultText(dialog));
	}
}
