/*
 * Converts shape properties in both directions between a ShapeElement's keyed property map and
 * OfficeArt property tables. transferProperties visits the shape's properties and sends each id,
 * by its 64-wide block, to a set method. The set method either appends a record to the primary or
 * secondary table or folds a Boolean into a per-block flag word, and every flag word with a
 * specified bit is written after the loop. readProperties visits one table, sends each record by
 * block to a read method that decodes it onto the shape, and then applies default rules. Both
 * calls keep the current shape and tables in fields, so calls on one instance must not overlap.
 */
package com.solteto.writer;

import app.chart.ByteOrderUtils;
import app.chart.ArgbColor;
import app.chart.Hashing;
import app.chart.ImageProbe;
import app.chart.IntMap;
import app.chart.StringUtils;
import app.chart.TemplateCheck;
import app.chart.UriUtils;
import app.chart.Units;
import java.io.IOException;

class ShapePropertyConverter {

	/**
	 * Shape being converted. Both entry points assign it first, and every set and read method uses
	 * it.
	 */
	private ShapeElement target;
	/**
	 * Table that most records are written to. During readProperties it is the table being decoded,
	 * which lets the text link case look up record 262 in it.
	 */
	private OfficeArtPropertyTable primaryWriter;
	/**
	 * Second output table for ids the write side keeps apart. It is null during readProperties, so
	 * no set method may run while reading.
	 */
	private OfficeArtPropertyTable secondaryWriter;
	/**
	 * Flag accumulators, one per flag record written at the end of transferProperties. Each is
	 * built by mergeFlagBit and flushed by writeLongValue, and all are zeroed at the start of
	 * every transfer.
	 */
	private int fillFlags;
	private int lineFlags;
	private int shadowFlags;
	private int pictureFlags;
	private int layoutFlags;
	private int textFlags;
	private int geometryFlags;
	private int pathFlags;
	private int lineStyleFlags;
	private int wrapFlags;
	private int blipFlags;
	private int pictureFlag;
	private int tableFlags;
	private int groupFlags;
	private int shapeFlags;
	private int connectorFlags;
	private int specialFlags;
	private int formatFlags;
	private int relationFlags;
	private int anchorFlags;

	// Low word holds the flag values, high word marks which flags are specified.
	private static int mergeFlagBit(int flags, int bit, boolean set) {
		// The attribute bit shifted into the high word marks it as specified, and selectBits
		// supplies the low-word value. Example: bit 0x4 with set true yields a result whose high
		// word contains 0x4 (0x40000). setBitFlag later reads both halves back.
		return (bit << 16) | ByteOrderUtils.selectBits(flags, bit, set);
	}

	/**
	 * Shared conversion context. outputStream maps image content keys to store indices,
	 * blipLookupRef is the image store itself, and logMessage collects the warnings of both
	 * directions.
	 */
	private ColorMap context;

	ShapePropertyConverter(ColorMap context) {
		this.context = context;
	}

	/**
	 * Puts image bytes into the shared blip store, or reuses an existing entry, and returns the
	 * store index to write into a shape's image property. Bytes are keyed by content, so identical
	 * images from different shapes share one index, and reuse only increments the entry's use
	 * counter. For a root shape a new entry is always built and added, but an index already known
	 * for that content is still the one returned.
	 */
	private int storeBlip(byte[] data, int compressionType) {
		// The wrapped bytes act both as the dedupe key in outputStream and as the header of the
		// new image record.
		var blipHeader = Hashing.wrapBytes(data);
		var refIndex = context.outputStream.get(blipHeader);
		if (target.isRoot() || IntMap.isAbsent(refIndex)) {
			ImageRecord image;
			// Probe results 2 to 4 build a bitmap image, and 5 to 7 build a metafile image that
			// also takes the compression type. Any other result throws, so callers may only pass
			// bytes of those formats.
			switch (ImageProbe.detectFormatOfBytes(data)) {
			case 2:
			case 3:
			case 4:
				image = new BitmapBlip(blipHeader, data);
				break;
			case 5:
			case 6:
			case 7:
				image = new MetafileBlip(blipHeader, data, compressionType);
				break;
			default:
				throw new IllegalStateException("Not expected other image formats here.");
			}
			var blip = new BlipStoreEntry();
			// One value from the image sets the record instance, type and format alike. Only for
			// the value 4 is the type rewritten to 3.
			blip.getHeader().setInstance(image.getOffset());
			blip.blipType = image.getOffset() != 4 ? image.getOffset() : 0x3;
			blip.blipFormat = image.getOffset();
			blip.blipData = image.getPrimary().getBytes();
			blip.refCount = 255;
			// Width starts at 1 and is incremented in the reuse branch for each further shape with
			// the same content, so it counts uses.
			blip.width = 1;
			// Content is marked as present only when the context store is a BlipList.
			blip.setHasContent(context.blipLookupRef instanceof BlipList);
			blip.setContent(image);
			// Only a first-seen image records its index in outputStream. A root shape whose
			// content is already known appends a separate entry whose index is discarded.
			if (IntMap.isAbsent(refIndex)) {
				refIndex = context.blipLookupRef.add(blip);
				context.outputStream.add(blipHeader, refIndex);
			} else {
				context.blipLookupRef.add(blip);
			}
		} else {
			// Reuse path. The entry exists because outputStream only holds indices returned by
			// add.
			var blip = context.blipLookupRef.get(refIndex);
			blip.width++;
		}
		return refIndex;
	}

	/**
	 * Common sink for ids a block method does not handle. It only logs, so the property is dropped
	 * and conversion goes on.
	 */
	private void reportUnknownProperty(int opId) {
		logMessage("Unknown OfficeArt property found 0x{0:x4}, ignored.", opId);
	}

	/**
	 * Block 0 on write. Only id 4 is emitted, as an int, and its value must be an Integer or the
	 * cast throws.
	 */
	private void setBasicProperty(int opId, Object value) {
		switch (opId) {
		case 4:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		default:
			reportUnknownProperty(opId);
			break;
		}
	}

	/**
	 * Copies one Boolean from a packed flag record onto the shape, but only when the record marks
	 * that attribute as specified. Example: with attribute bit 0x2, flags 0x00020000 carry the
	 * marker and a clear low bit, so the property becomes false. Flags 0x00000002 set nothing
	 * because the marker is missing.
	 */
	private static void setBitFlag(ShapeElement shape, int opId, int flags) {
		var bit = ShapeAttributes.getAttributeBit(opId);
		var isContains = (bit << 16 & flags) != 0;
		if (isContains) {
			shape.setProperty(opId, (flags & bit) != 0);
		}
	}

	/**
	 * 0x0145 is id 325, the vertex array that setLayoutProperty writes when the shape has it. A
	 * type-100 shape without one gets an empty array instead. The check looks at the shape's
	 * properties, not at the table.
	 */
	private static void ensureDefaultPathList(ShapeElement shape, OfficeArtPropertyTable table) throws IOException {
		if (shape.getShapeType() == 100 && !shape.getPropertiesRef().hasProperty(0x0145)) {
			table.addProperty(new ArrayRecord(0x0145, new Position[0]));
		}
	}

	/**
	 * Flushes an accumulator only if any high-word marker bit is set, so a block whose flags were
	 * never given yields no record. Widening to long does not change bits 16 to 31. Example:
	 * 0x00000004 is skipped and 0x00040000 is written.
	 */
	private static void writeLongValue(OfficeArtPropertyTable table, int opId, int value) {
		if ((value & 0xffff0000L) != 0) {
			table.addIntProperty(opId, value);
		}
	}

	/**
	 * Writes the encoded border style only when the border differs from BorderAttributes.DEFAULT,
	 * which keeps default borders out of the table.
	 */
	private static void writeColorValue(OfficeArtPropertyTable table, int opId, BorderAttributes border) throws IOException {
		if (!border.equalsAttributes(BorderAttributes.DEFAULT)) {
			table.addIntProperty(opId, NameCodec.encodeColor(border.getStyle()));
		}
	}

	/**
	 * Block 0 on read, the reverse of setBasicProperty: id 4 is kept as an Integer and other ids
	 * are logged.
	 */
	private void readBasicRecord(OfficeArtProperty rec) {
		var value = rec.getValue();
		switch (rec.getOpId()) {
		case 4:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		default:
			reportUnknownProperty(rec.getOpId());
			break;
		}
	}

