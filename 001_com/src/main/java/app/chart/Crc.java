/*
 * Computes table-driven CRC checksums with a configurable register width, polynomial, initial
 * value, output XOR and bit reflection. setMode picks one of four parameter sets, rebuilds the
 * 256-entry table through buildTable and derives the start register; checksum then folds each byte
 * into that register. The constructor always selects mode 1, so the field initializers are
 * overwritten before any checksum is taken.
 */
package app.chart;

public class Crc {
	private long startRegister;
	private long endRegister;
	private int width = 16;
	private long mask;
	private long topBit;
	private long polynomial = 4129L;
	private int directMode = 1;
	private long initialValue = 65535L;
	private long xorOutput = 0L;
	private int mode;
	private int reflectNonXor;
	private int reflectXor;
	private long[] table = new long[256];

	public Crc() {
		setMode(1);
	}

	/**
	 * Reverses the low bits bits of value and drops higher ones; reverseBits(1, 8) gives 128.
	 */
	private long reverseBits(long value, int bits) {
		long newData = 0L;
		long x = 1L;

		for (long fwd = 1L << bits - 1; fwd != 0L; fwd >>= 1) {
			if ((value & fwd) != 0L) {
				newData |= x;
			}

			x <<= 1;
		}

		return newData;
	}

	/**
	 * Each entry is byte i pushed through eight high-bit-first division steps; in reflected modes
	 * the byte is reversed going in and the width-bit result reversed coming out, so the table is
	 * indexed by the low byte.
	 */
	private void buildTable() {
		for (int i = 0; i < 256; ++i) {
			long r = (long) i;
			if (this.reflectNonXor != 0) {
				r = this.reverseBits(r, 8);
			}
			r <<= this.width - 8;
			for (int j = 0; j < 8; ++j) {
				long lastbit = r & this.topBit;
				r <<= 1;
				if (lastbit != 0L) {
					r ^= this.polynomial;
				}
			}
			if (this.reflectNonXor != 0) {
				r = this.reverseBits(r, this.width);
			}
			r &= this.mask;
			this.table[i] = r;
		}
	}

	private void setMode(int mode) {
		long r = 0L;
		this.mode = mode;
		switch (mode) {
		case 0:
			this.width = 16;
			this.directMode = 1;
			this.polynomial = 32773L;
			this.initialValue = 0L;
			this.xorOutput = 0L;
			this.reflectNonXor = 1;
			this.reflectXor = 1;
			break;
		case 1:
		default:
			this.width = 32;
			this.directMode = 1;
			this.polynomial = 79764919L;
			this.initialValue = 4294967295L;
			this.xorOutput = 4294967295L;
			this.reflectNonXor = 1;
			this.reflectXor = 1;
			break;
		case 2:
			this.width = 16;
			this.directMode = 1;
			this.polynomial = 4129L;
			this.initialValue = 65535L;
			this.xorOutput = 0L;
			this.reflectNonXor = 0;
			this.reflectXor = 0;
			break;
		case 3:
			this.width = 16;
			this.directMode = 1;
			this.polynomial = 4129L;
			this.initialValue = 0L;
			this.xorOutput = 0L;
			this.reflectNonXor = 1;
			this.reflectXor = 1;
		}

		// Builds width ones without a shift by the full width: for width 32, (2^31 - 1) shifted
		// left once is 0xFFFFFFFE, and adding 1 gives 0xFFFFFFFF.
		this.mask = ((1L << this.width - 1) - 1L << 1) + 1L;
		this.topBit = 1L << this.width - 1;
		this.buildTable();
		// Every mode above sets directMode to 1, so the else branch runs: the start register is
		// the initial value and endRegister is that value clocked backwards width times.
		if (this.directMode == 0) {
			this.endRegister = this.initialValue;
			r = this.initialValue;

			for (int i = 0; i < this.width; ++i) {
				long lastbit = r & this.topBit;
				r <<= 1;
				if (lastbit != 0L) {
					r ^= this.polynomial;
				}
			}

			r &= this.mask;
			this.startRegister = r;
		} else {
			this.startRegister = this.initialValue;
			r = this.initialValue;

			for (int i = 0; i < this.width; ++i) {
				long lastbit = r & 1L;
				if (lastbit != 0L) {
					r = r ^ this.polynomial;
				}

				r >>= 1;
				if (lastbit != 0L) {
					r = r | this.topBit;
				}
			}

			this.endRegister = r;
		}
	}

	public int checksum(byte[] bytes) {
		long r = this.startRegister;
		if (this.reflectNonXor != 0) {
			r = this.reverseBits(r, this.width);
		}

		int i;
		if (this.reflectNonXor == 0) {
			i = 0;

			while (i < bytes.length) {
				// The top byte of the register XOR the input byte picks the entry, and the
				// register shifts left; bits pushed above width are cleared only by the final
				// mask.
				r = this.table[(int) (r >> this.width - 8 & 255L ^ (long) bytes[i] & 255L)] ^ r << 8;
				++i;
			}
		} else {
			i = 0;

			while (i < bytes.length) {
				// Reflected update: the low byte XOR the input byte picks the entry and the
				// register shifts right.
				r = this.table[(int) (r & 255L ^ (long) bytes[i] & 255L)] ^ r >> 8;
				++i;
			}
		}

		// All four modes set reflectXor equal to reflectNonXor, so no reversal happens here; the
		// masked value is cast to int, so a 32-bit checksum can be negative. In mode 1 an empty
		// array gives all ones XOR all ones, which is 0.
		long ra = (this.reflectXor ^ this.reflectNonXor) != 0 ? this.reverseBits(r, this.width) : r;
		r = this.xorOutput ^ ra;
		r &= this.mask;
		return (int) r;
	}
}
