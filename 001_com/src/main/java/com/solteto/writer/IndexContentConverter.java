/*
 * Reads ODF body content from the reader's XML cursor and turns each child element into document
 * nodes. convertIndexContent runs the main loop. For each child it reads the style-name (default
 * "Standard") and resolves a master page. It then picks a parent: either it keeps the given parent
 * and attaches pending blocks to it, or it opens or reuses a section group and moves the element
 * stack into that group's text. Finally convertElement dispatches on the tag. Most state is shared
 * through the reader: style and shape names, the paragraph counter stack, the element stack, and
 * the auto-size, in-text-box and text-run flags. IndexSectionConverter also sets some of these.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Casts;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Converts ODF body content (paragraphs, headings, lists, tables, index titles,
 * sections and controls) into document nodes.
 */
class IndexContentConverter {

    /**
     * convertElement switches on the position indexOf returns, so this order fixes the cases: p
     * and h are 0 and 1, list 2, table 3, index-title 4, section 5, control 6. Any other tag goes
     * to the default case.
     */
    private static final AttributeIndex CONTAINER_TAGS = new AttributeIndex(
            "p", "h", "list", "table", "index-title", "section", "control");

    /**
     * Used when a group is already on the paragraph counter. The top group is cloned, the page layout's
     * state is laid over the clone's, and the top group's column layout is copied back onto the
     * clone before the clone is added to the node group.
     */
    private static Group beginIndexParagraph(OdtDocumentReader reader, MasterPage page) throws IOException {
        // peek leaves the group on the counter; IndexSectionConverter pops it once the index is
        // finished.
        Group current = (Group) reader.getParagraphCounter().peek();
        Group clone = current.duplicate();
        page.getLayout().getState().copyTo(clone.getState());
        // copyLayout copies only when the top group has columns, so a column count of 0 keeps the
        // page layout's values on the clone.
        copyLayout((SectionProperties) current.getState().copyAttributes(), clone.getState());
        reader.getDocument().getNodeGroup().addNode(clone);
        return clone;
    }

    /**
     * When any is false, the last section passed in is returned unchanged. When it is true, a copy
     * of the page layout group gets a new Body and is appended to the node group.
     */
    private static Group reuseOrCreateSection(OdtDocumentReader reader, MasterPage page, boolean any, Group current) throws IOException {
        if (any) {
            current = page.getLayout().duplicate();
            current.addChild(new Body(reader.getDocument()));
            reader.getDocument().getNodeGroup().addNode(current);
        }
        return current;
    }

    /**
     * Resolves the master page for the current element's style, falling back to "Standard".
     */
    static MasterPage resolveIndexStyle(OdtDocumentReader reader) {
        StyleBase style = reader.getStyleRegistry().lookup(
                reader.getStyleName(), null, reader.isTextStarted(), true);
        MasterPage page = null;

        // For a paragraph or other StyleDef the style's master page name is used; a null style
        // falls back to the reader's shape name, which is the master page recorded by
        // startIndexBlock for the previous element.
        if (!(style instanceof PageLayoutInfo)) {
            StyleDef def = (StyleDef) style;
            String name = (def != null) ? def.getMasterPageName() : reader.getShapeName();
            page = findStyleOrDefault(reader.getStyleCache(), name);
        } else {
            // fall back to the standard (default) page layout
            page = reader.getStyleCache().findByName("Standard");
        }

        return page;
    }

    /**
     * @param cache layout cache to search
     * @param name  master page name to look up
     * @return matching page, or the standard fallback if not found
     */
    static MasterPage findStyleOrDefault(MasterPageList cache, String name) {
        MasterPage page = cache.findByName(name);
        // At most two lookups are made; if the cache has no "Standard" entry either, the second
        // lookup's null is returned.
        return (page == null) ? cache.findByName("Standard") : page;
    }

