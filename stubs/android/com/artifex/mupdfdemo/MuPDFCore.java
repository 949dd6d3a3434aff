/*
 * Stand-in for com.artifex.mupdfdemo.MuPDFCore, the Java side of the native MuPDF library, which no
 * registry serves. It has only the members CupsPdfRender calls and hands the work to Apache PDFBox
 * 2.0 (served): PDFBox parses the PDF and draws the page with java.awt, and the pixels are copied
 * into the given Android Bitmap. java.awt is not available on a phone: this path runs on a JVM
 * (the Robolectric tests) only; a device build needs the real MuPDF library in its place.
 */
package com.artifex.mupdfdemo;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.rendering.RenderDestination;

public class MuPDFCore {
	private PDDocument document;
	private PDFRenderer renderer;

	/** A file that PDFBox cannot read gives a document of no pages. */
	public MuPDFCore(String path) {
		try {
			document = PDDocument.load(new File(path));
			renderer = new PDFRenderer(document);
		} catch (IOException e) {
			document = null;
		}
	}

	/** Releases the document and its file. */
	public synchronized void onDestroy() {
		try {
			if (document != null)
				document.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		document = null;
	}

	public int countPages() {
		return document == null ? 0 : document.getNumberOfPages();
	}

	/** Page size in points (1/72 inch), sides swapped when the page is turned by 90 or 270 degrees. */
	public PointF getPageSize(int page) {
		PDPage pdPage = document.getPage(page);
		PDRectangle box = pdPage.getCropBox();
		if (pdPage.getRotation() % 180 != 0)
			return new PointF(box.getHeight(), box.getWidth());
		return new PointF(box.getWidth(), box.getHeight());
	}

	/**
	 * Draws the page scaled to pageW x pageH pixels; the region (patchX, patchY, patchW, patchH) of
	 * it goes to the bitmap's top left corner. No cookie (progress/abort handle) is used.
	 */
	public void drawPage(Bitmap bm, int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH, Object cookie) {
		draw(bm, page, pageW, pageH, patchX, patchY, patchW, patchH, RenderDestination.VIEW);
	}

	/**
	 * As drawPage, drawn for a printer. bitsPerPixel is the caller's pixel depth (32: ARGB_8888),
	 * which the Bitmap carries itself.
	 */
	public void drawPagePrinter(Bitmap bm, int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH, Object cookie, int bitsPerPixel) {
		draw(bm, page, pageW, pageH, patchX, patchY, patchW, patchH, RenderDestination.PRINT);
	}

	private synchronized void draw(Bitmap bm, int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH, RenderDestination destination) {
		PointF size = getPageSize(page);
		int w = Math.min(patchW, bm.getWidth());
		int h = Math.min(patchH, bm.getHeight());
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		// PDFBox clears the page with the background colour before drawing it.
		g.setBackground(Color.WHITE);
		g.clearRect(0, 0, w, h);
		g.translate(-patchX, -patchY);
		try {
			renderer.renderPageToGraphics(page, g, pageW / size.x, pageH / size.y, destination);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			g.dispose();
		}
		bm.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
	}
}
