/*
 * Reads table property elements into a CellStyle, storing most values under numeric keys through
 * setValue and a few through dedicated setters. parseTblPr walks a tblPr element. It handles the
 * style reference, floating position, overlap, direction and band sizes itself and passes every
 * other child to parseTblPrChild. parseTblPrEx also calls parseTblPrChild for each tblPrEx child,
 * and parseTblPrChild in turn calls the border, cell margin and layout readers. Each method
 * dispatches on the position of the local name in TBL_PR_ELEMENTS.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;

class TablePropertiesReader
{
    /**
     * Positions in this list are the case labels of every switch here; top through insideV
     * (indices 27 to 32) serve both the border reader and the cell margin reader.
     */
    private static final AttributeIndex TBL_PR_ELEMENTS;
    
    static {
        TBL_PR_ELEMENTS = new AttributeIndex("tblStyle", "tblpPr", "tblOverlap", "tblRtl", "bidiVisual", "tblStyleRowBandSize", "tblStyleColBandSize", "leftFromText", "rightFromText", "topFromText", "bottomFromText", "vertAnchor", "horzAnchor", "tblpXSpec", "tblpX", "tblpYSpec", "tblpY", "tblW", "jc", "tblCellSpacing", "tblInd", "tblBorders", "shd", "tblLayout", "tblCellMar", "tblLook", "annotation", "top", "left", "bottom", "right", "insideH", "insideV", "type");
    }
    
    /**
     * Reads the attributes of tblpPr (index 1) into keyed values. tblpX and tblpY are stored one
     * lower than read, so a tblpX of 1440 becomes 1439. The spec and anchor attributes are mapped
     * through WordValueMapper, and the four FromText distances are stored as read. Unlisted
     * attributes are ignored.
     */
    private static void parseCellSpacingAttrs(final CellStyle cellStyle, final WordmlElementReader wordmlElementReader) {
        while (wordmlElementReader.advance()) {
            switch (TablePropertiesReader.TBL_PR_ELEMENTS.indexOf(wordmlElementReader.getLocalName())) {
                case 16: {
                    cellStyle.setValue(4190, wordmlElementReader.getIntAttr() - 1);
                    continue;
                }
                case 15: {
                    cellStyle.setValue(4200, WordValueMapper.parseVerticalAlignment(wordmlElementReader.getAttributeValue()));
                    continue;
                }
                case 14: {
                    cellStyle.setValue(4170, wordmlElementReader.getIntAttr() - 1);
                    continue;
                }
                case 13: {
                    cellStyle.setValue(4180, WordValueMapper.parseHorizontalAlignment(wordmlElementReader.getAttributeValue()));
                    continue;
                }
                case 12: {
                    cellStyle.setValue(4150, WordValueMapper.parseHorizontalOffsetRef(wordmlElementReader.getAttributeValue()));
                    continue;
                }
                case 11: {
                    cellStyle.setValue(4160, WordValueMapper.parseVerticalOffsetRef(wordmlElementReader.getAttributeValue()));
                    continue;
                }
                case 10: {
                    cellStyle.setValue(4280, wordmlElementReader.getIntAttr());
                    continue;
                }
                case 9: {
                    cellStyle.setValue(4220, wordmlElementReader.getIntAttr());
                    continue;
                }
                case 8: {
                    cellStyle.setValue(4270, wordmlElementReader.getIntAttr());
                    continue;
                }
                case 7: {
                    cellStyle.setValue(4210, wordmlElementReader.getIntAttr());
                    continue;
                }
            }
        }
    }
    
    /**
     * Walks the children of tblPrEx and hands each to parseTblPrChild, so only the elements that
     * method knows (tblW through annotation) are read; the rest are skipped.
     */
    static void parseTblPrEx(final CellStyle cellStyle, final AbstractDocumentConverter abstractDocumentConverter) throws IOException {
        final WordmlElementReader reader = abstractDocumentConverter.getReader();
        while (reader.findElement("tblPrEx")) {
            parseTblPrChild(cellStyle, abstractDocumentConverter);
        }
    }
    
    /**
     * b is false for a table in the body. The style is then marked collapsed and key 4140 gets
     * 1536 before any child is read, so a later tblLook child overwrites that key. The style
     * readers pass true and keep neither default.
     */
    static void parseTblPr(final CellStyle cellStyle, final AbstractDocumentConverter abstractDocumentConverter, final boolean b) throws IOException {
        if (!b) {
            cellStyle.setCollapsed(true);
            cellStyle.setValue(4140, 1536);
        }
        final WordmlElementReader reader = abstractDocumentConverter.getReader();
        reader.advance();
        // The element name is captured once because getLocalName changes as findElement moves to
        // each child.
        final String localName = reader.getLocalName();
        while (reader.findElement(localName)) {
            switch (TablePropertiesReader.TBL_PR_ELEMENTS.indexOf(reader.getLocalName())) {
                case 0: {
                    // For tblStyle, the referenced id is looked up with kind 11 and the result
                    // goes to setScale.
                    cellStyle.setScale(abstractDocumentConverter.lookupId(reader.getValAttribute(), 11));
                    continue;
                }
                case 2: {
                    // tblOverlap changes key 4350 only for the exact value Never; any other value,
                    // or none, leaves the key as it was.
                    if (!"Never".equals(reader.getValAttribute())) {
                        continue;
                    }
                    cellStyle.setValue(4350, false);
                    continue;
                }
                case 1: {
                    parseCellSpacingAttrs(cellStyle, reader);
                    continue;
                }
                case 3: {
                    // tblRtl is skipped whole.
                    reader.skipToEnd();
                    continue;
                }
                case 4: {
                    cellStyle.setValue(4380, reader.getBoolValue());
                    continue;
                }
                case 5: {
                    cellStyle.setValue(4500, reader.getIntValue());
                    continue;
                }
                case 6: {
                    cellStyle.setValue(4510, reader.getIntValue());
                    continue;
                }
                // All remaining children, including unknown ones, go to the shared child reader.
                default: {
                    parseTblPrChild(cellStyle, abstractDocumentConverter);
                    continue;
                }
            }
        }
    }
    
    /**
     * Reads the six edges of tblBorders into keys 4050 to 4100 through readBorder; other children
     * are skipped whole.
     */
    private static void parseTblBorders(final CellStyle cellStyle, final WordmlElementReader wordmlElementReader) throws IOException {
        while (wordmlElementReader.findElement("tblBorders")) {
            switch (TablePropertiesReader.TBL_PR_ELEMENTS.indexOf(wordmlElementReader.getLocalName())) {
                default: {
                    wordmlElementReader.skipToEnd();
                    continue;
                }
                case 32: {
                    cellStyle.setValue(4100, wordmlElementReader.readBorder());
                    continue;
                }
                case 31: {
                    cellStyle.setValue(4090, wordmlElementReader.readBorder());
                    continue;
                }
                case 30: {
                    cellStyle.setValue(4080, wordmlElementReader.readBorder());
                    continue;
                }
                case 29: {
                    cellStyle.setValue(4070, wordmlElementReader.readBorder());
                    continue;
                }
                case 28: {
                    cellStyle.setValue(4060, wordmlElementReader.readBorder());
                    continue;
                }
                case 27: {
                    cellStyle.setValue(4050, wordmlElementReader.readBorder());
                    continue;
                }
            }
        }
    }
    
    /**
     * Handles one child element common to tblPr and tblPrEx, leaving unknown elements to
     * skipToEnd.
     */
    private static void parseTblPrChild(final CellStyle cellStyle, final AbstractDocumentConverter abstractDocumentConverter) throws IOException {
        final WordmlElementReader reader = abstractDocumentConverter.getReader();
        switch (TablePropertiesReader.TBL_PR_ELEMENTS.indexOf(reader.getLocalName())) {
            default: {
                reader.skipToEnd();
                break;
            }
            case 26: {
                WordElementHandler.writeElement(abstractDocumentConverter, cellStyle);
                break;
            }
            case 25: {
                // For tblLook, the value is parsed as hex and passed through BitMask.maskReverse,
                // and the result replaces key 4140, including the default that parseTblPr set.
                cellStyle.setValue(4140, BitMask.maskReverse(ValueConverter.parseHex(reader.getValAttribute())));
                break;
            }
            case 24: {
                parseTblCellMar(cellStyle, reader);
                break;
            }
            case 23: {
                parseTblLayout(cellStyle, reader);
                break;
            }
            case 22: {
                cellStyle.setValue(4330, reader.readShadingProperties());
                break;
            }
            case 21: {
                parseTblBorders(cellStyle, reader);
                break;
            }
            case 20: {
                // tblInd and tblCellSpacing each read a width with no ModeFlags, into keys 4340
                // and 4290.
                cellStyle.setValue(4340, reader.readIndentWidth((ModeFlags)null));
                break;
            }
            case 19: {
                cellStyle.setValue(4290, reader.readIndentWidth((ModeFlags)null));
                break;
            }
            case 18: {
                cellStyle.setIndent(AlignmentKeywords.parseJustification(reader.getValAttribute(), null));
                break;
            }
            case 17: {
                cellStyle.setValue(4230, reader.readTabStop((ModeFlags)null));
                break;
            }
        }
    }
    
    /**
     * Reads the type attribute of tblLayout. Key 4240 is true for any value other than the exact,
     * case-sensitive Fixed, and it is left unset when the attribute is absent.
     */
    private static void parseTblLayout(final CellStyle cellStyle, final WordmlElementReader wordmlElementReader) {
        while (wordmlElementReader.advance()) {
            switch (TablePropertiesReader.TBL_PR_ELEMENTS.indexOf(wordmlElementReader.getLocalName())) {
                case 33: {
                    cellStyle.setValue(4240, !"Fixed".equals(wordmlElementReader.getAttributeValue()));
                    continue;
                }
            }
        }
    }
    
    /**
     * Reads the top, left, bottom and right children of tblCellMar into the CellStyle's margin
     * setters; insideH, insideV and unknown children are skipped whole.
     */
    private static void parseTblCellMar(final CellStyle cellStyle, final WordmlElementReader wordmlElementReader) {
        while (wordmlElementReader.findElement("tblCellMar")) {
            switch (TablePropertiesReader.TBL_PR_ELEMENTS.indexOf(wordmlElementReader.getLocalName())) {
                default: {
                    wordmlElementReader.skipToEnd();
                    continue;
                }
                case 30: {
                    cellStyle.setMarginRight(wordmlElementReader.readIndentWidth((ModeFlags)null));
                    continue;
                }
                case 29: {
                    cellStyle.setInnerTop(wordmlElementReader.readIndentWidth((ModeFlags)null));
                    continue;
                }
                case 28: {
                    cellStyle.setMarginLeft(wordmlElementReader.readIndentWidth((ModeFlags)null));
                    continue;
                }
                case 27: {
                    cellStyle.setInnerLeft(wordmlElementReader.readIndentWidth((ModeFlags)null));
                    continue;
                }
            }
        }
    }
}
