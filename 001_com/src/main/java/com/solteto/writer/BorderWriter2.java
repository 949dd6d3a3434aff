/*
 * Writes NodeState records in the layout BorderReader reads back. writeRecords stores the start
 * offset in range.left, writes a short count and each record, then stores the byte length in
 * range.top. writeRecord first writes the optional values into a separate buffer through
 * writeFlags, so that it can write their length before them.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.ByteArrayBuffer;
import app.chart.ByteWriter;

class BorderWriter2
{
	private static void writeRecord(final ByteWriter pw, final NodeState node) throws IOException
	{
		pw.writeInt(node.getNodeId());
		pw.writeInt(node.getIndex());
		pw.writeInt(node.getDepth());
		// optional properties are collected first so their length can precede them
		final ByteArrayBuffer ms = new ByteArrayBuffer();
		final ByteWriter bw = new ByteWriter(ms);
		final int flags = writeFlags(bw, node);
		pw.writeShort(flags);
		// With no optional values neither the length short nor any bytes follow, which matches the
		// reader's zero-flag case.
		if (flags != 0)
		{
			pw.writeShort((int)ms.size());
			pw.writeBytes(ms.toByteArray());
		}
	}
	static void writeRecords(final FileInformationBlock infoBlock, final ByteWriter writer, final NodeTable nodes) throws IOException
	{
		// An empty table writes nothing and leaves range.left and range.top as they were.
		if (nodes.size() == 0)
		{
			return;
		}
		infoBlock.reviewInfo.range.left = (int)writer.getOutput().getPosition();
		writer.writeShort(nodes.size());
		for (int i = 0; i < nodes.size(); ++i)
		{
			final NodeState node = nodes.findNodeAt(i);
			writeRecord(writer, node);
		}
		infoBlock.reviewInfo.range.top = (int)(writer.getOutput().getPosition() - infoBlock.reviewInfo.range.left);
	}
	/**
	 * Writes the value stored under key, if there is one, and returns whether it wrote one.
	 * BorderAttributes use the extended border form; any other value is cast to int and written as
	 * four bytes.
	 */
	private static boolean writeOptionalProperty(final ByteWriter writer, final ParagraphProperties properties, final int key) throws IOException
	{
		final Object value = properties.getValue(key);
		int result;
		if (value == null)
		{
			result = 0;
		}
		else
		{
			if (value instanceof BorderAttributes)
			{
				BorderCodec.writeBorderExtended((BorderAttributes)value, writer, true);
			}
			else
			{
				writer.writeInt((int)value);
			}
			result = 1;
		}
		return result != 0;
	}
	private static int writeFlags(final ByteWriter writer, final NodeState node) throws IOException
	{
		final ParagraphProperties properties = node.getAttributes();
		int flags = 0;
		// The bit order here must match the checks in BorderReader.readRecord: bit 0x1 for key
		// 1592 through 0x80 for key 1370, then 0x100 for a nonzero change count, which is written
		// last.
		flags |= (writeOptionalProperty(writer, properties, 1592) ? 1 : 0);
		flags |= (writeOptionalProperty(writer, properties, 1593) ? 2 : 0);
		flags |= (writeOptionalProperty(writer, properties, 1594) ? 4 : 0);
		flags |= (writeOptionalProperty(writer, properties, 1595) ? 8 : 0);
		flags |= (writeOptionalProperty(writer, properties, 1360) ? 16 : 0);
		flags |= (writeOptionalProperty(writer, properties, 1380) ? 32 : 0);
		flags |= (writeOptionalProperty(writer, properties, 1350) ? 64 : 0);
		flags |= (writeOptionalProperty(writer, properties, 1370) ? 128 : 0);
		if (node.getChangeCount() != 0)
		{
			writer.writeShort((short)node.getChangeCount());
			flags |= 0x100;
		}
		return flags;
	}
}
