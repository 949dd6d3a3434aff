/*
 * Converts paragraph formatting between binary modifier streams and a keyed property set, in both
 * directions. On input, read or readStyleSheet points props (and read also the layout state) at
 * the target and hands the bytes to the SprmReader built with this object as handler. applySprm
 * then decodes each modifier by id into props, the ParagraphProperties extras or the LayoutFlags
 * state. On output, writeRecord or writeStyleSheet sets the source, and readContent walks props in
 * order: one modifier per key, then the layout flags, then trailing reference modifiers. The
 * props, state and stream fields are shared between these steps, so each entry point sets them
 * before parsing or writing.
 */
package com.solteto.writer;

import app.chart.BiIntMap;
import app.chart.BinaryReader;
import app.chart.StringUtils;
import java.io.IOException;

/**
 * Translates paragraph formatting between binary modifiers and property keys: applySprm decodes
 * each modifier into props, and readContent writes props back out as modifiers. Most encodings are
 * shared by both directions, so a change on one side needs the matching change on the other.
 */
class DocParagraphReader extends DocPropertyReader implements SprmHandler {

	/**
	 * Layout flags for the current paragraph, set by setContext or writeRecord; every use is
	 * guarded against null, and the layout modifiers are skipped while it is null.
	 */
	private LayoutFlags state;
	/**
	 * Parser built over the context's source with this object as its modifier handler; read and
	 * readStyleSheet both feed their byte arrays through it.
	 */
	private SprmReader textReader;
	/**
	 * Two-way map between modifier ids and property keys: getValue looks up a key from an id when
	 * reading, and findKey does the reverse when writing; both signal absence with 0x80000000.
	 */
	private static BiIntMap sprmMap;
	private static int[] blockKeys;

	static {
		// modifiers whose short operand maps straight onto a property key
		sprmMap = new BiIntMap();
		sprmMap.put(17496, 1205);
		sprmMap.put(17497, 1225);
		sprmMap.put(17495, 1175);
		sprmMap.put(17494, 1165);
		sprmMap.put(17493, 1155);

		// The same four keys that readOperand accepts; readContent passes them to resetPending at
		// the start of each pass.
		blockKeys = new int[] { 1174, 1172, 1288, 1522 };
	}

	/**
	 * Passes style and options from the context to the base class and creates the modifier parser
	 * on the context's source.
	 */
	DocParagraphReader(ShapeContext2 context) throws IOException {
		super(context.style, context.options);
		textReader = new SprmReader(this, context.source);
	}

	/**
	 * Stores an indent only when it is below 31680; larger values are logged and dropped, leaving
	 * any earlier value for the key unchanged. Negative values pass the check.
	 */
	private void applyIndent(int key, int value) {
		if (value < 31680)
			props.set(key, Integer.valueOf(value));
		else
			logMessage("Invalid indent value {0} read, ignore.",
					new Object[] { Integer.valueOf(value) });
	}

	/**
	 * Reads the record that writeShadingData writes, in the same field order: a flag byte, one
	 * byte, an author index resolved through converter, a packed date, nine style bytes, nine
	 * levels, a skipped short, nine ints and a label of length - 0x40 bytes (64 for the expected
	 * 0x80). A length other than 0x80 is only warned about, and reading continues with it.
	 */
	private void readBorderData(StyleState styleState, int length) {
		if (length != 0x80)
			logWarning(0x1000000, "Invalid number revision length.",
					new Object[0]);
		styleState.setFlagged((stream.readByte() & 0xff) != 0);
		int hasLabel = stream.readByte() & 0xff;
		styleState.setAuthor(converter.nameAt(stream.readShort()));
		styleState.setDate(DateBitPacker.readDate(stream));
		for (int k = 0; k < 9; ++k)
			styleState.getStyleBytes()[k] = (byte) (stream.readByte());
		for (int k = 0; k < 9; ++k)
			styleState.getLevels()[k] = stream.readByte() & 0xff;
		stream.readShort();
		for (int k = 0; k < 9; ++k)
			styleState.getCounts()[k] = stream.readInt();
		styleState.setLabel(TextCodec.readStringOfLength(stream, length - 0x40));
	}

