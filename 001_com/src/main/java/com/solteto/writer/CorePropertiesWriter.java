/*
 * Writes the core properties root element, declaring the five namespace prefixes first and then
 * passing each text property and date to the writer in a fixed order before closing it. A null
 * date or one equal to DateTimeValue.DEFAULT writes nothing. Created and modified go through
 * writeDate, which types them as W3CDTF. The last-printed date is written as a plain element.
 */
package com.solteto.writer;

import app.chart.DateTimeValue;
import app.chart.Formats;

/**
 * Writes the core properties part (docProps/core.xml) into a writer made for it.
 */
class CorePropertiesWriter
{
	static void write(DocumentStyleWriter writer, String title, String subject, String creator, String keywords,
			String description, String lastModifiedBy, String revision, DateTimeValue created, DateTimeValue modified,
			DateTimeValue lastPrinted, String category, String contentStatus)
	{
		// The namespace declarations are written right after startElement, while the root start
		// tag is still open, so they land on the root element.
		writer.startElement("cp:coreProperties");
		writer.writeAnyAttr("xmlns:cp", "http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
		writer.writeAnyAttr("xmlns:dc", "http://purl.org/dc/elements/1.1/");
		writer.writeAnyAttr("xmlns:dcterms", "http://purl.org/dc/terms/");
		writer.writeAnyAttr("xmlns:dcmitype", "http://purl.org/dc/dcmitype/");
		writer.writeAnyAttr("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		writer.writeAttributeIfNotEmpty("dc:title", title);
		writer.writeAttributeIfNotEmpty("dc:subject", subject);
		writer.writeAttributeIfNotEmpty("dc:creator", creator);
		writer.writeAttributeIfNotEmpty("cp:keywords", keywords);
		writer.writeAttributeIfNotEmpty("dc:description", description);
		writer.writeAttributeIfNotEmpty("cp:lastModifiedBy", lastModifiedBy);
		writer.writeAttributeIfNotEmpty("cp:revision", revision);
		// An unset date (the default value) is left out.
		if (lastPrinted != null && !DateTimeValue.equalsValue(lastPrinted, DateTimeValue.DEFAULT))
			writer.writeElement("cp:lastPrinted", Formats.formatIsoDateTime(lastPrinted));
		writeDate(writer, "dcterms:created", created);
		writeDate(writer, "dcterms:modified", modified);
		writer.writeAttributeIfNotEmpty("cp:category", category);
		writer.writeAttributeIfNotEmpty("cp:contentStatus", contentStatus);
		writer.close();
	}

	/**
	 * Writes a start tag, a type attribute, the ISO date text and an end tag. The early return
	 * leaves startElement and endElement either both run or both skipped.
	 */
	private static void writeDate(DocumentStyleWriter writer, String name, DateTimeValue value)
	{
		if (value == null || DateTimeValue.equalsValue(value, DateTimeValue.DEFAULT))
			return;
		writer.startElement(name);
		// The type attribute is written before the text, while the start tag can still take
		// attributes.
		writer.writeAnyAttr("xsi:type", "dcterms:W3CDTF");
		writer.writeText(Formats.formatIsoDateTime(value));
		writer.endElement();
	}
}
