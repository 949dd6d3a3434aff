package com.ixlavik.printer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixlavik.printer.cups.cups.CupsPaperInfo;
import com.ixlavik.printer.cups.cups.CupsPrinterInfo;
import com.ixlavik.printer.cups.cups.CupsPrinters;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.robolectric.Robolectric;

/** Files and printers for the print tests, and the checks on their pixels. */
public class PrintTestFiles {
	/** Paper of the test printer, and the page size of the test documents. */
	public static final int PAPER_W_MM = 58, PAPER_H_MM = 80;
	public static final String PRINTER_ADDRESS = "00:11:22:33:44:55";

	/**
	 * Stores a printer with the settings of StandInPrinter.PARAMS_58MM at PRINTER_ADDRESS and one
	 * 58 x 80 mm paper.
	 */
	public static void storePrinter(String nickname, boolean isDefault) {
		CupsPrinterInfo printer = new CupsPrinterInfo(nickname, "bluetooth", PRINTER_ADDRESS, "");
		printer.isDefault = isDefault;
		printer.modelname = "SP58";
		printer.cmdSet = "IXLAVIK_RAW";
		printer.dpiX = printer.dpiY = 203;
		printer.paperWidthMM = PAPER_W_MM;
		printer.marginLeftDots = printer.marginRightDots = 8;
		printer.verticalOffset = 1;
		CupsPaperInfo paper = new CupsPaperInfo();
		paper.name = "Receipt";
		paper.pageWidthMM = PAPER_W_MM;
		paper.pageHeightMM = PAPER_H_MM;
		printer.papers.add(paper);
		CupsPrinters.addPrinter(printer, "");
	}

	/** Starts a job on a thread of its own, as the IntentService's worker thread runs it. */
	public static Thread startPrintService(Intent job) {
		PrintService service = Robolectric.buildIntentService(PrintService.class, job).create().get();
		Thread worker = new Thread(() -> service.onHandleIntent(job));
		worker.start();
		return worker;
	}

	/** Runs a job to its end while the main looper runs. */
	public static void runPrintService(Intent job) throws InterruptedException {
		Thread worker = startPrintService(job);
		idleUntil(() -> !worker.isAlive());
	}

	/**
	 * Two pages of the paper's size: page 1 has a black block in its top left quarter, page 2 in
	 * its bottom right quarter.
	 */
	public static File twoPagePdf(File dir) throws Exception {
		File file = new File(dir, "two pages.pdf");
		float w = PAPER_W_MM * 72 / 25.4f, h = PAPER_H_MM * 72 / 25.4f;
		try (PDDocument document = new PDDocument()) {
			for (int page = 0; page < 2; page++) {
				PDPage pdPage = new PDPage(new PDRectangle(w, h));
				document.addPage(pdPage);
				try (PDPageContentStream content = new PDPageContentStream(document, pdPage)) {
					// PDF y runs upwards: page 1's block is at the top, page 2's at the bottom.
					content.addRect(page == 0 ? w / 10 : w * 6 / 10, page == 0 ? h * 6 / 10 : h / 10, w * 3 / 10, h * 3 / 10);
					content.fill();
				}
			}
			document.save(file);
		}
		return file;
	}

	/** A 200 x 276 PNG (the paper's shape) with a black block in its top left quarter. */
	public static File png(File dir) throws Exception {
		return png(new File(dir, "photo.png"), true);
	}

	/** A white 200 x 276 PNG, with that black block when asked. */
	public static File png(File file, boolean block) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(200, 276, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		if (block)
			canvas.drawRect(20, 28, 80, 110, new Paint());
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	public static File write(File dir, String name, String text) throws Exception {
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
		return file;
	}

	/** Whether the pixel at the fractions (fx, fy) of the bitmap's width and height is dark. */
	public static boolean dark(Bitmap bitmap, double fx, double fy) {
		int c = bitmap.getPixel((int) (fx * bitmap.getWidth()), (int) (fy * bitmap.getHeight()));
		return Color.alpha(c) > 128 && Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11 < 12800;
	}

	/** Dark pixels between the fractions top and bottom of the bitmap's height, every 2nd pixel each way. */
	public static int ink(Bitmap bitmap, double top, double bottom) {
		int count = 0;
		for (int y = (int) (top * bitmap.getHeight()); y < bottom * bitmap.getHeight(); y += 2)
			for (int x = 0; x < bitmap.getWidth(); x += 2)
				if (dark(bitmap, (double) x / bitmap.getWidth(), (double) y / bitmap.getHeight()))
					count++;
		return count;
	}

	/** Runs the main looper (and lets worker threads run) until the condition holds, 20 s at most. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
