package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.BinaryReader;
import app.chart.ByteWriter;

import java.io.IOException;

/**
 * Embedded presentation object.
 */
abstract class PresentationObject
{
	/**
	 * Format names recognized when reading.
	 */
	private static final AttributeIndex METAFILE_PICT_NAME = new AttributeIndex(
		"METAFILEPICT");

	///  Reads the contents of the PresentationObject object class using the specified reader.
	static PresentationObject readPresentation(BinaryReader reader)
	{
		reader.readInt();

		PresentationObject presentation;

		switch (reader.readInt())
		{
			case 0x00000000:
				presentation = new EmptyPresentationObject();
				break;

			case 0x00000005:
				String formatValue = OleEmbedUtil.readLabel(reader);
				switch (METAFILE_PICT_NAME
					.indexOf(formatValue))
				{
					case 0:
						presentation = new MetafilePictObject(reader);
						break;

					default:
						presentation = new EmptyPresentationObject();
						break;
				}

				break;

			default:
				throw new IllegalStateException(
					"Unexpected FormatID value, PresentationObject is corrupted.");
		}

		return presentation;
	}

	///  Writes the PresentationObject object to the provided writer.
	abstract void write(ByteWriter writer)
		throws IOException;
}
