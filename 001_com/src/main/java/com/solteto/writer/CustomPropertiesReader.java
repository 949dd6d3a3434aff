package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Formats;

/**
 * Reads the custom properties part (docProps/custom.xml): each property's name and its typed
 * value become a custom document property.
 */
class CustomPropertiesReader
{
	// The switch below depends on these positions.
	private static final AttributeIndex valueNames = new AttributeIndex("lpwstr", "lpstr", "i4", "int", "bool",
			"r8", "filetime");

	static void readCustomProperties(DocxPackageLoader loader)
	{
		SettingsXmlReader reader = loader.getPart(loader.getRelationshipUris().getCustomProperties());
		if (reader == null)
			return;
		PropertyCollection custom = loader.getLoadOptions().getListProperties();
		while (reader.findElement("Properties"))
		{
			if (!"property".equals(reader.getElementName()))
			{
				reader.skipToEnd();
				continue;
			}
			String name = reader.getAttribute("name", "");
			Object value = null;
			while (reader.findElement("property"))
				switch (valueNames.indexOf(reader.getElementName()))
				{
					case 0:
					case 1: value = reader.getTextValue(); break;
					case 2:
					case 3: value = reader.getIntText(); break;
					case 4: String b = reader.getTextValue(); value = "true".equals(b) || "1".equals(b); break;
					case 5: value = Double.valueOf(reader.getTextValue()); break;
					case 6: value = Formats.parseDateLenient(reader.getTextValue()); break;
					default: reader.skipToEnd(); break;
				}
			// A property of a type that is not read here is left out.
			if (value != null && name.length() > 0)
				custom.addProperty(name, value);
		}
	}
}
