/*
 * Sends print jobs to a CUPS printer through an IntentService and keeps one notification that
 * shows how many jobs are queued. Both static entry points first look up the printer; if it is
 * unknown, a dialog offers to open PrinterManagerActivity. printDocument passes a file name for
 * the service to open. printDocumentRendBeforePrint renders every page to PNG files in the cache
 * directory on the caller's thread and passes their shared prefix. onHandleIntent runs on the
 * service's worker thread: it builds a CupsPrintJob, starts a CupsPrintTask with this service as
 * listener and polls until onPrintTaskDone sets printTaskFinished.
 */
package com.ixlavik.printer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.widget.Toast;

import com.ixlavik.easyprint.R;
import com.ixlavik.printer.cups.cups.CupsPaperInfo;
import com.ixlavik.printer.cups.cups.CupsPrintJob;
import com.ixlavik.printer.cups.cups.CupsPrintTask;
import com.ixlavik.printer.cups.cups.CupsPrintTaskListener;
import com.ixlavik.printer.cups.cups.CupsPrinterInfo;
import com.ixlavik.printer.cups.cups.CupsPrinters;
import com.ixlavik.printer.document.DocumentRender;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PrintService extends IntentService implements CupsPrintTaskListener
{

	/**
	 * Raised by the static entry points when a job is queued and lowered after each intent is
	 * handled; it is shown in the notification title.
	 */
	private static int printJobCount = 0;
	private static int NOTIFICATION_ID = 1;
	/**
	 * Text line of the current job, set at the start of each intent and cleared in onDestroy.
	 */
	private static String printJobInfo = "";

	/**
	 * Written by onPrintTaskDone and by the execute failure path; read by the polling loop in
	 * onHandleIntent.
	 */
	private boolean printTaskFinished;

	public PrintService()
	{
		super("PrintService");
	}

	/**
	 * The context is used to show an AlertDialog, so it must be an Activity. The "document" type
	 * tells onHandleIntent to open the file itself.
	 */
	public static void printDocument(Context context, String printer, String filename, int copies, int printFrom, int printTo, int orientation, String paperParam)
	{
		CupsPrinterInfo cupsInfo = CupsPrinters.getPrinter(printer);
		if (cupsInfo == null)
		{
			new AlertDialog.Builder(context).setTitle(context.getString(R.string.printer_print)).setMessage(context.getString(R.string.printer_no_default_printrer_goto_manager)).setIcon(android.R.drawable.stat_notify_error).setCancelable(true)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							context.startActivity(new Intent(context, PrinterManagerActivity.class));
						}
					}).setNegativeButton(android.R.string.no, null).show();
		} else
		{
			Intent intent = new Intent(context, PrintService.class);

			intent.setType("document");
			intent.putExtra("filename", filename);
			intent.putExtra("printer", printer);
			intent.putExtra("copies", copies);
			intent.putExtra("printFrom", printFrom);
			intent.putExtra("printTo", printTo);
			intent.putExtra("orientation", orientation);
			intent.putExtra("paperParam", paperParam);
			context.startService(intent);

			// The count rises before the service runs the intent, so the notification shows queued
			// jobs as well as the running one.
			printJobCount++;
			setNotifyMessage(context);
		}
	}

	/**
	 * All pages in the range are rendered here, so this call blocks the caller for each page. For
	 * example, printFrom 0 and printTo 2 write prefix-0.png, prefix-1.png and prefix-2.png.
	 */
	public static void printDocumentRendBeforePrint(Context context, String printer, DocumentRender document, int copies, int printFrom, int printTo, int orientation, String paperParam)
	{
		CupsPrinterInfo cupsInfo = CupsPrinters.getPrinter(printer);

		if (cupsInfo == null)
		{
			new AlertDialog.Builder(context).setTitle(context.getString(R.string.printer_print)).setMessage(context.getString(R.string.printer_no_default_printrer_goto_manager)).setIcon(android.R.drawable.stat_notify_error).setCancelable(true)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							context.startActivity(new Intent(context, PrinterManagerActivity.class));
						}
					}).setNegativeButton(android.R.string.no, null).show();
		} else
		{
			Intent intent = new Intent(context, PrintService.class);

			intent.setType("rawbitmap");
			intent.putExtra("filename", document.getFilename());
			intent.putExtra("printer", printer);
			intent.putExtra("copies", copies);
			intent.putExtra("printFrom", printFrom);
			intent.putExtra("printTo", printTo);
			intent.putExtra("orientation", orientation);
			intent.putExtra("paperParam", paperParam);

			// The millisecond timestamp gives each call its own file prefix in the cache
			// directory.
			final String rawBitmapFilename = PrinterApp.getContext().getCacheDir() + "/print_rawbitmap" + System.currentTimeMillis();
			for (int i = printFrom; i <= printTo; i++)
			{
				Point offset = new Point();
				Bitmap bmp = CupsPrintTask.prepareData(document, i, cupsInfo, new CupsPaperInfo(paperParam), orientation, offset);

				// ignore other page's offset
				if (i == printFrom)
				{
					intent.putExtra("rawBitmapLeftOffset", offset.x);
					intent.putExtra("rawBitmapTopOffset", offset.y);
				}

				String rawBitmapFilenamePNG = rawBitmapFilename + "-" + i + ".png";
				FileOutputStream os = null;
				try
				{
					os = new FileOutputStream(rawBitmapFilenamePNG);
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
				if (os != null)
				{
					try
					{
						os.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}

				// Each page bitmap is recycled before the next page is rendered, so only one page
				// bitmap is held at a time.
				if (!bmp.isRecycled())
				{
					bmp.recycle();
				}
				System.gc();
			}
			// Only the shared prefix is sent, not the individual page file names.
			intent.putExtra("rawBitmapFilename", rawBitmapFilename);
			context.startService(intent);

			printJobCount++;
			setNotifyMessage(context);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		DocumentRender document = null;
		CupsPrintJob cupsJob = null;
		int pageCount = 1;
		boolean open_success = false;

		String filename = intent.getStringExtra("filename");
		// The notification shows only the last path segment; for example "/sdcard/docs/report.doc"
		// becomes "report.doc".
		printJobInfo = getResources().getString(R.string.print_job) + ": " + filename.substring(filename.lastIndexOf('/') + 1);
		setNotifyMessage(this);

		String printer = intent.getStringExtra("printer");
		CupsPrinterInfo cupsInfo = CupsPrinters.getPrinter(printer);
		// Any type other than "document" or "rawbitmap" leaves open_success false, so the job is
		// dropped, but the count is still lowered.
		if (intent.getType().contentEquals("document"))
		{
			document = new DocumentRender();
			if (document.Open(filename))
			{
				cupsJob = new CupsPrintJob(printJobInfo, document, cupsInfo);
				// One less than the page count serves as the default printTo, so a 5-page document
				// defaults to printTo 4.
				pageCount = document.getPageCount() - 1;
				open_success = true;
			}
		} else
			if (intent.getType().contentEquals("rawbitmap"))
			{
				// Missing offset extras default to 1.
				cupsJob = new CupsPrintJob(printJobInfo, intent.getStringExtra("rawBitmapFilename"), intent.getIntExtra("rawBitmapLeftOffset", 1), intent.getIntExtra("rawBitmapTopOffset", 1), cupsInfo);
				pageCount = 1;
				open_success = true;
			}

		if (open_success)
		{
			cupsJob.copies = intent.getIntExtra("copies", 1);
			cupsJob.printFrom = intent.getIntExtra("printFrom", 0);
			cupsJob.printTo = intent.getIntExtra("printTo", pageCount);
			cupsJob.orientation = intent.getIntExtra("orientation", 0);
			cupsJob.paper = new CupsPaperInfo(intent.getStringExtra("paperParam"));

			// The service is both the context and the listener, which is how onPrintTaskDone
			// reaches printTaskFinished.
			CupsPrintTask printTask = new CupsPrintTask(this, cupsJob, this);
			printTaskFinished = false;
			try
			{
				printTask.execute();
			} catch (Exception e)
			{
				e.printStackTrace();
				// If execute throws, the flag is set here so the wait loop below ends at once.
				printTaskFinished = true;
			}

			// Wait until this print task is finished.
			while (!printTaskFinished)
			{
				try
				{
					Thread.sleep(10);
				} catch (InterruptedException e)
				{
				}
			}
		}

		// Lowered whether or not the job printed; the notification is not redrawn here and stays
		// until onDestroy cancels it.
		printJobCount--;
	}

	@Override
	public void onDestroy()
	{
		// IntentService stops itself once all queued intents are handled, so the notification is
		// removed only after the last job.
		super.onDestroy();
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_ID);

		printJobInfo = "";
	}

	@SuppressLint("NewApi")
	private static void setNotifyMessage(Context context)
	{
		// Every call reuses NOTIFICATION_ID as its id, so the single notification is replaced
		// rather than a new one added.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, PrinterManagerActivity.class), PendingIntent.FLAG_IMMUTABLE);

		// The title is the app name plus the job count in brackets; the text is printJobInfo, and
		// a tap opens PrinterManagerActivity.
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.pm_printer_print)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.pm_printer_print))
				.setContentTitle(context.getResources().getString(R.string.app_name) + "(" + printJobCount + " " + context.getResources().getString(R.string.print_job) + ")")
				.setContentText(printJobInfo).setContentIntent(contentIntent).setNumber(1).build();
		NotificationManager nm = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, notification);
	}

	@Override
	public void onPrintTaskDone(CupsPrintTask task, String error)
	{
		// A non-null error is shown as a long toast with the job name; in every case the flag is
		// set, which releases the wait in onHandleIntent.
		if (error != null)
		{
			Toast.makeText(this, getResources().getString(R.string.printer_print_job_failed) + "\n" + task.cupsJob.jobName + "\n" + error, Toast.LENGTH_LONG).show();
		}
		printTaskFinished = true;
	}
}
