/*
 * Converts lengths, angles and colors between the units the chart code uses: points, pixels at a
 * given dpi or at 96, EMU, thousandths, twentieths, 16.16 fixed point and the OOXML angle unit.
 * Every method is static and keeps no state, and many are built from one another, such as the
 * pixel conversions from pointsToPixelsAtDpi and the rounded variants from MathUtil.roundToInt.
 * The worked numbers below trace what each arithmetic step yields.
 */
package app.chart;

public class Units {
	/**
	 * Divides by 60000 before MathUtil.toRadians, so 5400000 becomes 90 before the conversion.
	 */
	public static double angleFromOoxml(double angleOoxml) {
		return MathUtil.toRadians(angleOoxml / 60000.0);
	}

	/**
	 * Multiplies the MathUtil.toDegrees result by 60000; no rounding takes place.
	 */
	public static double roundAngleToOoxml(double angleRadians) {
		return MathUtil.toDegrees(angleRadians) * 60000.0;
	}

	public static double angleToOoxml(double angle) {
		return angle * 60000.0;
	}

	public static double angleFromOoxmlExact(double value) {
		return value / 60000.0;
	}

	public static double pointsToPixels(double length) {
		return pointsToPixelsAtDpi(length, 96.0);
	}

	/**
	 * Divides by 72 then multiplies by dpi: 36 at 96 dpi gives 48.
	 */
	public static double pointsToPixelsAtDpi(double length, double dpi) {
		return length / 72.0 * dpi;
	}

	public static double halfUnits(int units) {
		return units / 2.0;
	}

	public static float fourThirds = 1.3333334F;
	/**
	 * Computed in double from the float fourThirds and cast back, giving a value close to 0.75.
	 */
	public static float inverseFourThirds = (float) (1.0D / (double) fourThirds);

	public static float fiveHundredthsToFloat(int units) {
		return units / 500.0F;
	}

	public static float thousandthsToFloat(int units) {
		return units / 1000.0F;
	}

	public static FloatSize dimensionToPoints(IntSize size) {
		return new FloatSize(thousandthsToFloat(size.getWidth()), thousandthsToFloat(size.getHeight()));
	}

	/**
	 * Rejects a non-positive scale or dpi, rounds each side, and raises any result below 1 to 1: a
	 * 0.1-point width at scale 1 and 96 dpi rounds to 0 and is returned as 1.
	 */
	public static IntSize scaledPixelSize(FloatSize size, float scale, double dpi) {
		if (scale <= 0) {
			throw new IllegalArgumentException("Parameter name: scale");
		} else if (dpi <= 0) {
			throw new IllegalArgumentException("Parameter name: dpi");
		} else {
			int w = pointsToPixelsRoundedAtDpi(size.getWidth() * scale, dpi);
			int h = pointsToPixelsRoundedAtDpi(size.getHeight() * scale, dpi);
			return new IntSize(Math.max(w, 1), Math.max(h, 1));
		}
	}

	/**
	 * Divides left, top, width and height each by 12700 and narrows to float, so 25400 becomes
	 * 2.0.
	 */
	public static FloatRect insetsFromEmu(FloatRect rect) {
		return new FloatRect((float) emuToPointsDouble(rect.getLeft()), (float) emuToPointsDouble(rect.getTop()),
				(float) emuToPointsDouble(rect.getWidth()), (float) emuToPointsDouble(rect.getHeight()));
	}

	public static FloatRect insetsToPoints(IntRect emuMargin) {
		return new FloatRect(thousandthsToFloat(emuMargin.getX()), thousandthsToFloat(emuMargin.getY()),
				thousandthsToFloat(emuMargin.getWidth()), thousandthsToFloat(emuMargin.getHeight()));
	}

	public static Point2 sizeToPoints(IntPoint size) {
		return new Point2(thousandthsToFloat(size.getX()), thousandthsToFloat(size.getY()));
	}

	public static IntPoint sizeFromPoints(Point2 size) {
		return new IntPoint(thousandthsRounded((double) size.getX()), thousandthsRounded((double) size.getY()));
	}

