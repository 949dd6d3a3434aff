/*
 * Drives the bulletin feature end to end under Robolectric. Each test opens Bulletin's dialogs on
 * a plain Activity, fills their inputs and clicks their buttons. It then calls waitFor, which runs
 * the main looper until the network threads' results appear in the dialogs, in Bulletin's static
 * session fields or in a list adapter. The server starts once for the class and is seeded per test
 * through addUser, setUserImage and addRecord, and each test uses its own user names. setUp resets
 * the static session and records every login or logout result in loginLogout, which several tests
 * wait on.
 */
package com.ixlavik.modules.bulletin;

import static com.ixlavik.modules.bulletin.BulletinTesting.latestDialog;
import static com.ixlavik.modules.bulletin.BulletinTesting.loginAs;
import static com.ixlavik.modules.bulletin.BulletinTesting.resultText;
import static com.ixlavik.modules.bulletin.BulletinTesting.server;
import static com.ixlavik.modules.bulletin.BulletinTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.easyprint.R;
import com.ixlavik.lib.Zip;
import com.ixlavik.lib.pulltorefresh.PullToRefreshListView;
import com.ixlavik.lib.sweetdialog.SweetDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The bulletin jobs through Bulletin, as the app calls it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BulletinTest {
	/**
	 * A fresh Activity for each test; it is the context for every Bulletin call and owns the files
	 * and cache folders the tests write to.
	 */
	private Activity activity;
	/**
	 * Filled by the listener set in setUp, so a non-empty list means a login or logout has
	 * finished; userConfigShowsTheUserAndLogsOut asserts that it then holds only the logout's
	 * RESULT_OK.
	 */
	private final List<Integer> loginLogout = new ArrayList<Integer>();

	/**
	 * Runs once, before any activity is built, because the app reads the server addresses from
	 * system properties when it starts.
	 */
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
		// loggedOut sets the listener to null, so it must run before the new listener is
		// registered on the next line.
		BulletinTesting.loggedOut();
		Bulletin.setOnLoginLogoutFinishListener(result -> loginLogout.add(result));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Expects the registration dialog, reached through the login dialog's neutral button, whose
	 * four inputs take username, password, nickname and email in that order.
	 */
	private static void register(SweetDialog dialog, String username, String password, String nickname, String email) {
		dialog.getEditTextInput1().setText(username);
		dialog.getEditTextInput2().setText(password);
		dialog.getEditTextInput3().setText(nickname);
		dialog.getEditTextInput4().setText(email);
		dialog.getPositiveButtonView().performClick();
	}

	@Test
	public void registerLogsInAndRefusesATakenUsername() {
		Bulletin.login(activity, true);
		// The neutral button replaces the login dialog with the registration dialog, so
		// latestDialog is read again after the click.
		latestDialog().getNeutralButtonView().performClick();
		register(latestDialog(), "erin", "password1", "Erin Example", "erin@example.org");
		// A successful registration also logs the user in, and the listener's entry is the signal
		// that the session fields are set.
		waitFor(() -> !loginLogout.isEmpty());
		assertTrue(Bulletin.LoginSuccess);
		assertEquals("Erin Example", Bulletin.Nickname);

		Bulletin.login(activity, true);
		latestDialog().getNeutralButtonView().performClick();
		// The dialog is held in a local variable so the waitFor lambda keeps checking this dialog
		// even if another one opens.
		SweetDialog dialog = latestDialog();
		register(dialog, "erin", "password2", "Another Erin", "other@example.org");
		// A taken username is reported as an error on the username field, not in the result text,
		// and the dialog stays open.
		waitFor(() -> dialog.getEditTextInput1().getError() != null);
		assertEquals(Bulletin.ServerErrorMessage(Bulletin.RESULT_ERROR_USERNAME_REGISTERED), dialog.getEditTextInput1().getError().toString());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void loginRefusesAWrongPasswordThenLogsInWithTheAvatar() throws Exception {
		// The avatar bytes are arbitrary; the test only checks that the same bytes reach the app's
		// files folder after login.
		byte[] avatar = {1, 2, (byte) 0xab, 0x0f, 0};
		server.addUser("frank", "secret1", "Frank Example", 0);
		server.setUserImage("frank", avatar);
		Bulletin.login(activity, true);
		SweetDialog dialog = latestDialog();
		dialog.getEditTextInput1().setText("frank");
		dialog.getEditTextInput2().setText("wrong1");
		dialog.getPositiveButtonView().performClick();
		// A wrong password shows the server's message in the result panel of the same login
		// dialog.
		waitFor(() -> resultText(dialog).length() > 0);
		assertEquals(Bulletin.ServerErrorMessage(Bulletin.RESULT_ERROR_PASSWORD), resultText(dialog));

		// Dismissing the result panel returns to the login form, so the same dialog can be used
		// for a second attempt.
		dialog.findViewById(com.ixlavik.lib.sweetdialog.R.id.result_ok_button).performClick();
		dialog.getEditTextInput2().setText("secret1");
		dialog.getPositiveButtonView().performClick();
		waitFor(() -> !loginLogout.isEmpty());
		assertFalse(dialog.isShowing());
		assertTrue(Bulletin.LoginSuccess);
		assertEquals("Frank Example", Bulletin.Nickname);
		// The login stores the user's image under BulletinUserImage.data in the files folder.
		assertArrayEquals(avatar, Files.readAllBytes(new File(activity.getFilesDir(), "BulletinUserImage.data").toPath()));
	}

	@Test
	public void userConfigShowsTheUserAndLogsOut() {
		server.addUser("grace", "secret1", "Grace Example", 0);
		loginAs(activity, "grace", "secret1");
		Bulletin.userConfig(activity);
		SweetDialog dialog = latestDialog();
		assertEquals("Grace Example", dialog.getTitleView().getText().toString());
		assertEquals("grace", dialog.getMessageView().getText().toString());

		// The assertions follow the click with no waitFor, so the logout has finished by the time
		// the click returns, and it clears the stored username.
		dialog.getPositiveButtonView().performClick();
		assertFalse(Bulletin.LoginSuccess);
		assertEquals(Arrays.asList(Bulletin.RESULT_OK), loginLogout);
		assertEquals("", BulletinConfig.getUsername());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void uploadSendsTheZippedFormAndRefusesTheSameTitle() throws Exception {
		server.addUser("henry", "secret1", "Henry Example", 0);
		loginAs(activity, "henry", "secret1");
		// The zip path must match the one that upload passes to Bulletin.upload, because prepare
		// writes exactly that file.
		final String form = activity.getCacheDir() + "/form.dotx", thumbnail = activity.getCacheDir() + "/thumbnail.png";
		final String zip = activity.getCacheDir() + "/bulletin_upload_tmp.zip";
		Files.write(new File(form).toPath(), "template of henry".getBytes());
		Files.write(new File(thumbnail).toPath(), "thumbnail of henry".getBytes());
		// The listener zips the form and thumbnail; the checked FileNotFoundException is wrapped
		// because the listener's method cannot throw it.
		Bulletin.OnPrepareListener prepare = () -> {
			try {
				Zip.compress(new String[] {form, thumbnail}, zip);
			} catch (FileNotFoundException e) {
				throw new RuntimeException(e);
			}
		};

		SweetDialog dialog = upload(prepare);
		waitFor(() -> !dialog.isShowing());
		// Looks the record up by a title keyword; its files value is a path under the base URL
		// where the unpacked zip entries are served.
		Map<String, Object> record = onlyRecord("form", "Henry");
		assertEquals("Henry form", record.get("title"));
		assertEquals("thumbnail of henry", fetch(Bulletin.getBaseUrl() + record.get("files") + "thumbnail.png"));
		assertEquals("template of henry", fetch(Bulletin.getBaseUrl() + record.get("files") + "form.dotx"));

		// A second upload by the same user with the same title is refused, and the message
		// includes the first record's createtime.
		SweetDialog again = upload(prepare);
		waitFor(() -> resultText(again).length() > 0);
		assertEquals(String.format(Bulletin.ServerErrorMessage(Bulletin.RESULT_ERROR_UPLOAD_DUPLICATE_TITLE_YOURSELF), record.get("createtime")), resultText(again));
	}

	private SweetDialog upload(Bulletin.OnPrepareListener prepare) {
		// The call uses table "form" and the title "Henry form"; the positive button is enabled
		// only after the dialog is ready, so the description is typed after that wait.
		Bulletin.upload(activity, "Upload", "form", "Henry form", null, activity.getCacheDir() + "/bulletin_upload_tmp.zip", prepare);
		SweetDialog dialog = latestDialog();
		waitFor(() -> dialog.getPositiveButtonView().isEnabled());
		dialog.getEditTextInput2().setText("A form for the invoices of Henry");
		dialog.getPositiveButtonView().performClick();
		return dialog;
	}

	private Map<String, Object> onlyRecord(String table, String keywords) {
		final List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		// The callback adds one page of up to 10 matching records starting at 0; waitFor runs
		// until it has arrived, and exactly one match is required.
		Bulletin.recordGet(activity, table, keywords, 0, 10, (result, from, limit, records) -> found.addAll(records));
		waitFor(() -> !found.isEmpty());
		assertEquals(1, found.size());
		return found.get(0);
	}

	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The whole response body is read and decoded with the platform's default charset.
			return new String(in.readAllBytes());
		}
	}

	private static ListView listIn(SweetDialog dialog) {
		// Only the content frame's direct children are searched; the ListView inside the first
		// PullToRefreshListView is returned.
		ViewGroup content = dialog.getContentFrame();
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof PullToRefreshListView) {
				return ((PullToRefreshListView) content.getChildAt(i)).getRefreshableView();
			}
		}
		throw new AssertionError("no list");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> item(ListView list, int position) {
		return (Map<String, Object>) list.getAdapter().getItem(position);
	}

	private static int rows(ListView list) {
		// Counts only data rows: for example, an adapter count of 3 with one header and one footer
		// gives 1.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Returns -1 when no row's username equals the given name.
	 */
	private static int position(ListView list, String username) {
		for (int i = 0; i < rows(list); i++) {
			if (username.equals(item(list, i).get("username"))) return i;
		}
		return -1;
	}

	/** Two confirmations (BulletinRecordDelete, user removal). */
	private static void confirmTwice() {
		// Each click opens the next confirmation, so latestDialog is read again before the second
		// click.
		latestDialog().getPositiveButtonView().performClick();
		latestDialog().getPositiveButtonView().performClick();
	}

	@Test
	public void bugReportsListNewReplyAndDelete() throws Exception {
		server.addUser("ivan", "secret1", "Ivan Example", 10);
		server.addRecord("bug_report", "ivan", "Crash on start", "It crashes", null);
		loginAs(activity, "ivan", "secret1");
		Bulletin.bugReport(activity);
		SweetDialog dialog = latestDialog();
		ListView list = listIn(dialog);
		// Waits for the seeded report to load before the dialog's positive button opens the
		// new-report dialog.
		waitFor(() -> rows(list) == 1);

		dialog.getPositiveButtonView().performClick();
		SweetDialog report = latestDialog();
		waitFor(() -> report.getPositiveButtonView().isEnabled());
		report.getEditTextInput1().setText("Print is blank");
		report.getEditTextInput2().setText("Nothing printed");
		report.getPositiveButtonView().performClick();
		// The new report is listed first, ahead of the seeded one.
		waitFor(() -> rows(list) == 2);
		assertEquals("Print is blank", item(list, 0).get("title"));

		// A click on row 0 opens the reply dialog; the reply is appended to the detail after the
		// original text, which is wrapped in a blockquote.
		list.performItemClick(null, 0, 0);
		SweetDialog reply = latestDialog();
		reply.getEditTextInput2().setText("Fixed in 1.9.1");
		reply.getPositiveButtonView().performClick();
		waitFor(() -> !reply.isShowing());
		assertTrue(item(list, 0).get("detail").toString().startsWith("<blockquote>Nothing printed</blockquote>"));
		assertTrue(item(list, 0).get("detail").toString().endsWith("Fixed in 1.9.1"));
		// A row is built through the adapter to check that the blockquote is drawn as exactly one
		// CustomQuoteSpan.
		View row = list.getAdapter().getView(0, null, list);
		Spanned detail = (Spanned) ((TextView) row.findViewById(R.id.detail)).getText();
		assertEquals(1, detail.getSpans(0, detail.length(), CustomQuoteSpan.class).length);

		// The long click opens a list dialog whose first item starts the deletion, which needs two
		// confirmations.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		confirmTwice();
		waitFor(() -> rows(list) == 1);
		assertEquals("Crash on start", item(list, 0).get("title"));
	}

	@Test
	public void userManagerListsSetsPriorityResetsPasswordAndRemoves() {
		server.addUser("judy", "secret1", "Judy Example", 10);
		server.addUser("karl", "secret1", "Karl Example", 0);
		server.addUser("lena", "secret1", "Lena Example", 0);
		loginAs(activity, "judy", "secret1");
		Bulletin.userManager(activity);
		ListView list = listIn(latestDialog());
		// Waits until lena is listed, which the test takes as the sign that the list has loaded.
		waitFor(() -> position(list, "lena") >= 0);

		// karl's position is reused after the priority change, so the row is expected to stay
		// where it was.
		int karl = position(list, "karl");
		// Each action button is reached through a row freshly built by the adapter.
		list.getAdapter().getView(karl, null, list).findViewById(R.id.priority).performClick();
		SweetDialog priority = latestDialog();
		priority.getEditTextInput1().setText("5");
		priority.getPositiveButtonView().performClick();
		waitFor(() -> !priority.isShowing());
		// The item map holds the new priority as an Integer, which is what assertEquals compares 5
		// against.
		assertEquals(5, item(list, karl).get("priority"));

		list.getAdapter().getView(karl, null, list).findViewById(R.id.reset_password).performClick();
		SweetDialog reset = latestDialog();
		reset.getPositiveButtonView().performClick();
		waitFor(() -> !reset.isShowing());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", "karl"));
		params.add(new BasicNameValuePair("password", BulletinUtils.encrypt("123456")));
		// Logging in directly with the reset password 123456 checks the reset; priority 5 in the
		// reply shows that the earlier change was stored on the server too.
		assertEquals(5, new BulletinJSONParser().makeHttpRequest(Bulletin.getBaseUrl() + "user_login.php", "POST", params).optInt("priority"));

		// Removal also needs two confirmations, after which lena disappears from the list.
		list.getAdapter().getView(position(list, "lena"), null, list).findViewById(R.id.remove).performClick();
		confirmTwice();
		waitFor(() -> position(list, "lena") < 0);
	}
}
