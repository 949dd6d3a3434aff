/*
 * Prints a CupsPrintJob off the UI thread. For each copy and page, doInBackground renders the page
 * with prepareData or loads a prepared PNG, sends it with printPage and then checks the printer
 * status. On any error, waitRetryConfirm publishes the message, and onProgressUpdate opens
 * CupsPrintTaskRetryActivity. The worker then polls the static Retry until the UI sets it: a
 * positive value retries and 0 abandons. onPostExecute hands the listener null on success or the
 * last error text.
 */
package com.ixlavik.printer.cups.cups;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;

import com.ixlavik.printer.cups.printer.PrinterAPI;
import com.ixlavik.printer.document.DocumentRender;

import java.io.File;
import java.nio.IntBuffer;

public class CupsPrintTask extends AsyncTask<Integer, String, String> {
	@SuppressLint("StaticFieldLeak")
	private Context context;
	public CupsPrintJob cupsJob;
	private CupsPrintTaskListener listener;
	/**
	 * The value -1 means waiting for an answer; since it is static, all tasks share it.
	 */
	public static int Retry;  // retry confirm from UI

	public CupsPrintTask(Context context, CupsPrintJob cupsJob, CupsPrintTaskListener listener) {
		this.context = context;
		this.cupsJob = cupsJob;
		this.listener = listener;
	}

	/**
	 * Blocks, polling every 500 ms; an interrupted sleep is logged and polling goes on.
	 */
	private boolean waitRetryConfirm(String errInfo) { // called from task thread, call onProgressUpdate to invoke UI
		publishProgress(errInfo);
    	Retry = -1;
    	while (Retry < 0) {
    	    try {
    	        Thread.sleep(500);  // wait for CupsPrintTaskRetryActivity invoked on UI
    	    } catch (InterruptedException e) {
    	        e.printStackTrace();
    	    }
    	}
    	if (Retry > 0)
    		return true; // will retry
    	else
    		return false;
	}

	/**
	 * Sizes the page in printer dots and renders it. calcMargins finds the inked area, which is
	 * re-rendered smaller if it can't fit inside the printer's margins. The page is then centred,
	 * and its placement is written into offset.
	 */
	public static Bitmap prepareData(DocumentRender document, int page, CupsPrinterInfo printerInfo, CupsPaperInfo paperInfo, int orientation, Point offset) {
		Rect dataMargin, printMargin;
		int move_x_by_margin, move_y_by_margin;
		int base_x, base_y;

// create document
        int pageWidthDots = (paperInfo.pageWidthMM * printerInfo.dpiX * 10 + 253) / 254;
		// The height follows from the width dots, scaled by the dpi ratio and the paper aspect,
		// and +0.9 rounds up any fraction above 0.1. For example, 80 by 60 mm at equal dpi gives
		// 480.
		int pageHeightDots = (int)((float) pageWidthDots * printerInfo.dpiY / printerInfo.dpiX * paperInfo.pageHeightMM / paperInfo.pageWidthMM + 0.9);

		Bitmap bitmap;
		if (orientation == 0) { // Portrait, no rotate
			bitmap = document.renderToPrinter(page, pageWidthDots, pageHeightDots); // get one page bitmap !
		} else {
			// Renders with width and height swapped, then turns the image 90 degrees so it is
			// again pageWidthDots wide.
			bitmap = document.renderToPrinter(page, pageHeightDots, pageWidthDots);
			Matrix m = new Matrix();
	    	m.postScale(1, 1);
	    	m.postRotate(90);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true); // auto rotate by orientation, full size bitmap
		}

		base_x = 0;
		base_y = 0;

		dataMargin = calcMargins(bitmap);
		Log.e("", "rawDataMargin  l:" + dataMargin.left +" t:" + dataMargin.top +" r:" + dataMargin.right +" b:" + dataMargin.bottom);
		Log.e("", "pageWidthDots:" + pageWidthDots + " bitmap.getWidth():" + bitmap.getWidth());
		Log.e("", "pageHeightDots:" + pageHeightDots + " bitmap.getHeight():" + bitmap.getHeight());

		// A bitmap smaller than the page is centred. For example, page 640 and bitmap 600 add 20
		// to both side margins and set base_x to 20.
		if (pageWidthDots > bitmap.getWidth()) { // data is narrower than printing paper
			dataMargin.left += (pageWidthDots - bitmap.getWidth()) / 2;
			dataMargin.right += (pageWidthDots - bitmap.getWidth()) / 2;
			
			base_x = (pageWidthDots - bitmap.getWidth()) / 2;
		}
		if (pageHeightDots > bitmap.getHeight()) { // data is lower than printing paper
			dataMargin.top += (pageHeightDots - bitmap.getHeight()) / 2;
			dataMargin.bottom += (pageHeightDots - bitmap.getHeight()) / 2;
			
			base_y = (pageHeightDots - bitmap.getHeight()) / 2;
		}
		
