/*
 * Writes the document's DocumentProperties out as the /docProps/app.xml part, in the element set
 * AppPropertiesReader reads. writeAppProperties creates the part through the saver, writes each
 * property in a fixed order and hands the two list-valued properties to writeHeadingPairs and
 * writeTitlesOfParts before closing the writer.
 */
package com.solteto.writer;

import java.io.IOException;

class AppPropertiesWriter
{
	static void writeAppProperties(DocumentSaver saver) throws IOException
	{
		DocumentStyleWriter writer = saver.createPart(
				"/docProps/app.xml",
				"application/vnd.openxmlformats-officedocument.extended-properties+xml",
				saver.getDocProps().getExtendedProperties());
		writer.writeAppProperties();

		DocumentProperties props = saver.getDocument().getDocumentProperties();
		writer.writeAttributeIfNotEmpty("Template", props.getTemplate());
		writer.writeIntAttribute("TotalTime", props.getTotalTime());
		writer.writeIntAttribute("Pages", props.getPages());
		writer.writeIntAttribute("Words", props.getWords());
		writer.writeIntAttribute("Characters", props.getCharacters());
		// Application, ScaleCrop, LinksUpToDate, SharedDoc, HyperlinksChanged and AppVersion get
		// fixed values, so whatever the reader stored for Application or AppVersion is not written
		// back.
		writer.writeElement("Application", "Microsoft Office Word");
		writer.writeIntAttribute("DocSecurity", props.getDocSecurity());
		writer.writeIntAttribute("Lines", props.getLines());
		writer.writeIntAttribute("Paragraphs", props.getParagraphs());
		writer.writeElement("ScaleCrop", "false");
		writeHeadingPairs(writer, props.getHeadingPairs());
		writeTitlesOfParts(writer, props.getTitlesOfParts());
		// Manager is dropped when empty, while Company is always written.
		writer.writeAttributeIfNotEmpty("Manager", props.getManager());
		writer.writeElement("Company", props.getCompany());
		writer.writeElement("LinksUpToDate", "false");
		writer.writeIntAttribute("CharactersWithSpaces", props.getCharactersWithSpaces());
		writer.writeElement("SharedDoc", "false");
		writer.writeAttributeIfNotEmpty("HyperlinkBase", props.getHyperlinkBase());
		writer.writeElement("HyperlinksChanged", "false");
		writer.writeElement("AppVersion", "12.0000");

		writer.close();
	}

	/**
	 * An empty array writes nothing at all. Otherwise the vector's size is the element count and
	 * each element is wrapped in a variant: {"Title", 1} gives size 2 with one lpstr and one i4.
	 * Any other element type throws IllegalStateException.
	 */
	private static void writeHeadingPairs(DocumentStyleWriter writer, Object[] headingPairs)
	{
		if (headingPairs.length != 0)
		{
			writer.startElement("HeadingPairs");
			writer.startElement("vt:vector");
			writer.writeIntValue("size", headingPairs.length);
			writer.writeOptionalString("baseType", "variant");
			for (int i = 0; i < headingPairs.length; i++)
			{
				writer.startElement("vt:variant");
				if (headingPairs[i] instanceof String)
					writer.writeElement("vt:lpstr", (String)headingPairs[i]);
				else if (headingPairs[i] instanceof Integer)
					writer.writeIntAttribute("vt:i4", ((Integer)headingPairs[i]).intValue());
				else
					throw new IllegalStateException("Unexpected value type in heading pairs.");
				writer.endElement();
			}
			// These two calls close vector and then HeadingPairs, matching the two startElement
			// calls above.
			writer.endElement();
			writer.endElement();
		}
	}

	private static void writeTitlesOfParts(DocumentStyleWriter writer, String[] titlesOfParts)
	{
		if (titlesOfParts.length != 0)
		{
			writer.startElement("TitlesOfParts");
			writer.startElement("vt:vector");
			writer.writeIntValue("size", titlesOfParts.length);
			writer.writeOptionalString("baseType", "lpstr");
			// Each title becomes one lpstr, so size equals the number of lpstr elements.
			for (String aTitlesOfParts : titlesOfParts) writer.writeElement("vt:lpstr", aTitlesOfParts);
			writer.endElement();
			writer.endElement();
		}
	}
}
