package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

import java.io.IOException;

/**
 * Represents a header value followed by a table of key/value pairs.
 */
class IndexPairTable
{
	///  Initializes a new instance of the class.
	IndexPairTable(int commandValue, int propertyCount)
	{
		flags = commandValue;
		keys = new int[propertyCount];
		values = new int[propertyCount];
	}

	///  Reads a set of index table pairs using the specified reader.
	IndexPairTable(BinaryReader reader)
	{
		flags = reader.readShort() & 0xFFFF;
		int propertyCount = reader.readShort() & 0xFFFF;

		keys = new int[propertyCount];
		values = new int[propertyCount];

		int value = reader.readShort() & 0xFFFF;
		for (int i = 0; i < keys.length; i++)
		{
			keys[i] = reader.readInt();
			values[i] = reader.readInt();
		}
	}

	///  Writes the set of index table pairs using the specified writer.
	void write(ByteWriter writer)
		throws IOException
	{
		writer.writeShort(flags);
		writer.writeShort(keys.length);
		writer.writeShort(0);

		for (int i = 0; i < keys.length; i++)
		{
			writer.writeInt(keys[i]);
			writer.writeInt(values[i]);
		}
	}


	// Leading 16-bit header value.
	int flags;
	// Keys of the pairs.
	int[] keys;
	// Values of the pairs.
	int[] values;
}