	/**
	 * Fallback for ids the switch does not handle: if sprmMap knows the id, a short operand is
	 * read and stored under the mapped key; otherwise nothing is read and false is returned so the
	 * caller can log it.
	 */
	private boolean tryApplyDirect(int key, BinaryReader reader) {
		boolean applied = false;
		int mapped = sprmMap.getValue(key);
		if (mapped != 0x80000000) {
			paragraphProps().set(mapped, Integer.valueOf(reader.readShort()));
			applied = true;
		}
		return applied;
	}

	/**
	 * Writes the first argument as the operand, using plain as the modifier id normally and
	 * collapsed when the paragraph is collapsed; keys 1150 and 1160 pass the same id pair in
	 * opposite orders, so collapse swaps which id each uses.
	 */
	private void writeOption(int key, int plain, int collapsed)
			throws IOException {
		int option = !paragraphProps().isCollapsed() ? plain : collapsed;
		writer.writeShortValue(option, key);
	}

	/**
	 * Adds a signed short delta to the Integer already stored under key and clamps at zero, e.g.
	 * 100 plus -150 gives 0. The key must already hold an Integer, because the stored value is
	 * unboxed.
	 */
	private void toBorderFlags(int key) {
		short delta = stream.readShort();
		int flags = (Integer) props.get(key);
		flags += delta;
		if (flags < 0)
			flags = 0;
		props.set(key, Integer.valueOf(flags));
	}

	/**
	 * Inverse of the 25618 case in applySprm: a Y of 1 is written as a negated X, and a Y of 2
	 * sets the second short to 1. E.g. X 5, Y 1 writes -5 and 0, which reads back as 5 with flags
	 * 1. Nothing is written when key 1650 is unset.
	 */
	private void writeDropCap() throws IOException {
		if (props.contains(1650)) {
			GridPoint point = (GridPoint) props.get(1650);
			int length = point.getY() == 1 ? -point.getX() : point.getX();
			writer.writeSprmId(25618);
			writer.writeShort((short) length);
			writer.writeShort((short) (point.getY() != 2 ? 0 : 1));
		}
	}

	/**
	 * When the paragraph is collapsed, the value is mapped through flipSide before being written
	 * as the byte operand of 9219.
	 */
	private void fromConditionalFormat(int key) throws IOException {
		if (paragraphProps().isCollapsed())
			key = ParagraphProperties.flipSide(key);
		writer.writeByteSprm(9219, key);
	}

	/**
	 * Writes 9283 when the root style state is numbered, then, for formatted states, the 50757
	 * record that readBorderData parses, with the fields in the same order. The author is written
	 * as an index from converter.indexOrAdd. Nothing is written when there is no root.
	 */
	private void writeShadingData() throws IOException {
		StyleState styleState = paragraphProps().getRoot();
		if (styleState != null) {
			if (styleState.isNumbered())
				writer.writeFlag(9283, true);
			if (styleState.isAnyFormatted()) {
				writer.writeSprmId(50757);
				writer.writeByte((byte) -128);
				int mark = (int) writer.getBaseStream().getPosition();
				writer.writeByte((byte) (!styleState.isFlagged() ? 0 : 1));
				writer.writeByte((byte) 0);
				writer.writeShort((short) converter.indexOrAdd(styleState.getAuthor()));
				DateBitPacker.writeDate(styleState.getDate(), writer);
				for (int k = 0; k < 9; ++k)
					writer.writeByte(styleState.getStyleBytes()[k]);
				for (int k = 0; k < 9; ++k)
					writer.writeByte((byte) (styleState.getLevels()[k]));
				writer.writeShort((short) 0);
				for (int k = 0; k < 9; ++k)
					writer.writeInt(styleState.getCounts()[k]);
				TextCodec.writeFixedString(styleState.getLabel(), writer, 64);
				int length = (int) writer.getBaseStream().getPosition() - mark;
			}
		}
	}

	/**
	 * Casts props, so it is valid only while props holds a ParagraphProperties.
	 */
	private ParagraphProperties paragraphProps() {
		return (ParagraphProperties) props;
	}

