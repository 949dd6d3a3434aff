package com.ixlavik.printer;

import static com.ixlavik.printer.PrintTestFiles.dark;
import static com.ixlavik.printer.PrintTestFiles.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.ixlavik.easyprint.R;
import com.ixlavik.printer.cups.cups.CupsPrintTaskRetryActivity;
import com.ixlavik.printer.cups.cups.CupsPrinters;
import com.ixlavik.printer.document.DocumentRender;
import com.ixlavik.stubs.printer.StandInPrinter;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { StandInPrinter.ShadowAdapter.class, StandInPrinter.ShadowDevice.class })
public class PrintServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private String paper() {
		return CupsPrinters.getPrinter("SP58").papers.get(0).getParamString();
	}

	@Test
	public void printerErrorAsksToCancelOrRetry() throws Exception {
		// Bluetooth is on but no printer answers at the address yet.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		PrintTestFiles.storePrinter("SP58", true);
		File png = PrintTestFiles.png(app.getFilesDir());

		for (int retry = 0; retry <= 1; retry++) {
			int toasts = ShadowToast.shownToastCount();
			PrintService.printDocument(app, "SP58", png.getPath(), 1, 0, 0, 0, paper());
			Thread worker = PrintTestFiles.startPrintService(shadowOf(app).getNextStartedService());
			idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
			CupsPrintTaskRetryActivity prompt = Robolectric.buildActivity(CupsPrintTaskRetryActivity.class,
					shadowOf(app).getNextStartedActivity()).setup().get();
			assertEquals(app.getString(R.string.print_job) + ": photo.png", ((TextView) prompt.findViewById(R.id.jobName)).getText().toString());

			if (retry == 0) {
				prompt.findViewById(R.id.cancel).performClick();
				idleUntil(() -> !worker.isAlive());
				assertEquals(toasts + 1, ShadowToast.shownToastCount());
				assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.printer_print_job_failed)));
			} else {
				StandInPrinter printer = StandInPrinter.install(PrintTestFiles.PRINTER_ADDRESS, "SP58", StandInPrinter.PARAMS_58MM);
				prompt.findViewById(R.id.retry).performClick();
				idleUntil(() -> !worker.isAlive());
				assertEquals("no failure once the retry printed", toasts, ShadowToast.shownToastCount());
				Bitmap printed = printer.image();
				assertTrue(dark(printed, 0.25, 0.25) && !dark(printed, 0.75, 0.75));
			}
		}
	}

	@Test
	public void pagesRenderedBeforePrintingArePrintedThenDeleted() throws Exception {
		StandInPrinter printer = StandInPrinter.install(PrintTestFiles.PRINTER_ADDRESS, "SP58", StandInPrinter.PARAMS_58MM);
		PrintTestFiles.storePrinter("SP58", true);
		DocumentRender document = new DocumentRender();
		assertTrue(document.Open(PrintTestFiles.twoPagePdf(app.getFilesDir()).getPath()));

		PrintService.printDocumentRendBeforePrint(app, "SP58", document, 1, 0, 1, 0, paper());
		PrintTestFiles.runPrintService(shadowOf(app).getNextStartedService());

		// Two pages one below the other: page 1's block at the top left, page 2's at the bottom right.
		Bitmap printed = printer.image();
		assertEquals(2, printer.pageEnds().size());
		assertTrue(dark(printed, 0.25, 0.125) && !dark(printed, 0.75, 0.125));
		assertTrue(dark(printed, 0.75, 0.875) && !dark(printed, 0.25, 0.875));
		assertEquals(0, app.getCacheDir().list((dir, name) -> name.startsWith("print_rawbitmap")).length);
	}

	@Test
	public void blankImagePrintsItsPage() throws Exception {
		StandInPrinter printer = StandInPrinter.install(PrintTestFiles.PRINTER_ADDRESS, "SP58", StandInPrinter.PARAMS_58MM);
		PrintTestFiles.storePrinter("SP58", true);
		File png = PrintTestFiles.png(new File(app.getFilesDir(), "blank.png"), false);

		PrintService.printDocument(app, "SP58", png.getPath(), 1, 0, 0, 0, paper());
		PrintTestFiles.runPrintService(shadowOf(app).getNextStartedService());
		assertEquals(1, printer.pageEnds().size());
	}
}
