/*
 * Android print service that lists the saved printers through JfPrinterDiscoverySession and prints
 * queued jobs. Each queued job's PDF is copied to a cache file and opened with DocumentRender. It
 * is described as a CupsPrintJob built from the page size and orientation the system chose, and is
 * then handed to an asynchronous CupsPrintTask. When the task ends it calls onPrintTaskDone, which
 * completes the system job or fails it and shows a toast on error.
 */
package com.ixlavik.printer.cups.cups;

import android.os.ParcelFileDescriptor;
import android.printservice.PrintJob;
import android.printservice.PrintService;
import android.printservice.PrinterDiscoverySession;
import android.widget.Toast;

import com.ixlavik.easyprint.R;
import com.ixlavik.printer.PrinterApp;
import com.ixlavik.printer.document.DocumentRender;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class JfPrintService extends PrintService implements CupsPrintTaskListener {

	@Override
	public void onCreate() {
		
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConnected() {
		super.onConnected();
	}

	@Override
	public void onDisconnected() {
		super.onDisconnected();
	}

	@Override
	protected PrinterDiscoverySession onCreatePrinterDiscoverySession() {

		return new JfPrinterDiscoverySession(this);
	}

	@Override
	protected void onPrintJobQueued(PrintJob job){
		
		String jobName = job.getDocument().getInfo().getName();
		int copies = job.getInfo().getCopies();
		android.print.PageRange[] pages = job.getInfo().getPages();
		int hdpi = job.getInfo().getAttributes().getResolution().getHorizontalDpi();
		int vdpi = job.getInfo().getAttributes().getResolution().getVerticalDpi();

		boolean landscape = true;
		// Orientation comes from the chosen media size; a landscape size makes the task print with
		// orientation 1.
		landscape = !job.getInfo().getAttributes().getMediaSize().isPortrait();
		int printWidth = job.getInfo().getAttributes().getMediaSize().getWidthMils();
		int printHeight = job.getInfo().getAttributes().getMediaSize().getHeightMils();
		
		// The printer id's local id is the nickname used as the INI section name.
		CupsPrinterInfo printerInfo = CupsPrinters.getPrinter(job.getInfo().getPrinterId().getLocalId());
    	
		if (printerInfo == null) {
			job.fail("Printer " + job.getInfo().getPrinterId().getLocalId() + "not found");
			return;
		}
		
		try {
			// Every job writes to the same cache file, so the previous job's file is deleted and
			// replaced.
			String filename = PrinterApp.getContext().getCacheDir() +  "/print_data_tmp.pdf";
			File pdfFile = new File(filename);
			pdfFile.delete();
			// The whole document is read into memory before it is written out.
			FileInputStream ins = new ParcelFileDescriptor.AutoCloseInputStream(job.getDocument().getData());
			FileOutputStream output = new FileOutputStream(filename);
			output.write(IOUtils.toByteArray(ins));
			output.close();
			
			DocumentRender documentRender = new DocumentRender();
			if (documentRender.Open(filename)) {

				CupsPrintJob cupsPrintJob = new CupsPrintJob(jobName, documentRender, printerInfo, job);
				
				cupsPrintJob.copies = copies;
				cupsPrintJob.orientation = landscape ? 1 : 0 ;
				// All pages of the rendered document are printed, from index 0 to pageCount - 1.
				cupsPrintJob.printFrom = 0;
				cupsPrintJob.printTo = documentRender.getPageCount() - 1;
				cupsPrintJob.paper = new CupsPaperInfo();
				cupsPrintJob.paper.type = 0;
				
				// mils to millimetres, rounded
				int wmm = (printWidth * 254 + 5000)/10000;
				// Example: 8268 mils gives (8268*254+5000)/10000 = 210 mm.
				int hmm = (printHeight * 254 + 5000)/10000;
				
				// In landscape the millimetre sizes are swapped, so pageWidthMM holds the longer
				// side.
				if (landscape) {
					cupsPrintJob.paper.pageWidthMM = hmm;
					cupsPrintJob.paper.pageHeightMM = wmm;
				} else {
					cupsPrintJob.paper.pageWidthMM = wmm;
					cupsPrintJob.paper.pageHeightMM = hmm;
				}
				
				// The job is marked started before the task runs. onPrintTaskDone later completes
				// or fails it.
				job.start();
				
				CupsPrintTask task = new CupsPrintTask(this, cupsPrintJob, this);
				task.execute();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onRequestCancelPrintJob(PrintJob job) {

		// Cancels the system job directly; the running CupsPrintTask is not told here.
		job.cancel();
	}

	@Override
	public void onPrintTaskDone(CupsPrintTask task, String errMsg) {
		// A failure shows a toast and the job is marked failed below.
		if (null != errMsg) {
			// The toast shows the failure text, the job name and the error on separate lines.
			Toast.makeText(this, getResources().getString(R.string.printer_print_job_failed) + "\n" + task.cupsJob.jobName + "\n" + errMsg, Toast.LENGTH_LONG).show();
		}
		
		// With no system job attached, only the toast reports the result.
		if (null != task.cupsJob.job ) {
			if (null != errMsg) {
				task.cupsJob.job.fail(errMsg);
			} else {
				task.cupsJob.job.complete();
			}
		}
		
	}
}
