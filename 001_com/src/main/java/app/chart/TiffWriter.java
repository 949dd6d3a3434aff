/*
 * Writes TIFF images through the Java Advanced Imaging (JAI) codec classes, reached entirely by
 * reflection so the library is optional at run time. The static initializer loads the classes,
 * maps requested compression numbers to the codec's constants and caches the TIFFField
 * constructor; if any step fails, the constructor refuses to create instances. saveImage records
 * the output, compression, page image and encode parameters, including X and Y resolution fields,
 * and encodes at once unless deferEncoding is set. With deferral, writeImage appends further pages
 * to the parameters' extra images and write() encodes later.
 */
package app.chart;

import android.graphics.Bitmap;

import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TiffWriter {
	/**
	 * Maps requested compression numbers 1 to 5 to the codec's TIFFEncodeParam constant values
	 * read by reflection.
	 */
	private static final Map compressionCodes;
	private static Class imageEncoderClass;
	private static Class planarImageClass;
	private static Class tiffFieldClass;
	private static Class tiffParamClass;
	private static Class imageCodecClass;
	private static boolean jaiAvailable;
	private static Constructor tiffFieldCtor;
	private OutputStream output;
	private Object image;
	private Object encoder;
	private Object encodeParam;
	private int compression;

	static {
		compressionCodes = new HashMap<>();
		try {
			Class.forName("javax.media.jai.JAI");
			tiffParamClass = Class.forName("com.sun.media.jai.codec.TIFFEncodeParam");
			planarImageClass = Class.forName("javax.media.jai.PlanarImage");
			imageCodecClass = Class.forName("com.sun.media.jai.codec.ImageCodec");
			imageEncoderClass = Class.forName("com.sun.media.jai.codec.ImageEncoder");
			tiffFieldClass = Class.forName("com.sun.media.jai.codec.TIFFField");
			// Becomes true before the constants and the constructor are looked up. A failure in
			// any later step still resets it to false in the catch.
			jaiAvailable = true;
			compressionCodes.put(1, tiffParamClass.getField("COMPRESSION_NONE").getInt(null));
			compressionCodes.put(2, tiffParamClass.getField("COMPRESSION_GROUP3_1D").getInt(null));
			compressionCodes.put(5, tiffParamClass.getField("COMPRESSION_DEFLATE").getInt(null));
			compressionCodes.put(3, tiffParamClass.getField("COMPRESSION_GROUP3_2D").getInt(null));
			compressionCodes.put(4, tiffParamClass.getField("COMPRESSION_GROUP4").getInt(null));
			tiffFieldCtor = lookupFieldConstructor();
		} catch (Exception e) {
			jaiAvailable = false;
		}
	}

	public TiffWriter() {
		// Without JAI every instance would fail at first use, so construction fails early with an
		// explanatory message.
		if (!jaiAvailable) {
			throw new IllegalStateException("Requested option (" + "saving TIFF image" + ") requires JAI to be "
					+ "installed" + ".");
		}
	}

	private Object createTiffParam(int compression) throws IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		// The parameter object is built with its no-argument constructor, then given the mapped
		// compression code.
		Object result = tiffParamClass.newInstance();
		tiffParamClass.getMethod("setCompression", int.class).invoke(result, compression);
		return result;
	}

	private Object createRationalField(int tag, float value) throws IllegalAccessException, InstantiationException,
			InvocationTargetException {
		// TIFF type 5 is RATIONAL with a count of 1, and the DPI is truncated to a whole numerator
		// over 1. For example, 96.7 becomes 96/1.
		long[][] rational = { { (long) value, 1L }, { 0L, 0L } };
		Object[] args = { tag, 5, 1, rational };
		return tiffFieldCtor.newInstance(args);
	}

	private Object createImageNode(PixelImage image, int compression, int quality) {
		switch (compression) {
		default:
			return createNullImage(image);
		}
	}

	private void setResolutionFields(PixelImage pixelImage, Object param) throws IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException {
		float dpiX = pixelImage.getDpiX();
		float dpiY = pixelImage.getDpiY();
		// Tags 282 and 283 are the TIFF XResolution and YResolution fields.
		Object xField = createRationalField(282, dpiX);
		Object yField = createRationalField(283, dpiY);
		// setExtraFields takes a TIFFField[] parameter, so getMethod needs that exact array class
		// to find it.
		Class classType = Array.newInstance(tiffFieldClass, 0).getClass();
		Object fields = Array.newInstance(tiffFieldClass, 2);
		Array.set(fields, 0, xField);
		Array.set(fields, 1, yField);
		tiffParamClass.getMethod("setExtraFields", classType).invoke(param, fields);
	}

	private void createEncoder(OutputStream stream, Object image, Object param) throws IllegalAccessException,
			InvocationTargetException {
		// The last createImageEncoder overload with three parameters found by name is kept. The
		// first one-argument encode method found is then invoked on the image.
		Method[] methods = imageCodecClass.getMethods();
		Method method = null;
		for (Method candidate : methods) {
			if ("createImageEncoder".equals(candidate.getName()) && candidate.getParameterTypes().length == 3) {
				method = candidate;
			}
		}
		encoder = method.invoke(null, "tiff", stream, param);
		for (Method candidate : imageEncoderClass.getMethods()) {
			if ("encode".equals(candidate.getName()) && candidate.getParameterTypes().length == 1) {
				candidate.invoke(encoder, image);
				break;
			}
		}
	}

	private void addExtraImage(Object image) throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		// The parameters expose extra images only as an Iterator, so existing ones are drained
		// into a list, the new image is appended and a fresh iterator is set. encodeParam must
		// already exist from saveImage.
		Method getExtra = tiffParamClass.getMethod("getExtraImages");
		Iterator images = (Iterator) getExtra.invoke(encodeParam);
		List imageList = new ArrayList<>();
		if (images != null) {
			while (images.hasNext()) {
				imageList.add(images.next());
			}
		}
		imageList.add(image);
		Method setExtra = tiffParamClass.getMethod("setExtraImages", Iterator.class);
		setExtra.invoke(encodeParam, imageList.iterator());
	}

	private static int mapCompression(int compression) {
		Integer code = (Integer) compressionCodes.get(compression);
		// Unmapped requests fall back to 1. For example, a request of 7 passes code 1 to
		// setCompression.
		return code == null ? 1 : code;
	}

	private Object createNullImage(PixelImage image) {
		return null;
	}

	private static Constructor lookupFieldConstructor() throws NoSuchMethodException {
		// Matches the TIFFField constructor that takes a tag, a type, a count and a data object,
		// the argument order used by createRationalField.
		Class[] paramTypes = { int.class, int.class, int.class, Object.class };
		return tiffFieldClass.getConstructor(paramTypes);
	}

	public void write() throws IllegalAccessException, InvocationTargetException {
		// Meant for use after saveImage with deferEncoding true; encodes the stored image and
		// parameters to the stored stream.
		createEncoder(output, image, encodeParam);
	}

	public void writeImage(PixelImage image) throws IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		Object pageImage = createImageNode(image, compression, 0);
		setResolutionFields(image, encodeParam);
		addExtraImage(pageImage);
	}

	public void saveImage(PixelImage image, OutputStream stream, int requestedCompression, int quality,
			boolean deferEncoding) throws IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		output = stream;
		compression = mapCompression(requestedCompression);
		this.image = createImageNode(image, compression, 0);
		encodeParam = createTiffParam(compression);
		setResolutionFields(image, encodeParam);
		if (!deferEncoding) {
			createEncoder(output, this.image, encodeParam);
		}
	}

	public void saveBitmap(Bitmap bitmap, DataStream output, int compression, int quality, boolean defer)
			throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		// Adapts the Bitmap to a PixelImage and the DataStream to an OutputStream, then saves as
		// saveImage does.
		PixelImage image = new PixelImage(bitmap);
		DataStreamOutput adapter = new DataStreamOutput(output);
		saveImage(image, adapter, compression, quality, defer);
	}

	public void reset() {
	}
}