	/**
	 * Transparent colors come back as the same object; others are rebuilt through the
	 * three-argument constructor from red, green and blue alone.
	 */
	public static ArgbColor ensureUnscaled(ArgbColor color) {
		return !color.isTransparent()
				? new ArgbColor(color.getRed(), color.getGreen(), color.getBlue())
				: color;
	}

	public static double eighthsToPoints(int units) {
		return units / 8.0;
	}

	public static int pointsToPixelsRounded(double length) {
		return MathUtil.roundToInt(pointsToPixels(length));
	}

	/**
	 * Same checks as scaledPixelSize but rounds up, so 10.1 pixels become 11.
	 */
	public static IntSize scaledPixelSizeCeil(FloatSize size, float scale, double dpi) {
		if (scale <= 0) {
			throw new IllegalArgumentException("Parameter name: scale");
		} else if (dpi <= 0) {
			throw new IllegalArgumentException("Parameter name: dpi");
		} else {
			int w = (int) Math.ceil(pointsToPixelsAtDpi(size.getWidth() * scale, dpi));
			int h = (int) Math.ceil(pointsToPixelsAtDpi(size.getHeight() * scale, dpi));
			return new IntSize(Math.max(w, 1), Math.max(h, 1));
		}
	}

	public static IntRect insetsToThousandths(FloatRect insets) {
		return new IntRect(thousandthsRounded((double) insets.getX()), thousandthsRounded((double) insets.getY()),
				thousandthsRounded((double) insets.getWidth()), thousandthsRounded((double) insets.getHeight()));
	}

	public static int pointsToPixelsRoundedAtDpi(double length, double dpi) {
		return MathUtil.roundToInt(pointsToPixelsAtDpi(length, dpi));
	}

	public static int pointsToMinPixels(double length) {
		return pointsToMinPixelsAtDpi(length, 96.0);
	}

	/**
	 * Rounds up and never returns less than 1: 0 points give 1, and 7.6 points at 96 dpi are about
	 * 10.13 pixels, giving 11.
	 */
	public static int pointsToMinPixelsAtDpi(double length, double dpi) {
		int value = (int) Math.ceil(pointsToPixelsAtDpi(length, dpi));
		return Math.max(value, 1);
	}

	public static int twoPointFiveRounded(int width) {
		return MathUtil.roundToInt(width * 2.5);
	}

	public static double pointsToMicrometers(double points) {
		// Divides by a fixed factor; 1 point gives about 352.78.
		return points / 0.0028346457984298468;
	}

	/**
	 * 96 pixels at 96 dpi give 72 points.
	 */
	public static double pointsFromDpi(double pixels, double dpi) {
		double inches = pixels / dpi;
		double points = inches * 72.0;
		return points;
	}

	public static double twentiethsToPoints(int units) {
		return (double) units / 20.0;
	}

	public static double pointsFromCentimetersTwips(int centimeterTwips) {
		return (double) centimeterTwips / 56.69291338582678;
	}

	public static int pointsToMicrometersRounded(double length) {
		return MathUtil.roundToInt(pointsToMicrometers(length));
	}

	/**
	 * Scales the ratio value / denominator by 1440 and rounds: 1 over 2 gives 720.
	 */
	public static int twipsFromRatio(double value, double denominator) {
		return MathUtil.roundToInt(1440.0 * (value / denominator));
	}

	public static double pixelsToPoints(double length) {
		return pointsFromDpi(length, 96.0);
	}

	public static double millimetersFromDpi(double length, double dpi) {
		return length * dpi / 25.4;
	}

	/**
	 * Divides by 240 with no dpi involved: 480 gives 2.0.
	 */
	public static double quarterPointsToPixels(int size) {
		return (double) size / 240.0;
	}

	public static double inchesToPoints(double value) {
		return 72.0 * value;
	}

	public static double scaleBy(double length, double scale) {
		return length * scale;
	}

	/**
	 * 20 gives 12700, which emuToPoints turns back into 1.0.
	 */
	public static int twentiethPointsToEmuRounded(int width) {
		return MathUtil.roundToInt(width * 635.0);
	}

	public static double pointsToInches(double pt) {
		return pt / 72.0;
	}

	public static double emuToPoints(int emu) {
		return (double) emu / 12700.0;
	}

	public static double mmToPoints(double length) {
		return 2.834645669291339 * length;
	}

