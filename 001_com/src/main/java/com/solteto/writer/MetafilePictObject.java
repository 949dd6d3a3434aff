package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

import java.io.IOException;

/**
 * Implementation of the object type.
 */
class MetafilePictObject extends PresentationObject
{
	///  Initializes a new instance of the object class.
	MetafilePictObject(byte[] metafilePict)
	{
		data = metafilePict;
	}

	///  Initializes a new instance of the object class.
	MetafilePictObject(BinaryReader reader)
	{
		mappingMode = reader.readInt();
		reserved = reader.readInt();
		data = reader.readBytes(reader.readInt() - 8);
	}

	///  Writes the PresentationObject object to the provided writer.
	@Override
	void write(ByteWriter writer) throws IOException
	{
		writer.writeInt(0x0501);
		writer.writeInt(5);
		OleEmbedUtil.writeOptionalString(writer, "METAFILEPICT");
		writer.writeInt(0);
		writer.writeInt(0);
		writer.writeInt(data.length + 8);
		writer.writeInt(0);
		writer.writeInt(0);
		writer.writeBytes(data);
	}


	// Mapping mode read from the stream.
	private int mappingMode;
	// A reserved field.
	private int reserved;
	// Metafile data.
	private byte[] data;
}
