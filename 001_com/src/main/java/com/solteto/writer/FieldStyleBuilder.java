/*
 * Builds the list formats that FieldResultWriter uses for its generated text. createBase either
 * starts a new node with nine preset levels or wraps the shared node it is given. The public
 * builders then append nine overriding levels whose style depends on the id. createField serves
 * the built-in named defaults with mode 0, and createFieldWithSep the separator-based formats with
 * mode 1; any id other than 1 to 3 throws IllegalArgumentException.
 */
package com.solteto.writer;

import java.io.IOException;

class FieldStyleBuilder
{
	static DataStyle createField(DocumentBase parent, CellNode document, int id)
			throws IOException
	{
		DataStyle pattern = createBase(parent, document, 0);
		switch (id)
		{
		case 1:
			fillDefault(pattern);
			break;
		// Id 2 appends no overriding levels, so the format shows its base levels unchanged.
		case 2:
			break;
		case 3:
			fillBlank(pattern);
			break;
		default:
			throw new IllegalArgumentException("");
		}
		return pattern;
	}

	static DataStyle createFieldWithSep(DocumentBase parent, CellNode document, int id,
			char sep, boolean hasLabel) throws IOException
	{
		DataStyle pattern = createBase(parent, document, 1);
		
		switch (id)
		{
		case 1:
			fillChar(pattern, sep);
			break;
		case 2:
			break;
		case 3:
			fillCharWithFlag(pattern, sep, hasLabel);
			break;
		default:
			throw new IllegalArgumentException("");
		}
		return pattern;
	}

	/**
	 * Overrides the nine levels with style ids cycling 0, 4, 2 every three levels.
	 */
	private static void fillDefault(DataStyle context) throws IOException
	{
		setRun(context, 0, 0, "");
		setRun(context, 1, 4, "");
		setRun(context, 2, 2, "");
		setRun(context, 3, 0, "");
		setRun(context, 4, 4, "");
		setRun(context, 5, 2, "");
		setRun(context, 6, 0, "");
		setRun(context, 7, 4, "");
		setRun(context, 8, 2, "");
	}

	/**
	 * Every level gets style id 0 and the separator as its text; '-' gives "-" at all nine levels.
	 */
	private static void fillChar(DataStyle context, char c) throws IOException
	{
		setRun(context, 0, 0, "" + c);
		setRun(context, 1, 0, "" + c);
		setRun(context, 2, 0, "" + c);
		setRun(context, 3, 0, "" + c);
		setRun(context, 4, 0, "" + c);
		setRun(context, 5, 0, "" + c);
		setRun(context, 6, 0, "" + c);
		setRun(context, 7, 0, "" + c);
		setRun(context, 8, 0, "" + c);
	}

	/**
	 * The label is the separator only when hasFlag is set, otherwise null. Level 0 formats with
	 * the label alone, and levels 1 to 8 with the separator and the label.
	 */
	private static void fillCharWithFlag(DataStyle context, char c, boolean hasFlag) throws IOException
	{
		Character sep;
		Character label;
		sep = (char) c;
		
		if(hasFlag)
		{
			label = sep;
		}
		else
		{
			label = null;
		}		
		setRun(context, 0, 0, app.chart.StringUtils.format("", new Object[] { label }));
		setRun(context, 1, 0, app.chart.StringUtils.format("", new Object[] { sep, label }));
		setRun(context, 2, 0, app.chart.StringUtils.format("", new Object[] { sep, label }));
		setRun(context, 3, 0, app.chart.StringUtils.format("", new Object[] { sep, label }));
		setRun(context, 4, 0, app.chart.StringUtils.format("", new Object[] { sep, label }));
		setRun(context, 5, 0, app.chart.StringUtils.format("", new Object[] { sep, label }));
		setRun(context, 6, 0, app.chart.StringUtils.format("", new Object[] { sep, label }));
		setRun(context, 7, 0, app.chart.StringUtils.format("", new Object[] { sep, label }));
		setRun(context, 8, 0, app.chart.StringUtils.format("", new Object[] { sep, label }));
	}

	private static void setRun(DataStyle context, int offset, int id, String text)
			throws IOException
	{
		setRunAt(context, offset, id, text, true);
	}

	/**
	 * With isFirst, a new overriding level for the offset is appended to the format's references
	 * and then styled. Without it, the existing level at that offset in the format's values is
	 * restyled in place; only createBase passes false. The remaining applyStyleTo arguments are
	 * the same for every call.
	 */
	private static void setRunAt(DataStyle context, int offset, int id, String text,
			boolean isFirst) throws IOException
	{
		ListLevelFormat property = null;
		ListLevel level;
		
		if(isFirst)
		{
			level = new ListLevel(context.getSource(), offset);
			level.overridden = true;
			app.chart.ListUtils.append(context.getRefs(), level);
			property = level.getProperties();
		}
		else
		{
			property = context.getValues().getLevelAt(offset);
		}
		ListLevelStyles.applyStyleTo(property, offset, id, text, 0, 0, 0, 0, 4095, 2);
	}

	/**
	 * A null node means no format has been generated yet, so a new node is made and its nine base
	 * levels are styled in place. Later calls wrap the node they are given, and the caller then
	 * keeps the new format's cell data as its shared node.
	 */
	private static DataStyle createBase(DocumentBase formatConfigInput,
			CellNode context, int mode) throws IOException
	{
		DataStyle result;
		if(context == null)
		{
			CellNode document =
					new CellNode(formatConfigInput, -1, 1, 0);
			result = new DataStyle(document, mode);
			setRunAt(result, 0, 1, "", false);
			setRunAt(result, 1, 3, "", false);
			setRunAt(result, 2, 0, "", false);
			setRunAt(result, 3, 4, "", false);
			setRunAt(result, 4, 0, "", false);
			setRunAt(result, 5, 4, "", false);
			setRunAt(result, 6, 2, "", false);
			setRunAt(result, 7, 4, "", false);
			setRunAt(result, 8, 2, "", false);
		}
		else
		{
			result = new DataStyle(context, mode);
		}
		return result;
	}

	private static void fillBlank(DataStyle context) throws IOException
	{
		setRun(context, 0, 0, "");
		setRun(context, 1, 0, "");
		setRun(context, 2, 0, "");
		setRun(context, 3, 0, "");
		setRun(context, 4, 0, "");
		setRun(context, 5, 0, "");
		setRun(context, 6, 0, "");
		setRun(context, 7, 0, "");
		setRun(context, 8, 0, "");
	}
}
