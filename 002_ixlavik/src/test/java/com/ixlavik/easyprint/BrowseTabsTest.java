/*
 * Drives the main screen's browse tabs under Robolectric, using files the tests create in external
 * storage and in the app's form folder. Each test opens MainActivity after the @Before step has
 * cleared the active network and set the print-service flag. It then selects a tab through the
 * ViewPager and reads or clicks the tab's list or grid adapter. Scans that run on a background
 * thread are awaited by advancing the main looper and polling the pull-to-refresh view until it
 * stops refreshing. Results are checked against adapter contents, the Intent the activity starts,
 * and the folder lists and favourites kept by AppConfigIni.
 */
package com.ixlavik.easyprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.ixlavik.lib.pulltorefresh.PullToRefreshExpandableListView;
import com.ixlavik.lib.sweetdialog.SweetDialog;
import com.ixlavik.printer.DocumentViewActivity;
import com.ixlavik.printer.cups.cups.PrinterConfigIni;

/** The browse tabs of the main screen, each on files the test makes. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTabsTest {

	/** Stand-in for the phone's media store: a table of the rows inserted through the ContentResolver. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * In-memory database, from a null path given to SQLiteDatabase.create. It is made in
		 * onCreate and lives as long as the provider instance, so rows a test inserts are seen by
		 * the images tab's next scan in that same test.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// The table holds only the columns the test inserts; a query that names any other
			// column fails in SQLite.
			db.execSQL("create table media (_id integer primary key, _data text, mime_type text, date_modified integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The Uri is ignored: every media URI reads the one table, and the caller's
			// projection, selection and sort order go straight to SQLite.
			return db.query("media", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Returns the given URI with the new row id appended; SQLiteDatabase.insert gives -1
			// on failure, and that id would be appended as is.
			return ContentUris.withAppendedId(uri, db.insert("media", null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Delete and update change nothing and report zero rows; getType likewise has no MIME type
		 * to give.
		 */
		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Robolectric's external storage root; the tabs are expected to find the test folders beneath
	 * it, so every folder in these tests is made here.
	 */
	private final File storage = Environment.getExternalStorageDirectory();
	private MainActivity activity;

	/**
	 * Runs before each test, and so before openMainScreen, leaving no active network and the
	 * print-service-started flag set for the activity the test builds.
	 */
	@Before
	public void noNetworkNoPoll() {
		Context app = com.ixlavik.printer.PrinterApp.getContext();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PrinterConfigIni.setPrintServiceStarted();
	}

	/**
	 * Creates any missing parent folders, then an empty file by opening and closing a stream, and
	 * returns it; an existing file of that name is truncated to zero bytes.
	 */
	private static File file(File dir, String name) throws IOException {
		dir.mkdirs();
		File file = new File(dir, name);
		new FileOutputStream(file).close();
		return file;
	}

	/**
	 * Runs the tasks that are due on the main looper now, without moving its clock, so delayed
	 * tasks stay queued.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds MainActivity through create, start and resume, then drains the main looper so posted
	 * setup work has run before the test looks at views.
	 */
	private void openMainScreen() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	/** Shows the tab as the pager does and returns its fragment. */
	@SuppressWarnings("unchecked")
	private <T extends Fragment> T showTab(int position, Class<T> type) {
		((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position, false);
		// The pager switch is made without smooth scrolling, and idling lets the pager attach the
		// fragment for that position.
		idle();
		// Takes the first fragment of the requested class among all fragments of the activity; if
		// none is attached, the AssertionError names the class.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) return (T) f;
		}
		throw new AssertionError(type.getName());
	}

	/** Lets the automatic scan start (500 ms) and waits until the scan thread's results are shown. */
	private static void waitForScan(PullToRefreshExpandableListView list) throws InterruptedException {
		// Moves the looper clock 600 ms, past the 500 ms start delay, so the delayed scan start
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// Makes up to 500 tries with 10 ms sleeps, roughly five seconds. Sleeping lets the scan
		// thread work, and idling delivers what it posts to the main thread; the assertion fails
		// if the list is still refreshing after that.
		for (int i = 0; i < 500 && list.isRefreshing(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertFalse(list.isRefreshing());
	}

	/**
	 * Group i is read from the adapter as a String; the tests compare these to folder paths from
	 * getPath.
	 */
	private static List<String> groups(ExpandableListView view) {
		List<String> groups = new ArrayList<String>();
		for (int i = 0; i < view.getExpandableListAdapter().getGroupCount(); i++) {
			groups.add((String) view.getExpandableListAdapter().getGroup(i));
		}
		return groups;
	}

	/** Clicks file cell i of the first row of group g: its button (open) or star (favourite). */
	private static void clickCell(ExpandableListView view, int g, int i, boolean star) {
		// Builds a fresh view for child 0 of group g instead of finding the visible row, so the
		// click listeners the adapter sets on that view are the ones exercised.
		View row = view.getExpandableListAdapter().getChildView(g, 0, false, null, view);
		// Each row has four cells, so i runs from 0 to 3; any other i throws
		// ArrayIndexOutOfBoundsException.
		int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};
		int[] stars = {R.id.imgFavorite1, R.id.imgFavorite2, R.id.imgFavorite3, R.id.imgFavorite4};
		row.findViewById(star ? stars[i] : buttons[i]).performClick();
	}

	/**
	 * Consumes the next activity start the shadow recorded, so each call checks a different click;
	 * if nothing was started, the null intent fails with NullPointerException.
	 */
	private void assertOpened(File file) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DocumentViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(file), intent.getData());
	}

	@Test
	public void imagesTabListsMediaStoreFoldersAndRescansOnPull() throws Exception {
		// Registers MediaStoreProvider under the media authority before the screen opens, so the
		// images tab queries this table.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// The files exist on disk but are not yet rows in the provider, so the first scan must
		// find no folders.
		File camera = new File(storage, "DCIM/Camera");
		File a = file(camera, "a.jpg");
		File b = file(camera, "b.png");
		File shot = file(new File(storage, "Pictures/Shots"), "c.png");
		openMainScreen();
		PullToRefreshExpandableListView list = (PullToRefreshExpandableListView)
				showTab(0, FragmentImages.class).getView().findViewById(R.id.listfiles);
		ExpandableListView view = list.getRefreshableView();
		waitForScan(list);
		assertEquals(0, view.getExpandableListAdapter().getGroupCount()); // empty media store

		// Three rows get DATE_MODIFIED 0, 1 and 2 in insertion order; a and b share DCIM/Camera,
		// and c is alone in Pictures/Shots.
		String[][] rows = {{a.getPath(), "image/jpeg"}, {b.getPath(), "image/png"}, {shot.getPath(), "image/png"}};
		for (int i = 0; i < rows.length; i++) {
			String[] row = rows[i];
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATE_MODIFIED, i);
			values.put(MediaStore.Images.Media.DATA, row[0]);
			values.put(MediaStore.Images.Media.MIME_TYPE, row[1]);
			activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		// Setting refreshing by hand stands for the pull gesture and starts a rescan.
		list.setRefreshing(true);
		waitForScan(list);
		// Two groups, one per folder: the camera folder holding a and b, then the Shots folder
		// holding c.
		assertEquals(Arrays.asList(camera.getPath(), shot.getParent()), groups(view));
		assertEquals(1, view.getExpandableListAdapter().getChildrenCount(0)); // two files: one row
		List<String> saved = new ArrayList<String>();
		// The shown folders are also saved under the key for image types and must equal the groups
		// in the list.
		AppConfigIni.readList("png_jpg_jpeg_bmp", saved);
		assertEquals(groups(view), saved);

		// Group 1, cell 0 is c.png, the only file in Pictures/Shots: a plain click opens it and a
		// star click marks it as a favourite.
		clickCell(view, 1, 0, false);
		assertOpened(shot);
		clickCell(view, 1, 0, true);
		assertTrue(AppConfigIni.isFavorite(shot.getPath()));
	}

	@Test
	public void filesTabListsDocumentFoldersAndRescansFromTheSpinner() throws Exception {
		// Documents holds a pdf, a docx and a txt, Download/old holds a doc, and Empty holds
		// nothing; only folders with pdf, doc or docx files are expected as groups.
		File docs = new File(storage, "Documents");
		File pdf = file(docs, "a.pdf");
		file(docs, "b.docx");
		file(docs, "notes.txt");
		File old = file(new File(storage, "Download/old"), "c.doc");
		new File(storage, "Empty").mkdirs();
		openMainScreen();
		PullToRefreshExpandableListView list = (PullToRefreshExpandableListView)
				showTab(1, FragmentFileList.class).getView().findViewById(R.id.listfiles);
		ExpandableListView view = list.getRefreshableView();
		waitForScan(list);
		// Neither the txt-only content nor the empty folder adds a group.
		assertEquals(Arrays.asList(docs.getPath(), old.getParent()), groups(view));
		// Children of group 0 are file paths, a.pdf then b.docx; notes.txt is not among them.
		assertEquals(Arrays.asList(pdf.getPath(), docs.getPath() + "/b.docx"),
				Arrays.asList(view.getExpandableListAdapter().getChild(0, 0), view.getExpandableListAdapter().getChild(0, 1)));
		List<String> saved = new ArrayList<String>();
		// The document folders shown are saved under the pdf_doc_docx key.
		AppConfigIni.readList("pdf_doc_docx", saved);
		assertEquals(groups(view), saved);

		clickCell(view, 0, 0, false);
		assertOpened(pdf);
		clickCell(view, 0, 0, true);
		assertTrue(AppConfigIni.isFavorite(pdf.getPath()));

		// the spinner: one entry a folder, then "rescan", which finds a new folder
		Spinner spinner = (Spinner) view.getAdapter().getView(0, null, view); // the list's header
		// The spinner has three entries, and the last, index 2, is the rescan text.
		assertEquals(3, spinner.getCount());
		assertEquals(activity.getString(R.string.rescan_dir), spinner.getItemAtPosition(2));
		// d.pdf is made in Empty after the first scan, so only a rescan can add that folder as a
		// third group.
		File added = file(new File(storage, "Empty"), "d.pdf");
		// Choosing the rescan entry starts a scan that is awaited like the first one.
		spinner.setSelection(2);
		waitForScan(list);
		assertEquals(Arrays.asList(docs.getPath(), old.getParent(), added.getParent()), groups(view));
	}

	@Test
	public void formsTabListsTemplatesAndDeletesAfterConfirm() throws Exception {
		// The forms tab lists MainApp.formDir, so the folder is emptied first to make the count
		// start at zero; listFiles returns null for a missing folder, which would throw here.
		File forms = new File(MainApp.formDir);
		for (File f : forms.listFiles()) f.delete();
		openMainScreen();
		FragmentFormsLocal fragment = showTab(2, FragmentFormsLocal.class);
		GridView grid = (GridView) fragment.getView().findViewById(R.id.gridView);
		assertEquals(0, grid.getAdapter().getCount()); // empty form folder

		// Two .dotx templates and one .docx; the grid is expected to count only the two .dotx
		// files.
		file(forms, "a.dotx");
		file(forms, "b.dotx");
		file(forms, "c.docx");
		// Switching to tab 0 and back is how the test makes the forms tab read its folder again
		// before counting.
		showTab(0, FragmentImages.class);
		showTab(2, FragmentFormsLocal.class);
		assertEquals(2, grid.getAdapter().getCount());

		// Adapter items are file paths, so the first can be checked on disk before and after
		// deletion.
		String first = (String) grid.getAdapter().getItem(0);
		// A long click on position 0, with a null view, opens the item menu; its first entry,
		// delete, only asks for confirmation.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // delete
		SweetDialog confirm = (SweetDialog) ShadowDialog.getLatestDialog();
		// The file still exists while the SweetDialog waits; only its positive button deletes it,
		// and the grid then drops to one item.
		assertTrue(new File(first).exists());
		confirm.getPositiveButtonView().performClick();
		idle();
		assertFalse(new File(first).exists());
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void favouritesTabListsOpensAndRemoves() throws Exception {
		openMainScreen();
		// Position 4 is the favourites tab; after entries are added, the same switch away and back
		// refreshes it.
		GridView grid = (GridView) showTab(4, FragmentFavorites.class).getView().findViewById(R.id.gridView);
		assertEquals(0, grid.getAdapter().getCount()); // no favourites

		File pdf = file(new File(storage, "Documents"), "a.pdf");
		File form = file(new File(MainApp.formDir), "f.dotx");
		// Favourites are paths kept by AppConfigIni: a document first, then a form template.
		AppConfigIni.addFavorite(pdf.getPath());
		AppConfigIni.addFavorite(form.getPath());
		showTab(0, FragmentImages.class);
		showTab(4, FragmentFavorites.class);
		assertEquals(2, grid.getAdapter().getCount());
		// A cell built for position 0 shows the pdf icon, so position 0 holds the document added
		// first.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(R.drawable.file_pdf, shadowOf(((ImageView) cell.findViewById(R.id.imagePage)).getDrawable()).getCreatedFromResId());

		grid.performItemClick(null, 0, 0);
		assertOpened(pdf);

		// The first entry of the long-click menu removes the favourite with no confirmation,
		// leaving only the form in the grid and in AppConfigIni.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // remove
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(Arrays.asList(form.getPath()), AppConfigIni.getFavorites());
	}
}
