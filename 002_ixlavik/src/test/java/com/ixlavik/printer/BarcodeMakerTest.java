package com.ixlavik.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeMakerTest {

	@Test
	public void drawsOnePixelAModuleAndGivesNullForWhatZxingCannotWrite() {
		Bitmap qr = BarcodeMaker.encode(BarcodeFormat.QR_CODE, "hello", 1, 1);
		assertEquals(29, qr.getWidth()); // 21 modules and a quiet zone of 4 on each side
		assertEquals(Color.WHITE, qr.getPixel(0, 0));
		assertEquals(Color.BLACK, qr.getPixel(4, 4)); // corner of a finder pattern

		assertNull(BarcodeMaker.encode(BarcodeFormat.MAXICODE, "hello", 1, 1));
		assertNull(BarcodeMaker.encode(BarcodeFormat.EAN_13, "hello", 1, 1));
	}
}
