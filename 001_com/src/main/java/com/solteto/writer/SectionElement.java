/*
 * Reads a text:section element into a copy of the master page's layout group, with page format 0
 * and a new Body child. Attributes are read first because they set the style name used for the
 * section style lookup. The style's visibility becomes the font table's embedded flag, which
 * SectionColumns writes as text:dont-balance-text-columns. The paragraph counter holds the section
 * only while its body is converted.
 */
package com.solteto.writer;

import java.io.IOException;

class SectionElement {
	/**
	 * A protected value of "true" anchors to the page and clears the right-to-left flag, which
	 * SectionExporter writes back inverted as text:protected. The attributes listed in
	 * isSectionAttribute are only reported as unsupported.
	 */
	private static void readAttributes(OdtDocumentReader reader, SectionProperties props) {
		AttributeCursor cursor = reader.getXmlReader();
		while (cursor.advance()) {
			if (reader.readStyleName(cursor)) {
				continue;
			}
			if ("protected".equals(cursor.getElementName()) && "true".equals(cursor.getAttributeValue())) {
				reader.setAnchorToPage(true);
				props.setRightToLeft(false);
			}
			if ("protected".equals(cursor.getElementName())) {
				if ("true".equals(cursor.getAttributeValue())) {
					reader.setAnchorToPage(true);
					props.setRightToLeft(false);
				}
				continue;
			}
			if (!SectionElement.isSectionAttribute(cursor)) {
				continue;
			}
			reader.reportUnsupportedElement(256, false, "text:section");
		}
		cursor.hasNext();
	}

	static void writeSection(OdtDocumentReader reader, MasterPage masterPage) throws IOException {
		Group section = masterPage.getLayout().duplicate();
		SectionProperties props = section.getState();
		props.setPageFormat(0);
		section.appendChild(new Body(reader.getDocument()));
		SectionElement.readAttributes(reader, props);
		SectionStyle style = (SectionStyle) reader.getStyleRegistry().findStyleOrCommon(reader.getStyleName(), "section", reader.isTextStarted());
		reader.getDocument().getFontTable().setEmbedded(style != null && style.isVisible());
		if (style != null && style.getSection() != null) {
			style.getSection().copyTo(props);
		}
		reader.getParagraphCounter().push(section);
		reader.setInTextBox(true);
		IndexContentConverter.convertIndexBody(reader, "section", section.childText());
		reader.setAutoSize(true);
		reader.getParagraphCounter().pop();
	}
    
	private static boolean isSectionAttribute(AttributeCursor cursor) {
		return "condition".equals(cursor.getElementName()) 
				|| "display".equals(cursor.getElementName()) 
				|| "name".equals(cursor.getElementName()) 
				|| "protection-key".equals(cursor.getElementName()) 
				|| "protection-key-digest-algorithm".equals(cursor.getElementName()) 
				|| "id".equals(cursor.getElementName());
	}
}
