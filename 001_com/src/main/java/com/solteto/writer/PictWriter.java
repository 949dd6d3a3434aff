/*
 * Writes one RTF picture group, built either from a shape or from raw image bytes. The
 * constructors load the bytes, their size and blip type, the shape's borders, and crops computed
 * from the shape's margins. write then optionally adds a picture-property group, re-encodes some
 * formats, and writes borders, size, scale and crop words, a tag, an MD5 uid and the data. When
 * the computed scale percentage lies outside what needsRescale accepts, the scale is folded into
 * the size and the scale words are written as 100.
 */
package com.solteto.writer;

import app.chart.ByteArrayBuffer;
import app.chart.Casts;
import app.chart.FloatSize;
import app.chart.ImageProbe;
import app.chart.MathUtil;
import app.chart.Md5Digest;
import app.chart.PixelImage;
import app.chart.ResizeSpec;
import app.chart.Units;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class PictWriter {
	private boolean isPlaced;
	private byte[] imageBytes;
	private int blipType;
	private ResizeSpec imageSize;
	private StyleContext output;
	private TableBorders pictureBorders;
	private ShapeElement shape;
	/**
	 * The shape's size passed through Units.twentiethsRounded, or the image's scaled size for raw
	 * bytes; each is the numerator of its scale in write.
	 */
	private int naturalWidth;
	private int naturalHeight;
	private int cropLeft;
	private int cropRight;
	private int cropTop;
	private int cropBottom;

	private PictWriter(final StyleContext output) {
		this.output = output;
	}

	PictWriter(final StyleContext context, final ShapeElement shape) {
		this(context);
		this.shape = shape;
		// Image bytes, borders and crops are loaded only when the cast result is non-null and has
		// a type. Otherwise imageBytes and imageSize stay null, and write takes one of its no-data
		// branches.
		final Shape picShape = (Shape) Casts.a(this.shape, Shape.class);
		if (picShape != null && picShape.hasType()) {
			final GraphicsState state = picShape.getTextBody();
			this.setImageData(state.getImageBytes());
			this.pictureBorders = state.getTableHelper();
			// Each margin is a fraction of the image's scaled size; for example, a scaled width of
			// 2000 and a left margin of 0.1 give cropLeft 200.
			this.cropLeft = MathUtil.roundToInt(this.imageSize.getScaledWidth()
					* state.getLeftMargin());
			this.cropRight = MathUtil.roundToInt(this.imageSize.getScaledWidth()
					* state.getRightMargin());
			this.cropTop = MathUtil.roundToInt(this.imageSize.getScaledHeight()
					* state.getTopMargin());
			final double factor = this.imageSize.getScaledHeight();
			this.cropBottom = MathUtil.roundToInt(state.getBottomMargin()
					* factor);
		}
		final FloatSize shapeSize = this.shape.getSize();
		this.naturalWidth = Units.twentiethsRounded(shapeSize.getWidth());
		this.naturalHeight = Units.twentiethsRounded(shapeSize.getHeight());
	}

	PictWriter(final StyleContext context, final byte[] data) {
		this(context);
		this.setImageData(data);
		// The natural size equals the image size, so with a positive size and no crops both scales
		// come out at 1.0, that is 100%.
		this.naturalWidth = this.imageSize.getScaledWidth();
		this.naturalHeight = this.imageSize.getScaledHeight();
	}

	/**
	 * Converts with Units.pointsFromCentimetersTwips, then multiplies by 100 and rounds; only
	 * \picw and \pich use it.
	 */
	private static int toPercent(final int value) {
		return MathUtil.roundToInt(Units.pointsFromCentimetersTwips(value) * 100.0);
	}

	static PictWriter forShape(final StyleContext context,
			final ShapeElement shape) {
		final PictWriter writer = new PictWriter(context, shape);
		writer.isPlaced = true;
		// The two crops cancel in the scaleY denominator of write (naturalHeight 1440 gives -1440
		// + 1440 = 0), so the vertical scale is unchanged, but both values still appear in the
		// crop words.
		writer.cropTop = -writer.naturalHeight;
		writer.cropBottom = writer.naturalHeight;
		return writer;
	}

	private void writeDefaultCrop() throws IOException {
		this.writeCropProps(1.0, 1.0);
	}

	/**
	 * Folds the scale into the size words, writes the scale words as 100, and multiplies the crops
	 * by the same factors.
	 */
	private void writeScaled(final double scaleX, final double scaleY)
			throws IOException {
		this.writeSizeProps(
				MathUtil
						.roundToInt(this.imageSize.getScaledWidth() * scaleX),
				MathUtil
						.roundToInt(this.imageSize.getScaledHeight() * scaleY), 100, 100);
		this.writeCropProps(scaleX, scaleY);
	}

	private void writeSizeProps(final int width, final int height,
			final int scaleX, final int scaleY) throws IOException {
		final RtfBuilder writer = this.output.getBuilder();
		writer.writeControlWord("\\picw", toPercent(width));
		writer.writeControlWord("\\pich", toPercent(height));
		writer.writeControlWord("\\picwgoal", width);
		writer.writeControlWord("\\pichgoal", height);
		writer.writeControlWord("\\picscalex", scaleX);
		writer.writeControlWord("\\picscaley", scaleY);
	}

	private void writeBorder(final int index, final String keyword)
			throws IOException {
		final BorderAttributes border = this.pictureBorders.borderAt(index);
		if (border.isVisible()) {
			this.output.getBuilder().writeIfValid(keyword);
			BorderWriter.writeBorder(this.output, border);
		}
	}

	private void setImageData(final byte[] data) {
		this.imageBytes = data;
		// Both values come from the probe at load time; convertImage and write later replace
		// blipType and imageBytes, but never imageSize.
		this.blipType = ImageProbe.a(this.imageBytes);
		this.imageSize = ImageProbe.b(this.imageBytes);
	}

	/**
	 * Receives scale percentages from write. Type 2 always rescales; otherwise a percentage below
	 * 10 or above 6553 does, such as 5% or 7000%.
	 */
	private boolean needsRescale(final int width, final int height) {
		return this.blipType == 2 || width > 6553 || height > 6553
				|| height < 10 || width < 10;
	}

	/**
	 * Big-endian read of the first four bytes, where masking with 0xFF stops sign extension: 0x01
	 * 0x02 0x03 0x04 gives 0x01020304. A first byte of 0x80 or more yields a negative int.
	 */
	private static int readIntBE(final byte[] bytes) {
		return ((bytes[0] & 0xFF) << 24)
				| ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8)
				| (bytes[3] & 0xFF);
	}

	private void convertImage()
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		// Types 5, 6, 8 and 9 are re-encoded through PixelImage as format 7, which write then
		// wraps and relabels as 3. The finally block recycles the bitmap even when encoding
		// throws.
		switch (this.blipType) {
		case 5:
		case 6:
		case 8:
		case 9: {
			final PixelImage image = new PixelImage(this.imageBytes);
			try {
				final ByteArrayBuffer buffer = new ByteArrayBuffer();
				image.writeFormat(buffer, 7);
				this.imageBytes = buffer.toByteArray();
				this.blipType = 7;
			} finally {
				if (image != null) {
					image.recycleBitmap();
				}
			}
			break;
		}
		default:
			break;
		}
	}

	private void writeCropProps(final double scaleX, final double scaleY)
			throws IOException {
		final RtfBuilder writer = this.output.getBuilder();
		writer.writeControlWord("\\piccropl", MathUtil
				.roundToInt(this.cropLeft * scaleX));
		writer.writeControlWord("\\piccropr", MathUtil
				.roundToInt(this.cropRight * scaleX));
		writer.writeControlWord("\\piccropt", MathUtil
				.roundToInt(this.cropTop * scaleY));
		writer.writeControlWord("\\piccropb", MathUtil
				.roundToInt(this.cropBottom * scaleY));
	}

	private void writeBlipType(final int type) throws IOException {
		// Types outside 2 to 6 write no word; type 7 never reaches this method because write
		// relabels it first.
		switch (type) {
		case 2: {
			this.output.getBuilder().writeIfValid("\\emfblip");
			break;
		}
		case 3: {
			this.output.getBuilder().writeIfValid("\\wmetafile8");
			break;
		}
		case 4: {
			this.output.getBuilder().writeIfValid("\\macpict");
			break;
		}
		case 5: {
			this.output.getBuilder().writeIfValid("\\jpegblip");
			break;
		}
		case 6: {
			this.output.getBuilder().writeIfValid("\\pngblip");
			break;
		}
		}
	}

	private void writeBorders() throws IOException {
		this.writeBorder(1, "\\brdrl");
		this.writeBorder(2, "\\brdrr");
		this.writeBorder(3, "\\brdrt");
		this.writeBorder(0, "\\brdrb");
	}

	void write(final boolean includeProps, final boolean convert,
			final int blipUid) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		final RtfBuilder writer = this.output.getBuilder();
		writer.writeGroupText("\\pict");
		// The property group needs a shape; isPlaced, set by forShape, picks writeDefaultShape
		// over writeStandardShape.
		if (includeProps && this.shape != null) {
			writer.writeGroupText("\\*\\picprop");
			final ShapeRtfWriter shapeWriter = new ShapeRtfWriter(
					this.output);
			if (this.isPlaced) {
				shapeWriter.writeDefaultShape(this.shape);
			} else {
				shapeWriter.writeStandardShape(this.shape);
			}
			writer.endGroup();
		}
		// Conversion runs before the type 7 check so converted data is wrapped in the same call;
		// type 7 straight from the probe is wrapped even without convert.
		if (convert) {
			this.convertImage();
		}
		if (this.blipType == 7) {
			this.imageBytes = ImageProbe.wrapInBitmapHeader(this.imageBytes);
			this.blipType = 3;
		}
		if (this.pictureBorders != null) {
			this.writeBorders();
		}
		writer.writeControlFlag("\\defshp", this.shape != null
				&& this.shape instanceof Shape && ((Shape) this.shape).hasText());
		if (this.imageBytes != null) {
			this.writeBlipType(this.blipType);
			// The image's own size wins when positive, with the natural size as fallback. Example:
			// natural 2880, goal 1440 and no crops give scaleX 2.0, or 200%, which needsRescale
			// accepts, so goal 1440 is written with scale 200.
			final int goalWidth = (this.imageSize.getScaledWidth() > 0) ? this.imageSize
					.getScaledWidth() : this.naturalWidth;
			final int goalHeight = (this.imageSize.getScaledHeight() > 0) ? this.imageSize
					.getScaledHeight() : this.naturalHeight;
			final double scaleX = (double) this.naturalWidth
					/ (goalWidth - this.cropLeft - this.cropRight);
			final int scaleXPercent = MathUtil.roundToInt(100.0 * scaleX);
			final double scaleY = (double) this.naturalHeight
					/ (goalHeight - this.cropTop - this.cropBottom);
			final int scaleYPercent = MathUtil.roundToInt(100.0 * scaleY);
			if (this.needsRescale(scaleXPercent, scaleYPercent)) {
				this.writeScaled(scaleX, scaleY);
			} else {
				this.writeSizeProps(goalWidth, goalHeight, scaleXPercent,
						scaleYPercent);
				this.writeDefaultCrop();
			}
			// The digest covers the bytes after conversion and wrapping, before
			// stripEmbeddedHeader. A blipUid of 255 makes the tag the digest's first four bytes
			// instead.
			final byte[] digest = new Md5Digest().computeDigest(this.imageBytes, 0,
					this.imageBytes.length);
			writer.writeControlWord("\\bliptag", (blipUid != 255) ? blipUid
					: readIntBE(digest));
			// Only type 3 gets \blipupi, taken from getScaleX truncated to an int.
			if (this.blipType == 3) {
				writer.writeControlWord("\\blipupi", (int) this.imageSize
						.getScaleX());
			}
			writer.writeGroupText("\\*\\blipuid");
			writer.writeBytes(digest);
			writer.endGroup();
			writer.writeBytes(ImageProbe.stripEmbeddedHeader(this.imageBytes));
		} else if (this.naturalWidth > 0 && this.naturalHeight > 0) {
			this.writeBlipType(3);
			writer.writeControlWord("\\picwgoal", this.naturalWidth);
			writer.writeControlWord("\\pichgoal", this.naturalHeight);
			writer.writeBytes(ImageProbe.a(this.naturalWidth,
					this.naturalHeight));
		} else {
			this.writeBlipType(5);
		}
		writer.endGroup();
	}
}
