/*
 * Writes ODF automatic styles and date number styles into the context's current stream, while the
 * context holds the counters that build style names. writeAutomaticStyles resets the counters,
 * sets phase 0, opens office:automatic-styles and makes each section group the current shape
 * before it accepts the context. The write methods here each open style:style through
 * writeStyleHeader, pass the properties to the paragraph, text, graphic or section writer, and
 * then close the element. Parent names come from findStyle and styleNameOf. uniqueStyleName
 * records every name and family key in the context's annotation index, so repeated names get
 * numeric suffixes.
 */
package com.solteto.writer;

import app.chart.Casts;
import app.chart.IntObjectMap;
import app.chart.MatchGroups;
import app.chart.RegexMatch;
import app.chart.RegexPattern;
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

/**
 * Orchestrates writing of automatic styles for OpenDocument content.
 *
 * <p>Called during phase 0 of XML writing (via {@code writeAutomaticStyles})
 * to generate the {@code <style:*>} elements in
 * {@code <office:automatic-styles>}. Delegates to specialised writers:
 * <ul>
 *   <li>{@link DrawStyleConverter} for graphic styles</li>
 *   <li>{@link ParagraphStyleWriter} for paragraph properties</li>
 *   <li>{@link TextStyleWriter} for text properties</li>
 *   <li>SectionColumns for section properties</li>
 * </ul>
 *
 * @see DrawStyleConverter
 * @see ParagraphStyleWriter
 */
class OdfStyleWriter {
    /**
     * Each alternative is its own capture group, numbered 1 to 21 in order, and the write helpers
     * check which groups are non-empty. Longer tokens come before shorter ones, so "MMMM" matches
     * group 5 instead of four single M matches. Group 21 holds literal text: either a quoted run
     * or a run of characters that are neither format letters nor quotes.
     */
    private static RegexPattern DATE_PATTERN = new RegexPattern("(am/pm|AM/PM)|(g|G)|(yyyy|YYYY)|(yy|YY)|(MMMM)|(MMM)|(MM)|(M)|(dddd)|(ddd)|(dd)|(d)|(hh)|(h)|(HH)|(H)|(mm)|(m)|(ss|SS)|(s|S)|('[^']*'|[^gGyYMdHhmsSapAP']*)", 0);
    private OdfWriterContext context;
    private DrawStyleConverter graphicWriter;
    private ParagraphStyleWriter paragraphWriter;
    private TextStyleWriter tableWriter;
    private SectionColumns masterPageWriter;

    /**
     * The four delegate writers are created once and share this writer's context, so they all
     * write to the same current stream and counters.
     */
    OdfStyleWriter(OdfWriterContext context) {
        this.context = context;
        this.graphicWriter = new DrawStyleConverter(this.context);
        this.paragraphWriter = new ParagraphStyleWriter(this.context);
        this.tableWriter = new TextStyleWriter(this.context);
        this.masterPageWriter = new SectionColumns(this.context);
    }

    /**
     * Resolution order is DocumentStyle itself, then a paragraph's default style, then a footnote's
     * paragraph, then a run's stylesheet entry. Shapes and FieldCollectionFlag nodes go to the
     * fallback. Any other node is cast to TextElement, and a type that is not a TextElement throws
     * ClassCastException.
     */
    private static DocumentStyle findStyle(DocumentContext3 node) throws IOException {
        DocumentStyle style = (DocumentStyle) Casts.tryCast(node, DocumentStyle.class);
        if (style == null) {
            ContentBlock paragraph = (ContentBlock) Casts.tryCast(node, ContentBlock.class);
            if (paragraph != null) {
                style = paragraph.getDefaultStyle();
            } else {
                NoteElement footnote = (NoteElement) Casts.tryCast(node, NoteElement.class);
                if (footnote != null) {
                    style = footnote.getParagraph().getDefaultStyle();
                } else if (!(node instanceof Shape) && !(node instanceof FieldCollectionFlag)) {
                    TextElement run = (TextElement) node;
                    style = run.getDocument().getSections().fetchByIndex(run.getRunProps().getStyleIndex(), false);
                    // A style with index 65 is handled like a missing entry, so the run gets no
                    // parent style name.
                    if (style == null || style.getIndex() == 65) {
                        style = null;
                    }
                } else {
                    style = findFallbackStyle(node);
                }
            }
        }

        return style;
    }

    /**
     * Position 0 gets the default "Standard" page, or null in styles-only mode. Any later section
     * is named by its position, so index 2 gives "MasterPage2".
     */
    static String masterPageName(OdfWriterContext context, Group section) {
        int index = context.getDocument().getNodeGroup().indexOf(section);
        if (index != 0) {
            return StringUtils.format("MasterPage{0}", new Object[]{index});
        } else {
            return context.isStylesOnly() ? null : "Standard";
        }
    }

