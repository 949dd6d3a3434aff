/*
 * Static pixel helpers that each take a Bitmap and return either the same object or a new or
 * copied one, so callers must use the returned bitmap. The colour steps (opacity, colour range
 * clearing, colour matrix, colour swaps, thresholding) either draw through a Canvas with a
 * configured Paint, or read all pixels into an int array, rewrite them, mark the bitmap as having
 * alpha and write them back. Other helpers pack or unpack raw pixel bytes, name image type codes,
 * write PNG or JPEG with placeholder bytes when no bitmap exists, and draw a scaled region between
 * bitmaps.
 */
package app.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.IntBuffer;

/**
 * Helper operations on bitmaps.
 *
 */
class BitmapOps {
	/**
	 * Picks bits per pixel from the bitmap config, 8 for unlisted configs, and sizes the output by
	 * rounding each row up to whole bytes: width 10 at 4 bits gives ceil(40/8) = 5 bytes per row,
	 * times the height.
	 */
	static PayloadBlock packPixels(Bitmap bitmap) {
		int bits = 8;
		switch (bitmap.getConfig()) {
		case ALPHA_8:
			bits = 1;
			break;
		case ARGB_4444:
			bits = 4;
			break;
		case ARGB_8888:
			bits = 8;
			break;
		case RGB_565:
			bits = 4;
			break;
		}
		
		byte[] data = new byte[(int) Math.ceil(((float) bitmap.getWidth() * bits) / 8.0f)
          	* bitmap.getHeight()];
		
		IntBuffer intBuffer = IntBuffer.allocate(bitmap.getWidth() * bitmap.getHeight());
		// Copies the raw pixel memory into an int buffer that has one int per pixel.
		bitmap.copyPixelsToBuffer(intBuffer);
		
		// Each output byte keeps only the low eight bits of the int at the same index.
		for (int i=0; i<data.length; i++) {
			data[i] = (byte) intBuffer.get(i);
		}
		
		PayloadBlock block = new PayloadBlock(
				data,
				new byte[0],
				false,		// isCompressed
				2,			// pixelEncoding
				bits		// pixelPacking
				);
		
		return block;
	}
	
