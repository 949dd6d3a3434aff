/*
 * Holds the glyph offsets of a font loca table and reads or writes them in one of two layouts.
 * When longFormat is set, each offset is stored as an unsigned 16-bit value equal to half the
 * offset; otherwise it is stored as a 32-bit integer. detectFormat picks the layout from the
 * offsets it holds.
 */
package app.chart;

import java.io.IOException;

class LocaTable extends FontTableWriter {
	private IntList offsets;
	private boolean longFormat;

	public LocaTable() {
		offsets = IntList.create();
	}

	public LocaTable(boolean longFormat) {
		offsets = IntList.create();
		this.longFormat = longFormat;
	}

	public void setLongFormat(boolean longFormat) {
		this.longFormat = longFormat;
	}

	public boolean isLongFormat() {
		return longFormat;
	}

	public IntList getOffsets() {
		return offsets;
	}

	/**
	 * s is the table's byte length, masked to read as unsigned 32-bit, so the count is s/2 entries
	 * of two bytes or s/4 entries of four bytes.
	 */
	public static LocaTable readFrom(StreamReader f, long s, boolean longFormat) {
		LocaTable l = new LocaTable(longFormat);
		if (longFormat) {
			int count = (int) ((s & 0xFFFFFFFFL) / 2L);
			for (int i = 0; i < count; i = i + 1) {
				l.getOffsets().add((f.readSwappedUnsignedShort() & 65535) * 2);
			}
		} else {
			int count = (int) ((s & 0xFFFFFFFFL) / 4L);
			for (int i = 0; i < count; i = i + 1) {
				l.getOffsets().add(f.readSwappedInt());
			}
		}
		return l;
	}

	public void detectFormat() {
		boolean longSupported = false;
		int maxOffset = 0;
		for (int i = 0; i < getOffsets().size(); i = i + 1) {
			// An odd offset cannot be stored as a halved value, so the 32-bit layout is kept.
			if (getOffsets().get(i) % 2 != 0) {
				setLongFormat(false);
				return;
			}
			maxOffset = Math.max(maxOffset, getOffsets().get(i));
		}
		// 131070 is 65535 × 2, the largest offset whose half still fits in an unsigned short. An
		// empty list sets the flag.
		longSupported = maxOffset <= 131070;
		setLongFormat(longSupported);
	}

	@Override
	void writeTo(StreamWriter f) throws IOException {
		for (int i = 0; i < getOffsets().size(); i = i + 1) {
			if (isLongFormat()) {
				f.writeSwappedShort(getOffsets().get(i) / 2);
			} else {
				f.writeSwappedInt(getOffsets().get(i));
			}
		}
	}
}
