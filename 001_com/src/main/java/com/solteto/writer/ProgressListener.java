/*
 * Builds an index from collected entries into the field's result. createRunner validates the field
 * through parseRange and builds a PathNode tree from either a bookmarked span or the field's node
 * range. When entries exist, writeIndexLevel and writeIndexItem write the tree level by level,
 * copying each key's text and then its page references through writeEntries. All the writers share
 * context6, an IndexBuildState holding the settings and the DocumentBuilder2, which is set just
 * before the walk and cleared after it. Reference text is buffered in a StringBuilder and flushed
 * whenever its bold or italic state changes.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.CharUtils;
import app.chart.StringBuilderUtil;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class ProgressListener extends Field implements Indexer {
    /**
     * indexOf returns 1 for the first two names and 2 for the other twelve, so the order here
     * matters.
     */
    private static final AttributeIndex SWITCHES =
            new AttributeIndex("\\r", "\\y", "\\b", "\\c", "\\d", "\\e", "\\f",
                    "\\g", "\\h", "\\k", "\\l", "\\p", "\\s", "\\z");
    /**
     * Non-null only while createRunner walks the tree, so every helper that reads it must run
     * inside that window.
     */
    private IndexBuildState context6;

    /**
     * Maps index level 1 to 9 onto level plus 9, so level 3 gives 12; deeper levels throw, so the
     * tree walk cannot go past nine levels.
     */
    private static int subentryLevelToCode(int subentryLevel) {
        switch (subentryLevel) {
        case 1:
            return 10;

        case 2:
            return 11;

        case 3:
            return 12;

        case 4:
            return 13;

        case 5:
            return 14;

        case 6:
            return 15;

        case 7:
            return 16;

        case 8:
            return 17;

        case 9:
            return 18;
        }

        throw new IllegalArgumentException("Parameter name: subentryLevel");
    }

    /**
     * Writes one letter heading as its own paragraph. The sheet is configured with code 33, a
     * break ends the previous content, and fonts are applied. The paragraph's properties are then
     * locked before the formatted letter is written.
     */
    private void insertCharacter(char c) throws IOException {
        SheetWriter.configureSheet(this, context6.getSheet(), 33);
        SheetWriter.addTrailingBreak(context6.getSheet());

        ContentBlock paragraph = context6.getSheet()
                                     .getCurrentParagraph();
        SheetWriter.writeFonts(context6.getSheet().getDocument(), paragraph);
        paragraph.getPropertyMap().setLocked(true);

        String text = context6.getOwner().format(c);
        BidiTextWriter.writeWithContext(this, context6.getSheet(), text);
    }

    /**
     * Copies range into the output at node, passing entries through IndexEntryFormatter and
     * through a ValueMatcherImpl built from level and the field's sections.
     */
    private void writeIndexEntry(BookmarkRange range, AbstractNode node, int level)
        throws IOException {
        HandlerChain handler = new HandlerChain();
        handler.add(new IndexEntryFormatter(range));
        handler.add(new ValueMatcherImpl(level,
                getNodeRange().getSections()));
        RangeVisitor.visitRange(range, node,
            handler, null, true, true);
    }

    /**
     * Writes the pending opening text plain, then the fixed bookmark error message with run
     * property 60 set true, and also 250 when the resource cache is enabled. It then restores the
     * previous format state and ends with the entry's start reference.
     */
    private void writeBookmarkRef(TablePointer entry, int level)
        throws IOException {
        StringBuilder builder = createBuilder();
        // Flushing with a null style writes the buffer without extra formatting and leaves it
        // empty for the page reference.
        flushBuffer(builder, (ConfigSnapshot) null);

        TextStyle savedState = context6.getSheet()
                                     .getFormatState();

        DocumentContext3 sheet = context6.getSheet().getFieldHelper().getRunProperties();
        sheet.setValue(60,
            BoolExpr.TRUE);

        if (context6.getSheet().getDocument().getResourceCache().isEnabled()) {
            sheet.setValue(250,
                BoolExpr.TRUE);
        }

        BidiTextWriter.writeWithContext(this, context6.getSheet(),
            "Error! Not a valid bookmark in entry on page ");
        // Restoring the format state here keeps the error formatting off the reference that
        // follows.
        context6.getSheet().setFormatState(savedState, false);

        appendPageNumber(builder, null, entry,
            entry.getStart(), level);
        flushEntry(builder, entry);
    }

    /**
     * Writes a span reference. The pending entry, or this entry when none is pending, supplies the
     * start reference at startLevel. Then comes the owner's separator, and last this entry's end
     * reference with endLevel.
     */
    private void writeSubentry(TablePointer entry, int startLevel, int endLevel)
        throws IOException {
        TablePointer other;

        if (context6.hasCurrent()) {
            other = context6.getCurrent();
        } else {
            other = entry;
        }

        StringBuilder builder = createBuilder();
        appendPageNumber(builder, null, other,
            other.getStart(), startLevel);
        // Passing the pending node as style1 flushes the start reference in that node's bold and
        // italic state whenever it differs from plain.
        appendText(builder,
            context6.getOwner().getSeparator(),
            other.getNode(), null);

        appendPageNumber(builder, null, entry,
            entry.getEnd(), endLevel);
        flushEntry(builder, entry);
    }

    /**
     * Toggles the run property key: its current value, which must be a BoolExpr, is replaced by
     * its negation, so two calls restore the original.
     */
    private static void setFormat(DocumentBuilder2 builder, int key)
        throws IOException {
        DocumentContext3 context = builder.getFieldHelper().getRunProperties();
        context.setValue(key,
            ((BoolExpr) ExprUtil.lookupValue(context, key)).negate());
    }

    /**
     * Inserts a new section at 0 and sets its column count and section start; createRunner calls
     * this before the walk to switch columns for the index and after it to switch back.
     */
    private static void setColumnLayout(DocumentBuilder2 builder, int count,
        int sectionStart) throws IOException {
        builder.insertSectionAt(0);

        SectionProperties properties = builder.getCurrentSection().getState();
        properties.setColumnCount(count);
        properties.setSectionStart(sectionStart);
    }

    /**
     * Only when the settings have a literal, registers a DeferredAction on the resource loader and
     * releases this field from its events; this happens before writeEntries resolves page values
     * through those same events.
     */
    private void addSeparatorIfNeeded(FieldSettings settings)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (settings.hasLiteral()) {
            DeferredAction action = new DeferredAction(getResourceLoader(),
                    new FieldLookup(this));
            getResourceLoader().notifyListener(action);
            getResourceLoader().getEvents().release(this);
        }
    }

    /**
     * Walks one level of the tree and writes nothing when path has no cache. Keys without a letter
     * are not written themselves, but their children are written at the next level. Letter
     * headings apply only on level 1 and only when the owner has a format; each change of
     * upper-cased initial then inserts one heading, so keys apple, Avocado and banana give
     * headings A and B.
     */
    private void writeIndexLevel(AbstractNode node, PathNode path, int level)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        char lastChar = 0;

        if (path.hasCache()) {
            boolean letterHeadings = (level == 1) &&
                context6.getOwner().hasFormat();
            int code = subentryLevelToCode(level);

            for (int index = 0; index < path.size(); ++index) {
                String key = path.keyAt(index);
                int position = Strings.firstLetterIndex(key);

                if (position == -1) {
                    writeIndexLevel(node, path.childAt(index), level + 1);
                } else {
                    char current;

                    if (letterHeadings) {
                        current = CharUtils.toUpperChar(key.charAt(position));

                        if (lastChar != current) {
                            insertCharacter(current);
                        } else {
                            // Same initial as before, so the heading is not repeated.
                            current = lastChar;
                        }
                    } else {
                        // Without headings lastChar stays 0 and is never compared.
                        current = lastChar;
                    }

                    writeIndexItem(node, path, level, index, code);
                    lastChar = current;
                }
            }
        }
    }

    /**
     * Writes one key and its references, then recurses into its children. A null parent starts a
     * new paragraph with the level's code, and that paragraph becomes the anchor. The copied text
     * lands before the anchor, so the new span lies between the anchor's previous sibling before
     * the write and its previous sibling after it.
     */
    private void writeIndexItem(AbstractNode parent, PathNode path, int level,
        int index, int code)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (parent == null) {
            SheetWriter.configureSheet(this, context6.getSheet(), code);
            SheetWriter.addTrailingBreak(context6.getSheet());

            parent = SheetWriter.newLayout(context6.getSheet());
            context6.getSheet().setNode(parent);
        }

        PathNode child = path.childAt(index);

        // With the owner's flag set, entries run on in one paragraph: the first child at level 2
        // under a path without entries of its own gets ": ", and other items below level 1 get ";
        // ".
        if (context6.getOwner().isFlagSet()) {
            if ((index == 0) && (level == 2) && !path.hasEntries()) {
                BidiTextWriter.writeWithContext(this, context6.getSheet(), ": ");
            } else if (level != 1) {
                BidiTextWriter.writeWithContext(this, context6.getSheet(), "; ");
            }
        }

        AbstractNode insertionPoint = parent.getPreviousNode();
        writeIndexEntry(child.getContext(), parent,
            code);

        AbstractNode copyStart;

        // With no previous sibling, the span starts at the first child of the anchor's parent.
        if (insertionPoint != null) {
            copyStart = insertionPoint.getNextNode();
        } else {
            copyStart = parent.getParentNode().getFirstChild();
        }

        AbstractNode copyEnd = parent.getPreviousNode();

        // Trims whitespace off both ends of the copied span and drops text nodes that are blank.
        setTrailingLeader(copyStart, copyEnd, true);
        setTrailingLeader(copyEnd, copyStart, false);

        writeEntries(parent, child, code);

        // Without the flag each item gets its own paragraph: the anchor is removed, and the null
        // passed down makes the next level create a fresh one.
        if (!context6.getOwner().isFlagSet()) {
            parent.removeFromParent();
            parent = null;
        }

        writeIndexLevel(parent, child, level + 1);

        // With the flag set, the shared anchor survives the nested levels and is removed only once
        // the top-level item is done.
        if ((level == 1) && context6.getOwner().isFlagSet()) {
            parent.removeFromParent();
        }
    }

    /**
     * Writes a cross-reference heading. It opens with the format separator after a reset, with the
     * suffix when the field has \e, and with the literal separator otherwise. It then copies the
     * style's link range and marks the state reset.
     */
    private void writeHeading(AbstractNode node, ConfigSnapshot style, int level)
        throws IOException {
        String text;

        if (context6.isReset()) {
            text = context6.getOwner().getFormatSeparator();
        } else if (hasSubentryTag()) {
            text = context6.getOwner().getSuffix();
        } else {
            text = context6.getOwner().getLiteralSeparator();
        }

        BidiTextWriter.writeWithContext(this, context6.getSheet(), text);

        writeIndexEntry(style.getLinkStyle(), node, level);
        context6.markReset();
    }

    /**
     * Walks siblings of type 21 from start in the given direction. Blank text nodes are removed,
     * up to and including the stop node. The first non-blank node has its leading whitespace
     * trimmed when going forward, or its trailing whitespace when going backward, and that ends
     * the walk. Going forward over " " and "  foo", the first node is removed and the second
     * becomes "foo".
     */
    private static void setTrailingLeader(AbstractNode start, AbstractNode stop, boolean forward) {
        AbstractNode current = start;

        while (current.getNodeType() == 21) {
            TextNode textNode = (TextNode) current;
            // The walk advances before any removal so it can still reach the next sibling.
            current = current.getSiblingInDirection(forward);

            if (!Strings.isBlank(textNode.getText())) {
                textNode.setText(forward ? StringUtils.trimStart(textNode.getText())
                        : StringUtils.trimEnd(textNode.getText()));

                break;
            }

            textNode.removeFromParent();

            if (textNode == stop) {
                break;
            }
        }
    }

    private void flushEntry(StringBuilder builder, TablePointer entry)
        throws IOException {
        flushBuffer(builder, entry.getNode());
        context6.markReset();
    }

    /**
     * Writes and empties a non-empty buffer. A bold style toggles property 60 and an italic style
     * toggles 70, and with the resource cache enabled 250 and 260 follow them. The saved format
     * state is restored afterwards, so the toggles apply only to this text. A null style writes
     * the text plainly.
     */
    private void flushBuffer(StringBuilder builder, ConfigSnapshot style)
        throws IOException {
        if (builder.length() != 0) {
            String text = builder.toString();
            builder.setLength(0);

            boolean startMarker = hasStartMarker(style);
            boolean endMarker = hasEndMarker(style);

            if (startMarker || endMarker) {
                TextStyle savedState = context6.getSheet()
                                             .getFormatState();
                boolean hasResources = context6.getSheet().getDocument()
                                                 .getResourceCache().isEnabled();

                if (startMarker) {
                    setFormat(context6.getSheet(), 60);
                }

                if (endMarker) {
                    setFormat(context6.getSheet(), 70);
                }

                if (startMarker && hasResources) {
                    setFormat(context6.getSheet(), 250);
                }

                if (endMarker && hasResources) {
                    setFormat(context6.getSheet(), 260);
                }

                BidiTextWriter.writeWithContext(this, context6.getSheet(), text);
                context6.getSheet().setFormatState(savedState, false);
            } else {
                BidiTextWriter.writeWithContext(this, context6.getSheet(), text);
            }
        }
    }

    /**
     * With a literal, appends the pageNumber argument, then the owner's prefix, then the formatted
     * index; without one, only the formatted index. For example, a literal with pageNumber 2,
     * prefix "-" and formatted index "5" gives "2-5".
     */
    private void appendPageNumber(StringBuilder builder, ConfigSnapshot style1,
        TablePointer entry, int index, int pageNumber)
        throws IOException {
        String key = entry.getContext().formatNumber(index);

        appendText(builder,
            context6.getOwner().hasLiteral() ? Integer.toString(pageNumber) : key,
            style1, entry.getNode());

        if (context6.getOwner().hasLiteral()) {
            StringBuilderUtil.appendNonNull(builder,
                context6.getOwner().getPrefix());
            StringBuilderUtil.appendNonNull(builder, key);
        }
    }

    /**
     * Before appending, flushes the buffer in style1's state when style1 and style2 differ in bold
     * or italic, so each written run keeps one formatting; a bold entry thus gets the preceding
     * text written plain and its number written bold later.
     */
    private void appendText(StringBuilder builder, String text, ConfigSnapshot style1,
        ConfigSnapshot style2)
        throws IOException {
        if ((hasStartMarker(style2) != hasStartMarker(style1)) ||
                (hasEndMarker(style2) != hasEndMarker(style1))) {
            flushBuffer(builder, style1);
        }

        StringBuilderUtil.appendNonNull(builder, text);
    }

    /**
     * Bold test for a style that may be null; null counts as not bold.
     */
    private static boolean hasStartMarker(ConfigSnapshot ref) {
        return (ref != null) && ref.isBold();
    }

    /**
     * True when position has an adjacent node of type 3; parseRange requires this of the field
     * start and of a bookmark's start.
     */
    private static boolean hasLeader(AbstractNode position) {
        return position.getAdjacentOfType(3) != null;
    }

    /**
     * New buffers open with the format separator after a reset and with the suffix otherwise.
     */
    private StringBuilder createBuilder() {
        String text = context6.isReset() ? context6.getOwner()
                                                .getFormatSeparator()
                                          : context6.getOwner()
                                                .getSuffix();

        return new StringBuilder(text);
    }

    private boolean hasSubentryTag() throws IOException {
        return getFieldResult().hasField("\\e");
    }

    /**
     * Checks the field in order. The start must pass hasLeader, and a format pattern, when
     * present, must be declared. A named bookmark must exist and start at a position that passes
     * hasLeader. The first failing check's message goes into the SheetRef; target stays null when
     * the first check fails.
     */
    private SheetRef parseRange(ResourceLoader loader)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String error;
        Bookmark styleRef = null;
        FieldSettings target = null;

        if (!hasLeader(getStart())) {
            error = "Error! Index not allowed in footnote, endnote, header, footer, or comment.";
        } else {
            target = new FieldSettings(this);

            if (target.hasFormatPattern() && !target.isPatternDeclared()) {
                error = "Error! Not a valid range of characters.";
            } else {
                error = null;

                if (target.hasSwitchName()) {
                    styleRef = loader.getBookmark(getFieldContext(),
                            target.getSwitchName());

                    // A bookmark whose start fails hasLeader is treated as undefined.
                    if ((styleRef != null) &&
                            !hasLeader(styleRef.getStartMarker())) {
                        styleRef = null;
                    }

                    if (styleRef == null) {
                        error = "Error! Bookmark not defined.";
                    }
                }
            }
        }

        return new SheetRef(error,
            target, styleRef);
    }

    /**
     * Writes page references for the entries directly under path. Entries whose node has a target
     * are skipped here and written afterwards by writeNonEntries. Consecutive entries with the
     * same start and level share one pending reference, which is flushed when the start or level
     * changes and again at the end.
     */
    private void writeEntries(AbstractNode node, PathNode path, int level)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (path.hasEntries()) {
            int lastLevel = -1;
            int lastStart = -1;

            context6.clear();

            for (TablePointer entry : path.getEntries()) {
                if (!entry.getNode().hasTarget()) {
                    int currentLevel;
                    int offset;

                    // With a literal, the level and offset come from resolving the entry's
                    // context: a pair for entries with an end, a single number otherwise; without
                    // a literal both are 0.
                    if (context6.getOwner().hasLiteral()) {
                        final Value value = getResourceLoader()
                                                       .getEvents()
                                                       .resolve(entry.getContext());

                        if (entry.hasEnd()) {
                            IntPairValue range = (IntPairValue) value;
                            currentLevel = range.getFirst();
                            offset = range.getSecond();
                        } else {
                            currentLevel = (int) value.getDoubleValue();
                            offset = 0;
                        }
                    } else {
                        currentLevel = 0;
                        offset = 0;
                    }

                    // For starts 5, 5, 7 at one level, the second entry flushes nothing and the
                    // third flushes what is pending before recording start 7.
                    if (entry.getStart() != lastStart) {
                        flushPending(lastLevel);
                        lastStart = entry.getStart();
                        lastLevel = currentLevel;
                    } else if (currentLevel != lastLevel) {
                        flushPending(lastLevel);
                        lastLevel = currentLevel;
                    }

                    // Linked entries that are not single are written at once: spans go through
                    // writeSubentry, and points go through writeBookmarkRef after the pending
                    // reference is flushed; other entries become pending only if nothing is
                    // pending yet.
                    if (entry.getNode().hasLink() && !entry.isSingle()) {
                        if (entry.hasEnd()) {
                            writeSubentry(entry, currentLevel, offset);
                        } else {
                            flushPending(currentLevel);
                            writeBookmarkRef(entry, currentLevel);
                        }
                    } else if (!context6.hasCurrent()) {
                        context6.setCurrent(entry);
                    }
                }
            }

            flushPending(lastLevel);
            writeNonEntries(node, path, level);
        }
    }

    private static boolean hasEndMarker(ConfigSnapshot ref) {
        return (ref != null) && ref.isItalic();
    }

    /**
     * Runs only for a flagged path; walks entries from last to first and writes a heading for each
     * one whose node has a target.
     */
    private void writeNonEntries(AbstractNode node, PathNode path, int level)
        throws IOException {
        if (path.isFlagged()) {
            for (int index = path.getEntries().size() - 1; index >= 0;
                    --index) {
                TablePointer entry = path.getEntries().get(index);

                if (entry.getNode().hasTarget()) {
                    writeHeading(node, entry.getNode(), level);
                }
            }
        }
    }

    /**
     * Writes the pending entry's start reference at level; does nothing when nothing is pending.
     */
    private void flushPending(int level) throws IOException {
        if (context6.hasCurrent()) {
            StringBuilder builder = createBuilder();

            TablePointer entry = context6.getCurrent();
            appendPageNumber(builder, null, entry,
                entry.getStart(), level);
            flushEntry(builder, entry);
        }
    }

    @Override FieldResult createRunner()
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Returns an ErrorResult for parse failures and for a tree without cache; otherwise writes
        // the index between startRemover and stopRemover and returns EmptyResult.
        SheetRef range = parseRange(getResourceLoader());
        FieldResult result;

        if (range.hasName()) {
            result = new ErrorResult(this, range.getName());
        } else {
            FieldSettings settings = range.getTarget();
            PathNode root;

            if (settings.hasSwitchName()) {
                Bookmark styleRef = range.getStyle();

                // A bookmark limits the index to entries between its start and end markers.
                root = PathNode.build(settings,
                        new BookmarkRange(styleRef.getStartMarker(),
                            false, styleRef.getEndMarker(), false));
            } else {
                root = PathNode.buildFrom(settings, getNodeRange());
            }

            if (!root.hasCache()) {
                result = new ErrorResult(this, "No index entries found.");
            } else {
                addSeparatorIfNeeded(settings);
                getUpdateListener().startRemover();

                int columnCount = 0;
                int textOffset = 0;
                DocumentBuilder2 builder = SheetWriter.newSheetState(this);

                // With a level setting, the current column count and text offset are saved, and a
                // section with that many columns and section start 720 is inserted.
                if (settings.hasLevel()) {
                    SectionProperties properties = builder.getCurrentSection()
                                                          .getState();

                    columnCount = properties.getColumnCount();
                    textOffset = properties.getTextOffset();

                    setColumnLayout(builder, settings.getLevel(), 720);
                }

                context6 = new IndexBuildState(settings, builder);

                // The walk starts at level 1 with no anchor, so the first item creates its own
                // paragraph.
                writeIndexLevel(null, root, 1);
                context6 = null;

                if (settings.hasLevel()) {
                    // Moves the builder to the end marker and inserts a section carrying the saved
                    // column count and text offset.
                    builder.setNode(getEnd());
                    setColumnLayout(builder, columnCount, textOffset);
                }

                getUpdateListener().stopRemover();
                result = new EmptyResult(this);
            }
        }

        return result;
    }

    String getSeparator2() throws IOException {
        return getFieldResult().getTextByName("\\s");
    }

    boolean hasSeparator2() throws IOException {
        return getFieldResult().hasField("\\s");
    }

    boolean hasGroupBreak() throws IOException {
        return getFieldResult().hasField("\\y");
    }

    String getRangeEndText() throws IOException {
        return getFieldResult().getTextByName("\\z");
    }

    @Override public int indexOf(String name) {
        // \r and \y map to 1, the remaining twelve names map to 2, and any other name maps to 0;
        // for example, \e gives 2.
        switch (SWITCHES.indexOf(name)) {
        case 0:
        case 1:
            return 1;

        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
            return 2;
        }

        return 0;
    }

    boolean isValidRange(ResourceLoader loader)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Returns the same hasName flag that createRunner treats as a parse error.
        SheetRef range = parseRange(loader);

        return range.hasName();
    }

    @Override public int indexAt(int index) {
        return 0;
    }

    String getEntryText() throws IOException {
        return getFieldResult()
        .getTextByName("\\b");
    }

    int getColumnCount() throws IOException {
        return getFieldResult().getIntValue("\\c");
    }

    String getIndexTitle() throws IOException {
        return getFieldResult()
        .getTextByName("\\d");
    }

    String getSubentryText() throws IOException {
        return getFieldResult()
        .getTextByName("\\e");
    }

    String getSeeText() throws IOException {
        return getFieldResult()
        .getTextByName("\\f");
    }

    String getSeeAlsoText() throws IOException {
        return getFieldResult()
        .getTextByName("\\g");
    }

    String getHeadingText() throws IOException {
        return getFieldResult()
        .getTextByName("\\h");
    }

    String getStyleText() throws IOException {
        return getFieldResult()
        .getTextByName("\\k");
    }

    String getFontText() throws IOException {
        return getFieldResult()
        .getTextByName("\\l");
    }

    String getPageSeparator() throws IOException {
        return getFieldResult()
        .getTextByName("\\p");
    }

    boolean hasRangeMarker() throws IOException {
        return getFieldResult()
        .hasField("\\r");
    }

    @Override ContentBuilder getFieldStyle() {
        // Casts the ancestor returned by getAncestor(2) to Group and ranks by whether that group's
        // state is line numbered.
        final Group group = (Group) getStart().getAncestor(2);

        // As Field's, the rank follows the text direction: here the section's (2450).
        return FixedRank.of(group.getState().isLineNumbered());
    }
}