		printMargin = new Rect();
		
		int cupsOffsetX = 0;
	    int cupsOffsetY = 0;
	    // Label paper is shifted right by labelLeft and down by half of labelGap. For example, a 3
	    // mm gap at 203 dpi gives (3045 + 253) / 254 = 12 dots.
	    if (paperInfo.type == 3) {
			cupsOffsetX = (paperInfo.labelLeft * printerInfo.dpiX * 10 + 253) / 254; //  shift for labels on Cups paper
	    }
	    if (paperInfo.type == 3) {
			cupsOffsetY = (paperInfo.labelGap * printerInfo.dpiY * 10 / 2 + 253) / 254; // shift for labels on Cups paper
	    }

// get "Paper" margin setting
		float rightBottomMarginMin = 0;
		// In float arithmetic, zero millimetres converts to 253/254, just under one dot, so the
		// int casts below give 0.
		rightBottomMarginMin = (rightBottomMarginMin * printerInfo.dpiX * 10 + 253) / 254;

		// Each printer margin shrinks by the space the label offset already covers. The right
		// margin also loses the unused strip beyond this page: a printer paper of 832 dots, an
		// offset of 16 and a page of 640 leave 176. A right margin of 20 then becomes -156 and is
		// clamped below.
		printMargin.left = printerInfo.marginLeftDots - cupsOffsetX;
		printMargin.right = printerInfo.marginRightDots  - ((printerInfo.paperWidthMM * printerInfo.dpiX * 10 + 253) / 254 - (cupsOffsetX + pageWidthDots));
		printMargin.top = printerInfo.marginTopDots - cupsOffsetY;
		printMargin.bottom = (int)rightBottomMarginMin;
		
		// correct the margins
		if (printMargin.left < 0)
			printMargin.left = 0;
		// Left stays between 0 and the printer margin, right between 0 and the printer margin, and
		// top only has a lower bound.
		if (printMargin.left > printerInfo.marginLeftDots)
			printMargin.left = printerInfo.marginLeftDots;

		if (printMargin.right < rightBottomMarginMin)
			printMargin.right = (int)rightBottomMarginMin;
		if (printMargin.right > printerInfo.marginRightDots)
			printMargin.right = printerInfo.marginRightDots;

		if (printMargin.top < 0)
			printMargin.top = 0;

		Log.e("", "dataMargin  l:" + dataMargin.left +" t:" + dataMargin.top +" r:" + dataMargin.right +" b:" + dataMargin.bottom);
		Log.e("", "printMargin l:" + printMargin.left +" t:" + printMargin.top +" r:" + printMargin.right +" b:" + printMargin.bottom);
		
// calc the scaled image if needed
		move_x_by_margin = move_y_by_margin = 0;
		// Divides the printable width by the inked width. Margins of 10 + 10 and ink margins of 5
		// + 5 on 640 dots give 620 / 630 = 0.984, and the smaller axis ratio, capped at 1, wins.
		float scale_x = (float)(pageWidthDots - printMargin.left - printMargin.right) / (float)(pageWidthDots - dataMargin.left - dataMargin.right);
		float scale_y = (float)(pageHeightDots - printMargin.top - printMargin.bottom) / (float)(pageHeightDots - dataMargin.top - dataMargin.bottom);

		float scale = 1;
		if (scale > scale_x)
			scale = scale_x;
		if (scale > scale_y)
			scale = scale_y;
		
		Log.e("", "scale:" + scale + " scale_x:" + scale_x + " scale_y:" + scale_y);

		// The ink fits, so it is only moved right or down where it runs into the left or top
		// printer margin.
		if (scale == 1) {
			if (dataMargin.left < printMargin.left)
				move_x_by_margin = printMargin.left - dataMargin.left;
			if (dataMargin.top < printMargin.top)
				move_y_by_margin = printMargin.top - dataMargin.top;
		} else if (scale < 1) { // can move or scaled bitmap
			if (orientation == 0) { // Portrait, no rotate
				if (!bitmap.isRecycled())
					bitmap.recycle();
				System.gc(); // free memory in Java heap 
				
				bitmap = document.renderToPrinter(page, (int)(pageWidthDots * scale), (int)(pageHeightDots * scale)); // get one page bitmap !
			} else {
				if (!bitmap.isRecycled())
					bitmap.recycle();
				System.gc();
				
				bitmap = document.renderToPrinter(page, (int)(pageHeightDots * scale), (int)(pageWidthDots * scale));
				Matrix m = new Matrix();
		    	m.postScale(1, 1);
		    	m.postRotate(90);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true); // auto rotate by orientation, full size bitmap
			}
			
