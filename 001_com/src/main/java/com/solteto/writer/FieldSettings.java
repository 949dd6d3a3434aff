/*
 * Reads options from a ProgressListener once, in the constructor, and keeps normalized copies. The
 * column count is clamped, the page separator is reduced to two letters, and the heading text is
 * turned into either a format pattern or literal text. The getters then only read these stored
 * values. format(char) builds the text for one letter from the pattern or returns the literal.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.CharUtils;
import app.chart.StringBuilderUtil;
import app.chart.StringUtils;
import app.chart.Strings;

/**
 * Options read once from an ProgressListener. Missing text options take a fixed default, and text longer
 * than 15 characters is cut to its first 15.
 */
class FieldSettings {

	private int level;
	private String formatPattern;
	private String rangeEndText;
	private String switchName;
	private String literalText;
	private String pageSeparator;
	private String suffix;
	private String separator2;
	private String prefix;
	private int startValue;
	private String rangeSeparator;
	private String fontSeparator;
	private String styleSeparator;
	private boolean groupBreak;
	private boolean rangeMarker;

	FieldSettings(ProgressListener field) throws IOException {
		this.switchName = field.getEntryText();
		this.level = clamp(field.getColumnCount());
		this.prefix = truncate(field.getIndexTitle(), "-");
		this.suffix = truncate(field.getSubentryText(), ", ");
		this.startValue = SheetWriter.charCodeOf(field.getSeeText());
		this.rangeSeparator = truncate(field.getSeeAlsoText(), "\u2013");
		this.styleSeparator = truncate(field.getStyleText(), ". ");
		this.fontSeparator = truncate(field.getFontText(), ", ");
		this.pageSeparator = normalizeRange(field.getPageSeparator());
		this.rangeMarker = field.hasRangeMarker();
		// separator2 and rangeEndText are stored as given, with no default or cut, so a null
		// separator2 makes hasLiteral false.
		this.separator2 = field.getSeparator2();
		this.groupBreak = field.hasGroupBreak();
		this.rangeEndText = field.getRangeEndText();
		parsePattern(field.getHeadingText());
	}

	private static int clamp(int value) {
		// Keeps the value in 0..4: -3 gives 0, 7 gives 4, 2 stays 2.
		return Math.min(4, Math.max(0, value));
	}

	/**
	 * Trims the value and keeps its first and last characters uppercased, only when they are in
	 * order. "a-z" gives "AZ", while "z-a" and "a" give "". Null stays null, so hasFormatPattern
	 * is false for null but true for "", while isPatternDeclared is false for both.
	 */
	private static String normalizeRange(String value) {
		if (value == null)
			return null;
		value = StringUtils.trim(value);
		if (value.length() < 2)
			return "";
		char first = CharUtils.toUpperChar(value.charAt(0));
		char last = CharUtils.toUpperChar(value.charAt(value.length() - 1));
		return first <= last ? new String(new char[] { first, last }) : "";
	}

	private static String truncate(String s, String defaultValue) {
		if (s == null)
			return defaultValue;
		// Only null takes the default; an empty string stays empty. A 20-character text keeps its
		// first 15.
		return s.length() > 15 ? s.substring(0, 15) : s;
	}

	/**
	 * The first a or A becomes the {0} placeholder; later ones stay as letters, and braces are
	 * doubled. A letter before any placeholder makes the literal a single space and leaves no
	 * pattern. "-A-" gives "-{0}-", and format('B') then gives "-B-". "x" gives the space literal,
	 * "--" with no placeholder becomes the literal "--", and null or empty sets nothing.
	 */
	private void parsePattern(String value) {
		if (!Strings.isNotEmpty(value))
			return;
		StringBuilder sb = new StringBuilder();
		boolean placeholderSeen = false;
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
			case 'A':
			case 'a':
				if (placeholderSeen)
					sb.append(ch);
				else
					StringBuilderUtil.appendNonNull(sb, "{0}");
				placeholderSeen = true;
				break;
			case '{':
				StringBuilderUtil.appendNonNull(sb, "{{");
				break;
			case '}':
				StringBuilderUtil.appendNonNull(sb, "}}");
				break;
			default:
				if (!placeholderSeen && Character.isLetter(ch)) {
					literalText = SpecialChars.space;
					return;
				}
				sb.append(ch);
				break;
			}
		}
		if (placeholderSeen)
			formatPattern = sb.toString();
		else
			literalText = value;
	}

	String format(char letter) {
		// Literal text takes precedence over the pattern; with neither set the result is null.
		if (literalText != null)
			return literalText;
		if (formatPattern != null)
			return StringUtils.format(formatPattern, letter);
		return null;
	}

	boolean hasFormat() {
		return literalText != null || formatPattern != null;
	}

	String getSwitchName() {
		return switchName;
	}

	boolean hasSwitchName() {
		return switchName != null;
	}

	int getLevel() {
		return level;
	}

	boolean hasLevel() {
		return level > 0;
	}

	String getPrefix() {
		return prefix;
	}

	String getSuffix() {
		return suffix;
	}

	int getStartValue() {
		return startValue;
	}

	String getSeparator() {
		return rangeSeparator;
	}

	String getLiteralSeparator() {
		return styleSeparator;
	}

	String getFormatSeparator() {
		return fontSeparator;
	}

	String getFormatPattern() {
		return pageSeparator;
	}

	boolean hasFormatPattern() {
		return pageSeparator != null;
	}

	boolean isPatternDeclared() {
		return Strings.isNotEmpty(pageSeparator);
	}

	boolean isFlagSet() {
		return rangeMarker;
	}

	boolean hasLiteral() {
		return separator2 != null;
	}

}
