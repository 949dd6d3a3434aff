/*
 * Converts between binary property operands and an AttributeSet. Read helpers take values from
 * stream and store them into props, while write helpers turn props values into sprm records
 * through a SprmWriter over a byte buffer. serialize rewinds the output, has the subclass's
 * readContent emit every record and copies the bytes out. Operands that must come out in code
 * order are registered with resetPending and drained by flushPending or flushAll, which call back
 * into readOperand. Nested records reserve a length byte with readLengthMarker and patch it with
 * writeSkipLength.
 */
package com.solteto.writer;

import app.chart.ValueCodec;
import app.chart.BinaryReader;
import app.chart.ByteArrayBuffer;
import app.chart.ArgbColor;
import app.chart.DateTimeValue;
import app.chart.IndexMap;
import java.io.IOException;

abstract class DocPropertyReader {

	private ElementHandler context;
	protected BinaryReader stream;
	protected SprmWriter writer;
	/**
	 * Operand codes registered by resetPending; pendingIndex is the next entry flushPending will
	 * hand to readOperand.
	 */
	private IndexMap pendingSet;
	private int pendingIndex;
	
	/**
	 * The set that reads fill and writes consume; readSubStream and writeNestedFrame swap it for
	 * the duration of a nested read and then put the outer set back.
	 */
	protected AttributeSet props;
	protected StyleSheet factory;
	protected NameRegistry converter;

	/**
	 * Set while a nested record or sub-stream is open: readLengthMarker and readSubStream set it,
	 * and writeSkipLength and readSubStream clear it.
	 */
	private boolean inNested;
	private boolean inFrame;
	static boolean verbose = true;

	DocPropertyReader(NameRegistry converter, ElementHandler context) {
		this.context = context;
		this.converter = converter;
		writer = new SprmWriter(new ByteArrayBuffer());
	}

	/**
	 * Maps codes 1 to 12 onto single bits and is the exact inverse of fromConditionalFormat, so 3
	 * gives 128 and 128 gives back 3; any other code yields 0, leaving the flag word empty.
	 */
	private static int toBorderFlags(int value) {
		switch (value) {
			case 1 :
				return 64;
			case 2 :
				return 16;
			case 3 :
				return 128;
			case 4 :
				return 32;
			case 5 :
				return 4;
			case 6 :
				return 1;
			case 7 :
				return 8;
			case 8 :
				return 2;
			case 9 :
				return 256;
			case 10 :
				return 512;
			case 11 :
				return 1024;
			case 12 :
				return 2048;
		}
		return 0;
	}

	/**
	 * An unknown value is logged and mapped to 0 instead of throwing, so readSubStream still goes
	 * on with sub-type 0.
	 */
	private int fromConditionalFormat(int value) {
		switch (value) {
			case 1 :
				return 6;
			case 2 :
				return 8;
			case 4 :
				return 5;
			case 8 :
				return 7;
			case 16 :
				return 2;
			case 32 :
				return 4;
			case 64 :
				return 1;
			case 128 :
				return 3;
			case 256 :
				return 9;
			case 512 :
				return 10;
			case 1024 :
				return 11;
			case 2048 :
				return 12;
			default :
				logMessage("Unknown conditional formatting read 0x{0:x4}.", new Object[]{Integer.valueOf(value)});
				return 0;
		}
	}

	protected abstract void readOperand(int optionCode) throws IOException;

	protected void writeComputedInt(int sprm, int property, int margin) throws IOException {
		writeComputedIntFlag(sprm, property, margin, false);
	}

	/**
	 * When margin holds 0 the stored property is written, plus one if step is set; otherwise the
	 * margin value is looked up in PositionTables. With step set, property 4 and margin 0 writes
	 * 5, undoing writeSplitValue with decrementHalf.
	 */
	protected void writeComputedIntFlag(int sprm, int property, int margin, boolean step) throws IOException {
		if (props.hasValue(property) || props.hasValue(margin)) {
			int op92 = ((Integer) props.getValue(margin)).intValue();
			int value = 0;
			if (op92 == 0)
				value = step ? ((Integer) props.getValue(property)).intValue() + 1 : ((Integer) props.getValue(property)).intValue();
			else
				value = PositionTables.getBorderTop(op92);
			writer.writeShortValue(sprm, value);
		}
	}

