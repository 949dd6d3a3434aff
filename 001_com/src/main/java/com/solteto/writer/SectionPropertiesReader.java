/*
 * Reads a style:section-properties element into a section style, first its attributes and then its
 * child elements, on the same cursor. Columns go into a new SectionProperties, while
 * background-image and notes-configuration are reported as unsupported. The properties are
 * attached to the style only when something was read.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

class SectionPropertiesReader {
	private static final AttributeIndex propertyNames = new AttributeIndex("columns", "background-image", "notes-configuration");

	private static void readSectionProperties(OdtDocumentReader reader, SectionProperties props) {
		AttributeCursor cursor = reader.getXmlReader();
		while (cursor.findElement("section-properties")) {
			switch (propertyNames.indexOf(cursor.getElementName())) {
			case 0: {
				ColumnReader.readColumns(reader, props);
				break;
			}
			case 1: {
				reader.reportUnsupportedElement(1, true, "style:section-properties");
				break;
			}
			case 2: {
				reader.reportUnsupportedElement(256, true, "style:section-properties");
				break;
			}
			default: {
				cursor.skipToEnd();
			}
			}
		}
	}

	static void writeSectionProperties(OdtDocumentReader reader, SectionStyle style) {
		SectionProperties props = new SectionProperties();
		SectionPropertiesReader.readDontBalance(reader, style);
		SectionPropertiesReader.readSectionProperties(reader, props);
		if (props.size() > 0) {
			style.setSection(props);
		}
	}
    
	private static boolean isPropertyAttribute(String name) {
		return "background-color".equals(name) 
				|| "margin-left".equals(name) 
				|| "margin-right".equals(name) 
				|| "editable".equals(name) 
				|| "protect".equals(name) 
				|| "writing-mode".equals(name);
	}

	/**
	 * A dont-balance-text-columns value of "false" makes the style not visible. SectionElement
	 * turns that into a cleared embedded flag on the font table, and SectionColumns writes it as
	 * "false". The attributes in isPropertyAttribute are only reported as unsupported.
	 */
	private static void readDontBalance(OdtDocumentReader reader, SectionStyle style) {
		AttributeCursor cursor = reader.getXmlReader();
		while (cursor.advance()) {
			if ("dont-balance-text-columns".equals(cursor.getElementName())) {
				if ("false".equals(cursor.getAttributeValue())) {
					style.setVisible(false);
				}
			}
			if (!SectionPropertiesReader.isPropertyAttribute(cursor.getElementName())) continue;
			reader.reportUnsupportedElement(256, false, "style:section-properties");
		}
	}
}
