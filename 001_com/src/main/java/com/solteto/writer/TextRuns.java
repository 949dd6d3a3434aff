package com.solteto.writer;

import app.chart.ListUtils;
import app.chart.ObjectUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class TextRuns
{
	private ArrayList parts;
	private int totalLength;
	private int segmentIndex;

	TextRuns(TextNodeList nodes,
			DocumentSettings2 settings) throws IOException
	{
		this(buildParts(nodes, settings));
	}

	TextRuns(BookmarkRange range,
			DocumentSettings2 settings) throws IOException
	{
		this(buildParts(range, settings));
	}

	private TextRuns(ArrayList parts)
	{
		for (int i = 0; i < parts.size(); i++)
		{
			if (((String) parts.get(i)).length() == 0)
			{
				parts.set(i, "\0");
			}
		}
		this.parts = parts;
		recomputeLength();
	}

	private static String addJoiner(TextNode node, TextNode prev, DocumentSettings2 settings) throws IOException
	{
		String value = node.getText();
		if (prev != null && !"".equals(prev.getText()) && !"".equals(value))
		{
			char last = prev.getText().charAt(prev.getText().length() - 1);
			char first = value.charAt(0);
			if (CharClass.isArabic(last) && CharClass.isArabic(first))
			{
				if (!sameStyle(prev, node, settings) || differsInBreak(node, prev))
				{
					value = "\u200c" + node.getText();
				}
			}
		}

		return value;
	}

	private static ArrayList buildParts(Iterable source,
			DocumentSettings2 settings) throws IOException
	{
		TextNode previous = null;

		ArrayList parts = new ArrayList();
		Iterator iter = source.iterator();

		while (iter.hasNext())
		{
			AbstractNode node = (AbstractNode) iter.next();
			if (node.getNodeType() == 21)
			{
				ListUtils.add(parts, addJoiner((TextNode) node, previous, settings));
				previous = (TextNode) node;
			}
		}

		return parts;
	}

	private static boolean isBreakNode(TextNode node)
	{
		return node.getParentNode().getNodeType() == 29;
	}

	private static boolean differsInBreak(TextNode a, TextNode b)
	{
		return isBreakNode(a) != isBreakNode(b);
	}

	private static boolean sameStyle(TextNode a, TextNode b, DocumentSettings2 settings) throws IOException
	{
		TextStyle propsA = CellFactory.createDefaultStyle(a, settings);
		TextStyle propsB = CellFactory.createDefaultStyle(b, settings);
		// The complex-script slot: language (340), font (270) and size (350).
		if (propsA.getComplexLocaleId() == propsB.getComplexLocaleId())
		{
			Object spaceA = propsA.resolveAttribute(270);
			Object spaceB = propsB.resolveAttribute(270);
			if (ObjectUtils.equalsNullSafe(spaceA, spaceB)
					&& propsA.getMaxWidth() == propsB.getMaxWidth()
					&& propsA.getHighlight() == propsB.getHighlight()
					&& propsA.getShading() == propsB.getShading())
			{
				return true;
			}
		}

		return false;
	}

	private void recomputeLength()
	{
		totalLength = 0;
		for (int i = 0; i < parts.size(); i++)
		{
			int len = ((String) parts.get(i)).length();
			totalLength += len;
		}
	}

	private char segmentAt(int pos)
	{
		String result = (String) parts.get(0);
		segmentIndex = 0;
		int startIndex = 0;
		int sum = 0;
		int offset = 0;

		for (int i = 0; i < parts.size(); i++)
		{
			String part = (String) parts.get(i);
			sum += part.length();
			if (sum <= pos)
			{
				segmentIndex++;
				startIndex = sum;
			} else
			{
				result = part;
				offset = pos - startIndex;
				break;
			}
		}

		return result.charAt(offset);
	}

	char charAt(int pos)
	{
		return segmentAt(pos);
	}

	int length()
	{
		return totalLength;
	}

	void splitAt(String target,
			int[] offsets)
	{
		int offset = 0;
		int index = 0;
		for (; index < parts.size() - 1; index++)
		{
			if (offsets[index] != 0)
			{
				String value = target.substring(offset, offsets[index] - offset + offset);
				parts.set(index, value);
				offset = offsets[index];
			} else
			{
				if (parts.size() == 2)
				{
					parts.set(1, "\u0000");
					break;
				}
				parts.set(index, "\u0000");
			}
		}

		String tail = target.substring(offset);
		parts.set(index, tail);
		recomputeLength();
	}

	int partCount()
	{
		return parts.size();
	}

	int segmentOf(int index)
	{
		segmentAt(index);
		return segmentIndex;
	}

	String partText(int index)
	{
		String part = (String) parts.get(index);
		return !"\u0000".equals(part) ? part : "";
	}
}