	/**
	 * Exactly one attribute of the pair ends up nonzero: a value PositionTables recognises goes to
	 * attr with sprmId set to 0, while a raw value goes to sprmId, less one when decrementHalf is
	 * set (5 becomes 4), with attr set to 0.
	 */
	protected void writeSplitValue(int sprmId, int attr, boolean decrementHalf) {
		int value = stream.readShort();
		int splitValue = PositionTables.getBorderLeft(value);
		if (splitValue != Integer.MIN_VALUE) {
			props.setAttribute(sprmId, Integer.valueOf(0));
			props.setAttribute(attr, Integer.valueOf(splitValue));
		} else {
			value = decrementHalf ? (int) (value - 1) : value;
			props.setAttribute(sprmId, Integer.valueOf(value));
			props.setAttribute(attr, Integer.valueOf(0));
		}
	}

	protected void writeBorderProperty(int sprmId, AttributeSet props) throws IOException {
		Style style = (Style) props.getAttribute(sprmId);
		// A null result from the codec leaves the existing style in place.
		Style refStyle = CellCodec.readPackedRef(stream, style);
		if (refStyle != null) {
			props.setAttribute(sprmId, refStyle);
		}
	}

	protected void writeBooleanOperand(int sprmId, Object flag) throws IOException {
		if (flag != null)
			writer.writeFlag(sprmId, ((Boolean) flag).booleanValue());
	}

	protected void logWarning(int paraStart, String message, Object... params) {
		ReportLogger.addFormattedMessage(context, paraStart, 11, message, params);
	}

	protected void writeSkipLength(long pos) throws IOException {
		// Patch the length byte at pos, then return to the end of the output.
		long len = writer.getOutput().position();
		writer.getOutput().writeLong(pos);
		// The byte counts only the bytes after it: with the placeholder at 10 and the output
		// ending at 25 it becomes 14.
		writer.writeByte((byte) (len - pos - 1));
		writer.getOutput().writeLong(len);
		inNested = false;
	}

	protected void pushStore(AttributeSet props, boolean isDefault) {
		// The stream holds a flag byte, a short name index and a packed date, and all three are
		// read even when the flag is clear, so the stream stays aligned.
		boolean isRev = stream.readByte() != 0;
		short index = stream.readShort();
		DateTimeValue date = DateBitPacker.readDate(stream);
		if (isRev) {
			// The props parameter seeds the Revision, while the field this.props receives it under
			// attribute 10010; with isDefault, later reads go into the revision's own property
			// set.
			Revision rev = new Revision(props, converter.nameAt(index), date);
			this.props.setAttribute(10010, rev);
			if (isDefault)
				this.props = rev.getRevisionProperties();
		}
	}

	protected void readSubStream(SprmHandler table, BinaryReader stream, int size, int type) throws IOException {
		int subType = fromConditionalFormat(stream.readShort());
		inNested = true;
		// create sub attr set or substitute substyle.
		AttributeSet oldProps = props;
		props = factory.getCellPart(subType, type);
		SprmReader subReader = new SprmReader(table, stream);
		// The sub-type short already took two bytes of size, so only the remaining size - 2 bytes
		// go to the nested reader.
		subReader.read(stream.readBytes(size - 2));
		props = oldProps;
		inNested = false;
	}

	protected void logMessage(String message, Object... params) {
		ReportLogger.addMessageWithCode(context, 11, message, params);
	}

	/**
	 * Must run before flushPending, because pendingSet starts null; each call reuses the map and
	 * restarts at its first entry.
	 */
	protected void resetPending(int[] operands) {
		if (pendingSet == null)
			pendingSet = new IndexMap();
		else
			pendingSet.clear();
		for (int i = 0; i < operands.length; i++) {
			pendingSet.put(operands[i], null);
		}
		pendingIndex = 0;
	}

