/*
 * Reads a 22-byte header in order and throws IllegalStateException when its stored checksum does
 * not match. The accepted header then gives the picture's bounds and the inch value.
 */
package app.chart;

/**
 * 22 bytes (0x16).
 */
class PlaceableHeader {
	private long headerCode;
	private short hmf;
	private short left;
	private short top;
	private short right;
	private short bottom;
	private short inch;
	private long unused;
	private short checksum; // xor of the preceding ten 16-bit words

	PlaceableHeader() {
	}

	private void verifyChecksum() {
		short checksumAccumulator = (short) 0;

        // Each 32-bit field counts as two 16-bit words, low half first; for example, 0x00010002
        // adds 0x0002 and then 0x0001 to the running xor.
        checksumAccumulator = (short) (checksumAccumulator ^ ((short) (int) (this.headerCode & 0x0FFFFFFFFL & 0x0FFFFL)));
        checksumAccumulator = (short) (checksumAccumulator ^ ((short) (int) ((this.headerCode & 0x0FFFFFFFFL & 0xFFFF0000L) >> 16)));
		checksumAccumulator = (short) (checksumAccumulator ^ this.hmf);

        checksumAccumulator = (short) (checksumAccumulator ^ this.left);
        checksumAccumulator = (short) (checksumAccumulator ^ this.top);
        checksumAccumulator = (short) (checksumAccumulator ^ this.right);
        checksumAccumulator = (short) (checksumAccumulator ^ this.bottom);

        checksumAccumulator = (short) (checksumAccumulator ^ this.inch);

        checksumAccumulator = (short) (checksumAccumulator ^ ((short) (int) (this.unused & 0x0FFFFFFFFL & 0x0FFFFL)));
        checksumAccumulator = (short) (checksumAccumulator ^ ((short) (int) ((this.unused & 0x0FFFFFFFFL & 0xFFFF0000L) >> 16)));

        if (checksumAccumulator != this.checksum) {
            throw new IllegalStateException("Metafile checksum is invalid.");
        }
    }

	void read(BinaryReader reader) {
		this.headerCode = reader.readUnsignedInt();
		this.hmf = reader.readShort();
		this.left = reader.readShort();
		this.top = reader.readShort();
		this.right = reader.readShort();
		this.bottom = reader.readShort();
		this.inch = reader.readShort();
		this.unused = reader.readUnsignedInt();
		this.checksum = reader.readShort();
		verifyChecksum();
	}

	boolean isValid() {
		// Both right minus left and bottom minus top must be positive, so equal or reversed edges
		// make the header invalid.
		return this.right - this.left > 0 && this.bottom - this.top > 0;
	}

	FloatRect getBounds() {
		// The differences are computed as int, so short edges such as left -100 and right 100 give
		// a width of 200.
		int width = this.right - this.left;
		int height = this.bottom - this.top;
		FloatRect r = new FloatRect(this.left, this.top, width, height);
		return r;
	}

	int getInch() {
		return this.inch;
	}
}
