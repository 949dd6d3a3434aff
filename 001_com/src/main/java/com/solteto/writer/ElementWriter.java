/*
 * Extends XmlWriter with helpers that turn typed values into attributes, or into small child
 * elements carrying a prefixed val attribute, and skip null or empty values. writeAnyAttr
 * dispatches on the runtime type and is the common sink for most helpers. writeStringIfNotEmpty
 * wraps a value in its own element, while writeNonEmptyPairs opens an element only when some
 * paired value is present. The useOnOff flag picks the spelling for booleans, and the writeItem
 * and writeBody methods throw here, so subclasses must supply them.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.DateTimeValue;
import app.chart.Formats;
import app.chart.DataStream;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.TextEncoding;
import app.chart.XmlWriter;
import java.io.IOException;

class ElementWriter extends XmlWriter
{
	/**
	 * Nesting counter, changed only by pushDepth and popDepth and tested by isNested.
	 */
	private int depth;
	/**
	 * When set, booleans are spelled "on"/"off" instead of "true"/"false" in writeBooleanAttr and
	 * writeBoolIfTrue.
	 */
	private boolean useOnOff;

	/**
	 * Turns false into null, which writeAnyAttr, writeValue and writeNonEmptyPairs all treat as
	 * absent, while true stays a boxed Boolean.
	 */
	protected static Object nullIfFalse(boolean isTrue)
	{
		return (isTrue)
			? (Object)isTrue
			: (Object)null;
	}

	public ElementWriter(DataStream output, TextEncoding encoding, boolean neat, boolean onoff) throws IOException { super(output, encoding, neat);
		this.useOnOff = onoff; }

	void writeEmptyContent(Style shader) throws IOException {}

	/**
	 * Returns the namespace prefix with its colon, e.g. "w:jc" gives "w:", while "jc" or a name
	 * starting with a colon gives "".
	 */
	private static String isSafeName(String name)
	{
		String prefix = "";
		int colon = name.indexOf(':');
		if (colon > 0)
			prefix = name.substring(0, 0 + (colon + 1));
		return prefix;
	}

	void writeItem(StyleState item, int level)
		{ throw new UnsupportedOperationException("Concrete classes should implement."); }
	void writeItem(RtfFieldRun field, int level) {
		throw new UnsupportedOperationException("Concrete classes should implement."); }
	void writeItem(Revision trail, String body, int level)
		{ throw new UnsupportedOperationException("Concrete classes should implement."); }
	void writeItem(TrackedChange table, int level)
		{ throw new UnsupportedOperationException("Concrete classes should implement."); }

	void writeDouble(String name, double val)
		{ writeAnyAttr(name, Formats.formatDoubleTwoDecimals(val));
	}

	void writeIntIfChanged(String name, int val, int ref)
	{
		if (val != ref)
		{
			writeIntAttr(name, val);
		}
	}

	/**
	 * Writes the converted colour as a child element, so an empty conversion result writes
	 * nothing.
	 */
	void writeMeasure(String name, ArgbColor color)
		{ writeStringIfNotEmpty(name, ValueConverter.colorToString(color));
	}

	/**
	 * A null distance writes nothing; otherwise writeTypedAttr emits an element with w:w and
	 * w:type attributes.
	 */
	void writeDimension(String name, WidthValue distance)
	{
		if (distance != null)
		{
			writeTypedAttr(name,
				Formats.formatDouble(distance.getRawValue()),
				WordValueMapper.widthTypeName(distance.getType()));
		}
	}

	protected void writeElement(String name, BorderAttributes border) throws IOException
	{
	}

	/**
	 * Writes a child element chosen by runtime type: Boolean through writeFlag, String and Integer
	 * as val elements, and ArgbColor through writeMeasure. Any other non-null type throws.
	 */
	void writeValue(String name, Object obj)
	{
		if (obj != null)
		{
			if (obj instanceof Boolean)
				writeFlag(name, ((Boolean)obj).booleanValue());
			else if (obj instanceof String)
				writeStringIfNotEmpty(name, (String)obj);
			else if (obj instanceof Integer)
				writeIntAttr(name, ((Integer)obj).intValue());
			else if (obj instanceof ArgbColor)
				writeMeasure(name, (ArgbColor)obj);
			else throw new IllegalStateException("Unknown object type in the WriteVal method.");
		}
	}

	/**
	 * Unlike writeValue, this writes an attribute through writeAttributeValue, and only when the
	 * value is non-null and not equal to compare.
	 */
	void writeValueIfChanged(String name, Object obj, Object compare)
	{
		if (obj != null && !obj.equals(compare))
		{
			writeAttributeValue(name, obj);
		}
	}

	/**
	 * Trailing commas left by empty parts are stripped, so "1", "2", "" gives "1,2,", which
	 * becomes "1,2".
	 */
	void writeCommaList(String name, String x, String y, String z)
	{
		writeOptionalString(name, StringUtils.stripTrailing(StringUtils.format(
			"{0},{1},{2}", x, y, z), ','));
	}

	void writeMargins(String name, String top, String left, String bottom, String right)
	{
		// The element is opened only if some side has a value, and writeDxa still skips each empty
		// side on its own.
		if (Strings.isNotEmpty(top) || Strings.isNotEmpty(left) ||
			Strings.isNotEmpty(bottom) || Strings.isNotEmpty(right))
		{
			beginElement(name);
			writeDxa("w:top", top);
			writeDxa("w:left", left);
			writeDxa("w:bottom", bottom);
			writeDxa("w:right", right);
			endElement();
		}
	}

	/**
	 * Both spellings are non-empty, so an element is always written.
	 */
	void writeOnOff(String name, boolean value)
		{ writeStringIfNotEmpty(name, (value) ? "on" : "off"); }

	void writeBoolIfChanged(String name, boolean val, boolean comp)
	{
		if (val != comp)
		{
			writeAnyAttr(name, (val) ? "t" : "f");
		}
	}

	/**
	 * Null or zero-length data writes nothing.
	 */
	void writeBinary(String name, byte[] data)
		{
		if (data != null && data.length > 0)
			writeStringIfNotEmpty(name, ValueConverter.bytesToLines(data));
	}

	void writeElementIfAny(String name, Object... nameValuePairs)
	{
		// writeNonEmptyPairs leaves its element open, so it is closed here only when one was
		// opened.
		if (writeNonEmptyPairs(name, nameValuePairs))
			endElement();
	}

	void writeItem2(TrackedChange table, int level)
		{ throw new UnsupportedOperationException("Concrete classes should implement."); }

	void writeChildElement(String name, BorderAttributes border) throws IOException
	{
		// Inherited borders write nothing, and a zero-size border writes an element with
		// w:val="nil" in place of the full border.
		if (border != null && !border.isInherited())
		{
			if (border.getSize() == 0)
				writeElementIfAny(name, "w:val", "nil");
			else writeElement(name, border);
		}
	}

	/**
	 * Attribute form: Boolean becomes "t"/"f", a colour goes through ColorConverter, and
	 * everything else goes through writeAnyAttr, which throws on unknown types.
	 */
	void writeAttributeValue(String name, Object val) {
		if (val instanceof Boolean) {
			writeOptionalString(name, (((Boolean)val).booleanValue()) ? "t" : "f");
		} else if (val instanceof ArgbColor)
			writeOptionalString(name, ColorConverter.formatColor((ArgbColor)val));
		else writeAnyAttr(name, val); }

		void writeAttributeOrDefault(String name, Object value, Object defaultValue) {
		// If both value and defaultValue are null, writeAnyAttr writes nothing.
		writeAnyAttr(name, (value != null) ? value : defaultValue); }

		void writeStringIfChanged(String name, String value, String defaultValue) {
		if (!StringUtils.equal(value, defaultValue))
			writeOptionalString(name, value); }

		/**
		 * True goes to writeAttributeName with no value, while false writes an element whose val
		 * is "off".
		 */
		void writeFlag(String name, boolean flag) {
		if (flag) writeAttributeName(name);
			else writeStringIfNotEmpty(name, "off");
	}

	void writeBinaryAttr(String name, byte[] data)
		{ writeAnyAttr(name, ValueConverter.bytesToLines(data));
	}

	/**
	 * Arguments alternate name, value, and an odd trailing item is ignored. The element opens when
	 * any value is non-null and is not an empty String, and the caller must close it. Every pair
	 * is then passed on, but writeAnyAttr drops nulls, so ("w:w", "720", "w:type", null) writes
	 * only w:w.
	 */
	boolean writeNonEmptyPairs(String name, Object... nameValuePairs)
	{
		boolean any = false;
		int count = nameValuePairs.length / 2;
		for (int i = 0; i < count; i++)
		{
			Object part = nameValuePairs[i * 2 + 1];
			if (part != null && (!(part instanceof String) ||
				!"".equals((String)part)))
			{
				any = true;
				break;
			}
		}
		if (any)
		{
			beginElement(name);
			for (int i = 0; i < count; i++)
				writeAnyAttr((String)nameValuePairs[i * 2],
					nameValuePairs[i * 2 + 1]);
		}
		return any;
	}

	/**
	 * Despite the name, this writes a child element with a val attribute, not an attribute on the
	 * open element.
	 */
	void writeIntAttr(String name, int value)
		{ writeStringIfNotEmpty(name, Formats.formatInt(value));
	}

	/**
	 * Null writes nothing, and an Integer is formatted and comes back here as a String. Types
	 * outside the listed ones throw, so new value types must be added here.
	 */
	void writeAnyAttr(String name, Object value)
	{
		if (value != null)
		{
			if (value instanceof String)
				writeOptionalString(name, (String)value);
			else if (value instanceof Integer)
				writeIntValue(name, ((Integer)value).intValue());
			else if (value instanceof Double)
				writeDouble(name, ((Double)value).doubleValue());
			else if (value instanceof Boolean)
				writeBooleanAttr(name, ((Boolean)value).booleanValue());
			else if (value instanceof ArgbColor)
				writeOptionalString(name, ValueConverter.colorToString((ArgbColor)value));
			else if (value instanceof DateTimeValue)
			{
				writeOptionalString(name, Formats.formatIsoDateTime((DateTimeValue)value));
			}
			else throw new IllegalStateException("Unknown object type in WriteAttribute method.");
		}
	}

	/**
	 * Writes nothing if both value and type are empty.
	 */
	protected void writeTypedAttr(String name, String value, String type)
		{ writeElementIfAny(name, "w:w", value, "w:type", type);
	}

	void writeBooleanAttr(String name, boolean value)
	{
		if (useOnOff)
			writeAnyAttr(name, (value) ? "on" : "off");
		else writeAnyAttr(name, (value) ? "true" : "false");
	}

	/**
	 * Every value must be a BorderAttributes, or the cast fails. The wrapper element opens only if
	 * at least one border is non-inherited, and each border is then written or skipped by
	 * writeChildElement.
	 */
	void writeChildren(String name, Object... nameValuePairs) throws IOException
	{
		boolean any = false;
		int count = nameValuePairs.length / 2;
		for (int i = 0; i < count; i++)
		{
			BorderAttributes item = (BorderAttributes)nameValuePairs[i * 2 + 1];
			if (item != null && !item.isInherited())
			{
				any = true;
				break;
			}
		}
		if (any)
		{
			beginElement(name);
			for (int i = 0; i < count; i++)
				writeChildElement((String)nameValuePairs[i * 2],
					(BorderAttributes)nameValuePairs[i * 2 + 1]);
			endElement();
		}
	}

	/**
	 * Zero and negative values write nothing.
	 */
	void writeIntIfPositive(String name, int value)
	{
		if (value > 0)
			writeStringIfNotEmpty(name, Formats.formatInt(value));
	}

	void writeCommaPair(String name, String x, String y)
	{
		writeOptionalString(name, StringUtils.stripTrailing(StringUtils.format(
			"{0},{1}", x, y), ','));
	}

	/**
	 * False writes nothing; true is spelled according to useOnOff.
	 */
	void writeBoolIfTrue(String name, boolean value)
	{
		if (value)
			writeAnyAttr(name, (useOnOff) ? "on" : "true");
	}

	void writeIntValue(String name, int value)
		{ writeAnyAttr(name, Formats.formatInt(value));
	}

	void writeFlagIfTrue(String name, boolean value)
	{
		if (value)
			writeAttributeName(name);
	}

	/**
	 * E.g. "w:jc" with "left" writes an element w:jc carrying w:val="left", and a null or empty
	 * value writes nothing.
	 */
	void writeStringIfNotEmpty(String name, String value)
	{
		if (Strings.isNotEmpty(value))
		{
			beginElement(name);
			writeAnyAttr(isSafeName(name) + "val", value);
			endElement();
		}
	}

	/**
	 * Unlike writeStringIfNotEmpty, an empty string still produces an element; only null is
	 * skipped.
	 */
	void writeStringValue(String name, String value)
	{
		if (value != null)
		{
			beginElement(name);
			writeAnyAttr(isSafeName(name) + "val", value);
			endElement();
		}
	}

	/**
	 * A null or empty value throws instead of being skipped silently.
	 */
	void writeRequiredString(String name, String value)
	{
		if (!Strings.isNotEmpty(value))
			throw new IllegalStateException("Attempted to write a null or empty value, but it is required according to the schema.");
		writeStringIfNotEmpty(name, value);
	}

	/**
	 * Writes an escaped attribute on the currently open element, and only for a non-empty value.
	 */
	void writeOptionalString(String name, String value)
		{ if (Strings.isNotEmpty(value)) writeAttributeEscaped(name, value); }

		void writeDxa(String name, String dimValue)
		{ if (Strings.isNotEmpty(dimValue)) writeTypedAttr(name, dimValue, "dxa"); }

		void writeBody()
		{
			throw new UnsupportedOperationException("Concrete classes should implement.");
		}

	/**
	 * Always false in this class.
	 */
	boolean isSkipped() { return false; }

	/**
	 * Calls must be balanced with popDepth, or isNested reports the wrong state.
	 */
	void pushDepth() { depth++; }

	void popDepth() { depth--; }

	boolean isNested() { return depth > 0; }
}