    /**
     * Determines the parent node that the next element is written into.
     *
     * @param page   the resolved master page
     * @param parent the current parent (may be null)
     * @return the parent to write into
     */
    static ParentElement resolveIndexParent(OdtDocumentReader reader, MasterPage page, ParentElement parent) throws IOException {
        // In this case the given parent is kept and no section work is done.
        if (isIndexWrapperNeeded(reader, parent)) {
            return wrapIndexEntries(reader, parent);
        }

        Group section = startIndexBlock(reader, page, parent);
        // Clearing auto-size and in-text-box after the section is chosen stops shouldStartSection
        // from opening another section for the next element unless the style or node count calls
        // for one.
        adoptFirstParagraphStyle(reader.getDocument());
        reader.setAutoSize(false);
        reader.setInTextBox(false);

        // Blocks already inside the section text are skipped so none is added twice. The stack is
        // cleared afterwards so the next call does not move them again.
        for (ContentBlock p : (ArrayList<ContentBlock>) reader.getElementStack()) {
            if (p.getParentNode() != section.childText()) {
                section.childText().addChild(p);
            }
        }

        reader.getElementStack().clear();
        // The section text becomes the parent for the remaining children in convertIndexContent's
        // loop.
        return section.childText();
    }

    /**
     * Copies the column count, columns, continuity, line-numbering restart, and section start
     * (taken from the text offset) in one step. A source with 0 columns leaves the target
     * untouched.
     */
    private static void copyLayout(SectionProperties from, SectionProperties to) {
        if (from.getColumnCount() != 0) {
            to.setColumnCount(from.getColumnCount());
            to.setColumns(from.getColumns());
            to.setContinuousSection(from.isContinuousSection());
            to.setRestartLineNumbering(from.isRestartLineNumbering());
            to.setSectionStart(from.getTextOffset());
        }
    }

    /**
     * Applies header and footer indents from the page layout to the current group.
     */
    private static void applyIndentMargins(OdtDocumentReader reader, MasterPage page, Group current) {
        // info is null when the page layout name does not resolve to a PageLayoutInfo. The box top
        // and left are still set, because that happens before the null check.
        PageLayoutInfo info = (PageLayoutInfo) Casts.cast(
                reader.getStyleRegistry().lookup(page.getPageLayoutName(), null, reader.isTextStarted(), true),
                PageLayoutInfo.class);

        BoxStyle box = current.getCache();
        box.setTop(box.getPaddingTop());
        box.setLeft(box.getPaddingBottom());

        if (info != null) {
            ShapeStyle header = info.getHeaderStyle();
            if (header != null) {
                int current_gap = current.getState().getTopMargin();
                // Header offset = header height (0 when clipped) + top margin + header width. For
                // example, height 20, margin 50 and width 5 give 75; a clipped header gives 55.
                current.getState().setHeaderOffset((header.isClipped() ? 0 : header.getHeight())
                        + current_gap + header.getWidth());
            }

            ShapeStyle footer = info.getFooterStyle();
            if (footer != null) {
                int base = current.getState().getBottomMargin();
                // First header offset = footer width + footer height (0 when clipped) + bottom
                // margin. For example, height 10, margin 40 and width 3 give 53.
                int below_header = (!footer.isClipped() ? footer.getHeight() : 0) + base;
                current.getState().setFirstHeaderOffset(footer.getWidth() + below_header);
            }
        }
    }

    private static void convertIndexTitle(OdtDocumentReader reader, ParentElement parent) throws IOException {
        AttributeCursor attrs = reader.getXmlReader();
        // Each listed attribute on the index-title is reported as unsupported; other attributes
        // are passed over silently. The title's content is then converted like any body.
        while (attrs.hasNext()) {
            if (isIndexTitleAttribute(attrs.getElementName())) {
                reader.reportUnsupportedElement(256, false, "text:index-title");
            }
        }

        convertIndexBody(reader, "index-title", parent);
    }

    static void convertIndexBody(OdtDocumentReader reader, String elementName, ParentElement parent) throws IOException {
        convertIndexContent(reader, elementName, parent, null);
    }

