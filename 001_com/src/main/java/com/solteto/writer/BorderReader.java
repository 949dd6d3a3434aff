/*
 * Reads the binary list of node records that BorderWriter2 produces and attaches each one to a
 * NodeTable. readRecords seeks to the offset held in the review-info range, reads a short count
 * and calls readRecord that many times. Each record is three ints, then a flag short, then, only
 * when flags are set, a length short and the optional values in fixed bit order.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;

class BorderReader
{
	private static NodeState readRecord(final BinaryReader reader) throws IOException
	{
		final int nodeId = reader.readInt();
		final NodeState node = new NodeState(nodeId);
		node.setIndex(reader.readInt());
		node.setDepth(reader.readInt());
		final short flags = reader.readShort();
		// A zero flag word means neither the length short nor any optional data follow, so the
		// reader must not consume them.
		if (flags != 0)
		{
			// length of the optional data, not needed for reading
			reader.readShort();
			reader.getStream().getPosition();
			if ((flags & 0x1) != 0x0)
			{
				node.getAttributes().setValue(1592, reader.readInt());
			}
			if ((flags & 0x2) != 0x0)
			{
				node.getAttributes().setValue(1593, reader.readInt());
			}
			if ((flags & 0x4) != 0x0)
			{
				node.getAttributes().setValue(1594, reader.readInt());
			}
			if ((flags & 0x8) != 0x0)
			{
				node.getAttributes().setValue(1595, reader.readInt());
			}
			if ((flags & 0x10) != 0x0)
			{
				node.getAttributes().setValue(1360, BorderCodec.readBorderExtended(reader, null));
			}
			if ((flags & 0x20) != 0x0)
			{
				node.getAttributes().setValue(1380, BorderCodec.readBorderExtended(reader, null));
			}
			if ((flags & 0x40) != 0x0)
			{
				node.getAttributes().setValue(1350, BorderCodec.readBorderExtended(reader, null));
			}
			if ((flags & 0x80) != 0x0)
			{
				node.getAttributes().setValue(1370, BorderCodec.readBorderExtended(reader, null));
			}
			if ((flags & 0x100) != 0x0)
			{
				node.setChangeCount(reader.readShort());
			}
			// A stored change count of 8 is read back as 0; this check runs whenever any flag is
			// set, not only when bit 0x100 is.
			if (node.getChangeCount() == 8)
			{
				node.setChangeCount(0);
			}
		}
		return node;
	}
	static void readRecords(final FileInformationBlock infoBlock, final BinaryReader reader, final NodeTable nodes) throws IOException
	{
		final RowColPair markAreaInfo = infoBlock.reviewInfo.range;
		// top holds the byte length that BorderWriter2.writeRecords stored, so 0 means no records
		// were written and the offset in left is not read.
		if (markAreaInfo.top == 0)
		{
			return;
		}
		reader.getStream().seek(markAreaInfo.left);
		final short count = reader.readShort();
		for (int i = 0; i < count; ++i)
		{
			final NodeState node = readRecord(reader);
			nodes.attach(node);
		}
	}
}
