/*
 * Reads the children of an ODF styles element into the reader's style registry and the document's
 * style collection, then turns those definitions into document styles. readStyles walks each
 * child: readStyleElement takes style, list, date and time styles, unsupported families are
 * reported, and the rest are dispatched by their position in the shared styleAttributeNames table.
 * Marker, stroke-dash and gradient elements become registry entries, while line-numbering and
 * notes configuration write into the reader's parent container or the document's layout
 * collections. Only after every child is read does applyStyleProperties create paragraph and text
 * styles and resolve their parent links, which need all named styles to exist first.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Casts;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;

class OdfStylesReader
{
    /**
     * Creates a style of the given type, initialises it from the id mapped from its name against
     * the document's style collection, and only then sets the name.
     */
    private static DocumentStyle createStyle(int type, String name, Document2 document) throws IOException
    {
        DocumentStyle style = DocumentStyle.createStyle(type);
        StyleApplier.initStyle(StyleMapping.styleIdForName(name), document.getSections(), false, style);
        style.setName(name);
        return style;
    }

    /**
     * Every switch in this class keys on positions in this one table, so inserting or reordering
     * names changes all the cases. For example, "style" is 10, "border" is 14, "list-style" is 19
     * and "start-numbering-at" is 32, the last of 33 entries.
     */
    private static final AttributeIndex styleAttributeNames = new AttributeIndex("default-style", "notes-configuration",
            "marker", "stroke-dash", "gradient", "linenumbering-configuration", "number-lines", "increment", "offset",
            "restart-on-page", "style", "cx", "cy", "angle", "border", "start-color", "end-color", "start-intensity",
            "end-intensity", "list-style", "date-style", "time-style", "dots1", "dots1-length", "dots2",
            "dots2-length", "distance", "citation-style-name", "citation-body-style-name", "start-value",
            "footnotes-position", "num-format", "start-numbering-at");

    /**
     * readStyleElement gets the first chance at each child; only elements it reports as unhandled
     * reach the page-style check and the index switch.
     */
    static void readStyles(OdtDocumentReader reader) throws IOException
    {
        AttributeCursor cursor = reader.getXmlReader();
        while (cursor.findElement("styles"))
        {
            if (!readStyleElement(reader, false))
            {
                if (isPageStyleElement(cursor.getElementName()))
                {
                    reader.reportUnsupportedElement(256, true, "office:styles");
                }
                else
                {
                    switch (styleAttributeNames.indexOf(cursor.getElementName()))
                    {
                        // Index 0, "default-style", is imported as a non-automatic style.
                        case 0:
                            StyleImporter.importStyle(reader, false);
                            break;
                        case 1:
                            readNoteClass(reader);
                            break;
                        case 2:
                            readMarker(reader);
                            break;
                        case 3:
                            readFormatAttributes(reader);
                            break;
                        case 4:
                            readGradient(reader);
                            break;
                        case 5:
                            readLineNumbering(reader);
                            break;
                        // Any child not matched, including names in the table that have no case
                        // here, is skipped along with its subtree.
                        default:
                            cursor.skipToEnd();
                            break;
                    }
                }
            }
        }
        // Post-processing runs only after the loop, because applyStyleProperties walks the
        // registry entries that the loop has just filled.
        reader.applyFontSizes(true, false);
        applyStyleProperties(reader);
    }

    /**
     * Installs a fresh FlagSettings as the parent container before the attributes are read,
     * because readNumberingAttributes fetches its target from getParentContainer. The attributes
     * are read first, then the child elements.
     */
    private static void readLineNumbering(OdtDocumentReader reader)
    {
        reader.setParentContainer(new FlagSettings());
        readNumberingAttributes(reader, "linenumbering-configuration");
        readLineNumberSeparator(reader, "linenumbering-configuration");
    }

    /**
     * A linenumbering-separator child is reported as unsupported; every other child is skipped.
     */
    private static void readLineNumberSeparator(OdtDocumentReader reader, String elementName)
    {
        AttributeCursor cursor = reader.getXmlReader();
        while (cursor.findElement(elementName))
        {
            if ("linenumbering-separator".equals(cursor.getElementName()))
            {
                reader.reportUnsupportedElement(256, true, elementName);
            }
            else
            {
                cursor.skipToEnd();
            }
        }
    }

    /**
     * Each listed unsupported attribute raises its own report. The rest map by table index:
     * number-lines to setTrueValue, increment to setTitle, offset to setHint, and restart-on-page
     * to setFalseValue. Unmatched attributes are ignored.
     */
    private static void readNumberingAttributes(OdtDocumentReader reader, String elementName)
    {
        FlagSettings settings = null;
        String value = null;
        AttributeCursor cursor = reader.getXmlReader();
label0:
        while (cursor.advance())
        {
            if (isNumberingAttribute(cursor.getElementName()))
            {
                reader.reportUnsupportedElement(256, false, elementName);
            }
            else
            {
                settings = reader.getParentContainer();
                value = cursor.getAttributeValue();
                switch (styleAttributeNames.indexOf(cursor.getElementName()))
                {
                    case 6:
                        settings.setTrueValue(value);
                        continue label0;
                    case 7:
                        settings.setTitle(value);
                        continue label0;
                    case 8:
                        settings.setHint(value);
                        continue label0;
                    case 9:
                        settings.setFalseValue(value);
                        continue label0;
                }
                continue;
            }
        }
    }

    private static boolean isNumberingAttribute(String name)
    {
        return ("style-name".equals(name)) || ("number-position".equals(name)) || ("count-empty-lines".equals(name)) ||
                ("count-in-text-boxes".equals(name)) || ("num-format".equals(name)) ||
                ("num-letter-sync".equals(name));
    }

    /**
     * Name attributes are consumed by readStyleNameAttribute first; viewBox is then stored through
     * setFontName and d through setFamily, and the marker is registered once all attributes are
     * read.
     */
    private static void readMarker(OdtDocumentReader reader)
    {
        AttributeCursor cursor = reader.getXmlReader();
        FontSpec marker = new FontSpec();
        while (cursor.advance())
        {
            if (!OdtDocumentReader.readStyleNameAttribute(cursor, marker))
            {
                if ("viewBox".equals(cursor.getElementName()))
                {
                    marker.setFontName(cursor.getAttributeValue());
                }
                else if ("d".equals(cursor.getElementName()))
                {
                    marker.setFamily(cursor.getAttributeValue());
                }
            }
        }
        reader.getStyleRegistry().addStyle(marker, false, false);
    }

    /**
     * The attributes map by table index: style goes to setFontName, dots1 to setFamily,
     * dots1-length to setFamilyGeneric, dots2 to setPitch, dots2-length to setCharset and distance
     * to setFontFamily.
     */
    private static void readFormatAttributes(OdtDocumentReader reader)
    {
        AttributeCursor cursor = reader.getXmlReader();
        FontFace strokeDash = new FontFace();
label0:
        while (cursor.advance())
        {
            if (!OdtDocumentReader.readStyleNameAttribute(cursor, strokeDash))
            {
                String value = cursor.getAttributeValue();
                switch (styleAttributeNames.indexOf(cursor.getElementName()))
                {
                    case 10:
                        strokeDash.setFontName(value);
                        continue label0;
                    case 22:
                        strokeDash.setFamily(value);
                        continue label0;
                    case 23:
                        strokeDash.setFamilyGeneric(value);
                        continue label0;
                    case 24:
                        strokeDash.setPitch(value);
                        continue label0;
                    case 25:
                        strokeDash.setCharset(value);
                        continue label0;
                    case 26:
                        strokeDash.setFontFamily(value);
                        continue label0;
                }
                continue;
            }
        }
        reader.getStyleRegistry().addStyle(strokeDash, false, false);
    }

    /**
     * The table indices 10 to 18 (style, cx, cy, angle, border, the two colours and the two
     * intensities) fill the nine ColorScheme colours in order.
     */
    private static void readGradient(OdtDocumentReader reader)
    {
        AttributeCursor cursor = reader.getXmlReader();
        ColorScheme gradient = new ColorScheme();
label0:
        while (cursor.advance())
        {
            if (!OdtDocumentReader.readStyleNameAttribute(cursor, gradient))
            {
                String value = cursor.getAttributeValue();
                switch (styleAttributeNames.indexOf(cursor.getElementName()))
                {
                    case 10:
                        gradient.setTextColor(value);
                        continue label0;
                    case 11:
                        gradient.setLinkColor(value);
                        continue label0;
                    case 12:
                        gradient.setVisitedColor(value);
                        continue label0;
                    case 13:
                        gradient.setActiveColor(value);
                        continue label0;
                    case 14:
                        gradient.setHoverColor(value);
                        // A border value is still stored before the report, so the import goes on
                        // with it.
                        reader.reportUnsupportedElement(256, false, "draw:gradient");
                        continue label0;
                    case 15:
                        gradient.setPageColor(value);
                        continue label0;
                    case 16:
                        gradient.setMarginColor(value);
                        continue label0;
                    case 17:
                        gradient.setHeaderColor(value);
                        continue label0;
                    case 18:
                        gradient.setFooterColor(value);
                        continue label0;
                }
                continue;
            }
        }
        reader.getStyleRegistry().addStyle(gradient, false, false);
    }

    /**
     * Endnotes write to the secondary layout collection and everything else to the main one. Top
     * starts at 255 and right at 0, and these defaults stay when the attributes are absent.
     */
    private static void readNotesConfiguration(OdtDocumentReader reader, String noteClass) throws IOException
    {
        AttributeCursor cursor = reader.getXmlReader();
        boolean isEndnote = "endnote".equals(noteClass);
        PageMargins options = isEndnote ? reader.getDocument().getSecondaryLayoutCollection() : reader.getDocument().getMainLayoutCollection();
        options.setTop(255);
        options.setRight(0);
        cursor.hasNext();
label0:
        while (cursor.advance())
        {
            if (isNotesConfigAttribute(cursor.getElementName()))
            {
                reader.reportUnsupportedElement(256, false, "text:notes-configuration");
            }
            else
            {
                String value = cursor.getAttributeValue();
                switch (styleAttributeNames.indexOf(cursor.getElementName()))
                {
                    case 27:
                        applyStyleReference(reader, value, isEndnote, false);
                        continue label0;
                    case 28:
                        applyStyleReference(reader, value, isEndnote, true);
                        continue label0;
                    // start-value is stored plus one, so text:start-value="0" becomes 1.
                    case 29:
                        options.setRight(cursor.getIntAttr() + 1);
                        continue label0;
                    case 30:
                        options.setLeft(StyleMapping.refTypeCode(value));
                        continue label0;
                    case 31:
                        options.setTop(StyleMapping.borderSideCode(value));
                        continue label0;
                    case 32:
                        if ("chapter".equals(value))
                        {
                            // A "chapter" value is reported but still passed to anchorCode and
                            // stored.
                            reader.reportError(256, StringUtils.format(
                                    "Import of 'chapter' value for 'text:notes-configuration' -> 'start-numbering-at' attribute is not supported for this format by DocLib", new Object[0]));
                        }
                        options.setBottom(StyleMapping.anchorCode(value));
                        continue label0;
                }
                continue;
            }
        }
    }

    /**
     * Reads the children of notes-configuration: continuation notices are reported as unsupported
     * and anything else is skipped.
     */
    private static void readNotesConfigurations(OdtDocumentReader reader)
    {
        AttributeCursor cursor = reader.getXmlReader();
        while (cursor.findElement("notes-configuration"))
        {
            if (isNoteContinuationNotice(cursor.getElementName()))
            {
                reader.reportUnsupportedElement(256, true, "text:notes-configuration");
            }
            else
            {
                cursor.skipToEnd();
            }
        }
    }

    private static boolean isNoteContinuationNotice(String name)
    {
        return ("note-continuation-notice-forward".equals(name)) || ("note-continuation-notice-backward".equals(name));
    }

    /**
     * An empty name is ignored. The identifier depends on both flags: body styles use 43 for
     * endnotes and 29 otherwise, while citation styles use 42 for endnotes and 38 otherwise. A
     * name that does not resolve to a registry entry stops the method without creating a style.
     */
    private static void applyStyleReference(OdtDocumentReader reader, String styleName, boolean isEndnote, boolean isBody) throws IOException
    {
        if (Strings.isNotEmpty(styleName))
        {
            int styleIdentifier = isBody ? (isEndnote ? 43 : 29) : isEndnote ? 42 : 38;
            PageSettings settings = (PageSettings) reader.getStyleRegistry().findStyleScoped(OdfValueConverter.decodeEscapes(styleName), null, false, false);
            if (settings == null)
            {
                return;
            }
            DocumentStyle style = DocumentStyle.create(2, 0, styleIdentifier, settings.getName());
            if (settings.getBackground() != null)
            {
                settings.getBackground().applyProperties((AttributeSet) style.getRunProps());
            }
        }
    }

    /**
     * Styles with index 0 or 65 are excluded from parent resolution in resolveStyleParents.
     */
    private static boolean isDefaultFamily(int index)
    {
        return (index == 0) || (index == 65);
    }

    /**
     * Allows a parent link only when the parent exists, has the same style type, and the
     * definition's next-style name differs from its own name, which keeps a style from being based
     * on itself.
     */
    private static boolean isUnchangedOverride(DocumentStyle parent, DocumentStyle style, StyleDef styleDef)
    {
        return (parent != null) && (parent.getStyleType() == style.getStyleType()) &&
                (!StringUtils.equal(styleDef.getName(), styleDef.getNextStyleName()));
    }

    /**
     * The first pass links each section style to the style named by its registry definition's
     * next-style name. The second pass handles BorderSet entries: it uses only the first side
     * name, looked up as a "text" style, and copies the parent style's index into the cell data
     * that is found through the background index.
     */
    private static void resolveStyleParents(OdtDocumentReader reader) throws IOException
    {
        StyleCollection styles = reader.getDocument().getSections();
        StyleRegistry registry = reader.getStyleRegistry();
        DocumentStyle style = null;
        Object element = null;
        for (int i = 0; i < styles.getCount(); i++)
        {
            style = styles.getByPosition(i);
            if (!isDefaultFamily(style.getIndex()))
            {
                element = registry.findStyleScoped(style.getName(), null, false, false);
                if ((element instanceof StyleDef))
                {
                    StyleDef styleDef = (StyleDef) Casts.cast(element, StyleDef.class);
                    String nextName = styleDef.getNextStyleName();
                    if ((nextName != null) && (isUnchangedOverride(styles.fetchByName(nextName, false), style, styleDef)))
                    {
                        style.setBasedOnIndex(styles.fetchByName(nextName, false).getStyleIndex());
                    }
                }
            }
        }
        for (int i = 0; i < registry.getCommonStyleCount(); i++)
        {
            element = registry.getCommonStyle(i);
            if ((element instanceof BorderSet))
            {
                BorderSet borderSet = (BorderSet) Casts.cast(element, BorderSet.class);
                StyleDef styleDef = (StyleDef) registry.findStyleScoped((String) borderSet.getSides().get(0), "text", false, false);
                if ((styleDef != null) && (styleDef.getNextStyleName() != null))
                {
                    DocumentStyle parentStyle = styles.fetchByName(styleDef.getNextStyleName(), false);
                    CellNode cell = reader.getDocument().getStyles().listById(borderSet.getBackground2().getIndex()).getCellData();
                    // A parent whose index is 107 is not copied into the cell.
                    if ((parentStyle != null) && !(parentStyle.getIndex() == 107))
                    {
                        cell.setXfIndex(parentStyle.getStyleIndex());
                    }
                }
            }
        }
    }

    /**
     * These element names are reported as unsupported when found directly under office:styles.
     */
    static boolean isPageStyleElement(String name)
    {
        return ("outline-style".equals(name)) || ("bibliography-configuration".equals(name)) ||
                ("linearGradient".equals(name)) || ("radialGradient".equals(name)) || ("hatch".equals(name)) ||
                ("fill-image".equals(name)) || ("opacity".equals(name)) ||
                ("presentation-page-layout".equals(name)) || ("default-page-layout".equals(name)) ||
                ("table-template".equals(name));
    }

    private static boolean isNumberStyleElement(String name)
    {
        return ("number-style".equals(name)) || ("currency-style".equals(name)) ||
                ("percentage-style".equals(name)) || ("boolean-style".equals(name)) || ("text-style".equals(name));
    }

    /**
     * Returns whether the current element was consumed, so that readStyles does not process it a
     * second time. The automatic flag only changes the container name used in reports and the
     * import mode. Date and time styles share one reader.
     */
    static boolean readStyleElement(OdtDocumentReader reader, boolean automatic) throws IOException
    {
        AttributeCursor cursor = reader.getXmlReader();
        boolean handled = false;
        if (isNumberStyleElement(cursor.getElementName()))
        {
            reader.reportUnsupportedElement(256, true, automatic ? "office:automatic-styles" : "office:styles");
            handled = true;
        }
        else
        {
            switch (styleAttributeNames.indexOf(cursor.getElementName()))
            {
                case 10:
                    StyleImporter.importStyle(reader, automatic);
                    handled = true;
                    break;
                case 19:
                    ListStyleReader.readListStyle(reader, automatic);
                    handled = true;
                    break;
                case 20:
                case 21:
                    DateStyleReader.readDateStyle(reader, automatic);
                    handled = true;
                    break;
            }
        }
        return handled;
    }

    private static boolean isNotesConfigAttribute(String name)
    {
        return ("default-style-name".equals(name)) || ("master-page-name".equals(name)) ||
                ("num-prefix".equals(name)) || ("num-suffix".equals(name)) ||
                ("num-letter-sync".equals(name));
    }

    /**
     * Applies to definitions whose parent name is "text" and that are either unnamed or not yet
     * present in the section styles, so a named style already added is never created again.
     */
    private static boolean isUnresolvedTextStyle(OdtDocumentReader reader, StyleDef styleDef) throws IOException
    {
        return ("text".equals(styleDef.getParentName())) && (
                (!Strings.isNotEmpty(styleDef.getName())) || (
                        reader.getDocument().getSections().fetchByName(styleDef.getName(), false) == null));
    }

    /**
     * Scans the common styles and stops at the first BorderSet whose sides list this definition's
     * name.
     */
    private static boolean isUsedInChart(OdtDocumentReader reader, StyleDef styleDef)
    {
        boolean used = false;
        for (int i = 0; i < reader.getStyleRegistry().getCommonStyleCount(); i++)
        {
            Object element = reader.getStyleRegistry().getCommonStyle(i);
            if (((element instanceof BorderSet)) &&
                    (((BorderSet) Casts.cast(element, BorderSet.class)).getSides().contains(styleDef.getName())))
            {
                used = true;
                break;
            }
        }
        return used;
    }

    /**
     * Definitions referenced by a BorderSet are left to resolveStyleParents. The cast assumes the
     * definition is a PageSettings. A named definition becomes a new type-2 style carrying its
     * text properties. An unnamed one instead merges its text and paragraph properties into the
     * collection's character and paragraph defaults.
     */
    private static void applyParagraphStyle(OdtDocumentReader reader, StyleDef styleDef) throws IOException
    {
        if (!isUsedInChart(reader, styleDef))
        {
            PageSettings settings = (PageSettings) styleDef;
            TextStyle background = settings.getBackground();
            StyleCollection styles = reader.getDocument().getSections();
            if (Strings.isNotEmpty(styleDef.getName()))
            {
                DocumentStyle style = createStyle(2, styleDef.getName(), reader.getDocument());
                if (background != null)
                {
                    background.applyProperties((AttributeSet) style.getRunProps());
                }
                styles.addStyleWithAliases(style, null);
            }
            else
            {
                if (background != null)
                {
                    background.applyProperties((AttributeSet) styles.getCharacterDefaults());
                }
                ParagraphProperties borders = settings.getBorders();
                if (borders != null)
                {
                    borders.mergeInto((AttributeSet) styles.getParagraphDefaults());
                }
            }
        }
    }

    /**
     * A named definition becomes a type-1 style, marked primary when its index is 0, with its
     * text, border and drop-cap settings. A drop-cap value of -1 is treated as unset. An unnamed
     * definition feeds the collection defaults instead.
     */
    private static void applyNoteStyle(OdtDocumentReader reader, StyleDef styleDef) throws IOException
    {
        StyleCollection styles = reader.getDocument().getSections();
        ParagraphStyle paragraphStyle = (ParagraphStyle) styleDef;
        TextStyle textStyle = paragraphStyle.getBackground();
        ParagraphProperties borders = paragraphStyle.getBorders();
        if (Strings.isNotEmpty(styleDef.getName()))
        {
            DocumentStyle style = createStyle(1, styleDef.getName(), reader.getDocument());
            // The index checked here comes from createStyle's initialisation by name, not from
            // anything in the definition.
            if (style.getIndex() == 0)
            {
                style.setPrimary(true);
            }
            if (textStyle != null)
            {
                textStyle.applyProperties((AttributeSet) style.getRunProps());
            }
            if (borders != null)
            {
                borders.mergeInto((AttributeSet) style.getParagraphProps());
            }
            if (paragraphStyle.getDropCapLines() != -1)
            {
                style.getParagraphProps().setValue(1280, paragraphStyle.getDropCapLines());
            }
            styles.addStyleWithAliases(style, null);
        }
        else
        {
            if (textStyle != null)
            {
                textStyle.applyProperties((AttributeSet) styles.getCharacterDefaults());
            }
            if (borders != null)
            {
                borders.mergeInto((AttributeSet) styles.getParagraphDefaults());
            }
        }
    }

    /**
     * The two checks test different parent names, "paragraph" and "text", so each definition takes
     * at most one branch. Parent resolution runs last, because it looks up the styles that these
     * branches add by name.
     */
    private static void applyStyleProperties(OdtDocumentReader reader) throws IOException
    {
        for (int i = 0; i < reader.getStyleRegistry().getCommonStyleCount(); i++)
        {
            Object element = reader.getStyleRegistry().getCommonStyle(i);
            if ((element instanceof StyleDef))
            {
                StyleDef styleDef = (StyleDef) Casts.cast(element, StyleDef.class);
                if ("paragraph".equals(styleDef.getParentName()))
                {
                    applyNoteStyle(reader, styleDef);
                }
                if (isUnresolvedTextStyle(reader, styleDef))
                {
                    applyParagraphStyle(reader, styleDef);
                }
            }
        }
        resolveStyleParents(reader);
    }

    /**
     * A missing or empty note-class leaves the element unread. Otherwise its attributes are read
     * before its children, because both steps advance the same cursor.
     */
    private static void readNoteClass(OdtDocumentReader reader) throws IOException
    {
        AttributeCursor cursor = reader.getXmlReader();
        String noteClass = cursor.getAttribute("note-class", "");
        if (!"".equals(noteClass))
        {
            readNotesConfiguration(reader, noteClass);
            readNotesConfigurations(reader);
        }
    }
}