    /**
     * style is handed only to table conversion; parent may change on each pass as
     * resolveIndexParent chooses section text.
     */
    static void convertIndexContent(OdtDocumentReader reader, String elementName, ParentElement parent, TableStyle style) throws IOException {
        AttributeCursor attrs = reader.getXmlReader();

        while (attrs.findElement(elementName)) {
            // Setting the style name before resolving the page is required: resolveIndexStyle,
            // needsStyleSwitch and startIndexBlock all look it up from the reader.
            reader.setStyleName(attrs.getAttribute("style-name", "Standard"));
            MasterPage page = resolveIndexStyle(reader);
            parent = resolveIndexParent(reader, page, parent);

            // The cursor is advanced only when convertElement reports no match. A consumed element
            // has already moved the cursor on, and an unmatched one is skipped rather than
            // processed again.
            if (!convertElement(reader, parent, style, page, elementName)) {
                attrs.advance();
            }
        }
    }

    /**
     * Metrics are copied only when the last section's box has display 0 and the node group holds
     * more than one node. They come from the nearest earlier node of type 2.
     */
    private static void adoptFirstParagraphStyle(Document2 doc) {
        BoxStyle box = doc.getLastSection().getCache();

        if (box.getDisplay() == 0 && doc.getNodeGroup().getCount() > 1) {
            // copy box metrics from the previous section
            BoxStyle source = ((Group) doc.getLastSection()
                    .getPreviousNodeOfType(2)).getCache();

            box.setWidth(source.getWidth());
            box.setHeight(source.getHeight());
            box.setPaddingTop(source.getPaddingTop());
            box.setPaddingBottom(source.getPaddingBottom());
            box.setMarginLeft(source.getMarginLeft());
            box.setMarginRight(source.getMarginRight());
        }
    }

    /**
     * True only for a non-null StyleDef whose master page name is non-empty; a page layout style
     * never counts.
     */
    private static boolean hasNamedStyle(StyleBase style) {
        return style != null
                && !(style instanceof PageLayoutInfo)
                && Strings.isNotEmpty(((StyleDef) style).getMasterPageName());
    }

    /**
     * The reader's generic readElement is tried first. Only if it declines is the tag checked for
     * an index type, then matched against the container tags. The result is false for an unknown
     * tag, or when the index converter does not handle the element.
     */
    private static boolean convertElement(OdtDocumentReader reader, ParentElement parent, TableStyle style, MasterPage page, String elementName) throws IOException {
        boolean matched = true;
        String tag = reader.getXmlReader().getElementName();

        if (!OdtDocumentReader.readElement(reader, parent, null, null, elementName)) {
            if (OdfValueConverter.isIndexType(tag)) {
                matched = IndexSectionConverter.convertIndexElement(reader, parent, page, elementName);
            } else {
                switch (CONTAINER_TAGS.indexOf(tag)) {
                    case 0:
                    case 1:
                        OdfTextParser.parseParagraph(reader, tag, parent);
                        break;

                    case 2:
                        OdfListConverter.convertList(reader, parent, null);
                        break;

                    case 3:
                        TableHandler.parseTableWithInfo(reader, parent, style);
                        break;

                    case 4:
                        convertIndexTitle(reader, parent);
                        break;

                    case 5:
                        SectionElement.writeSection(reader, page);
                        break;

                    case 6:
                        FormControlHandler.writeControl(reader, parent, null, null);
                        break;

                    default:
                        // Known but unsupported tags are reported under the enclosing element's
                        // name; other unknown tags are dropped silently. Both cases return false
                        // so the caller advances.
                        if (isSectionChildTag(tag) || isSectionSource(elementName, tag) || isCellAnnotation(elementName, tag)) {
                            reader.reportUnsupportedElement(1, true, elementName);
                        }
                        matched = false;
                        break;
                }
            }
        }

        return matched;
    }

    /**
     * Same as the full overload, with no table style.
     */
    static boolean convertElement(OdtDocumentReader reader, ParentElement parent, MasterPage page, String elementName) throws IOException {
        return convertElement(reader, parent, null, page, elementName);
    }

    /**
     * True when a section must start, or when there is no parent and nothing is on the paragraph
     * counter.
     */
    private static boolean isTopLevelContext(OdtDocumentReader reader, ParentElement parent, boolean any) {
        return any || (parent == null && reader.getParagraphCounter().size() == 0);
    }