	static Bitmap applyOpacity(
			float opacity,
			Bitmap bitmap
			) {
		// Only opacities from 0 up to but not including 1 change anything; 1 or more, and negative
		// values, return the input bitmap itself.
		if (opacity >= 0 && opacity < 1) {
			// Draw into a new bitmap so the source is left unchanged:
			Bitmap copy = Bitmap.createBitmap(
					bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(copy);
			Paint p = new Paint();
			// The alpha is truncated to an int, so an opacity of 0.5 gives 127, not 128.
			p.setAlpha((int) (255 * opacity));
			canvas.drawBitmap(bitmap, 0, 0, p);
			bitmap = copy;
		}
		
		return bitmap;
	}
	
    static Bitmap clearColorRange(
    		ColorRange transparent,
    		Bitmap bitmap
    		) {
    	// Does nothing unless a range is given with at least one bound.
    	if (transparent != null &&
				(transparent.getLower() != null || transparent.getUpper() != null)) {

			int loColor, hiColor;
			// A missing bound becomes -1, and the comparison below is on signed ints, so colours
			// with an alpha of 0x80 or more are negative values.
			loColor = transparent.getLower() != null ?
					transparent.getLower().toIndex() :
					-1;
			hiColor = transparent.getUpper() != null ?
					transparent.getUpper().toIndex() :
					-1;

			// getPixels and setPixels need a mutable bitmap, so an immutable one is copied; a
			// mutable input is modified in place.
			if (!bitmap.isMutable()) {
				bitmap = bitmap.copy(bitmap.getConfig(), true);
			}

			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int[] bits = new int[w*h];
			bitmap.getPixels(bits, 0, w, 0, 0, w, h);
			for (int i=0; i<bits.length; i++) {
				// Matching pixels become 0, which is fully transparent black.
				if (bits[i] >= loColor && bits[i] <= hiColor) {
					bits[i] =  0;
				}
			}

			// Marks the bitmap as having alpha before the pixels are written so the zeroed pixels
			// stay transparent.
			setHasAlphaSafe(bitmap, true);
			bitmap.setPixels(bits, 0, w, 0, 0, w, h);
    	}

    	return bitmap;
    }
    
	static Bitmap applyColorMatrix(
			ColorTransformMatrix lookupMatrix,
			Bitmap bitmap
			) {
		// A null or identity matrix returns the input bitmap unchanged.
		if (lookupMatrix != null && !lookupMatrix.isIdentity()) {
			Bitmap copy = Bitmap.createBitmap(
					bitmap.getWidth(), bitmap.getHeight(),
					bitmap.getConfig());
			
			if (!copy.isMutable()) {
				copy = copy.copy(copy.getConfig(), true);
			}

			Canvas canvas = new Canvas(copy);
			Paint p = new Paint();
			float[] m = new float[5*5];
			int vec = 0;
			for (int col=0; col<5; col++) {
				for (int row=0; row<5; row++) {
					// col is the outer loop, so m[col*5 + row] = data[row][col]; each ColorMatrix
					// row is taken from a column of data.
					m[vec++] = lookupMatrix.data[row][col];
				}
			}
			
			// Values in column 5 must be upscaled:
			m[4] *= 255.f;
			// m[4], m[9] and m[14] are the red, green and blue offsets, which ColorMatrix applies
			// on the 0 to 255 channel range.
			m[9] *= 255.f;
			m[14] *= 255.f;
			
			// ColorMatrix reads only the first 20 of the 25 values, a 4 by 5 matrix, so the
			// entries copied from the fifth column of data are not used.
			ColorMatrix cm = new ColorMatrix(m);
			ColorFilter cf = new ColorMatrixColorFilter(cm);
			p.setColorFilter(cf);
			canvas.drawBitmap(bitmap, 0, 0, p);
			bitmap = copy;
		}
		
		return bitmap;
	}

	public static Bitmap applyColorMap(
			ColorMap[] replace,
			Bitmap bitmap
			) {
		if (replace != null && replace.length != 0) {
			// Flattens the pairs into alternating from and to colours: pair i fills indexes 2i and
			// 2i+1.
			ArgbColor[] colors = new ArgbColor[replace.length * 2];
			int w=0;
			for (int i=0, count=replace.length; i<count; i++) {
				ColorMap pr = replace[i];
				colors[w++] = pr.getFirst();
				colors[w++] = pr.getSecond();
			}

			bitmap = applyColorSwaps(colors, bitmap);
		}
		
		return bitmap;
	}
	
	static Bitmap applyColorSwaps(
			ArgbColor[] colors,
			Bitmap bitmap
			) {
		Bitmap result = bitmap;
        // Fewer than two colours leaves the bitmap unchanged.
        if (colors != null && colors.length >= 2) {
            if (!bitmap.isMutable()) {
            	// Only an immutable input is copied, as ARGB_8888; a mutable input is changed in
            	// place and returned.
            	result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }

            int w = result.getWidth();
            int h = result.getHeight();
            int[] bits = new int[w*h];
            result.getPixels(bits, 0, w, 0, 0, w, h);

            for (int i=0; i<bits.length; i++) {
                // Pairs are tried last first and a pixel keeps being tested after it changes, so
                // with pairs A to B then B to C, a pixel A becomes B (B to C was already checked)
                // while a pixel B becomes C. With an odd count, index 0 is never read.
                for (int k=colors.length-1; k>0; k-=2) {
                    int from = colors[k-1].toIndex();
                    int to = colors[k].toIndex();
                    if (bits[i] == from) {
                        bits[i] = to;
                    }
                }
            }
            
			setHasAlphaSafe(result, true);
            result.setPixels(bits, 0, w, 0, 0, w, h);
        }
        
        return result;
	}

	/**
	 * Maps image type codes 0 to 9 to format names; any other code throws
	 * IllegalArgumentException.
	 */
	public static String imageTypeName(int imageType) {
		String s = null;

		switch (imageType) {
		case 0:
			s = "UNKNOWN";
			break;
		case 1:
			s = "XML";
			break;
		case 2:
			s = "EMF";
			break;
		case 3:
			s = "WMF";
			break;
		case 4:
			s = "PICT";
			break;
		case 5:
			s = "JPEG";
			break;
		case 6:
			s = "PNG";
			break;
		case 7:
			s = "BMP";
			break;
		case 8:
			s = "TIFF";
			break;
		case 9:
			s = "GIF";
			break;
		default:
			throw new IllegalArgumentException("imageType");
		}

		return s;
	}
	
	static void writePng(
			PixelImage source,
			OutputStream output
			) throws IOException {
		Bitmap bitmap = source.getBitmap();
		
		// A null bitmap makes the placeholder image bytes be written instead.
		if (bitmap != null) {
			// Android ignores the quality value for PNG because the format is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		} else {
			output.write(Strings.getMissingImageBytes());
		}
	}
	
	static void writeJpeg(
			PixelImage source,
			OutputStream output,
			int quality
			) throws IOException {
		Bitmap bitmap = source.getBitmap();
		
		if (bitmap != null) {
			// quality is passed straight to Bitmap.compress, which takes 0 to 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
		}
		else {
			output.write(Strings.getMissingImageBytes());
		}
	}
	
	/**
	 * Draws the sourceRect part of source scaled into the destRect part of target with an
	 * anti-aliased paint.
	 */
	static void drawRegion(
            Bitmap source,
            IntRect sourceRect,
            Bitmap target,
            IntRect destRect) {
		
		Rect dest, src;

		dest = new Rect(
				destRect.getLeft(), destRect.getTop(),
				destRect.getRight(), destRect.getBottom());

		src = new Rect(
				sourceRect.getLeft(), sourceRect.getTop(),
				sourceRect.getRight(), sourceRect.getBottom());
		
		Bitmap bitmap = target;
		// When target is null, a bitmap the size of destRect in the source config is created and
		// drawn into.
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(
					destRect.getWidth(), destRect.getHeight(),
					source.getConfig());
		}

		Paint p = new Paint();
		p.setAntiAlias(true);
		Canvas g = new Canvas(bitmap);
		g.drawBitmap(source, src, dest, p);
	}

