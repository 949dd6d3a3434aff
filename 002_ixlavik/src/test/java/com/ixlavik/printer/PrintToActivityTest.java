package com.ixlavik.printer;

import static com.ixlavik.printer.PrintTestFiles.dark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixlavik.easyprint.R;
import com.ixlavik.lib.sweetdialog.SweetDialog;
import com.ixlavik.stubs.printer.StandInPrinter;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { StandInPrinter.ShadowAdapter.class, StandInPrinter.ShadowDevice.class })
public class PrintToActivityTest {

	private static RadioButton radio(View view, String textStart) {
		if (view instanceof RadioButton && ((TextView) view).getText().toString().startsWith(textStart))
			return (RadioButton) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			RadioButton found = radio(((ViewGroup) view).getChildAt(i), textStart);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void customRangeIsCheckedAndTheChosenPagePrints() throws Exception {
		StandInPrinter printer = StandInPrinter.install(PrintTestFiles.PRINTER_ADDRESS, "SP58", StandInPrinter.PARAMS_58MM);
		PrintTestFiles.storePrinter("SP58", true);
		File pdf = PrintTestFiles.twoPagePdf(RuntimeEnvironment.getApplication().getFilesDir());
		PrinterApp.documentRender.Open(pdf.getPath()); // the viewer's document, as its "print" leaves it
		PrintToActivity activity = Robolectric.buildActivity(PrintToActivity.class,
				new Intent().setType("document").putExtra("filename", pdf.getPath())).setup().get();

		RadioButton custom = radio(activity.findViewById(R.id.smartForm), activity.getString(R.string.printer_print_to_range_range));
		custom.performClick();
		SweetDialog dialog = (SweetDialog) ShadowDialog.getLatestDialog();
		dialog.getEditTextInput1().setText("2");
		dialog.getEditTextInput2().setText("3");
		dialog.getPositiveButtonView().performClick();
		assertTrue("page 3 of 2 is refused", dialog.isShowing());
		dialog.getEditTextInput2().setText("2");
		dialog.getPositiveButtonView().performClick();
		assertFalse(dialog.isShowing());
		assertTrue(custom.getText().toString().endsWith("(2-2)"));

		activity.findViewById(R.id.confirm_button).performClick();
		assertTrue(activity.isFinishing());
		Intent job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PrintService.class.getName(), job.getComponent().getClassName());
		PrintTestFiles.runPrintService(job);

		// Page 2 alone: its block at the bottom right, none of page 1's at the top left.
		Bitmap printed = printer.image();
		assertEquals(1, printer.pageEnds().size());
		assertTrue(dark(printed, 0.75, 0.75) && !dark(printed, 0.25, 0.25));
	}
}
