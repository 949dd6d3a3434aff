/*
 * Checks what MainApp does on start. It becomes the context PrinterApp hands out, writes three
 * config files, creates the form, form-data and font folders, copies the fonts and a sample
 * template, and clears the first-run flag. Calling onCreate again then restores a deleted font but
 * not the deleted sample.
 */
package com.ixlavik.easyprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixlavik.printer.PrinterApp;

@RunWith(RobolectricTestRunner.class)
public class MainAppTest {

	private static final String[] FONTS = {"Arial.ttf", "Times_New_Roman.ttf", "Courier_New.ttf", "simsun.ttf"};

	@Test
	public void startCreatesFoldersConfigsAndCopiesAssets() {
		MainApp app = (MainApp) RuntimeEnvironment.getApplication();
		assertEquals(app.getApplicationContext(), PrinterApp.getContext());
		for (String conf : new String[] {"easyprint.conf", "printers.conf", "printer_config.conf"}) {
			assertTrue(conf, new File(app.getFilesDir(), conf).isFile());
		}
		for (String dir : new String[] {MainApp.formDir, MainApp.formDataDir, MainApp.fontDir, MainApp.internalFontDir}) {
			assertTrue(dir, new File(dir).isDirectory());
		}
		for (String font : FONTS) {
			assertTrue(font, new File(MainApp.internalFontDir, font).length() > 0);
		}
		File sample = new File(MainApp.formDir, "Sample.dotx");
		assertTrue(sample.length() > 0);
		assertFalse(AppConfigIni.getIsFirstRun());

		// a later start restores a missing font, but the sample only comes on a version's first run
		File font = new File(MainApp.internalFontDir, FONTS[0]);
		// Both deletions must succeed, or the checks after the second start would prove nothing.
		assertTrue(font.delete() && sample.delete());
		app.onCreate();
		assertTrue(font.length() > 0);
		assertFalse(sample.exists());
	}
}
