/*
 * Reads one fixed 18-byte entry of seven unsigned fields (three 16-bit, one 32-bit, one 16-bit,
 * one 32-bit and one 16-bit) and exposes only field5.
 */
package app.chart;

class PaletteEntryRecord {
	private int field1;
	private int field5;
	private int field2;
	private int field3;
	private int field7;
	private long field4;
	private long field6;

	PaletteEntryRecord() {
	}

	int getField5() {
		return this.field5;
	}

	void read(BinaryReader reader) {
		this.field1 = reader.readUnsignedShort();
		this.field2 = reader.readUnsignedShort();
		this.field3 = reader.readUnsignedShort();
		this.field4 = reader.readUnsignedInt();
		this.field5 = reader.readUnsignedShort();
		this.field6 = reader.readUnsignedInt();
		this.field7 = reader.readUnsignedShort();
	}
}
