package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteArrayBuffer;
import app.chart.ByteUtils;
import app.chart.DataStream;
import app.chart.StringUtils;

class SprmReader
{

	/** Holds the Sprm data. */
	private BinaryReader sprmStream;
	private BinaryReader dataStream;

	/** Holds the SPRM analyzer. */
	private SprmHandler charPropHandler;

	/** Holds the nested SPRM analyzer. */
	private SprmReader nestedReader;

	/** Holds the flag indicating whether nested SPRMs are enabled. */
	private boolean enabled = true;

	/**
	 * Creates a new instance of this class.
	 */
	SprmReader(SprmHandler charPropHandler, BinaryReader dataStream)
			throws IOException
	{
		DataStream memorystream = new ByteArrayBuffer();
		// The buffer is reused by every read call, which writes from position 0; bytes past
		// data.length are never parsed.
		memorystream.setLength(1024L);

		sprmStream = new BinaryReader(memorystream);
		this.charPropHandler = charPropHandler;
		this.dataStream = dataStream;
	}

	/** Holds the size of the corresponding SPRM. */
	private static byte[] sprmSizes = new byte[]
	{ 1, 1, 2, 4, 2, 2, 0, 3 };

	/**
	 * Returns the size of the SPRM.
	 * 
	 * @return The size of the SPRM operand.
	 */
	static int sizeOf(int sprm)
	{
		// The top three bits of the id select the operand size, e.g. 0x6646 gives index 3, so 4
		// bytes; 0xC615 gives index 6, so 0, meaning the size is read from the data.
		return sprmSizes[(sprm & 0xE000) >> 0x0D] & 0xFF;
	}

	/**
	 * Reads the operand size of a variable length SPRM.
	 * 
	 * @param reader The reader to read from.
	 * @param sprm The SPRM to read.
	 * @return The size of the SPRM operand.
	 */
	private static int readOperand(BinaryReader reader, int sprm)
	{
		int size = sizeOf(sprm);
		if(size == 0)
		{
			switch(sprm)
			{
			case 0xC615:
				// The length is one byte; 0xFF is rejected.
				size = (reader.readByte() & 0xFF);
				if((size & 0xFF) == 0xFF)
				{
					throw new IllegalStateException(
							"Complex custom tab stops with tolerance encountered.");
				}
				break;
			case 0xD606:
			case 0xD608:
				// These ids carry a 16-bit length, reduced by one.
				size = (reader.readShort() & 0xFFFF) - 1;
				break;
			default:
				size = reader.readByte() & 0xFF;
				break;
			}
		}
		return size;
	}

	/**
	 * Determines whether the given property is the nested property.
	 * 
	 * @param sprm The SPRM being read.
	 * @param index The SPRM id index.
	 * @return A flag indicating whether the SPRM is the nested property.
	 */
	private boolean isNestedSprm(int sprm, int index)
	{
		// 0x6646 counts as nested only as the first sprm of the data; 0x646B counts whenever
		// enabled.
		return sprm == 0x6646 && index == 0 || (sprm == 0x646B && enabled);
	}

	/**
	 * Sets whether to enable the nested Sprm ids.
	 * 
	 * @param value The flag indicating whether the nested SPRM ids are enabled.
	 */
	void setEnabled(boolean value)
	{
		enabled = value;
	}

	/**
	 * Reads the SPRM data.
	 * 
	 * @param data The data to parse.
	 */
	void read(byte[] data) throws IOException
	{
		// Null data is ignored.
		if(data == null)
		{
			return;
		}

		int sprm;
		int opsize;
		int TYPE;
		int startOffset;
		int operandOffset;
		int endOffset;
		DataStream memoryStream = sprmStream.getBaseStream();
		memoryStream.seek(0L);
		memoryStream.write(data, 0, data.length);
		memoryStream.seek(0L);
		int index = 0;

		// Read all SPRMs.
		while(memoryStream.getPosition() < data.length)
		{
			startOffset = (int)memoryStream.getPosition();
			sprm = sprmStream.readShort() & 0xFFFF; // SPRMId.
			opsize = readOperand(sprmStream, sprm); // Operand size.
			// Bits 10-12 give the type passed to the handler, e.g. 0x6646 gives 1.
			TYPE = (sprm & (7 << 10)) >> 10; // Type.

			// Reads the operand and restores the position, so parsing is unaffected.
			if(debug)
			{
				byte[] testBuffer = new byte[opsize];
				long position = memoryStream.getPosition();
				memoryStream.read(testBuffer, 0, opsize);
				memoryStream.seek(position);
			}

			// Check for a nested sprm.
			if(isNestedSprm(sprm, index))
			{
				// The 4-byte operand is an offset into dataStream where the nested sprms are
				// stored.
				int datapos = sprmStream.readInt32();
				BinaryBlob entry = ByteDataRecord.readAt(dataStream, datapos);

				// Read the nested SPRMs.
				if(nestedReader == null)
				{
					// Created on first use and reused; it shares this handler and data stream.
					nestedReader = new SprmReader(charPropHandler, dataStream);
				}
				nestedReader.setEnabled(enabled);
				nestedReader.read(entry.getData());

				// Skip the rest of the data.
				memoryStream.seek(data.length);
			}
			else
			{
				// Save current position for SPRM Length verification.
				operandOffset = (int)memoryStream.getPosition();
				endOffset = operandOffset + opsize;

				// The handler reads the operand from sprmStream; the position it leaves is checked
				// against endOffset below.
				if(!charPropHandler.applySprm(sprm, TYPE, opsize, sprmStream))
				{
					// Describe the unhandled SPRM when debugging.
					if(debug)
					{
						// The dump is limited to bytes inside data.
						int exceededLength = Math.min(endOffset - startOffset,
								data.length - startOffset);
						StringUtils
								.format("Found undocumented SPRM:{0:X} parameter length:{1}, sprm: {2}.",
										new Object[] { sprm,
										opsize,
										ByteUtils.toHexString(data, startOffset,
												exceededLength) });
					}
				}

				// Check for correctly processed SPRM.
				if(memoryStream.getPosition() != endOffset)
				{
					// An untouched operand is skipped; a partial read is allowed only for the ids
					// below, and any other mismatch throws.
					if(memoryStream.getPosition() == operandOffset)
					{
						// If no data was processed, skip the entry.
						memoryStream.seek(endOffset);
					}
					// These SPRMs may be read partially.
					else if(sprm != 0xD612 && sprm != 0xD670
							&& sprm != 0xC60D && sprm != 0xCA71)
					{
						throw new IllegalStateException(StringUtils.format(
								"Incorrectly read SPRM:{0:X}. "
										+ "Expected {1}, but read {2} bytes.",
								new Object[] { sprm, opsize,
										memoryStream.getPosition() - operandOffset }));
					}
					else if(memoryStream.getPosition() < endOffset)
					{
						// Skip the remainder of a partially read operand. A longer read stands:
						// cell shading past 25 cells runs 256 bytes beyond its one-byte size.
						memoryStream.seek(endOffset);
					}
				}
			}

			index++;
		}
	}

	/** Holds the debugging flag. */
	static boolean debug = false;
}
