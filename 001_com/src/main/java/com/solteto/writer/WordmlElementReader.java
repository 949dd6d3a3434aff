/*
 * Reads WordML elements from a DataStream or an XML string. The read methods walk the current
 * element's attributes with advance() and switch on the name's index in attributeNames, building
 * Style, BorderAttributes, WidthValue or symbol values. Measures with unit suffixes are converted
 * into the caller's unit. Unsupported or unexpected elements are skipped and reported as
 * WarningSource messages to the optional ElementHandler. Callers also use this reader to hold
 * shared read state: a pending-node stack, a text buffer, a DocumentSettings stack, a table
 * context and a level.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.DataStream;
import app.chart.Formats;
import app.chart.MathUtil;
import app.chart.NodeStack;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.Units;
import app.chart.XmlStreamReader;

import java.io.IOException;
import java.util.HashMap;

/**
 * Provides the basic WordML reading functionality.
 */
class WordmlElementReader extends XmlStreamReader
{
	// to use in static switches
	private static final AttributeIndex attributeNames = new AttributeIndex("true", "t", "false", "f", "font", "char",
		"val", "sz", "space", "color", "shadow", "frame", "themeColor", "themeShade", "themeTint", "bdrwidth", "fill",
		"themeFill", "themeFillShade", "themeFillTint", "w", "type", "in", "pt", "mm", "cm", "pc", "pi", "");

	/**
	 * Not used inside this class; callers reach it through getPendingStack.
	 */
	private NodeStack pendingStack = new NodeStack();
	private StringBuilder textBuffer = new StringBuilder();
	// Stack to save and restore of document state temporarily.
	private NodeStack stateStack = new NodeStack();
	/**
	 * May be null, and then reportMessage drops every message.
	 */
	private ElementHandler listener;
	/**
	 * The format code, named in warning messages and passed as their node type.
	 */
	private int wordVersion;
	private ContentBlock tableContext;
	private int level;
	byte[] binaryData;

	WordmlElementReader(DataStream dataSource)
	{
		// Without a handler, warnings are discarded; format 15 is the default.
		this(dataSource, null, 15);
	}

	WordmlElementReader(DataStream dataSource, ElementHandler handler, int format)
	{
		super(dataSource);
		this.listener = handler;
		this.wordVersion = format;
	}

	WordmlElementReader(String xml, HashMap namespaces)
	{
		this(xml, namespaces, null, 15);
	}

	private WordmlElementReader(String xml, HashMap namespaces, ElementHandler handler, int format)
	{
		super(xml, namespaces);
		this.listener = handler;
		this.wordVersion = format;
	}

	static int parsePercentage(String value, ModeFlags flags)
	{
		int result;
		// A trailing '%' marks the flags visible, and the rest is parsed as a double and rounded.
		// "12.6%" gives 13; without '%' the text is parsed as an int.
		if (endsWithPercent(value))
		{
			flags.setVisible(true);
			int charToRemove = 0;
			charToRemove++;
			String percentValue = value.substring(0, value.length() - charToRemove);
			double num = Formats.parseDoubleOrZero(percentValue);
			result = MathUtil.roundToInt(num);
		}
		else
		{
			result = Formats.parseIntValue(value);
		}
		return result;
	}

	Style readShadingProperties()
		throws IOException
	{
		Style props = new Style();

		while (advance())
		{
			// Indices 6, 9, 12, 13, 14, 16, 17, 18 and 19 are routed to Style setters, and the two
			// color attributes are parsed into ArgbColor. Other attributes are ignored.
			switch (attributeNames.indexOf(getElementName()))
			{
					case 6:
						props.setFlagsValue(WordValueMapper.parseShadingPattern(getAttributeValue()));
						break;
					case 9:
						props.setLineColor(ValueConverter.parseColor(getAttributeValue()));
						break;
					case 12:
						props.setFontName(getAttributeValue());
						break;
					case 13:
						props.setFontStyle(getAttributeValue());
						break;
					case 14:
						props.setFontSize(getAttributeValue());
						break;
					case 16:
						props.setFillColor(ValueConverter.parseColor(getAttributeValue()));
						break;
					case 17:
						props.setTextAlign(getAttributeValue());
						break;
					case 18:
						props.setTextColor(getAttributeValue());
						break;
					case 19:
						props.setTextEffect(getAttributeValue());
						break;
			}
		}

		return props;
	}

