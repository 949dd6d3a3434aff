/*
 * Reads the font table part into the document's DocumentFontTable. readFontTable walks the fonts
 * element and adds one DocumentFont per font child, built by readFont. readFont fills the font
 * from its child elements and passes each embed element to readEmbeddedFont, which loads the
 * referenced part's bytes. finishPart is called after the loop, and only when the part exists.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;
import app.chart.FontNameMapper;
import app.chart.Strings;

class DocxFontTableReader
{
	/**
	 * Positions count from 0. The sig items usb0 to csb1 sit at 12 to 17, and the four embed kinds
	 * at 8 to 11.
	 */
	private static final AttributeIndex fontKeys = new AttributeIndex(
			"font", "altName", "panose1", "charset", "family", "notTrueType", "pitch", "sig",
			"embedRegular", "embedBold", "embedItalic", "embedBoldItalic",
			"usb0", "usb1", "usb2", "usb3", "csb0", "csb1");

	static void readFontTable(BaseDocumentWriter context) throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, java.lang.reflect.InvocationTargetException
	{
		WordmlElementReader reader = context.openPart(context.getRelationshipUris().getFontTable());
		// With no font table part, nothing is read and finishPart is not called.
		if (reader != null)
		{
			DocumentFontTable fontTable = context.getDocument().getSettings();
			while (reader.findElement("fonts"))
			{
				switch (fontKeys.indexOf(reader.getElementName()))
				{
					case 0:	// "font"
						fontTable.add(readFont(context));
						continue;

					default:
						reader.skipToEnd();
						continue;
				}
			}
			context.finishPart();
		}
	}

	private static void readEmbeddedFont(BaseDocumentWriter context, WordmlElementReader reader, DocumentFont font, int styleIndex) throws IOException,
			IllegalAccessException, InstantiationException, NoSuchMethodException, java.lang.reflect.InvocationTargetException
	{
		String relId = reader.getIdAttribute();
		String fontKey = reader.getAttribute("fontKey", (String)null);
		boolean subsetted = reader.getBooleanAttribute("subsetted", false);
		// relId names the related part whose raw bytes become the font data.
		byte[] bytes = context.readPartBytes(relId);
		// With no fontKey the part bytes are kept as stored; with one, the leading bytes are
		// XORed back first. Equal font data shares one array through the converter's cache.
		if (fontKey != null)
			FontObfuscator.applyFontKey(bytes, fontKey);
		// styleIndex is passed unchanged from readFont: 0 regular, 1 bold, 2 italic, 3 bold
		// italic.
		font.addData(context.cacheBytes(bytes), 1, styleIndex, subsetted);
	}

	private static DocumentFont readFont(BaseDocumentWriter context) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException, java.lang.reflect.InvocationTargetException
	{
		WordmlElementReader reader = context.getReader();
		// A font element without a name attribute gets an empty name.
		DocumentFont font = new DocumentFont(reader.getAttribute("name", ""));
		while (reader.findElement("font"))
		{
			switch (fontKeys.indexOf(reader.getElementName()))
			{
				case 1:	// "altName"
					font.setAltName(reader.getValAttribute());
					continue;

				case 2:	// "panose1"
					// A fresh 10-byte array is filled from the hex text, starting at offset 0.
					font.setPanose(new byte[10]);
					ValueConverter.writeHexBytes(reader.getValAttribute(), font.getPanose(), 0);
					continue;

				case 3:	// "charset"
				{
					// The val attribute takes precedence. characterSet is consulted only when val
					// is empty, and it is mapped together with the font name. When both are empty,
					// nothing is set.
					String charset = reader.getValAttribute();
					if (Strings.isNotEmpty(charset))
						font.setPitch(ValueConverter.parseHex(charset));

					else
					{
						String characterSet = reader.getAttribute("characterSet", "");
						if (Strings.isNotEmpty(characterSet))
							font.setPitch(FontNameMapper.charsetFor(characterSet, font.getName()));
					}
					continue;
				}

				case 4:	// "family"
					font.setWeight(StyleMapping.fontFamilyCode(reader.getValAttribute()));
					continue;

				case 5:	// "notTrueType"
					// The flag is inverted, so notTrueType true passes false.
					font.setEnabled(!reader.getBoolValue());
					continue;

				case 6:	// "pitch"
					font.setCharset(WordValueMapper.parseLayoutType(reader.getValAttribute()));
					continue;

				case 7:	// "sig"
					// The 24-byte array holds six 4-byte fields: usb0 to usb3 at offsets 0, 4, 8
					// and 12, and csb0 and csb1 at 16 and 20. Each field is written through
					// writeHexBytesReversed.
					font.setSignature(new byte[24]);
					// Items whose names fall outside usb0 to csb1 drop out of the switch and are
					// ignored.
					while (reader.advance())
					{
						switch (fontKeys.indexOf(reader.getElementName()))
						{
							case 12:	// "usb0"
								ValueConverter.writeHexBytesReversed(reader.getAttributeValue(), font.getSignature(), 0);
								continue;

							case 13:	// "usb1"
								ValueConverter.writeHexBytesReversed(reader.getAttributeValue(), font.getSignature(), 4);
								continue;

							case 14:	// "usb2"
								ValueConverter.writeHexBytesReversed(reader.getAttributeValue(), font.getSignature(), 8);
								continue;

							case 15:	// "usb3"
								ValueConverter.writeHexBytesReversed(reader.getAttributeValue(), font.getSignature(), 12);
								continue;

							case 16:	// "csb0"
								ValueConverter.writeHexBytesReversed(reader.getAttributeValue(), font.getSignature(), 16);
								continue;

							case 17:	// "csb1"
								ValueConverter.writeHexBytesReversed(reader.getAttributeValue(), font.getSignature(), 20);
								continue;
						}
					}
					continue;

				// The four embed kinds share one loader and differ only in the style index.
				case 8:	// "embedRegular"
					readEmbeddedFont(context, reader, font, 0);
					continue;

				case 9:	// "embedBold"
					readEmbeddedFont(context, reader, font, 1);
					continue;

				case 10: // "embedItalic"
					readEmbeddedFont(context, reader, font, 2);
					continue;

				case 11: // "embedBoldItalic"
					readEmbeddedFont(context, reader, font, 3);
					continue;

				default:
					reader.skipToEnd();
					continue;
			}
		}
		return font;
	}
}
