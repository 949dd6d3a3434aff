package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

/**
 * Used to hold the current state of the sheet settings
 */
class SheetSettings
{
	private EntryList entries;
	private boolean flagA;
	private boolean flagB;
	private boolean flagC;
	private int valueD;
	private int valueE;
	private int valueF;
	private String titleText;
	private String headerText;
	private String footerText;
	private String noteText;
	
	/**
	 * Read the data from the binary file
	 * @param fib the block containing offsets
	 * @param stream the stream to read from
	 * @param codepage to use
	 */
	SheetSettings(FileInformationBlock fib, BinaryReader stream, int codepage)
	{
		entries = new EntryList();
		// Settings are read only when the documentWidth entry has a non-zero length. Otherwise the
		// flags stay false, the values stay 0, the strings stay null and there are no entries.
		if (fib.mainInfo.documentWidth.top != 0)
		{
			// The position is saved here and restored after reading, so the caller's stream
			// position does not change.
			long savePos = stream.getStream().position();
			stream.getStream().seek(fib.mainInfo.documentWidth.left);
			flagA = stream.readShort() != 0;
			flagB = stream.readShort() != 0;
			flagC = stream.readShort() != 0;
			// This short is discarded, and write always emits 0 in its place.
			stream.readShort();
			valueD = stream.readShort();
			valueE = stream.readShort();
			valueF = stream.readShort();
			// The record count comes before the four strings, but the records themselves follow
			// the strings. write keeps the same order.
			short records = stream.readShort();
			titleText = TextCodec.readStringFromCodepage(stream, codepage);
			headerText = TextCodec.readStringFromCodepage(stream, codepage);
			footerText = TextCodec.readStringFromCodepage(stream, codepage);
			noteText = TextCodec.readStringFromCodepage(stream, codepage);
			for (int i = 0; i < records; i++)
				entries.add(new BinaryRecord(stream, codepage));
			stream.getStream().seek(savePos);
		}
	}

	/**
	 * write the settings
	 * @param stream the stream to write the data to
	 * @param codepage the codepage to use for conversion
	 * @return size written to stream
	 * @throws IOException
	 */
	int write(ByteWriter stream, int codepage) throws IOException
	{
		// The return value is the bytes written, measured from the output position before and
		// after.
		long start = stream.getOutput().position();
		stream.writeShort((short) (flagA ? 1 : 0));
		stream.writeShort((short) (flagB ? 1 : 0));
		stream.writeShort((short) (flagC ? 1 : 0));
		stream.writeShort((short) 0);
		stream.writeShort((short) valueD);
		stream.writeShort((short) valueE);
		stream.writeShort((short) valueF);
		stream.writeShort((short) getEntries().size());
		TextCodec.writeCodepageString(stream, titleText, codepage, true);
		TextCodec.writeCodepageString(stream, headerText, codepage, true);
		TextCodec.writeCodepageString(stream, footerText, codepage, true);
		TextCodec.writeCodepageString(stream, noteText, codepage, true);
		for (int i = 0; i < getEntries().size(); i++)
			getEntries().get(i).write(stream, codepage);
		long end = stream.getOutput().position();
		return (int) (end - start);
	}

	/**
	 * @return binary data records
	 */
	EntryList getEntries()
	{
		return entries;
	}
}
