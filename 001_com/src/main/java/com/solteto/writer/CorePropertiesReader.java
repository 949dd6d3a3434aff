package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Formats;

/**
 * Reads the core properties part (docProps/core.xml) into the document properties.
 */
class CorePropertiesReader
{
	// The switch below depends on these positions.
	private static final AttributeIndex propertyNames = new AttributeIndex("title", "subject", "creator",
			"keywords", "description", "lastModifiedBy", "revision", "lastPrinted", "created", "modified",
			"category", "contentStatus");

	/**
	 * A missing core part leaves the document properties unchanged.
	 */
	static void readCoreProperties(DocxPackageLoader loader)
	{
		SettingsXmlReader reader = loader.getPart(loader.getRelationshipUris().getCoreProperties());
		if (reader == null)
			return;
		DocumentProperties docProps = loader.getLoadOptions().getDocumentProperties();
		while (reader.findElement("coreProperties"))
			switch (propertyNames.indexOf(reader.getElementName()))
			{
				case 0: docProps.setTitle(reader.getTextValue()); continue;
				case 1: docProps.setSubject(reader.getTextValue()); continue;
				case 2: docProps.setAuthor(reader.getTextValue()); continue;
				case 3: docProps.setKeywords(reader.getTextValue()); continue;
				case 4: docProps.setComments(reader.getTextValue()); continue;
				case 5: docProps.setLastSavedBy(reader.getTextValue()); continue;
				// A revision that is not a number is read as 0.
				case 6: docProps.setRevisionNumber(Formats.parseIntValue(reader.getTextValue())); continue;
				case 7: docProps.setLastPrinted(Formats.parseDateLenient(reader.getTextValue())); continue;
				case 8: docProps.setCreatedTime(Formats.parseDateLenient(reader.getTextValue())); continue;
				case 9: docProps.setLastSavedTime(Formats.parseDateLenient(reader.getTextValue())); continue;
				case 10: docProps.setCategory(reader.getTextValue()); continue;
				case 11: docProps.setContentStatus(reader.getTextValue()); continue;
				default: reader.skipToEnd(); continue;
			}
	}
}
