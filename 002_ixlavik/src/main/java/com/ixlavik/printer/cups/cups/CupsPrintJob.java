/*
 * Bundles what one print run needs: copies, page range, orientation, printer and paper. Pages come
 * either from a DocumentRender or from prepared PNG files named "<rawBitmapFilename>-<page>.png",
 * placed at fixed offsets. CupsPrintTask reads these fields, and a non-null rawBitmapFilename
 * makes it load files instead of rendering. The constructors set only copies to 1, so printFrom,
 * printTo and orientation stay 0 and paper stays null until the caller assigns them.
 */
package com.ixlavik.printer.cups.cups;

import android.printservice.PrintJob;

import com.ixlavik.printer.document.DocumentRender;

public class CupsPrintJob {
	public int copies; // Printer settings
	public int printFrom;
	public int printTo;
	public int orientation;

	public PrintJob job;
	public String jobName;
	public DocumentRender document;
	public CupsPrinterInfo printer;
	public CupsPaperInfo paper; // selected paper info

	public String rawBitmapFilename; // file with PNG data, prepared for printer
	public int rawBitmapLeftOffset; // and its offsets in Cups paper
	public int rawBitmapTopOffset;

	public CupsPrintJob(String jobName, DocumentRender document, CupsPrinterInfo printer) {
		copies = 1;
		job = null;
		rawBitmapFilename = null;

	    this.jobName = jobName;
	    this.document = document;
		this.printer = printer;
	}
	
	public CupsPrintJob(String jobName, DocumentRender document, CupsPrinterInfo printer, PrintJob job) {
		copies = 1;
		this.job = null;
		rawBitmapFilename = null;

	    this.jobName = jobName;
	    this.document = document;
		this.printer = printer;
		
		this.job = job;
	}

	public CupsPrintJob(String jobName, String rawBitmapFilename, int rawBitmapLeftOffset, int rawBitmapTopOffset, CupsPrinterInfo printer) {
		copies = 1;
		job = null;
		document = null;

	    this.jobName = jobName;
	    this.rawBitmapFilename = rawBitmapFilename;
	    this.rawBitmapLeftOffset = rawBitmapLeftOffset;
	    this.rawBitmapTopOffset = rawBitmapTopOffset;
		this.printer = printer;
	}
}
