package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.StringBuilderUtil;
import app.chart.StringIntBiMap;
import app.chart.Strings;
import java.io.IOException;
import java.util.Iterator;

class LinkSpecParser implements Indexer
{
	/**
	 * Maps each spacing switch to its code. The codes run from 0 to 5, with \p as 0.
	 */
	private static StringIntBiMap CODES = new StringIntBiMap();
	private static final AttributeIndex KEYWORDS;
	private String name = "";
	private String target = "";
	private String source = "";
	private boolean hidden;
	private int indent;
	private int spacing;

	static
	{
		CODES.put("\\p", 0);
		CODES.put("\\b", 1);
		CODES.put("\\h", 2);
		CODES.put("\\r", 3);
		CODES.put("\\t", 4);
		CODES.put("\\u", 5);
		KEYWORDS = new AttributeIndex("\\b", "\\h", "\\p", "\\r", "\\t", "\\u", "\\a", "\\d", "\\f");
	}

	/**
	 * An unknown code falls back to \p, and codeOf gives 0 for an unknown keyword. So a failed
	 * lookup in either direction ends at \p.
	 */
	static String keywordOf(int code)
	{
		return CODES.findKeyOr(code, "\\p");
	}

	/**
	 * For example, title X, visible, row count 2 and column count 1 give " LINK X d a \a \f 2 \b",
	 * where d and a are the escaped description and alternative text. The title is written without
	 * escaping.
	 */
	static String serializeLink(ObjectPropertiesAccessor item)
	{
		StringBuilder result = new StringBuilder();
		StringBuilderUtil.appendFormat(result, " LINK {0} {1} {2} ", new Object[] { item.getTitle(),
				EscapeUtil.escape(item.getDescription()), EscapeUtil.escape(item.getAlternativeText()) });

		if (item.isVisible())
		{
			StringBuilderUtil.appendNonNull(result, "\\a ");
		}

		if (item.getRowCount() != 0)
		{
			StringBuilderUtil.appendFormat(result, "\\f {0} ", new Object[] { Integer.valueOf(item.getRowCount()) });
		}

		StringBuilderUtil.appendNonNull(result, keywordOf(item.getColumnCount()));
		return result.toString();
	}

	static LinkSpecParser parse(String input) throws IOException
	{
		LinkSpecParser result = new LinkSpecParser();
		FieldParser fp = new FieldParser(input, result);

		result.setName(fp.textAtOrDefault(0, true, true));
		result.setTarget(fp.textAtOrDefault(1, true, true));
		result.setSource(fp.textAtOrDefault(2, true, true));

		result.setHidden(fp.hasField("\\a"));

		// Integer.MIN_VALUE means the \f text did not parse, and indent then stays 0.
		int i = Formats.parseIntSafe(fp.textByName("\\f", true));
		if (i != Integer.MIN_VALUE)
		{
			result.setIndent(i);
		}

		Iterator it = fp.getFields().iterator();
		while (it.hasNext())
		{
			FieldSwitch format = (FieldSwitch) it.next();
			String keyword = format.getText().toLowerCase();
			// Keywords are lowercased before lookup. Indexes 0 to 5 are the spacing switches, and
			// a later one overwrites an earlier one.
			switch (KEYWORDS.indexOf(keyword))
			{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				result.setSpacing(codeOf(keyword));
				break;
			}
		}

		return result;
	}

	static int codeOf(String keyword)
	{
		return CODES.findValueOr(keyword, 0);
	}

	/**
	 * Gives 1 for the first eight keywords, 2 for \f, whose value parse reads through textByName,
	 * and 0 for any other word.
	 */
	@Override
	public int indexOf(String keyword)
	{
		int result;
		switch (KEYWORDS.indexOf(keyword))
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			result = 1;
			break;

		case 8:
			result = 2;
			break;

		default:
			result = 0;
			break;
		}

		return result;
	}

	String getName()
	{
		return name;
	}

	void setHidden(boolean value)
	{
		hidden = value;
	}

	@Override
	public int indexAt(int index)
	{
		return 0;
	}

	String getTarget()
	{
		return target;
	}

	String getSource()
	{
		return source;
	}

	void setIndent(int value)
	{
		indent = value;
	}

	void setSpacing(int value)
	{
		spacing = value;
	}

	void setName(String value)
	{
		Strings.requireNotNull(value, "value");
		name = value;
	}

	boolean isHidden()
	{
		return hidden;
	}

	int getIndent()
	{
		return indent;
	}

	void setTarget(String value)
	{
		Strings.requireNotNull(value, "value");
		target = value;
	}

	int getSpacing()
	{
		return spacing;
	}

	void setSource(String value)
	{
		Strings.requireNotNull(value, "value");
		source = value;
	}
}
