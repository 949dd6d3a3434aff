package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.DateTimeUtils;
import app.chart.DateTimeValue;
import app.chart.StringBuilderUtil;
import app.chart.StringIntBiMap;
import app.chart.Units;

/**
 * Provides methods for converting the values between Rtf representation and
 * other representations.
 */
class RtfValues {
	/**
	 * Maps each paragraph tab leader keyword to its code 0 to 4; parseTabAlign and tabAlignName
	 * use it in both directions.
	 */
	private static StringIntBiMap tabAlignments = new StringIntBiMap();
	private static StringIntBiMap wrapModes = new StringIntBiMap();
	private static StringIntBiMap mathKeywords = new StringIntBiMap();
	private static StringIntBiMap mainDocTypes = new StringIntBiMap();
	private static StringIntBiMap dataSourceTypes = new StringIntBiMap();
	private static StringIntBiMap mailDestinations = new StringIntBiMap();
	private static StringIntBiMap textboxModes = new StringIntBiMap();
	/**
	 * Property keys that claimIds reserves, in this order; the returned array follows the same
	 * order.
	 */
	private static int[] ruleSizes = new int[] { 1240, 1250, 1270 };
	private final static AttributeIndex mailMergeKeywords;

	static {
		tabAlignments.put("\\ptabldot", 0);
		tabAlignments.put("\\ptablminus", 1);
		tabAlignments.put("\\ptablmdot", 2);
		tabAlignments.put("\\ptablnone", 3);
		tabAlignments.put("\\ptabluscore", 4);

		// Codes 0 to 5; parseWrapMode and wrapModeName use the map in both directions.
		wrapModes.put("\\nowrap", 1);
		wrapModes.put("\\overlay", 3);
		wrapModes.put("\\wrapdefault", 0);
		wrapModes.put("\\wraparound", 2);
		wrapModes.put("\\wraptight", 4);
		wrapModes.put("\\wrapthrough", 5);

		mathKeywords.put("\\mdeg", 7);
		mathKeywords.put("\\mden", 11);
		mathKeywords.put("\\me", 8);
		mathKeywords.put("\\mlim", 16);
		mathKeywords.put("\\mfName", 14);
		mathKeywords.put("\\mnum", 12);
		mathKeywords.put("\\msub", 24);
		mathKeywords.put("\\msup", 25);

		// Main document types are single-bit values 1 to 32, so 0 is never a mapped type.
		mainDocTypes.put("\\mmmaintypecatalog", 8);
		mainDocTypes.put("\\mmmaintypeenvelopes", 4);
		mainDocTypes.put("\\mmmaintypelabels", 2);
		mainDocTypes.put("\\mmmaintypeletters", 1);
		mainDocTypes.put("\\mmmaintypeemail", 16);
		mainDocTypes.put("\\mmmaintypefax", 32);

		// Here 0 is a real type (\mmdatatypefile), which is why parseDataSource falls back to -1.
		dataSourceTypes.put("\\mmdatatypeaccess", 1);
		dataSourceTypes.put("\\mmdatatypeexcel", 2);
		dataSourceTypes.put("\\mmdatatypeqt", 3);
		dataSourceTypes.put("\\mmdatatypeodbc", 4);
		dataSourceTypes.put("\\mmdatatypeodso", 5);
		dataSourceTypes.put("\\mmdatatypefile", 0);

		mailDestinations.put("\\mmdestnewdoc", 0);
		mailDestinations.put("\\mmdestprinter", 1);
		mailDestinations.put("\\mmdestemail", 2);
		mailDestinations.put("\\mmdestfax", 4);

		textboxModes.put("\\txbxtwno", 0);
		textboxModes.put("\\txbxtwalways", 1);
		textboxModes.put("\\txbxtwfirstlast", 2);
		textboxModes.put("\\txbxtwfirst", 3);
		textboxModes.put("\\txbxtwlast", 4);

		// Callers match on the position of each entry (0 tabqr, 1 tabqc, 3 \pmar, 6
		// \mmfttypedbcolumn), so inserting or reordering entries changes their results.
		mailMergeKeywords = new AttributeIndex("tabqr", "tabqc", "tabql",
				"\\pmar", "\\pind", "\\mmfttypenull", "\\mmfttypedbcolumn",
				"\\mmfttypeaddress", "\\mmfttypesalutation",
				"\\mmfttypemapped", "\\mmfttypebarcode");
	}

