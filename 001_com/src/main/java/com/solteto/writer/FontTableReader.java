/*
 * Parses a WordprocessingML font table into the document model. readFontTable walks the children
 * of the fonts element and sends the defaultFonts values into the character defaults. Each font
 * element goes to readFont, and the resulting DocumentFont is added to the settings collection
 * that FontTableWriter later iterates. Both methods dispatch on a name's position in one shared
 * name list, and unlisted child elements are skipped to their end so the reader stays in step.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

class FontTableReader {
	/**
	 * The switch cases below test positions in this list, e.g. altName is 6 and csb-1 is 18, so
	 * inserting or reordering a name shifts every later case.
	 */
	private static final AttributeIndex fontTags = new AttributeIndex(
		"defaultFonts", "font", 
		"ascii", "fareast", "h-ansi", "cs", "altName", 
		"panose-1", "charset", "family", "notTrueType", 
		"pitch", "sig", 
		"usb-0", "usb-1", "usb-2", "usb-3", "csb-0", "csb-1");

	private static DocumentFont readFont(WordmlElementReader reader) {
		DocumentFont font = new DocumentFont(reader.getAttribute("name", ""));

		while (reader.findElement("font")) {
			switch (fontTags.indexOf(reader.getElementName())) {
			case 6: 
				font.setAltName(reader.getValAttribute()); 
				break;
			case 7: 
				// Panose data takes ten bytes; the hex value is written into a fresh buffer
				// starting at offset 0.
				font.setPanose(new byte[10]);
				ValueConverter.writeHexBytes(reader.getValAttribute(), font.getPanose(), 0);
				break;
			case 8: 
				// As in DocxFontTableReader, the charset goes to the pitch field, the family to the
				// weight field and the pitch to the charset field.
				font.setPitch(ValueConverter.parseHex(reader.getValAttribute())); 
				break;
			case 9: 
				font.setWeight(FormatEnums.parseFontFamily(reader.getValAttribute())); 
				break;
			case 10: 
				// Stored inverted: a true notTrueType leaves the font disabled, and
				// FontTableWriter emits notTrueType only for disabled fonts.
				font.setEnabled(!reader.getBoolValue()); 
				break;
			case 11: 
				font.setCharset(WordValueMapper.parseLayoutType(reader.getValAttribute())); 
				break;
				
			case 12:
				// sig
				font.setSignature(new byte[24]);
	
				// Read components
				while (reader.advance()) {
					// Six 4-byte values fill the 24-byte signature at offsets 0, 4, 8, 12, 16 and
					// 20 for usb-0 through csb-1; a missing value leaves its four bytes zero, and
					// unlisted names are ignored.
					switch (fontTags.indexOf(reader.getElementName())) {
					case 13: 
						ValueConverter.writeHexBytesReversed(reader.getAttributeValue(), font.getSignature(), 0); 
						break;
					case 14: 
						ValueConverter.writeHexBytesReversed(reader.getAttributeValue(), font.getSignature(), 4); 
						break;
					case 15: 
						ValueConverter.writeHexBytesReversed(reader.getAttributeValue(), font.getSignature(), 8); 
						break;
					case 16: 
						ValueConverter.writeHexBytesReversed(reader.getAttributeValue(), font.getSignature(), 12); 
						break;
					case 17: 
						ValueConverter.writeHexBytesReversed(reader.getAttributeValue(), font.getSignature(), 16); 
						break;
					case 18:
						ValueConverter.writeHexBytesReversed(reader.getAttributeValue(), font.getSignature(), 20);
						break;
					}
				}
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}

		return font;
	}	
	
	static void readFontTable(WordMlDocument document) {
		WordmlElementReader reader = document.getReader();
		DocumentBase docContext = document.getDocument();

		while (reader.findElement("fonts")) {
			switch (fontTags.indexOf(reader.getElementName())) {
			
			case 0: 
				// defaultFonts
				while (reader.advance()) {
					switch (fontTags.indexOf(reader.getElementName())) {
					case 2:
						// ascii, fareast, h-ansi and cs go to keys 230, 235, 240 and 270 of the
						// character defaults; a value that is absent leaves its key untouched.
						ValueConverter.setStringProperty(docContext.getSections().getCharacterDefaults(), 230, reader.getAttributeValue(), false);
						break;	
					case 3:
						ValueConverter.setStringProperty(docContext.getSections().getCharacterDefaults(), 235, reader.getAttributeValue(), false);
						break;
					case 4:
						ValueConverter.setStringProperty(docContext.getSections().getCharacterDefaults(), 240, reader.getAttributeValue(), false);
						break;
					case 5:
						ValueConverter.setStringProperty(docContext.getSections().getCharacterDefaults(), 270, reader.getAttributeValue(), false);
						break;	
					}
				}
				break;
				
			case 1: 
				// font
				DocumentFont font = readFont(reader);
				docContext.getSettings().add(font);
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}
}