	/**
	 * Write-side counterpart of tryApplyDirect: finds the id mapped to key and writes the value
	 * through writeTypedOperand. Keys with no mapping produce no output and return false; the
	 * value must be an Integer.
	 */
	private boolean applyGenericModifier(int key, Object value)
			throws IOException {
		boolean tried = false;
		int sprm = sprmMap.findKey(key);
		if (sprm != 0x80000000) {
			writeTypedOperand(sprm, (Integer) value);
			tried = true;
		}
		return tried;
	}

	/**
	 * Stores layout as state so readContent can emit the layout modifiers, then pairs the
	 * serialized bytes with the property set's level.
	 */
	ByteDataRecord writeRecord(ParagraphProperties propSet, LayoutFlags layout) throws IOException {
		state = layout;
		return new ByteDataRecord(propSet.getLevel(),
				super.serialize(propSet));
	}

	/**
	 * Hook run after each read pass; it does nothing here.
	 */
	void onBlockEnd() {
	}

	/**
	 * Writes the grouped modifiers for a key in blockKeys; any other key throws. Key 1172 writes
	 * tab stops only when they have offsets, while key 1140 in readContent writes them only when
	 * they have none, so one list is not written by both.
	 */
	@Override
	protected void readOperand(int key) throws IOException {
		switch (key) {
		case 1522:
			copyBlockRef(50765, 1460);
			copyShadowRef(50766, 1350);
			copyShadowRef(50767, 1360);
			copyShadowRef(50768, 1370);
			copyShadowRef(50769, 1380);
			copyShadowRef(50770, 1390);
			break;
		case 1172:
			TabStops tabStops = paragraphProps().getHandler();
			if (tabStops != null && tabStops.hasOffsets())
				TabStopsSerializer.writeTabStops(tabStops, writer);
			break;
		case 1174:
			writeDropCap();
			break;
		case 1288:
			writeComputedInt(0x8418, 1292, 1290);
			writeComputedSize(0x8419, 1302, 1300);
			copyRefOperand(33818, 1310);
			writePackedBorder(9755, 1320, 1330);
			copyIntOperandRef(9251, 1340);
			break;
		default:
			throw new IllegalStateException(StringUtils.format(
					"Invalid block key {0}.", new Object[] { Integer.valueOf(key) }));
		}
	}

	/**
	 * Restores the level from the record before parsing its bytes, so a level-mapping modifier
	 * (50689) in the data can remap it.
	 */
	void readRecord(ByteDataRecord block, ParagraphProperties propSet, LayoutFlags layout)
			throws IOException {
		propSet.setLevel(block.getValue());
		read(block.getData(), propSet, layout);
	}

	/**
	 * Parses style sheet modifiers into the sheet's paragraph properties; state is not touched and
	 * keeps whatever the previous call left in it.
	 */
	void readStyleSheet(byte[] bytes, StyleSheet styleSheet) throws IOException {
		factory = styleSheet;
		props = styleSheet.getParagraphProps();
		textReader.read(bytes);
	}

	/**
	 * Points props and state at the target, parses the bytes, then calls onBlockEnd.
	 */
	void read(byte[] bytes, ParagraphProperties propSet, LayoutFlags layout)
			throws IOException {
		setContext(propSet, layout);
		textReader.read(bytes);
		onBlockEnd();
	}

