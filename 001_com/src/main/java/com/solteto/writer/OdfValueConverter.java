/*
 * Converts ODF attribute strings into the writer's internal numbers and back. It turns lengths
 * with unit suffixes into twips, points, half points or centimetres, percentages into fixed-point
 * values and hex colours into ArgbColor, and ArgbColor back into CSS-style strings. It also pulls
 * switches and arguments out of field codes and maps arrow styles to named markers. Most methods
 * keep no state and share markerLookup, whose indices drive the unit, number-format and marker
 * switches. The one mutable value is the static scale: updateScale or setScaleFactor must run
 * before applyScale reads it, and every caller sees the last value set.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ArgbColor;
import app.chart.Formats;
import app.chart.MathUtil;
import app.chart.MatchList;
import app.chart.NumberUtils;
import app.chart.RegexMatch;
import app.chart.RegexPattern;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.UriUtils;
import app.chart.Units;
import java.io.IOException;
import java.util.Iterator;

class OdfValueConverter {

	/**
	 * Character set checked by isValidName.
	 */
	private static char[] noChars = new char[] {};
	private static RegexPattern emptyRegexIndex=new RegexPattern("");
	private static RegexPattern suffixIndex=new RegexPattern("");
	private static RegexPattern escapeIndex=new RegexPattern("");
	/**
	 * Leading backslashes and slashes are stripped from relative paths with these before
	 * resolveImagePath resolves them.
	 */
	private static char[] pathSeparators = new char[] { '\\','/' };
	/**
	 * Shared multiplier read by applyScale; updateScale resets it and setScaleFactor overwrites
	 * it, so it holds whatever the last of those calls set.
	 */
	private static double scale = 1.0D;
	/**
	 * Position matters: indices 10–54 are the arrow marker keys used by createArrowEnd, index 9 is
	 * the "mm" suffix, and lower indices are matched by the unit converters and
	 * numberFormatSwitch.
	 */
	private static final AttributeIndex markerLookup = new AttributeIndex("","","","","","","","","",
		/* case 9: */"mm",
		/* case 10: */"ArrowShortNarrow",
		/* case 11: */"ArrowMediumNarrow",
		/* case 12: */"ArrowLongNarrow",
		/* case 13: */"ArrowShortMedium",
		/* case 14: */"ArrowMediumMedium",
		/* case 15: */"ArrowLongMedium",
		/* case 16: */"ArrowShortWide",
		/* case 17: */"ArrowMediumWide",
		/* case 18: */"ArrowLongWide",
		/* case 19: */"DiamondShortMedium",
		/* case 20: */"DiamondMediumMedium",
		/* case 21: */"DiamondLongNarrow",
		/* case 22: */"DiamondShortNarrow",
		/* case 23: */"DiamondMediumNarrow",
		/* case 24: */"DiamondMediumWide",
		/* case 25: */"DiamondShortWide",
		/* case 26: */"DiamondLongMedium",
		/* case 27: */"DiamondLongWide",
		/* case 28: */"OpenShortMedium",
		/* case 29: */"OpenMediumMedium",
		/* case 30: */"OpenLongNarrow",
		/* case 31: */"OpenShortNarrow",
		/* case 32: */"OpenMediumNarrow",
		/* case 33: */"OpenMediumWide",
		/* case 34: */"OpenShortWide",
		/* case 35: */"OpenLongMedium",
		/* case 36: */"OpenLongWide",
		/* case 37: */"OvalShortMedium",
		/* case 38: */"OvalMediumMedium",
		/* case 39: */"OvalLongNarrow",
		/* case 40: */"OvalShortNarrow",
		/* case 41: */"OvalMediumNarrow",
		/* case 42: */"OvalMediumWide",
		/* case 43: */"OvalShortWide",
		/* case 44: */"OvalLongMedium",
		/* case 45: */"OvalLongWide",
		/* case 46: */"BlockShortMedium",
		/* case 47: */"BlockMediumMedium",
		/* case 48: */"BlockLongNarrow",
		/* case 49: */"BlockShortNarrow",
		/* case 50: */"BlockMediumNarrow",
		/* case 51: */"BlockMediumWide",
		/* case 52: */"BlockShortWide",
		/* case 53: */"BlockLongMedium",
		/* case 54: */"BlockLongWide"
	);

	/**
	 * Writes the first character as "_code_" if emptyRegexIndex matches it, and does the same for
	 * every suffixIndex match in the rest. The code is the character's number formatted by
	 * Formats.formatIntWithDigits; null or empty input comes back unchanged.
	 */
	static String encodeUnderscores(String input) {
		if(!Strings.isNotEmpty(input)) {
			return input;
		}
		// Only the first character is tested against emptyRegexIndex; the rest uses suffixIndex.
		String temp = input.substring(0, 1);
		MatchList matches = emptyRegexIndex.findAll(temp);
		if(matches.size() > 0) {
			temp = StringUtils.format("{0}{1}",
				new Object[] { 
					StringUtils.format("_{0}_",
					new Object[] { Formats.formatIntWithDigits(
						matches.get(0).group().charAt(0)
					)}),
					input.substring(1)
				}
			);
		} else {
			temp = input;
		}
		// matches are searched in the rest, replacements go into the whole string
		String rest = input.substring(1);
		RegexMatch match;
		// The loop's update clause does the replacement after each match is fetched;
		// String.replace swaps every occurrence, so a repeated match later finds nothing left to
		// replace.
		for(Iterator iterator = suffixIndex.findAll(rest).iterator(); iterator.hasNext(); temp = temp
				.replace(match.group(),StringUtils.format("_{0}_",
					new Object[] {
						Formats.formatIntWithDigits(match.group().charAt(0))
					}
				))
		) {
			match = (RegexMatch)iterator.next();
		}
		input = temp;
		return input;
	}

	/**
	 * "none" is never positive; otherwise the second space-separated token goes through
	 * toTwipsFromUnit, so "x 2mm y" takes the millimetre branch: cmToTwips(0.2) = 113, which is
	 * positive.
	 */
	static  boolean isPositiveLength(String layoutInput) {
		if("none".equals(layoutInput)) {
			return false;
		} else {
			String widthPart = StringUtils.split(layoutInput, ' ')[1];
			int diff = toTwipsFromUnit(widthPart);
			return diff > 0;
		}
	}

	static String stripFileUri(String input) {
		return input.replace("file:///", "");
	}

	/**
	 * "50%" → 0.5; text that does not parse gives 0 through parseDoubleOrZero.
	 */
	private static double parsePercent(String value) {
		String digits = value.replace("%", "");
		return Formats.parseDoubleOrZero(digits) / 100.0D;
	}

	/**
	 * Returns the last two characters; input shorter than two characters makes substring throw.
	 */
	private static String getUnitSuffix(String input) {
		return input.substring(input.length() - 2, input.length() - 2 + 2);
	}

	/**
	 * True only when Formats.parseIntTrimmed returns without throwing; any exception counts as not
	 * a number.
	 */
	private static  boolean isNumber(String input){
		boolean flag = false;
		try {
			Formats.parseIntTrimmed(input);
			flag = true;
		} catch (Exception ignored) {
		}
		return flag;
	}

	private static  boolean isValidName(String input) {
		boolean b = false;
		if(Strings.isNotEmpty(input)) {
			b=(StringUtils.indexOfAny(input, noChars) == -1);

		}
		return b;
	}

	/**
	 * 2.54 cm is 1440 twips, so 1 cm → 1440 / 2.54 = 566.93, rounded to 567.
	 */
	static  int cmToTwips(double centimeters) {
		return MathUtil.roundToInt(1440.0D * centimeters / 2.54D);
	}

	/**
	 * Multiplies by the shared scale and truncates toward zero; with scale 500, 3 → 1500.
	 */
	static int applyScale(int value) {
		return (int)((double)value * scale);
	}

	/**
	 * Converts the width with Units.eighthsToPoints and multiplies by a factor chosen by border
	 * type; toLineWidth divides by the same factors, so the two switches must stay in step. Types
	 * 22, 23 and unlisted types keep the plain width.
	 */
	static double scaleLength(int borderType, int lengthValue) {
		final double lengthInPoints = Units.eighthsToPoints(lengthValue);
		switch(borderType) {
		case 3:
			return lengthInPoints * 3.0D;
		case 10:
			return lengthInPoints * 5.0D;
		case 11:
		case 12:
			return lengthInPoints * 2.5D;
		case 13:
			return lengthInPoints * 1.5D;
		case 14:
		case 15:
			return lengthInPoints * 2.0D;
		case 16:
			return lengthInPoints * 3.0D;
		case 17:
		case 18:
			return lengthInPoints * 3.25D;
		case 19:
			return lengthInPoints * 3.0D;
		case 20:
			return lengthInPoints * 3.0D;
		case 21:
			return lengthInPoints * 5.0D;
		case 24:
		case 25:
			return lengthInPoints * 1.5D;
		case 22:
		case 23:
		default:
			return lengthInPoints;
		}

	}

	/**
	 * Undoes scaleLength's factor for the border type, then treats the value as centimetres and
	 * goes to points and eighths: type 10 with 0.5 → 0.1 cm → 2.835 pt → 22.68, rounded to 23.
	 * Unlisted types are not divided.
	 */
	static int toLineWidth(BorderAttributes borderAttributes, double lengthValue) throws IOException {
		switch(borderAttributes.getSize()) {
		case 3:
			lengthValue /= 3.0D;
			break;
		case 10:
			lengthValue /= 5.0D;
			break;
		case 11:
		case 12:
			lengthValue /= 2.5D;
			break;
		case 13:
			lengthValue /= 1.5D;
			break;
		case 14:
		case 15:
			lengthValue /= 2.0D;
			break;
		case 16:
			lengthValue /= 3.0D;
			break;
		case 17:
		case 18:
			lengthValue /= 3.25D;
			break;
		case 19:
			lengthValue /= 3.0D;
			break;
		case 20:
			lengthValue /= 3.0D;
			break;
		case 21:
			lengthValue /= 5.0D;
			break;
		case 24:
		case 25:
			lengthValue /= 1.5D;
		}


		return toEighths(cmToPt(lengthValue));
	}

	/**
	 * Values starting with "super" or "sub", and values without "%", give 0. Otherwise the number
	 * before "%" is rounded first and then scaled: "33.6%" of 240 → 34 × 240 / 100 = 81.6 → 82.
	 */
	static int percentOf(String value, int baseValue) {
		int result = 0;
		int percentIndex = value.indexOf("%");
		if(!value.startsWith("super") && !value.startsWith("sub")) {
			if(percentIndex != -1) {
				int end = percentIndex + 0;
				double percent = Formats.parseDoubleOrZero(value.substring(0, end));
				double d = MathUtil.roundToInt(percent) * baseValue / 100.0D;
				result = MathUtil.roundToInt(d);
			}

			return result;
		} else {
			return result;
		}
	}

	/**
	 * "25%" and a bare "0.25" both give 0.25; invertPercent turns either into 0.75 before
	 * Units.toFixed16Dot16.
	 */
	private static int parsePercentValue(String value, boolean invertPercent) {
		double doubleValue;
		if(value.endsWith("%")) {
			doubleValue = Formats.parseDoubleOrZero(value.replace("%", "")) / 100.0D;
		} else {
			doubleValue = Formats.parseDoubleOrZero(value);
		}
		if(invertPercent) {
			doubleValue = 1.0D - doubleValue;
		}

		return Units.toFixed16Dot16(doubleValue);
	}

	/**
	 * A null context gets a new Style. "transparent" is checked here first and maps to
	 * ArgbColor.TRANSPARENT, whereas parseColor alone would map it to WHITE_TRANSPARENT.
	 */
	static Style applyColor(String inputColor, Style context) throws IOException {
		if(context == null) {
			context = new Style();
		}

		ArgbColor color;
		if("transparent".equals(inputColor)) {
			color = ArgbColor.TRANSPARENT;
		} else {
			color = parseColor(inputColor);
		}
		context.setFillColor(color);
		return context;
	}

	/**
	 * The size comes from property 467 for an end arrow and 469 otherwise, defaulting to 1. The
	 * cast requires that property to hold an Integer. The size is appended to
	 * StyleMapping.arrowheadName(arrowStyle), and the key is looked up in markerLookup. Indices
	 * 10–54 each select one marker, for example index 14 gives msArrowEnd 5, and any key outside
	 * that range falls back to that same marker.
	 */
	static FontSpec createArrowEnd(PropertySet properties, int arrowStyle, boolean isEnd) {
		int propertyId;
		if(isEnd) {
			propertyId = 467;
		} else {
			propertyId = 469;
		}

		int arrowSize;
		if(properties.contains(propertyId)) {
			arrowSize = ((Integer)properties.get(propertyId)).intValue();
		} else {
			arrowSize = 1;
		}

		String lookupKey;
		lookupKey = StringUtils.format("{0}{1}",new Object[] {StyleMapping.arrowheadName(arrowStyle), Integer.valueOf(arrowSize)});
		FontSpec arrowEnd;
		switch(markerLookup.indexOf(lookupKey)) {
		case 10:
			arrowEnd = newArrowEnd("msArrowEnd_20_1", "msArrowEnd 1", "", "");
			break;
		case 11:
			arrowEnd = newArrowEnd("msArrowEnd_20_2", "msArrowEnd 2", "", "");
			break;
		case 12:
			arrowEnd = newArrowEnd("msArrowEnd_20_3", "msArrowEnd 3", "", "");
			break;
		case 13:
			arrowEnd = newArrowEnd("msArrowEnd_20_4", "msArrowEnd 4", "", "");
			break;
		case 14:
			arrowEnd = newArrowEnd("msArrowEnd_20_5", "msArrowEnd 5", "", "");
			break;
		case 15:
			arrowEnd = newArrowEnd("msArrowEnd_20_6", "msArrowEnd 6", "", "");
			break;
		case 16:
			arrowEnd = newArrowEnd("msArrowEnd_20_7", "msArrowEnd 7", "", "");
			break;
		case 17:
			arrowEnd = newArrowEnd("msArrowEnd_20_8", "msArrowEnd 8", "", "");
			break;
		case 18:
			arrowEnd = newArrowEnd("msArrowEnd_20_9", "msArrowEnd 9", "", "");
			break;
		case 19:
			arrowEnd = newArrowEnd("msArrowDiamondEnd_20_1", "msArrowDiamondEnd 1", "",
				""
			);
			break;
		case 20:
			arrowEnd = newArrowEnd("msArrowDiamondEnd_20_2", "msArrowDiamondEnd 2", "",
				""
			);
			break;
		case 21:
			arrowEnd = newArrowEnd("msArrowDiamondEnd_20_3", "msArrowDiamondEnd 3", "",
				""
			);
			break;
		case 22:
			arrowEnd = newArrowEnd("msArrowDiamondEnd_20_4", "msArrowDiamondEnd 4", "",
				""
			);
			break;
		case 23:
			arrowEnd = newArrowEnd("msArrowDiamondEnd_20_5", "msArrowDiamondEnd 5", "",
				""
			);
			break;
		case 24:
			arrowEnd = newArrowEnd("msArrowDiamondEnd_20_6", "msArrowDiamondEnd 6", "",
				""
			);
			break;
		case 25:
			arrowEnd = newArrowEnd("msArrowDiamondEnd_20_7", "msArrowDiamondEnd 7", "",
				""
			);
			break;
		case 26:
			arrowEnd = newArrowEnd("msArrowDiamondEnd_20_8", "msArrowDiamondEnd 8", "",
				""
			);
			break;
		case 27:
			arrowEnd = newArrowEnd("msArrowDiamondEnd_20_9", "msArrowDiamondEnd 9", "",
				""
			);
			break;
		case 28:
			arrowEnd = newArrowEnd("msArrowOpenEnd_20_1", "msArrowOpenEnd 1", "",
				""
			);
			break;
		case 29:
			arrowEnd = newArrowEnd("msArrowOpenEnd_20_2", "msArrowOpenEnd 2", "",
				""
			);
			break;
		case 30:
			arrowEnd = newArrowEnd("msArrowOpenEnd_20_3", "msArrowOpenEnd 3", "",
				""
			);
			break;
		case 31:
			arrowEnd = newArrowEnd("msArrowOpenEnd_20_4", "msArrowOpenEnd 4", "",
				""
			);
			break;
		case 32:
			arrowEnd = newArrowEnd("msArrowOpenEnd_20_5", "msArrowOpenEnd 5", "",
				""
			);
			break;
		case 33:
			arrowEnd = newArrowEnd("msArrowOpenEnd_20_6", "msArrowOpenEnd 6", "",
				""
			);
			break;
		case 34:
			arrowEnd = newArrowEnd("msArrowOpenEnd_20_7", "msArrowOpenEnd 7", "",
				""
			);
			break;
		case 35:
			arrowEnd = newArrowEnd("msArrowOpenEnd_20_8", "msArrowOpenEnd 8", "",
				""
			);
			break;
		case 36:
			arrowEnd = newArrowEnd("msArrowOpenEnd_20_9", "msArrowOpenEnd 9", "",
				""
			);
			break;
		case 37:
			arrowEnd = newArrowEnd("msArrowOvalEnd_20_1", "msArrowOvalEnd 1", "",
				""
			);
			break;
		case 38:
			arrowEnd = newArrowEnd("msArrowOvalEnd_20_2", "msArrowOvalEnd 2", "",
				""
			);
			break;
		case 39:
			arrowEnd = newArrowEnd("msArrowOvalEnd_20_3", "msArrowOvalEnd 3", "",
				""
			);
			break;
		case 40:
			arrowEnd = newArrowEnd("msArrowOvalEnd_20_4", "msArrowOvalEnd 4", "",
				""
			);
			break;
		case 41:
			arrowEnd = newArrowEnd("msArrowOvalEnd_20_5", "msArrowOvalEnd 5", "",
				""
			);
			break;
		case 42:
			arrowEnd = newArrowEnd("msArrowOvalEnd_20_6", "msArrowOvalEnd 6", "",
				""
			);
			break;
		case 43:
			arrowEnd = newArrowEnd("msArrowOvalEnd_20_7", "msArrowOvalEnd 7", "",
				""
			);
			break;
		case 44:
			arrowEnd = newArrowEnd("msArrowOvalEnd_20_8", "msArrowOvalEnd 8", "",
				""
			);
			break;
		case 45:
			arrowEnd = newArrowEnd("msArrowOvalEnd_20_9", "msArrowOvalEnd 9", "",
				""
			);
			break;
		case 46:
			arrowEnd = newArrowEnd("msArrowStealthEnd_20_1", "msArrowStealthEnd 1", "",
				""
			);
			break;
		case 47:
			arrowEnd = newArrowEnd("msArrowStealthEnd_20_2", "msArrowStealthEnd 2", "",
				""
			);
			break;
		case 48:
			arrowEnd = newArrowEnd("msArrowStealthEnd_20_3", "msArrowStealthEnd 3", "",
				""
			);
			break;
		case 49:
			arrowEnd = newArrowEnd("msArrowStealthEnd_20_4", "msArrowStealthEnd 4", "",
				""
			);
			break;
		case 50:
			arrowEnd = newArrowEnd("msArrowStealthEnd_20_5", "msArrowStealthEnd 5", "",
				""
			);
			break;
		case 51:
			arrowEnd = newArrowEnd("msArrowStealthEnd_20_6", "msArrowStealthEnd 6", "",
				""
			);
			break;
		case 52:
			arrowEnd = newArrowEnd("msArrowStealthEnd_20_7", "msArrowStealthEnd 7", "",
				""
			);
			break;
		case 53:
			arrowEnd = newArrowEnd("msArrowStealthEnd_20_8", "msArrowStealthEnd 8", "",
				""
			);
			break;
		case 54:
			arrowEnd = newArrowEnd("msArrowStealthEnd_20_9", "msArrowStealthEnd 9", "",
				""
			);
			break;
		default:
			arrowEnd = newArrowEnd("msArrowEnd_20_5", "msArrowEnd 5", "", "");
		}

		return arrowEnd;
	}

	/**
	 * Builds a FontSpec holding the two names, font name and family as given; createArrowEnd
	 * varies only the two names.
	 */
	private static FontSpec newArrowEnd(String internalName, String displayName, String fontName, String fontFamily) {
		FontSpec font=new FontSpec();
		font.setName(internalName);
		font.setDisplayName(displayName);
		font.setFontName(fontName);
		font.setFamily(fontFamily);
		return font;
	}

	/**
	 * Rounds the fixed-point value times 100 to a whole number: 0.25 → "25%", or "75%" when
	 * subtractFromHundred is set.
	 */
	private static String formatPercent(int input, boolean subtractFromHundred) {
		double percentValue = NumberUtils.roundToLong(Units.fixedPointToDouble(input) * 100.0D);
		return StringUtils.format("{0}%",
			new Object[] {Formats.formatDouble(subtractFromHundred?100.0D - percentValue: percentValue)});
	}
	/**
	 * In hex form a transparent colour is written as black instead of being dropped.
	 */
	static String toHexColor(ArgbColor input) {
		return colorToCss(input, true);
	}

	/**
	 * Produces one channel of a blend at ratio layoutInput. At ratio 1 the first colour's channel
	 * wins unless that colour is transparent. When both channels are 0 the result is 0 if only the
	 * first colour is transparent, otherwise 255 − 255 × ratio. Otherwise a first channel of 255
	 * yields the second channel, else max − |difference| × ratio, so 200 and 100 at 0.25 → 175.
	 * The byte cast with & 0xff wraps the value into 0–255.
	 */
	private static String blendChannel(ArgbColor firstColor, ArgbColor secondColor, int firstChannel, int secondChannel, double layoutInput) {
		if(layoutInput == 1.0D) {
			return Formats.formatIntTwoNoGroup(!firstColor.isTransparent() ? firstChannel : secondChannel);
		} else if(firstChannel == 0 && secondChannel == 0) {
			return firstColor.isTransparent() && !secondColor.isTransparent() ? Formats.formatIntTwoNoGroup(
				(byte)(int)((double)secondChannel - (double)secondChannel * layoutInput) & 0xff
			): Formats.formatIntTwoNoGroup((byte)(int)(255.0D - 255.0D * layoutInput) & 0xff);
		} else {
			return firstChannel == 255 ? Formats.formatIntTwoNoGroup(secondChannel): Formats.formatIntTwoNoGroup(
				(byte)(int)((double)Math.max(firstChannel, secondChannel) -
				(double)Math.abs(firstChannel - secondChannel)* layoutInput) & 0xff
			);
		}
	}

	/**
	 * wantHex turns a transparent colour into black. Otherwise WHITE_TRANSPARENT gives
	 * "transparent" and other transparent colours give "". Alpha is written only when it is
	 * neither 0 nor 255, ahead of red, green and blue.
	 */
	static  String colorToCss(ArgbColor color, boolean wantHex) {
		ArgbColor resolved;

		if(wantHex && color.isTransparent()) {
			resolved = ArgbColor.BLACK;
		} else {
			if(ArgbColor.sameColor(color, ArgbColor.WHITE_TRANSPARENT)) {
				return "transparent";
			}

			if(color.isTransparent()) {
				return "";
			}
			resolved = color;
		}

		// This exact colour value returns an empty string.
		if(ArgbColor.sameColor(resolved,new ArgbColor(239,240,2,0))) {
			return "";
		} else {
			String alpha;
			if(resolved.getAlpha() == 255) {
				alpha = "";
			}else if(resolved.getAlpha() == 0) {
				alpha = "";
			}else {
				alpha = Formats.formatIntTwoNoGroup(resolved.getAlpha());
			}
			return StringUtils.format("#{0}{1}{2}{3}", new Object[] {alpha, Formats.formatIntTwoNoGroup(resolved.getRed()),
				Formats.formatIntTwoNoGroup(resolved.getGreen()), Formats.formatIntTwoNoGroup(resolved.getBlue())});
		}
	}

	/**
	 * Flags 0 and 65535 select the plain fill, which is null for a transparent or
	 * WHITE_TRANSPARENT fill. Other flags become a ratio through StyleMapping.fractionFromCode,
	 * and each channel of the line and fill colours is blended with blendChannel. Alpha is blended
	 * only when the line colour's alpha is neither 255 nor 0.
	 */
	static  String fillToCss(Style style) throws IOException {
		ArgbColor lineColor = style.getLineColor();
		ArgbColor fillColor = style.getFillColor();
		int flags = style.getFlags();
		if(flags != 0 && flags != 65535) {
			double ratio = StyleMapping.fractionFromCode(flags);
			int skipAlpha = lineColor.getAlpha() == 255 ? 1 : (lineColor.getAlpha() == 0 ? 1 : 0);
			String alpha;

			if(skipAlpha != 0) {
				alpha = "";
			} else {
				alpha = blendChannel(lineColor, fillColor, lineColor.getAlpha(), fillColor.getAlpha(), ratio);
			}

			return StringUtils.format("#{0}{1}{2}{3}", new Object[] {alpha,
				blendChannel(lineColor, fillColor, lineColor.getRed(), fillColor.getRed(), ratio),
				blendChannel(lineColor, fillColor, lineColor.getGreen(), fillColor.getGreen(), ratio),
				blendChannel(lineColor, fillColor, lineColor.getBlue(), fillColor.getBlue(), ratio)
			});
		} else {
			return fillColor.isTransparent() || ArgbColor.sameColor(fillColor, ArgbColor.WHITE_TRANSPARENT) ? null : toHexColor(fillColor);
		}
	}

	/**
	 * Linear scan of the reader's saved elements; returns the mediaType of the first ImageRef
	 * whose path equals url, or null when none matches.
	 */
	static String findStyleName(OdtDocumentReader reader, String url) {
		Iterator iterator = reader.getSavedElements().iterator();
		ImageRef imageRef;
		do {
			if(!iterator.hasNext()) {
				return null;
			}
			imageRef = (ImageRef)iterator.next();
		} while(!StringUtils.equal(imageRef.path, url));
		return imageRef.mediaType;
	}

	/**
	 * A null or invisible border gives null for geometry callers and "none" otherwise. A
	 * transparent border colour is written as black. The result is the colour and a space, then
	 * the width from scaleLength through ptToCmString (left out when isWide), then
	 * StyleMapping.borderStyleName.
	 */
	static String toBorderCss(BorderAttributes borderAttributes, boolean geometry) throws IOException {
		String result;
		if(borderAttributes != null && borderAttributes.isVisible()) {
			ArgbColor borderColor = borderAttributes.getStyle();
			if(borderColor.isTransparent()) {
				borderColor = ArgbColor.BLACK;
			}
			String borderColorCss = toHexColor(borderColor);
			String spacer = toHexColor(borderColor);
			// An empty colour string drops the trailing space as well, so the result does not
			// start with a space.
			if(!"".equals(borderColorCss)) {
				spacer = spacer + " ";
			} else {
				spacer = "";
			}
			double lengthPt = scaleLength(borderAttributes.getSize(), borderAttributes.getWidthIndex());
			String lengthCm = ptToCmString(lengthPt);
			String sizeValue = StringUtils.format("{0}{1} {2}",
				new Object[] {spacer, borderAttributes.isWide()?"":lengthCm,
					StyleMapping.borderStyleName(borderAttributes.getSize())
				}
			);
			result = sizeValue;
		} else {
			result = geometry ? null : "none";
		}
		return result;
	}

	/**
	 * A y of 2 marks a percentage: x goes through Units.quarterPointsToPixels, times 100, is
	 * rounded and gets "%". Any other y treats x as twips and formats it as a length.
	 */
	static  String toPercentOrLength(final GridPoint mark)
	{
		String string;
		if (mark.getY() == 2)
		{
			final long rounded = NumberUtils.roundToLong(Units.quarterPointsToPixels(mark.getX()) * 100.0);
			string = StringUtils.format("{0}%", new Object[] { Formats.formatDouble((double)rounded) });
		}
		else
		{
			string = OdfValueConverter.formatTwips(Integer.valueOf(mark.getX()));
		}
		return string;
	}

	/**
	 * Passes null as falseValue, so both false and an unset value give null.
	 */
	static String getOptionalString(final BoolExpr boolExpr, final DocumentContext3 documentContext3, final int propertyId, final String value) throws IOException {
		return selectByFlag(boolExpr, documentContext3, propertyId, value, null);
	}

	/**
	 * Returns value when the expression evaluates to true for propertyId, falseValue when false,
	 * and null when evaluate returns null; a non-Boolean result makes the cast throw.
	 */
	static  String selectByFlag(final BoolExpr boolExpr, final DocumentContext3 documentContext3, final int propertyId, final String value, final String falseValue)
		throws IOException
	{
		final Boolean flag = (Boolean)boolExpr.evaluate(documentContext3, propertyId);
		String result;
		if (flag != null)
		{
			if (!flag)
			{
				result = falseValue;
			}
			else
			{
				result = value;
			}
		}
		else
		{
			result = null;
		}
		return result;
	}

	static String toLength(Integer twips) {
		return formatTwips(twips);
	}

	/**
	 * Reverses encodeUnderscores: each "_n_", n the decimal code of a character (digits may be
	 * grouped with commas), becomes that character.
	 */
	static String decodeEscapes(String input) {
		if (!Strings.isNotEmpty(input) || input.indexOf('_') < 0) {
			return input;
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("_([0-9][0-9,]*)_").matcher(input);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			int code = Integer.parseInt(m.group(1).replace(",", ""));
			m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(String.valueOf((char) code)));
		}
		m.appendTail(out);
		return out.toString();
	}

	/**
	 * The argument must be a non-null Integer, or the cast and unboxing throw. Twips go through
	 * twipsToCm, so 567 → 1.0.
	 */
	static  String formatTwips(final Object o) {
		int twips=(Integer)o;
		return formatLength(OdfValueConverter.twipsToCm(twips));
	}
	
	/**
	 * The ratio is rounded to a whole percent and clamped to ±100: 1 of 4 → "25% 100%", and 3 of 2
	 * → 150 → "100% 100%".
	 */
	static String formatScaleRatio(Object value, Object total) {
		int percent = MathUtil.roundToInt((double)((Integer)value).intValue() * 100.0D / (double)((Integer)total).intValue());
		return StringUtils.format("{0}% 100%", new Object[]{Formats.formatDouble((double)(Math.abs(percent) > 100?Integer.signum(percent) * 100:percent))});
	}
	
	/**
	 * Returns the text after the first marker up to the next backslash or the end, trimmed of
	 * spaces: for `TOC \o Heading \h` with marker `\o` the result is "Heading". Empty text or a
	 * missing marker gives "".
	 */
	static String extractAfter(final String text, final String marker)
	{
		String substring;
		if (!Strings.isNotEmpty(text))
		{
			substring = "";
		}
		else
		{
			final int index = text.indexOf(marker);
			if (index == -1)
			{
				substring = "";
			}
			else
			{
				final int start = index + marker.length();
				final int end = text.indexOf("\\", start);
				if (end == -1)
				{
					substring = text.substring(start, text.length());
				}
				else
				{
					substring = text.substring(start, end);
				}
				substring = StringUtils.trimChar(substring, ' ');
			}
		}
		return substring;
	}

	static String resolveImagePath(String input, String layoutInput, boolean alreadyResolved) throws IOException {
		String path = input;
		if(!alreadyResolved) {
			HyperlinkFieldCode field = HyperlinkFieldCode.parse(path);
			path = field.buildUrl();
		}
		if(!UriUtils.isFragmentOnly(path)) {
			if(!isValidName(path)) {
				path = "";
			} else {
				if(!UriUtils.hasScheme(path)) {
					path = StringUtils.format("file:///{0}", new Object[] {UriUtils.resolveRelative(layoutInput,
							StringUtils.stripLeadingChars(path, OdfValueConverter.pathSeparators))});
				} else {
					path = UriUtils.escapeIfNeeded(path);
				}

				path = path.replace("\\", "/");
			}
		}
		return path;
	}

	/**
	 * Resets the shared scale to 1, then for a valid size divides 1000000 by the smaller side in
	 * integer arithmetic: 2000 by 4000 → 500. An invalid size leaves the scale at 1.
	 */
	static void updateScale(int width, int height) {
		scale = 1.0D;
		if(isValidScale(width, height)) {
			if(width >= height) {
				width = height;
			}
			if(width == 0) {
				scale = 1.0D;
			} else {
				scale = 1000000 / width;
			}
		}
	}

	// A percentage is kept as the style's scale and resolved against the inherited size later.
	static void applyLengthOrPercent(String value, PageSettings size, TextStyle attributes, int key) {
		if(value.endsWith("%")) {
			size.setScale(Formats.parseDoubleOrZero(value.replace("%", "")));
		} else {
			attributes.setProperty(key, Integer.valueOf(toRoundedUnits(value)));
		}
	}

	// A table of contents field: its result paragraphs are written by the field, not one by one.
	static boolean isNumberingField(FieldCharRun field) {
		return field.getIndex3() == 13;
	}

	/**
	 * True for shape types 8 and 13 only.
	 */
	static boolean hasSpecialType(ShapeElement shape) {
		return shape.getShapeType() == 8 || shape.getShapeType() == 13;
	}

	/**
	 * A plain number, or 0 when it does not parse, as fixed 16.16.
	 */
	static int parseFixedPoint(String value) {
		return Units.toFixed16Dot16(Formats.parseDoubleOrZero(value));
	}

	/**
	 * Both sides must be positive and at least one below 500000: 600000 by 400000 passes, 600000
	 * by 600000 does not.
	 */
	static  boolean isValidScale(final int width, final int height) {
		return width > 0 && height > 0 && (width < 500000 || height < 500000);
	}

	static  void setScaleFactor(final double value) {
		OdfValueConverter.scale = value;
	}

	/**
	 * Rounded to three decimals: 1440 → 2.54, 567 → 1.000.
	 */
	static double twipsToCm(int twipValue) {
		return NumberUtils.roundToDecimals((double)twipValue * 2.54D / 1440.0D, 3);
	}

	/**
	 * Only markerLookup indices 0 to 3 give a number-format switch; any other key gives null.
	 */
	static  String numberFormatSwitch(final String key) {
		String result;
		switch (OdfValueConverter.markerLookup.indexOf(key)) {
			case 0: {
				result = " \\* ROMAN";
				break;
			}
			case 1: {
				result = " \\* roman";
				break;
			}
			case 2: {
				result = " \\* ALPHABETIC";
				break;
			}
			case 3: {
				result = " \\* alphabetic";
				break;
			}
			default: {
				result = null;
				break;
			}
		}
		return result;
	}

	/**
	 * 0.456 → 45.6, rounded to 46 → "46%".
	 */
	private static  String formatPercentage(final double value) {
		final long round = NumberUtils.roundToLong(100.0 * value);
		return Formats.formatDouble((double)round) + "%";
	}
	static  String formatHalfTwips(final int value) {
		return OdfValueConverter.ptToCmString(Units.emuToPoints(value));
	}
	
	static  String filenameFormat(final String value) {
		return (value.indexOf("") != -1) ? "full" : "name-and-extension";
	}

	/**
	 * 1440 twips per inch: 0.5 → 720.
	 */
	private static  int inchesToTwips(final double inches) {
		return MathUtil.roundToInt(1440.0 * inches);
	}

	static  boolean hasLengthUnit(final String value) {
		return value.endsWith("") || 
				value.endsWith("") || 
				value.endsWith("mm") || 
				value.endsWith("") || 
				value.endsWith("") || 
				value.endsWith("");
	}

	static  String formatPercentComplement(final int value) {
		return OdfValueConverter.formatPercent(value, false);
	}

	/**
	 * "path" and "full" get the formatted switch; every other format, null included, gives plain
	 * "FILENAME".
	 */
	static String buildFilenameField(final String format)
	{
		final String switchValue;
		if ("path".equals(format) || "full".equals(format))
		{
			switchValue = "";
		}
		else
		{
			switchValue = null;
		}
		String field;
		if (switchValue == null)
		{
			field = "FILENAME";
		}
		else
		{
			field = StringUtils.format("FILENAME \\* \\{0} \\*", new Object[] { switchValue });
		}
		return field;
	}

	/**
	 * Rounds to eighths of a point, but a positive width that would round to 0 becomes 1 so it is
	 * not lost: 0.05 pt → 0.4 → 1.
	 */
	private static int toEighths(double points) {
		int result = MathUtil.roundToInt(8.0D * points);
		return result == 0 && points > 0.0D?1: result;
	}

	/**
	 * A percentage from −100% to 100% is mapped to 0 to 1 around 0.5 before
	 * GraphicsState.percentToFactor: "20%" → 0.6. formatSignedPercent reverses this mapping.
	 */
	static int parseContrast(String value) {
		return Units.toFixed16Dot16(GraphicsState.percentToFactor(parsePercent(value) / 2.0 + 0.5));
	}

	static String formatPercentDirect(int input)
	{
		return OdfValueConverter.formatPercent(input, true);
	}

	/**
	 * 2.54 cm → 72 pt.
	 */
	static double cmToPt(double centimeters) {
		return 72.0D * centimeters / 2.54D;
	}
	
	/**
	 * Drops the last two characters as the unit: "25mm" → 25.
	 */
	static double parseNumericPart(final String value) {
		return Formats.parseDoubleOrZero(value.substring(0, value.length() - 2));
	}
	
	/**
	 * 72 pt → 2.54, rounded to three decimals.
	 */
	static  double ptToCm(double points)
	{
		return NumberUtils.roundToDecimals(2.54D * points / 72.0D, 3);
	}
	
	/**
	 * Converts from fixed point to degrees, adds 360 to a negative rotation and writes tenths of a
	 * degree: −90 → 270 → "2700".
	 */
	static String formatRotation(int rotation) {
		double degrees = Units.fixedPointToDouble(rotation);
		if(rotation < 0) {
			degrees = 360.0D + degrees;
		}

		return Formats.formatDoubleHighPrecision(degrees % 360.0D * 10.0D);
	}
	
	static String ptToCmString(double pt) {
		return StringUtils.format("", new Object[] { Formats.formatDoubleDigits(2.54D * pt / 72.0D, 3) });
	}
	
	static  String formatLength(final double value) {
		return StringUtils.format("", new Object[] { Formats.formatDoubleDigits(value, 3) });
	}

	static  String formatHalfPoints(final Object obj) {
		return StringUtils.format("", new Object[] { Formats.formatDouble((double)(int)obj / 2.0) });
	}
	
	/**
	 * After the marker the value opens at the next quote if any quote follows, else at the next
	 * space. It then runs to the next quote, else the next space, else the end: for `MERGEFIELD x
	 * \b "Dear "` with marker `\b` it gives "Dear ". Empty text, a missing marker or a missing
	 * opening delimiter gives "".
	 */
	static  String extractQuotedValue(final String text, final String marker)
	{
		String substring;
		if (!Strings.isNotEmpty(text))
		{
			substring = "";
		}
		else
		{
			final int index = text.indexOf(marker);
			if (index == -1)
			{
				substring = "";
			}
			else
			{
				final int afterMarker = index + marker.length();
				String delimiter;
				if (text.indexOf("\"", afterMarker) != -1)
				{
					delimiter = "\"";
				}
				else
				{
					delimiter = " ";
				}
				final int delimiterIndex = text.indexOf(delimiter, afterMarker);
				if (delimiterIndex == -1)
				{
					substring = "";
				}
				else
				{
					final int start = delimiterIndex + 1;
					int end = text.indexOf("\"", start);
					if (end == -1)
					{
						end = text.indexOf(" ", start);
					}
					if (end == -1)
					{
						end = text.length();
					}
					substring = text.substring(start, end);
				}
			}
		}
		return substring;
	}

	/**
	 * "grad" values are scaled by 0.9 (100grad → 90) and the 180/π branch treats the number as
	 * radians; anything else is taken as degrees. The result is fixed 16.16.
	 */
	static  int parseAngle(final String value) {
		final String number = value.replace("grad", "").replace("", "").replace("", "");
		final double parsed = Formats.parseDoubleOrZero(number);
		double degrees;
		if (value.endsWith("grad"))
		{
			degrees = 0.9 * parsed;
		}
		else if (value.endsWith(""))
		{
			degrees = 180.0 * parsed / 3.141592653589793;
		}
		else
		{
			degrees = parsed;
		}
		return Units.toFixed16Dot16(degrees);
	}

	static  String formatDecimal(final int value) {
		return Formats.formatDoubleHighPrecision(Units.fixedPointToDouble(value));
	}

	/**
	 * True only for these seven index element names; the comparison is exact and case-sensitive.
	 */
	static  boolean isIndexType(final String value) {
		return "table-of-content".equals(value) || "alphabetical-index".equals(value) || "illustration-index"
				.equals(value) || "table-index".equals(value) || "object-index".equals(value) || "user-index".equals(value) || "bibliography".equals(value);
	}

	/**
	 * Reverses parseContrast: a factor of 0.6 → 0.2 → "20%".
	 */
	static  String formatSignedPercent(final int value) {
		final double factor = GraphicsState.contrastToFactor(Units.fixedPointToDouble(value));
		return OdfValueConverter.formatPercentage((factor - 0.5) * 2.0);
	}

	/**
	 * Returns the text between the quotes that follow "\@", or null when "\@" is absent: `DATE \@
	 * "d.M.yyyy"` → d.M.yyyy.
	 */
	static String extractFieldArg(final String fieldCode)
	{
		String argument = null;
		final int switchIndex = fieldCode.indexOf("\\@");
		if (switchIndex != -1)
		{
			final int start = fieldCode.indexOf("\"", switchIndex) + 1;
			if (start != -1)
			{
				final int end = fieldCode.indexOf("\"", start);
				if (end != -1)
				{
					argument = fieldCode.substring(start, end);
				}
			}
		}
		return argument;
	}
	
	/**
	 * Centimetres go to twips through cmToTwips, then through Units.twentiethPointsToEmuRounded.
	 */
	static  int toTwipsRounded(final double centimeters) {
		return Units.twentiethPointsToEmuRounded(OdfValueConverter.cmToTwips(centimeters));
	}
	
	/**
	 * The input is doubled before conversion, so fixed 0.25 → 0.5 → "50%".
	 */
	static  String formatPercentDouble(final int input) {
		return OdfValueConverter.formatPercentage(Units.fixedPointToDouble(input * 2));
	}
	
	/**
	 * Takes the text after the first "SET ", trimmed, up to the first quote, else the first space,
	 * else the end, then strips spaces and quotes: `SET total "5"` → "total". A name that starts
	 * with a quote yields "", as do empty input and input without "SET ".
	 */
	static  String extractSetName(final String fieldCode)
	{
		String name;
		if (!Strings.isNotEmpty(fieldCode))
		{
			name = "";
		}
		else
		{
			final String setKeyword = "SET ";
			final int index = fieldCode.indexOf(setKeyword);
			if (index == -1)
			{
				name = "";
			}
			else
			{
				final int start = index + setKeyword.length();
				final String trimmed = StringUtils.trimChar(fieldCode.substring(start), ' ');
				int end = trimmed.indexOf("\"");
				if (end == -1)
				{
					end = trimmed.indexOf(" ");
				}
				if (end == -1)
				{
					end = trimmed.length();
				}
				name = StringUtils.trimChar(StringUtils.trimChar(trimmed.substring(0, end), ' '), '"');
			}
		}
		return name;
	}

	static  String formatFraction(int value)
	{
		double doubleValue = Units.fixedPointToDouble(value);
		return OdfValueConverter.formatPercentage(doubleValue);
	}

	/**
	 * A "%" value scales one pica: "50%" → Units.twentiethsRounded(Units.picasToPoints(0.5)).
	 * Values with a unit go through toTwipsFromUnit.
	 */
	static  int parseLengthOrPercent(final String value)
	{
		int result;
		if (OdfValueConverter.isNumber(value))
		{
			result = Units.twentiethsRounded(Units.picasToPoints(1.0));
		}
		else if (value.endsWith("%"))
		{
			final double fraction = Formats.parseDoubleOrZero(value.replace("%", "")) / 100.0;
			result = Units.twentiethsRounded(Units.picasToPoints(fraction));
		}
		else
		{
			result = OdfValueConverter.toTwipsFromUnit(value);
		}
		return result;
	}

	/**
	 * Dispatches on the two-character suffix. Index 4 is multiplied by 2.54, index 5 by 2.54 / 72,
	 * index 6 is kept, index 7 takes twelve times index 5's factor and index 8 takes 0.75 of it.
	 * Any other suffix, "mm" included, is divided by 10: "25mm" → 2.5.
	 */
	static  double toCm(final String value) {
		double result;
		if (!OdfValueConverter.hasLengthUnit(value)) {
			result = 0.0;
		} else {
			final double number = OdfValueConverter.parseNumericPart(value);
			final String unitSuffix = OdfValueConverter.getUnitSuffix(value);
			switch (OdfValueConverter.markerLookup.indexOf(unitSuffix)) {
			default: {
				result = number / 10.0;
				break;
			}
			case 4: {
				result = number * 2.54;
				break;
			}
			case 5: {
				result = number * 0.0352777777777778;
				break;
			}
			case 6: {
				result = number;
				break;
			}
			case 7: {
				result = number * 0.0352777777777778 * 12.0;
				break;
			}
			case 8: {
				result = number * 0.0352777777777778 * 0.75;
				break;
			}
			}
		}
		return result;
	}
	
	/**
	 * Same dispatch as toCm but in points. "mm" at index 9 uses Units.mmToPoints, while index 6
	 * and unmatched suffixes go through cmToPt.
	 */
	static  double toPt(final String value) {
		double result;
		if (!OdfValueConverter.hasLengthUnit(value)) {
			result = 0.0;
		} else {
			final double number = OdfValueConverter.parseNumericPart(value);
			final String unitSuffix = OdfValueConverter.getUnitSuffix(value);
			switch (OdfValueConverter.markerLookup.indexOf(unitSuffix)) {
			default: {
				result = cmToPt(number);
				break;
			}
			case 4: {
				result = Units.inchesToPoints(number);
				break;
			}
			case 5: {
				result = number;
				break;
			}
			case 7: {
				result = number * 12.0;
				break;
			}
			case 8: {
				result = number * 0.75;
				break;
			}
			case 9: {
				result = Units.mmToPoints(number);
				break;
			}
			}
		}
		return result;
	}

	/**
	 * Converts to points with the same suffix dispatch, treating unmatched suffixes as
	 * millimetres, then applies Units.halfPointsRounded: "25mm" → 2.5 cm → 70.87 pt before
	 * rounding. A string that hasLengthUnit rejects gives 0.
	 */
	static  int toRoundedUnits(final String value) {
		int roundedValue = 0;
		String format = value;
		if (OdfValueConverter.isNumber(value)) {
			format = StringUtils.format("", new Object[] { value });
		}
		if (OdfValueConverter.hasLengthUnit(format)) {
			final double number = OdfValueConverter.parseNumericPart(format);
			final String unitSuffix = OdfValueConverter.getUnitSuffix(format);
			double points;
			switch (OdfValueConverter.markerLookup.indexOf(unitSuffix)) {
			default: {
				points = cmToPt(number / 10.0);
				break;
			}
			case 4: {
				points = Units.inchesToPoints(number);
				break;
			}
			case 5: {
				points = number;
				break;
			}
			case 6: {
				points = cmToPt(number);
				break;
			}
			case 7: {
				points = number * 12.0;
				break;
			}
			case 8: {
				points = number * 0.75;
				break;
			}
			}
			roundedValue = Units.halfPointsRounded(points);
		}
		return roundedValue;
	}
	
	/**
	 * toPt's result converted by Units.pointsToEmuRounded.
	 */
	static  int parseRoundedPt(final String value) {
		return Units.pointsToEmuRounded(toPt(value));
	}
	
	/**
	 * "normal" gives FALSE and "bold" gives TRUE; any other weight, such as "600", is reported as
	 * unsupported and still treated as bold.
	 */
	static  BoolExpr resolveFontWeight(final OdtDocumentReader odtDocumentReader, final String value) {
		BoolExpr weight;
		if ("normal".equals(value)) {
			weight = BoolExpr.FALSE;
		} else {
			if (!"bold".equals(value)) {
				odtDocumentReader.reportUnsupportedValue(256, "style:text-properties", "fo:font-weight", value);
			}
			weight = BoolExpr.TRUE;
		}
		return weight;
	}

	/**
	 * Only "italic" is TRUE; "oblique" and null give FALSE.
	 */
	static  BoolExpr parseItalic(final String value) {
		BoolExpr flag;
		if ("italic".equals(value))
		{
			flag = BoolExpr.TRUE;
		}
		else
		{
			flag = BoolExpr.FALSE;
		}
		return flag;
	}

	/**
	 * "transparent" gives WHITE_TRANSPARENT. Text not starting with '#', or with a part after '#'
	 * other than 6 or 8 characters, gives TRANSPARENT. Six characters fill three components and
	 * eight fill four, two characters each. An empty string throws at charAt(0).
	 */
	static  ArgbColor parseColor(final String value) {
		ArgbColor color;
		if ("transparent".equals(value)) {
			color = ArgbColor.WHITE_TRANSPARENT;
		} else if (value.charAt(0) != '#') {
			color = ArgbColor.TRANSPARENT;
		} else {
			final String hex = StringUtils.stripLeading(value, '#');
			if (hex.length() == 6) {
				color = new ArgbColor(Formats.parseHexString(hex.substring(0, 2)), Formats.parseHexString(hex.substring(2, 4)), Formats.parseHexString(hex.substring(4, 6)));
			} else if (hex.length() == 8) {
				color = new ArgbColor(Formats.parseHexString(hex.substring(0, 2)), Formats.parseHexString(hex.substring(2, 4)), Formats.parseHexString(hex.substring(4, 6)), Formats.parseHexString(hex.substring(6, 8)));
			} else {
				color = ArgbColor.TRANSPARENT;
			}
		}
		return color;
	}

	static  int parseNegativeLength(final String input){
		return parsePercentValue(input, false);
	}

	static  int parseSignedLength(final String input) {
		return parsePercentValue(input, true);
	}

	/**
	 * "50%" → 0.25 as fixed 16.16.
	 */
	static  int parseHalfWidth(final String input)
	{
		final double fixed16Dot16 = parsePercent(input) / 2.0;
		return Units.toFixed16Dot16(fixed16Dot16);
	}

	/**
	 * "50%" → 0.5 as fixed 16.16.
	 */
	static  int parseTwips(final String layoutInput) {
		double value=parsePercent(layoutInput);
		return Units.toFixed16Dot16(value);
	}

	/**
	 * Dispatches on the suffix index: 4 → inchesToTwips, 5 → twentieths of the number, 6 →
	 * cmToTwips, 7 → twentieths of 12 per unit, 8 → twentieths of 0.75 per unit. "mm" and other
	 * suffixes are divided by 10 and go through cmToTwips: "25.4mm" → 2.54 → 1440.
	 */
	static  int toTwipsFromUnit(final String value) {
		if(!hasLengthUnit(value)) {
			return 0;
		} else {
			double number = parseNumericPart(value);
			String unit = getUnitSuffix(value);
			int twips;
			switch(markerLookup.indexOf(unit)) {
			case 4:
				twips = inchesToTwips(number);
				break ;
			case 5:
				twips = Units.twentiethsRounded(number);
				break;
			case 6:
				twips = cmToTwips(number);
				break;
			case 7:
				twips = Units.twentiethsRounded(number * 12.0D);
				break;
			case 8:
				twips = Units.twentiethsRounded(number * 0.75D);
				break ;
			default:
				twips = cmToTwips(number / 10.0D);
				break;
			}

			return twips;
		}
	}

	/**
	 * "3*" → 3; a value without a trailing '*' returns Integer.MIN_VALUE, so callers must test for
	 * that value before using the result.
	 */
	static  int parseStarValue(final String value) {
		int result;
		if (!value.endsWith("*")) {
			result = Integer.MIN_VALUE;
		} else {
			result = Formats.parseIntTrimmed(StringUtils.trimChar(value, '*'));
		}
		return result;
	}

	/**
	 * Requires a "\*" switch, then tests ROMAN, roman, ALPHABETIC and alphabetic in that order
	 * with case-sensitive matching; with no switch or none of those words the result is null.
	 */
	static  String parseNumberFormat(final String fieldCode) {
		String format = null;
		if (fieldCode.indexOf("\\*") != -1) {
			if (fieldCode.indexOf("ROMAN") != -1) {
				format = "";
			} else if (fieldCode.indexOf("roman") != -1) {
				format = "";
			} else if (fieldCode.indexOf("ALPHABETIC") != -1) {
				format = "";
			} else if (fieldCode.indexOf("alphabetic") != -1) {
				format = "";
			}
		}
		return format;
	}

	/**
	 * Each escapeIndex match has its underscores trimmed, is parsed with Formats.parseHexString
	 * and is replaced everywhere by that character code. Empty matches are skipped, and null or
	 * empty input comes back unchanged.
	 */
	static String decodeUnderscores(String input) {
		if(Strings.isNotEmpty(input)) {
			Iterator iterator = escapeIndex.findAll(input).iterator();
			while(iterator.hasNext()) {
				String escaped = ((RegexMatch)iterator.next()).group();
				if(Strings.isNotEmpty(escaped)) {
					input = input.replace(escaped, Character.toString((char)Formats.parseHexString(StringUtils.trimChar(escaped, '_'))));
				}
			}
		}
		return input;
	}

}