	/**
	 * Accepts only 0 to 6 and throws otherwise. packDate stores the code in bits 29 to 31, so
	 * codes 4 to 6 set the sign bit and the packed int is negative.
	 */
	private static int dayOfWeekCode(int dayOfWeek) {
		switch (dayOfWeek) {
		case 0:
			return 0;
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 3;
		case 4:
			return 4;
		case 5:
			return 5;
		case 6:
			return 6;
		default:
			throw new IllegalStateException("Unknown day of week.");
		}
	}

	/**
	 * Returns 1 if the keyword starts with "\\pmar", otherwise 0.
	 */
	static int parseStyleFlag(String keyword) {
		// Needs at least five characters for the prefix. "\pmar..." matches entry 3 and gives 1;
		// "\pind..." matches entry 4 and gives 0.
		if (keyword.length() >= 5) {
			String flag = keyword.substring(0, 5);

			switch (mailMergeKeywords.indexOf(flag)) {
			case 3:
				return 1;
			}
		}

		return 0;
	}

	static int parseBoolFlag(String keyword) {
		// Only "\mmfttypedbcolumn" gives 0. Any other keyword gives 1, including one not in the
		// index.
		switch (mailMergeKeywords.indexOf(keyword)) {
		case 6:
			return 0;
		default:
			return 1;
		}
	}

	static int parseFrameMode(String keyword) {
		// The first five characters hold the "\\pmar" or "\\pind" prefix.
		if (keyword.length() >= 5) {
			// Takes everything after the five-character prefix. For example "\pmartabqr" gives
			// "tabqr", which yields 2, and "\pindtabqc" yields 1.
			String mode = keyword.substring(5, keyword.length() - 5 + 5);

			switch (mailMergeKeywords.indexOf(mode)) {
			case 0:
				return 2;
			case 1:
				return 1;
			default:
				return 0;
			}
		}

		return 0;
	}

	/**
	 * Builds the keyword that parseFrameMode reads back. Setting 0 gives "\pind" and any other
	 * setting "\pmar"; align 2 becomes tabqr, 1 becomes tabqc, and anything else becomes tabql.
	 */
	static String tabKeyword(int tabAlign, int setting) {
		StringBuilder buf = new StringBuilder();
		StringBuilderUtil.appendNonNull(buf, "\\p");
		StringBuilderUtil.appendNonNull(buf, setting == 0 ? "ind" : "mar");

		switch (tabAlign) {
		case 1:
			StringBuilderUtil.appendNonNull(buf, "tabqc");
			break;
		case 2:
			StringBuilderUtil.appendNonNull(buf, "tabqr");
			break;
		default:
			StringBuilderUtil.appendNonNull(buf, "tabql");
			break;
		}

		return buf.toString();
	}

	/**
	 * Converts a fixed point value to double.
	 * 
	 * @param value
	 *            The value to convert.
	 * @return The double representation of the fixed point value.
	 */
	static double fromFixed(int value) {
		// The scale is 10000, so 12500 becomes 1.25.
		return value / 10000.0;
	}

	/**
	 * Converts a double to a fixed point value.
	 * 
	 * @param value
	 *            The value to convert.
	 * @return The fixed point representation of the double value.
	 */
	static int toFixed(double value) {
		// The cast truncates toward zero, so 1.23456 becomes 12345 and -0.00009 becomes 0.
		return (int) (value * 10000);
	}

	/**
	 * Converts a date to a packed binary representation.
	 * 
	 * @param date
	 *            The date to convert.
	 * @return The packed binary representation of the date.
	 */
	static int packDate(DateTimeValue date) {
		// Bit layout: minute 0-5, hour 6-10, day 11-15, month 16-19, year minus 1900 in 20-28,
		// weekday 29-31. Fields are not masked, so each value must fit its width. For example hour
		// 13 contributes 13 << 6 = 832.
		return date.getMinute() | date.getHour() << 6 | date.getDay() << 11
				| date.getMonth() << 16 | (date.getYear() - 1900) << 20
				| dayOfWeekCode(date.getDayOfWeek()) << 29;
	}

