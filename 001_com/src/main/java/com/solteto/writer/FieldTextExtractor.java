package com.solteto.writer;

import java.io.IOException;

/**
 * Returns 1 when the paragraph has content, 2 when its text holds only form feeds, and 0
 * otherwise.
 */
class FieldTextExtractor {
    private static FieldTextExtractor instance = new FieldTextExtractor();

    private FieldTextExtractor() {
    }

    // Returns 1 when the paragraph has content, 2 when its text holds only form feeds, 0 otherwise.
    private static int classifyParagraph(ContentBlock paragraph) {
        int i = 0;
        AbstractNode firstNode = paragraph.getFirstNode();
        // Scanning stops at the first node that counts as content, so a later all-form-feed text
        // node cannot turn 1 back into 2.
        while (firstNode != null && i != 1) {
            switch (firstNode.getNodeType()) {
                // Node types 9 and 10 are skipped and leave the result unchanged.
                case 9:
                case 10:
                    break;
                case 21:
                    String text = ((TextNode) firstNode).getText();
                    // An empty text node leaves the result as it was.
                    if (text.length() > 0) {
                        boolean hasContent = false;
                        i = 2;
                        for (int pos = 0; pos < text.length() && i != 1; pos++) {
                            // A form feed counts as content only in an inline paragraph.
                            if (text.charAt(pos) != '\f' || (text.charAt(pos) == '\f' && paragraph.isInline())) {
                                hasContent = true;
                                break;
                            }
                        }
                        if (hasContent) {
                            i = 1;
                            break;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                // Every other node type counts as content.
                default:
                    i = 1;
                    break;
            }
            firstNode = firstNode.getNextNode();
        }
        return i;
    }

    // A result of 3 means no list numbering is applied.
    private static int classifyRange(ContentBlock paragraph, ParagraphProperties properties, boolean checkHidden) {
        // The hidden check applies only when checkHidden is set.
        if ((checkHidden && paragraph.getAttributes().isHidden()) || properties.getMode() == 0) {
            return 3;
        }
        // A paragraph in a cell that continues a merge (span or vertical merge 2) is covered by
        // the merge's first cell and gets no number.
        if (paragraph.isInline() && paragraph.getRootNode().getAttributes().isFirstInRow()) {
            return 3;
        }
        int classifyParagraph = classifyParagraph(paragraph);
        if (classifyParagraph != 0) {
            return classifyParagraph;
        }
        // An empty paragraph is numbered unless three things hold: it is a first list item, it is
        // not last in its section, and its parent is not a block or section.
        if (!paragraph.isFirstListItem() || paragraph.isLastInSection() || NodeUtils.isBlockOrSection(paragraph.getParentNode())) {
            return 1;
        }
        return 3;
    }

    // Writes the number text with level placeholders expanded; returns the lowest level referenced.
    private static int writeFieldText(NumberTextSink textSink2, ElementCursor elementCursor, ListLevelFormat levelFormat, boolean trim) throws IOException {
        int length;
        int kind = levelFormat.getKind();
        int i = 0;
        for (int pos = 0; pos < levelFormat.getNumberText().length(); pos++) {
            char charAt = levelFormat.getNumberText().charAt(pos);
            if (ListLevelFormat.isSpecialChar(charAt)) {
                String fieldResultText = fieldResultText(elementCursor, levelFormat, charAt);
                if (fieldResultText.length() > 0) {
                    textSink2.appendString(fieldResultText);
                    if (trim) {
                        length = textSink2.length();
                        i = length;
                    }
                }
                // Placeholder characters are level numbers, so this keeps the lowest one seen,
                // starting from the format's own kind.
                if (kind > charAt) {
                    kind = charAt;
                }
            } else {
                // With trim set, literal characters before the first non-empty placeholder are
                // dropped, and the final truncate cuts those after the last one. Example: "(",
                // level 0, ".", level 1, ")" with results "2" and "3" gives "(2.3)" without trim and
                // "2.3" with it.
                if ((trim && i == 0) ? false : true) {
                    textSink2.appendChar(charAt);
                }
            }
        }
        // This needs a sink that supports length and truncate. If no placeholder produced text,
        // the output becomes empty.
        if (trim) {
            textSink2.truncate(i);
        }
        return kind;
    }

    private StringBuilderSink newBuilderSink() {
        return new StringBuilderSink(this);
    }

    static String getFieldText(ElementCursor elementCursor) throws IOException {
        return getFieldTextFrom(elementCursor, 0);
    }

    static String getFieldTextFrom(ElementCursor elementCursor, int lowest) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Starting one past the current index means the current level is always written.
        int index = elementCursor.getIndex() + 1;
        for (int level = elementCursor.getIndex(); level >= lowest; level--) {
            // Levels at or above the lowest level already reported are skipped. Example: if level
            // 3 refers down to level 1, levels 2 and 1 are skipped and level 0 is prepended.
            if (level < index) {
                ListLevelFormat levelFormat = elementCursor.elementAt(level);
                int[] iArr = new int[1];
                sb.insert(0, fieldTextWithOffset(elementCursor, levelFormat, iArr));
                if (iArr[0] < index) {
                    index = iArr[0];
                }
            }
        }
        return sb.toString();
    }

    private static String fieldResultText(ElementCursor elementCursor, ListLevelFormat levelFormat, int i) throws IOException {
        int countOf = elementCursor.countOf(i);
        ListLevelFormat level = elementCursor.elementAt(i);
        int textTabPosition = level.getTextTabPosition();
        // When the format is followed by a tab, every value except 22, 23 and 255 is replaced by
        // 0.
        if (levelFormat.isFollowedByTab() && textTabPosition != 22 && textTabPosition != 23 && textTabPosition != 255) {
            textTabPosition = 0;
        }
        // The value 23 returns the level's own number text instead of a formatted count.
        return textTabPosition == 23 ? level.getNumberText() : NumberFormats.formatNumberForLevel(countOf, textTabPosition, true, elementCursor.getLimit());
    }

    private static String fieldTextWithOffset(ElementCursor elementCursor, ListLevelFormat levelFormat, int[] iArr) throws IOException {
        return String.join("", getFieldStringsWithOffset(elementCursor, levelFormat, iArr));
    }

    static String getFieldTextAll(ElementCursor elementCursor, boolean trim) throws IOException {
        StringBuilderSink stringBuilderSink = instance.newBuilderSink();
        // trim cuts literal text before the first placeholder and after the last one.
        writeFieldText(stringBuilderSink, elementCursor, elementCursor.currentElement(), trim);
        return stringBuilderSink.toString();
    }

    static boolean applyListNumbering(Document2 document, ContentBlock paragraph, CursorCache cursorCache, boolean z) throws IOException {
        StyleResolver resolver = document.getStyleCollection().getThemeStyle();
        boolean checkHidden = z && !resolver.isCompact();
        // checkHidden is set only when z is set and the resolver is not compact; it selects property
        // variant 16 and enables the hidden check.
        ParagraphProperties properties = paragraph.getListProperties(checkHidden ? 16 : 0);
        int classifyRange = classifyRange(paragraph, properties, checkHidden);
        boolean numbered = classifyRange != 3;
        if (numbered) {
            if (checkHidden && paragraph.getPropertyMap().hasRoot()) {
                paragraph.getParentFormat().setListLevelValue(properties.getMode());
                paragraph.getParentFormat().setListIdValue(properties.getFlags());
            }
            // The cursor advances for results 1 and 2, so paragraphs holding only form feeds still
            // advance it but get no number strings.
            ElementCursor advanceCursor = cursorCache.advanceCursor(document.getStyles().resolveList(properties.getMode()), properties.getFlags());
            advanceCursor.setLimit(paragraph.createFormatter().getLanguageId(0));
            if (classifyRange == 1) {
                paragraph.applyStyleNames(getFieldStrings(advanceCursor), advanceCursor);
                boolean compactView = resolver.isEnabled() && resolver.isCompact();
                // This uses the caller's z, not checkHidden. The compact (original) view drops inserted
                // paragraph marks, as SpanBuilder.isVisibleCandidate does, so they do not count.
                if (z && compactView && paragraph.getAttributes().isInserted()) {
                    advanceCursor.markSkip();
                }
                return true;
            }
        }
        // This is reached for results 2 and 3; result 1 returns earlier. The method returns true
        // for result 2.
        paragraph.flushTableFormat();
        return numbered;
    }

    private StringListSink newStringListSink() {
        return new StringListSink(this);
    }

    private static String[] getFieldStrings(ElementCursor elementCursor) throws IOException {
        int[] iArr = new int[1];
        return getFieldStringsWithOffset(elementCursor, elementCursor.currentElement(), iArr);
    }

    private static String[] getFieldStringsWithOffset(ElementCursor elementCursor, ListLevelFormat levelFormat, int[] iArr) throws IOException {
        StringListSink newStringListSink = instance.newStringListSink();
        iArr[0] = writeFieldText(newStringListSink, elementCursor, levelFormat, false);
        return newStringListSink.toArray();
    }
}
