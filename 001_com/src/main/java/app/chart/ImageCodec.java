package app.chart;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * An image encoding utility class used to convert images to other formats.
 *
 */
public class ImageCodec {
	private ImageCodec() {}

	/**
	 * Convert the given image to PNG bytes. If the conversion fails or
	 * yields no data, the image's own bytes are returned instead.
	 * @param image
	 * 			The non-null image to convert.
	 * @param decodedSize
	 * 			The image size; width and height must be non-zero.
	 * @return
	 * 			The PNG bytes, or the image's own bytes.
	 * @throws IOException
	 * 			If the image's own bytes cannot be read.
	 */
	public static byte[] renderToBytes(DataStream image, FloatSize decodedSize)
			throws IOException {
		// Checked only when assertions are enabled.
		assert decodedSize.getHeight() != 0 && decodedSize.getWidth() != 0;

		byte[] bytes = null;
		PixelImage bitmap = null;
		ByteArrayBuffer buffer = null;

		try {
			bitmap = new PixelImage(image);
			buffer = new ByteArrayBuffer();
			// Format code 6 is the one imageTypeName reports as "PNG".
			bitmap.writeFormat(buffer, 6);
			bytes = Strings.toByteArray(buffer);
		} catch (Exception e) {
			bytes = null;
		} finally {
			// The bitmap is released whether or not encoding succeeded.
			if (bitmap != null) {
				bitmap.release();
			}

			try {
				if (buffer != null) {
					buffer.close();
				}
			} catch (Exception e) {}
		}
		
		// An empty encoding falls back to the image's own bytes, just like a failed one.
		if ((bytes == null) || (bytes.length <= 0)) {
			bytes = Strings.readAll(image);
		}

		return bytes;
	}

    /**
     * Get the number of bits per channel in the given bitmap.
     *
     * @param bitmap	A non-null bitmap.
     * @return	An int[] with the number of bits of each channel
     * 			in the bitmap.
     */
    public static int[] getChannelBits(Bitmap bitmap) {
        int[] result = null;
        // ARGB_8888 and ARGB_4444 give four entries, RGB_565 three and ALPHA_8 (alpha only) one.
        // Unlisted configs get three 8-bit entries.
        switch (bitmap.getConfig()) {
        case ARGB_8888:
            result = new int[] {8, 8, 8, 8};
            break;
        case RGB_565:
            result = new int[] {5, 6, 5};
            break;
        case ALPHA_8:
            result = new int[] {8};
            break;
        case ARGB_4444:
            result = new int[] {4, 4, 4, 4};
            break;
        default:
            result = new int[] {8, 8, 8};
            break;
        }

        return result;
    }
}
