/*
 * Signed 128-bit integer in two's complement, held as a signed high word and a low word read as
 * unsigned. The static operations build new values except addInPlace and subtract, which write
 * their result into x; divide copies its operands first. Comparisons read high as signed and low
 * as unsigned through unsignedLess.
 */
package com.solteto.writer;

final class Int128 {
	private long low;
	private long high;

	public Int128() {
	}

	/**
	 * Sign-extends: -1 becomes low -1, high -1.
	 */
	public Int128(long low) {
		this.low = low;
		if (low < 0L) {
			this.high = -1L;
		}
		else {
			this.high = 0L;
		}
	}

	public Int128(long low, long high) {
		this.low = low;
		this.high = high;
	}

	public Int128(Int128 other) {
		this.high = other.high;
		this.low = other.low;
	}

	static public Int128 multiply(long x, long y) {
		boolean isNegative = x < 0L != y < 0L;
		// Magnitudes are multiplied; negating Long.MIN_VALUE gives itself, whose unsigned bits are
		// exactly 2^63, so the split below still sees the right magnitude.
		if (x < 0L) {
			x = -x;
		}
		if (y < 0L) {
			y = -y;
		}
		long xHigh = x >>> 32;
		long xLow = 4294967295L & x;
		long yHigh = y >>> 32;
		long yLow = 4294967295L & y;
		long productLow = xLow * yLow;
		long productMid = xLow * yHigh + xHigh * yLow;
		long productHigh = (productMid >>> 32) + xHigh * yHigh;
		// A low sum that is unsigned-smaller than an addend has wrapped, so one is carried into
		// the high word. Example: 2^32 times 2^32 gives low 0, high 1, which is 2^64.
		long carry = (productMid << 32) + productLow;
		if (unsignedLess(carry, productLow)) {
			productHigh += 1;
		}
		Int128 result = new Int128(carry, productHigh);
		if (isNegative) {
			result = negate(result);
		}
		return result;
	}

	static public Int128 negate(Int128 x) {
		// Two's complement negation: with low 0 only high is negated; otherwise low is negated and
		// high inverted. Zero comes back as the same instance.
		if (x.low == 0L) {
			if (x.high != 0L) {
				x = new Int128(0L, -x.high);
			}
		}
		else {
			x = new Int128(-x.low, ~x.high);
		}
		return x;
	}

	/**
	 * Returns true exactly when x is greater than y as signed 128-bit values; divide uses this to
	 * spot a divisor larger than the dividend.
	 */
	static public boolean lessThan(Int128 x, Int128 y) {
		boolean result = true;
		if (x.high != y.high) {
			if (x.high <= y.high) {
				result = false;
			}
		}
		else if (!unsignedLess(y.low, x.low)) {
			result = false;
		}
		return result;
	}

	static private boolean unsignedLess(long x, long y) {
		// Adding Long.MIN_VALUE flips both sign bits, so signed order becomes unsigned order:
		// unsignedLess(1, -1) is true, as -1 reads as 2^64-1.
		return x + Long.MIN_VALUE < Long.MIN_VALUE + y;
	}

	/**
	 * Returns true exactly when x is less than y as signed 128-bit values.
	 */
	static public boolean greaterThan(Int128 x, Int128 y) {
		boolean result = true;
		if (x.high != y.high) {
			if (x.high >= y.high) {
				result = false;
			}
		}
		else if (!unsignedLess(x.low, y.low)) {
			result = false;
		}
		return result;
	}

	static public Int128 addInPlace(Int128 x, Int128 y) {
		x.high += y.high;
		x.low += y.low;
		if (unsignedLess(x.low, y.low)) {
			x.high += 1;
		}
		return x;
	}

	static public Int128 subtract(Int128 x, Int128 y) {
		return addInPlace(x, negate(y));
	}

	/**
	 * Divides magnitudes by restoring long division and applies the sign afterwards, truncating
	 * toward zero: 7/2 gives 3, -7/2 gives -3. A divisor larger than the dividend gives 0 at once.
	 */
	static public Int128 divide(Int128 x, Int128 y) {
		if (y.low == 0L && y.high == 0L) {
			throw new RangeException("Int128: divide by zero");
		}
		boolean isNegative = y.high < 0L != x.high < 0L;
		x = new Int128(x);
		y = new Int128(y);
		if (x.high < 0L) {
			x = negate(x);
		}
		if (y.high < 0L) {
			y = negate(y);
		}
		if (lessThan(y, x)) {
			x = new Int128(0L);
		}
		else {
			Int128 negY = negate(y);
			Int128 remainder = new Int128(0L);
			for (int i = 0; i < 128; ++i) {
				// shift remainder and x left one bit as a single 256-bit
				// value; quotient bits are collected in the low end of x
				remainder.high <<= 1;
				if (remainder.low < 0L) {
					remainder.high += 1L;
				}
				remainder.low <<= 1;
				if (x.high < 0L) {
					remainder.low += 1L;
				}
				x.high <<= 1;
				if (x.low < 0L) {
					x.high += 1L;
				}
				x.low <<= 1;
				Int128 trial = addInPlace(new Int128(remainder), negY);
				// A non-negative trial means the divisor fits the running remainder: keep it and
				// set this quotient bit.
				if (trial.high >= 0L) {
					remainder = trial;
					x.low += 1L;
				}
			}
			if (isNegative) {
				x = negate(x);
			}
		}
		return x;
	}

	public boolean isNegative() {
		return this.high < 0L;
	}

	public double toDouble() {
		double d = 0.0;
		// Negative values are converted from their magnitude, built on a copy so this object stays
		// unchanged.
		if (this.high < 0L) {
			Int128 posValue = negate(new Int128(this));
			if (posValue.low < 0L) {
				// low word has its top bit set
				d = -((double) posValue.low + 18446744073709551616.0) -
					18446744073709551616.0 * posValue.high;
			}
			else {
				d = -(double) posValue.low - 18446744073709551616.0 *
					posValue.high;
			}
		}
		else if (this.low < 0L) {
			// A low word with its top bit set is read as unsigned by adding 2^64: low -1, high 0
			// gives 2^64-1.
			d = ((double) this.low + 18446744073709551616.0) +
				18446744073709551616.0 * this.high;
		}
		else {
			d = (double) this.low + 18446744073709551616.0 * this.high;
		}
		return d;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if ((obj != null) && (obj instanceof Int128)) {
			Int128 nObj = (Int128)obj;
			if ((nObj.high == this.high) && (nObj.low == this.low)) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		return new Long(this.high).hashCode() ^ new Long(this.low).hashCode();
	}
}