	/**
	 * Converts a string value to a tab alignment.
	 * 
	 * @param value
	 *            The value to convert.
	 * @return The converted tab alignment.
	 */
	static int parseTabAlign(String value) {
		// An unknown name falls back to 3 (\ptablnone).
		return tabAlignments.findValueOr(value, 3);
	}

	/**
	 * Hands back the keys that claimIds assigned: each key is removed from the property set.
	 * 
	 * @param props
	 *            The property set to modify.
	 * @param keys
	 *            The property keys to remove.
	 */
	static void applyIds(AttributeSet2 props, int[] keys) {
		for (int i = 0; i < keys.length; i++) {
			int key = keys[i];
			props.remove(key);
		}
	}

	/**
	 * Assigns the rule property keys that are not yet present in the property
	 * set and returns an array of assigned property keys.
	 * 
	 * @param props
	 *            The property set to modify.
	 * @param overrideKeys
	 *            The value stored for each assigned key.
	 * @return An array of assigned property keys.
	 */
	static int[] claimIds(AttributeSet2 props, boolean overrideKeys) {
		// A slot stays 0 when its key is already present, so the result always has three entries
		// and may hold zeros.
		int[] keys = new int[ruleSizes.length];

		for (int i = 0; i < ruleSizes.length; i++) {
			int key = ruleSizes[i];

			if (!props.hasKey(key)) {
				keys[i] = key;
				props.setValue(key, Boolean.valueOf(overrideKeys));
			}
		}

		return keys;
	}

	/**
	 * Converts from eights of a point to a double point value that represents
	 * the same length.
	 * 
	 * @param value
	 *            The value to convert.
	 * @return The converted value.
	 */
	static double fromEighths(int value) {
		// Multiplies the twentiethsToPoints result by 4; toEighths divides by 4 before rounding,
		// so the two mirror each other.
		return Units.twentiethsToPoints(value) * 4;
	}

	/**
	 * Converts from a double point value to eights of a point that represents
	 * the same length.
	 * 
	 * @param value
	 *            The value to convert.
	 * @return The converted value.
	 */
	static int toEighths(double value) {
		return Units.twentiethsRounded(value / 4);
	}

	/**
	 * Returns "top" for 0 and "bot" for any other value.
	 * 
	 * @param value
	 *            The value to convert.
	 * @return The Rtf name.
	 */
	static String verticalPosName(int value) {
		return value == 0 ? "top" : "bot";
	}

	/**
	 * Returns 0 for "top" and 1 for any other value.
	 * 
	 * @param value
	 *            The Rtf name to convert.
	 * @return The converted value.
	 */
	static int parseVerticalPos(String value) {
		// A null name gives 1, the same as "bot".
		return "top".equals(value) ? 0 : 1;
	}

	/**
	 * Finds a matching mail merge type for the given value.
	 * 
	 * @param type
	 *            The type to match.
	 * @return The mail merge type.
	 */
	static String mailMergeName(int type) {
		switch (type) {
		case 0:
			return "\\mmfttypedbcolumn";
		default:
			return "\\mmfttypenull";
		}
	}

	/**
	 * Divides the value by 2.5483870967741935.
	 * 
	 * @param value
	 *            The value to convert.
	 * @return The double value.
	 */
	static double fromHalfPoints(int value) {
		// toHalfPoints truncates, so a round trip can lose value. For example 10 becomes 25 (from
		// 25.48), and 25 converts back to about 9.81.
		return value / 2.5483870967741935d;
	}

	/**
	 * Multiplies the value by 2.5483870967741935 and truncates the result.
	 * 
	 * @param value
	 *            The value to convert.
	 * @return The converted value.
	 */
	static int toHalfPoints(double value) {
		return (int) (value * 2.5483870967741935d);
	}

	/**
	 * Converts a packed binary date representation to date.
	 * 
	 * @param date
	 *            The date to convert.
	 * @return The converted date.
	 */
	static DateTimeValue unpackDate(int date) {
		// 0 means "no date" and gives DEFAULT. Seconds are set to 0, and the weekday bits 29 to 31
		// are not read back.
		return date == 0 ? DateTimeValue.DEFAULT : DateTimeUtils.createDate(
				(date >> 20 & 0x1ff) + 1900, date >> 16 & 0xf,
				date >> 11 & 0x1f, date >> 6 & 0x1f, date & 0x3f, 0, 0);
	}

