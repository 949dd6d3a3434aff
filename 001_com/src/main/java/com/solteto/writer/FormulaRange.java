package com.solteto.writer;

import app.chart.MatchGroup;
import app.chart.RegexMatch;
import app.chart.RegexPattern;
import app.chart.StringUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Represents an area or range of CellType in a document table.
 */
class FormulaRange implements PairSet
{
	///  Initializes a new instance of the pair class.
	FormulaRange(CellCursor min, CellCursor max)
	{
		start = min;
		end = max;
	}

	/// Parses and resolves any CellType addresses in the formula string. Returns NULL if the formula is valid
	/// and no errors have been generated.
	static Value resolveFormula(
		FormulaTokenizer parser, String formula, boolean allowValues, PairSet[] address)
		throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
		NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
		NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		address[0] = null;

		RegexMatch m = ADDRESS_PATTERN.match(formula);
		Value result;
		if (!m.isMatched())
			result = null;
		else
		{
			Table sourceTable;

			// We have a table.
			MatchGroup named = m.getGroups().group(2);
			if (named.isFound())
			{
				Table[] table = { null };
				result = resolveBookmark(parser, named.getText(), table);
				sourceTable = table[0];
				if (result != null)
					return result;
			}
			else
				sourceTable = null;

			if (sourceTable == null)
			{
				if (parser.getSheetRef() == null)
					return new ParseError("!The Formula Not In Table");
				sourceTable = parser.getSheetRef();
			}

			// Used if is single CellType.
			MatchGroup single = m.getGroups().group(4);
			if (single.isFound())
			{
				address[0] = createRange(sourceTable, single.getText(), single.getText());
			}
			else if (m.getGroups().group(5).isFound())
			{
				address[0] = createRange(
					sourceTable,
					m.getGroups().group(6).getText(),
					m.getGroups().group(7).getText());
			}

			if (!allowValues && !address[0].isSingleCell())
				result = ParseError.syntaxError();
			else
				result = null;
		}

		return result;
	}

	///  Gets the bookmark location given in the formula string.
	private static Value resolveBookmark(
		FormulaTokenizer parser, String bookmarkName, Table[] context)
		throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
		NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
		NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
			{
		context[0] = null;

		Bookmark bmk = FieldUtil
			.evaluate(parser.getContext(), bookmarkName);
		if (bmk == null)
			return new ParseError(StringUtils.format(
				"!Undefined Bookmark, {0}",
				new Object[] { bookmarkName.toUpperCase() }));

		Table tabStart = (Table) bmk.getStartMarker().getAncestor(5);
		Table tabEnd = (Table) bmk.getEndMarker().getAncestor(5);
		boolean startInTable = tabStart != null;
		boolean endInTable = tabEnd != null || bmk.getEndMarker().getParentNodeOrAncestor().getPreviousNode() == tabStart;
		if (!endInTable)
			return new ParseError(StringUtils.format(
				"!{0} Is Not In Table", new Object[] { bookmarkName }));

        Value result = null;
		if (!startInTable)
		    result = new NumericValue(0.0);
		else
			context[0] = tabStart;
		return result;
	}

	/// Creates a new instance of this class.
	private static PairSet createRange(Table sourceDoc, String start, String end)
	{
		return new FormulaRange(
			CellCursor.parse(sourceDoc, start, 0), CellCursor.parse(sourceDoc, end, Integer.MAX_VALUE));
	}

	/// Always true for a cell range.
	@Override
	public boolean isRange()
	{
		return true;
	}

	/// An explicit range passes over its empty cells.
	@Override
	public boolean skipsEmpty()
	{
		return true;
	}

	/// Returns a value indicating whether the range covers a single cell.
	@Override
	public boolean isSingleCell()
	{
		return CellCursor.sameCell(start, end);
	}

	/// Gets the lowest cell of the range.
	@Override
	public CellCursor getStart()
	{
		return start;
	}

	/// Gets the highest cell of the range.
	@Override
	public CellCursor getEnd()
	{
		return end;
	}

	/// Returns an iterator over the cells contained in the range.
	@Override
	public Iterator iterator()
	{
		return new RangeCellIterator(this, this);
	}


	// Lowest CellType of the range.
	private CellCursor start;
	// Highest CellType of the range.
	private CellCursor end;

	// Regular expression for determining if a string is a address of a range of CellType.
	private static RegexPattern ADDRESS_PATTERN =
		new RegexPattern("^((\\w+)\\s+)?(([A-Z]+\\d+)|(([A-Z]+|\\d+|[A-Z]+\\d+):([A-Z]+|\\d+|[A-Z]+\\d+)))$", 66);
}