	/**
	 * Goes through points at 96 dpi: 96 pixels are 72 points, giving 914400.
	 */
	public static int pixelsToEmu(int value) {
		return pointsToEmuRounded(pixelsToPoints((double) value));
	}

	public static double emuToInches(int emu) {
		return (double) emu / 914400.0;
	}

	/**
	 * Multiplies by twice the cmToPoints factor and rounds: 1 gives 57.
	 */
	public static int pointsFromCentimetersInt(double centimeters) {
		return MathUtil.roundToInt(56.69291338582678 * centimeters);
	}

	/**
	 * Converts to points and then to pixels at 96 dpi: 12700 is 1 point and returns about 1.333.
	 */
	public static float emuToPointsFloat(int emu) {
		double value = emuToPoints(emu);
		return (float) pointsToPixels(value);
	}

	/**
	 * Goes through pixelsToMillimeters, which multiplies by 96 and divides by 25.4: 25.4 gives 96.
	 */
	public static int pixelsFromDpi96Rounded(double length) {
		return MathUtil.roundToInt(pixelsToMillimeters(length));
	}

	public static double pixelsToMillimeters(double length) {
		return millimetersFromDpi(length, 96.0);
	}

	/**
	 * Divides by a value just above 36000, so 72000 gives a result a hair under 2.
	 */
	public static double angleFromOoxmlUnits(int oox) {
		return (double) oox / 36000.00000000001;
	}

	/**
	 * Multiplies by 96 with no division by 72: 1 gives 96.
	 */
	public static double pointsToPixelsAt96(double value) {
		return scaleBy(value, 96.0);
	}

	public static double cmToPoints(double length) {
		return 28.34645669291339 * length;
	}

	/**
	 * Wraps around as int overflow for magnitudes above 42949672.
	 */
	public static int fiftiethsToUnits(int value) {
		return value * 50;
	}

	public static double picasToPoints(double length) {
		return 12.0 * length;
	}

	/**
	 * Integer division truncates toward zero: 149 gives 2 and -149 gives -2.
	 */
	public static int unitsFromFiftieths(int value) {
		return value / 50;
	}

	public static double pointsToPicas(double points) {
		return points / 12.0;
	}

	/**
	 * 12000 gives 1.0.
	 */
	public static float thousandthPointsToPicas(int value) {
		return value / 1000.0F / 12.0F;
	}

	/**
	 * Doubles and rounds through NumberConversions.roundToInt rather than MathUtil.
	 */
	public static int halfPointsRounded(double length) {
		return NumberConversions.roundToInt(2.0 * length);
	}

	/**
	 * Reads a 16.16 fixed-point value: 65536 gives 1.0 and 98304 gives 1.5.
	 */
	public static double fixedPointToDouble(int value) {
		return (double) value / 65536.0;
	}

	public static int eighthsRounded(double pointLength) {
		return MathUtil.roundToInt(pointLength * 8.0);
	}

	public static int twentiethsRounded(double pt) {
		return MathUtil.roundToInt(pt * 20.0);
	}

	public static double pointsFromTwentieths(double units) {
		return units / 20.0;
	}

	public static int inchesToTwipsRounded(double length) {
		return MathUtil.roundToInt(1440.0 * length);
	}

	public static int pointsToEmuRounded(double value) {
		return MathUtil.roundToInt(value * 12700.0);
	}

	public static double emuToPointsDouble(double emu) {
		return emu / 12700.0;
	}

	public static int thousandthsRounded(double width) {
		return MathUtil.roundToInt(width * 1000.0);
	}

	public static int halfThousandthsRounded(double size) {
		return MathUtil.roundToInt(size * 500.0);
	}

	/**
	 * Clamps before scaling; the upper bound times 65536 is exactly Integer.MAX_VALUE, and an
	 * input of 1.5 gives 98304.
	 */
	public static int toFixed16Dot16(double angleDegrees) {
		if (angleDegrees > 32767.99998474121) {
			angleDegrees = 32767.99998474121;
		} else if (angleDegrees < -32768.99998474121) {
			angleDegrees = -32768.99998474121;
		}

		angleDegrees *= 65536.0;
		return MathUtil.roundToInt(angleDegrees);
	}
}