    /**
     * Chooses page format 2 over 0. This needs a style switch plus one of: no index settings,
     * flagged settings, or a first section whose text wrapper is not empty.
     */
    private static boolean isSectionContext(OdtDocumentReader reader, boolean any) {
        return any
                && (reader.getParagraphFormat() == null
                    || reader.getParagraphFormat().isFlagged()
                    || reader.getDocument().getFirstSection()
                            .childText().wrapper().getCount() != 0);
    }

    /**
     * A null name never counts as a change; any other name differing from the page's name does.
     */
    private static boolean isStyleChanged(MasterPage page, String name) {
        return !StringUtils.equal(page.getName(), name) && name != null;
    }

    /**
     * Tags listed here are reported as unsupported by convertElement before they are skipped.
     */
    private static boolean isSectionChildTag(String tag) {
        return "calculation-settings".equals(tag)
                || "consolidation".equals(tag)
                || "content-validations".equals(tag)
                || "database-ranges".equals(tag)
                || "data-pilot-tables".equals(tag)
                || "dde-links".equals(tag)
                || "label-ranges".equals(tag)
                || "named-expressions".equals(tag)
                || "alphabetical-index-auto-mark-file".equals(tag)
                || "change".equals(tag)
                || "change-end".equals(tag)
                || "change-start".equals(tag)
                || "dde-connection-decls".equals(tag)
                || "numbered-paragraph".equals(tag)
                || "page-sequence".equals(tag)
                || "sequence-decls".equals(tag)
                || "soft-page-break".equals(tag)
                || "tracked-changes".equals(tag)
                || "user-field-decls".equals(tag)
                || "variable-decls".equals(tag);
    }

    /**
     * annotation counts only directly under table-cell; cell-range-source and detective count
     * under any parent.
     */
    private static boolean isCellAnnotation(String parentName, String tag) {
        return ("table-cell".equals(parentName) && "annotation".equals(tag))
                || "cell-range-source".equals(tag)
                || "detective".equals(tag);
    }

    /**
     * Opens a new section if the current style or reader state requires it;
     * otherwise returns the last section.
     */
    private static Group startIndexBlock(OdtDocumentReader reader, MasterPage page, ParentElement parent) throws IOException {
        // The switch test uses the shape name left by the previous element, so it runs before this
        // element's shape name is stored below. Outside a top-level context the last section is
        // returned unchanged.
        boolean textStarted = false;
        Group current = reader.getDocument().getLastSection();
        boolean switching = needsStyleSwitch(reader, page);
        boolean openSection = shouldStartSection(reader, switching);

        if (isTopLevelContext(reader, parent, openSection)) {
            if (reader.getParagraphCounter().size() == 0) {
                // With an empty counter a section is reused or created. Otherwise an index overlay
                // is on the counter, and beginIndexParagraph clones it.
                current = reuseOrCreateSection(reader, page, openSection, current);
            } else {
                current = beginIndexParagraph(reader, page);
            }

            current.getState().setPageFormat(isSectionContext(reader, switching) ? 2 : 0);
            applyIndentMargins(reader, page, current);

            StyleBase style = reader.getStyleRegistry().lookup(
                    reader.getStyleName(), null, reader.isTextStarted(), true);

            if (!(style instanceof PageLayoutInfo)) {
                StyleDef def = (StyleDef) style;
                // The stored shape name is compared by the next element's needsStyleSwitch;
                // "Standard" is used when no style was found.
                reader.setShapeName(def != null ? def.getMasterPageName() : "Standard");
                // For example, a ParagraphStyle named "Heading" with master page "Landscape" opens
                // a text run, and that run forces a switch for the next element.
                textStarted = !"Standard".equals(reader.getStyleName())
                        && def instanceof ParagraphStyle
                        && Strings.isNotEmpty(def.getMasterPageName());
                reader.setTextRunOpen(textStarted);
            }
        }

        return current;
    }

