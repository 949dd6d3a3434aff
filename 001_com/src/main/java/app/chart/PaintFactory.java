/*
 * Turns a Brush into an Android Paint, with createPaint choosing a builder by the brush's numeric
 * id. Image paints decode the brush bytes, fall back to PixelImage.fallbackBitmap, rewrite colours
 * through BitmapOps.applyColorMap, tile with modes from the brush, apply its transform and an
 * optional channel scaling filter. Gradient paints use a horizontal line across the brush bounds,
 * with colour stops taken from explicit stops, from positions with interpolated colours, or from
 * the border and fill colours. Pattern and placeholder builders return a plain Paint on any
 * exception.
 */
package app.chart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Conversions from {@link Brush} objects to Android paint objects.
 */
public class PaintFactory {
	/**
	 * Two-stop defaults used by buildGradientColors when the brush gives no positions or offsets;
	 * they are shared and only read.
	 */
	private static final float[] defaultColorStops = {0.0f, 1.0f};
	private static final float[] defaultStopOffsets = {0.0f, 1.0f};
	
	/**
	 * Takes stops from the first available source: explicit colour stops, then positions with
	 * interpolated colours, then the border and fill colours of a BoundedElement; if none applies,
	 * both lists stay empty.
	 */
	private static GradientStops buildColorStops(GradientPaint shadingBrush, boolean antialiasing) {
		PropertyCleaner[] cs = shadingBrush.getColorStops();
		List colors = new ArrayList();
		FloatList fractions = new FloatList();
		
		if (cs != null) {
			for (int i=0; i<cs.length; i++) {
				int c = cs[i].getColor().toIndex();
				float f = cs[i].getPosition();
				int m=colors.size()-1;
				
				// A stop is kept only if it differs from the last kept stop in colour or position;
				// i <= 0 is tested first so the empty list is never read at m = -1. Stops (red,
				// 0), (red, 0), (blue, 1) keep two entries.
				if (i <= 0 || (c != ((Integer) colors.get(m)).intValue()) || (f != fractions.get(m))) {
					colors.add(Integer.valueOf(c));
					fractions.add(f);
				}
			}
		}
		else if (shadingBrush.getPositions() != null) {
			float[] positions = shadingBrush.getPositions();
			for (int i=0, count=positions.length; i<count; i++) {
				fractions.add(positions[i]);
			}

			colors = buildGradientColors((BoundedElement) shadingBrush);
		}
		else if (shadingBrush instanceof BoundedElement) {
			BoundedElement shader = (BoundedElement) shadingBrush;
			fractions.add(0.0f);
			fractions.add(1.0f);
			colors.add(shader.getBorderStyle().toIndex());
			colors.add(shader.getFillStyle().toIndex());
		}
		
		// A single stop is doubled because LinearGradient needs at least two colours.
		if (colors.size() == 1) {
			colors.add(colors.get(0));
			fractions.add(fractions.get(0));
		}
		
		return new GradientStops(fractions.toArray(), colors);
	}
	
	/**
	 * Create an <code>ImageBrush</code> object holding the default image bytes.
	 * The given brush is not used.
	 * 
	 * @param b		A brush.
	 * @return		A non-null ImageBrush.
	 * 
	 * @throws IOException if the default image bytes cannot be read.
	 */
	public static ImageBrush readImageBrush(GradientBrush b) throws IOException {
		byte[] data = Strings.getMissingImageBytes();
		return new ImageBrush(data);
	}

	/**
	 * Reads the brush colours as flat from, to pairs; an odd trailing colour is dropped since the
	 * pair count is length / 2 rounded down. A null colour list leaves the bitmap unchanged.
	 */
	private static Bitmap applyColorReplacements(ImageBrush b, Bitmap bits) {
		if (b.getColors() != null) {
			ColorMap[] pairs = new ColorMap[b.getColors().length / 2];
			for (int i=0; i<pairs.length; i++) {
				ArgbColor from = b.getColors()[i*2];
				ArgbColor to = b.getColors()[i*2 + 1];
				pairs[i] = new ColorMap(from, to);
			}
			
			bits = BitmapOps.applyColorMap(pairs, bits);
		}
		
		return bits;
	}
	
