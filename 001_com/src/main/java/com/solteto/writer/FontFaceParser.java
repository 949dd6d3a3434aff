/*
 * Reads font-face declarations from the reader's XML cursor and registers each one as a
 * DocumentFont in the document settings. parseFontFaceDecls walks the children of font-face-decls
 * and hands each font-face to readFontFace. readFontFace collects the attributes, then lets
 * readFontFaceSources consume the child elements, and then calls addFontFace. All methods share
 * the one cursor, so each step continues where the previous one stopped. Font descriptor
 * attributes and source children are reported as unsupported instead of being stored.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.StringUtils;
import app.chart.Strings;

class FontFaceParser {
    /**
     * Positions in this list are the case labels in readFontFace: 0 family, 1 name, 2 generic
     * family, 3 pitch, 4 charset.
     */
    private static final AttributeIndex fontAttributes = new AttributeIndex("font-family", "name", "font-family-generic", "font-pitch", "font-charset");

    /**
     * Keeps only the first name of a comma-separated family list, with single quotes removed and
     * spaces trimmed: "'My Font', serif" yields "My Font". Returns null when the split gives no
     * parts.
     */
    private static String readFontFamily(AttributeCursor xcs) {
        String fontFamily = xcs.getAttributeValue().replace("'", "");
        String[] names = StringUtils.split(fontFamily, ',');
        if (names.length > 0) {
            return StringUtils.trimChar(names[0], ' ');
        }
        return null;
    }

    static void parseFontFaceDecls(OdtDocumentReader reader) {
        AttributeCursor cursor = reader.getXmlReader();
        while (cursor.findElement("font-face-decls")) {
            if ("font-face".equals(cursor.getElementName())) {
                readFontFace(reader);
            } else {
                cursor.skipToEnd();
            }
        }
    }

    /**
     * A face without a style name is dropped. The attribute map keeps the first family seen for a
     * name, but a repeated name still adds another font entry. The font takes its family as its
     * name, or the style name when the family is empty. The setters hold codes that FontFaceWriter
     * reads back in pairs: weight holds the generic-family code, charset holds the pitch code, and
     * pitch 2 marks the x-symbol charset.
     */
    private static void addFontFace(OdtDocumentReader reader, String name, String family, String generic, String pitch, String charset) {
        if (name == null) {
            return;
        }
        if (!reader.getAttributeMap().containsKey(name)) {
            reader.getAttributeMap().put(name, family);
        }
        String fontName = Strings.isNotEmpty(family) ? family : name;
        DocumentFont entry = new DocumentFont(fontName);
        if (Strings.isNotEmpty(generic)) {
            entry.setWeight(StyleMapping.fontFamilyCode(generic));
        }
        if (Strings.isNotEmpty(pitch)) {
            entry.setCharset(StyleMapping.pitchCode(pitch));
        }
        if ("x-symbol".equals(charset)) {
            entry.setPitch(2);
        }
        reader.getDocument().getSettings().add(entry);
    }

    private static boolean isFontDescriptor(String name) {
        return "font-adornments".equals(name) || "accent-height".equals(name) || "alphabetic".equals(name) || "ascent".equals(name) || "bbox".equals(name) || "cap-height".equals(name) || "descent".equals(name) || "font-size".equals(name) || "font-stretch".equals(name) || "font-style".equals(name) || "font-variant".equals(name) || "font-weight".equals(name) || "hanging".equals(name) || "ideographic".equals(name) || "mathematical".equals(name) || "overline-position".equals(name) || "overline-thickness".equals(name) || "panose-1".equals(name) || "slope".equals(name) || "stemh".equals(name) || "stemv".equals(name) || "strikethrough-position".equals(name) || "strikethrough-thickness".equals(name) || "underline-position".equals(name) || "underline-thickness".equals(name) || "unicode-range".equals(name) || "units-per-em".equals(name) || "v-alphabetic".equals(name) || "v-hanging".equals(name) || "v-ideographic".equals(name) || "v-mathematical".equals(name) || "widths".equals(name) || "x-height".equals(name);
    }

    private static void readFontFace(OdtDocumentReader reader) {
        String family = null;
        String generic = null;
        String pitch = null;
        String charset = null;
        String name = null;
        AttributeCursor xcs = reader.getXmlReader();
        while (xcs.advance()) {
            if (isFontDescriptor(xcs.getElementName())) {
                reader.reportUnsupportedElement(256, false, "style:font-face");
            } else {
                String attrValue = xcs.getAttributeValue();
                // Names outside the five listed match no case and are ignored.
                switch (fontAttributes.indexOf(xcs.getElementName())) {
                    case 0:
                        family = readFontFamily(xcs);
                        break;
                    case 1:
                        name = attrValue;
                        break;
                    case 2:
                        generic = attrValue;
                        break;
                    case 3:
                        pitch = attrValue;
                        break;
                    case 4:
                        // The charset is reported as unsupported but still kept, since addFontFace
                        // needs it to mark x-symbol fonts.
                        reader.reportUnsupportedElement(256, false, "style:font-face");
                        charset = attrValue;
                        break;
                }
            }
        }
        // Called once the attribute loop ends, so the face's child elements are consumed before
        // the font is registered.
        readFontFaceSources(reader);
        addFontFace(reader, name, family, generic, pitch, charset);
    }

    private static void readFontFaceSources(OdtDocumentReader reader) {
        AttributeCursor xcs = reader.getXmlReader();
        while (xcs.findElement("font-face")) {
            if ("definition-src".equals(xcs.getElementName()) || "font-face-src".equals(xcs.getElementName())) {
                reader.reportUnsupportedElement(256, true, "style:font-face");
            } else {
                reader.getXmlReader().skipToEnd();
            }
        }
    }
}