	// Only the 448 group is read here; the other groups routed to this method are skipped.
	private void readGroup448Record(OfficeArtProperty rec, int groupId) throws IOException {
		if (groupId == 448) {
			var value = rec.getValue();
			switch (rec.getOpId()) {
			case 448:
			case 450:
				// Ids 448 and 450 are colours decoded from the raw int. setTextBoxProperty encodes
				// them back with NameCodec.encodeColor.
				target.setProperty(rec.getOpId(), NameCodec.decodeColor(value));
				break;
			case 449:
			case 451:
				target.setProperty(rec.getOpId(), Integer.valueOf(value));
				break;
			case 452:
				target.setProperty(rec.getOpId(), Integer.valueOf(value));
				break;
			case 453: {
				// Id 453 holds a store index. The resolved image's bytes and computed size go to
				// ids 4110 and 4121, which setAnchorProperty stores again and writes back as 453.
				// An index that does not resolve leaves both unset.
				var image = findBlip(value);
				if (image != null) {
					target.setProperty(4110, image.toBytes());
					target.setProperty(4121, Integer.valueOf(image.computeSize()));
				}
				break;
			}
			case 454: {
				// Id 454 must arrive as a TextRecord, or the cast throws.
				var textRec = (TextRecord) rec;
				target.setProperty(rec.getOpId(), textRec.getText());
				break;
			}
			case 455:
			case 456:
			case 457:
				target.setProperty(rec.getOpId(), Integer.valueOf(value));
				break;
			case 458:
				target.setProperty(rec.getOpId(), Integer.valueOf(value));
				break;
			case 459:
				target.setProperty(rec.getOpId(), Integer.valueOf(value));
				break;
			case 460:
				target.setProperty(rec.getOpId(), Integer.valueOf(value));
				break;
			case 461:
				target.setProperty(rec.getOpId(), Integer.valueOf(value));
				break;
			case 462:
				target.setProperty(rec.getOpId(), Integer.valueOf(value));
				break;
			case 463:
				context.logMessage(StringUtils.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", rec.getOpId()));
				break;
			case 464:
				target.setProperty(rec.getOpId(), Integer.valueOf(value));
				break;
			case 465:
				target.setProperty(rec.getOpId(), Integer.valueOf(value));
				break;
			case 466:
				target.setProperty(rec.getOpId(), Integer.valueOf(value));
				break;
			case 467:
				target.setProperty(rec.getOpId(), Integer.valueOf(value));
				break;
			case 468:
				target.setProperty(rec.getOpId(), Integer.valueOf(value));
				break;
			case 469:
				target.setProperty(rec.getOpId(), Integer.valueOf(value));
				break;
			case 470:
				target.setProperty(rec.getOpId(), Integer.valueOf(value));
				break;
			case 471:
				target.setProperty(rec.getOpId(), Integer.valueOf(value));
				break;
			case 473:
			case 474:
			case 475:
			case 476:
			case 477:
			case 478:
			case 479:
			case 481:
			case 482:
				target.setProperty(rec.getOpId(), Integer.valueOf(value));
				break;
			case 480:
				context.logMessage(StringUtils.format("Unknown OfficeArt property found 0x{0:x4}, ignored.", rec.getOpId()));
				break;
			case 504:
			case 505:
				context.logMessage(StringUtils.format("Unknown OfficeArt property found 0x{0:x4}, ignored.", rec.getOpId()));
				break;
			case 511:
				// Record 511 packs two write-side flag words. setTextBoxProperty folds 505 to 511
				// into the primary 511 record and 503 and 504 into the secondary one, and reading
				// unpacks all nine from whichever table is read.
				setBitFlag(target, 505, value);
				setBitFlag(target, 506, value);
				setBitFlag(target, 507, value);
				setBitFlag(target, 508, value);
				setBitFlag(target, 509, value);
				setBitFlag(target, 510, value);
				setBitFlag(target, 511, value);
				setBitFlag(target, 503, value);
				setBitFlag(target, 504, value);
				break;
			default:
				reportUnknownProperty(rec.getOpId());
				break;
			}
		}
	}

	private void logMessage(String message, Object... args) {
		// Formats the message with StringUtils.format before passing it to the context log.
		context.logMessage(StringUtils.format(message, args));
	}

	private static boolean isValidLink(String link) {
		// A link counts as valid when it is a Windows path, a UNC path, or has a URI scheme.
		// readTextRecord uses this to choose where a file link is stored.
		return UriUtils.isWindowsPath(link) || UriUtils.isUncPath(link) || UriUtils.hasScheme(link);
	}

	/**
	 * Resolves a store index to its image. It logs and returns null when the context has no store
	 * or the store has no entry at that index, and callers treat null as "skip" or "empty image".
	 */
	private ImageRecord findBlip(int blipIndex) {
		ImageRecord picture = null;
		if (context.blipLookupRef == null) {
			context.logMessage("Invalid OfficeArt blip reference, ignored.");
		} else {
			var blip = context.blipLookupRef.get(blipIndex);
			if (blip != null) {
				picture = blip.getContent();
			} else {
				context.logMessage("Invalid OfficeArt blip reference, ignored.");
			}
		}
		return picture;
	}

	/**
	 * Block 64 on write. Only ids 119 to 127 are accepted, each a Boolean folded into fillFlags,
	 * which is emitted as record 127 after the loop.
	 */
	private void setFillProperty(int opId, Object value) {
		switch (opId) {
		case 119:
		case 120:
		case 121:
		case 122:
		case 123:
		case 124:
		case 125:
		case 126:
		case 127:
			fillFlags = mergeFlagBit(fillFlags, ShapeAttributes.getAttributeBit(opId), (Boolean) value);
			break;
		default:
			reportUnknownProperty(opId);
			break;
		}
	}

	/**
	 * Only the packed record 127 is decoded in this block. Each of ids 119 to 127 is set only if
	 * its marker bit is present.
	 */
	private void readFillRecord(OfficeArtProperty rec) {
		var value = rec.getValue();
		switch (rec.getOpId()) {
		case 127:
			setBitFlag(target, 119, value);
			setBitFlag(target, 120, value);
			setBitFlag(target, 121, value);
			setBitFlag(target, 122, value);
			setBitFlag(target, 123, value);
			setBitFlag(target, 124, value);
			setBitFlag(target, 125, value);
			setBitFlag(target, 126, value);
			setBitFlag(target, 127, value);
			break;
		default:
			reportUnknownProperty(rec.getOpId());
			break;
		}
	}

	/**
	 * Block 128 on write. Ids 128 to 141 go to the primary table as ints, and 187 to 191 are
	 * folded into lineFlags, which is written as record 191.
	 */
	private void setLineProperty(int opId, Object value) {
		switch (opId) {
		case 128:
		case 129:
		case 130:
		case 131:
		case 132:
		case 134:
		case 138:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 133:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 135:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 136:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 137:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 139:
		case 140:
		case 141:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 187:
		case 188:
		case 189:
		case 190:
		case 191:
			lineFlags = mergeFlagBit(lineFlags, ShapeAttributes.getAttributeBit(opId), (Boolean) value);
			break;
		default:
			reportUnknownProperty(opId);
			break;
		}
	}

	/**
	 * Block 128 on read, the reverse of setLineProperty. Record 191 unpacks flags 187 to 191.
	 */
	private void readLineRecord(OfficeArtProperty rec) {
		var value = rec.getValue();
		switch (rec.getOpId()) {
		case 128:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 129:
		case 130:
		case 131:
		case 132:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 133:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 134:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 135:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 136:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 137:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 138:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 139:
		case 140:
		case 141:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 191:
			setBitFlag(target, 187, value);
			setBitFlag(target, 188, value);
			setBitFlag(target, 189, value);
			setBitFlag(target, 190, value);
			setBitFlag(target, 191, value);
			break;
		default:
			reportUnknownProperty(rec.getOpId());
			break;
		}
	}

	/**
	 * Block 192 on write. Ids 192, 193 and 197 are strings and 194 to 196 are ints. Ids 240 to 255
	 * become shadowFlags, which is written as record 255.
	 */
	private void setShadowProperty(int opId, Object value) {
		switch (opId) {
		case 192:
		case 193:
		case 197:
			primaryWriter.addStringProperty(opId, (String) value);
			break;
		case 194:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 195:
		case 196:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 240:
		case 241:
		case 242:
		case 243:
		case 244:
		case 245:
		case 246:
		case 247:
		case 248:
		case 249:
		case 250:
		case 251:
		case 252:
		case 253:
		case 254:
		case 255:
			shadowFlags = mergeFlagBit(shadowFlags, ShapeAttributes.getAttributeBit(opId), (Boolean) value);
			break;
		default:
			reportUnknownProperty(opId);
			break;
		}
	}

	/**
	 * Block 192 on read. The string ids must be TextRecords, and 255 unpacks all sixteen shadow
	 * flags.
	 */
	private void readShadowRecord(OfficeArtProperty rec) {
		var value = rec.getValue();
		switch (rec.getOpId()) {
		case 192:
		case 193:
		case 197: {
			var itemProp2 = (TextRecord) rec;
			target.setProperty(rec.getOpId(), itemProp2.getText());
			break;
		}
		case 194:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 195:
		case 196:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 255:
			setBitFlag(target, 240, value);
			setBitFlag(target, 241, value);
			setBitFlag(target, 242, value);
			setBitFlag(target, 243, value);
			setBitFlag(target, 244, value);
			setBitFlag(target, 245, value);
			setBitFlag(target, 246, value);
			setBitFlag(target, 247, value);
			setBitFlag(target, 248, value);
			setBitFlag(target, 249, value);
			setBitFlag(target, 250, value);
			setBitFlag(target, 251, value);
			setBitFlag(target, 252, value);
			setBitFlag(target, 253, value);
			setBitFlag(target, 254, value);
			setBitFlag(target, 255, value);
			break;
		default:
			reportUnknownProperty(rec.getOpId());
			break;
		}
	}

	/**
	 * Block 256 on write. Ids 282, 283 and 285 go to the secondary table. 313 is folded into
	 * textFlags, flushed under id 319 in the secondary table, while 316 to 319 go to layoutFlags
	 * under 319 in the primary table.
	 */
	private void setTextProperty(int opId, Object value) {
		switch (opId) {
		case 256:
		case 257:
		case 258:
		case 259:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 260:
		case 261:
			target.setProperty(opId, value);
			break;
		case 263:
			// Colour 263 is held on the shape as an ArgbColor and written as its encoded int.
			primaryWriter.addIntProperty(opId, NameCodec.encodeColor((ArgbColor) value));
			break;
		case 264:
		case 265:
		case 266:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 267:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 268:
		case 269:
		case 270:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 282:
		case 283:
		case 285:
			secondaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 313:
			textFlags = mergeFlagBit(textFlags, ShapeAttributes.getAttributeBit(opId), (Boolean) value);
			break;
		case 316:
		case 317:
		case 318:
		case 319:
			layoutFlags = mergeFlagBit(layoutFlags, ShapeAttributes.getAttributeBit(opId), (Boolean) value);
			break;
		default:
			reportUnknownProperty(opId);
			break;
		}
	}

	/**
	 * Block 256 on read. Record 319 unpacks both 316 to 319 and 313 because the read side sees a
	 * single table.
	 */
	private void readTextRecord(OfficeArtProperty rec) throws IOException {
		var value = rec.getValue();
		switch (rec.getOpId()) {
		case 256:
		case 257:
		case 258:
		case 259:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 260: {
			// Record 260 is a store index. One that does not resolve still sets empty bytes on the
			// text body image. The cast assumes the target is a Shape.
			var pic2 = findBlip(value);
			var blipBuffer = pic2 != null ? pic2.toBytes() : TemplateCheck.emptyBytes();
			((Shape) target).getTextBody().setImageBytes(blipBuffer);
			break;
		}
		case 261: {
			var link = ((TextRecord) rec).getText();
			// The 262 flags are fetched from primaryWriter, which holds the table being read, so
			// they decide where the 261 link text is stored.
			var linkFlags = (ValueRecord) primaryWriter.get(262);
			int linkOpId;
			// Flag 8 marks the link as pointing to a file.
			if (((linkFlags != null ? linkFlags.getValue() : 0) & 8) != 0) {
				// Example: flags 10 include 8, so a UNC path goes to 4104 and text in none of the
				// accepted forms goes to 897 with a log entry. Flags 2 lack 8 and send the link to
				// 4103.
				if (isValidLink(link)) {
					linkOpId = 4104;
				} else {
					logMessage("Invalid link to file, moved to image description.");
					linkOpId = 897;
				}
			} else {
				linkOpId = 4103;
			}
			target.setProperty(linkOpId, link);
			break;
		}
		// 262 is consumed by the 261 case. These ids are dropped without a log, unlike unknown
		// ids.
		case 262:
		case 267:
		case 284:
		case 286:
		case 287:
			break;
		case 263:
			target.setProperty(rec.getOpId(), NameCodec.decodeColor(value));
			break;
		case 264:
		case 265:
		case 266:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 268:
		case 269:
		case 270:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 282:
		case 283:
		case 285:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 319:
			// Unpacks the primary layout flags 316 to 319 and the secondary text flag 313 from one
			// record.
			setBitFlag(target, 316, value);
			setBitFlag(target, 317, value);
			setBitFlag(target, 318, value);
			setBitFlag(target, 319, value);
			setBitFlag(target, 313, value);
			break;
		default:
			reportUnknownProperty(rec.getOpId());
			break;
		}
	}

	/**
	 * Block 320 on write. Array ids are wrapped in ArrayRecord with their element type, and 378 to
	 * 383 are folded into pictureFlags, which is flushed as record 383.
	 */
	private void setLayoutProperty(int opId, Object value) throws IOException {
		switch (opId) {
		case 325: {
			// Each time vertex array 325 is written, an int 324 of 4 is written before it.
			primaryWriter.addIntProperty(324, 4);
			var points2 = (Position[]) value;
			var item3 = new ArrayRecord(opId, points2);
			primaryWriter.addProperty(item3);
			break;
		}
		case 326: {
			var types = (PathCommand[]) value;
			var item4 = new ArrayRecord(opId, types);
			primaryWriter.addProperty(item4);
			break;
		}
		case 327:
		case 328:
		case 329:
		case 330:
		case 331:
		case 332:
		case 333:
		case 334:
		case 335:
		case 336:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 337: {
			var points3 = (Position[]) value;
			var item6 = new ArrayRecord(opId, points3);
			primaryWriter.addProperty(item6);
			break;
		}
		case 338: {
			var offsets4 = (int[]) value;
			var item7 = new ArrayRecord(opId, offsets4);
			primaryWriter.addProperty(item7);
			break;
		}
		case 339:
		case 340:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 341: {
			var types3 = (StyleFlags[]) value;
			var item10 = new ArrayRecord(opId, types3);
			primaryWriter.addProperty(item10);
			break;
		}
		case 342: {
			var headers2 = (Attributes[]) value;
			var item11 = new ArrayRecord(opId, headers2);
			primaryWriter.addProperty(item11);
			break;
		}
		case 343: {
			var glyphRanges2 = (Margins[]) value;
			var item12 = new ArrayRecord(opId, glyphRanges2);
			primaryWriter.addProperty(item12);
			break;
		}
		case 344:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 378:
		case 379:
		case 380:
		case 381:
		case 382:
		case 383:
			pictureFlags = mergeFlagBit(pictureFlags, ShapeAttributes.getAttributeBit(opId), (Boolean) value);
			break;
		default:
			reportUnknownProperty(opId);
			break;
		}
	}

	/**
	 * Block 320 on read. Margin and extent records are skipped for shapes whose type is none.
	 */
	private void readLayoutRecord(OfficeArtProperty rec) {
		var value = rec.getValue();
		switch (rec.getOpId()) {
		case 320:
			if (!target.isTypeNone()) {
				target.setLeftMargin(value);
			}
			break;
		case 321:
			if (!target.isTypeNone()) {
				target.setTopMargin(value);
			}
			break;
		case 322:
			if (!target.isTypeNone()) {
				// Record 322 is an edge coordinate, and width is found by subtracting the local X.
				// This is the inverse of setAnchorProperty 4127. Example: local X 100 and a record
				// of 150 give width 50.
				target.setLocalWidth(value - target.getLocalX());
			}
			break;
		case 323:
			if (!target.isTypeNone()) {
				// Same as for 322, using local Y. Example: local Y 20 and a record of 80 give
				// height 60.
				target.setLocalHeight(value - target.getLocalY());
			}
			break;
		case 324:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 325: {
			// A null array from the typed getter leaves the property unset. The record must be an
			// ArrayRecord, or the cast throws.
			var pathPoints = ((ArrayRecord) rec).getPoints();
			if (pathPoints != null) {
				target.setProperty(rec.getOpId(), pathPoints);
			}
			break;
		}
		case 326: {
			var item1 = (ArrayRecord) rec;
			var types = item1.getTypes();
			if (types != null) {
				target.setProperty(rec.getOpId(), types);
			}
			break;
		}
		case 327:
		case 328:
		case 329:
		case 330:
		case 331:
		case 332:
		case 333:
		case 334:
		case 335:
		case 336:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 337: {
			var item2 = (ArrayRecord) rec;
			var points = item2.getPoints();
			if (points != null) {
				target.setProperty(rec.getOpId(), points);
			}
			break;
		}
		case 338: {
			var item3 = (ArrayRecord) rec;
			var offsets = item3.getOffsets();
			if (offsets != null) {
				target.setProperty(rec.getOpId(), offsets);
			}
			break;
		}
		case 339:
		case 340:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 341: {
			var item = (ArrayRecord) rec;
			var shapes = item.getShapes();
			if (shapes != null) {
				target.setProperty(rec.getOpId(), shapes);
			}
			break;
		}
		case 342: {
			var item2_1 = (ArrayRecord) rec;
			var headers = item2_1.getHeaders();
			if (headers != null) {
				target.setProperty(rec.getOpId(), headers);
			}
			break;
		}
		case 343: {
			var item3_1 = (ArrayRecord) rec;
			var glyphRanges = item3_1.getGlyphRanges();
			if (glyphRanges != null) {
				target.setProperty(rec.getOpId(), glyphRanges);
			}
			break;
		}
		case 344:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 377:
			context.logMessage(StringUtils.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", rec.getOpId()));
			break;
		case 383:
			setBitFlag(target, 378, value);
			setBitFlag(target, 379, value);
			setBitFlag(target, 380, value);
			setBitFlag(target, 381, value);
			setBitFlag(target, 382, value);
			setBitFlag(target, 383, value);
			break;
		default:
			reportUnknownProperty(rec.getOpId());
			break;
		}
	}

	/**
	 * Block 384 on write. Colours 385 and 387 are encoded ArgbColors, and 414 to 423 except 417 go
	 * to the secondary table while 417 is dropped. 441 and 442 go to pathFlags in the secondary
	 * 447 record, and 443 to 447 go to geometryFlags in the primary one.
	 */
	private void setGeometryProperty(int opId, Object value) throws IOException {
		switch (opId) {
		case 384:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 385:
		case 387:
			primaryWriter.addIntProperty(opId, NameCodec.encodeColor((ArgbColor) value));
			break;
		case 386:
		case 388:
		case 389:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 391: {
			var item = (String) value;
			primaryWriter.addStringProperty(opId, item);
			break;
		}
		case 392:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 393:
		case 394:
		case 395:
		case 396:
		case 397:
		case 398:
		case 399:
		case 400:
		case 401:
		case 402:
		case 403:
		case 404:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 405:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 407: {
			var item13 = (GradientStop[]) value;
			var item14 = new ArrayRecord(opId, item13);
			primaryWriter.addProperty(item14);
			break;
		}
		case 408:
		case 409:
		case 410:
		case 411:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 412:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 414:
		case 415:
		case 416:
		case 418:
		case 419:
		case 420:
		case 421:
		case 422:
		case 423:
			secondaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 417:
			break;
		case 441:
		case 442:
			pathFlags = mergeFlagBit(pathFlags, ShapeAttributes.getAttributeBit(opId), (Boolean) value);
			break;
		case 443:
		case 444:
		case 445:
		case 446:
		case 447:
			geometryFlags = mergeFlagBit(geometryFlags, ShapeAttributes.getAttributeBit(opId), (Boolean) value);
			break;
		default:
			reportUnknownProperty(opId);
			break;
		}
	}

	/**
	 * Block 384 on read. Colours are decoded from the raw int and arrays need a non-null typed
	 * getter.
	 */
	private void readGeometryRecord(OfficeArtProperty rec) throws IOException {
		var value = rec.getValue();
		switch (rec.getOpId()) {
		case 384:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 385:
		case 387:
			target.setProperty(rec.getOpId(), NameCodec.decodeColor(value));
			break;
		case 386:
		case 388:
		case 389:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 390: {
			// Record 390 mirrors 453: the image bytes and size go to ids 4111 and 4122, which the
			// write side stores again and writes back as 390.
			var pic1 = findBlip(value);
			if (pic1 != null) {
				target.setProperty(4111, pic1.toBytes());
				target.setProperty(4122, Integer.valueOf(pic1.computeSize()));
			}
			break;
		}
		case 391: {
			var item1 = (TextRecord) rec;
			target.setProperty(391, item1.getText());
			break;
		}
		case 392:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 393:
		case 394:
		case 395:
		case 396:
		case 397:
		case 398:
		case 399:
		case 400:
		case 401:
		case 402:
		case 403:
		case 404:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 405:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 406:
			context.logMessage(StringUtils.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", rec.getOpId()));
			break;
		case 407: {
			var item3 = (ArrayRecord) rec;
			var formats = item3.getFormats();
			if (formats != null) {
				target.setProperty(rec.getOpId(), formats);
			}
			break;
		}
		case 408:
		case 409:
		case 410:
		case 411:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 412:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 414:
		case 415:
		case 416:
		case 418:
		case 419:
		case 420:
		case 421:
		case 422:
		case 423:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 417:
			context.logMessage(StringUtils.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", rec.getOpId()));
			break;
		case 442:
			context.logMessage(StringUtils.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", rec.getOpId()));
			break;
		case 447:
			// Unpacks both the primary geometry flags 443 to 447 and the secondary path flags 441
			// and 442 from one record.
			setBitFlag(target, 443, value);
			setBitFlag(target, 444, value);
			setBitFlag(target, 445, value);
			setBitFlag(target, 446, value);
			setBitFlag(target, 447, value);
			setBitFlag(target, 441, value);
			setBitFlag(target, 442, value);
			break;
		default:
			reportUnknownProperty(rec.getOpId());
			break;
		}
	}

	/**
	 * Block 448 on write, the reverse of readGroup448Record. Ids 473 to 482 go to the secondary
	 * table. Flags 503 and 504 go to wrapFlags (secondary) and 505 to 511 to lineStyleFlags
	 * (primary), and both are flushed as 511.
	 */
	private void setTextBoxProperty(int opId, Object value) {
		switch (opId) {
		case 448:
		case 450:
			primaryWriter.addIntProperty(opId, NameCodec.encodeColor((ArgbColor) value));
			break;
		case 449:
		case 451:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 452:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 454:
			primaryWriter.addStringProperty(opId, (String) value);
			break;
		case 455:
		case 456:
		case 457:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 458:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 459:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 460:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 461:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 462:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 464:
		case 465:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 466:
		case 468:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 467:
		case 469:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 470:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 471:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 473:
		case 474:
		case 475:
		case 476:
		case 477:
		case 478:
		case 479:
		case 481:
		case 482:
			secondaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 503:
		case 504:
			wrapFlags = mergeFlagBit(wrapFlags, ShapeAttributes.getAttributeBit(opId), (Boolean) value);
			break;
		case 505:
		case 506:
		case 507:
		case 508:
		case 509:
		case 510:
		case 511:
			lineStyleFlags = mergeFlagBit(lineStyleFlags, ShapeAttributes.getAttributeBit(opId), (Boolean) value);
			break;
		default:
			reportUnknownProperty(opId);
			break;
		}
	}

	/**
	 * Block 512 on read. Ids 533, 537 and 540 are only logged. Record 575 unpacks the 574 and 575
	 * pair that setWrapProperty folds into blipFlags.
	 */
	private void readTextBoxRecord(OfficeArtProperty rec) {
		var value = rec.getValue();
		switch (rec.getOpId()) {
		case 512:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 513:
		case 514:
			target.setProperty(rec.getOpId(), NameCodec.decodeColor(value));
			break;
		case 515:
		case 516:
		case 517:
		case 518:
		case 519:
		case 520:
		case 521:
		case 522:
		case 523:
		case 524:
		case 525:
		case 526:
		case 527:
		case 528:
		case 529:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 530:
		case 531:
		case 532:
		case 534:
		case 535:
		case 536:
		case 538:
		case 539:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 533:
		case 537:
			context.logMessage(StringUtils.format("Unknown OfficeArt property found 0x{0:x4}, ignored.", rec.getOpId()));
			break;
		case 540:
			context.logMessage(StringUtils.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", rec.getOpId()));
			break;
		case 575:
			setBitFlag(target, 574, value);
			setBitFlag(target, 575, value);
			break;
		default:
			reportUnknownProperty(rec.getOpId());
			break;
		}
	}

	/**
	 * Block 512 on write. Ids 530 to 539 except 533 and 537 go to the secondary table, and 574 and
	 * 575 become blipFlags, which is flushed as record 575.
	 */
	private void setWrapProperty(int opId, Object value) {
		switch (opId) {
		case 512:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 513:
		case 514:
			primaryWriter.addIntProperty(opId, NameCodec.encodeColor((ArgbColor) value));
			break;
		case 515:
		case 516:
		case 517:
		case 518:
		case 519:
		case 520:
		case 521:
		case 522:
		case 523:
		case 524:
		case 525:
		case 526:
		case 527:
		case 528:
		case 529:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 530:
		case 531:
		case 532:
		case 534:
		case 535:
		case 536:
		case 538:
		case 539:
			secondaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 574:
		case 575:
			blipFlags = mergeFlagBit(blipFlags, ShapeAttributes.getAttributeBit(opId), (Boolean) value);
			break;
		default:
			reportUnknownProperty(opId);
			break;
		}
	}

	/**
	 * Block 576 on read. Record 639 is a packed word holding the single 639 flag.
	 */
	private void readWrapRecord(OfficeArtProperty rec) {
		var value = rec.getValue();
		switch (rec.getOpId()) {
		case 576:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 577:
		case 578:
		case 579:
		case 580:
		case 581:
		case 582:
		case 583:
		case 584:
		case 585:
		case 586:
		case 587:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 639:
			setBitFlag(target, 639, value);
			break;
		default:
			reportUnknownProperty(rec.getOpId());
			break;
		}
	}

	/**
	 * Block 576 on write. The 639 Boolean becomes pictureFlag, which is flushed as record 639.
	 */
	private void setPictureProperty(int opId, Object value) {
		switch (opId) {
		case 576:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 577:
		case 578:
		case 579:
		case 580:
		case 581:
		case 582:
		case 583:
		case 584:
		case 585:
		case 586:
		case 587:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 639:
			pictureFlag = mergeFlagBit(pictureFlag, ShapeAttributes.getAttributeBit(opId), (Boolean) value);
			break;
		default:
			reportUnknownProperty(opId);
			break;
		}
	}

	/**
	 * Block 640 on read. Id 652 is only logged, and 703 unpacks flags 700 to 703.
	 */
	private void readPictureRecord(OfficeArtProperty rec) {
		var value = rec.getValue();
		switch (rec.getOpId()) {
		case 640:
		case 641:
		case 642:
		case 643:
		case 644:
		case 645:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 646:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 647:
			target.setProperty(rec.getOpId(), NameCodec.decodeColor(value));
			break;
		case 648:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 649:
		case 650:
		case 651:
		case 653:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 652:
			context.logMessage(StringUtils.format("Unknown OfficeArt property found 0x{0:x4}, ignored.", rec.getOpId()));
			break;
		case 703:
			setBitFlag(target, 700, value);
			setBitFlag(target, 701, value);
			setBitFlag(target, 702, value);
			setBitFlag(target, 703, value);
			break;
		default:
			reportUnknownProperty(rec.getOpId());
			break;
		}
	}

	/**
	 * Block 640 on write. Ids 649 to 653 except 652 go to the secondary table, and 700 to 703 go
	 * to tableFlags, which is flushed as 703.
	 */
	private void setTableProperty(int opId, Object value) {
		switch (opId) {
		case 640:
		case 641:
		case 642:
		case 643:
		case 644:
		case 645:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 646:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 647:
			primaryWriter.addIntProperty(opId, NameCodec.encodeColor((ArgbColor) value));
			break;
		case 648:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 649:
		case 650:
		case 651:
		case 653:
			secondaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 700:
		case 701:
		case 702:
		case 703:
			tableFlags = mergeFlagBit(tableFlags, ShapeAttributes.getAttributeBit(opId), (Boolean) value);
			break;
		default:
			reportUnknownProperty(opId);
			break;
		}
	}

	/**
	 * Block 704 on read. Every listed id is an int, and 767 unpacks flags 763 to 767.
	 */
	private void readTableRecord(OfficeArtProperty rec) {
		var value = rec.getValue();
		switch (rec.getOpId()) {
		case 704:
		case 705:
		case 706:
		case 707:
		case 708:
		case 709:
		case 710:
		case 711:
		case 712:
		case 714:
		case 715:
		case 716:
		case 717:
		case 718:
		case 719:
		case 720:
		case 721:
		case 722:
		case 723:
		case 724:
		case 725:
		case 726:
		case 727:
		case 728:
		case 729:
		case 730:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 713:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 767:
			setBitFlag(target, 763, value);
			setBitFlag(target, 764, value);
			setBitFlag(target, 765, value);
			setBitFlag(target, 766, value);
			setBitFlag(target, 767, value);
			break;
		default:
			reportUnknownProperty(rec.getOpId());
			break;
		}
	}

	/**
	 * Block 704 on write. All ints go to the primary table, and 763 to 767 go to groupFlags, which
	 * is flushed as 767.
	 */
	private void setGroupProperty(int opId, Object value) {
		switch (opId) {
		case 704:
		case 705:
		case 706:
		case 707:
		case 708:
		case 709:
		case 710:
		case 711:
		case 712:
		case 714:
		case 715:
		case 716:
		case 717:
		case 718:
		case 719:
		case 720:
		case 721:
		case 722:
		case 723:
		case 724:
		case 725:
		case 726:
		case 727:
		case 728:
		case 729:
		case 730:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 713:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 763:
		case 764:
		case 765:
		case 766:
		case 767:
			groupFlags = mergeFlagBit(groupFlags, ShapeAttributes.getAttributeBit(opId), (Boolean) value);
			break;
		default:
			reportUnknownProperty(opId);
			break;
		}
	}

	/**
	 * Block 768 on read. Id 769 is dropped without a log, and 780 carries raw bytes.
	 */
	private void readGroupRecord(OfficeArtProperty rec) {
		var value = rec.getValue();
		switch (rec.getOpId()) {
		case 769:
			break;
		case 771:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 772:
		case 773:
		case 774:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 777:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 778:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 779:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 780: {
			// The record must be a BytesField. setShapeProperty writes 780 back in the same form.
			var itemProp = (BytesField) rec;
			target.setProperty(rec.getOpId(), itemProp.getData());
			break;
		}
		case 831:
			// Record 831 carries flags 826, 827, 828 and 830; id 829 has no flag here.
			setBitFlag(target, 826, value);
			setBitFlag(target, 827, value);
			setBitFlag(target, 828, value);
			setBitFlag(target, 830, value);
			break;
		default:
			reportUnknownProperty(rec.getOpId());
			break;
		}
	}

	/**
	 * Block 768 on write. Ids 777 to 779 go to the secondary table, and flags 826 to 830 go to
	 * shapeFlags, which is flushed as record 831.
	 */
	private void setShapeProperty(int opId, Object value) {
		switch (opId) {
		case 771:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 772:
		case 773:
		case 774:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 777:
			secondaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 778:
			secondaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 779:
			secondaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 780:
			primaryWriter.addProperty(new BytesField(780, (byte[]) value));
			break;
		case 826:
		case 827:
		case 828:
		case 830:
			shapeFlags = mergeFlagBit(shapeFlags, ShapeAttributes.getAttributeBit(opId), (Boolean) value);
			break;
		default:
			reportUnknownProperty(opId);
			break;
		}
	}

	/**
	 * Block 832 on read. Record 895 unpacks flags 889 to 895.
	 */
	private void readShapeRecord(OfficeArtProperty rec) {
		var value = rec.getValue();
		switch (rec.getOpId()) {
		case 832:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 833:
		case 836:
		case 837:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 834:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 835:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 895:
			setBitFlag(target, 889, value);
			setBitFlag(target, 890, value);
			setBitFlag(target, 891, value);
			setBitFlag(target, 892, value);
			setBitFlag(target, 893, value);
			setBitFlag(target, 894, value);
			setBitFlag(target, 895, value);
			break;
		default:
			reportUnknownProperty(rec.getOpId());
			break;
		}
	}

	/**
	 * Block 832 on write. All ints go to the primary table, and 889 to 895 go to connectorFlags,
	 * which is flushed as 895.
	 */
	private void setConnectorProperty(int opId, Object value) {
		switch (opId) {
		case 832:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 833:
		case 836:
		case 837:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 834:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 835:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 889:
		case 890:
		case 891:
		case 892:
		case 893:
		case 894:
		case 895:
			connectorFlags = mergeFlagBit(connectorFlags, ShapeAttributes.getAttributeBit(opId), (Boolean) value);
			break;
		default:
			reportUnknownProperty(opId);
			break;
		}
	}

	/**
	 * Block 896 on read. Text ids must be TextRecords, and the hyperlink record is split onto the
	 * shape's name and label. Record 959 unpacks both the primary 953 to 959 and the secondary 944
	 * to 952 flag words.
	 */
	private void readConnectorRecord(OfficeArtProperty rec) {
		var value = rec.getValue();
		switch (rec.getOpId()) {
		case 896:
		case 897:
		case 909:
		case 910:
		case 919:
		case 922: {
			var itemProp2 = (TextRecord) rec;
			target.setProperty(rec.getOpId(), itemProp2.getText());
			break;
		}
		case 898: {
			var itemProp3 = (HyperlinkRecord) rec;
			// Address and location are joined into one string by appendFragment. The friendly name
			// becomes the label only when it has text.
			target.setNameU(UriUtils.appendFragment(itemProp3.getAddress(), itemProp3.getLocation()));
			if (TemplateCheck.hasText(itemProp3.getFriendlyName())) {
				target.setLabel(itemProp3.getFriendlyName());
			}
			break;
		}
		case 899: {
			var points = ((ArrayRecord) rec).getPoints();
			if (points != null) {
				target.setProperty(rec.getOpId(), points);
			}
			break;
		}
		case 900:
		case 901:
		case 902:
		case 903:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		// Ids 904 and 918 are dropped without a log.
		case 904:
		case 918:
			break;
		case 911:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 912:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 913:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 914:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 915:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 916:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 917:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 920:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 923:
		case 924:
		case 925:
		case 926:
			// Ids 923 to 926 are decoded as colours onto the shape. The write side does not
			// re-emit them from these ids but from the 4106 to 4109 border properties.
			target.setProperty(rec.getOpId(), NameCodec.decodeColor(value));
			break;
		case 927:
		case 928:
			context.logMessage(StringUtils.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", rec.getOpId()));
			break;
		case 933:
			context.logMessage(StringUtils.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", rec.getOpId()));
			break;
		case 937:
			context.logMessage(StringUtils.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", rec.getOpId()));
			break;
		case 938:
			context.logMessage(StringUtils.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", rec.getOpId()));
			break;
		case 939:
			logMessage("Unknown OfficeArt property found 0x{0:x4}, ignored.", 939);
			break;
		case 959:
			setBitFlag(target, 953, value);
			setBitFlag(target, 954, value);
			setBitFlag(target, 955, value);
			setBitFlag(target, 956, value);
			setBitFlag(target, 957, value);
			setBitFlag(target, 958, value);
			setBitFlag(target, 959, value);
			setBitFlag(target, 944, value);
			setBitFlag(target, 945, value);
			setBitFlag(target, 946, value);
			setBitFlag(target, 947, value);
			setBitFlag(target, 948, value);
			setBitFlag(target, 950, value);
			setBitFlag(target, 951, value);
			setBitFlag(target, 952, value);
			break;
		default:
			reportUnknownProperty(rec.getOpId());
			break;
		}
	}

	/**
	 * Block 896 on write. Empty strings are skipped, and 898 is rebuilt from the shape's fields
	 * rather than from the value. Ids 923 to 926 are dropped. Flags are split into formatFlags
	 * (secondary 959) and specialFlags (primary 959).
	 */
	private void setBlipProperty(int opId, Object value) throws IOException {
		switch (opId) {
		case 896:
		case 897:
		case 909: {
			var item = (String) value;
			if (TemplateCheck.hasText(item)) {
				primaryWriter.addStringProperty(opId, item);
			}
			break;
		}
		case 898:
			// The hyperlink record is emitted only when the shape's local name has text, and is
			// built from three other target fields.
			if (TemplateCheck.hasText(target.getNameLocal())) {
				var itemS = new HyperlinkRecord(opId, target.getTextLeftName(), target.getTextRightName(), target.getFormula());
				primaryWriter.addProperty(itemS);
			}
			break;
		case 899: {
			var points = (Position[]) value;
			var item5 = new ArrayRecord(opId, points);
			primaryWriter.addProperty(item5);
			break;
		}
		case 900:
		case 901:
		case 902:
		case 903:
			primaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 910:
		case 919:
		case 922: {
			var item3 = (String) value;
			if (TemplateCheck.hasText(item3)) {
				secondaryWriter.addStringProperty(opId, item3);
			}
			break;
		}
		case 911:
			secondaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 912:
			secondaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 913: {
			var itemS3 = (Integer) value;
			// A value of -1 is written as 1; any other value passes through unchanged.
			if (itemS3 == -1) {
				itemS3 = 1;
			}
			secondaryWriter.addIntProperty(opId, itemS3);
			break;
		}
		case 914:
			secondaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 915:
			secondaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 916:
			secondaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 920:
			secondaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 923:
		case 924:
		case 925:
		case 926:
			break;
		case 944:
		case 945:
		case 946:
		case 947:
		case 950:
		case 951:
		case 952:
			formatFlags = mergeFlagBit(formatFlags, ShapeAttributes.getAttributeBit(opId), (Boolean) value);
			break;
		case 948: {
			// Turning 948 on also writes 917 and 918 to the secondary table, from the shape's
			// height and width converted by Units.twentiethsRounded.
			boolean enabled = (Boolean) value;
			formatFlags = mergeFlagBit(formatFlags, ShapeAttributes.getAttributeBit(opId), enabled);
			if (enabled) {
				secondaryWriter.addIntProperty(917, Units.twentiethsRounded(target.getHeight()));
				secondaryWriter.addIntProperty(918, Units.twentiethsRounded(target.getWidth()));
			}
			break;
		}
		case 953:
		case 955:
		case 956:
		case 957:
		case 958:
		case 959:
			specialFlags = mergeFlagBit(specialFlags, ShapeAttributes.getAttributeBit(opId), (Boolean) value);
			break;
		case 954:
			// Root shapes never fold in the 954 flag, so it stays unspecified for them.
			if (!target.isRoot()) {
				specialFlags = mergeFlagBit(specialFlags, ShapeAttributes.getAttributeBit(opId), (Boolean) value);
			}
			break;
		default:
			reportUnknownProperty(opId);
			break;
		}
	}

	/**
	 * Block 1024 on read. Only 1087 is decoded.
	 */
	private void readBlipRecord(OfficeArtProperty rec) {
		var value = rec.getValue();
		switch (rec.getOpId()) {
		case 1087:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		default:
			reportUnknownProperty(rec.getOpId());
			break;
		}
	}

	/**
	 * Block 1024 on write. Only 1087 is accepted, and it goes to the secondary table.
	 */
	private void setSpecialProperty(int opId, Object value) {
		switch (opId) {
		case 1087:
			secondaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		default:
			reportUnknownProperty(opId);
			break;
		}
	}

	/**
	 * Block 1280 on read. Array ids keep their array only when the typed getter returns non-null.
	 */
	private void readSpecialRecord(OfficeArtProperty rec) {
		var value = rec.getValue();
		switch (rec.getOpId()) {
		case 1280:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 1281:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 1284: {
			var lookups2 = ((ArrayRecord) rec).getLookups();
			if (lookups2 != null) {
				target.setProperty(rec.getOpId(), lookups2);
			}
			break;
		}
		case 1285:
		case 1286:
		case 1287:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 1288: {
			var offsets = ((ArrayRecord) rec).getOffsets();
			if (offsets != null) {
				target.setProperty(rec.getOpId(), offsets);
			}
			break;
		}
		case 1289:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		case 1343:
			setBitFlag(target, 1340, value);
			setBitFlag(target, 1341, value);
			setBitFlag(target, 1342, value);
			// Bit 1 of record 1343 also resets the page index to 0. On write, setAnchorProperty
			// 4097 sets that bit for keep-in-list shapes.
			if ((value & 1) != 0) {
				target.setPageIndex(0);
			}
			break;
		default:
			reportUnknownProperty(rec.getOpId());
			break;
		}
	}

	/**
	 * Block 1280 on write, all to the secondary table. Id 1280 is skipped when it is -1, and 1340
	 * to 1342 go to relationFlags, which is flushed as secondary 1343.
	 */
	private void setWebProperty(int opId, Object value) throws IOException {
		switch (opId) {
		case 1280: {
			var item1 = (Integer) value;
			if (item1 != -1) {
				secondaryWriter.addIntProperty(opId, item1);
			}
			break;
		}
		case 1281:
			secondaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 1284: {
			var lookups = (Triple[]) value;
			var item4 = new ArrayRecord(opId, lookups);
			secondaryWriter.addProperty(item4);
			break;
		}
		case 1285:
		case 1286:
		case 1287:
			secondaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 1288: {
			var offsets = (int[]) value;
			var item7 = new ArrayRecord(opId, offsets);
			secondaryWriter.addProperty(item7);
			break;
		}
		case 1289:
			secondaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		case 1340:
		case 1341:
		case 1342:
			relationFlags = mergeFlagBit(relationFlags, ShapeAttributes.getAttributeBit(opId), (Boolean) value);
			break;
		default:
			reportUnknownProperty(opId);
			break;
		}
	}

	/**
	 * Block 1728 on read. Id 1728 is logged as unsupported and 1791 is kept as an int.
	 */
	private void readWebRecord(OfficeArtProperty rec) {
		var value = rec.getValue();
		switch (rec.getOpId()) {
		case 1728:
			context.logMessage(StringUtils.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", rec.getOpId()));
			break;
		case 1791:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		default:
			reportUnknownProperty(rec.getOpId());
			break;
		}
	}

	/**
	 * Block 1728 on write. Only 1791 is accepted, and it goes to the secondary table.
	 */
	private void setFormatProperty(int opId, Object value) {
		switch (opId) {
		case 1791:
			secondaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		default:
			reportUnknownProperty(opId);
			break;
		}
	}

	/**
	 * Block 1792 on read. Id 1792 carries picture bytes from a PictureBlipRecord.
	 */
	private void readFormatRecord(OfficeArtProperty rec) {
		switch (rec.getOpId()) {
		case 1792: {
			var item12 = (PictureBlipRecord) rec;
			target.setProperty(rec.getOpId(), item12.getData());
			break;
		}
		case 1855: {
			var item13 = rec.getValue();
			// A Boolean is stored only when the 0x80000 bit is present, taken from bit 8. Example:
			// 0x80008 gives true, 0x80000 gives false, and 0x00008 sets nothing.
			if ((0x80000 & item13) != 0) {
				target.setProperty(1855, Boolean.valueOf((item13 & 8) != 0));
			}
			break;
		}
		default:
			reportUnknownProperty(rec.getOpId());
			break;
		}
	}

	/**
	 * Block 1984 on write. Ids 1984 to 1989 go to the secondary table, since transferProperties
	 * sends this whole block here.
	 */
	private void setRelationProperty(int opId, Object value) {
		switch (opId) {
		case 1984:
		case 1985:
		case 1986:
		case 1987:
		case 1988:
		case 1989:
			secondaryWriter.addIntProperty(opId, ((Integer) value).intValue());
			break;
		default:
			reportUnknownProperty(opId);
			break;
		}
	}

	/**
	 * Block 1920 on read. Text ids must be TextRecords, and 1983 unpacks flags 1980 to 1983.
	 */
	private void readRelationRecord(OfficeArtProperty rec) {
		switch (rec.getOpId()) {
		case 1921:
		case 1922:
		case 1923:
		case 1924:
		case 1925:
		case 1926:
		case 1927:
		case 1928:
			target.setProperty(rec.getOpId(), ((TextRecord) rec).getText());
			break;
		case 1983:
			setBitFlag(target, 1981, rec.getValue());
			setBitFlag(target, 1980, rec.getValue());
			setBitFlag(target, 1982, rec.getValue());
			setBitFlag(target, 1983, rec.getValue());
			break;
		default:
			reportUnknownProperty(rec.getOpId());
			break;
		}
	}

	/**
	 * Block 4096 on write. These ids have no record of their own: most are dropped, and the rest
	 * become records of lower blocks. Images become store indices, links become 261 and 262,
	 * borders become colours 923 to 926, and extents become 320 to 323.
	 */
	private void setAnchorProperty(int opId, Object value) throws IOException {
		switch (opId) {
		case 1984:
		case 1985:
		case 1986:
		case 1987:
		case 1988:
		case 1989:
		case 4096:
		case 4098:
		case 4099:
		case 4112:
		case 4113:
		case 4114:
		case 4115:
		case 4116:
		case 4117:
		case 4118:
		case 4119:
		case 4120:
		case 4121:
		case 4122:
		case 4124:
		case 4129:
		case 4130:
		case 4131:
		case 4132:
		case 4140:
		case 4141:
		case 4142:
		case 4143:
		case 4144:
		case 4145:
		case 4146:
		case 4154:
		case 4155:
			break;
		case 4097:
			if (target.isKeepInList()) {
				// Sets and marks the literal bit 1 directly instead of an attribute bit.
				// readSpecialRecord turns that bit back into page index 0.
				relationFlags = mergeFlagBit(relationFlags, 1, true);
			}
			break;
		case 4102: {
			var buffer1 = (byte[]) value;
			// Text body images are stored with compression type 255, and their index is written as
			// 260.
			var bmpType = 255;
			var blipIndex1 = storeBlip(buffer1, bmpType);
			primaryWriter.addIntProperty(260, blipIndex1);
			break;
		}
		case 4103:
			// A plain link is written only when the text body has no link flag; the 4104 case
			// covers the other case.
			if (TemplateCheck.hasText((String) value) && !((Shape) target).getTextBody().hasLink()) {
				primaryWriter.addStringProperty(261, (String) value);
			}
			break;
		case 4104: {
			var item3_2 = (String) value;
			if (TemplateCheck.hasText(item3_2)) {
				primaryWriter.addStringProperty(261, item3_2);
				// Flags start at 2, add 8 when the text body has a link, and add 4 when it is
				// fixed. Example: a fixed body with a link gives 14, which readTextRecord treats
				// as a file link because 8 is set.
				var item3_x = 2;
				var url = (Shape) target;
				if (url.getTextBody().hasLink()) {
					item3_x += 8;
				}
				if (url.getTextBody().isFixed()) {
					item3_x += 4;
				}
				primaryWriter.addIntProperty(262, item3_x);
			}
			break;
		}
		case 4106:
			// Each of the four border properties maps to one colour id from 923 to 926 in the
			// secondary table, and default borders are skipped.
			writeColorValue(secondaryWriter, 923, (BorderAttributes) value);
			break;
		case 4107:
			writeColorValue(secondaryWriter, 924, (BorderAttributes) value);
			break;
		case 4108:
			writeColorValue(secondaryWriter, 925, (BorderAttributes) value);
			break;
		case 4109:
			writeColorValue(secondaryWriter, 926, (BorderAttributes) value);
			break;
		case 4110: {
			var buffer2 = (byte[]) value;
			// Expects 4121 to hold an Integer next to 4110, as readGroup448Record sets both
			// together. Its value is passed to storeBlip as the compression type.
			int bmpSize2 = (Integer) target.getPropertiesRef().get(4121);
			var blipIndex2 = storeBlip(buffer2, bmpSize2);
			primaryWriter.addIntProperty(453, blipIndex2);
			break;
		}
		case 4111: {
			var buffer3 = (byte[]) value;
			// Same pairing as 4110, with 4122 supplying the compression type and 390 receiving the
			// index.
			int bmpSize3 = (Integer) target.getPropertiesRef().get(4122);
			var blipIndex3 = storeBlip(buffer3, bmpSize3);
			primaryWriter.addIntProperty(390, blipIndex3);
			break;
		}
		case 4125:
			// Skipped for type-none shapes, matching readLayoutRecord.
			if (!target.isTypeNone()) {
				primaryWriter.addIntProperty(320, ((Integer) value).intValue());
			}
			break;
		case 4126:
			if (!target.isTypeNone()) {
				primaryWriter.addIntProperty(321, ((Integer) value).intValue());
			}
			break;
		case 4127:
			if (!target.isTypeNone()) {
				// The width becomes a right edge. Example: local X 100 plus width 50 writes 150.
				primaryWriter.addIntProperty(322, target.getLocalX() + ((Integer) value).intValue());
			}
			break;
		case 4128:
			if (!target.isTypeNone()) {
				primaryWriter.addIntProperty(323, target.getLocalY() + ((Integer) value).intValue());
			}
			break;
		default:
			reportUnknownProperty(opId);
			break;
		}
	}

	/**
	 * Block 1984 on read. Only ids 1984 to 1989 are accepted, as ints.
	 */
	private void readAnchorRecord(OfficeArtProperty rec) {
		var value = rec.getValue();
		switch (rec.getOpId()) {
		case 1984:
		case 1985:
		case 1986:
		case 1987:
		case 1988:
		case 1989:
			target.setProperty(rec.getOpId(), Integer.valueOf(value));
			break;
		default:
			reportUnknownProperty(rec.getOpId());
			break;
		}
	}

	/**
	 * Block 1792 on write. It writes the picture bytes, then 1855 with a base value whose 0x80000
	 * bit is set (589825 is 0x90001), plus 8 for hidden shapes, so readFormatRecord reads the flag
	 * back. Other ids are dropped without a log.
	 */
	private void setCustomProperty(int opId, Object value) {
		switch (opId) {
		case 1792:
			primaryWriter.addProperty(new PictureBlipRecord(1792, (byte[]) value));
			var flags = 589825;
			if (target.isHiddenFlag()) {
				flags |= 8;
			}
			primaryWriter.addIntProperty(1855, flags);
			break;
		default:
			break;
		}
	}

	/**
	 * Block 1920 on write. Text ids are written as strings, and 1980 to 1983 go to anchorFlags,
	 * which is flushed as primary 1983. Unlisted ids are dropped without a log.
	 */
	private void setAltTextProperty(int opId, Object value) {
		switch (opId) {
		case 1921:
		case 1922:
		case 1923:
		case 1924:
		case 1925:
		case 1926:
		case 1927:
		case 1928:
			primaryWriter.addStringProperty(opId, (String) value);
			break;
		case 1980:
		case 1981:
		case 1982:
		case 1983:
			anchorFlags = mergeFlagBit(anchorFlags, ShapeAttributes.getAttributeBit(opId), (Boolean) value);
			break;
		default:
			break;
		}
	}

	/**
	 * Writes every property of the shape into the two tables. All per-shape fields are overwritten
	 * here. When applyDefaults is true, the 831 attribute bit is pre-marked as true, so record 831
	 * is written even when the shape gives no shape flag.
	 */
	void transferProperties(ShapeElement target, OfficeArtPropertyTable primary, OfficeArtPropertyTable secondary,
			boolean applyDefaults) throws IOException {
		int index;
		this.target = target;
		primaryWriter = primary;
		secondaryWriter = secondary;
		// Clearing every accumulator keeps markers from the previous shape out of this shape's
		// flag records.
		fillFlags = 0;
		lineFlags = 0;
		shadowFlags = 0;
		pictureFlags = 0;
		layoutFlags = 0;
		textFlags = 0;
		geometryFlags = 0;
		pathFlags = 0;
		lineStyleFlags = 0;
		wrapFlags = 0;
		blipFlags = 0;
		pictureFlag = 0;
		tableFlags = 0;
		groupFlags = 0;
		shapeFlags = 0;
		connectorFlags = 0;
		specialFlags = 0;
		formatFlags = 0;
		relationFlags = 0;
		anchorFlags = 0;
		if (applyDefaults) {
			shapeFlags = mergeFlagBit(shapeFlags, ShapeAttributes.getAttributeBit(831), true);
		}
		var properties = target.getPropertiesRef();
		// Properties are visited in the map's index order. Cases that need another property, such
		// as 4121 for 4110, read it straight from the target.
		for (index = 0; index < properties.size(); index++) {
			var opId = properties.keyAt(index);
			var value = properties.valueAt(index);
			// Property ids are grouped in blocks of 64.
			switch ((opId) & ~0x3f) {
			// Clearing the low six bits gives the block start: 453 maps to 448 and 4110 to 4096.
			// Blocks without a case here, such as 960, are logged as unknown.
			case 0:
				setBasicProperty(opId, value);
				break;
			case 64:
				setFillProperty(opId, value);
				break;
			case 128:
				setLineProperty(opId, value);
				break;
			case 192:
				setShadowProperty(opId, value);
				break;
			case 256:
				setTextProperty(opId, value);
				break;
			case 320:
				setLayoutProperty(opId, value);
				break;
			case 384:
				setGeometryProperty(opId, value);
				break;
			case 448:
				setTextBoxProperty(opId, value);
				break;
			case 512:
				setWrapProperty(opId, value);
				break;
			case 576:
				setPictureProperty(opId, value);
				break;
			case 640:
				setTableProperty(opId, value);
				break;
			case 704:
				setGroupProperty(opId, value);
				break;
			case 768:
				setShapeProperty(opId, value);
				break;
			case 832:
				setConnectorProperty(opId, value);
				break;
			case 896:
				setBlipProperty(opId, value);
				break;
			case 1024:
				setSpecialProperty(opId, value);
				break;
			case 1280:
				setWebProperty(opId, value);
				break;
			case 1728:
				setFormatProperty(opId, value);
				break;
			case 1792:
				setCustomProperty(opId, value);
				break;
			case 1920:
				setAltTextProperty(opId, value);
				break;
			case 1984:
				setRelationProperty(opId, value);
				break;
			case 4096:
				setAnchorProperty(opId, value);
				break;
			default:
				reportUnknownProperty(opId);
				break;
			}
		}
		// Flags are flushed after all properties so each block's Booleans end up in one record.
		// Ids 319, 447, 511 and 959 are written twice, once per table, because their flags are
		// split between primary and secondary.
		writeLongValue(primary, 127, fillFlags);
		writeLongValue(primary, 191, lineFlags);
		writeLongValue(primary, 255, shadowFlags);
		writeLongValue(primary, 383, pictureFlags);
		writeLongValue(primary, 319, layoutFlags);
		writeLongValue(secondary, 319, textFlags);
		writeLongValue(primary, 447, geometryFlags);
		writeLongValue(secondary, 447, pathFlags);
		writeLongValue(primary, 511, lineStyleFlags);
		writeLongValue(secondary, 511, wrapFlags);
		writeLongValue(primary, 575, blipFlags);
		writeLongValue(primary, 639, pictureFlag);
		writeLongValue(primary, 703, tableFlags);
		writeLongValue(primary, 767, groupFlags);
		writeLongValue(primary, 831, shapeFlags);
		writeLongValue(primary, 895, connectorFlags);
		writeLongValue(primary, 959, specialFlags);
		writeLongValue(secondary, 959, formatFlags);
		writeLongValue(secondary, 1343, relationFlags);
		writeLongValue(primary, 1983, anchorFlags);
		// Runs after the loop so a type-100 shape without its own vertex array still gets an empty
		// one.
		ensureDefaultPathList(target, primary);
	}

	/**
	 * Decodes one table onto the shape. The table also serves as primaryWriter so readTextRecord
	 * can read record 262, and secondaryWriter is null because reading writes no records.
	 */
	void readProperties(OfficeArtPropertyTable table, ShapeElement target) throws IOException {
		this.target = target;
		primaryWriter = table;
		secondaryWriter = null;
		for (var index = 0; index < table.size(); index++) {
			// Every value must be an OfficeArtProperty. The block comes from the same six-bit mask
			// as on write.
			var property = (OfficeArtProperty) table.valueAt(index);
			var groupId = property.getOpId() & ~0x3f;
			switch (groupId) {
			case 0:
				readBasicRecord(property);
				break;
			case 64:
				readFillRecord(property);
				break;
			case 128:
				readLineRecord(property);
				break;
			case 192:
				readShadowRecord(property);
				break;
			case 256:
				readTextRecord(property);
				break;
			case 320:
				readLayoutRecord(property);
				break;
			case 384:
				readGeometryRecord(property);
				break;
			case 448:
				// Block 448 and blocks 1344 to 1600 share one method that acts only for 448, so
				// the latter are dropped without a log.
				readGroup448Record(property, groupId);
				break;
			case 512:
				readTextBoxRecord(property);
				break;
			case 576:
				readWrapRecord(property);
				break;
			case 640:
				readPictureRecord(property);
				break;
			case 704:
				readTableRecord(property);
				break;
			case 768:
				readGroupRecord(property);
				break;
			case 832:
				readShapeRecord(property);
				break;
			case 896:
				readConnectorRecord(property);
				break;
			case 1024:
				readBlipRecord(property);
				break;
			case 1280:
				readSpecialRecord(property);
				break;
			case 1344:
			case 1408:
			case 1472:
			case 1536:
			case 1600:
				readGroup448Record(property, groupId);
				break;
			case 1664:
				context.logMessage(StringUtils.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getOpId()));
				break;
			case 1728:
				readWebRecord(property);
				break;
			case 1792:
				readFormatRecord(property);
				break;
			case 1856:
				context.logMessage(StringUtils.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", property.getOpId()));
				break;
			case 1920:
				readRelationRecord(property);
				break;
			case 1984:
				readAnchorRecord(property);
				break;
			case 4096:
				// No record in block 4096 is decoded on read.
				break;
			default:
				reportUnknownProperty(property.getOpId());
				break;
			}
		}
		// After all records, a visible shape that has no 1980 gets it as true.
		if (this.target.isVisible2() && !this.target.getPropertiesRef().hasProperty(1980)) {
			this.target.setProperty(1980, Boolean.valueOf(true));
		}
		// Default rules run last so they see every decoded property.
		RuleUtils.applyDefaultRules(this.target.getPropertiesRef());
	}
}
