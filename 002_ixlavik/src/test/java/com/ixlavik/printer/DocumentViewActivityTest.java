/*
 * Opens DocumentViewActivity on generated PDF, Word, PNG, text and broken files, through
 * ACTION_VIEW or ACTION_SEND intents. idleUntil waits until the PhotoViews in viewPages hold
 * bitmaps, and the tests then check the page subtitle, which parts of each rendered page are dark,
 * the cached thumbnail and what the print menu starts. NATIVE graphics mode makes the bitmaps
 * really drawn, which the pixel checks depend on. One test prints a Word letter through
 * PrintToActivity and the print service to the installed printer and splits the result into
 * sheets.
 */
package com.ixlavik.printer;

import static com.ixlavik.printer.PrintTestFiles.dark;
import static com.ixlavik.printer.PrintTestFiles.idleUntil;
import static com.ixlavik.printer.PrintTestFiles.ink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.ixlavik.easyprint.R;
import com.ixlavik.stubs.printer.StandInPrinter;
import com.solteto.writer.Document2;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentViewActivityTest {
	/**
	 * The application's files folder, where every generated test file is written.
	 */
	private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

	private static DocumentViewActivity view(Intent intent) {
		return Robolectric.buildActivity(DocumentViewActivity.class, intent).setup().get();
	}

	private static DocumentViewActivity view(File file, String type) {
		return view(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type));
	}

	/**
	 * Returns null until the page's PhotoView exists and has a drawable, so it can be polled by
	 * idleUntil.
	 */
	private static Bitmap page(DocumentViewActivity activity, int page) {
		PhotoView view = (PhotoView) activity.viewPages.get(page);
		return view == null || view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void sharedPdfShowsPagesSavesThumbnailAndOpensPrintDialog() throws Exception {
		File pdf = PrintTestFiles.twoPagePdf(dir);
		// The PDF arrives as an ACTION_SEND stream rather than as intent data.
		DocumentViewActivity activity = view(new Intent(Intent.ACTION_SEND).setType("application/pdf")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf)));
		// The thumbnail file name is the document path with each slash turned into an underscore,
		// plus .png; for example, /a/b.pdf gives _a_b.pdf.png under the cache's thumbnail folder.
		File thumbnail = new File(activity.getCacheDir(), "thumbnail/" + pdf.getPath().replace('/', '_') + ".png");
		idleUntil(() -> page(activity, 0) != null && page(activity, 1) != null && BitmapFactory.decodeFile(thumbnail.getPath()) != null);

		assertEquals("Page: 1/2", activity.getActionBar().getSubtitle().toString());
		// Page one is dark near its upper left and light near its lower right, and page two is the
		// reverse, which tells the two pages apart.
		assertTrue(dark(page(activity, 0), 0.25, 0.25) && !dark(page(activity, 0), 0.75, 0.75));
		assertTrue(dark(page(activity, 1), 0.75, 0.75) && !dark(page(activity, 1), 0.25, 0.25));
		Bitmap small = BitmapFactory.decodeFile(thumbnail.getPath());
		// The thumbnail is at most 256 pixels high but keeps page one's layout.
		assertTrue(small.getHeight() <= 256);
		assertTrue(dark(small, 0.25, 0.25) && !dark(small, 0.75, 0.75));

		// The print menu hands the document to PrintToActivity, with its path in the filename
		// extra.
		shadowOf(activity).clickMenuItem(R.id.print);
		Intent print = shadowOf(activity).getNextStartedActivity();
		assertEquals(PrintToActivity.class.getName(), print.getComponent().getClassName());
		assertEquals(pdf.getPath(), print.getStringExtra("filename"));
	}

	/** Opens the two-page letter in the viewer and checks each page shows its own line at its top. */
	private DocumentViewActivity showsLetter(File file) throws Exception {
		DocumentViewActivity activity = view(file, "");
		idleUntil(() -> page(activity, 0) != null && page(activity, 1) != null);
		assertEquals("Page: 1/2", activity.getActionBar().getSubtitle().toString());
		Bitmap one = page(activity, 0), two = page(activity, 1);
		// The two numbers passed to ink are vertical fractions of the page: the text band must
		// hold more than 100 dark pixels and the rest must hold none.
		for (Bitmap page : new Bitmap[] { one, two })
			assertTrue(ink(page, 0.08, 0.16) > 100 && ink(page, 0.2, 1) == 0);
		assertFalse("PAGE ONE and PAGE TWO", one.sameAs(two));
		return activity;
	}

	@Test
	public void wordDocxAndDocShowTheirTwoPages() throws Exception {
		File docx = WordTestFiles.letter(dir);
		DocumentViewActivity activity = showsLetter(docx);
		File thumbnail = new File(activity.getCacheDir(), "thumbnail/" + docx.getPath().replace('/', '_') + ".png");
		idleUntil(() -> BitmapFactory.decodeFile(thumbnail.getPath()) != null);
		assertTrue(ink(BitmapFactory.decodeFile(thumbnail.getPath()), 0.08, 0.16) > 0);

		File doc = new File(dir, "letter.doc"); // the library's Word 97 writer (save format 10)
		// The .doc file comes from the docx through the library, so both formats must render the
		// same two pages.
		new Document2(docx.getPath()).save(doc.getPath(), 10);
		showsLetter(doc);
	}

	@Test
	@Config(shadows = { StandInPrinter.ShadowAdapter.class, StandInPrinter.ShadowDevice.class })
	public void wordDocumentPrintsFromTheViewerOnTwoSheets() throws Exception {
		// Installs a printer with 58 mm parameters at the test address and stores SP58 as a
		// printer the app knows.
		StandInPrinter printer = StandInPrinter.install(PrintTestFiles.PRINTER_ADDRESS, "SP58", StandInPrinter.PARAMS_58MM);
		PrintTestFiles.storePrinter("SP58", true);
		DocumentViewActivity viewer = view(WordTestFiles.letter(dir), "");
		idleUntil(() -> page(viewer, 1) != null);

		shadowOf(viewer).clickMenuItem(R.id.print);
		// The viewer's print intent starts PrintToActivity; confirming starts the print service,
		// which runPrintService then runs.
		PrintToActivity print = Robolectric.buildActivity(PrintToActivity.class, shadowOf(viewer).getNextStartedActivity()).setup().get();
		print.findViewById(R.id.confirm_button).performClick();
		PrintTestFiles.runPrintService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		// Each 80 mm sheet has its page's line in its top quarter and nothing below.
		Bitmap printed = printer.image();
		// Two page ends mean two sheets, and the image is split into equal halves by height; for
		// example, 1200 rows give two sheets of 600.
		assertEquals(2, printer.pageEnds().size());
		int w = printed.getWidth(), h = printed.getHeight() / 2;
		Bitmap one = Bitmap.createBitmap(printed, 0, 0, w, h), two = Bitmap.createBitmap(printed, 0, h, w, h);
		for (Bitmap sheet : new Bitmap[] { one, two })
			assertTrue(ink(sheet, 0, 0.25) > 100 && ink(sheet, 0.25, 1) == 0);
		assertFalse("PAGE ONE and PAGE TWO", one.sameAs(two));
	}

	@Test
	public void onePageFileAfterAPdfLeftOnPageTwoOpensAtItsFirstPage() throws Exception {
		DocumentViewActivity pdf = view(PrintTestFiles.twoPagePdf(dir), "application/pdf");
		((ViewPager) pdf.findViewById(R.id.viewPager)).setCurrentItem(1);
		assertEquals("Page: 2/2", pdf.getActionBar().getSubtitle().toString());
		pdf.finish();

		DocumentViewActivity image = view(PrintTestFiles.png(dir), "");
		idleUntil(() -> page(image, 0) != null);
		assertEquals("Page: 1/1", image.getActionBar().getSubtitle().toString());
	}

	@Test
	public void imageAndTextFileShowOnePage() throws Exception {
		DocumentViewActivity image = view(PrintTestFiles.png(dir), "");
		idleUntil(() -> page(image, 0) != null);
		assertEquals("Page: 1/1", image.getActionBar().getSubtitle().toString());
		assertTrue(dark(page(image, 0), 0.25, 0.25) && !dark(page(image, 0), 0.75, 0.75));

		// Robolectric's WebView draws nothing, so the text page is opened but not drawn here.
		DocumentViewActivity text = view(PrintTestFiles.write(dir, "note.txt", "hello"), "text/plain");
		// The text is shown in a WebView, so the wait is for the subtitle rather than for a
		// bitmap.
		idleUntil(() -> text.getActionBar().getSubtitle() != null);
		assertEquals("Page: 1/1", text.getActionBar().getSubtitle().toString());
		// documentRender is static and shared, so this checks the render of the most recently
		// opened document.
		assertEquals("html", PrinterApp.documentRender.type);
	}

	@Test
	public void sharedPngFileShowsItsPage() throws Exception {
		DocumentViewActivity image = view(new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(PrintTestFiles.png(dir))));
		idleUntil(() -> page(image, 0) != null);
		assertEquals("Page: 1/1", image.getActionBar().getSubtitle().toString());
		assertTrue(dark(page(image, 0), 0.25, 0.25) && !dark(page(image, 0), 0.75, 0.75));
	}

	@Test
	public void fileThatCannotBeOpenedClosesWithMessage() throws Exception {
		String message = RuntimeEnvironment.getApplication().getString(R.string.printer_document_view_not_support);
		// A PDF with bad contents and a file with an unknown extension both close the viewer with
		// the same unsupported-file toast.
		for (File file : new File[] { PrintTestFiles.write(dir, "broken.pdf", "not a pdf"), PrintTestFiles.write(dir, "notes.xyz", "?") }) {
			DocumentViewActivity activity = view(file, "");
			idleUntil(activity::isFinishing);
			assertEquals(message, ShadowToast.getTextOfLatestToast());
		}
	}
}
