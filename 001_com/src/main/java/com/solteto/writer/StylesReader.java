/*
 * Reads the styles section of the markup into the document's style collection. parseStyles walks
 * the children of the styles element. It hands each style to parseStyle and the latentStyles
 * element to parseDocDefaults. Every method reads from the single WordmlElementReader held by the
 * WordMlDocument, so the calls must follow document order. parseStyle builds a DocumentStyle,
 * registers its id, adds it to the collection and queues a StyleValues holding its basedOn, next
 * and link values; the PendingStyleList passes these entries to the document only after every
 * style element is read. Table styles also get table, row and cell properties through
 * parseStyleProperty and parseTableStyle.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.Casts;
import app.chart.ListUtils;
import app.chart.StringUtils;
import app.chart.Strings;

class StylesReader
{
    /**
     * Element and attribute names whose positions in this list are the case labels used by every
     * switch in this class; a name not in the list falls to the default branch, or to no branch
     * where a switch has none.
     */
    private static final AttributeIndex STYLE_ELEMENTS;
    
    static void parseStyles(final WordMlDocument wordMlDocument) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        final PendingStyleList list = new PendingStyleList();
        final HashMap hashMap = new HashMap();
        final WordmlElementReader reader = wordMlDocument.getReader();
        // Loops over the children of the styles element, dispatching on the position of each local
        // name.
        while (reader.findElement("styles")) {
            switch (StylesReader.STYLE_ELEMENTS.indexOf(reader.getLocalName())) {
                default: {
                    // Unknown children are skipped whole with skipToEnd.
                    reader.skipToEnd();
                    continue;
                }
                case 2: {
                    parseStyle(wordMlDocument, list, hashMap);
                    continue;
                }
                case 1: {
                    parseDocDefaults(wordMlDocument);
                    continue;
                }
                // versionOfBuiltInStylenames (index 0) needs no action.
                case 0: {
                    continue;
                }
            }
        }
        // This runs only after the loop, so the pending entries are handed over once every style
        // has already been added to the collection.
        list.applyTo(wordMlDocument);
    }
    
    /**
     * Handles a style child that parseStyle does not handle itself. Only a style that Casts.cast
     * can turn into a StyleSheet takes tblPr, trPr, tcPr and tblStylePr (indices 27 to 30); any
     * other style, or any other child, is skipped with skipToEnd. tblPr goes through parseTblPr
     * with true, so the collapsed defaults that parseTblPr applies to body tables are not set on a
     * style. Each tblStylePr adds one TableProperties built by parseTableStyle.
     */
    private static void parseStyleProperty(final WordMlDocument wordMlDocument, final DocumentStyle documentStyle) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        final WordmlElementReader reader = wordMlDocument.getReader();
        final StyleSheet styleSheet = (StyleSheet)Casts.cast(documentStyle, StyleSheet.class);
        if (styleSheet == null) {
            reader.skipToEnd();
            return;
        }
        switch (StylesReader.STYLE_ELEMENTS.indexOf(reader.getLocalName())) {
            default: {
                reader.skipToEnd();
                break;
            }
            case 30: {
                styleSheet.addCell(parseTableStyle(wordMlDocument));
                break;
            }
            case 29: {
                TableCellReader.readTableCell(wordMlDocument, styleSheet.getHeader());
                break;
            }
            case 28: {
                TableRowPropertiesReader.readRowProperties(styleSheet.getBottomRows(), wordMlDocument);
                break;
            }
            case 27: {
                TablePropertiesReader.parseTblPr(styleSheet.getTopRows(), wordMlDocument, true);
                break;
            }
        }
    }
    
    /**
     * Reads one style element; the type and styleId attributes come first because the type decides
     * which DocumentStyle is created.
     */
    private static void parseStyle(final WordMlDocument wordMlDocument, final ArrayList list, final HashMap hashMap) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        // Stays null when the style has no aliases child; addStyleWithAliases then receives null.
        String[] split = null;
        final StyleCollection styles = wordMlDocument.getDocument().getSections();
        final WordmlElementReader reader = wordMlDocument.getReader();
        String value = null;
        // Style type used when the element carries no type attribute.
        int parseSectionType = 1;
        // First pass, over the attributes of the style element: type (index 8) picks the style
        // kind and styleId (index 10) gives the id.
        while (reader.advance()) {
            switch (StylesReader.STYLE_ELEMENTS.indexOf(reader.getLocalName())) {
                case 8: {
                    parseSectionType = FormatEnums.parseStyleType(reader.getAttributeValue());
                    continue;
                }
                case 10: {
                    value = reader.getAttributeValue();
                    continue;
                }
            }
        }
        // createStyle picks the concrete style from the type, so this must follow the attribute
        // pass; parseStyleProperty later needs a StyleSheet here to accept table properties.
        final DocumentStyle style = DocumentStyle.createStyle(parseSectionType);
        // Collects the basedOn, next and link values (indices 12, 13 and 14) for the
        // PendingStyleList to apply once all styles are read.
        final StyleValues pendingStyleEntry = new StyleValues(style);
        String value2 = null;
        String substring = null;
        // Second pass, over the child elements of style; any child not listed here goes to
        // parseStyleProperty.
        while (reader.findElement("style")) {
            switch (StylesReader.STYLE_ELEMENTS.indexOf(reader.getLocalName())) {
                default: {
                    parseStyleProperty(wordMlDocument, style);
                    continue;
                }
                case 6: {
                    style.setLocked(reader.getBoolValue());
                    continue;
                }
                case 26: {
                    style.setPrimary(true);
                    continue;
                }
                case 25: {
                    style.setTableFlags(reader.getIntValue());
                    continue;
                }
                // An empty uiName value leaves the current name unchanged.
                case 24: {
                    final String value3 = reader.getValAttribute();
                    if (Strings.isNotEmpty(value3)) {
                        style.setName(value3);
                        continue;
                    }
                    continue;
                }
                case 23: {
                    RunPropertiesReader.readRunProperties(wordMlDocument, style.getRunProps());
                    continue;
                }
                case 22: {
                    ParagraphPropertiesParser.parseParagraphProperties(wordMlDocument, style.getParagraphProps(), style.getRunProps());
                    continue;
                }
                case 21: {
                    // A result of Integer.MIN_VALUE from parseHexValue is treated as no value and
                    // leaves the style untouched.
                    final int parseHexValue = ValueConverter.parseHexValue(reader.getValAttribute());
                    if (parseHexValue == Integer.MIN_VALUE) {
                        continue;
                    }
                    style.setUiPriority(parseHexValue);
                    continue;
                }
                case 20: {
                    style.setPersonalCompose(reader.getBoolValue());
                    continue;
                }
                case 19: {
                    style.setPersonal(reader.getBoolValue());
                    continue;
                }
                case 18: {
                    style.setPersonalReply(reader.getBoolValue());
                    continue;
                }
                case 17: {
                    style.setQuickFormat(reader.getBoolValue());
                    continue;
                }
                case 16: {
                    style.setHidden(reader.getBoolValue());
                    continue;
                }
                case 15: {
                    style.setAutoRedefine(reader.getBoolValue());
                    continue;
                }
                case 7: {
                    // For name (index 7), an empty value is ignored. Otherwise initStyle is called
                    // with the name and the shared collection, and the id falls back to the name
                    // when styleId was absent or empty; for example, with no styleId and a name of
                    // Normal, Normal becomes the id.
                    substring = reader.getValAttribute();
                    if (!Strings.isNotEmpty(substring)) {
                        continue;
                    }
                    StyleApplier.initStyle(substring, styles, false, style);
                    if (!Strings.isNotEmpty(value)) {
                        value = substring;
                    }
                    // Maps the id to the index getStyleIndex returns at this point.
                    wordMlDocument.putId(value, style.getStyleIndex());
                    continue;
                }
                case 14: {
                    pendingStyleEntry.thirdValue = reader.getValAttribute();
                    continue;
                }
                case 13: {
                    pendingStyleEntry.secondValue = reader.getValAttribute();
                    continue;
                }
                case 12: {
                    pendingStyleEntry.firstValue = reader.getValAttribute();
                    continue;
                }
                case 11: {
                    // aliases (index 11) is kept as one string and split after the loop.
                    value2 = reader.getValAttribute();
                    continue;
                }
            }
        }
        if (value2 != null) {
            // Splits on commas, so "Title,Head" becomes two aliases.
            split = StringUtils.split(value2, ',');
        }
        // A style that ends with an empty name is neither added to the collection nor queued in
        // the pending list.
        if (!Strings.isNotEmpty(style.getName())) {
            return;
        }
        styles.addStyleWithAliases(style, split);
        ListUtils.addEntry(list, pendingStyleEntry);
    }
    
    /**
     * Called for the latentStyles element. Its latentStyleCount and defLockedState attributes set
     * the height and bold flag on the TextFormatState shared through getVersionInfo. Each
     * lsdException child then becomes an entry through parseLatentStyle; no other child gets any
     * handling here.
     */
    private static void parseDocDefaults(final WordMlDocument wordMlDocument) {
        final TextFormatState characterDefaults = wordMlDocument.getDocument().getSections().getVersionInfo();
        final WordmlElementReader reader = wordMlDocument.getReader();
        while (reader.advance()) {
            switch (StylesReader.STYLE_ELEMENTS.indexOf(reader.getLocalName())) {
                case 4: {
                    characterDefaults.setHeight(reader.getIntAttr());
                    continue;
                }
                case 3: {
                    characterDefaults.setBold(reader.getBoolAttr());
                    continue;
                }
            }
        }
        // Runs after the attribute pass, so each lsdException starts from the defaults just set.
        while (reader.findElement("latentStyles")) {
            switch (StylesReader.STYLE_ELEMENTS.indexOf(reader.getLocalName())) {
                case 5: {
                    parseLatentStyle(wordMlDocument);
                    continue;
                }
            }
        }
    }
    
    /**
     * Each lsdException starts from the shared defaults and overrides only bold, from locked
     * (index 6), and the name (index 7). WordValueMapper.parseStyleId turns the name into an id. A
     * result of 4094 adds no entry; any other id is added with the collected flags, size and
     * visibility.
     */
    private static void parseLatentStyle(final WordMlDocument wordMlDocument) {
        final TextFormatState characterDefaults = wordMlDocument.getDocument().getSections().getVersionInfo();
        final WordmlElementReader reader = wordMlDocument.getReader();
        boolean bold = characterDefaults.isBold();
        // Stays empty when the exception has no name attribute.
        String value = "";
        boolean underline = characterDefaults.isItalic();
        final boolean flagUnderline = characterDefaults.isUnderline();
        final int size = characterDefaults.getSize();
        final boolean visible = characterDefaults.isVisible();
        while (reader.advance()) {
            switch (StylesReader.STYLE_ELEMENTS.indexOf(reader.getLocalName())) {
                case 6: {
                    bold = reader.getBoolAttr();
                    continue;
                }
                case 7: {
                    value = reader.getAttributeValue();
                    continue;
                }
            }
        }
        final int parseStyleId = WordValueMapper.parseStyleId(value);
        if (parseStyleId != 4094) {
            characterDefaults.getEntries().addItem(new FormatEntry(parseStyleId, bold, underline, flagUnderline, size, visible));
        }
    }
    
    /**
     * Builds one TableProperties for a tblStylePr element. Its type attribute sets the flags
     * through parseCellRegion. Each tcPr, trPr, tblPr, rPr or pPr child gets a fresh holder filled
     * by the matching reader, so a repeated child replaces the earlier one.
     */
    private static TableProperties parseTableStyle(final WordMlDocument wordMlDocument) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        final WordmlElementReader reader = wordMlDocument.getReader();
        final TableProperties tableProperties = new TableProperties();
        while (reader.advance()) {
            switch (StylesReader.STYLE_ELEMENTS.indexOf(reader.getLocalName())) {
                case 8: {
                    tableProperties.setFlags(WordValueMapper.parseCellRegion(reader.getAttributeValue()));
                    continue;
                }
            }
        }
        // Children are read until the end of tblStylePr; unlisted children get no handling.
        while (reader.findElement("tblStylePr")) {
            switch (StylesReader.STYLE_ELEMENTS.indexOf(reader.getLocalName())) {
                default: {
                    continue;
                }
                case 29: {
                    tableProperties.setTableLook(new CellProperties());
                    TableCellReader.readTableCell(wordMlDocument, tableProperties.getTableLook());
                    continue;
                }
                case 28: {
                    tableProperties.setRightIndent(new CellStyle());
                    TableRowPropertiesReader.readRowProperties(tableProperties.getRightIndent(), wordMlDocument);
                    continue;
                }
                case 27: {
                    tableProperties.setLeftIndent(new CellStyle());
                    TablePropertiesReader.parseTblPr(tableProperties.getLeftIndent(), wordMlDocument, true);
                    continue;
                }
                case 23: {
                    tableProperties.setBorders(new TextStyle());
                    RunPropertiesReader.readRunProperties(wordMlDocument, tableProperties.getBorders());
                    continue;
                }
                // pPr gives parseParagraphProperties the TextStyle from getBorders as its run
                // target, which is the one set by an rPr read earlier in the same tblStylePr.
                case 22: {
                    tableProperties.setShading(new ParagraphProperties());
                    ParagraphPropertiesParser.parseParagraphProperties(wordMlDocument, tableProperties.getShading(), tableProperties.getBorders());
                    continue;
                }
            }
        }
        return tableProperties;
    }
    
    static {
        // Order matters: each case label is a position in this list, so inserting or removing a
        // name shifts every label after it.
        STYLE_ELEMENTS = new AttributeIndex("versionOfBuiltInStylenames", "latentStyles", "style", "defLockedState", "latentStyleCount", "lsdException", "locked", "name", "type", "default", "styleId", "aliases", "basedOn", "next", "link", "autoRedefine", "hidden", "semiHidden", "personal", "personalCompose", "personalReply", "rsid", "pPr", "rPr", "uiName", "uiPriority", "qFormat", "tblPr", "trPr", "tcPr", "tblStylePr");
    }
}
