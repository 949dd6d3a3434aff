/*
 * Collects the parameters of one RTF picture group and turns them into an image held by a Shape.
 * handleAttribute records sizes, goal sizes, scales, crops and bitmap fields. Image data arrives
 * as hex text through handleText or as bytes through handleAttribute, and goes to applyImage,
 * which converts it using the fields already read. In shape mode the bytes go to the owner's text
 * body; otherwise they go to the owner's property set under blipTag. For keyword value 99 in shape
 * mode, exitDestination sizes and crops a root owner, so bitmap fields must precede the data and
 * size keywords must precede the group's close.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.FloatSize;
import app.chart.ImageProbe;
import app.chart.Metafile;
import app.chart.ResizeSpec;
import app.chart.Units;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class PictHandler extends DestinationHandler {
	private static final AttributeIndex pictKeywords = new AttributeIndex(
			"\\bin", "\\picw", "\\pich", "\\picwgoal", "\\picwGoal",
			"\\pichgoal", "\\pichGoal", "\\picscalex", "\\picscaley",
			"\\piccropl", "\\piccropr", "\\piccropt", "\\piccropb", "\\bliptag",
			"\\brdrl", "\\brdrr", "\\brdrt", "\\brdrb", "\\wbitmap",
			"\\wbmbitspixel", "\\wbmplanes", "\\wbmwidthbytes");
	private boolean isBitmap;
	private int bitsPerPixel;
	private int planeCount;
	private int widthBytes;
	private int picWidth;
	private int picHeight;
	private int goalWidth;
	private int goalHeight;
	private int scaleX;
	private int scaleY;
	private int cropLeft;
	private int cropRight;
	private int cropTop;
	private int cropBottom;
	private Shape owner;
	private int blipTag;
	/**
	 * Set by the constructor: true for both boolean-based constructors, false for the tag
	 * constructor. It decides where applyImage stores bytes and whether exitDestination does any
	 * work.
	 */
	private boolean shapeMode;
	private BorderHandler unknownHandler;
	/**
	 * Set only when a TGA or GIF was converted, which makes hasExplicitSize depend on the sizes
	 * actually given.
	 */
	private boolean scaled;
	/**
	 * Starts true and turns false only when a shape-mode store leaves the text body without image
	 * data; exitDestination sets it back.
	 */
	private boolean imageOk;
	private boolean asShape;

	PictHandler(final RtfWriterContext context, final Shape shape) {
		// The literal false selects the boolean constructor, so this handler runs in shape mode
		// with asShape false.
		this(context, shape, false);
	}

	/**
	 * Property-set mode: decoded bytes are written under tag, and exitDestination does no sizing.
	 */
	PictHandler(final RtfWriterContext context, final Shape shape,
			final int tag) {
		super(context);
		this.owner = shape;
		this.blipTag = tag;
		this.shapeMode = false;
		this.unknownHandler = new BorderHandler(context);
		this.scaled = false;
		this.imageOk = true;
	}

	PictHandler(final RtfWriterContext context, final Shape shape,
			final boolean asShape) {
		super(context);
		this.owner = shape;
		this.asShape = asShape;
		this.shapeMode = true;
		this.unknownHandler = new BorderHandler(context);
		this.imageOk = true;
	}

	private double scaledHeight(final int twips) {
		double pts = Units.twentiethsToPoints(twips);
		// Oversized values fall back to the image's own height.
		if (pts > 1584.0) {
			pts = this.owner.getTextBody().getSize().getHeightInches();
		}
		// Example: if the conversion gives 144 and scaleY is 50, the result is 72; a scaleY still
		// at 0 gives 0.
		return pts * this.scaleY / 100.0;
	}

	/**
	 * Reads the fields as they stand when the data arrives, so keywords that come after the data
	 * do not change the conversion. Empty data is ignored and leaves imageOk unchanged.
	 */
	private void applyImage(final byte[] data)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		if (data.length == 0) {
			return;
		}
		byte[] img = data;
		// Set by case 18; the conversion also uses the plane, bit and row-width values from cases
		// 19 to 21.
		if (this.isBitmap) {
			final int pixelWidth = (int) (56692.913385826774
					/ this.goalWidth * this.picWidth);
			final int pixelHeight = (int) (56692.913385826774
					/ this.goalHeight * this.picHeight);
			img = ImageProbe.a(this.picWidth, this.picHeight,
					pixelWidth, pixelHeight, this.planeCount, this.bitsPerPixel,
					this.widthBytes, img);
		} else if (ImageProbe.isTga(img) || ImageProbe.isGif(img)) {
			final Metafile metafile = new Metafile(img);
			final byte[] converted = metafile.extractBitmap();
			// A null result keeps the original bytes and leaves scaled false.
			if (converted != null) {
				this.scaled = true;
				img = converted;
			}
		}
		// Also runs on bytes produced by the branches above; the target size is picWidth and
		// picHeight divided by 100 and rounded to pixels by Units.
		if (ImageProbe.isBmp(img)) {
			final ResizeSpec size = ResizeSpec.create(
					Units.pointsToPixelsRounded(this.picWidth / 100.0), Units
							.pointsToPixelsRounded(this.picHeight / 100.0), 96.0, 96.0);
			img = ImageProbe.a(img, size);
		}
		if (this.shapeMode) {
			// imageOk tells whether the image is held after storing it (a conversion above may
			// give no bytes). RtfReader reads it through isImageMissing to skip the groups that
			// follow.
			if (!this.owner.hasText()) {
				this.owner.getTextBody().setImageBytes(img);
				this.imageOk = this.owner.getTextBody().hasImageData();
			}
		} else {
			this.getPropWriter().setValue(this.blipTag, img);
		}
	}

	private double scaledWidth(final int twips) {
		double pts = Units.twentiethsToPoints(twips);
		// Oversized values fall back to the image's own width.
		if (pts > 1584.0) {
			pts = this.owner.getTextBody().getSize().getWidthInches();
		}
		return pts * this.scaleX / 100.0;
	}

	/**
	 * Only values 1 to 254 pass through. Zero, 255, negatives and anything above 255 all store
	 * 255; for example, 300 gives 255.
	 */
	private void setAlpha(final int value) {
		if (value > 0 && value < 255) {
			this.getPropWriter().setValue(4122, Integer.valueOf(value));
		} else {
			this.getPropWriter().setValue(4122, Integer.valueOf(255));
		}
	}

	/**
	 * True whenever no TGA or GIF conversion happened; after one, true only when both goal sizes
	 * or both pic sizes are positive.
	 */
	private boolean hasExplicitSize() {
		return !this.scaled
				|| (this.goalWidth > 0 && this.goalHeight > 0)
				|| (this.picWidth > 0 && this.picHeight > 0);
	}

	/**
	 * The size starts from the goal sizes when both are positive, else from the owner's image size
	 * in pixels, else from 0.
	 */
	private void applyDimensions() {
		int width = 0;
		int height = 0;
		if (this.goalWidth > 0 && this.goalHeight > 0) {
			width = this.goalWidth;
			height = this.goalHeight;
		} else if (this.owner.hasType()) {
			final ImageSize size = this.owner.getTextBody().getSize();
			if (size.isValid()) {
				width = size.getWidthPixels();
				height = size.getHeightPixels();
			}
		}
		// Scales left at 0 make scaledWidth and scaledHeight return 0, which for an owner with a
		// type becomes the 216.0 fallback below.
		if (this.hasExplicitSize()) {
			if (this.scaleX <= 0) {
				this.scaleX = 100;
			}
			if (this.scaleY <= 0) {
				this.scaleY = 100;
			}
		}
		// Example: goalWidth 2000 with cropLeft 100 and cropRight 150 leaves 1750 before scaling.
		width -= this.cropLeft + this.cropRight;
		height -= this.cropTop + this.cropBottom;
		double w = this.scaledWidth(width);
		double h = this.scaledHeight(height);
		if (this.owner.hasType()) {
			if (w == 0.0) {
				w = 216.0;
			}
			if (h == 0.0) {
				h = 216.0;
			}
		}
		FloatSize size2 = new FloatSize((float) w, (float) h);
		// A nonzero getLineWeightUnits value sends the size through PictureHeader.rotatedSize
		// before it is set on the owner.
		if (this.owner.getLineWeightUnits() != 0.0) {
			size2 = PictureHeader.rotatedSize(size2, this.owner.getLineWeightUnits());
		}
		this.owner.setWidth(size2.getWidth());
		this.owner.setHeight(size2.getHeight());
		// A horizontal rule takes its own height (key 917) over the picture's.
		this.owner.resetTextPosition();
	}

	/**
	 * Each nonzero crop is written as a fraction of the goal size or, when that is 0, of the
	 * image's pixel size. For example, cropLeft 200 over width 2000 passes 0.1 to
	 * Units.toFixed16Dot16. Zero crops write nothing, and nothing at all is written without a
	 * valid image size.
	 */
	private void writeCropping() {
		if (this.owner.hasType()) {
			final ImageSize size = this.owner.getTextBody().getSize();
			if (size.isValid()) {
				final int width = (this.goalWidth != 0) ? this.goalWidth : size
						.getWidthPixels();
				final int height = (this.goalHeight != 0) ? this.goalHeight
						: size.getHeightPixels();
				if (this.cropLeft != 0) {
					this.getPropWriter().setValue(258, Integer.valueOf(
							Units.toFixed16Dot16((double) this.cropLeft / width)));
				}
				if (this.cropRight != 0) {
					this.getPropWriter().setValue(259, Integer.valueOf(
							Units.toFixed16Dot16((double) this.cropRight / width)));
				}
				if (this.cropTop != 0) {
					this.getPropWriter().setValue(256, Integer.valueOf(
							Units.toFixed16Dot16((double) this.cropTop / height)));
				}
				if (this.cropBottom != 0) {
					this.getPropWriter().setValue(257, Integer.valueOf(
							Units.toFixed16Dot16((double) this.cropBottom / height)));
				}
			}
		}
	}

	private PropertySet getPropWriter() {
		return this.owner.getPropertiesRef();
	}

	@Override
	DestinationHandler findHandler(final Keyword keyword) {
		DestinationHandler handler;
		switch (keyword.getValue()) {
		// Keyword value 100 opens a ShapeHandler on the same owner with the inverse of asShape;
		// every other keyword gets null.
		case 100: {
			handler = new ShapeHandler(this.reader, this.owner,
					!this.asShape);
			break;
		}
		default:
			handler = null;
			break;
		}
		return handler;
	}

	@Override
	void exitDestination() {
		// Only code 99 in shape mode finalizes the image. Dimensions and cropping come from the
		// picture only for an inline owner (wrap 0, as createObjectHandler makes it); a \shp owner
		// takes its bounds from ShapeHandler (keyword edges, or the frame when nested).
		if (this.currentType().getValue() == 99 && this.shapeMode) {
			if (this.owner.isRoot()) {
				this.applyDimensions();
				this.writeCropping();
			}
			if (this.asShape) {
				// Pops the picture BodyHandler pushed; it has no child nodes, so it is kept as it is.
				this.getWriter().popCurrent();
			}
			// Resetting here means a later \bin check in RtfReader starts from a held image.
			this.imageOk = true;
		}
	}

	@Override
	boolean handlesText() {
		return true;
	}

	@Override
	void handleText(final RtfToken token)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		// Only text under keyword value 99 is treated as image data; it is decoded from hex before
		// applyImage.
		if (this.currentType().getValue() == 99) {
			this.applyImage(token.hexToBytes());
		}
	}

	@Override
	void handleAttribute(final RtfToken token)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		switch (PictHandler.pictKeywords.a(token.getString())) {
		case 0: {
			this.applyImage(token.getBytes());
			break;
		}
		case 1: {
			this.picWidth = token.readNumber();
			break;
		}
		case 2: {
			this.picHeight = token.readNumber();
			break;
		}
		case 3:
		case 4: {
			this.goalWidth = token.readNumber();
			break;
		}
		case 5:
		case 6: {
			this.goalHeight = token.readNumber();
			break;
		}
		case 7: {
			this.scaleX = token.readNumber();
			break;
		}
		case 8: {
			this.scaleY = token.readNumber();
			break;
		}
		case 9: {
			this.cropLeft = token.readNumber();
			break;
		}
		case 10: {
			this.cropRight = token.readNumber();
			break;
		}
		case 11: {
			this.cropTop = token.readNumber();
			break;
		}
		case 12: {
			this.cropBottom = token.readNumber();
			break;
		}
		case 13: {
			this.setAlpha(token.readNumber());
			break;
		}
		case 14: {
			// Border indices 1, 2, 3 and 0 are the ones PictWriter.writeBorders writes as \brdrl,
			// \brdrr, \brdrt and \brdrb. RtfReader.handleRecognizedControl clears the current
			// image when it pushes a keyword outside types 114 to 116.
			this.reader.setCurrentImage(this.owner.getTextBody().getTableHelper().borderAt(1));
			break;
		}
		case 15: {
			this.reader.setCurrentImage(this.owner.getTextBody().getTableHelper().borderAt(2));
			break;
		}
		case 16: {
			this.reader.setCurrentImage(this.owner.getTextBody().getTableHelper().borderAt(3));
			break;
		}
		case 17: {
			this.reader.setCurrentImage(this.owner.getTextBody().getTableHelper().borderAt(0));
			break;
		}
		case 18: {
			// Only type 0 is accepted; any other value throws. Setting isBitmap sends later data
			// through the bitmap branch of applyImage.
			if (token.readNumber() != 0) {
				throw new IllegalStateException(
						"Don't know how to handle bitmap type other than 0 here.");
			}
			this.isBitmap = true;
			break;
		}
		case 19: {
			this.bitsPerPixel = token.readNumber();
			break;
		}
		case 20: {
			this.planeCount = token.readNumber();
			break;
		}
		case 21: {
			this.widthBytes = token.readNumber();
			break;
		}
		default: {
			// Anything not matched above goes to the BorderHandler created in the constructor.
			this.unknownHandler.handle(token);
			break;
		}
		}
	}

	Shape getOwner() {
		return this.owner;
	}

	/**
	 * Read by RtfReader.handleBinaryData after a \bin token, to decide whether to skip the
	 * remaining picture groups.
	 */
	boolean isImageMissing() {
		return !this.imageOk;
	}
}
