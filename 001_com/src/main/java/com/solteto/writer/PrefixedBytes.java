/*
 * Byte blob stored with a length prefix: writeTo emits the byte count as a short followed by the
 * bytes themselves.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

class PrefixedBytes extends BinaryBlob
{
	PrefixedBytes()
	{
	}

	PrefixedBytes(BinaryReader reader)
	{
		// Reads the length first, then exactly that many bytes as the blob's data.
		setData(reader.readBytes(reader.readLength()));
	}

	PrefixedBytes(byte[] data)
	{
		super(data);
	}

	void writeTo(ByteWriter writer) throws IOException
	{
		writer.writeShort((short) getData().length);
		writer.writeBytes(getData());
	}
}
