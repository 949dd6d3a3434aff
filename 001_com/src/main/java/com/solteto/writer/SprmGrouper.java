/*
 * Turns per-cell or per-node property values into runs and hands each run to a SprmValueWriter.
 * For each cell, buildMarks maps every distinct value to a bit mask of the property ids (1, 2, 4,
 * 8, 16, 32) that carry it. applySorted inverts that into mask-to-value maps, cuts the row into
 * runs of adjacent cells holding the same value for each mask, then sorts and writes them.
 * applyGroups cuts runs directly on one key of the row's maps, and applyToNode writes one
 * unspanned run per value of a single node.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.chart.Encoding;
import app.chart.EntryEnumerator;
import app.chart.IndexMap;
import app.chart.ListUtils;
import app.chart.ObjectUtils;

/** Groups sprm values into runs to avoid redundant sprms. */
class SprmGrouper
{
	private static Comparator defaultComparator = new SpanAscComparator();

	/**
	 * Collects the runs of equal values of the given property in the cell
	 * properties.
	 * 
	 * @param cellProps the property maps of the cells.
	 * @param tc the property key.
	 * @return the collected runs.
	 */
	private static ArrayList groupByIndex(ArrayList cellProps, int tc)
	{
		ArrayList runs = new ArrayList<>();
		collectRuns(runs, cellProps, tc);
		return runs;
	}

	static void applyGroups(CellPropertiesList rowProps, int tc, int start,
			SprmValueWriter generator) throws IOException
	{
		ArrayList runs = groupByIndex(rowProps, tc);
		// With no comparator, runs are written in scan order, and start is passed on as the sprm
		// id argument of writeSprmValue.
		emitSorted(runs, start, generator, null);
	}

	static void applyDefault(CellPropertiesList rowProps, int tc,
			SprmValueWriter generator) throws IOException
	{
		applySorted(rowProps, tc, generator, defaultComparator);
	}

	/**
	 * Applies the sprms optimally, taking redundant ones into account.
	 * 
	 * @param rowProps
	 * @param tc
	 * @param generator
	 * @param cellComparator
	 * @throws IOException
	 */
	static void applySorted(CellPropertiesList rowProps, int tc,
			SprmValueWriter generator, Comparator cellComparator) throws IOException
	{
		// build groups, keep groups with same properties
		ArrayList cellProps = new ArrayList<>();
		int allFlags = 0;
		for(int i = 0; i < rowProps.size(); i++)
		{
			Encoding encoding = buildMarks(rowProps.getCell(i), tc, generator);
			IndexMap map = new IndexMap();
			EntryEnumerator enumerator = encoding.enumerator();
			while(enumerator.moveNext())
			{
				map.put(enumerator.currentValue(), enumerator.currentKey());
				allFlags |= enumerator.currentValue();
			}
			ListUtils.add(cellProps, map);
		}

		ArrayList imap = new ArrayList();
		// Within one cell each property id marks only one value, so the masks of different values
		// never overlap and the inverted map loses nothing. allFlags bounds the masks at 63 or
		// less, so every mask present is scanned.
		for(int keyFlag = 0; keyFlag <= allFlags; keyFlag++)
		{
			collectRuns(imap, cellProps, keyFlag);
		}

		emitSorted(imap, tc, generator, cellComparator);
	}

	static void applyToNode(AttributeSet pap, int tc, SprmValueWriter generator)
			throws IOException
	{
		applyToNodeSorted(pap, tc, generator, defaultComparator);
	}

	static void applyToNodeSorted(AttributeSet pap, int tc, SprmValueWriter generator,
			Comparator comparator) throws IOException
	{
		Encoding encoding = buildMarks(pap, tc, generator);
		ArrayList ranges = new ArrayList();
		EntryEnumerator enumerator = encoding.enumerator();
		while(enumerator.moveNext())
		{
			ListUtils.add(ranges, new PropertyRun(0, 0, enumerator.currentValue(), enumerator
					.currentKey()));
		}

		emitSorted(ranges, tc, generator, comparator);
	}

	private static void emitSorted(ArrayList runs, int tc, SprmValueWriter generator,
			Comparator comparator) throws IOException
	{
		if(comparator != null)
		{
			Collections.sort(runs, comparator);
		}

		// Each run yields one write of its start, exclusive end, mask and value under the given
		// id.
		for(PropertyRun rg : (ArrayList<PropertyRun>)runs)
		{
			generator.writeSprmValue(tc, rg.getStart(), rg.getEnd(), rg.getFlag(), rg.getValue());
		}
	}

	private static void collectRuns(ArrayList result, ArrayList propList, int tc)
	{
		// Needs at least one map, because get(0) fails on an empty list. Adjacent equal values,
		// compared null-safely, extend a run, and runs are emitted only for non-null values, e.g.
		// x, x, null, y gives runs 0 to 2 with x and 3 to 4 with y.
		IndexMap map = (IndexMap)propList.get(0);
		Object tp = map.get(tc);
		int start = 0;
		for(int i = 1; i < propList.size(); i++)
		{
			map = (IndexMap)propList.get(i);
			Object np = map.get(tc);
			if(!ObjectUtils.equalsNullSafe(tp, np))
			{
				// emit group.
				if(tp != null)
				{
					ListUtils.add(result, new PropertyRun(start, i, tc, tp));
				}

				start = i;
				tp = np;
			}
		}

		// check last group.
		if(tp != null)
		{
			ListUtils.add(result, new PropertyRun(start, propList.size(), tc, tp));
		}
	}

	private static void markProperty(Encoding table, AttributeSet tap,
			int tc, int propid, SprmValueWriter generator)
	{
		Object current = tap.get(generator.mapParagraphBorder(tc, propid));
		if(current == null)
		{
			return;
		}

		// A missing marker counts as 0.
		int marker = table.get(current);
		if(Encoding.isNoValue(marker))
		{
			marker = 0;
		}

		// OR-ing merges ids that share a value, e.g. ids 2 and 8 on the same value give marker 10.
		marker |= propid;
		table.put(current, marker);
	}

	private static Encoding buildMarks(AttributeSet pap, int tc,
			SprmValueWriter generator)
	{
		Encoding table = new Encoding();
		markProperty(table, pap, tc, 2, generator);
		markProperty(table, pap, tc, 8, generator);
		markProperty(table, pap, tc, 1, generator);
		markProperty(table, pap, tc, 4, generator);
		markProperty(table, pap, tc, 32, generator);
		markProperty(table, pap, tc, 16, generator);

		return table;
	}
}
