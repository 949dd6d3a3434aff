package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.BlipHeader;
import app.chart.ByteArrayBuffer;
import app.chart.ByteWriter;
import app.chart.StorageDirectory;
import app.chart.Strings;

class CompObjStream implements OleStream
{
	private BlipHeader clsid = BlipHeader.DEFAULT;
	private int formatVersion;
	private int byteOrder;
	private byte[] reserved;
	private String ansiUserType;
	private PropertyValue ansiClipboardFormat;
	private String reserved1;
	private String unicodeUserType;
	private PropertyValue unicodeClipboardFormat;
	private String unicodeTail;

	CompObjStream(StorageDirectory stg)
	{
		ByteArrayBuffer stream = stg.getStream("\u0001CompObj");
		if (stream != null)
		{
			BinaryReader reader = new BinaryReader(stream);
			formatVersion = reader.readInt();
			byteOrder = reader.readInt();
			reserved = reader.readBytes(4);
			clsid = new BlipHeader(reader.readBytes(16));
			ansiUserType = OleEmbedUtil.readLabel(reader);
			ansiClipboardFormat = new PropertyValue(reader, false);
			reserved1 = OleEmbedUtil.readLabel(reader);
			if (Strings.fitsInside(reader, 4))
			{
				if (reader.readInt() != 1907505652)
					return;
				unicodeUserType = TextCodec.readString(reader);
				unicodeClipboardFormat = new PropertyValue(reader, true);
				unicodeTail = TextCodec.readString(reader);
			}
		}
	}

	CompObjStream(String userType)
	{
		clsid = OleEmbedUtil.classIdFor(userType);
		ansiUserType = "";
		ansiClipboardFormat = new PropertyValue("");
	}

	@Override
	public String getStreamName()
	{
		return "\u0001CompObj";
	}

	@Override
	public void write(ByteWriter writer) throws IOException
	{
		writer.writeInt(4294836225L);
		writer.writeInt(2563);
		writer.writeInt(4294967295L);
		writer.writeBytes(clsid.toByteArray());
		OleEmbedUtil.writeOptionalString(writer, ansiUserType);
		(ansiClipboardFormat == null ? new PropertyValue("") : ansiClipboardFormat).write(writer, false);
		OleEmbedUtil.writeOptionalString(writer, "");
		writer.writeInt(1907505652);
		writer.writeInt(0);
		writer.writeInt(0);
		writer.writeInt(0);
	}

	BlipHeader getClsid()
	{
		return clsid;
	}

	String getUnicodeTail()
	{
		return unicodeTail;
	}
}