	private static void setHasAlphaSafe(Bitmap bitmap, boolean hasAlpha) {
		// Bitmap.setHasAlpha is public only from API 12 (HONEYCOMB_MR1); on older versions the
		// method is found by reflection and any failure is ignored, leaving the flag as it was.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			try {
				Method setAlpha = bitmap.getClass()
						.getDeclaredMethod("setHasAlpha", boolean.class);
				setAlpha.setAccessible(true);
				setAlpha.invoke(bitmap, hasAlpha);
			}
			catch (Exception e) {
				
			}
		}
		else {
			bitmap.setHasAlpha(hasAlpha);
		}
	}
	
	/**
	 * Convert the given data array (packed BGR/BGRA bytes) to
	 * Android pixel (ARGB) ints.
	 * @param data
	 * 		A non-null byte[] of packed BGR/BGRA pixels.
	 * @param stride
	 * 		The number of bytes per row in the data array.
	 * @param width
	 * 		The width of the image in pixels.
	 * @param height
	 * 		The height of the image in pixels.
	 * @return
	 * 		A non-null int[] of pixels.
	 */
	static int[] unpackPixels(byte[] data, int stride, int width, int height) {
		// Bytes per pixel come from the row stride: stride 12 with width 3 gives 4, so the fourth
		// byte is alpha; stride 9 with width 3 gives 3 and alpha defaults to 0xff.
		final int pixelSize = stride / width;
		// The result has stride entries per row and pixel (x, y) lands at y*stride + x, so entries
		// past the width in each row stay 0.
		int[] pixels = new int[stride*height];
		int vec = 0;
		for (int y=0; y<height; y++) {
			for (int x=0; x<width; x++) {
				int a = pixelSize > 3 ? data[vec+3] : 0xff;
				int r = data[vec+2] & 0xff;
				int g = data[vec+1] & 0xff;
				int b = data[vec+0] & 0xff;
				// vec advances by pixelSize for each pixel and is not reset at the start of a row.
				vec += pixelSize;
				pixels[y*stride + x] = Color.argb(a, r, g, b);
			}
		}

		return pixels;
	}

	static Bitmap thresholdBitmap(
			float threshold,
			Bitmap image) {
		// A threshold outside 0 to 1 returns the input unchanged.
		if (threshold < 0 || threshold > 1) {
			return image;
		}

		if (!image.isMutable()) {
			image = image.copy(image.getConfig(), true);
		}

		// Scales the threshold to the 0 to 255 channel range: 0.5 gives 127.5.
		final float thresholdClr = (float) threshold * 255;
		int iw = image.getWidth();
		int ih = image.getHeight();
		final int[] dibits = new int[iw*ih];
		image.getPixels(dibits, 0, iw, 0, 0, iw, ih);

		for (int i=0; i<dibits.length; i++) {
			int r = Color.red(dibits[i]);
			int g = Color.green(dibits[i]);
			int b = Color.blue(dibits[i]);

			// A pixel turns opaque white if any one channel reaches the cut-off, otherwise opaque
			// black; with 0.5, (128, 0, 0) is white and (127, 127, 127) is black. Source alpha is
			// discarded.
			boolean cond = (r >= thresholdClr)
					|| (g >= thresholdClr)
					|| (b >= thresholdClr);
			dibits[i] = cond ? 0xffffffff : 0xff000000;
		}

		setHasAlphaSafe(image, true);
		image.setPixels(dibits, 0, iw, 0, 0, iw, ih);

		return image;
	}
}
