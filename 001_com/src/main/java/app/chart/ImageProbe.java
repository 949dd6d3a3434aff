package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class ImageProbe {
	// PNG chunk types of interest while scanning for size and resolution.
	private static final AttributeIndex chunkIndex = new AttributeIndex("IHDR", "pHYs", "IEND");

	/**
	 * Converts a pixels-per-metre count to dots per inch by dividing by the inches in one metre;
	 * for example, 3780 becomes about 96.01 and 2835 becomes about 72.0.
	 */
	static double pixelsPerMeterToDpi(long value) {
		return value / 39.37007874015748;
	}

	// Skips to the next 0xFF byte and combines it with the marker byte that follows.
	private static int readJpegMarker(StreamReader streamReader) {
		short value;
		// Discards bytes until one whose low eight bits are all set, so a scan that lost its place
		// finds the next marker again.
		do {
			value = streamReader.readByte();
		} while ((value & 255) != 255);
		// Shifts the 0xFF byte into the high half and ORs in the next byte; for example, bytes
		// 0x12, 0xFF, 0xD9 give 0xFF00 | 0xD9 = 0xFFD9.
		return ((value << 8) & 65535) | (streamReader.readByte() & 65535);
	}

	/**
	 * Runs each signature probe in a fixed order and returns the first code that matches; 0 means
	 * null, empty or unrecognised input.
	 */
	public static int detectFormat(DataStream seekableInput) {
		if (seekableInput == null || seekableInput.length() == 0) {
			return 0;
		}
		// Every probe consumes bytes, so this start position is restored after each probe and on
		// failure, and the next probe sees the same bytes.
		long position = seekableInput.position();
		try {
			boolean isTga = isTga(seekableInput);
			seekableInput.seek(position);
			if (isTga) {
				return 3;
			}
			boolean isWmf = isWmf(seekableInput);
			seekableInput.seek(position);
			if (isWmf) {
				return 3;
			}
			boolean isEmf = isEmf(seekableInput);
			seekableInput.seek(position);
			if (isEmf) {
				return 2;
			}
			boolean isJpeg = isJpeg(seekableInput);
			seekableInput.seek(position);
			if (isJpeg) {
				return 5;
			}
			boolean isPng = isPng(seekableInput);
			seekableInput.seek(position);
			if (isPng) {
				return 6;
			}
			boolean isBmp = isBmp(seekableInput);
			seekableInput.seek(position);
			if (isBmp) {
				return 7;
			}
			boolean isTiffTagged = isTiffTagged(seekableInput);
			seekableInput.seek(position);
			if (isTiffTagged) {
				return 4;
			}
			boolean isGif = isGif(seekableInput);
			seekableInput.seek(position);
			if (isGif) {
				return 9;
			}
			boolean isExifStream = isExifStream(seekableInput);
			seekableInput.seek(position);
			if (isExifStream) {
				return 8;
			}
			boolean isPdf = isPdf(seekableInput);
			seekableInput.seek(position);
			if (isPdf) {
				return 30;
			}
			boolean isSvg = isSvg(seekableInput);
			seekableInput.seek(position);
			if (isSvg) {
				return 34;
			}
			boolean isQuickTime = isQuickTime(seekableInput);
			seekableInput.seek(position);
			return isQuickTime ? 39 : 0;
		} catch (Exception e) {
			seekableInput.seek(position);
			return 0;
		}
	}

	public static int detectFormatOfFile(String path) {
		return FormatRegistry.getFormatId(FileUtil.extensionOf(path));
	}

	public static int detectFormatOfBytes(byte[] data) {
		// Null or empty input returns 0 before any buffer is built.
		if (data == null || data.length == 0) {
			return 0;
		}
		ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(data);
		try {
			return detectFormat(byteArrayBuffer);
		} finally {
			if (byteArrayBuffer != null) {
				byteArrayBuffer.close();
			}
		}
	}

	/**
	 * Copies size, planes, image size, resolution and colour counts from the info header into a
	 * new header that is forced to 32 bits per pixel with compression 3.
	 */
	private static StructuredHeaderReader toTiffHeader(BitmapInfoHeader bitmapInfoHeader) {
		CffTableHeader cffTableHeader = new CffTableHeader();
		cffTableHeader.setWidth(bitmapInfoHeader.getWidth());
		cffTableHeader.setHeight(bitmapInfoHeader.getHeight());
		cffTableHeader.setPlanes(bitmapInfoHeader.getPlanes());
		cffTableHeader.setImageSize(bitmapInfoHeader.getImageSize());
		cffTableHeader.setXPelsPerMeter(bitmapInfoHeader.getXPelsPerMeter());
		cffTableHeader.setYPelsPerMeter(bitmapInfoHeader.getYPelsPerMeter());
		cffTableHeader.setColorsUsed(bitmapInfoHeader.getColorsUsed());
		cffTableHeader.setColorsImportant(bitmapInfoHeader.getColorsImportant());
		cffTableHeader.setBitCount(32);
		cffTableHeader.setCompression(3);
		// The colour space type is written in the dataSize slot after the four masks.
		cffTableHeader.setDataSize(1466527264);
		// The four masks each cover a single byte lane: 0x00FF0000, 0x0000FF00, 0x000000FF and
		// 0xFF000000.
		cffTableHeader.setOffsetA(16711680L);
		cffTableHeader.setOffsetB(65280L);
		cffTableHeader.setOffsetC(255L);
		cffTableHeader.setOffsetD(4278190080L);
		return cffTableHeader;
	}

	// Reads the image size for an already detected format; the stream position is restored afterwards.
	public static ResizeSpec readSizeOfFormat(DataStream seekableInput, int format) {
		try {
			long position = seekableInput.position();
			ResizeSpec resizeSpec;
			// Codes 2 and 3 share the metafile reader; any code without a reader falls back to 100
			// by 100 pixels at 96 DPI.
			switch (format) {
				case 2:
				case 3:
					resizeSpec = readSizeViaReader(seekableInput);
					break;
				case 4:
					resizeSpec = readJpeg2000Size(seekableInput);
					break;
				case 5:
					resizeSpec = readJpegSize(seekableInput);
					break;
				case 6:
					resizeSpec = readPngSize(seekableInput);
					break;
				case 7:
					resizeSpec = readDibSize(seekableInput);
					break;
				case 8:
					resizeSpec = readExifSize(seekableInput);
					break;
				case 9:
					resizeSpec = readGifSize(seekableInput);
					break;
				default:
					resizeSpec = ResizeSpec.of(100, 100, 96.0d, 96.0d);
					break;
			}
			seekableInput.seek(position);
			return resizeSpec;
		} catch (Exception e) {
			// Checked exceptions from the readers are rethrown unchecked, so callers need no
			// throws clause.
			throw new RuntimeException(e);
		}
	}

	public static ResizeSpec readSizeOfBytes(byte[] data, int format) {
		return readSizeOfFormat(new ByteArrayBuffer(data), format);
	}

	/**
	 * Called with the stream just past the application marker; resolution is a one-element holder
	 * that is left unchanged when the units byte is 0.
	 */
	private static void readJfifDensity(StreamReader streamReader, Point2[] resolution) {
		int segmentLength = streamReader.readSwappedUnsignedShort();
		// Skips the 7 bytes between the length word and the units byte.
		streamReader.getBox().seek(7, 1);
		short units = streamReader.readByte();
		int densityX = streamReader.readSwappedUnsignedShort();
		int densityY = streamReader.readSwappedUnsignedShort();
		if (units == 1) {
			resolution[0] = new Point2(densityX, densityY);
		} else if (units == 2) {
			// Units 2 counts per centimetre, so each value is multiplied by 2.54; for example, 118
			// per centimetre becomes 299.72 DPI.
			resolution[0] = new Point2((float) ((densityX & 65535) * 2.54d), (float) (2.54d * (densityY & 65535)));
		}
		// The segment length counts its own two bytes, so subtracting the 2 + 7 + 1 + 2 + 2 = 14
		// bytes already read leaves the rest of the segment to skip.
		streamReader.getBox().seek((segmentLength & 65535) - 14, 1);
	}

	public static boolean isRasterFormat(int format) {
		return format == 3 || format == 2;
	}

	/**
	 * Returns true only when the segment was consumed here (0xFFE0 or 0xFFE1); on false the caller
	 * must skip the segment itself.
	 */
	private static boolean readSegment(int marker, StreamReader streamReader, Point2[] resolution) {
		if ((marker & 65535) == 65504) {
			readJfifDensity(streamReader, resolution);
			return true;
		} else if ((marker & 65535) == 65505) {
			readExifResolution(streamReader, resolution);
			return true;
		} else {
			return false;
		}
	}

	// Writes a minimal metafile holding only a window origin and extent.
	public static byte[] createBlankBitmap(int height, int width) throws IOException {
		// Words are counted in 16-bit units: the 9-word header plus records of 4, 5, 5 and 3 words
		// gives the total of 26 written below.
		ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer();
		ByteWriter byteWriter = new ByteWriter(byteArrayBuffer);
		byteWriter.writeShort(1);
		byteWriter.writeShort(9);
		byteWriter.writeShort(768);
		// The two words after this total hold the size of the largest record, which is 5.
		byteWriter.writeInt(26L);
		byteWriter.writeShort(0);
		byteWriter.writeInt(5L);
		byteWriter.writeShort(0);
		byteWriter.writeInt(4L);
		byteWriter.writeShort(259);
		byteWriter.writeShort(8);
		// Each record starts with its size in words, including its own 3-word header; this 5-word
		// record carries two 16-bit values.
		byteWriter.writeInt(5L);
		byteWriter.writeShort(523);
		byteWriter.writeShort(0);
		byteWriter.writeShort(0);
		byteWriter.writeInt(5L);
		byteWriter.writeShort(524);
		// Both extents are written one larger than the requested size.
		byteWriter.writeShort(height + 1);
		byteWriter.writeShort(width + 1);
		// The closing 3-word record has no parameters.
		byteWriter.writeInt(3L);
		byteWriter.writeShort(0);
		byteWriter.flush();
		return byteArrayBuffer.toByteArray();
	}

	public static byte[] createBitmapFromRows(int width, int height, int xPelsPerMeter, int yPelsPerMeter, int planes, int bitCount, int stride, byte[] rows) throws IOException {
		// Only single-plane, 1-bit-per-pixel data is accepted; any other plane count or bit depth
		// throws.
		if (planes != 1) {
			throw new IllegalStateException("Expected 1 plane only here.");
		} else if (bitCount == 1) {
			// The 62 bytes ahead of the pixels hold the file header, the info header and a
			// two-entry palette; for example, stride 5 and height 2 give 8 * 2 + 62 = 78 bytes.
			byte[] bitmap = new byte[(Strings.roundUp(stride, 4) * height) + 62];
			ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(bitmap);
			try {
				ByteWriter byteWriter = new ByteWriter(byteArrayBuffer);
				BitmapFileHeader bitmapFileHeader = new BitmapFileHeader();
				bitmapFileHeader.fileSize = bitmap.length;
				bitmapFileHeader.dataOffset = 62;
				bitmapFileHeader.writeTo(byteWriter);
				BitmapInfoHeader bitmapInfoHeader = new BitmapInfoHeader();
				bitmapInfoHeader.setWidth(width);
				bitmapInfoHeader.setHeight(height);
				bitmapInfoHeader.setPlanes(planes);
				bitmapInfoHeader.setBitCount(bitCount);
				bitmapInfoHeader.setXPelsPerMeter(xPelsPerMeter);
				bitmapInfoHeader.setYPelsPerMeter(yPelsPerMeter);
				bitmapInfoHeader.write(byteWriter);
				// The two palette entries are 0 and 16777215.
				byteWriter.writeInt(0);
				byteWriter.writeInt(16777215);
				byteWriter.close();
				// With stride 5, each row gets 8 - 5 = 3 zero bytes of padding.
				int padding = Strings.roundUp(stride, 4) - stride;
				int offset = (int) (bitmapFileHeader.dataOffset & 4294967295L);
				// Rows are stored bottom-up, each padded to a multiple of four bytes.
				for (int row = height - 1; row >= 0; row--) {
					for (int column = 0; column < stride; column++) {
						// The source rows are top-down; row height - 1 is copied first.
						bitmap[offset] = rows[(row * stride) + column];
						offset++;
					}
					for (int pad = 0; pad < padding; pad++) {
						bitmap[offset] = 0;
						offset++;
					}
				}
				return bitmap;
			} finally {
				if (byteArrayBuffer != null) {
					byteArrayBuffer.close();
				}
			}
		} else {
			throw new IllegalStateException("Expected 1 bit per pixel only here.");
		}
	}

	static byte[] writeImageWithHeader(StructuredHeaderReader header, byte[] palette, BinaryReader binaryReader, int pixelDataSize) throws IOException {
		// The size is summed in a long, so an oversized header, palette or pixel count is caught
		// before the array is allocated.
		long imageSize = (long) header.getSize() + 14L + palette.length + pixelDataSize;
		if (pixelDataSize < 0 || header.getSize() < 0 || imageSize > Integer.MAX_VALUE) {
			throw new IOException("Invalid bitmap data size.");
		}
		byte[] image = new byte[(int) imageSize];
		ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(image);
		try {
			ByteWriter byteWriter = new ByteWriter(byteArrayBuffer);
			BitmapFileHeader bitmapFileHeader = new BitmapFileHeader();
			// The file size covers the 14-byte file header, the header, the palette and the
			// pixels; for example, 40 + 8 + 100 + 14 = 162, with the data offset at 62.
			int sizeWithFileHeader = pixelDataSize + 14;
			bitmapFileHeader.fileSize = palette.length + header.getSize() + sizeWithFileHeader;
			bitmapFileHeader.dataOffset = palette.length + header.getSize() + 14;
			bitmapFileHeader.writeTo(byteWriter);
			header.write(byteWriter);
			byteWriter.writeBytes(palette);
			byteWriter.close();
			// The pixel bytes come straight from the reader into the end of the array, after the
			// headers and palette.
			binaryReader.readInto(image, image.length - pixelDataSize, pixelDataSize);
			return image;
		} finally {
			if (byteArrayBuffer != null) {
				byteArrayBuffer.close();
			}
		}
	}

	static byte[] readPaletteImage(StructuredHeaderReader header, ArgbColor[] colors, BinaryReader binaryReader, int pixelDataSize) throws IOException {
		return writeImageWithHeader(header, toBgraBytes(colors), binaryReader, pixelDataSize);
	}

	/**
	 * The remaining count is measured from the start of the info header; for example, 1000
	 * remaining minus 104 bytes of header and palette leaves 896 pixel bytes.
	 */
	public static byte[] readImageWithPadding(BinaryReader binaryReader, int remaining) throws IOException {
		long position = binaryReader.getStream().position();
		BitmapInfoHeader infoHeader = StructuredHeaderReader.readMetadata(binaryReader);
		return writeImageWithHeader(infoHeader, binaryReader.readBytes(infoHeader.getColorTableSize()), binaryReader, remaining - ((int) (binaryReader.getStream().position() - position)));
	}

	/**
	 * The pixel offset is relative to the start of the info header; the header is rewritten in the
	 * 32-bit masked form before the image is assembled.
	 */
	public static byte[] readImageAtOffset(BinaryReader binaryReader, int pixelOffset, int pixelDataSize) throws IOException {
		int position = (int) binaryReader.getStream().position();
		BitmapInfoHeader infoHeader = StructuredHeaderReader.readMetadata(binaryReader);
		byte[] palette = binaryReader.readBytes(infoHeader.getColorTableSize());
		// The header and palette are read before this seek, because it moves the stream to the
		// pixel data.
		binaryReader.getStream().seek(position + pixelOffset);
		return writeImageWithHeader(toTiffHeader(infoHeader), palette, binaryReader, pixelDataSize);
	}

	public static byte[] createEmbeddedTiff(byte[] data, ResizeSpec resizeSpec) throws IOException {
		ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer();
		try {
			ByteWriter byteWriter = new ByteWriter(byteArrayBuffer, TextEncoding.getUnicodeEncoding());
			// Each header word is folded into an XOR checksum that is written after the reserved words.
			byteWriter.writeShort(52695);
			byteWriter.writeShort(39622);
			byteWriter.writeShort((short) 0);
			byteWriter.writeShort((short) resizeSpec.getOriginX());
			int originX = resizeSpec.getOriginX() ^ 0x5711;
			byteWriter.writeShort((short) resizeSpec.getOriginY());
			int originY = originX ^ resizeSpec.getOriginY();
			byteWriter.writeShort((short) resizeSpec.getRight());
			int right = originY ^ resizeSpec.getRight();
			byteWriter.writeShort((short) resizeSpec.getBottom());
			int bottom = right ^ resizeSpec.getBottom();
			// The X scale is truncated to an int both when written and when folded into the
			// checksum.
			byteWriter.writeShort((short) (int) resizeSpec.getScaleX());
			int scale = bottom ^ (int) resizeSpec.getScaleX();
			byteWriter.writeShort((short) 0);
			byteWriter.writeShort((short) 0);
			// For example, origin 0,0, right 100, bottom 50 and scale 1440 give 0x5711 ^ 0x64 ^
			// 0x32 ^ 0x5A0 = 0x52E7.
			byteWriter.writeShort(scale ^ 0 ^ 0);
			byteWriter.writeBytes(data);
			return byteArrayBuffer.toByteArray();
		} finally {
			if (byteArrayBuffer != null) {
				byteArrayBuffer.close();
			}
		}
	}

	/**
	 * Each colour becomes four bytes in blue, green, red, zero order; the casts keep only the low
	 * eight bits of each channel.
	 */
	private static byte[] toBgraBytes(ArgbColor[] colors) {
		byte[] bytes = new byte[colors.length * 4];
		int index = 0;
		for (ArgbColor color2 : colors) {
			bytes[index * 4] = (byte) color2.getBlue();
			bytes[(index * 4) + 1] = (byte) color2.getGreen();
			bytes[(index * 4) + 2] = (byte) color2.getRed();
			bytes[(index * 4) + 3] = 0;
			index++;
		}
		return bytes;
	}

	public static ResizeSpec readImageSize(byte[] data) {
		return readSizeOfBytes(data, detectFormatOfBytes(data));
	}

	private static void readExifResolution(StreamReader streamReader, Point2[] resolution) {
		// The position is taken before the length word, so the final seek lands just past the
		// segment however much the TIFF parser consumed.
		long position = streamReader.getBox().position();
		int segmentLength = streamReader.readSwappedUnsignedShort();
		if (new String(streamReader.readChars(6)).startsWith("Exif")) {
			TiffInfo tiffInfo = new TiffInfo(streamReader);
			// Only a positive resolution on both axes replaces the holder's value.
			if (tiffInfo.getXResolution() > 0.0d && tiffInfo.getYResolution() > 0.0d) {
				resolution[0] = new Point2((float) tiffInfo.getXResolution(), (float) tiffInfo.getYResolution());
			}
		}
		streamReader.getBox().seek(position + (segmentLength & 65535));
	}

	public static boolean exceedsPixelLimit(int width, int height) {
		// The product is computed in a long, so large sizes cannot overflow; the limit is 20 *
		// 1024 * 1024, so for example 5000 by 5000 (25,000,000) exceeds it.
		return (long) width * height > 20971520L;
	}

	public static boolean isExifStream(DataStream seekableInput) {
		return TiffInfo.isTiff(seekableInput);
	}

	public static byte[] readImageWithOffset(BinaryReader binaryReader, int pixelOffset, int pixelDataSize) throws IOException {
		int position = (int) binaryReader.getStream().position();
		BitmapInfoHeader infoHeader = StructuredHeaderReader.readMetadata(binaryReader);
		byte[] palette = binaryReader.readBytes(infoHeader.getColorTableSize());
		binaryReader.getStream().seek(position + pixelOffset);
		return writeImageWithHeader(infoHeader, palette, binaryReader, pixelDataSize);
	}

	public static boolean isJpeg(DataStream seekableInput) {
		// Reads one 16-bit word and compares its unsigned value with a fixed value.
		return (((long) (65535 & new BinaryReader(seekableInput).readShort())) & 4294967295L) == 55551;
	}

	public static boolean isJpeg(byte[] data) {
		ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(data);
		try {
			return isGif(byteArrayBuffer);
		} finally {
			if (byteArrayBuffer != null) {
				byteArrayBuffer.close();
			}
		}
	}

	public static boolean isPng(DataStream seekableInput) {
		BinaryReader binaryReader = new BinaryReader(seekableInput);
		// Both 32-bit words must match, and the second is read only when the first matches.
		return (binaryReader.readUnsignedInt() & 4294967295L) == 1196314761 && (binaryReader.readUnsignedInt() & 4294967295L) == 169478669;
	}

	public static boolean isPng(byte[] data) {
		ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(data);
		try {
			return (((long) (65535 & new BinaryReader(byteArrayBuffer).readShort())) & 4294967295L) == 40;
		} finally {
			if (byteArrayBuffer != null) {
				byteArrayBuffer.close();
			}
		}
	}

	public static boolean isBmp(DataStream seekableInput) {
		BinaryReader binaryReader = new BinaryReader(seekableInput);
		// A first word that does not match ends the check before any further bytes are read.
		if ((((long) (65535 & binaryReader.readShort())) & 4294967295L) != 19778) {
			return false;
		}
		long fileSize = binaryReader.readUnsignedInt();
		binaryReader.readUnsignedInt();
		long dataOffset = binaryReader.readUnsignedInt();
		// A file size of zero is accepted, and otherwise the data offset must not exceed the file
		// size.
		if ((4294967295L & fileSize) == 0 || (dataOffset & 4294967295L) <= (fileSize & 4294967295L)) {
			long headerSize = binaryReader.readUnsignedInt();
			// A 12-byte header stores its dimensions in one 32-bit word; headers of 16 bytes or
			// more store them in two ints, and any other size is rejected.
			boolean isCoreHeader = headerSize == 12;
			if (isCoreHeader || (4294967295L & headerSize) >= (16 & 4294967295L)) {
				if (isCoreHeader) {
					binaryReader.readUnsignedInt();
				} else {
					binaryReader.readInt();
					binaryReader.readInt();
				}
				// Exactly one plane is required.
				if ((((long) (65535 & binaryReader.readShort())) & 4294967295L) != 1) {
					return false;
				}
				long bitCount = 65535 & binaryReader.readShort();
				// The bit count must be one of 1, 4, 8, 16, 24 or 32.
				if ((4294967295L & bitCount) != 1 && (4294967295L & bitCount) != 4 && (4294967295L & bitCount) != 8 && (4294967295L & bitCount) != 16 && (4294967295L & bitCount) != 24 && (bitCount & 4294967295L) != 32) {
					return false;
				}
				return true;
			}
			return false;
		}
		return false;
	}

	public static boolean isBmp(byte[] data) {
		ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(data);
		try {
			return isTga(byteArrayBuffer);
		} finally {
			if (byteArrayBuffer != null) {
				byteArrayBuffer.close();
			}
		}
	}

	public static boolean isGif(DataStream seekableInput) {
		// Only the low three bytes of the first int are compared, so the fourth byte may hold
		// anything.
		return (16777215 & new BinaryReader(seekableInput).readInt()) == 4606279;
	}

	public static boolean isGif(byte[] data) {
		ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(data);
		try {
			return isWmf(byteArrayBuffer);
		} finally {
			if (byteArrayBuffer != null) {
				byteArrayBuffer.close();
			}
		}
	}

	public static boolean isTiffTagged(DataStream seekableInput) {
		BinaryReader binaryReader = new BinaryReader(seekableInput);
		// The first ten bytes are skipped unread.
		binaryReader.readShort();
		binaryReader.readShort();
		binaryReader.readShort();
		binaryReader.readShort();
		binaryReader.readShort();
		int tag = ByteOrderUtils.swapUnsignedShort(binaryReader.readShort()) & 65535;
		// A swapped tag of 273 matches at once, and a tag of 17 matches only when the next swapped
		// word is 767.
		return tag == 273 || (tag == 17 && (ByteOrderUtils.swapUnsignedShort(binaryReader.readShort()) & 65535) == 767);
	}

	public static boolean isBmpOrGif(byte[] data) {
		return isBmp(data) || isGif(data);
	}

	public static boolean isTga(DataStream seekableInput) {
		boolean matches = false;
		// Inputs shorter than 18 bytes are rejected before any read.
		if (seekableInput.length() < 18) {
			return false;
		}
		BinaryReader binaryReader = new BinaryReader(seekableInput);
		short type = binaryReader.readWord();
		// The first word must be 0 or 1 and the second 9; the next word, int, word and int are
		// skipped, and the last word must be 0.
		if ((type == 0 || type == 1) && binaryReader.readWord() == 9) {
			binaryReader.readWord();
			binaryReader.readInt();
			binaryReader.readWord();
			binaryReader.readInt();
			if (binaryReader.readWord() == 0) {
				matches = true;
			}
			return matches;
		}
		return false;
	}

	public static boolean isTga(byte[] data) {
		ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(data);
		try {
			return isEmf(byteArrayBuffer);
		} finally {
			if (byteArrayBuffer != null) {
				byteArrayBuffer.close();
			}
		}
	}

	public static boolean isWmf(DataStream seekableInput) {
		BinaryReader binaryReader = new BinaryReader(seekableInput);
		// The word after the 32-bit value must also be 0.
		return (binaryReader.readUnsignedInt() & 4294967295L) == 2596720087L && binaryReader.readWord() == 0;
	}

	public static boolean isWmf(byte[] data) {
		return isRasterFormat(detectFormatOfBytes(data));
	}

	public static boolean isEmf(DataStream seekableInput) {
		BinaryReader binaryReader = new BinaryReader(seekableInput);
		if ((binaryReader.readUnsignedInt() & 4294967295L) != 1) {
			return false;
		}
		// This seek is absolute, to byte 40 of the stream, not relative to where the probe
		// started.
		binaryReader.getStream().seek(40L);
		return (binaryReader.readUnsignedInt() & 4294967295L) == 1179469088;
	}

	public static boolean isPdf(byte[] data) {
		// Compares the first four bytes with fixed values.
		return data != null && (data[0] & 255) == 37 && (data[1] & 255) == 80 && (data[2] & 255) == 68 && (data[3] & 255) == 70;
	}

	public static boolean isPdf(DataStream seekableInput) {
		return isPdf(Strings.peek(seekableInput, 4));
	}

	public static boolean isSvg(byte[] data) {
		ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(data);
		try {
			return isSvg(byteArrayBuffer);
		} finally {
			if (byteArrayBuffer != null) {
				byteArrayBuffer.close();
			}
		}
	}

	public static boolean isSvg(DataStream seekableInput) {
		CodePageReader codePageReader = new CodePageReader(seekableInput);
		codePageReader.decodeDefault();
		// Only these two exact spellings are found; mixed case does not match.
		return codePageReader.containsText("<svg") || codePageReader.containsText("<SVG");
	}

	public static boolean isQuickTime(byte[] data) {
		ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(data);
		try {
			return isQuickTime(byteArrayBuffer);
		} finally {
			if (byteArrayBuffer != null) {
				byteArrayBuffer.close();
			}
		}
	}

	// Looks at the first record after the header for a comment carrying an extended header.
	public static int detectSpecialFormat(byte[] data) {
		if (isTga(data)) {
			ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(data);
			try {
				BinaryReader binaryReader = new BinaryReader(byteArrayBuffer);
				binaryReader.readUnsignedInt();
				long headerSize = binaryReader.readUnsignedInt();
				binaryReader.getStream().seek(headerSize);
				// The first record after the header must have a size of 70; then two ints are
				// skipped and a fixed identifier is compared.
				if ((binaryReader.readUnsignedInt() & 4294967295L) == 70) {
					binaryReader.readInt();
					binaryReader.readInt();
					if (binaryReader.readInt() == 726027589) {
						if ((65535 & binaryReader.readShort()) == 16385) {
							// The low bit of the word after the record type chooses 5 when set and
							// 4 when clear; every failed check returns 3, and 0 means the initial
							// check failed.
							return (1 & (65535 & binaryReader.readShort())) == 1 ? 5 : 4;
						}
						return 3;
					}
					return 3;
				}
				return 3;
			} finally {
				if (byteArrayBuffer != null) {
					byteArrayBuffer.close();
				}
			}
		}
		return 0;
	}

	public static boolean isQuickTime(DataStream seekableInput) {
		BinaryReader binaryReader = new BinaryReader(seekableInput);
		// Takes 6 ASCII characters from offset 4 of the first 16 bytes.
		String brand = TextEncoding.getAsciiEncoding().getString(binaryReader.readBytes(16), 4, 6);
		// This probe moves the stream back 16 bytes itself, on top of the rewind its callers do.
		seekableInput.seek(seekableInput.position() - 16);
		return "ftypqt".equals(brand);
	}

	public static int detectFormatHead(DataStream seekableInput) {
		// Always probes from the start of the stream, whatever its current position.
		seekableInput.seek(0L);
		return detectBasicFormat(Strings.peek(seekableInput, 512));
	}

	public static int detectBasicFormat(byte[] data) {
		// Returns 1 or 2 from the first two checks and otherwise the code from the special-format
		// check.
		return isBmp(data) ? 1 : isGif(data) ? 2 : detectSpecialFormat(data);
	}

	public static ResizeSpec readDibSize(DataStream seekableInput) {
		// Skips the 14-byte file header so the info header is read next.
		seekableInput.seek(14L);
		BinaryReader binaryReader = new BinaryReader(seekableInput);
		BitmapInfoHeader infoHeader = StructuredHeaderReader.readMetadata(binaryReader);
		// The height is made positive because a negative height only marks top-down row order.
		return ResizeSpec.of(infoHeader.getWidth(), Math.abs(infoHeader.getHeight()), pixelsPerMeterToDpi(infoHeader.getXPelsPerMeter()), pixelsPerMeterToDpi(infoHeader.getYPelsPerMeter()));
	}

	public static ResizeSpec readDibSizeFromBytes(byte[] data) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		return readSizeViaReader(new ByteArrayBuffer(data));
	}

	public static ResizeSpec readGifSize(DataStream seekableInput) {
		// The width and height are the two 16-bit words at offset 6; no resolution is read, so
		// both DPI values are 0.
		seekableInput.seek(6L);
		BinaryReader binaryReader = new BinaryReader(seekableInput);
		return ResizeSpec.of(65535 & binaryReader.readShort(), 65535 & binaryReader.readShort(), 0.0d, 0.0d);
	}

	public static ResizeSpec readGifSizeFromBytes(byte[] data) {
		ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(data);
		try {
			return readJpeg2000Size(byteArrayBuffer);
		} finally {
			if (byteArrayBuffer != null) {
				byteArrayBuffer.close();
			}
		}
	}

	// Walks the chunks until the resolution chunk or the end chunk has been seen.
	public static ResizeSpec readPngSize(DataStream seekableInput) {
		StreamReader streamReader = new StreamReader(seekableInput);
		// Skips the 8-byte signature; each chunk is then length, type, data and a 4-byte CRC.
		seekableInput.seek(8L);
		int width = 0;
		int height = 0;
		double dpiX = 0.0d;
		double dpiY = 0.0d;
		boolean done = false;
		while (!done && seekableInput.position() < seekableInput.length()) {
			long chunkLength = streamReader.readSwappedLong();
			String chunkType = new String(streamReader.readChars(4));
			switch (chunkIndex.indexOf(chunkType)) {
				case 0:
					width = streamReader.readSwappedInt();
					height = streamReader.readSwappedInt();
					// Steps back over the 8 bytes just read, so the skip at the end of the loop
					// measures from the start of the data.
					seekableInput.seek(-8L, 1);
					break;
				case 1: {
					long pixelsPerUnitX = streamReader.readSwappedLong() & 4294967295L;
					long pixelsPerUnitY = streamReader.readSwappedLong() & 4294967295L;
					// Unit 1 means pixels per metre, which is converted to DPI; any other unit
					// leaves both values at 0.
					if (streamReader.readByte() == 1) {
						dpiX = pixelsPerMeterToDpi(pixelsPerUnitX);
						dpiY = pixelsPerMeterToDpi(pixelsPerUnitY);
					}
					done = true;
					break;
				}
				case 2:
					done = true;
					break;
				default:
					break;
			}
			// Skips the data and the 4-byte CRC; a stream that has no resolution or end chunk
			// stops at its end.
			seekableInput.seek((chunkLength & 4294967295L) + 4L, 1);
		}
		return ResizeSpec.of(width, height, dpiX, dpiY);
	}

	// Drops the leading 22-byte header when present.
	public static byte[] stripEmbeddedHeader(byte[] data) {
		// Data shorter than 22 bytes is returned unchanged.
		if (data.length >= 22 && isGif(data)) {
			byte[] stripped = new byte[data.length - 22];
			System.arraycopy(data, 22, stripped, 0, stripped.length);
			return stripped;
		}
		return data;
	}

	public static ResizeSpec readJpegSize(DataStream seekableInput) {
		StreamReader streamReader = new StreamReader(seekableInput);
		// Discards the first marker word.
		streamReader.readSwappedUnsignedShort();
		int marker = streamReader.readSwappedUnsignedShort();
		Point2 resolution = Point2.ZERO;
		// Skips segments until a start-of-frame marker; 0xFFC4 and 0xFFCC share that range but are not frames.
		while ((marker & 65535 & 65520) != 65472 || (marker & 65535) == 65476 || (marker & 65535) == 65484) {
			Point2[] resolutionHolder = {resolution};
			if (!readSegment(marker, streamReader, resolutionHolder)) {
				// The segment length includes its own two bytes, so length - 2 skips to the next
				// marker.
				seekableInput.seek((streamReader.readSwappedUnsignedShort() & 65535) - 2, 1);
			} else {
				resolution = resolutionHolder[0];
			}
			marker = streamReader.readSwappedUnsignedShort();
			// A word whose high byte is not 0xFF means the scan is out of step, so it rescans for
			// the next marker.
			if ((marker & 65535 & 65280) != 65280) {
				marker = readJpegMarker(streamReader);
			}
		}
		// Skips the 2-byte length and the 1-byte precision; the height is stored before the width.
		seekableInput.seek(3, 1);
		int height = streamReader.readSwappedUnsignedShort() & 65535;
		// Without a density or EXIF segment, the resolution stays zero.
		return ResizeSpec.of(streamReader.readSwappedUnsignedShort() & 65535, height, resolution.getX(), resolution.getY());
	}

	// Wraps the bitmap data in a small metafile that draws it with a single stretch-blit record.
	public static byte[] wrapInBitmapHeader(byte[] data) throws IOException {
		ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(data);
		BinaryReader binaryReader = new BinaryReader(byteArrayBuffer);
		new BitmapFileHeader().readFrom(binaryReader);
		long position = byteArrayBuffer.position();
		BitmapInfoHeader infoHeader = StructuredHeaderReader.readMetadata(binaryReader);
		// Rewinds to the start of the info header so the copy below includes it.
		byteArrayBuffer.seek(position);
		if (data.length < 14) {
			throw new IOException("Invalid bitmap data size.");
		}
		// The copied data is everything after the 14-byte file header: info header, palette and
		// pixels.
		byte[] dib = new byte[data.length - 14];
		byteArrayBuffer.read(dib, 0, dib.length);
		// The stretch record has 13 words (26 bytes) of fixed fields plus the bitmap data, rounded
		// up to whole words; for example, 101 bytes give (101 + 27) / 2 = 64 words.
		int length = (dib.length + 26 + 1) / 2;
		ByteArrayBuffer byteArrayBuffer2 = new ByteArrayBuffer();
		ByteWriter byteWriter = new ByteWriter(byteArrayBuffer2);
		byteWriter.writeShort(1);
		byteWriter.writeShort(9);
		byteWriter.writeShort(768);
		long recordSize = length;
		// The total is 30 words of header and fixed records, plus the stretch record, plus the
		// 4-word and 3-word closing records.
		byteWriter.writeInt(30 + recordSize + 4 + 3);
		byteWriter.writeShort(0);
		byteWriter.writeInt(recordSize);
		byteWriter.writeShort(0);
		byteWriter.writeInt(4L);
		byteWriter.writeShort(259);
		byteWriter.writeShort(8);
		byteWriter.writeInt(5L);
		byteWriter.writeShort(523);
		byteWriter.writeShort(0);
		byteWriter.writeShort(0);
		byteWriter.writeInt(5L);
		byteWriter.writeShort(524);
		// Both extents are one larger than the bitmap, matching the blank metafile layout.
		byteWriter.writeShort(infoHeader.getHeight() + 1);
		byteWriter.writeShort(infoHeader.getWidth() + 1);
		byteWriter.writeInt(3L);
		byteWriter.writeShort(30);
		byteWriter.writeInt(4L);
		byteWriter.writeShort(263);
		byteWriter.writeShort(4);
		byteWriter.writeInt(recordSize);
		byteWriter.writeShort(2881);
		byteWriter.writeInt(13369376L);
		// Destination and source rectangles are both the full bitmap size at origin 0,0.
		byteWriter.writeShort(infoHeader.getHeight());
		byteWriter.writeShort(infoHeader.getWidth());
		byteWriter.writeShort(0);
		byteWriter.writeShort(0);
		byteWriter.writeShort(infoHeader.getHeight());
		byteWriter.writeShort(infoHeader.getWidth());
		byteWriter.writeShort(0);
		byteWriter.writeShort(0);
		byteWriter.writeBytes(dib);
		// An odd-length payload gets one pad byte so the next record starts on a word boundary.
		if (Strings.isOdd(dib.length)) {
			byteWriter.writeByte((byte) 0);
		}
		byteWriter.writeInt(4L);
		byteWriter.writeShort(295);
		byteWriter.writeShort(65535);
		byteWriter.writeInt(3L);
		byteWriter.writeShort(0);
		byteWriter.flush();
		return byteArrayBuffer2.toByteArray();
	}

	public static ResizeSpec readExifSize(DataStream seekableInput) {
		TiffInfo tiffInfo = new TiffInfo(seekableInput);
		// Width, height and both resolutions come from the TIFF parser unchanged.
		return ResizeSpec.of(tiffInfo.getWidth(), tiffInfo.getHeight(), tiffInfo.getXResolution(), tiffInfo.getYResolution());
	}

	public static ResizeSpec readSizeViaReader(DataStream seekableInput) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		Metafile metafile = new Metafile(seekableInput);
		// The pixel size is truncated to int; the resolution pair comes from the metafile's width
		// and height getters.
		return ResizeSpec.of((int) metafile.getSize().getWidth(), (int) metafile.getSize().getHeight(), metafile.getWidth(), metafile.getHeight());
	}

	public static ResizeSpec readJpeg2000Size(DataStream seekableInput) {
		BinaryReader binaryReader = new BinaryReader(seekableInput);
		// Skips one word, then reads four byte-swapped words in the order top, left, bottom,
		// right.
		binaryReader.readShort();
		int top = 65535 & ByteOrderUtils.swapUnsignedShort(binaryReader.readShort());
		int left = 65535 & ByteOrderUtils.swapUnsignedShort(binaryReader.readShort());
		int bottom = 65535 & ByteOrderUtils.swapUnsignedShort(binaryReader.readShort());
		int right = 65535 & ByteOrderUtils.swapUnsignedShort(binaryReader.readShort());
		// The extents right - left and bottom - top are passed through the points conversion for
		// the last two arguments.
		return ResizeSpec.of(left, top, right, bottom, Units.pointsToEmuRounded(right - left), Units.pointsToEmuRounded(bottom - top));
	}

	// Short names used by the RTF picture reader and writer.
	public static int a(byte[] data) {
		return detectFormatOfBytes(data);
	}

	public static ResizeSpec b(byte[] data) {
		return readImageSize(data);
	}

	// True for a metafile without the 22-byte placeable header.

	// True for an enhanced metafile.

	// True for a metafile with the 22-byte placeable header.

	public static byte[] a(byte[] data, ResizeSpec resizeSpec) throws IOException {
		return createEmbeddedTiff(data, resizeSpec);
	}

	public static byte[] a(int width, int height) throws IOException {
		return createBlankBitmap(height, width);
	}

	public static byte[] a(int width, int height, int xPelsPerMeter, int yPelsPerMeter, int planes, int bitCount, int stride, byte[] rows) throws IOException {
		return createBitmapFromRows(width, height, xPelsPerMeter, yPelsPerMeter, planes, bitCount, stride, rows);
	}
}
