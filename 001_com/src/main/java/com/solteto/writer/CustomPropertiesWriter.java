/*
 * Creates the custom part only for a non-empty property collection, then writes one property
 * element per value of a supported Java type. Each element carries the fixed format id, the next
 * pid and the name, with the value inside a vt element picked by its type.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.Iterator;

import app.chart.DateTimeValue;
import app.chart.Formats;

/**
 * Writes docProps/custom.xml when the document has custom properties. Property ids start at 2,
 * as the format asks; values that have no variant type here are left out.
 */
class CustomPropertiesWriter
{
	private static final String FMTID = "{D5CDD505-2E9C-101B-9397-08002B2CF9AE}";

	static void writeCustomProperties(DocumentSaver saver) throws IOException
	{
		PropertyCollection custom = saver.getDocument().getListProperties();
		// Returning here, before createPart, means no custom part is made for a null or empty
		// collection.
		if (custom == null || custom.size() == 0)
			return;
		DocumentStyleWriter writer = saver.createPart("/docProps/custom.xml",
				"application/vnd.openxmlformats-officedocument.custom-properties+xml",
				saver.getDocProps().getCustomProperties());
		writer.writeCustomProperties();
		int pid = 2;
		for (Iterator it = custom.iterator(); it.hasNext();)
		{
			DocumentProperty p = (DocumentProperty) it.next();
			Object v = p.getRawValue();
			// String maps to lpwstr, Boolean to bool, Integer to i4, Double to r8 and
			// DateTimeValue to filetime. A Long, for example, gives null.
			String type = v instanceof String ? "vt:lpwstr" : v instanceof Boolean ? "vt:bool"
					: v instanceof Integer ? "vt:i4" : v instanceof Double ? "vt:r8" : v instanceof DateTimeValue ? "vt:filetime" : null;
			if (type == null)
				continue;
			writer.startElement("property");
			writer.writeAnyAttr("fmtid", FMTID);
			// pid advances only for written properties, so two strings around a skipped Long get
			// pids 2 and 3.
			writer.writeAnyAttr("pid", Integer.toString(pid++));
			writer.writeAnyAttr("name", p.getName());
			// Dates use ISO text, booleans "true" or "false", and the rest their toString.
			writer.writeElement(type, v instanceof DateTimeValue ? Formats.formatIsoDateTime((DateTimeValue) v)
					: v instanceof Boolean ? ((Boolean) v ? "true" : "false") : v.toString());
			writer.endElement();
		}
		writer.close();
	}
}
