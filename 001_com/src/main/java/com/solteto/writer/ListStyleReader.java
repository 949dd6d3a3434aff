/*
 * Reads one ODF list style element into a BorderSet and registers it with the reader's style
 * registry. The BorderSet gets a new list from createList(1) in getBackground2. readListStyle
 * fixes the order of work: the element's attributes first, then each level-style child, then
 * applyLevelStyles. applyLevelStyles copies text properties from each level's named style into
 * that level's run properties. All helpers share the reader's single AttributeCursor, so each one
 * consumes the attributes or children of whatever element the cursor is on. Number, bullet and
 * image levels each set the level's tab position and number text in their own way.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Casts;
import app.chart.Formats;
import app.chart.StringUtils;
import java.io.IOException;

class ListStyleReader {
    /**
     * Every switch in this class matches on positions in this one table, which mixes element and
     * attribute names. Inserting or reordering a name shifts the case labels that depend on it.
     */
    private static final AttributeIndex listLevelNames = new AttributeIndex("list-level-style-number", "list-level-style-bullet", "list-level-style-image", "list-level-properties", "text-properties", "num-format", "display-levels", "style-name", "start-value", "num-suffix", "num-prefix", "num-letter-sync", "bullet-char", "bullet-relative-size", "binary-data");

    /**
     * For each level slot, looks up the style name stored in getSides() at that index. When the
     * name resolves to a PageSettings whose background TextStyle holds at least one property, that
     * TextStyle is applied onto the level's run properties. Style names get into getSides()
     * through the style-name attributes read by the number and bullet readers.
     */
    private static void applyLevelStyles(OdtDocumentReader reader, BorderSet listStyle) throws IOException {
        int index = 0;
        // Indices 0 to 8 are walked, one per level slot, regardless of how many levels the
        // document defined.
        while(index < 9) {
            StyleBase style = reader.getStyleRegistry().findStyleOrCommon((String) listStyle.getSides().get(index), null, reader.isTextStarted());
            if ((style instanceof PageSettings)) {
                TextStyle textStyle = ((PageSettings) Casts.cast(style, PageSettings.class)).getBackground();
                if (textStyle != null) {
                    if (textStyle.getCount() > 0) {
                        textStyle.applyProperties((TextStyle) listStyle.getBackground2().getValues().getLevelAt(index).getRunProps());
                    }
                }
            }

            ++index;
        }
    }

    /**
     * Reads the attributes of a numbered level. num-format sets the tab position through
     * StyleMapping.borderSideCode. style-name records a level style name. start-value,
     * display-levels, num-prefix and num-suffix are collected and used once the loop ends.
     * num-letter-sync is reported as unsupported, and any other name is ignored.
     */
    private static void writeNumberLevel(OdtDocumentReader reader, BorderSet listStyle, ListLevelFormat level) {
        int startValue = 1;
        AttributeCursor cursor = reader.getXmlReader();
        // 255 is the tab position kept when no num-format attribute is present.
        level.setTextTabPosition(255);
        String suffix = "";
        String prefix = "";
        // Without a display-levels attribute, only this level's own marker is shown.
        int displayLevels = 1;
        while(cursor.advance()) {
            String value = cursor.getAttributeValue();
            // Attribute names are mapped to their index in listLevelNames; indices with no case
            // fall through and the loop moves to the next attribute.
            switch(ListStyleReader.listLevelNames.indexOf(cursor.getElementName())) {
                case 5: {
                    level.setTextTabPosition(StyleMapping.borderSideCode(value));
                    continue;
                }
                case 6: {
                    displayLevels = cursor.getIntAttr();
                    continue;
                }
                case 7: {
                    listStyle.getSides().set(level.getKind(), OdfValueConverter.decodeEscapes(value));
                    continue;
                }
                case 8: {
                    startValue = cursor.getIntAttr();
                    continue;
                }
                case 9: {
                    suffix = value;
                    continue;
                }
                case 10: {
                    prefix = value;
                    continue;
                }
                case 11: {
                    reader.reportUnsupportedElement(256, false, "text:list-level-style-number");
                    continue;
                }
            }
        }

        level.setStartValue(startValue);
        // Number text is appended to rather than replaced, so it is built as prefix, then the
        // level markers, then suffix, after whatever the level already held.
        level.setNumberTextChecked(level.getNumberText() + prefix);
        // Each shown level is stored as a character holding that level's index.
        int shownLevel = level.getKind() + 1 - displayLevels;
        // For kind 2 and display-levels 3, shownLevel runs 0, 1, 2, adding three level characters
        // with a dot between each pair and none after the last. A display-levels of 0 starts at
        // kind + 1 and adds no markers.
        while(shownLevel <= level.getKind()) {
            level.setNumberTextChecked(level.getNumberText() + ((char)shownLevel));
            if (shownLevel != level.getKind()) {
                level.setNumberTextChecked(level.getNumberText() + ".");
            }

            ++shownLevel;
        }

        level.setNumberTextChecked(level.getNumberText() + suffix);
    }

    /**
     * Builds a picture bullet. It creates a Shape and lets processLinkAttributes read the image
     * link attributes onto it. It then sets a single bullet character as number text and stores on
     * the level the index returned by addPictureBullet. Finally it walks the element's children:
     * list-level-properties go to ListLevelConverter, binary-data is reported as unsupported, and
     * every other child is skipped.
     */
    private static void writeBulletImage(OdtDocumentReader reader, ListLevelFormat level) throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        level.setTextTabPosition(23);
        Shape picture = new Shape(reader.getDocument(), 75);
        picture.setProperty(4097, Integer.valueOf(0));
        ObjectImporter.processLinkAttributes(reader, picture, "list-level-style-image");
        level.setNumberTextChecked(StringUtils.repeat('\uF0B7', 1));
        // The picture must be fully set up before addPictureBullet, because only the returned
        // index is kept on the level.
        level.setPictureIndex(reader.getDocument().getStyles().addPictureBullet(picture));
        while(cursor.findElement("list-level-style-image")) {
            switch(ListStyleReader.listLevelNames.indexOf(cursor.getElementName())) {
                case 3: {
                    ListLevelConverter.convertListLevel(reader, level);
                    continue;
                }
                case 14: {
                    reader.reportUnsupportedElement(256, true, "text:list-level-style-image");
                    continue;
                }
            }

            cursor.skipToEnd();
        }

    }

    /**
     * The steps run in this order because they share one cursor: readListAttributes consumes the
     * element's attributes, and readListLevels then consumes its children. applyLevelStyles must
     * come after both, since it needs the style names collected while levels were read. The
     * automatic flag is passed to registerStyle unchanged.
     */
    static void readListStyle(OdtDocumentReader reader, boolean automatic) throws IOException {
        BorderSet listStyle = new BorderSet();
        listStyle.setBackground2(reader.getDocument().getStyles().createList(1));
        ListStyleReader.readListAttributes(reader, listStyle);
        ListStyleReader.readListLevels(reader, listStyle);
        ListStyleReader.applyLevelStyles(reader, listStyle);
        reader.getStyleRegistry().registerStyle(listStyle, reader.isTextStarted(), automatic);
    }

    /**
     * True only for the three level-style element names; the negated ternary amounts to an OR of
     * the three matches.
     */
    private static boolean isListLevelStyle(String name) {
        boolean result = !"list-level-style-number".equals(name) && !"list-level-style-bullet".equals(name) && !"list-level-style-image".equals(name) ? false : true;
        return result;
    }

    /**
     * Attributes not taken by readStyleNameAttribute are ignored, except consecutive-numbering,
     * which is reported as unsupported.
     */
    private static void readListAttributes(OdtDocumentReader reader, BorderSet listStyle) {
        AttributeCursor cursor = reader.getXmlReader();
        cursor.hasNext();
        while(cursor.advance()) {
            if (!OdtDocumentReader.readStyleNameAttribute(cursor, listStyle)) {
                if (!"consecutive-numbering".equals(cursor.getElementName())) {
                    continue;
                }

                reader.reportUnsupportedElement(256, false, "text:list-style");
            }
        }

    }

    /**
     * Reads the attributes of a bullet level. style-name records the level style name with escapes
     * decoded, and bullet-char becomes the number text. num-suffix, num-prefix and
     * bullet-relative-size are reported as unsupported.
     */
    private static void writeBulletLevel(OdtDocumentReader reader, BorderSet listStyle, ListLevelFormat level) {
        AttributeCursor cursor = reader.getXmlReader();
        level.setTextTabPosition(23);
        String bullet = "";
        while(cursor.advance()) {
            switch(ListStyleReader.listLevelNames.indexOf(cursor.getElementName())) {
                case 7: {
                    listStyle.getSides().set(level.getKind(), OdfValueConverter.decodeEscapes(cursor.getAttributeValue()));
                    continue;
                }
                case 9: 
                case 10: 
                case 13: {
                    reader.reportUnsupportedElement(256, false, "text:list-level-style-bullet");
                    continue;
                }
                case 12: {
                    bullet = cursor.getAttributeValue();
                    continue;
                }
            }
        }

        // Without a bullet-char attribute, the level's number text is set to the empty string that
        // bullet started as.
        level.setNumberTextChecked(bullet);
    }

    /**
     * Dispatches each number, bullet or image child to readListLevel and skips any other child
     * with skipToEnd.
     */
    private static void readListLevels(OdtDocumentReader reader, BorderSet listStyle) throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        cursor.hasNext();
        // Level 0 gets start value 1 up front. Later only numbered levels set a start value, in
        // writeNumberLevel.
        listStyle.getBackground2().getValues().getLevelAt(0).setStartValue(1);
        while(cursor.findElement("list-style")) {
            if (ListStyleReader.isListLevelStyle(cursor.getElementName())) {
                ListStyleReader.readListLevel(reader, listStyle);
                continue;
            }

            cursor.skipToEnd();
        }

    }

    /**
     * Walks the children of the element named by elementName. list-level-properties go to
     * ListLevelConverter. text-properties are read through TextStyleReader and applied onto the
     * level's run properties. Any other child is skipped with skipToEnd.
     */
    private static void writeLevelChildren(OdtDocumentReader reader, BorderSet listStyle, ListLevelFormat level, String elementName) throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        while(cursor.findElement(elementName)) {
            switch(ListStyleReader.listLevelNames.indexOf(cursor.getElementName())) {
                case 3: {
                    ListLevelConverter.convertListLevel(reader, level);
                    continue;
                }
                case 4: {
                    TextStyle textStyle = TextStyleReader.readTextProperties(reader, listStyle);
                    // An empty text-properties block leaves the run properties unchanged.
                    if (textStyle.getCount() > 0) {
                        textStyle.applyProperties((TextStyle) level.getRunProps());
                    }
                    continue;
                }
            }

            cursor.skipToEnd();
        }

    }

    /**
     * Reads one level-style element into the level slot named by its level attribute, then applies
     * the list style's background TextStyle, if any, onto that level's run properties.
     */
    private static void readListLevel(OdtDocumentReader reader, BorderSet listStyle) throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        // The level attribute counts from 1 and defaults to "1", so a missing attribute gives
        // index 0 and level 3 gives index 2. Indices rejected by isValidLevel are ignored.
        int levelIndex = Formats.parseIntValue(cursor.getAttribute("level", "1")) - 1;
        cursor.hasNext();
        if (ListLevelFormat.isValidLevel(levelIndex)) {
            ListLevelFormat level = listStyle.getBackground2().getValues().getLevelAt(levelIndex);
            switch(ListStyleReader.listLevelNames.indexOf(cursor.getElementName())) {
                case 0: {
                    // Number and bullet levels read their attributes first and then their
                    // children, on the same cursor. The image reader handles both itself.
                    ListStyleReader.writeNumberLevel(reader, listStyle, level);
                    ListStyleReader.writeLevelChildren(reader, listStyle, level, "list-level-style-number");
                    break;
                }
                case 1: {
                    ListStyleReader.writeBulletLevel(reader, listStyle, level);
                    ListStyleReader.writeLevelChildren(reader, listStyle, level, "list-level-style-bullet");
                    break;
                }
                case 2: {
                    ListStyleReader.writeBulletImage(reader, level);
                    break;
                }
            }

            if (listStyle.getBackground() != null) {
                listStyle.getBackground().applyProperties((TextStyle) level.getRunProps());
            }
        }
    }
}
