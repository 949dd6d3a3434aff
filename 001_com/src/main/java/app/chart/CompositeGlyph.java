/*
 * Reads and writes a composite glyph: read copies the component records that follow the glyph
 * header into the data array, and write emits the header, those bytes, then optional instruction
 * bytes.
 */
package app.chart;

import java.io.IOException;

class CompositeGlyph extends GlyphHeader {
	public byte[] data;
	public byte[] instructions;
	public boolean hasInstructions;

	/**
	 * Counts argument and transform bytes after a record's flags and glyph index: 4 when flag 1 is
	 * set, else 2, plus 2, 4 or 8 for the first of flags 8, 64 and 128 that is set. Example: flags
	 * 1 and 64 give 4 + 4 = 8.
	 */
	private static int componentLength(int flags) {
		int byteLength;
		if (ByteOrderUtils.hasShortBits(flags, 1)) {
			byteLength = 4;
		} else {
			byteLength = 2;
		}

		if (ByteOrderUtils.hasShortBits(flags, 8)) {
			byteLength += 2;
		} else if (ByteOrderUtils.hasShortBits(flags, 64)) {
			byteLength += 4;
		} else if (ByteOrderUtils.hasShortBits(flags, 128)) {
			byteLength += 8;
		}

		return byteLength;
	}

	private static boolean hasMoreComponents(int flag) {
		return ByteOrderUtils.hasShortBits(flag, 32);
	}

	private static boolean flagsHaveInstructions(int flag) {
		return ByteOrderUtils.hasShortBits(flag, 256);
	}

	@Override
	public void write(StreamWriter dest) throws IOException {
		super.write(dest);
		dest.writeBytes(this.data, 0, this.data.length);
		if (this.hasInstructions) {
			dest.writeSwappedUnsignedShort(this.instructions.length);
			dest.writeBytes(this.instructions, 0, this.instructions.length);
		}
	}

	public void read(StreamReader source) throws IOException {
		ByteArrayBuffer b = new ByteArrayBuffer();

		try {
			StreamWriter w = new StreamWriter(b);

			int flags;
			// Flags and glyph index are masked to 16 bits when copied; the loop stops after the
			// first record whose flags lack 32.
			do {
				flags = source.readSwappedUnsignedShort();
				int glyphIndex = source.readSwappedUnsignedShort();
				int argsLength = componentLength(flags);
				byte[] argsAndScale = source.readBytes(argsLength);
				w.writeSwappedUnsignedShort(flags & 65535);
				w.writeSwappedUnsignedShort(glyphIndex & 65535);
				w.writeBytes(argsAndScale, 0, argsAndScale.length);
			} while (hasMoreComponents(flags));

			// Only the last record's flags decide this; instructions is not filled here and must
			// be set before write whenever hasInstructions is true.
			this.hasInstructions = flagsHaveInstructions(flags);
			this.data = b.toByteArray();
		} finally {
			if (b != null) {
				b.close();
			}
		}
	}
}
