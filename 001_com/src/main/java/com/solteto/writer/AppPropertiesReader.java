/*
 * Reads the package's extended-properties part into the load options' DocumentProperties.
 * readAppProperties dispatches each child of Properties by its position in propertyNames.
 * HeadingPairs and TitlesOfParts each hand their vector to readVectorItems, which calls
 * readVariantItem for every variant. One index table serves every level, so the case numbers in
 * all methods are positions in the same list.
 */
package com.solteto.writer;

import java.util.ArrayList;

import app.chart.AttributeIndex;

class AppPropertiesReader
{
	/**
	 * Case numbers below are positions in this list counted from 0, so "Template" is 0 and "i4" is
	 * 27. Inserting a name anywhere but at the end shifts every later case in all methods.
	 */
	private static final AttributeIndex propertyNames = new AttributeIndex(
			"Template", "TotalTime", "Pages", "Words", "Characters",
			"Application", "DocSecurity", "Lines", "Paragraphs", "ScaleCrop",
			"HeadingPairs", "TitlesOfParts", "Manager", "Company", "LinksUpToDate",
			"CharactersWithSpaces", "SharedDoc", "HLinks", "HyperlinksChanged", "HyperlinkBase",
			"AppVersion", "DigSig", "vector", "size", "baseType",
			"variant", "lpstr", "i4");

	static void readAppProperties(DocxPackageLoader loader)
	{
		SettingsXmlReader reader = loader.getPart(loader.getRelationshipUris().getExtendedProperties());
		// When the package has no such part, the properties are left untouched.
		if (reader != null)
		{
			DocumentProperties docProps = loader.getLoadOptions().getDocumentProperties();
			while (reader.findElement("Properties"))
				switch (propertyNames.indexOf(reader.getElementName()))
				{
					case 0:	// "Template"
						docProps.setTemplate(reader.getTextValue());
						continue;

					case 1:	// "TotalTime"
						docProps.setTotalTime(reader.getIntText());
						continue;

					case 2:	// "Pages"
						docProps.setPages(reader.getIntText());
						continue;

					case 3:	// "Words"
						docProps.setWords(reader.getIntText());
						continue;

					case 4:	// "Characters"
						docProps.setCharacters(reader.getIntText());
						continue;

					case 5:	// "Application"
						docProps.setApplicationName(reader.getTextValue());
						continue;

					case 6:	// "DocSecurity"
						docProps.setDocSecurity(reader.getIntText());
						continue;

					case 7:	// "Lines"
						docProps.setLines(reader.getIntText());
						continue;

					case 8:	// "Paragraphs"
						docProps.setParagraphs(reader.getIntText());
						continue;

					// The stored array can mix String and Integer items, as readVariantItem
					// returns either.
					case 10: // "HeadingPairs"
						docProps.setHeadingPairs(readHeadingPairs(reader));
						continue;

					case 11: // "TitlesOfParts"
						docProps.setTitlesOfParts(readTitlesOfParts(reader));
						continue;

					case 12: // "Manager"
						docProps.setManager(reader.getTextValue());
						continue;

					case 13: // "Company"
						docProps.setCompany(reader.getTextValue());
						continue;

					case 15: // "CharactersWithSpaces"
						docProps.setCharactersWithSpaces(reader.getIntText());
						continue;

					case 19: // "HyperlinkBase"
						docProps.setHyperlinkBase(reader.getTextValue());
						continue;

					case 20: // "AppVersion"
						docProps.setVersion(ValueConverter.parseDottedPair(reader.getTextValue()));
						continue;

					// These names are known but not stored, and they continue without skipToEnd,
					// unlike unknown names. The writer emits its own fixed values for most of
					// them.
					case 9:	// "ScaleCrop"
					case 14: // "LinksUpToDate"
					case 16: // "SharedDoc"
					case 17: // "HLinks"
					case 18: // "HyperlinksChanged"
					case 21: // "DigSig"
						continue;

					// Any unrecognised element is skipped together with its content.
					default:
						reader.skipToEnd();
						continue;
				}
		}
	}

	/**
	 * Returns the items of the first vector under HeadingPairs, or an empty array when none
	 * appears, so the setter never receives null.
	 */
	private static Object[] readHeadingPairs(SettingsXmlReader reader)
	{
		Object result;
		while (reader.findElement("HeadingPairs"))
			switch (propertyNames.indexOf(reader.getElementName()))
			{
				case 22:	// "vector"
					result = readVectorItems(reader);
					return (Object[]) result;

			}
		result = new Object[0];
		return (Object[]) result;
	}

	private static String[] readTitlesOfParts(SettingsXmlReader reader)
	{
		String[] result;
		while (reader.findElement("TitlesOfParts"))
			switch (propertyNames.indexOf(reader.getElementName()))
			{
				case 22:	// "vector"
					// arraycopy into a String[] throws ArrayStoreException if an item is an
					// Integer, which a variant holding i4 produces.
					Object[] items = readVectorItems(reader);
					String[] names = new String[items.length];
					System.arraycopy(items, 0, names, 0, items.length);
					result = names;
					return result;

			}
		result = new String[0];
		return result;
	}

	/**
	 * Collects lpstr text directly and variant content through readVariantItem, keeping document
	 * order; other names are ignored.
	 */
	private static Object[] readVectorItems(SettingsXmlReader reader)
	{
		int size = 0;
		while (reader.advance())
			switch (propertyNames.indexOf(reader.getElementName()))
			{
				case 23:	// "size"
					size = reader.getIntAttr();
					break;
			}

		ArrayList items = new ArrayList();
		while (reader.findElementFlagged("vector", 3))
			switch (propertyNames.indexOf(reader.getElementName()))
			{
				case 25:	// "variant"
					items.add(readVariantItem(reader));
					break;

				case 26:	// "lpstr"
					items.add(reader.getTextValue());
					break;
			}
		return items.toArray();
	}

	/**
	 * Returns a String for lpstr or an Integer for i4, whichever comes first inside the variant.
	 * When neither appears it returns null, and that null is still added as a vector item.
	 */
	private static Object readVariantItem(SettingsXmlReader reader)
	{
		Object result;
		while (reader.findElement("variant"))
			switch (propertyNames.indexOf(reader.getElementName()))
			{
				case 26:	// "lpstr"
					result = reader.getTextValue();
					return result;

				case 27:	// "i4"
					result = reader.getIntText();
					return result;

			}
		result = null;
		return result;
	}
}
