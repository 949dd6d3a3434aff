/*
 * Averages underline geometry over the spans of one run, weighting each span by its character
 * count. The constructor fixes the run's underline type from the first span. accumulate adds
 * thickness, plus either a single offset or, for the two-line types 3 and 43, a pair of line
 * offsets, each as a ratio of the effective font size. The average getters divide these sums by
 * the character count, so they need at least one accumulate first: with none, float 0/0 gives NaN.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class UnderlineMetrics {

	/**
	 * Offset pairs for the two lines, as fractions of the font size: type 3 uses this one, or
	 * thickOffsets when bold, and type 43 uses doubleOffsets, or thickWavyOffsets when bold.
	 */
	private static float[] thinOffsets = new float[]{0.075F, 0.15F};

	private static float[] doubleOffsets = new float[]{0.0875F, 0.1375F};

	private static float[] thickOffsets = new float[]{0.0875F, 0.1875F};

	private static float[] thickWavyOffsets = new float[]{0.1F, 0.175F};

	private float totalThickness;

	private float totalOffset;

	private int count;

	/**
	 * Summed, count-weighted offsets of the two lines for types 3 and 43; other types leave this
	 * unused.
	 */
	private float[] offsets = new float[2];

	private int underlineType;

	UnderlineMetrics(TextBase span) throws IOException {
		underlineType = span.getTextPaint().getSpacing();
	}

	private static float thicknessOf(Run props) throws IOException {
		float ratio;
		// Ratios depend on the type and are larger when bold; for example, type 11 bold at
		// effective font size 20 gives 0.15 × 20 = 3.0. A type with no case throws.
		if (props.isSmallCaps()) {
			// fixed thickness, not scaled by the font size
			return 1.0F;
		} else {
            switch (props.getSpacing()) {
                case 11:
                case 27:
                    ratio = !props.isBold() ? 0.1F : 0.15f;
                    break;
                case 43:
                    ratio = !props.isBold() ? 0.0375F : 0.0625F;
                    break;
                case 3:
                    ratio = !props.isBold() ? 0.025F : 0.05F;
                    break;
                case 9:
                case 10:
                case 39:
                    ratio = !props.isBold() ? 0.05F : 0.1F;
                    break;
                case 1:
                case 2:
                case 7:
                    ratio = !props.isBold() ? 0.05F : 0.1F;
                    break;
                case 4:
                    ratio = !props.isBold() ? 0.05F : 0.1F;
                    break;
                case 6:
                    ratio = !props.isBold() ? 0.075F : 0.1F;
                    break;
                case 20:
                case 23:
                case 25:
                case 26:
                case 55:
                    ratio = !props.isBold() ? 0.075F : 0.1F;
                    break;
                default:
                    throw new IllegalStateException("Unexpected underline type.");
            }
		}
		return ratio * props.getEffectiveFontSize(true);
	}

	private static float offsetOf(Run props) throws IOException {
		float ratio;
		if (props.isSmallCaps()) {
			ratio = !props.isBold() ? 0.1375F : 0.1625f;
		} else {
            // Types 3 and 43 have no case here because accumulate sends them to dashArrayOf
            // instead.
            switch (props.getSpacing()) {
                case 4:
                case 9:
                case 10:
                case 39:
                    ratio = !props.isBold() ? 0.1375F : 0.1625f;
                    break;
                case 6:
                case 20:
                case 23:
                case 25:
                case 26:
                case 55:
                    ratio = !props.isBold() ? 0.1F : 0.1125f;
                    break;
                case 1:
                case 2:
                case 7:
                    ratio = !props.isBold() ? 0.1375F : 0.1625f;
                    break;
                case 11:
                case 27:
                    ratio = !props.isBold() ? 0.1125F : 0.1375f;
                    break;
                default:
                    throw new IllegalStateException("Unexpected underline type.");
            }
		}
		return ratio * props.getEffectiveFontSize(true);
	}

	private static float[] dashArrayOf(Run span) throws IOException {
		float[] data;
        switch (span.getSpacing()) {
            case 3:
                data = !span.isBold() ? thinOffsets : thickOffsets;
                break;
            case 43:
                data = !span.isBold() ? doubleOffsets : thickWavyOffsets;
                break;
            default:
                throw new IllegalStateException("Unexpected underline type.");
        }
		// A fresh array is filled, so the shared tables are never scaled in place; for example,
		// type 3 at size 10 gives {0.75, 1.5}.
		float[] array = new float[2];
		for (int idx = 0; idx < 2; idx++) {
			array[idx] = span.getEffectiveFontSize(true) * data[idx];
		}
		return array;
	}

	float averageThickness() {
		return totalThickness / count;
	}

	void accumulate(TextBase span) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Small-caps spans skip the type check, so they may join a run of any type.
		if (!span.getTextPaint().isSmallCaps() && span.getTextPaint().getSpacing() != underlineType) {
			throw new IllegalArgumentException("Wrong underline type.\r\nParameter name: span");
		} else {
			// Weight is the text length, or 1 for null text. For example, four characters of type
			// 1 at effective size 10 add 4 × 0.5 = 2.0 to thickness and 4 × 1.375 = 5.5 to offset,
			// which average to 0.5 and 1.375.
			int scale = span.getText() == null ? 1 : span.getText().length();
			totalThickness += scale * thicknessOf(span.getTextPaint());
			if (!UnderlineDecorator.isDashedType(span.getTextPaint().getSpacing())) {
				totalOffset += scale * offsetOf(span.getTextPaint());
			} else {
				float[] arr = dashArrayOf(span.getTextPaint());
				offsets[0] += arr[0] * scale;
				offsets[1] += arr[1] * scale;
			}
			count += scale;
		}
	}

	float averageOffset() {
		return totalOffset / count;
	}

	float[] averageOffsets() {
		float[] result = new float[offsets.length];
		System.arraycopy(offsets, 0, result, 0, offsets.length);
		result[0] /= count;
		result[1] /= count;
		return result;
	}
}