    private static boolean isDrawElement(OdtDocumentReader reader) {
        AttributeCursor attrs = reader.getXmlReader();
        String name = attrs.getElementName();
        // "a" counts only with the draw prefix; the other names match whatever their prefix.
        return ("draw".equals(attrs.getPrefix()) && "a".equals(name))
                || OdfValueConverter.isIndexType(name)
                || "g".equals(name)
                || "line".equals(name)
                || "connector".equals(name)
                || "rect".equals(name)
                || "circle".equals(name)
                || "ellipse".equals(name)
                || "polyline".equals(name)
                || "polygon".equals(name)
                || "regular-polygon".equals(name)
                || "path".equals(name)
                || "page-thumbnail".equals(name)
                || "measure".equals(name)
                || "caption".equals(name)
                || "scene".equals(name)
                || "custom-shape".equals(name)
                || "p".equals(name)
                || "h".equals(name)
                || "table".equals(name)
                || "list".equals(name)
                || "line".equals(name);
    }

    /**
     * A switch is considered only for a style with a named master page. It is needed when the page
     * name differs from the previous shape name, a text run is open, the two master pages' layout
     * states differ, or the paragraph style uses auto text indent. For example, previous shape
     * "Standard" and page "Landscape" gives true.
     */
    private static boolean needsStyleSwitch(OdtDocumentReader reader, MasterPage page) {
        boolean changed = false;
        MasterPage alt = null;
        SectionProperties altState = null;
        String styleName = reader.getShapeName();
        StyleBase style = reader.getStyleRegistry()
                .lookup(reader.getStyleName(), null, reader.isTextStarted(), true);

        if (!(style instanceof PageLayoutInfo)) {
            // alt is the previous element's master page, or "Standard" if that name is not found.
            alt = findStyleOrDefault(reader.getStyleCache(), styleName);
        }

        if (hasNamedStyle(style)) {
            SectionProperties pageState = page.getLayout().getState();
            if (alt != null) {
                altState = alt.getLayout().getState();
            }

            changed = isStyleChanged(page, styleName)
                    || reader.isTextRunOpen()
                    || (altState != null
                        && !pageState.equals(altState))
                    || (style instanceof ParagraphStyle && ((ParagraphStyle) style).isAutoTextIndent());
        }

        return changed;
    }

    private static boolean isIndexWrapperNeeded(OdtDocumentReader reader, ParentElement parent) {
        // False only when the current element is one of the names in isDrawElement and parent is
        // null or an Body.
        return !isDrawElement(reader)
                || (parent != null && !(parent instanceof Body));
    }

    /**
     * Auto-size and in-text-box are set by IndexSectionConverter around index overlays; an empty
     * node group means the first element always opens a section.
     */
    private static boolean shouldStartSection(OdtDocumentReader reader, boolean startSection) {
        return reader.isAutoSize()
                || reader.isInTextBox()
                || startSection
                || reader.getDocument().getNodeGroup().getCount() == 0;
    }

    /**
     * Attributes reported as unsupported on text:index-title.
     */
    private static boolean isIndexTitleAttribute(String name) {
        return "name".equals(name)
                || "protected".equals(name)
                || "protection-key".equals(name)
                || "protection-key-digest-algorithm".equals(name)
                || "style-name".equals(name)
                || "id".equals(name);
    }

    /**
     * dde-source and section-source count only inside a section element.
     */
    private static boolean isSectionSource(String parentName, String tag) {
        return "section".equals(parentName)
                && ("dde-source".equals(tag) || "section-source".equals(tag));
    }

    /**
     * Adds pending paragraphs that have no parent yet to the given parent node.
     */
    private static ParentElement wrapIndexEntries(OdtDocumentReader reader, ParentElement parent) {
        // With a null parent nothing is attached and null is returned. Blocks that already have a
        // parent are left alone, and the element stack is not cleared here.
        if (parent != null) {
            for (ContentBlock p : (ArrayList<ContentBlock>) reader.getElementStack()) {
                if (p.getParentNode() == null) {
                    parent.addChild(p);
                }
            }
        }
        return parent;
    }
}