	/**
	 * Only operation 1 is decoded; any other operation returns true without reading the operand.
	 * stream is set to the caller's reader so the helper methods read from the same position. The
	 * result is false only from the default branch, for ids that sprmMap does not know.
	 */
	@Override
	public boolean applySprm(int sprm, int operation, int size,
			BinaryReader reader) throws IOException {
		boolean handled = true;
		if (operation == 1) {
			stream = reader;
			switch (sprm) {
			case 17465:
				props.set(1510, stream.readUnsignedShort() & 0xFFFF);
				break;
			case 17466:
				props.set(1480, (int) stream.readShort());
				break;
			case 33806:
				props.set(1630, (int) stream.readShort());
				break;
			case 33807:
				applyIndent(1620, stream.readShort());
				break;
			case 33809:
				applyIndent(1640, stream.readShort());
				break;
			case 9264:
				props.set(1520, stream.readByte() == 1);
				break;
			case 9265:
				props.set(1470, stream.readByte() == 1);
				break;
			case 50689:
				// Marks the end of the operand so that a rejected mapping can be skipped whole.
				int levelsEnd = (int) stream.getBaseStream().getPosition() + size;
				int hdLevels = stream.readByte() & 255;
				int minLevel = stream.readUnsignedShort() & 65535;
				int maxLevel = stream.readUnsignedShort() & 65535;
				// The 5-byte header (one byte and two shorts) must leave room for one short per
				// level: for minLevel 2 and maxLevel 4 there are three entries, so size must be at
				// least 11.
				if (maxLevel < minLevel
						|| (maxLevel - minLevel + 1) * 2 > size - 5) {
					logWarning(0x1000000,
							"Invalid level mapping data, ignored.", new Object[0]);
					stream.getBaseStream().setPosition(levelsEnd);
					break;
				}
				int[] lfoToStyle = new int[maxLevel - minLevel + 1];
				for (int k = 0; k < lfoToStyle.length; ++k)
					lfoToStyle[k] = (stream.readUnsignedShort() & 65535);
				// Only a level inside the range is remapped: with minLevel 2 and a level of 3, the
				// new level is lfoToStyle[1].
				if (paragraphProps().getLevel() >= minLevel
						&& paragraphProps().getLevel() <= maxLevel)
					paragraphProps().setLevel(
							lfoToStyle[paragraphProps().getLevel()
									- minLevel]);
				break;
			case 50750:
				logInfo("Paragraph formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.",
						new Object[] { Integer.valueOf(sprm) });
				break;
			case 17931:
				short value = stream.readShort();
				// 2047 stands for zero
				if (value == 2047)
					value = 0;
				props.set(1120, Integer.valueOf(value));
				break;
			case 9313:
				props.set(1020, (int) (stream.readByte() & 0xFF));
				break;
			case 17451:
				value = stream.readShort();
				// The sign encodes the second key. A positive value is stored with 1. A negative
				// value keeps its low 15 bits with 0, e.g. -5 (0xFFFB) gives 32763. Zero is stored
				// with 2. The 1430 case in readContent reverses this.
				if (value > 0) {
					props.set(1420, Integer.valueOf(value));
					props.set(1430, Integer.valueOf(1));
				} else if (value < 0) {
					props.set(1420, Integer.valueOf(value & 0x7FFF));
					props.set(1430, Integer.valueOf(0));
				} else {
					props.set(1420, Integer.valueOf(0));
					props.set(1430, Integer.valueOf(2));
				}
				break;
			case 17452:
				value = stream.readShort();
				// Bits 0-2 go to 1440 and bits 3-7 to 1450; for an operand of 45, both become 5.
				props.set(1440, Integer.valueOf(value & 0x7));
				props.set(1450, Integer.valueOf((value & 0xF8) >> 3));
				break;
			case 17453:
				copyOperand(1460);
				break;
			case 25618:
				value = stream.readShort();
				boolean positive = stream.readShort() != 0;
				// A negative first short gives flags 1; otherwise a zero second short gives 0 and
				// a non-zero one gives 2. The absolute value is stored, and writeDropCap is the
				// inverse.
				int flags = 2;
				if (value < 0)
					flags = 1;
				else if (!positive)
					flags = 0;
				props.set(1650, new GridPoint(Math.abs(value), flags));
				break;
			case 25707:
				break;
			case 33816:
				writeBoolPair(1292, 1290);
				break;
			case 50765:
				writeOperand(1460);
				break;
			case 50790:
				readSubStream(this, stream, size, 1);
				break;
			case 50701:
			case 50709:
				// The same handler is created once and then reused for both ids; whether the id is
				// 50709 is passed to the serializer as a flag.
				if (paragraphProps().getHandler() == null)
					paragraphProps().setHandler(new TabStops());
				int expectedEnd = (int) stream.getBaseStream().getPosition() + size;
				TabStopsSerializer.readTabStops(stream, paragraphProps().getHandler(),
						sprm == 50709, context());
				// If the serializer consumed fewer bytes than size, the rest is skipped after a
				// warning so the next modifier starts at the right place.
				if (expectedEnd > stream.getBaseStream().getPosition()) {
					logWarning(0x1000000,
							"Invalid tab stop data, ignored.", new Object[0]);
					stream.getBaseStream().setPosition(expectedEnd);
				}
				break;
			case 33838:
				props.set(1490, (int) stream.readShort());
				break;
			case 33839:
				props.set(1500, (int) stream.readShort());
				break;
			case 9238:
				// Sets count to 1 only while it is still zero, so an explicit count from 26185
				// wins in either order.
				if (state != null && stream.readByte() == 1 && state.count == 0)
					state.count = 1;
				break;
			case 9239:
				if (state != null)
					state.hasLeft = stream.readByte() == 1;
				break;
			case 9267:
				props.set(1070, stream.readByte() == 1);
				break;
			case 9283:
				paragraphProps().ensureRoot();
				paragraphProps().getRoot().setNumbered(stream.readByte() != 0);
				break;
			case 9281:
				paragraphProps().setCollapsed(stream.readByte() == 1);
				break;
			case 9738:
				paragraphProps().setFlags(stream.readByte());
				break;
			case 9755:
				readPackedFlags(1320, 1330);
				break;
			case 9292:
				if (state != null)
					state.hasRight = stream.readByte() == 1;
				break;
			case 9291:
				if (state != null)
					state.cleared = stream.readByte() == 1;
				break;
			case 9284:
				logInfo("Paragraph formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.",
						new Object[] { Integer.valueOf(sprm) });
				break;
			case 50799:
				pushStoreDefault(new ParagraphProperties());
				break;
			case 25636:
				writeBorderOperand(1350);
				break;
			case 25637:
				writeBorderOperand(1360);
				break;
			case 25638:
				writeBorderOperand(1370);
				break;
			case 25639:
				writeBorderOperand(1380);
				break;
			case 25640:
				writeBorderOperand(1390);
				break;
			case 50796:
				break;
			case 26185:
				if (state != null) {
					state.count = stream.readInt();
					// Counts outside 0..1000 fall back to 1; for example, -3 and 1500 both become
					// 1.
					if (state.count < 0 || state.count > 1000)
						state.count = 1;
				}
				break;
			case 25701:
				props.set(1585, stream.readInt());
				break;
			case 25703:
				props.set(1580, stream.readInt());
				break;
			case 9288:
				props.set(1270, stream.readByte() == 1);
				break;
			case 9287:
				props.set(1260, stream.readByte() == 1);
				break;
			case 9251:
				props.set(1340, (int) stream.readByte() & 0xFF);
				break;
			case 9308:
				props.set(1230, (int) stream.readByte() == 1);
				break;
			case 9272:
				props.set(1250, stream.readByte() == 1);
				break;
			case 42004:
				props.set(1220, (int) stream.readShort());
				break;
			case 42003:
				props.set(1200, (int) stream.readShort());
				break;
			case 9271:
				props.set(1240, (int) stream.readByte() == 1);
				break;
			case 17936:
				toBorderFlags(1620);
				break;
			case 18015:
				toBorderFlags(1160);
				break;
			case 17920:
				paragraphProps().setLevel(stream.readShort());
				break;
			case 9270:
				props.set(1100, stream.readByte() == 1);
				break;
			case 9269:
				props.set(1090, stream.readByte() == 1);
				break;
			case 9792:
				props.set(1280, (int) stream.readByte() & 0xFF);
				break;
			case 9828:
				// operand is read but not applied
				stream.readByte();
				break;
			case 9268:
				props.set(1080, stream.readByte() == 1);
				break;
			case 9258:
				props.set(1410, stream.readByte() == 1);
				break;
			case 26153:
				writeBorderOperand(1400);
				break;
			case 9222:
				props.set(1050, stream.readByte() == 1);
				break;
			case 9223:
				props.set(1060, stream.readByte() == 1);
				break;
			case 9228:
				props.set(1130, stream.readByte() == 1);
				break;
			case 9221:
				props.set(1040, stream.readByte() == 1);
				break;
			case 9220:
				props.set(1030, stream.readByte() == 1);
				break;
			case 9219:
				props.set(1610, stream.readByte() & 0xFF);
				break;
			case 33885:
				props.set(1150, (int) stream.readShort());
				break;
			case 33886:
				applyIndent(1160, stream.readShort());
				break;
			case 33888:
				applyIndent(1170, stream.readShort());
				break;
			case 50766:
				writeLineStyle(1350);
				break;
			case 50767:
				writeLineStyle(1360);
				break;
			case 50768:
				writeLineStyle(1370);
				break;
			case 50769:
				writeLineStyle(1380);
				break;
			case 50770:
				writeLineStyle(1390);
				break;
			case 9328:
				props.set(1145, stream.readByte() == 1);
				break;
			case 9329:
				props.set(1590, stream.readByte() & 0xFF);
				break;
			case 9325:
				props.set(1022, stream.readByte() == 1);
				break;
			case 50757:
				paragraphProps().ensureRoot();
				readBorderData(paragraphProps().getRoot(), size);
				break;
			case 33817:
				writeInvertedPair(1302, 1300);
				break;
			case 33818:
				props.set(1310, (int) stream.readShort());
				break;
			case 9307:
				props.set(1210, stream.readByte() == 1);
				break;
			case 9314:
				props.set(1660, stream.readByte() == 1);
				break;
			case 9730:
				logInfo("Paragraph formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.",
						new Object[] { Integer.valueOf(sprm) });
				break;
			default:
				// An unmapped id of 0 returns false without a log message.
				handled = tryApplyDirect(sprm, stream);
				if (!handled && sprm != 0)
					logMessage("Unknown formatting modifier 0x{0:x4} occurred while reading DOC file.",
							new Object[] { Integer.valueOf(sprm) });
			}
		}
		return handled;
	}

