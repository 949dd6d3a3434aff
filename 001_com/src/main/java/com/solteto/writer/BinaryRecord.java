package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.TextEncoding;

/**
 * Binary (raw data) content with a name
 */
class BinaryRecord
{
	/** Binary data */
	private byte[] data;
	/** Name stored after the data */
	private String name;

	/**
	 * read binary content from a stream
	 * @param stream the stream to read from
	 * @param codepage the codepage to use for conversion
	 */
	BinaryRecord(BinaryReader stream, int codepage)
	{
		// The layout is data length, name length, data bytes, then the name. Read and write must
		// keep this order.
		short recSize = stream.readShort();
		short len = stream.readShort();
		data = stream.readBytes(recSize);
		name = TextCodec.readCodepageString(stream, len, codepage);
	}

	/**
	 * Write a record out
	 * @param stream the stream to write to
	 * @param codepage the codepage to use for conversion
	 * @throws IOException
	 */
	void write(ByteWriter stream, int codepage) throws IOException
	{
		stream.writeShort((short) data.length);
		// The name length is written as its byte length plus one, matching what the constructor
		// reads back. Both lengths are cast to short.
		stream.writeShort((short) (TextEncoding.getEncoding(codepage).getBytes(name).length + 1));
		stream.writeBytes(data);
		TextCodec.writeCodepageString(stream, name, codepage, false);
	}
}