	/**
	 * Rewinds the output to 0 before readContent runs, so each call returns only the bytes written
	 * for this attribute set.
	 */
	protected byte[] serialize(AttributeSet attrs) throws IOException {
		props = attrs;
		writer.getOutput().writeLong(0);
		readContent();
		return toBytes();
	}

	protected abstract void readContent() throws IOException;

	protected void writeBorderOperand(int sprmId) throws IOException {
		BorderAttributes border = (BorderAttributes) props.getAttribute(sprmId);
		BorderAttributes refBorder = BorderCodec.readBorder(stream, border);
		if (refBorder != null)
			props.setAttribute(sprmId, refBorder);
	}

	protected void copyBorderOperand(int destSprm, int sourceSprm) throws IOException {
		writeBooleanOperand(destSprm, props.getAttribute(sourceSprm));
	}

	protected void writeComputedSize(int sprm, int property, int margin) throws IOException {
		writeComputedSizeFlag(sprm, property, margin, false);
	}

	protected void writeComputedSizeFlag(int sprm, int property, int margin, boolean step) throws IOException {
		if (props.hasValue(property) || props.hasValue(margin)) {
			int op92 = ((Integer) props.getValue(margin)).intValue();
			int value = 0;
			if (op92 == 0)
				value = step ? ((Integer) props.getValue(property)).intValue() + 1 : ((Integer) props.getValue(property)).intValue();
			else
				value = PositionTables.getInsetTop(op92);
			writer.writeShortValue(sprm, value);
		}
	}

	protected void writeSplitSize(int sprmId, int attr, boolean decrementHalf) {
		int value = stream.readShort();
		int splitValue = PositionTables.getInsetLeft(value);
		if (splitValue != Integer.MIN_VALUE) {
			props.setAttribute(sprmId, Integer.valueOf(0));
			props.setAttribute(attr, Integer.valueOf(splitValue));
		} else {
			value = decrementHalf ? (int) (value - 1) : value;
			props.setAttribute(sprmId, Integer.valueOf(value));
			props.setAttribute(attr, Integer.valueOf(0));
		}
	}

	protected void writeShadowProperty(int sprmId, AttributeSet props) throws IOException {
		Style style = (Style) props.getAttribute(sprmId);
		Style refStyle = CellCodec.readRef(stream, style);
		if (refStyle != null) {
			props.setAttribute(sprmId, refStyle);
		}
	}

	/**
	 * Accepts an Integer, a BoolExpr or any value ValueCodec converts; it is written as a byte
	 * operand.
	 */
	protected void writeIntOperand(int sprmId, Object data) throws IOException {
		if (data != null) {
			int value;
			if (data instanceof Integer)
				value = ((Integer) data).intValue();
			else if (data instanceof BoolExpr)
				value = ((BoolExpr) data).getValue();
			else
				value = ValueCodec.toInt(data);
			writer.writeByteValue(sprmId, value);
		}
	}

	protected void pushStoreDefault(AttributeSet props) {
		pushStore(props, true);
	}

	protected void logInfo(String message, Object... params) {
		ReportLogger.addWarningMessage(context, 11, message, params);
	}

	protected void writeLineStyle(int sprmId) throws IOException {
		BorderAttributes border = (BorderAttributes) props.getAttribute(sprmId);
		BorderAttributes refBorder = BorderCodec.readBorderExtended(stream, border);
		if (refBorder != null) {
			// A border whose style is neither valid nor wide is logged and given size 0 before
			// being stored.
			if (!refBorder.isValidStyle() && !refBorder.isWide()) {
				ReportLogger
						.addMessageWithCode(context, 11, "Invalid line style value is read for border while reading DOC file.", new Object[]{});
				refBorder.setSize(0);
			}
			props.setAttribute(sprmId, refBorder);
		}
	}

