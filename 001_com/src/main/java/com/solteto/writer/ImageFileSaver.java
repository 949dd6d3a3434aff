/*
 * Writes the image of a shape or of a rendered root and returns the path or data URI that refers
 * to it. exportImage and exportPlaceholder load the root, shape, painter and settings into fields,
 * and buildImageReference then either copies the shape's own bytes through storeEncodedImage or
 * paints the image through renderAndStore. The output goes to the resource base when one exists
 * and italic is off, into a data URI when italic is on, to a stream from the color visitor, or
 * else to a file under baseName. imageCache maps attribute strings and byte arrays to earlier
 * results so repeated images reuse them.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

class ImageFileSaver extends ImageSourceResolver {
	/**
	 * Keys are either the attribute strings built per shape or the image byte arrays, and the
	 * values are the returned paths.
	 */
	private HashMap imageCache;
	private StringBuilder attributeBuffer;
	private ShapeElement rootNode;
	private ShapeElement currentNode;
	private Shape currentShape;
	private boolean isPageLevel;
	/**
	 * When true, the image is painted through the painter rather than copied from its bytes;
	 * several checks set it, and it is reset at the start of each export.
	 */
	private boolean forceRaster;
	private ShapePainter imageInfo;
	private int imageCounter;
	private boolean preferEmbedded;
	private TextStyleState exportSettings;

	ImageFileSaver(String resource, PendingElementSink source, String base,
				   String id, String msg, boolean preferEmbedded) throws IOException {
		super(resource, source, base, id, msg);
		this.preferEmbedded = preferEmbedded;
		imageCache = new HashMap();
		// With a resource base, file names get the prefix image.
		if (resourceBase != null) {
			identifier = "image";
		}
	}

	/**
	 * Maps input codes 1 to 10 onto output codes, several of which share a value, and any other
	 * input gives 1; e.g. both 2 and 5 give 6.
	 */
	static int mapCompressionCode(int compressionCode) {
		int result = 1;
		switch (compressionCode) {
			case 1:
				result = 22;
				break;
			case 2:
				result = 6;
				break;
			case 3:
				result = 8;
				break;
			case 4:
				result = 9;
				break;
			case 5:
				result = 6;
				break;
			case 6:
				result = 7;
				break;
			case 7:
				result = 7;
				break;
			case 8:
				result = 8;
				break;
			case 9:
				result = 8;
				break;
			case 10:
				result = 9;
				break;
		}
		return result;
	}

	/**
	 * When exactly one type 18 node is found and it is a group with a text body, the body's count
	 * is returned; otherwise 6, e.g. when two such nodes exist.
	 */
	private static int getPageColorDepth(ShapeElement element) {
		NodeCollection children = element.getChildNodes(18, true);
		int colorDepth;
		if (children.getCount() == 1) {
			Shape shape = (Shape) children.getNodeAt(0);
			if (shape.isTypeGroup() && shape.getTextBody() != null) {
				colorDepth = shape.getTextBody().getCount();
			} else {
				colorDepth = 6;
			}
		} else {
			colorDepth = 6;
		}
		return colorDepth;
	}

	/**
	 * Paints the image through the painter and stores it. Formats that ImageProbe reports as
	 * raster are replaced by 6 before the name and options are built, so the extension and save
	 * code follow format 6.
	 */
	private String renderAndStore(boolean embedded, int formatId)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		if (app.chart.ImageProbe.isRasterFormat(formatId)) {
			formatId = 6;
		}
		String fileName = formatImageName(app.chart.FormatRegistry.getExtension(formatId));
		String path = app.chart.FileUtil.combine(baseName, fileName);
		ImageSaveOptions options = new ImageSaveOptions(FieldCodes
				.getCodeForFieldId(formatId));
		// DPI comes from the weight setting and the scale from the spacing setting.
		options.setEnabled(false);
		options.getMetadata().setHeight(0);
		options.setDpi((float) exportSettings.weight);
		options.setScale(exportSettings.spacing);
		// For format 5 the quality is 100 when either side is under 256 and 85 otherwise; e.g. 300
		// by 200 gives 100.
		if (formatId == 5) {
			if (imageInfo.getBoundsValue().getWidth() < 256.0F
					|| imageInfo.getBoundsValue().getHeight() < 256.0F) {
				options.setJpegQuality(100);
			} else {
				options.setJpegQuality(85);
			}
		}
		// Here painting is deferred: the PageStreamSource paints only when its entry is built.
		if (resourceBase != null && !exportSettings.italic) {
			resourceBase.add(new PageStreamSource(app.chart.FormatRegistry
					.getMimeType(formatId), fileName, imageInfo, options));
		} else {
			ImageExportTarget target = null;
			// The color visitor may rename the file, so the path is rebuilt from the name it
			// returns.
			if (exportSettings.color != null) {
				target = new ImageExportTarget(rootNode, embedded, fileName);
				exportSettings.color.visit(target);
				String newName = target.getFileName();
				path = app.chart.FileUtil.combine(baseName, newName);
			}
			// Italic output is painted into memory and returned as a data URI instead of a file
			// path.
			if (exportSettings.italic) {
				app.chart.ByteArrayBuffer buffer = new app.chart.ByteArrayBuffer();
				try {
					imageInfo.paint(buffer, options);
					path = toDataUri(buffer.toByteArray(), formatId);
				} finally {
					if (buffer != null)
						buffer.close();
				}
			} else if (target != null && target.hasStream()) {
				DocumentSink sink = target.createStreamWriter();
				imageInfo.paint(sink.getBox(), options);
				sink.finish();
			} else {
				validateName();
				app.chart.OutputFile output = app.chart.FileUtils.openFile(path);
				try {
					imageInfo.paint(output, options);
				} finally {
					if (output != null)
						output.close();
				}
			}
		}
		return path;
	}

	/**
	 * Copies existing image bytes without repainting, and looks the byte array up in imageCache
	 * first.
	 */
	private String storeEncodedImage(boolean embedded, byte[] data,
			int formatId) throws IOException {
		Object cached = imageCache.get(data);
		String path;
		if (cached != null) {
			path = (String) cached;
		} else {
			String fileName = formatImageName(app.chart.FormatRegistry.getExtension(formatId));
			path = app.chart.FileUtil.combine(baseName, fileName);
			if (resourceBase != null && !exportSettings.italic) {
				resourceBase.add(new EpubEntry(app.chart.FormatRegistry
						.getMimeType(formatId), fileName, data));
			} else {
				ImageExportTarget target = null;
				if (exportSettings.color != null) {
					target = new ImageExportTarget(rootNode, embedded, fileName);
					exportSettings.color.visit(target);
					String newName = target.getFileName();
					path = app.chart.FileUtil.combine(baseName, newName);
				}
				if (exportSettings.italic) {
					path = toDataUri(data, formatId);
				} else if (target != null && target.hasStream()) {
					DocumentSink sink = target.createStreamWriter();
					sink.getBox().write(data, 0, data.length);
					sink.finish();
				} else {
					validateName();
					app.chart.DataStream outputBox = app.chart.FileUtils.openFile(path, 2);
					try {
						outputBox.write(data, 0, data.length);
					} finally {
						if (outputBox != null)
							outputBox.close();
					}
				}
				// Only results from this branch are cached; an entry added to the resource base is
				// added again on every call.
				imageCache.put(data, path);
			}
		}
		return path;
	}

	/**
	 * Builds a data URI from the format's MIME type and the encoded bytes.
	 */
	private static String toDataUri(byte[] data, int formatId) {
		return app.chart.StringUtils.format("data:{0};base64,{1}", new Object[] {
				app.chart.FormatRegistry.getMimeType(formatId),
				app.chart.ValueCodec.encode(data) });
	}

	/**
	 * Searches the children in order and stops at the first hit: a type 17 node is searched
	 * recursively, and a type 18 node counts when it has children.
	 */
	private static boolean hasEmbeddedContent(ParentElement parent) {
		boolean found = false;
		AbstractNode node = parent.firstChild();
		while (!found && node != null) {
			switch (node.getNodeType()) {
				case 17:
					found = hasEmbeddedContent((ParentElement) node);
					break;
				case 18:
					found = ((ParentElement) node).hasChildren();
					break;
			}
			node = node.getNextNode();
		}
		return found;
	}

	/**
	 * Chooses the bytes and format to store. Shape types 75, -2 and 201 take their bytes from the
	 * shape's text body. Every other type uses getPageColorDepth as the format and always ends up
	 * painted.
	 */
	private String buildImageReference()
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		int shapeType = currentNode.getShapeType();
		int shapeKind;
		if (shapeType == 75 || shapeType == -2 || shapeType == 201) {
			shapeKind = 1;
		} else {
			shapeKind = 0;
		}
		forceRaster = forceRaster || shapeKind == 0;
		byte[] data;
		int formatCode;
		boolean embedded;
		int missingFlag;
		String path;
		if (shapeKind == 0) {
			formatCode = getPageColorDepth(currentNode);
			// A code outside this class's raster set means the missing-image bytes are used, with
			// their detected format.
			if (!isRasterFormat(formatCode)) {
				data = app.chart.Strings.getMissingImageBytes();
				formatCode = app.chart.ImageProbe.detectFormatOfBytes(data);
				embedded = false;
				missingFlag = 0;
			} else {
				embedded = true;
				missingFlag = 1;
				data = null;
			}
		} else {
			GraphicsState body = currentShape.getTextBody();
			data = body.getBuffer();
			// With no buffered bytes the label decides. An empty label forces painting. A label
			// with a URI scheme is returned as it is unless painting is forced or embedding is
			// preferred. Otherwise the bytes are read through the body and fall back to the
			// missing-image bytes.
			if (!app.chart.ByteUtils.hasContent(data)) {
				String label = body.getLabel();
				if (label.length() == 0) {
					forceRaster = true;
					embedded = true;
					missingFlag = 1;
				} else {
					if (!forceRaster && !preferEmbedded
							&& app.chart.UriUtils.hasScheme(label)) {
						return label;
					}
					data = body.readBytes();
					embedded = app.chart.ByteUtils.hasContent(data);
					if (!embedded) {
						data = app.chart.Strings.getMissingImageBytes();
					}
					missingFlag = 0;
				}
			} else {
				embedded = true;
				missingFlag = 1;
			}
			if (app.chart.ByteUtils.hasContent(data)) {
				formatCode = app.chart.ImageProbe.detectFormatOfBytes(data);
				// Embedded bytes in a format outside this class's raster set are swapped for the
				// missing-image bytes.
				if (embedded && !isRasterFormat(formatCode)) {
					data = app.chart.Strings.getMissingImageBytes();
					formatCode = app.chart.ImageProbe.detectFormatOfBytes(data);
					embedded = false;
					missingFlag = 0;
				}
				// Raster formats are painted when visible is on. When underlined is on, other
				// formats are painted only if their own pixel size differs from the painter bounds
				// scaled by spacing and weight.
				if (!forceRaster) {
					if (app.chart.ImageProbe.isRasterFormat(formatCode)) {
						forceRaster = exportSettings.visible;
					} else if (exportSettings.underlined) {
						app.chart.IntSize mappedSize = app.chart.ImageProbe.readSizeOfBytes(
								data, formatCode).toSize();
						app.chart.IntSize scaledSize = app.chart.Units
								.scaledPixelSizeCeil(imageInfo.getBoundsValue(),
										exportSettings.spacing,
										exportSettings.weight);
						forceRaster = !app.chart.IntSize.sameSize(mappedSize, scaledSize);
					}
				}
			} else {
				// With no bytes at all, format 6 is assumed.
				formatCode = 6;
			}
		}
		// missingFlag 0 marks substituted or label-read bytes. Before painting, these are written
		// into property 4102 of the node, on a copy when the node is the root.
		if (forceRaster) {
			if (missingFlag == 0) {
				resolveIndirect();
				currentNode.setProperty(4102, data);
			}
			path = renderAndStore(embedded, formatCode);
		} else {
			path = storeEncodedImage(embedded, data, formatCode);
		}
		return path;
	}

	/**
	 * Names take the form identifier.counter.extension; the counter is raised before use, so the
	 * first image is numbered 1, e.g. image.1.ext.
	 */
	private String formatImageName(String name) {
		return app.chart.StringUtils.format("{0}.{1}.{2}", new Object[] {
				identifier, app.chart.Formats.formatIntGrouped(++imageCounter),
				name });
	}

	/**
	 * Matches the same three shape types that buildImageReference treats as carrying their own
	 * bytes.
	 */
	static boolean isJpegLikeCode(int code) {
		return code == 75 || code == -2 || code == 201;
	}

	// Builds the cache key from the node's properties; most properties also force rasterizing.
	private String buildAttributeString() throws IOException {
		// The buffer is kept between calls and cleared here.
		if (attributeBuffer == null) {
			attributeBuffer = new StringBuilder(1024);
		} else {
			attributeBuffer.setLength(0);
		}
		PropertySet props = currentNode.getPropertiesRef();
		for (int index = 0; index < props.count(); index++) {
			int propId = props.keyAt(index);
			if (isExcludedAttribute(propId)) {
				continue;
			}
			Object value = props.valueAt(index);
			// A visible border under 4106 to 4109 writes all of its attributes in braces and
			// forces painting; a hidden one adds nothing.
			if (propId == 4106 || propId == 4107 || propId == 4108
					|| propId == 4109) {
				BorderAttributes border = (BorderAttributes) value;
				if (border.isVisible()) {
					app.chart.StringBuilderUtil
							.appendFormat(
									attributeBuffer,
									"{0}={{{1},{2},{3},{4},{5},{6},{7},{8},{9}}} ",
									new Object[] { propId,
											border.getSize(),
											border.getWidthIndex(),
											border.getStyle(),
											border.getSpacingValue(),
											border.hasShadow(),
											border.hasFrame(),
											border.getFontFamily(),
											border.getColorName(),
											border.getShadowColor() });
					forceRaster = true;
				}
			} else if (propId == 508 || propId == 443 || propId == 441
					|| propId == 442 || propId == 317 || propId == 318) {
				// These flags are written, and force painting, only when true.
				if (((Boolean) value)) {
					app.chart.StringBuilderUtil.appendFormat(attributeBuffer,
							"{0} ", new Object[] { propId });
					forceRaster = true;
				}
			} else if (propId == 4096) {
				int intValue = (Integer) value;
				if (intValue != 0) {
					app.chart.StringBuilderUtil.appendFormat(
							attributeBuffer, "{0}={1} ", new Object[] {
									propId, intValue });
					forceRaster = true;
				}
			} else {
				// Any other property forces painting unless it is one of 4155, 4102, 4104, 260,
				// 261 or 446. The bytes under 4102 go into the key by their hash code.
				if (propId != 4155 && propId != 4102
						&& propId != 4104 && propId != 260
						&& propId != 261 && propId != 446) {
					forceRaster = true;
				}
				if (propId == 4102) {
					value = value.hashCode();
				}
				app.chart.StringBuilderUtil.appendFormat(attributeBuffer,
						"{0}={1} ", new Object[] { propId, value });
			}
		}
		// The painter bounds scaled by spacing end the key, so the same shape at another size gets
		// its own entry.
		app.chart.StringBuilderUtil.appendFormat(attributeBuffer, "{0} {1}",
				new Object[] {
						imageInfo.getBoundsValue().getWidth()
								* exportSettings.spacing,
						imageInfo.getBoundsValue().getHeight()
								* exportSettings.spacing });
		return attributeBuffer.toString();
	}

	/**
	 * Codes 2, 3, 5, 6 and 7 count as raster here; this set is separate from
	 * ImageProbe.isRasterFormat, which renderAndStore and buildImageReference also use.
	 */
	private static boolean isRasterFormat(int code) {
		boolean raster;
		switch (code) {
			case 2:
			case 3:
			case 5:
			case 6:
			case 7:
				raster = true;
				break;
			default:
				raster = false;
		}
		return raster;
	}

	// Works on a copy when the current node is the root node.
	private void resolveIndirect() throws IOException {
		// The clone keeps the property write in buildImageReference off the root node.
		if (app.chart.ObjectUtils.isSameRef(rootNode, currentNode)) {
			if (currentShape != null) {
				currentNode = currentShape = (Shape) currentShape.deepClone(false);
			} else {
				currentNode = (ShapeElement) currentNode.deepClone(false);
			}
		}
	}

	/**
	 * Properties for which this returns true are left out of the cache key and never force
	 * painting.
	 */
	private static boolean isExcludedAttribute(int code) {
		return code >= 64 && code <= 127 || code == 128 || code == 267
				|| code == 319 || code == 509 || code == 827 || code == 828
				|| code == 829 || code == 830 || code == 772 || code >= 896
				&& code <= 914 || code >= 919 && code <= 922 || code >= 937
				&& code <= 945 || code >= 949 && code <= 959 || code == 4097
				|| code == 4098 || code == 4099 || code == 4103 || code == 4112
				|| code == 4113 || code == 4114 || code == 4115 || code == 4116
				|| code == 4117 || code == 4118 || code == 4119 || code == 4120
				|| code == 4123 || code == 4124 || code == 4129 || code == 4130
				|| code == 4131 || code == 4132 || code == 4154 || code == 4155
				|| code >= 4140 && code <= 4146;
	}

	/**
	 * A root with children is always painted and never cached. For any other shape the attribute
	 * string is the cache key, so a shape with the same properties and scaled size reuses the
	 * earlier path. buildAttributeString runs first, so its properties can already force painting.
	 */
	String exportImage(ShapeElement root, Shape shape, ShapePainter painter,
					   TextStyleState settings) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		Object cached = null;
		rootNode = root;
		currentNode = shape;
		currentShape = shape;
		imageInfo = painter;
		isPageLevel = root.hasChildren();
		forceRaster = isPageLevel;
		exportSettings = settings;
		String key;
		if (isPageLevel) {
			key = null;
		} else {
			HashMap cache = imageCache;
			key = buildAttributeString();
			cached = cache.get(key);
		}
		String result;
		if (cached != null) {
			result = (String) cached;
		} else {
			result = buildImageReference();
			if (key != null) {
				imageCache.put(key, result);
			}
		}
		return result;
	}

	/**
	 * Always paints the whole root as an embedded image in format 6, with no cache lookup.
	 */
	String exportPlaceholder(ShapeElement root, ShapePainter painter,
			TextStyleState settings) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		rootNode = root;
		currentNode = root;
		currentShape = null;
		imageInfo = painter;
		isPageLevel = hasEmbeddedContent((ParentElement) root);
		forceRaster = true;
		exportSettings = settings;
		return renderAndStore(true, 6);
	}

	/**
	 * The reference written for a stored image: a data URI or a URI with a scheme is kept, and a
	 * file path becomes its file name under the reference folder, escaped for use in a URI.
	 */
	String encodeReference(String path) {
		if (path.startsWith("data:") || app.chart.UriUtils.hasScheme(path)) {
			return path;
		}
		// Keeps the part after the last forward slash or backslash. With no slash, lastIndexOf
		// gives -1 and the whole path is kept.
		int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return app.chart.UriUtils.escapeIfNeeded(app.chart.UriUtils.joinPath(directory, path.substring(slash + 1)));
	}
}
