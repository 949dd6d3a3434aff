package com.ixlavik.printer.cups.printer.ixlavik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixlavik.printer.cups.cups.CupsPrinterInfo;
import com.ixlavik.printer.cups.printer.PrinterAPI;
import com.ixlavik.stubs.printer.StandInPrinter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StandInPrinter.ShadowAdapter.class, StandInPrinter.ShadowDevice.class})
public class PrinterImplIxlavikRawTest {

	@Test
	public void aPageReachesAGzipPrinterWithNoVerticalOffset() {
		StandInPrinter standIn = StandInPrinter.install("00:11:22:33:44:55", "Z",
				StandInPrinter.PARAMS_58MM.replace("GZIP:0", "GZIP:1").replace("V_OFFSET:1", "V_OFFSET:0"));
		PrinterAPI printer = new PrinterAPI(new CupsPrinterInfo("Z", "bluetooth", standIn.address, ""));
		assertTrue(printer.detectPrinter());
		standIn.clear();

		Bitmap page = Bitmap.createBitmap(24, 4, Bitmap.Config.ARGB_8888);
		page.eraseColor(Color.WHITE);
		page.setPixel(0, 0, Color.BLACK);	// inside the 8-dot left margin: not printed
		page.setPixel(15, 3, Color.BLACK);	// dot 15 - 8
		assertTrue(printer.open());
		assertTrue(printer.printPage(page, 0, 0, 4, 0));

		List<boolean[]> rows = standIn.rows();
		assertEquals(4, rows.size());
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 16; x++)
				assertEquals(x + "," + y, y == 3 && x == 7, rows.get(y)[x]);
		assertArrayEquals(new int[]{0, 0}, standIn.pageEnds().get(0));
		assertEquals(0x1F, standIn.received()[0]);
		assertEquals('Z', standIn.received()[1]);
	}
}