    /**
     * Only one alternative of DATE_PATTERN can match at a time, so each match writes at most one
     * element. An empty group-21 match writes nothing.
     */
    private void writeDatePart(RegexMatch match) {
        this.writeEra(match);
        this.writeYear(match);
        this.writeMonth(match);
        this.writeDay(match);
        this.writeHours(match);
        this.writeMinutes(match);
        this.writeSeconds(match);
        this.writeDayOfWeek(match);
        MatchGroups groups = match.getGroups();
        if (Strings.isNotEmpty(groups.group(1).getText())) {
            OdfContentWriter stream = this.context.getCurrentStream();
            stream.writeEmptyFlag("number:am-pm");
        }

        // Surrounding quote characters are stripped before the literal is written as number:text.
        String text = StringUtils.trimChar(groups.group(21).getText(), '\'');
        if (Strings.isNotEmpty(text)) {
            this.context.getCurrentStream().writeElement("number:text", text);
        }

    }

    /**
     * Leaves style:style open, and the caller must add its properties and close it. The name goes
     * through uniqueStyleName, so the written name can carry a suffix.
     */
    private void writeStyleHeader(String name, String family, String parentName) {
        OdfContentWriter stream = this.context.getCurrentStream();
        stream.startElement("style:style");
        stream.writeStyleName(this.uniqueStyleName(name, family));
        stream.writeAttribute("style:family", family);
        stream.writeAttribute("style:parent-style-name", OdfValueConverter.encodeUnderscores(parentName));
    }

    /**
     * Shorthand for a non-textual number element.
     */
    private void writeNumberElement(String element, boolean present, boolean isLong) {
        this.writeNumberElementFull(element, present, isLong, false);
    }

    /**
     * Nothing is written unless the short or the long form matched. For example, "MMM" gives a
     * short textual month, "MMMM" a long textual one, and "MM" a long numeric one.
     */
    private void writeNumberElementFull(String element, boolean present, boolean isLong, boolean isTextual) {
        if (present || isLong) {
            OdfContentWriter stream = this.context.getCurrentStream();
            stream.startElement(element);
            if (isLong) {
                stream.writeAttribute("number:style", "long");
            }
            if (isTextual) {
                stream.writeAttribute("number:textual", "true");
            }

            stream.closeElement(element);
        }
    }

    /**
     * The node is cast to ShapeElement with no check. The shape's parent paragraph supplies the
     * style, unless the shape sits inside a FieldCollectionFlag, in which case that flag's parent
     * paragraph is used. With no paragraph the result is null.
     */
    private static DocumentStyle findFallbackStyle(DocumentContext3 node) throws IOException {
        ShapeElement shape = (ShapeElement) node;
        ContentBlock paragraph = shape.getParentShapeCast();
        FieldCollectionFlag field = (FieldCollectionFlag) Casts.tryCast(shape.getParentNode(), FieldCollectionFlag.class);
        if (field != null) {
            paragraph = field.getParentShapeCast();
        }

        return paragraph == null ? null : paragraph.getDefaultStyle();
    }

    /**
     * In styles-only mode the name is returned unchanged. Otherwise name plus family is looked up
     * among the map's values, and while that key is taken the suffixes _0, _1 and so on are tried;
     * the winning key is stored under the next integer key. Example: a third request for P1 in
     * family paragraph yields P1_1, after P1 and P1_0. The same name in another family does not
     * clash.
     */
    private String uniqueStyleName(String styleName, String family) {
        if (!this.context.isStylesOnly()) {
            IntObjectMap names = this.context.getAnnotationIndex();
            String key = StringUtils.format("{0}{1}", new Object[]{styleName, family});
            String name = styleName;

            for (int suffix = 0; names.containsValue(key); ++suffix) {
                name = StringUtils.format("{0}_{1}", new Object[]{styleName, suffix});
                key = StringUtils.format("{0}{1}", new Object[]{name, family});
            }

            names.put(names.size(), key);
            styleName = name;
        }

        return styleName;
    }

    private void writeEra(RegexMatch match) {
        MatchGroups groups = match.getGroups();
        if (Strings.isNotEmpty(groups.group(2).getText())) {
            OdfContentWriter stream = this.context.getCurrentStream();
            stream.writeEmptyFlag("number:era");
        }

    }

    /**
     * A null style or index 107 counts as default, and writeCellStyle then writes an empty parent
     * name.
     */
    private static boolean isDefaultStyle(DocumentStyle style) {
        return style == null || style.getIndex() == 107;
    }