	/**
	 * Converts a binary value to a tab alignment.
	 * 
	 * @param tabAlign
	 *            The binary tab align value.
	 * @return The name of the tab alignment.
	 */
	static String tabAlignName(int tabAlign) {
		// An unknown code gives an empty name.
		return tabAlignments.findKeyOr(tabAlign, "");
	}

	/**
	 * Adds 63 to the offset.
	 * 
	 * @param offset
	 *            The offset to convert.
	 * @return The converted offset.
	 */
	static int offsetDown(int offset) {
		// offsetUp undoes this, so offsetUp(offsetDown(x)) == x.
		return offset + 63;
	}

	/**
	 * Subtracts 63 from the offset.
	 * 
	 * @param offset
	 *            The offset to convert.
	 * @return The converted offset.
	 */
	static int offsetUp(int offset) {
		return offset - 63;
	}

	/**
	 * Converts a binary value to a textbox tight wrap mode.
	 * 
	 * @param textboxMode
	 *            The binary textbox mode value.
	 * @return The name of the textbox tight wrap mode.
	 */
	static String textboxModeName(int textboxMode) {
		return textboxModes.getKey(textboxMode);
	}

	/**
	 * Converts a string value to a wrap mode.
	 * 
	 * @param value
	 *            The value to convert.
	 * @return The wrap mode.
	 */
	static int parseWrapMode(String value) {
		return wrapModes.getValue(value);
	}

	/**
	 * Converts a binary value to the name of a wrap mode.
	 * 
	 * @param value
	 *            The binary value.
	 * @return The name of the wrap mode.
	 */
	static String wrapModeName(int value) {
		return wrapModes.getKey(value);
	}

	/**
	 * Converts a string value to a math type.
	 * 
	 * @param value
	 *            The value to convert.
	 * @return The math type.
	 */
	static int parseMailType(String value) {
		// Looks up mathKeywords; an unknown name gives 0.
		return mathKeywords.findValueOr(value, 0);
	}

	/**
	 * Converts a string value to a main document type.
	 * 
	 * @param value
	 *            The value to convert.
	 * @return The main document type.
	 */
	static int parseDataType(String value) {
		// Looks up mainDocTypes; an unknown name gives 0, which no type uses.
		return mainDocTypes.findValueOr(value, 0);
	}

	/**
	 * Converts a binary value to a main document type.
	 * 
	 * @param value
	 *            The binary value.
	 * @return The main document type.
	 */
	static String mailMergeTypeName(int value) {
		return mainDocTypes.getKey(value);
	}

	/**
	 * Converts a string value to a data source.
	 * 
	 * @param value
	 *            The value to convert.
	 * @return The converted data source.
	 */
	static int parseDataSource(String value) {
		return dataSourceTypes.findValueOr(value, -1);
	}

	/**
	 * Converts a binary value to a data source type.
	 * 
	 * @param value
	 *            The binary value.
	 * @return The name of the data source type.
	 */
	static String dataSourceName(int value) {
		return dataSourceTypes.getKey(value);
	}

	/**
	 * Converts a string value to a textbox tight wrap mode.
	 * 
	 * @param value
	 *            The value to convert.
	 * @return The textbox tight wrap mode.
	 */
	static int parseTextboxMode(String value) {
		// The fallback 0 is also the code of \txbxtwno, so an unknown name reads as that mode.
		return textboxModes.findValueOr(value, 0);
	}

	/**
	 * Converts a binary value to a mail merge destination.
	 * 
	 * @param value
	 *            The binary value.
	 * @return The name of the mail merge destination.
	 */
	static String destinationName(int value) {
		return mailDestinations.getKey(value);
	}

	/**
	 * Converts a string value to a mail merge destination.
	 * 
	 * @param value
	 *            The value to convert.
	 * @return The mail merge destination.
	 */
	static int parseDestination(String value) {
		// The fallback 0 is also \mmdestnewdoc, so an unknown name reads as a new document.
		return mailDestinations.findValueOr(value, 0);
	}
}