	/**
	 * Rewinds the writer and writes the sheet's paragraph properties. Then, for each cell with
	 * shading, it writes a 50790 block whose content is bracketed by readLengthMarker and
	 * writeSkipLength; cells without shading get no block. The 50790 case in applySprm reads these
	 * blocks back through readSubStream.
	 */
	byte[] writeStyleSheet(StyleSheet styleSheet) throws IOException {
		writer.getBaseStream().setPosition(0L);
		props = styleSheet.getParagraphProps();
		readContent();
		for (TableProperties tableProps : styleSheet.getCells()) {
			if (tableProps.getShading() != null) {
				long pos = readLengthMarker(50790, tableProps.getFlags());
				props = tableProps.getShading();
				readContent();
				writeSkipLength(pos);
			}
		}
		return toBytes();
	}

	@Override
	protected void readContent() throws IOException {
		// Walks props in index order and writes one modifier per key. flushPending runs before
		// each key and flushAll after the loop, with the block keys reset first.
		resetPending(blockKeys);
		for (int index = 0; index < props.size(); ++index) {
			int key = props.keyAt(index);
			Object value = props.valueAt(index);
			flushPending(key);
			switch (key) {
			case 1560:
				writeBooleanOperand(9281, (Boolean) value);
				break;
			case 1585:
				writeEnumValue(25701, value);
				break;
			case 1590:
				writeIntOperand(9329, (Integer) value);
				break;
			case 1510:
				writeTypedOperand(17465, value);
				break;
			case 1520:
				writeBooleanOperand(9264, value);
				break;
			case 1480:
				writeTypedOperand(17466, value);
				break;
			case 1130:
				writeBooleanOperand(9228, value);
				break;
			case 1110:
				writeIntOperand(9738, value);
				break;
			case 1125:
				writeShadingData();
				break;
			case 1000:
				// The level is written only inside a frame.
				if (isInFrame())
					writeTypedOperand(17920, value);
				break;
			case 1020:
				fromConditionalFormat(((Integer) value).intValue());
				break;
			case 1140:
				TabStops tabStops = paragraphProps().getHandler();
				if (tabStops != null && !tabStops.hasOffsets())
					TabStopsSerializer.writeTabStops(tabStops, writer);
				break;
			case 1490:
				writeTypedOperand(33838, value);
				break;
			case 1500:
				writeTypedOperand(33839, value);
				break;
			case 1270:
				writeBooleanOperand(9288, value);
				break;
			case 1460:
				writeBorderBlock(17453, value);
				break;
			case 1470:
				writeBooleanOperand(9265, value);
				break;
			case 1660:
				writeBooleanOperand(9314, value);
				break;
			case 1430:
				// Reverses the 17451 decoding: 32763 with 1430 equal to 0 becomes 32763 | 0x8000,
				// the short -5. Both 1420 and 1430 must be present, since both are unboxed.
				int low = (Integer) props.get(1420);
				if (((Integer) props.get(1430)).intValue() == 0)
					low |= 0x8000;
				writer.writeShortValue(17451, low);
				break;
			case 1440:
				// Packs 1440 into bits 0-2 and 1450 above them, so 5 and 5 give 45; 1450 must be
				// set.
				low = (Integer) props.get(1440);
				int high = (Integer) props.get(1450);
				writer.writeShortValue(17452, low | high << 3);
				break;
			case 1240:
				writeBooleanOperand(9271, value);
				break;
			case 1220:
				writeTypedOperand(42004, value);
				break;
			case 1210:
				writeBooleanOperand(9307, value);
				break;
			case 1200:
				writeTypedOperand(42003, value);
				break;
			case 1230:
				writeBooleanOperand(9308, value);
				break;
			case 1030:
				writeBooleanOperand(9220, value);
				break;
			case 1040:
				writeBooleanOperand(9221, value);
				break;
			case 1050:
				writeBooleanOperand(9222, value);
				break;
			case 1060:
				writeBooleanOperand(9223, value);
				break;
			case 1350:
				writeBorderRecord(25636, value);
				break;
			case 1360:
				writeBorderRecord(25637, value);
				break;
			case 1370:
				writeBorderRecord(25638, value);
				break;
			case 1380:
				writeBorderRecord(25639, value);
				break;
			case 1390:
				writeBorderRecord(25640, value);
				break;
			case 1400:
				writeBorderRecord(26153, value);
				break;
			case 1410:
				writeBooleanOperand(9258, value);
				break;
			case 1145:
				writeBooleanOperand(9328, (Boolean) value);
				break;
			case 1280:
				writeIntOperand(9792, value);
				break;
			case 1260:
				writeBooleanOperand(9287, value);
				break;
			case 1250:
				writeBooleanOperand(9272, value);
				break;
			case 1070:
				writeBooleanOperand(9267, value);
				break;
			case 1100:
				writeBooleanOperand(9270, value);
				break;
			case 1090:
				writeBooleanOperand(9269, value);
				break;
			case 1080:
				writeBooleanOperand(9268, value);
				break;
			case 1120:
				writeTypedOperand(17931, value);
				break;
			case 1150:
				writeOption(((Integer) value).intValue(), 33806, 33807);
				break;
			case 1170:
				writeTypedOperand(33809, value);
				break;
			case 1160:
				writeOption(((Integer) value).intValue(), 33807, 33806);
				break;
			default:
				// The return value is ignored, so keys without a mapping are skipped silently.
				applyGenericModifier(key, value);
			}
		}
		flushAll();
		// Layout modifiers follow all property modifiers; 9238 is written whenever count is
		// non-zero, ahead of the 26185 that carries the actual count.
		if (state != null) {
			if (state.cleared)
				writer.writeFlag(9291, state.cleared);
			if (state.hasRight)
				writer.writeFlag(9292, state.hasRight);
			if (state.count != 0)
				writer.writeFlag(9238, true);
			if (state.hasLeft)
				writer.writeFlag(9239, state.hasLeft);
			if (state.count != 0)
				writer.writeSprmIdValue(26185, state.count);
		}
		// Trailing reference modifiers are written after the layout flags, in this fixed order.
		copyRefOperand(33885, 1150);
		copyRefOperand(33886, 1160);
		copyRefOperand(33888, 1170);
		copyIntOperandRef(9313, 1020);
		copyBorderOperand(9325, 1022);
		writeRefEnum(25703, 1580);
		writeNestedFrame(50799, 9828);
	}

	/**
	 * Sets both shared fields that applySprm and readContent use; read calls this before parsing.
	 */
	void setContext(ParagraphProperties propSet, LayoutFlags layout) {
		props = propSet;
		state = layout;
	}
}