	char readSymbolChar(TextStyle textStyle)
	{
		// TODO: What is the default character for the case when char attr is missed?
		char ch = (char)0xF0FF;
		String fontName = "Symbol";
		while (advance())
		{
			switch (attributeNames.indexOf(getElementName()))
			{
					case 4:
						fontName = getAttributeValue();
						break;
					case 5:
						// The char attribute is hex text.
						ch = (char)ValueConverter.parseHex(getAttributeValue());
						break;
			}
		}
		textStyle.setFontName(fontName);
		return ch;
	}

	boolean readUnsupported()
	{
		throw new IllegalStateException("Abstract implementation is called.");
	}

	int getIntValue()
	{
		String value = getValAttribute();
		// A missing or empty val gives 0.
		return Strings.isNotEmpty(value) ? Formats.parseIntValue(value) : 0;
	}

	void skipElement()
	{
		super.skipToEnd();
	}

	String getIdAttribute()
	{
		return getAttribute("id", (String)null);
	}

	int getLeftSpacing()
	{
		// Unit 6 has a scale of 2 per point; getRightSpacing and getHangingSpacing use unit 7,
		// which scales 20 per point.
		return MathUtil.roundToInt(parseMeasure(getValAttribute(), 6));
	}

	int getRightSpacing()
	{
		return MathUtil.roundToInt(parseMeasure(getValAttribute(), 7));
	}

	int getHangingSpacing()
	{
		// Reads the current attribute's value rather than val, unlike the two spacing getters
		// above.
		return MathUtil.roundToInt(parseMeasure(getAttributeValue(), 7));
	}

	// The current attribute (the callers' attribute loops) and the r:id attribute; element text is getIntText.
	int readInt() { return getIntAttr(); }
	String getRelationshipId() { return getIdAttribute(); }

	String getTypeValue() { return getAttribute("type", (String)null); }

	int readElementInt() { return Formats.parseIntValue(readTextContent()); }

	ContentBlock getTableContext()
	{
		return tableContext;
	}

	/**
	 * Overrides the parent skip so that every skipped element is reported as unsupported. It goes
	 * through abortWithMessage, which calls the parent skipToEnd directly; calling skipToEnd here
	 * would recurse.
	 */
	@Override
	public void skipToEnd()
				{
		String message = StringUtils.format("Import of element '{0}' is not supported in {1} format by Docwright.",
			new Object[] { getElementName(), WarningSource.nameOf(wordVersion) });
		abortWithMessage(16711680, wordVersion, message);
	}

	void abortWithMessage(int warningSource, int nodeType, String message)
	{
		super.skipToEnd();
		reportMessage(warningSource, nodeType, message);
	}

	void setTableContext(ContentBlock value)
	{
		tableContext = value;
	}

	StringBuilder getTextBuffer()
	{
		return textBuffer;
	}

	NodeStack getPendingStack()
	{
		return pendingStack;
	}

	int getLevel()
	{
		return level;
	}

	void setLevel(int value)
	{
		level = value;
	}

	WidthValue readTabStop(ModeFlags modeFlags)
	{
		int value = 0;
		int type = 1;
		boolean isPercent = false;
		String snamevalue;

		while (advance())
		{
			switch (attributeNames.indexOf(getElementName()))
			{
					case 20:
						snamevalue = getAttributeValue();
						isPercent = endsWithPercent(snamevalue);
						// Reading w through parsePercentage also marks modeFlags visible when the
						// value ends in '%'.
						value = parsePercentage(snamevalue, modeFlags);
						break;
					case 21:
						type = WordValueMapper.parseWidthType(getAttributeValue());
						break;
			}
		}
		// A percent width of type 2 is scaled by 50, so "50%" becomes 2500.
		if (type == 2 && isPercent)
			value *= 50;

		return WidthValue.of(type, value);
	}