	protected void writeInvertedBoolean(int destSprm, int sourceSprm) throws IOException {
		Object flag = props.getAttribute(sourceSprm);
		if (flag != null)
			writer.writeFlag(destSprm, !((Boolean) flag).booleanValue());
	}

	/**
	 * Packs the margin lookup into bits 4-5 and the property lookup into bits 6-7, the same layout
	 * readPackedFlags takes apart.
	 */
	protected void writePackedBorder(int sprm, int property, int margin) throws IOException {
		if (props.hasValue(property) || props.hasValue(margin)) {
			int op92 = PositionTables.getInsetValue(((Integer) props.getValue(margin)).intValue());
			int op = PositionTables.getFlipValue(((Integer) props.getValue(property)).intValue());
			int value = (op92 << 4) | (op << 6);
			writer.writeByteValue(sprm, value);
		}
	}

	protected void writeEnumOperand(int sprmId, Object data) throws IOException {
		if (data != null) {
			writer.writeIntValue(sprmId, ValueCodec.toInt(data));
		}
	}

	/**
	 * The current output position sizes the array, so this must run with the output at the end of
	 * the data; the output is then rewound and read back from 0.
	 */
	protected byte[] toBytes() {
		byte[] arr = new byte[(int) writer.getOutput().position()];
		writer.getOutput().writeLong(0);
		writer.getOutput().readBytes(arr, 0, arr.length);
		return arr;
	}

	protected void copyOperand(int sprmId) throws IOException {
		writeBorderProperty(sprmId, props);
	}

	protected void copyIntOperandRef(int destSprm, int sourceSprm) throws IOException {
		writeIntOperand(destSprm, props.getAttribute(sourceSprm));
	}

	protected void writeTypedOperand(int sprmId, Object data) throws IOException {
		if (data != null)
			writer.writeShortValue(sprmId, ValueCodec.toInt(data));
	}

	protected boolean isNested() {
		return inNested;
	}

	protected void writeOperand(int sprmId) throws IOException {
		writeShadowProperty(sprmId, props);
	}

	protected void copyRefOperand(int destSprmId, int sourceSprm) throws IOException {
		writeTypedOperand(destSprmId, props.getAttribute(sourceSprm));
	}

	protected void writeEnumValue(int sprmId, Object data) throws IOException {
		if (data != null) {
			writer.writeSprmIdValue(sprmId, ValueCodec.toInt(data));
		}
	}

	protected boolean isInFrame() {
		return inFrame;
	}

	protected void flushPending(int sprmId) throws IOException {
		// Stops at the first code not below sprmId, and pendingIndex carries over between calls,
		// so each registered code is read at most once per reset: with {5, 9, 20},
		// flushPending(10) reads 5 and 9, and flushAll later reads 20.
		while (pendingIndex < pendingSet.size() && pendingSet.keyAt(pendingIndex) < sprmId) {
			readOperand(pendingSet.keyAt(pendingIndex));
			pendingIndex++;
		}
	}

	protected void writeRefBorder(int sourceSprmId, int destSprm) throws IOException {
		writeEnumOperand(sourceSprmId, props.getAttribute(destSprm));
	}

	protected void writeColorOperand(int sprmId, Object data) throws IOException {
		if (data != null) {
			writer.writeByteValue(sprmId, NameCodec.toColorIndex((ArgbColor) data));
		}
	}

	protected ElementHandler context() {
		return context;
	}

	protected void flushAll() throws IOException {
		flushPending(Integer.MAX_VALUE);
	}

	protected void writeRefEnum(int sourceSprmId, int destSprm) throws IOException {
		writeEnumValue(sourceSprmId, props.getAttribute(destSprm));
	}

	protected void writeEnumFlags(int sprmId, Object data) throws IOException {
		if (data != null) {
			writer.writeSprmIdValue(sprmId, NameCodec.toValue((ArgbColor) data));
		}
	}

	protected void copyRefEnum(int sourceSprmId, int destSprm) throws IOException {
		writeEnumFlags(sourceSprmId, props.getAttribute(destSprm));
	}

