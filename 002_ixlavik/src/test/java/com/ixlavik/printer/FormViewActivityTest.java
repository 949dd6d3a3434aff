/*
 * Tests FormViewActivity on the order form that WordTestFiles writes. The form is opened through
 * MainActivity's forms tab and DocumentViewActivity, or straight from a file. The tests check the
 * field inputs, how typed values redraw the page, the thumbnail, the QR code, printing, saving to
 * my forms and sharing. page reads the bitmap shown in the editor's grid, while page96 renders the
 * shared PrinterApp.documentRender directly. Text lines and their extent are found with the pixel
 * helpers ink, box, line and rows.
 */
package com.ixlavik.printer;

import static com.ixlavik.printer.PrintTestFiles.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixlavik.easyprint.FragmentFormsLocal;
import com.ixlavik.easyprint.MainActivity;
import com.ixlavik.easyprint.MainApp;
import com.ixlavik.easyprint.R;
import com.ixlavik.printer.cups.cups.PrinterConfigIni;
import com.ixlavik.printer.document.DocumentRender;
import com.ixlavik.stubs.printer.StandInPrinter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

/** The form editor on the order form that WordTestFiles writes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { StandInPrinter.ShadowAdapter.class, StandInPrinter.ShadowDevice.class })
public class FormViewActivityTest {
	private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

	// Returns null while the grid has no items, so it can be polled by idleUntil.
	private static Bitmap page(FormViewActivity editor) {
		GridView grid = (GridView) editor.findViewById(R.id.gridView);
		return grid.getAdapter().getCount() == 0 ? null : (Bitmap) grid.getAdapter().getItem(0);
	}

	/** Opens the form as DocumentViewActivity hands it on, and waits for its page and thumbnail. */
	private static FormViewActivity edit(Intent intent) throws InterruptedException {
		FormViewActivity editor = Robolectric.buildActivity(FormViewActivity.class, intent).setup().get();
		// Also waits for the thumbnail, because tests read it later without waiting again.
		idleUntil(() -> page(editor) != null && thumbnail(editor).exists());
		return editor;
	}

	private static File thumbnail(FormViewActivity editor) {
		return new File(editor.getCacheDir(), "thumbnail/" + editor.filename.replace('/', '_') + ".png");
	}

	// Builds a fresh RoboMenu through onCreateOptionsMenu, to check which items the editor offers.
	private static Menu menu(FormViewActivity editor) {
		Menu menu = new RoboMenu(editor);
		editor.onCreateOptionsMenu(menu);
		return menu;
	}

	// Collects EditTexts parent first and in child order, so indices follow the form's layout.
	private static void fields(View view, List<EditText> found) {
		if (view instanceof EditText)
			found.add((EditText) view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			fields(((ViewGroup) view).getChildAt(i), found);
	}

	/** Types the value and waits until the grid shows the page drawn again. */
	private static void type(FormViewActivity editor, EditText field, String value) throws InterruptedException {
		Bitmap shown = page(editor);
		field.setText(value);
		// Compares references, so it waits for a new Bitmap object to be shown, not for different
		// pixels.
		idleUntil(() -> page(editor) != shown);
	}

	/** The open form's page at 96 dpi. */
	private static Bitmap page96() {
		DocumentRender render = PrinterApp.documentRender;
		return render.renderToScreen(0, render.render.pageWidthMils, render.render.pageHeightMils);
	}

	// Samples the centre of pixel (x, y); for example, x = 0 on a 400-pixel width gives the
	// fraction 0.00125.
	private static boolean ink(Bitmap page, int x, int y) {
		return PrintTestFiles.dark(page, (x + .5) / page.getWidth(), (y + .5) / page.getHeight());
	}

	/** {first row, last row, last column} of the dark pixels right of column x in rows y0..y1 ({-1, -1, -1}: none). */
	private static int[] box(Bitmap page, int x, int y0, int y1) {
		// -1 marks "none found"; box[0] is set only at the first row that has ink.
		int[] box = { -1, -1, -1 };
		// The scan starts at x + 1, so x = -1 covers whole rows.
		for (int y = y0; y <= y1; y++)
			for (int i = x + 1; i < page.getWidth(); i++)
				if (ink(page, i, y)) {
					box[0] = box[0] < 0 ? y : box[0];
					box[1] = y;
					box[2] = Math.max(box[2], i);
				}
		return box;
	}

	/** {first row, last row} of text line n in the top quarter of the page (lines lie between blank rows). */
	private static int[] line(Bitmap page, int n) {
		int top = -1, bottom = -1;
		for (int i = 0; i <= n; i++) {
			top = box(page, -1, bottom + 1, page.getHeight() / 4)[0];
			for (bottom = top; box(page, -1, bottom + 1, bottom + 1)[0] >= 0; bottom++);
		}
		return new int[] { top, bottom };
	}

	/** The rows of the dark pixels of line n right of column x. */
	private static int[] rows(Bitmap page, int n, int x) {
		int[] line = line(page, n);
		return box(page, x, line[0], line[1]);
	}

	private static String qr(Bitmap page) throws Exception {
		int w = page.getWidth(), h = page.getHeight();
		int[] pixels = new int[w * h];
		page.getPixels(pixels, 0, w, 0, 0, w, h);
		// Decoding throws when no QR code is found, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
	}

	@Test
	public void formsTabOpensTheEditorWhoseFieldsFillThePageAndItsCode() throws Exception {
		Context app = PrinterApp.getContext();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PrinterConfigIni.setPrintServiceStarted();
		// The forms folder is emptied so the order form is the only form and the first grid item.
		for (File f : new File(MainApp.formDir).listFiles())
			f.delete();
		File form = WordTestFiles.orderForm(new File(MainApp.formDir));
		PrinterApp.documentRender.Open(form.getPath());
		// Renders the form as saved before the editor opens it.
		Bitmap saved = page96(); // the saved results, as the file holds them

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof FragmentFormsLocal)
				((GridView) f.getView().findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		DocumentViewActivity viewer = Robolectric.buildActivity(DocumentViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		FormViewActivity editor = edit(shadowOf(viewer).getNextStartedActivity());
		assertNull(menu(editor).findItem(R.id.save_local)); // already in my forms

		List<EditText> fields = new ArrayList<EditText>();
		fields(editor.findViewById(R.id.layoutForm), fields);
		List<Integer> types = new ArrayList<Integer>();
		for (EditText field : fields)
			types.add(field.getInputType() & InputType.TYPE_MASK_CLASS);
		assertEquals(Arrays.asList(InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_TEXT), types);

		Bitmap opened = page96(); // the editor starts with empty fields: the labels alone
		// The shown bitmap is copied so it can still be compared after the grid moves on to a new
		// one.
		Bitmap shown = page(editor).copy(Bitmap.Config.ARGB_8888, false);
		type(editor, fields.get(0), "Jane Doe");
		type(editor, fields.get(3), "B-200");
		assertFalse(shown.sameAs(page(editor)));
		Bitmap typed = page96();
		// The QR code on the page encodes the fourth field's value.
		assertEquals("B-200", qr(typed));

		int qtyLabel = rows(opened, 1, -1)[2];
		type(editor, fields.get(1), "7");
		assertTrue(rows(page96(), 1, qtyLabel + 1)[0] >= 0);
		type(editor, fields.get(1), "");
		// Clearing the field removes that ink again.
		assertEquals(-1, rows(page96(), 1, qtyLabel + 1)[0]);

		Bitmap thumbnail = BitmapFactory.decodeFile(thumbnail(editor).getPath());
		assertTrue(thumbnail.getHeight() <= 256 && PrintTestFiles.dark(thumbnail, 0.2, 0.3) && !PrintTestFiles.dark(thumbnail, 0.75, 0.75)); // the picture's place

		// The typed value keeps the saved result's 20 pt: as high above the line's baseline.
		int[] label = rows(opened, 0, -1), before = rows(saved, 0, label[2] + 1), after = rows(typed, 0, label[2] + 1);
		assertTrue("saved result rows " + before[0] + ".." + before[1] + ", typed value rows " + after[0] + ".." + after[1]
				+ ", baseline " + label[1], Math.abs(after[0] - before[0]) <= 2);
	}

	private static Bitmap print(FormViewActivity editor, StandInPrinter printer) throws InterruptedException {
		// Clears the printer so the returned image holds only this print.
		printer.clear();
		shadowOf(editor).clickMenuItem(R.id.print);
		Intent print = shadowOf(editor).getNextStartedActivity();
		assertEquals(PrintToActivity.class.getName(), print.getComponent().getClassName());
		Robolectric.buildActivity(PrintToActivity.class, print).setup().get().findViewById(R.id.confirm_button).performClick();
		PrintTestFiles.runPrintService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		return printer.image();
	}

	/** How many pixels of the box (fractions of the sheet) are dark on one sheet and light on the other. */
	private static int differ(Bitmap a, Bitmap b, double x0, double y0, double x1, double y1) {
		int n = 0;
		// Fractions become pixel ranges of a; for example, 0.1 on a 1000-pixel height starts at
		// row 100. Both bitmaps are read with a's size.
		for (int y = (int) (y0 * a.getHeight()); y < y1 * a.getHeight(); y++)
			for (int x = (int) (x0 * a.getWidth()); x < x1 * a.getWidth(); x++)
				n += ink(a, x, y) != ink(b, x, y) ? 1 : 0;
		return n;
	}

	@Test
	public void filledFormPrintsItsValueAndCode() throws Exception {
		StandInPrinter printer = StandInPrinter.install(PrintTestFiles.PRINTER_ADDRESS, "SP58", StandInPrinter.PARAMS_58MM);
		PrintTestFiles.storePrinter("SP58", true);
		FormViewActivity editor = edit(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(WordTestFiles.orderForm(dir)), ""));
		// A blank print first, then a print after the customer and code fields are filled, so the
		// two sheets can be compared.
		Bitmap blank = print(editor, printer);
		List<EditText> fields = new ArrayList<EditText>();
		fields(editor.findViewById(R.id.layoutForm), fields);
		type(editor, fields.get(0), "Jane Doe");
		type(editor, fields.get(3), "B-200");
		Bitmap filled = print(editor, printer);

		// The sheets differ right of "Customer: " and at the code (its value and picture), nowhere else.
		int value = differ(blank, filled, .27, .1, .6, .16), code = differ(blank, filled, .09, .2, .6, .42);
		assertTrue(value > 0 && code > 0);
		// The two boxes do not overlap, so equal counts mean that no pixel outside them changed.
		assertEquals(value + code, differ(blank, filled, 0, 0, 1, 1));
	}

	@Test
	public void formFromAnotherFolderSavesToMyFormsAndShares() throws Exception {
		// mine is deleted first so that the later comparison sees only the file written by
		// save_local.
		File form = WordTestFiles.orderForm(dir), mine = new File(MainApp.formDir, "order.dotx");
		mine.delete();
		FormViewActivity editor = edit(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(form), ""));
		// A form opened from outside my forms offers save_local, which copies the file byte for
		// byte.
		assertNotNull(menu(editor).findItem(R.id.save_local));
		shadowOf(editor).clickMenuItem(R.id.save_local);
		assertArrayEquals(Files.readAllBytes(form.toPath()), Files.readAllBytes(mine.toPath()));

		shadowOf(editor).clickMenuItem(R.id.share);
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an ACTION_SEND intent whose stream is the opened form's own file.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(form), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