	int readIndentWidth(ModeFlags modeFlags)
	{
		WidthValue width = readTabStop(modeFlags);
		// The width type is dropped; only the raw number is returned.
		int indentWidth = width.getRawValue();
		return indentWidth;
	}

	void reportMessage(int warningSource, int nodeType, String message)
	{
		if (listener != null)
			listener.handle(new WarningSource(warningSource, nodeType, message));
	}

	void reportUnexpectedElement(boolean fatal)
	{
		// The element is skipped before the warning is sent. A fatal call reports type 10 and a
		// non-fatal one type 14.
		super.skipToEnd();

		int type = 14;
		if (fatal)
			type = 10;

		String message = StringUtils.format("Unexpected element '{0}' is occured while reading document, ignored.",
			new Object[] { getElementName() });

		reportMessage(16777216, type, message);
	}

	void pushState(DocumentSettings state)
	{
		stateStack.push(state);
	}

	void popState()
	{
		stateStack.pop();
	}

	DocumentSettings peekState()
	{
		DocumentSettings result = null;
		// Gives null when no state has been pushed.
		if (stateStack.size() > 0)
			result = (DocumentSettings)stateStack.peek();
		return result;
	}

	boolean getBoolAttr()
	{
		return isTrue(getAttributeValue());
	}

	String getValAttribute()
	{
		return getAttribute("val", (String)null);
	}

	boolean getBoolValue()
	{
		String value = getValAttribute();
		// A missing val means true, as for a bare on/off element; unknown text throws through
		// isTrue.
		return Strings.isNotEmpty(value) ? isTrue(value) : true;
	}

	boolean isTrue(String value)
	{
		if ("on".equals(value) || "1".equals(value) || "true".equals(value) || "t".equals(value))
		{
			return true;
		}
		else if ("off".equals(value) || "0".equals(value) || "false".equals(value) || "f".equals(value))
		{
			return false;
		}
		else
		{
			throw new IllegalStateException("Unknown value for an 'onOffType' attribute.");
		}
	}

	/**
	 * Always 0; readBorderProperties stores this as the border size.
	 */
	protected int isAtEnd()
	{
		return 0;
	}

	/**
	 * Tri-state: a missing val gives BoolExpr.TRUE, not false.
	 */
	BoolExpr getAlignmentValue()
	{
		String value = getValAttribute();
		return Strings.isNotEmpty(value) ? BoolExpr.of(isTrue(value)) : BoolExpr.TRUE;
	}

	boolean readOnOff(boolean defaultValue)
	{
		boolean val = defaultValue;
		// Looks up the element text in attributeNames, where only "true", "t", "false" and "f"
		// change the result. Other text such as "on" keeps defaultValue.
		switch (attributeNames.indexOf(getTextValue()))
		{
			case 0:
			case 1:
				val = true;
				break;
			case 2:
			case 3:
				val = false;
				break;
		}
		return val;
	}

	BorderAttributes readOptionalBorder()
		throws IOException
	{
		return readBorderProperties(true);
	}

	BorderAttributes readBorder()
		throws IOException
	{
		return readBorderProperties(false);
	}

