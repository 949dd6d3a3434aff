/*
 * Reads an offset followed by a count of int entries, each wrapped in a ValueHolder. setValue and
 * getLimit share the offset.
 */
package app.chart;

class RecordTable implements IntProperty {
	private ValueHolder[] entries;
	private int offset;

	RecordTable() {
	}

	@Override
	public int getValue() {
		return 0x0A;
	}

	@Override
	public void setValue(int offset) {
		this.offset = offset;
	}

	void read(RecordReader reader) {
		this.offset = reader.readInt();

		reader.readShort();
		// A negative count makes the array allocation throw NegativeArraySizeException.
		int count = reader.readShort();
		this.entries = new ValueHolder[count];

		for (int i = 0; i < count; i++) {
			this.entries[i] = new ValueHolder(reader.readInt());
		}
	}

	@Override
	public int getLimit() {
		return this.offset;
	}
}