    /**
     * True only when the run's computed layout is named Hyperlink and the context needs numbering.
     * In that case writeTextRunStyle writes no parent style.
     */
    private boolean isHyperlink(TextElement run) throws IOException {
        return "Hyperlink".equals(run.computeLayout().getName()) && this.context.needsNumbering();
    }

    /**
     * For a DocumentStyle node the parent is its based-on style, not the style itself. Returns null when
     * nothing resolves.
     */
    private static String styleNameOf(DocumentContext3 node) throws IOException {
        String name = null;
        DocumentStyle style = findStyle(node);
        if (style != null) {
            if (!(node instanceof DocumentStyle)) {
                // Non-style nodes use the list name of the style they resolved to.
                name = StyleMapping.listStyleName(style);
            } else {
                DocumentStyle basedOn = style.getStyleSheet().fetchByIndex(style.getBasedOnIndex(), false);
                if (basedOn != null) {
                    name = StyleMapping.listStyleName(basedOn);
                }
            }
        }

        return name;
    }

    /**
     * "yy" (group 4) gives a short year and "yyyy" (group 3) a long one.
     */
    private void writeYear(RegexMatch match) {
        MatchGroups groups = match.getGroups();
        this.writeNumberElement("number:year", Strings.isNotEmpty(groups.group(4).getText()), Strings.isNotEmpty(groups.group(3).getText()));
    }

    /**
     * A single M gives a short month and "MMM" a short textual one. "MM" gives a long month and
     * "MMMM" a long textual one.
     */
    private void writeMonth(RegexMatch match) {
        MatchGroups groups = match.getGroups();
        boolean present = Strings.isNotEmpty(groups.group(8).getText()) || Strings.isNotEmpty(groups.group(6).getText());
        boolean isLong = Strings.isNotEmpty(groups.group(7).getText()) || Strings.isNotEmpty(groups.group(5).getText());
        boolean isTextual = Strings.isNotEmpty(groups.group(6).getText()) || Strings.isNotEmpty(groups.group(5).getText());
        this.writeNumberElementFull("number:month", present, isLong, isTextual);
    }

    private void writeDay(RegexMatch match) {
        MatchGroups groups = match.getGroups();
        this.writeNumberElement("number:day", Strings.isNotEmpty(groups.group(12).getText()), Strings.isNotEmpty(groups.group(11).getText()));
    }

    private void writeDayOfWeek(RegexMatch match) {
        MatchGroups groups = match.getGroups();
        this.writeNumberElement("number:day-of-week", Strings.isNotEmpty(groups.group(10).getText()), Strings.isNotEmpty(groups.group(9).getText()));
    }

    /**
     * h and H both give short hours, and hh and HH both give long hours.
     */
    private void writeHours(RegexMatch match) {
        MatchGroups groups = match.getGroups();
        boolean present = Strings.isNotEmpty(groups.group(14).getText()) || Strings.isNotEmpty(groups.group(16).getText());
        boolean isLong = Strings.isNotEmpty(groups.group(13).getText()) || Strings.isNotEmpty(groups.group(15).getText());
        this.writeNumberElement("number:hours", present, isLong);
    }

    /**
     * Reads the run properties of the first entry in getSections. If any of its three locale ids
     * equals 127, the date style is marked to follow the language's order.
     */
    private boolean hasLanguageOrder() throws IOException {
        TextStyle props = this.context.getDocument().getSections().getByPosition(0).getRunProps();
        return props.getLocaleId() == 127 || props.getEastAsianLocaleId() == 127 || props.getComplexLocaleId() == 127;
    }

    private void writeMinutes(RegexMatch match) {
        MatchGroups groups = match.getGroups();
        this.writeNumberElement("number:minutes", Strings.isNotEmpty(groups.group(18).getText()), Strings.isNotEmpty(groups.group(17).getText()));
    }

    private void writeSeconds(RegexMatch match) {
        MatchGroups groups = match.getGroups();
        this.writeNumberElement("number:seconds", Strings.isNotEmpty(groups.group(20).getText()), Strings.isNotEmpty(groups.group(19).getText()));
    }

    /**
     * The counters are reset before the pass so names such as P1 and T1_1 start fresh, and reset
     * after it so the next pass also starts from zero.
     */
    void writeAutomaticStyles() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        OdfContentWriter stream = this.context.getCurrentStream();
        this.context.resetCounters();
        this.context.setPhase(0);
        stream.startElement("office:automatic-styles");