	/**
	 * Create an image paint using the given image brush.
	 */
	private static Paint createImagePaint(ImageBrush b) {
		ByteArrayBuffer bytes = null;
		DataStreamInput inputStream = null;
		Bitmap bits = null;
		
		// Decoding errors are swallowed and bits stays null so the fallback bitmap is used; the
		// finally block closes the buffer and then the stream, ignoring an IOException.
		try {
			bytes = new ByteArrayBuffer(b.getData());
			inputStream = new DataStreamInput(bytes);
			bits = BitmapFactory.decodeStream(inputStream);
		}
		catch (Exception e) {
			bits = null;
		}
		finally {
			try {
				if (bytes != null) {
					bytes.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			}
			catch (IOException e) {}
		}
		
		if (bits == null) {
			bits = PixelImage.fallbackBitmap;
		}
		
		bits = applyColorReplacements(b, bits);
		// The brush path mode gives separate x and y tile modes, and the brush transform becomes
		// the shader's local matrix.
		Shader.TileMode[] tileMode = getTileModes(b.getPathMode());
		Shader ishader = new BitmapShader(bits, tileMode[0], tileMode[1]);
		ishader.setLocalMatrix(MatrixConverter.toMatrix(b.getTransform()));

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(ishader);
		applyAlphaFilter(b, paint);
		return paint;
	}
	
	/**
	 * Create a solid color paint from the given brush.
	 */
	private static Paint createSolidPaint(SolidColorBrush b) {
		Paint paint = new Paint();
		paint.setColor(b.getColor().toIndex());
		paint.setStyle(Paint.Style.FILL);
		return paint;
	}
	
	private static Paint createLinearGradientPaint(BoundedElement b) {
		PointF[] posVec = getGradientPoints(b);
		PointF sp = posVec[0];
		PointF ep = posVec[1];
		Shader.TileMode tm = getTileMode(b.getTileMode());
		GradientStops stops = buildColorStops(b, false);
		Shader gshader = new LinearGradient(
					sp.x, sp.y,
					ep.x, ep.y, 
					stops.getColors(), 
					stops.getFractions(), 
					tm);
		
		gshader.setLocalMatrix(MatrixConverter.toMatrix(b.getTransform()));
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(gshader);
		return paint;
	}
	
	/**
	 * Create the equivalent Paint for the given FlagMasks object.
	 */
	private static Paint createPatternPaint(FlagMasks pattern) {
		try {
			// The hatch bitmap is tiled in both directions at three quarters scale; any failure
			// returns a default Paint with no shader.
			Bitmap pbits = PixelImage.decode(new ByteArrayBuffer(HatchPatternCache
					.getPatternBytes(pattern)));
			Shader pshader = new BitmapShader(pbits, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			Matrix patternMatrix = new Matrix();
			patternMatrix.setScale(0.75f, 0.75f);
			pshader.setLocalMatrix(patternMatrix);
			Paint ppaint = new Paint();
			ppaint.setStyle(Paint.Style.FILL);
			ppaint.setShader(pshader);
			return ppaint;
		} catch (Exception e) {
			return new Paint();
		}
	}
	
	/**
	 * Create a Paint that uses the same colors and properties as the given
	 * brush.
	 * @param brush	A non-null brush.
	 */
	public static Paint createPaint(Brush brush) {
		// Ids 0 to 4 select the solid, pattern, image, linear gradient and placeholder image
		// builders; the brush is cast to the matching class, so an id that disagrees with the
		// class throws ClassCastException, and other ids throw IllegalArgumentException.
		switch (brush.getId()) {
		case 0:
			return createSolidPaint((SolidColorBrush) brush);
		case 2:
			return createImagePaint((ImageBrush) brush);
		case 3:
			return createLinearGradientPaint((BoundedElement) brush);
		case 4:
			return createDefaultImagePaint((GradientBrush) brush);
		case 1:
			return createPatternPaint((FlagMasks) brush);
		}

		throw new IllegalArgumentException("Unknown brush type.");
	}

	private static void applyAlphaFilter(ImageBrush b, Paint paint) {
		// The filter is skipped only when the threshold equals -Float.MAX_VALUE; otherwise the
		// matrix multiplies red, green, blue and alpha by t, so t = 0.5 turns opaque white into
		// half-transparent mid grey.
		if (b.getThreshold() != -3.4028235E+38f) {
			float t = b.getThreshold();
			float[] cmpt = {
					t, 0.0f, 0.0f, 0.0f, 0.0f,
					0.0f, t, 0.0f, 0.0f, 0.0f,
					0.0f, 0.0f, t, 0.0f, 0.0f,
					0.0f, 0.0f, 0.0f, t, 0.0f
				};
			
			ColorMatrix cm = new ColorMatrix(cmpt);
			paint.setColorFilter(new ColorMatrixColorFilter(cm));
		}		
	}
	
	/**
	 * Mode 0 repeats both axes, 1 mirrors x and repeats y, 2 the reverse, 3 mirrors both and 4
	 * clamps both; any other code leaves both entries null.
	 */
	private static Shader.TileMode[] getTileModes(int pdfMode) {
		Shader.TileMode[] result = new Shader.TileMode[2];

		switch (pdfMode) {
		case 4:
			result[0] = Shader.TileMode.CLAMP;
			result[1] = Shader.TileMode.CLAMP;
			break;
		case 1:
			result[0] = Shader.TileMode.MIRROR;
			result[1] = Shader.TileMode.REPEAT;
			break;
		case 2:
			result[0] = Shader.TileMode.REPEAT;
			result[1] = Shader.TileMode.MIRROR;
			break;
		case 3:
			result[0] = Shader.TileMode.MIRROR;
			result[1] = Shader.TileMode.MIRROR;
			break;
		case 0:
			result[0] = Shader.TileMode.REPEAT;
			result[1] = Shader.TileMode.REPEAT;
			break;
		}
		
		return result;
	}
	
	/**
	 * Create an image paint using the default image, whatever it is.
	 * @param b		A non-null gradient brush.
	 * @return		A non-null paint that can be used to fill a region.
	 */
	private static Paint createDefaultImagePaint(GradientBrush b) {
		// Decodes the placeholder image bytes and tiles them in both directions under the brush
		// transform; errors print a stack trace and yield a default Paint.
		try {
			ByteArrayBuffer bytes = new ByteArrayBuffer(Strings.getMissingImageBytes());
			DataStreamInput inputStream = new DataStreamInput(bytes);
			Bitmap bits = BitmapFactory.decodeStream(inputStream);
			Shader ishader = new BitmapShader(bits, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			ishader.setLocalMatrix(MatrixConverter.toMatrix(b.getTransform()));
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setShader(ishader);
			return paint;
		}
		catch (Exception e) {
			// Fallback to a plain paint:
			e.printStackTrace();
			return new Paint();
		}
	}
	
	/**
	 * Gradients get one mode: codes 1, 2 and 3 all mirror, 4 clamps, and 0 or any other code
	 * repeats.
	 */
	private static Shader.TileMode getTileMode(int code) {
		Shader.TileMode tm = Shader.TileMode.REPEAT;
		switch (code) {
		case 4:
			tm = Shader.TileMode.CLAMP;
			break;
		case 1:
			tm = Shader.TileMode.MIRROR;
			break;
		case 2:
			tm = Shader.TileMode.MIRROR;
			break;
		case 3:
			tm = Shader.TileMode.MIRROR;
			break;
		case 0:
			tm = Shader.TileMode.REPEAT;
			break;
		}
		
		return tm;
	}
	
	private static PointF[] getGradientPoints(BoundedElement b) {
		// The gradient runs horizontally from the left edge to the right edge of the bounds.
		float left = b.getBounds().getLeft();
		float right = b.getBounds().getRight();
		// The y coordinate is half the height, not offset by the top: bounds with top 10 and
		// bottom 50 give y = 20.
		float center = (b.getBounds().getBottom() - b.getBounds().getTop())
				/ 2.0f;

		PointF p1 = new PointF(left, center);
		PointF p2 = new PointF(right, center);

		PointF[] points = new PointF[2];
		points[0] = new PointF(p1.x, p1.y);
		points[1] = new PointF(p2.x, p2.y);
		return points;
	}
	
	private static List buildGradientColors(BoundedElement shader) {
		List colors = new ArrayList();
		int startClr = shader.getBorderStyle().toIndex();
		int endClr = shader.getFillStyle().toIndex();
		
		// Colours are built only when the brush has no explicit colour stops; otherwise the list
		// stays empty.
		if (shader.getColorStops() == null) {
			float[] positions = shader.getPositions();
			if (positions == null) {
				positions = defaultColorStops;
			}
			
			float[] stopOffsets = shader.getOffsets();
			if (stopOffsets == null) {
				stopOffsets = defaultStopOffsets;
				// Without offsets, more than two positions get evenly spaced offsets: three
				// positions give 0, 0.5 and 1.
				if (positions.length > stopOffsets.length) {
					stopOffsets = new float[positions.length];
					for (int i=0; i<positions.length; i++) {
						stopOffsets[i] = i / (float) (positions.length - 1);
					}
				}
			}
			
			int colorCount = positions.length;
			
			float sr = Color.red(startClr);
			float sg = Color.green(startClr);
			float sb = Color.blue(startClr);
			float er = Color.red(endClr);
			float eg = Color.green(endClr);
			float eb = Color.blue(endClr);
			
			// Each colour blends start and end linearly by its offset and is truncated: black to
			// white at offset 0.5 gives 127 per channel. Color.rgb makes every result fully
			// opaque.
			for (int i=0; i<colorCount; i++) {
				float offset = stopOffsets[i];
				int clr = Color.rgb(
						(int) (sr * (1.0f-offset) + offset * er),
						(int) (sg * (1.0f-offset) + offset * eg),
						(int) (sb * (1.0f-offset) + offset * eb));
				colors.add(clr);
			}
		}

		return colors;
	}
}
