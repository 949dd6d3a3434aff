/*
 * Checks that uploading a local form template sends the file and a drawn first-page thumbnail to
 * the bulletin server run by BulletinTesting. The server starts once for the class with one user
 * added. The test hosts FragmentFormsLocal on its own in a plain FragmentActivity, logs that user
 * in, and drives the grid's long-click menu and the SweetDialog that follows. Native graphics mode
 * lets the thumbnail be drawn and decoded as a real bitmap.
 */
package com.ixlavik.easyprint;

import static com.ixlavik.modules.bulletin.BulletinTesting.latestDialog;
import static com.ixlavik.modules.bulletin.BulletinTesting.root;
import static com.ixlavik.modules.bulletin.BulletinTesting.server;
import static com.ixlavik.modules.bulletin.BulletinTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.ixlavik.lib.sweetdialog.SweetDialog;
import com.ixlavik.modules.bulletin.BulletinTesting;
import com.ixlavik.printer.WordTestFiles;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The local forms tab against the stand-in bulletin server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentFormsLocalTest {

	/**
	 * Runs once for the whole class; the user added here is the one loginAs signs in as.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		BulletinTesting.startServer();
		server.addUser("olga", "secret1", "Olga Example", 0);
	}

	@AfterClass
	public static void stopServer() {
		BulletinTesting.stopServer();
	}

	@Test
	public void sharesATemplateWithAThumbnailOfItsFirstPage() throws Exception {
		File forms = new File(MainApp.formDir);
		for (File f : forms.listFiles()) f.delete();
		// The folder is emptied first so the order form from WordTestFiles is grid item 0.
		File form = WordTestFiles.orderForm(forms);
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentFormsLocal fragment = new FragmentFormsLocal();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		// No pager shows this fragment, so the visibility hint is set by hand.
		fragment.setUserVisibleHint(true);
		BulletinTesting.loginAs(activity, "olga", "secret1");

		GridView grid = (GridView) fragment.getView().findViewById(R.id.gridView);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // upload
		SweetDialog dialog = latestDialog();
		// The title field starts as the file name without its extension. The positive button is
		// waited for because it becomes enabled only later.
		assertEquals("order", dialog.getEditTextInput1().getText().toString());
		waitFor(() -> dialog.getPositiveButtonView().isEnabled());
		dialog.getEditTextInput1().setText("Order form");
		dialog.getEditTextInput2().setText("Customer, quantity, price and a QR code");
		dialog.getPositiveButtonView().performClick();
		waitFor(() -> !dialog.isShowing());

		// Each upload becomes one record folder under bulletin/files/form holding the form bytes
		// and the thumbnail, so exactly one folder means exactly one upload.
		File[] records = new File(root, "bulletin/files/form").listFiles();
		assertEquals(1, records.length);
		assertArrayEquals(Files.readAllBytes(form.toPath()), Files.readAllBytes(new File(records[0], "form.dotx").toPath()));
		byte[] jpeg = Files.readAllBytes(new File(records[0], "thumbnail.png").toPath());
		assertArrayEquals(new byte[] {(byte) 0xff, (byte) 0xd8}, Arrays.copyOf(jpeg, 2)); // JPEG
		Bitmap thumbnail = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// Counts pixels whose red channel is below 128; more than 100 such pixels shows that page
		// content was drawn rather than a blank page.
		int dark = 0;
		for (int y = 0; y < thumbnail.getHeight(); y++)
			for (int x = 0; x < thumbnail.getWidth(); x++)
				if (Color.red(thumbnail.getPixel(x, y)) < 128) dark++;
		assertTrue("blank thumbnail", dark > 100);
	}
}
