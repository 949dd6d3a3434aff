package com.ixlavik.printer;

import static com.ixlavik.printer.PrintTestFiles.dark;
import static com.ixlavik.printer.PrintTestFiles.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.ixlavik.easyprint.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentViewActivityTest {
	private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

	private static DocumentViewActivity view(Intent intent) {
		return Robolectric.buildActivity(DocumentViewActivity.class, intent).setup().get();
	}

	private static DocumentViewActivity view(File file, String type) {
		return view(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type));
	}

	private static Bitmap page(DocumentViewActivity activity, int page) {
		PhotoView view = (PhotoView) activity.viewPages.get(page);
		return view == null || view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void sharedPdfShowsPagesSavesThumbnailAndOpensPrintDialog() throws Exception {
		File pdf = PrintTestFiles.twoPagePdf(dir);
		DocumentViewActivity activity = view(new Intent(Intent.ACTION_SEND).setType("application/pdf")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf)));
		File thumbnail = new File(activity.getCacheDir(), "thumbnail/" + pdf.getPath().replace('/', '_') + ".png");
		idleUntil(() -> page(activity, 0) != null && page(activity, 1) != null && BitmapFactory.decodeFile(thumbnail.getPath()) != null);

		assertEquals("Page: 1/2", activity.getActionBar().getSubtitle().toString());
		assertTrue(dark(page(activity, 0), 0.25, 0.25) && !dark(page(activity, 0), 0.75, 0.75));
		assertTrue(dark(page(activity, 1), 0.75, 0.75) && !dark(page(activity, 1), 0.25, 0.25));
		Bitmap small = BitmapFactory.decodeFile(thumbnail.getPath());
		assertTrue(small.getHeight() <= 256);
		assertTrue(dark(small, 0.25, 0.25) && !dark(small, 0.75, 0.75));

		shadowOf(activity).clickMenuItem(R.id.print);
		Intent print = shadowOf(activity).getNextStartedActivity();
		assertEquals(PrintToActivity.class.getName(), print.getComponent().getClassName());
		assertEquals(pdf.getPath(), print.getStringExtra("filename"));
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
		idleUntil(() -> text.getActionBar().getSubtitle() != null);
		assertEquals("Page: 1/1", text.getActionBar().getSubtitle().toString());
		assertEquals("html", PrinterApp.documentRender.type);
	}

	@Test
	public void fileThatCannotBeOpenedClosesWithMessage() throws Exception {
		String message = RuntimeEnvironment.getApplication().getString(R.string.printer_document_view_not_support);
		for (File file : new File[] { PrintTestFiles.write(dir, "broken.pdf", "not a pdf"), PrintTestFiles.write(dir, "notes.xyz", "?") }) {
			DocumentViewActivity activity = view(file, "");
			idleUntil(activity::isFinishing);
			assertEquals(message, ShadowToast.getTextOfLatestToast());
		}
	}
}
