/*
 * Extracts the font bytes from an EOT container. decodeEot checks the header through a
 * BinaryReader, skips the name fields and the fields for each version, and then reads the trailing
 * font data. Depending on flag bits, it then XOR-unmasks that data and MTX-decodes it. tryDecode
 * makes the same call but turns any exception into null.
 */
package app.chart;

import java.io.IOException;

public class EotDecoder {
	/**
	 * Maps the three accepted raw version values to 1, 2 and 3; every other value yields 0, which
	 * decodeEot rejects.
	 */
	private static int mapVersion(int versionInt) {
		switch (versionInt) {
			case 65536: {
				return 1;
			}
			case 131073: {
				return 2;
			}
			case 131074: {
				return 3;
			}
			default: {
				return 0;
			}
		}
	}

	/**
	 * Returns null both for null or empty input and for any failure while decoding, so callers
	 * cannot tell the two apart.
	 */
	public static byte[] tryDecode(byte[] data) {
		byte[] result;
		try {
			result = EotDecoder.decodeEot(data);
		} catch (Exception ex) {
			result = null;
		}
		return result;
	}

	public static byte[] decodeEot(byte[] data) throws IOException {
		if (data != null && data.length != 0) {
			final ByteArrayBuffer source = new ByteArrayBuffer(data);
			try {
				final BinaryReader reader = new BinaryReader(source);
				try {
					final long rawLen = reader.readUnsignedInt();
					// The first field must equal the total buffer length, so a truncated or padded
					// buffer fails here.
					if ((rawLen & 0xFFFFFFFFL) != reader.getBuffer().length()) {
						throw new IllegalStateException("The EOT file is not valid.");
					}
					final long fontDataSize = reader.readUnsignedInt();
					final int version = EotDecoder.mapVersion(reader.readInt());
					if (version == 0) {
						throw new IllegalStateException("Unsupported EOT version.");
					}
					final int flags = reader.readInt();
					final DataStream stream2 = reader.getBuffer();
					stream2.seek(stream2.position() + 18L);
					// magic number 0x504C
					if (reader.readUnsignedShort() != 20556) {
						throw new IllegalStateException("The EOT file is not valid.");
					}
					stream2.seek(stream2.position() + 46L);
					// three name strings, each followed by two bytes of padding
					final int firstNameSize = reader.readUnsignedShort();
					stream2.seek(stream2.position() + (firstNameSize & 0xFFFF) + 2L);
					final int secondNameSize = reader.readUnsignedShort();
					stream2.seek(stream2.position() + (secondNameSize & 0xFFFF) + 2L);
					final int thirdNameSize = reader.readUnsignedShort();
					stream2.seek(stream2.position() + (thirdNameSize & 0xFFFF) + 2L);
					final int familyNameSize = reader.readUnsignedShort();
					// Unlike the three sizes above, no two bytes of padding are skipped after the
					// family name.
					stream2.seek(stream2.position() + familyNameSize);
					// Versions 2 and 3 carry an extra length-prefixed block. Version 3 adds a
					// second block and a font data offset that is applied relative to the current
					// position.
					if (version == 2 || version == 3) {
						stream2.seek(stream2.position() + 2L);
						int moreDataSize = reader.readUnsignedShort();
						stream2.seek(stream2.position() + moreDataSize);
						if (version == 3) {
							stream2.seek(stream2.position() + 10L);
							moreDataSize = reader.readUnsignedShort();
							stream2.seek(stream2.position() + moreDataSize);
							stream2.seek(stream2.position() + 4L);
							final long fontDataOffset = reader.readUnsignedInt();
							stream2.seek(fontDataOffset + stream2.position());
						}
					}
					// After the header, the remaining bytes must be exactly fontDataSize long, so
					// trailing data is rejected.
					if (stream2.position() + (fontDataSize & 0xFFFFFFFFL) != stream2.length()) {
						throw new IllegalStateException("The EOT file is not valid.");
					}
					byte[] fontData = reader.readBytes((int) (fontDataSize & 0xFFFFFFFFL));
					if (ByteOrderUtils.hasBits(flags, 268435456)) {
						EotDecoder.applyXorMask(fontData);
					}
					// Unmasking runs before MTX decoding, so a file with both flags set is XORed
					// first.
					if (ByteOrderUtils.hasBits(flags, 4)) {
						fontData = MtxDecoder.decodeMtx(fontData);
					}
					return fontData;
				} finally {
					if (reader != null) {
						reader.close();
					}
				}
			} finally {
				if (source != null) {
					source.close();
				}
			}
		}
		return null;
	}

	/**
	 * Changes the array in place by XORing each byte with 80; applying it twice restores the
	 * input.
	 */
	private static void applyXorMask(byte[] data) {
		for (int i = 0; i < data.length; ++i) {
			int v = data[i] & 0xFF;
			v ^= 80;
			data[i] = (byte) v;
		}
	}
}
