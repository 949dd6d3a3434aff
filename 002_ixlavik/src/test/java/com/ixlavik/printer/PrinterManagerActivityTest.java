package com.ixlavik.printer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixlavik.easyprint.R;
import com.ixlavik.lib.sweetdialog.SweetDialog;
import com.ixlavik.printer.cups.cups.CupsPrinterInfo;
import com.ixlavik.printer.cups.cups.CupsPrinters;
import com.ixlavik.stubs.printer.StandInPrinter;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Printer manager: Bluetooth scan with the stand-in printer, default, edit and delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StandInPrinter.ShadowAdapter.class, StandInPrinter.ShadowDevice.class})
public class PrinterManagerActivityTest {

	static final String MAC = "00:11:22:33:44:55";

	/** Menu "add printer" → "Bluetooth", waits for the scan, picks the first printer found. */
	static void scanAndPick(PrinterManagerActivity activity) throws InterruptedException {
		shadowOf(activity).clickMenuItem(R.id.addprinter);
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choose).clickOnItem(0);
		for (int i = 0; ; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != choose && !(dialog instanceof ProgressDialog)) {
				shadowOf(dialog).clickOnItem(0);
				return;
			}
			if (i > 1000)
				fail("the scan did not end");
			Thread.sleep(10);
		}
	}

	@Test
	public void scanAddsThePrinterWithItsReportedValuesAsDefault() throws Exception {
		StandInPrinter.install(MAC, "SP58", StandInPrinter.PARAMS_58MM);
		PrinterManagerActivity activity = Robolectric.setupActivity(PrinterManagerActivity.class);
		scanAndPick(activity);

		CupsPrinterInfo printer = CupsPrinters.getPrinter("SP58");
		assertEquals(MAC, printer.host);
		assertEquals("StandIn SP58 IXLAVIK_RAW", printer.manufacture + " " + printer.modelname + " " + printer.cmdSet);
		assertEquals(203, printer.dpiX);
		assertEquals(58, printer.paperWidthMM);
		assertEquals(8, printer.marginLeftDots);
		assertEquals(1, printer.verticalOffset);
		// continuous paper (3000 mm) gives a default paper of 58 x 58*1.414 mm
		assertEquals(82, printer.papers.get(0).pageHeightMM);
		assertTrue(printer.isDefault);
		assertEquals(1, ((ListView) activity.findViewById(R.id.listPrinters)).getAdapter().getCount());
	}

	@Test
	public void aPrinterOfATakenNameGetsANumber() throws Exception {
		StandInPrinter.install(MAC, "SP58", StandInPrinter.PARAMS_58MM);
		PrinterManagerActivity activity = Robolectric.setupActivity(PrinterManagerActivity.class);
		for (int i = 0; i < 3; i++)
			scanAndPick(activity);
		assertEquals(Arrays.asList("SP58", "SP58(1)", "SP58(2)"), CupsPrinters.getAll());
		assertEquals("SP58(2)", CupsPrinters.getDefaultPrinter());
	}

	@Test
	public void aPrinterThatDoesNotAnswerIsNotAdded() throws Exception {
		StandInPrinter.install(MAC, "Mute", null);
		PrinterManagerActivity activity = Robolectric.setupActivity(PrinterManagerActivity.class);
		scanAndPick(activity);
		assertTrue(CupsPrinters.getAll().isEmpty());
		assertEquals(activity.getString(R.string.printer_printer_invalid),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void tapSetsTheDefaultAndRowButtonsEditAndDelete() {
		for (String name : new String[]{"A", "B"})
			CupsPrinters.addPrinter(new CupsPrinterInfo(name, "bluetooth", MAC, ""), "");
		PrinterManagerActivity activity = Robolectric.setupActivity(PrinterManagerActivity.class);
		ListView list = activity.findViewById(R.id.listPrinters);

		list.performItemClick(null, 1, 1);
		assertEquals("B", CupsPrinters.getDefaultPrinter());

		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.btn_edit).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditPrinterActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("B", edit.getStringExtra("printer"));

		row.findViewById(R.id.btn_delete).performClick();
		assertEquals(2, CupsPrinters.getAll().size());
		((SweetDialog) ShadowDialog.getLatestDialog()).getPositiveButtonView().performClick();
		assertEquals(Arrays.asList("A"), CupsPrinters.getAll());
		assertEquals("A", CupsPrinters.getDefaultPrinter());
		assertEquals(1, list.getAdapter().getCount());
	}
}