			dataMargin = calcMargins(bitmap);
			if (pageWidthDots > bitmap.getWidth()) { // data is narrower than printing paper
				dataMargin.left += (pageWidthDots - bitmap.getWidth()) / 2;
				dataMargin.right += (pageWidthDots - bitmap.getWidth()) / 2;
				
				base_x =  (pageWidthDots - bitmap.getWidth()) / 2;
			}
			if (pageHeightDots > bitmap.getHeight()) { // data is lower than printing paper
				dataMargin.top += (pageHeightDots - bitmap.getHeight()) / 2;
				dataMargin.bottom += (pageHeightDots - bitmap.getHeight()) / 2;
				
				base_y =  (pageHeightDots - bitmap.getHeight()) / 2;
			}

			if (dataMargin.left < printMargin.left)
				move_x_by_margin = printMargin.left - dataMargin.left;
			if (dataMargin.top < printMargin.top)
				move_y_by_margin = printMargin.top - dataMargin.top;
		}
		
		Log.e("", "move_x:" + move_x_by_margin + " move_y:" + move_y_by_margin);
		
		// The final position adds the label offset, the margin shift and the centring.
		offset.x = cupsOffsetX + move_x_by_margin + base_x;
		offset.y = cupsOffsetY + move_y_by_margin + base_y;
		
		Log.e("", "leftOffset:" + cupsOffsetX + " move_x:" + move_x_by_margin + " bitmap_x:" + base_x);
		Log.e("", "topOffset:" + cupsOffsetY + " move_y:" + move_y_by_margin + " bitmap_x:" + base_y);
		Log.e("", "offset.x:" + offset.x + " offset.y:" + offset.y);

		return bitmap;
	}
	
	@Override
	protected String doInBackground(Integer... params) {
		final String[] result = new String[1];
		result[0] = null;

		Thread t = new Thread() {
			public void run() {
				PrinterAPI printer = new PrinterAPI(cupsJob.printer);
				CupsPrinterInfo printerInfo = cupsJob.printer;
				int jobCopies = cupsJob.copies;
				int printFrom = cupsJob.printFrom;
				int printTo = cupsJob.printTo;
				int orientation = cupsJob.orientation;
				CupsPaperInfo paperInfo = cupsJob.paper;

				// On abandon this returns without close, since open never succeeded.
				while (!printer.open()) {
					result[0] = printer.getResult();
					if (!waitRetryConfirm(result[0])) { // UI wants abandon !
						return;
					}
				}
				
				for (int copy = 0; copy < jobCopies; copy++) { // support multiple copies
					for (int p = printFrom; p <= printTo; p++) {
						// A retry here checks the same page again, because this loop does not
						// advance p.
						while (!printer.isOK()) {
							result[0] = printer.getResult();
							if (waitRetryConfirm(result[0])) { // retry
								// do nothing -> no p++ next loop
							} else { // UI wants abandon !
								printer.close(); 
								return;
							}
						}
						
						// create document
				        int pageWidthDots = (paperInfo.pageWidthMM * printerInfo.dpiX * 10 + 253) / 254;
						int pageHeightDots = (int)((float) pageWidthDots * printerInfo.dpiY / printerInfo.dpiX * paperInfo.pageHeightMM / paperInfo.pageWidthMM + 0.9);
				    	if (paperInfo.type == 3) {
				    		// For labels, the page length sent to the printer grows by the same
				    		// half-gap as cupsOffsetY: 480 + 12 = 492 in the earlier example.
				    		pageHeightDots += (paperInfo.labelGap * printerInfo.dpiY * 10 / 2 + 253) / 254;
				    	}
				    	
						Point offset = new Point(); // Cups offset inside prepareData()
						
						Bitmap bitmap = null;
						if (cupsJob.rawBitmapFilename == null) { // render bitmap from document
							bitmap = prepareData(cupsJob.document, p, printerInfo, paperInfo, orientation, offset);
						} else { // prepared PNG data
							// Prepared pages all use the job's fixed offsets instead of computed
							// ones.
							bitmap = BitmapFactory.decodeFile(cupsJob.rawBitmapFilename + "-" + p + ".png");
							offset.x = cupsJob.rawBitmapLeftOffset;
							offset.y = cupsJob.rawBitmapTopOffset;
						}

						// On a failed send, a retry decrements p so that the loop's p++ reprints
						// the same page.
						if (!printer.printPage(bitmap, offset.x, offset.y, pageHeightDots, paperInfo.type)) {
							result[0] = printer.getResult();
							if (waitRetryConfirm(result[0])) { // retry
								p--;
								continue; // because p++ in for loop
							} else { // UI wants abandon !
								printer.close();
								return;
							}
						} else {
							// After a successful send, a status error followed by a retry reprints
							// the page. The reprint flag keeps its file from being deleted.
							if (!bitmap.isRecycled())
								bitmap.recycle();
							System.gc();
							boolean reprint = false;
							while (!printer.isOK()) {
								result[0] = printer.getResult();
								if (waitRetryConfirm(result[0])) { // retry
									p--;
									reprint = true;
									break; // because p++ in for loop, "continue;" to next outer loop not work here
								} else { // UI wants abandon !
									printer.close();
									return;
								}
							}
							// A prepared page file is deleted once its last copy is printed.
							if (!reprint && cupsJob.rawBitmapFilename != null && copy == jobCopies - 1)
								new File(cupsJob.rawBitmapFilename + "-" + p + ".png").delete();
						}
					}
				}                               
	
				result[0] = null; // every page printed: an error that a retry got past is no failure
				printer.close();
			}
		};
		
		t.start();
		try {
			// Blocks this AsyncTask worker until printing ends; an interruption is logged and the
			// current result is returned.
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return result[0];
	}

	@Override
	protected void onProgressUpdate(String... values) { // called by publishProgress() from waitRetryConfirm()
		Intent intent = new Intent(context, CupsPrintTaskRetryActivity.class);
		// Runs on the UI thread. FLAG_ACTIVITY_NEW_TASK is needed because the context may not be
		// an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("jobName", cupsJob.jobName);
		intent.putExtra("errInfo", values[0]);
		context.startActivity(intent);
	}

    @Override
    protected void onPostExecute(String result) {
    	// The result is null after a full run; otherwise it is the error text that led to
    	// abandoning.
    	this.listener.onPrintTaskDone(this, result);
    }
    
    /**
     * Measures the blank border on each side of the bitmap. Rows are scanned from the top and
     * bottom and columns from the left and right, and the first pixel darker than 128 fixes that
     * side's distance. For example, a 100 by 50 bitmap inked in rows 10 to 39 and columns 20 to 79
     * gives top 10, bottom 10, left 20 and right 20.
     */
    private static Rect calcMargins(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.copyPixelsToBuffer(IntBuffer.wrap(pixels));
    	
    	int white = 128; // settings
    	
    	int w = bitmap.getWidth();
    	int h = bitmap.getHeight();
   		// An all-white bitmap reports full width and height on the left and top sides and 0 on
   		// the right and bottom sides.
   		Rect r = new Rect(w, h, 0, 0);

    	int x, y, c, bw, rd, gr, bl;
    	
		exit:
        for (y = 0; y < h; y++) {
            for (x = 0; x < w; x++) {
            	c = pixels[x + y * w];

            	rd = (c >> 0x10) & 0xff;
            	gr = (c >> 0x08) & 0xff;
            	bl = (c >> 0x00) & 0xff;
            	
            	// Weighted gray level, rounded: pure red gives (7650 + 50) / 100 = 77, which
            	// counts as ink, while white gives 255.
            	bw = ((rd * 30 + gr * 59 + bl * 11) + 50) / 100;
            	if (bw < white) {
            		r.top = y;
            		break exit;
            	}
            }
        }
        
		exit:
        for (y = h - 1; y >= 0; y--) {
            for (x = 0; x < w; x++) {
            	c = pixels[x + y * w];

            	rd = (c >> 0x10) & 0xff;
            	gr = (c >> 0x08) & 0xff;
            	bl = (c >> 0x00) & 0xff;
            	
            	bw = ((rd * 30 + gr * 59 + bl * 11) + 50) / 100;
            	if (bw < white) {
            		r.bottom = h - 1 - y;
            		break exit;
            	}
            }
        }
        
		exit:
        for (x = 0; x < w; x++) {
            for (y = 0; y < h; y++) {
            	c = pixels[x + y * w];

            	rd = (c >> 0x10) & 0xff;
            	gr = (c >> 0x08) & 0xff;
            	bl = (c >> 0x00) & 0xff;
            	
            	bw = ((rd * 30 + gr * 59 + bl * 11) + 50) / 100;
            	if (bw < white) {
            		r.left = x;
            		break exit;
            	}
            }
        }
        
		exit:
        for (x = w - 1; x >= 0; x--) {
            for (y = 0; y < h; y++) {
            	c = pixels[x + y * w];

            	rd = (c >> 0x10) & 0xff;
            	gr = (c >> 0x08) & 0xff;
            	bl = (c >> 0x00) & 0xff;
            	
            	bw = ((rd * 30 + gr * 59 + bl * 11) + 50) / 100;
            	if (bw < white) {
            		r.right = w - 1 - x;
            		break exit;
            	}
            }
        }
        
        return r;
	}
}