	protected void writeBorderRecord(int sourceSprmId, Object data) throws IOException {
		BorderAttributes border = (BorderAttributes) data;
		// Null or inherited borders are skipped, so only values set at this level are written; the
		// shadow and block writers below follow the same rule.
		if (border != null && !border.isInherited()) {
			writer.writeSprmId(sourceSprmId);
			BorderCodec.writeBorder(border, writer, true);
		}
	}

	protected void copyBorderRef(int sourceSprmId, int destSprm) throws IOException {
		writeBorderRecord(sourceSprmId, props.getAttribute(destSprm));
	}

	protected void writeShadowRecord(int sourceSprmId, Object data) throws IOException {
		BorderAttributes border = (BorderAttributes) data;
		if (border != null && !border.isInherited()) {
			writer.writeSprmId(sourceSprmId);
			writer.writeByte((byte) 8);
			BorderCodec.writeBorderExtended(border, writer, true);
		}
	}

	protected void copyShadowRef(int sourceSprmId, int destSprm) throws IOException {
		writeShadowRecord(sourceSprmId, props.getAttribute(destSprm));
	}

	protected void writeBorderBlock(int sourceSprm, Object data) throws IOException {
		Style style = (Style) data;
		if (style != null && !style.isInherited()) {
			writer.writeSprmId(sourceSprm);
			CellCodec.writePackedRef(style, writer);
		}
	}

	protected void copyBlockRef(int sourceSprmId, int destSprmId) throws IOException {
		writeBlockRecord(sourceSprmId, props.getAttribute(destSprmId));
	}

	protected void writeBlockRecord(int sourceSprmId, Object data) throws IOException {
		Style style = (Style) data;
		if (style != null && !style.isInherited()) {
			writer.writeSprmId(sourceSprmId);
			writer.writeByte((byte) 10);
			CellCodec.writeRef(style, writer);
		}
	}

	protected long readLengthMarker(int sprmId, int option) throws IOException {
		inNested = true;
		writer.writeSprmId(sprmId);
		// The returned position is that of the zero placeholder byte, which writeSkipLength later
		// overwrites with the record length.
		long pos = (int) writer.getOutput().position();
		writer.writeByte((byte) 0);
		int flag = toBorderFlags(option);
		writer.writeInt(flag);
		return pos;
	}

	protected void writeNestedFrame(int sprmId, int sprm) throws IOException {
		// Writes nothing unless props carries a revision. The revision's author name is registered
		// in converter, and readContent then runs again over the revision's properties, writing
		// into the same output right after this header, with inFrame set until it returns.
		if (props.hasRevision()) {
			Revision rev = props.getRevision();
			writer.writeSprmId(sprmId);
			writer.writeByte((byte) 7);
			writer.writeByte((byte) 1);
			writer.writeShort((short) converter.indexOrAdd(rev.getName()));
			DateBitPacker.writeDate(rev.getType(), writer);
			writer.writeFlag(sprm, true);
			inFrame = true;
			AttributeSet oldProps = props;
			props = rev.getRevisionProperties();
			readContent();
			props = oldProps;
			inFrame = false;
		}
	}

	protected void writeBoolPair(int sprmId, int propId) {
		writeSplitValue(sprmId, propId, false);
	}

	protected void writeInvertedPair(int sprmId, int propId) {
		writeSplitSize(sprmId, propId, false);
	}

	protected void readPackedFlags(int firstProp, int secondProp) {
		int value = stream.readByte() & 255;
		// Bits 4-5 feed secondProp and bits 6-7 feed firstProp, and the value 3 in either field
		// means the attribute is left unset: for byte 96 the fields are 2 and 1.
		int v = (value & 48) >> 4;
		if (v != 3) {
			v = PositionTables.getBorderValue(v);
			props.setAttribute(secondProp, Integer.valueOf(v));
		}
		v = (value & 192) >> 6;
		if (v != 3) {
			v = PositionTables.getRotationValue(v);
			props.setAttribute(firstProp, Integer.valueOf(v));
		}
	}

}