        for (Group section : (Iterable<Group>) this.context.getDocument().getNodeGroup()) {
            this.context.setCurrentShape(section);
            this.context.getCurrentShape().accept(this.context);
        }

        stream.closeElement("office:automatic-styles");
        this.context.resetCounters();
    }

    /**
     * The page and column break flags apply only to this paragraph. They are cleared afterwards so
     * they do not carry into the next paragraph's style.
     */
    void writeParagraph(ContentBlock paragraph, boolean startsPage, boolean startsColumn) throws IOException {
        this.paragraphWriter.setStartsPage(startsPage);
        this.paragraphWriter.setStartsColumn(startsColumn);
        this.writeParagraphStyle(paragraph);
        this.paragraphWriter.setStartsPage(false);
        this.paragraphWriter.setStartsColumn(false);
    }

    /**
     * Resetting the left-indent counter restarts text numbering for each paragraph. nextPageName
     * raises the right-indent counter to, say, 3, giving P3, and runs then get T3_1, T3_2. A
     * counter of 1 marks the first paragraph style of the pass, which forces a master page when
     * its first run is a first child.
     */
    private void writeParagraphStyle(ContentBlock paragraph) throws IOException {
        this.context.setLeftIndent(0);
        this.writeStyleHeader(this.nextPageName(), "paragraph", styleNameOf(paragraph));
        boolean forceMasterPage = this.context.getRightIndent() == 1 && paragraph.getFirstRun().isFirstChild();
        this.writeMasterPage(forceMasterPage, false);
        this.paragraphWriter.writeParagraphStyle(paragraph, paragraph.getPropertyMap());
        this.tableWriter.write(paragraph, paragraph.getAttributes());
        this.context.getCurrentStream().closeElement("style:style");
    }

    /**
     * Sections are named S plus their one-based position, so the second section is S2. Page format
     * 2 adds the master page name of the context's current shape.
     */
    void writeSection(Group section) {
        this.writeStyleHeader(this.nextSectionName(), "section", (String) null);
        if (section.getState().getPageFormat() == 2) {
            String masterPage = masterPageName(this.context, this.context.getCurrentShape());
            this.context.getCurrentStream().writeAttribute("style:master-page-name", masterPage);
        }

        this.masterPageWriter.writeSectionProperties(section);
        this.context.getCurrentStream().closeElement("style:style");
    }

    /**
     * With asText the shape gets a text-family style named T…; otherwise it gets a graphic style
     * named FR plus the next frame number.
     */
    void writeGraphic(ShapeElement shape, boolean asText) throws IOException {
        this.writeStyleHeader(asText ? this.nextTextName() : this.nextFrameName(), asText ? "text" : "graphic", styleNameOf(shape));
        if (asText) {
            this.tableWriter.write(shape, shape.getUserDataRef());
        } else {
            this.graphicWriter.convertShapeStyle(shape);
        }

        this.context.getCurrentStream().closeElement("style:style");
    }

    /**
     * Style type 3 is skipped, and so is any style whose list name is empty. The default outline
     * level is written as count plus one, except when count is 9. Type 2 gets only text
     * properties, no paragraph properties.
     */
    void writeOutlineStyle(DocumentStyle style) throws IOException {
        if (style.getStyleType() != 3) {
            String name = StyleMapping.listStyleName(style);
            if (Strings.isNotEmpty(name)) {
                this.writeStyleHeader(name, StyleMapping.applyToName(style.getStyleType()), styleNameOf(style));
                ParagraphProperties paragraphProps = style.getParagraphProps();
                if (paragraphProps.getCount() != 9) {
                    this.context.getCurrentStream().writeIntAttribute("style:default-outline-level", paragraphProps.getCount() + 1);
                }

                if (style.getStyleType() != 2) {
                    this.paragraphWriter.writeParagraphStyle(style, paragraphProps);
                }

                this.tableWriter.write(style, style.getRunProps());
                this.context.getCurrentStream().closeElement("style:style");
            }
        }
    }

    /**
     * Comments and footnotes follow the same pattern as runs: a T… name, the node's resolved
     * parent, then its run properties.
     */
    void writeSpanStyle(Comment comment) throws IOException {
        this.writeStyleHeader(this.nextTextName(), "text", styleNameOf(comment));
        this.tableWriter.write(comment, comment.getRunPropsRef());
        this.context.getCurrentStream().closeElement("style:style");
    }

    void writeFrameStyle(NoteElement footnote) throws IOException {
        this.writeStyleHeader(this.nextTextName(), "text", styleNameOf(footnote));
        this.tableWriter.write(footnote, footnote.getRunPropsRef());
        this.context.getCurrentStream().closeElement("style:style");
    }

    void writeTextRunStyle(TextElement run) throws IOException {
        String parentName = !this.isHyperlink(run) ? styleNameOf(run) : null;
        this.writeStyleHeader(this.nextTextName(), "text", parentName);
        this.tableWriter.write(run, run.getRunProps());
        this.context.getCurrentStream().closeElement("style:style");
    }

    /**
     * A field's result is styled like any other run.
     */
    void writeFieldStyle(FieldCharRun field) throws IOException {
        this.writeTextRunStyle(field);
    }

    /**
     * Opens style:style with no parent style; the caller writes the properties and ends it.
     */
    void startStyle(String name, String family) {
        this.writeStyleHeader(name, family, (String) null);
    }

    /**
     * A style is written only when the level's run properties produce text properties. Its parent
     * is found through the cell's XF index and is empty when that resolves to a default style.
     */
    void writeCellStyle(ListLevelFormat level, DataStyle cursor, String name) throws IOException {
        if (this.tableWriter.hasTextProperties((DocumentStyle) null, level.getRunProps())) {
            DocumentStyle style = this.context.getDocument().getSections().fetchByIndex(cursor.getCellData().getXfIndex(), false);
            this.writeStyleHeader(name, "text", isDefaultStyle(style) ? "" : StyleMapping.listStyleName(style));
            this.tableWriter.writeTextProperties(false);
            this.context.getCurrentStream().closeElement("style:style");
        }
    }

    /**
     * Leaves style:default-style open for the caller to fill and close.
     */
    void writeDefaultStyle(String family) {
        this.context.getCurrentStream().startElement("style:default-style");
        this.context.getCurrentStream().writeAttribute("style:family", family);
    }

    void writeStyle(String name, String family) {
        this.writeStyleHeader(name, family, (String) null);
    }

    /**
     * Writes the attribute once per pending request and then clears the flag. A null name is
     * replaced by Standard unless allowNone is true and force is false.
     */
    void writeMasterPage(boolean force, boolean allowNone) {
        if (this.context.isMasterPagePending() || force) {
            String masterPage = masterPageName(this.context, this.context.getCurrentShape());
            if (masterPage == null && (!allowNone || force)) {
                masterPage = "Standard";
            }

            this.context.getCurrentStream().writeAttribute("style:master-page-name", masterPage);
            this.context.setMasterPagePending(false);
        }

    }

    /**
     * Increments the start-index counter first, so the first frame after a reset is FR1.
     */
    String nextFrameName() {
        this.context.setStartIndex(this.context.getStartIndex() + 1);
        return StringUtils.format("FR{0}", new Object[]{this.context.getStartIndex()});
    }

    /**
     * A null or empty format writes nothing. Example: "dd/MM/yyyy" yields a long number:day,
     * number:text "/", a long number:month, number:text "/" and a long number:year.
     */
    void writeDateStyle(String format) throws IOException {
        if (Strings.isNotEmpty(format)) {
            OdfContentWriter stream = this.context.getCurrentStream();
            stream.startElement("number:date-style");
            stream.writeStyleName(this.nextDateName());
            if (this.hasLanguageOrder()) {
                stream.writeAttribute("number:automatic-order", "true");
                stream.writeAttribute("number:format-source", "language");
            }

            for (RegexMatch match : (Iterable<RegexMatch>) DATE_PATTERN.findAll(format)) {
                this.writeDatePart(match);
            }

            stream.closeElement("number:date-style");
        }

    }

    /**
     * Combines the current paragraph number with a per-paragraph counter, so the second text style
     * inside P4 is T4_2.
     */
    String nextTextName() {
        this.context.setLeftIndent(this.context.getLeftIndent() + 1);
        return StringUtils.format("T{0}_{1}", new Object[]{this.context.getRightIndent(), this.context.getLeftIndent()});
    }

    String nextPageName() {
        this.context.setRightIndent(this.context.getRightIndent() + 1);
        return StringUtils.format("P{0}", new Object[]{this.context.getRightIndent()});
    }

    /**
     * Unlike the other name builders this bumps no counter; the name depends only on the current
     * shape's position.
     */
    String nextSectionName() {
        return StringUtils.format("S{0}", new Object[]{this.context.getDocument().getNodeGroup().indexOf(this.context.getCurrentShape()) + 1});
    }

    /**
     * Date styles use their own counter, giving DT1, DT2 and so on until the next reset.
     */
    String nextDateName() {
        this.context.setSpacingAfter(this.context.getSpacingAfter() + 1);
        return StringUtils.format("DT{0}", new Object[]{this.context.getSpacingAfter()});
    }
}
