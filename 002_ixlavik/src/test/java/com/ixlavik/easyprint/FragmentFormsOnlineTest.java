/*
 * Drives FragmentFormsOnline against the bulletin server from BulletinTesting, seeded once with
 * thirteen form records of one user. Each test starts logged out, hosts the fragment in a plain
 * FragmentActivity and waits for a first page of ten rows. Tests then page by scrolling, search
 * through the SearchView, download into MainApp.formDir, or log in and delete a record. rows()
 * counts data rows only, so checks are not thrown off by header or footer views.
 */
package com.ixlavik.easyprint;

import static com.ixlavik.modules.bulletin.BulletinTesting.formZip;
import static com.ixlavik.modules.bulletin.BulletinTesting.latestDialog;
import static com.ixlavik.modules.bulletin.BulletinTesting.server;
import static com.ixlavik.modules.bulletin.BulletinTesting.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.SearchView;

import com.ixlavik.lib.pulltorefresh.PullToRefreshListView;
import com.ixlavik.modules.bulletin.Bulletin;
import com.ixlavik.modules.bulletin.BulletinTesting;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The online forms tab against the stand-in bulletin server. */
@RunWith(RobolectricTestRunner.class)
public class FragmentFormsOnlineTest {
	private FragmentFormsOnline fragment;
	private ListView list;

	@BeforeClass
	public static void startServer() throws Exception {
		BulletinTesting.startServer();
		// The last argument, 10, is the value the delete test expects to find in Bulletin.Priority
		// after this user logs in.
		server.addUser("olga", "secret1", "Olga Example", 10);
		// Thirteen records in all: Old label, Label 1 to 11, then Invoice. Invoice, added last, is
		// expected first, and thirteen records exceed the first page of ten.
		server.addRecord("form", "olga", "Old label", "A label to delete", formZip("old label", "thumbnail"));
		for (int i = 1; i <= 11; i++) {
			server.addRecord("form", "olga", "Label " + i, "A shipping label", formZip("label " + i, "thumbnail"));
		}
		server.addRecord("form", "olga", "Invoice", "An invoice with a logo", formZip("invoice template", "thumbnail"));
	}

	@AfterClass
	public static void stopServer() {
		BulletinTesting.stopServer();
	}

	@Before
	public void openTab() {
		// Every test begins logged out, so a login from an earlier test does not carry over.
		BulletinTesting.loggedOut();
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fragment = new FragmentFormsOnline();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		fragment.setUserVisibleHint(true);
		list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.listView)).getRefreshableView();
		// The first page holds ten rows, loaded from the server in the background.
		waitFor(() -> rows() == 10);
	}

	private int rows() {
		// The adapter count includes header and footer views, which are subtracted to leave data
		// rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> item(int position) {
		// Each row is a map of record fields, such as title and downloaded.
		return (Map<String, Object>) list.getAdapter().getItem(position);
	}

	private void search(String keywords) {
		((SearchView) fragment.getView().findViewById(R.id.searchView)).setQuery(keywords, true);
		// Every search in these tests matches exactly one record, so a single row means the
		// results have arrived.
		waitFor(() -> rows() == 1);
	}

	@Test
	public void listsPagesSearchesAndDownloadsAForm() throws Exception {
		assertEquals("Invoice", item(0).get("title"));
		// scrolling down loads the next page
		for (int i = 0; rows() == 10 && i < 10; i++) {
			// Selecting successive rows moves the list down, and idling 50 ms each time lets the
			// next-page load start. The loop stops once more than ten rows appear or after ten
			// tries.
			list.setSelection(i);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		waitFor(() -> rows() > 10);

		search("invoice logo");
		assertEquals("Invoice", item(0).get("title"));
		// The download button of a freshly built first row saves the form as its title plus .dotx;
		// the row's downloaded field becomes 1 when the download is done.
		list.getAdapter().getView(0, null, list).findViewById(R.id.download).performClick();
		waitFor(() -> Integer.valueOf(1).equals(item(0).get("downloaded")));
		assertEquals("invoice template", new String(Files.readAllBytes(new File(MainApp.formDir, "Invoice.dotx").toPath())));
	}

	@Test
	public void downloadsTheWholeFormOfAReplyWithoutALength() throws Exception {
		search("invoice logo");
		// Chunked replies carry no Content-Length; the finally block turns them off even if the
		// wait fails, so later tests get plain replies.
		server.setChunked(true);
		try {
			list.getAdapter().getView(0, null, list).findViewById(R.id.download).performClick();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			server.setChunked(false);
		}
		// The success toast has the record title formatted into its string resource.
		assertEquals(String.format(fragment.getString(R.string.printer_form_save_local_success), "Invoice"), ShadowToast.getTextOfLatestToast());
		assertEquals("invoice template", new String(Files.readAllBytes(new File(MainApp.formDir, "Invoice.dotx").toPath())));
	}

	@Test
	public void priority10DeletesARecord() {
		// The delete runs after login, through the same long-click menu as for any row.
		BulletinTesting.loginAs(fragment.getActivity(), "olga", "secret1");
		search("old label");
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Two dialogs in a row must each be confirmed with the positive button before the record
		// is deleted.
		latestDialog().getPositiveButtonView().performClick();
		latestDialog().getPositiveButtonView().performClick();
		// No rows for the same search means the record is gone from the server's results.
		waitFor(() -> rows() == 0);
		assertEquals(10, Bulletin.Priority);
	}
}