	private BorderAttributes readBorderProperties(boolean skipDefaultNoneBorder)
		throws IOException
	{
		BorderAttributes border = new BorderAttributes();
		boolean none = false;

		while (advance())
		{
			switch (attributeNames.indexOf(getElementName()))
			{
				case 6:
					border.setSize(isAtEnd());
					// A "none" val is remembered so the optional-border path can drop the border.
					none = "none".equals(getAttributeValue());
					break;
				case 7:
					border.setWidthIndex(getIntAttr());
					break;
				case 8:
					border.setSpacing(getIntAttr());
					break;
				case 9:
					border.setStyle(ValueConverter.parseColor(getAttributeValue()));
					break;
				case 10:
					border.setShadow(getBoolAttr());
					break;
				case 11:
					border.setFrame(getBoolAttr());
					break;
				case 12:
					border.setFontFamily(getAttributeValue());
					break;
				case 13:
					border.setColorName(getAttributeValue());
					break;
				case 14:
					border.setShadowColor(getAttributeValue());
					break;
				case 15:
					if (getIntAttr() != 0)
					{
					}
					break;
			}
		}

		// The null result happens only for optional borders that are "none" and have a width index
		// of 0; readBorder always returns an object.
		if (skipDefaultNoneBorder && none && border.getWidthIndex() == 0)
			border = null;
		return border;
	}

	private static boolean endsWithPercent(String value)
	{
		return value.length() >= 1 && value.charAt(value.length() - 1) == '%';
	}

	private static float unitScale(int unit)
	{
		float result;
		// Target unit 6 scales 2 per point and unit 7 scales 20 per point; other units keep
		// points.
		switch (unit)
		{
			case 6:
				result = 2f;
				break;
			case 7:
				result = 20f;
				break;
			default:
				result = 1f;
				break;
		}
		return result;
	}

	private static double convertMeasure(double value, int fromUnit, int toUnit)
	{
		// Equal units return the value as is, so a plain "720" read with unit 7 stays 720.
		// Otherwise the value goes to points first (pc and pi times 12, pt unchanged, in, mm and
		// cm through Units) and then to the target scale. "2pc" read into unit 7 becomes 2*12*20 =
		// 480.
		if (fromUnit != toUnit)
		{
			switch (fromUnit)
			{
				case 1:
					value *= 12;
					break;
				case 2:
					break;
				case 3:
					value = Units.inchesToPoints(value);
					break;
				case 4:
					value = Units.mmToPoints(value);
					break;
				case 5:
					value = Units.cmToPoints(value);
					break;
				default:
					throw new IllegalStateException("Unknown universal measure.");
			}
			value *= unitScale(toUnit);
		}

		return value;
	}

	private static int parseMeasureUnit(String value, int defaultUnit)
	{
		int result;
		// Maps the suffix to a unit code through attributeNames. The empty suffix (index 28) takes
		// the default unit, and any other suffix throws.
		switch (attributeNames.indexOf(value))
		{
			case 22:
				result = 3;
				break;
			case 23:
				result = 2;
				break;
			case 24:
				result = 4;
				break;
			case 25:
				result = 5;
				break;
			case 26:
			case 27:
				result = 1;
				break;
			case 28:
				result = defaultUnit;
				break;
			default:
				throw new IllegalArgumentException("Parameter name: "
					+ StringUtils.format("Unknown universal measure {0}", new Object[] { value }));
		}
		return result;
	}

	float parseMeasure(String value, int defaultUnit)
	{
		float result = 0;
		if (Strings.isNotEmpty(value))
		{
			int position = value.length() - 1;

			// Finds the last digit: the number is the text up to it and the unit is the rest, so
			// "12.5mm" splits into "12.5" and "mm".
			while (position >= 0)
			{
				if (value.charAt(position) >= '0' && value.charAt(position) <= '9')
				{
					break;
				}
				position--;
			}
			double d = Formats.parseDouble(value.substring(0, position + 1 + 0));
			int unit = parseMeasureUnit(value.substring(position + 1, value.length() - position - 1 + (position + 1)),
				defaultUnit);
			// A NaN parse leaves 0, as does null or empty input.
			if (Double.isNaN(d) == false)
				result = (float)convertMeasure(d, unit, defaultUnit);
		}
		return result;
	}
}
