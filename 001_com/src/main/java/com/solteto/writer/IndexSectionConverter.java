/*
 * Converts table-of-content and alphabetical-index elements into fields, and reports other index
 * kinds. convertIndexElement puts a fresh IndexSettings on the reader and derives the source and
 * entry-template element names from the index name. startIndexType then sets the field type and
 * code. If the index has a style-name, beginIndexSection pushes an overlay section group and sets
 * in-text-box, and IndexContentConverter builds its sections from that group. Children are
 * converted next: source attributes can extend the field code, and index-body goes through
 * IndexContentConverter. Field end markers go on the last paragraph, and the overlay is popped at
 * the end.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;

/**
 * Converts ODF index elements (table-of-content, alphabetical-index,
 * bibliography, etc.) into TOC and INDEX fields.
 */
class IndexSectionConverter {

    /**
     * startIndexType switches on this position: 0 gives type 13 with "TOC", and 1 gives type 8
     * with "INDEX".
     */
    private static final AttributeIndex INDEX_TYPES = new AttributeIndex(
            "table-of-content",
            "alphabetical-index");

    /**
     * Walks the remaining attributes. A style-name here replaces the one beginIndexSection read.
     * Listed attributes are reported under the index element's name, and the rest are ignored.
     */
    private static void copyStyleAttributes(OdtDocumentReader reader) {
        AttributeCursor attrs = reader.getXmlReader();
        while (attrs.advance()) {
            if ("style-name".equals(attrs.getElementName())) {
                reader.getParagraphFormat().setStyleName(attrs.getAttributeValue());
            } else if (isIndexAttribute(attrs.getElementName())) {
                reader.reportUnsupportedElement(256, false,
                        reader.getParagraphFormat().getIndexName());
            }
        }
    }

    /**
     * A null or empty style-name pushes nothing. convertIndexElement pops only under the same
     * non-empty test, which keeps the counter balanced.
     */
    private static void beginIndexSection(OdtDocumentReader reader, MasterPage page) throws IOException {
        IndexSettings settings = reader.getParagraphFormat();
        settings.setStyleName(reader.getXmlReader().getAttribute("style-name", (String) null));

        if (Strings.isNotEmpty(settings.getStyleName())) {
            Group overlay = page.getLayout().duplicate();
            overlay.getState().setPageFormat(0);
            overlay.addChild(new Body(reader.getDocument()));

            SectionStyle secStyle = (SectionStyle) reader.getStyleRegistry()
                    .lookup(settings.getStyleName(), "section", reader.isTextStarted());

            if (secStyle != null && secStyle.getSection() != null) {
                // Order matters: the section style's attributes become the base state, then the
                // overlay's own state, saved before the replacement, is copied onto it.
                SectionProperties original = (SectionProperties) overlay.getState().copyAttributes();
                overlay.setState((SectionProperties) secStyle.getSection().copyAttributes());
                original.copyTo(overlay.getState());
            }

            // Pushing lets beginIndexParagraph clone this overlay. In-text-box makes
            // shouldStartSection open a section for the first body element.
            reader.getParagraphCounter().push(overlay);
            reader.setInTextBox(true);
        }
    }

    /**
     * The source element gets its attributes and templates read, and index-body goes through the
     * shared body converter; other children are skipped. The alphabetical index source is reported
     * but still read.
     */
    private static void convertIndexChildren(OdtDocumentReader reader, ParentElement parent) throws IOException {
        AttributeCursor attrs = reader.getXmlReader();
        String indexTag = reader.getParagraphFormat().getIndexName();

        while (attrs.findElement(indexTag)) {
            if (StringUtils.equal(attrs.getElementName(), reader.getParagraphFormat().getSourceName())) {
                if ("alphabetical-index".equals(indexTag)) {
                    reader.reportUnsupportedElement(256, true, indexTag);
                }
                convertIndexEntries(reader);
            } else if ("index-body".equals(attrs.getElementName())) {
                IndexContentConverter.convertIndexBody(reader, "index-body", parent);
            } else {
                attrs.advance();
            }
        }

        reader.setStyleName(reader.getXmlReader().getAttribute("style-name", "Standard"));
        MasterPage page = IndexContentConverter.resolveIndexStyle(reader);
        ParentElement target = IndexContentConverter.resolveIndexParent(reader, page, parent);

        // If the target's last child is not a paragraph, an empty ContentBlock is appended to
        // carry the end marker.
        ContentBlock lastPara = (target.getLastChild() instanceof ContentBlock)
                ? (ContentBlock) target.getLastChild()
                : (ContentBlock) target.addChild(new ContentBlock(reader.getDocument()));
        lastPara.addChild(new FieldEndMarker(reader.getDocument(),
                new TextStyle(), reader.getParagraphFormat().getIndexType(), true));
    }

    /**
     * Converts an ODF index element into a TOC or INDEX field.
     */
    static boolean convertIndexElement(OdtDocumentReader reader, ParentElement parent, MasterPage page, String boundary)
            throws IOException {
        // For example, "alphabetical-index" gives source "alphabetical-index-source" and template
        // "alphabetical-index-entry-template". The new settings replace any left by an earlier
        // index.
        boolean handled = false;
        reader.setParagraphFormat(new IndexSettings());

        IndexSettings settings = reader.getParagraphFormat();
        settings.setIndexName(reader.getXmlReader().getElementName());
        settings.setSourceName(StringUtils.format("{0}-source", settings.getIndexName()));
        settings.setEntryTemplate(StringUtils.format("{0}-entry-template", settings.getIndexName()));

        // The overlay section must be pushed before children are converted so their paragraphs
        // land in it.
        if (startIndexType(reader, parent, boundary)) {
            beginIndexSection(reader, page);
            copyStyleAttributes(reader);
            convertIndexChildren(reader, parent);

            // Children of node type 8 are taken from the parent, or from the last section's text
            // when there is no parent. The last of them receives a second end marker.
            NodeCollection textNodes = (parent == null
                    ? reader.getDocument().getLastSection().childText()
                    : parent).getChildNodes(8, false);

            ContentBlock lastPara = (textNodes.getCount() == 0)
                    ? new ContentBlock(reader.getDocument())
                    : (ContentBlock) textNodes.getNodeAt(textNodes.getCount() - 1);

            lastPara.addChild(new FieldEndMarker(reader.getDocument(),
                    new TextStyle(), settings.getIndexType(), true));

            // Popping mirrors the push in beginIndexSection under the same test. Setting auto-size
            // makes the next body element open a new section after the index.
            if (Strings.isNotEmpty(settings.getStyleName())) {
                reader.setAutoSize(true);
                reader.getParagraphCounter().pop();
            }
            // handled is false for unsupported index kinds and unknown names, so convertElement
            // returns false and the caller advances the cursor.
            handled = true;
        }

        return handled;
    }

    /**
     * Sets the field type and code for a table of contents or alphabetical index;
     * other index types are reported and their content is converted without a field.
     */
    private static boolean startIndexType(OdtDocumentReader reader, ParentElement parent, String boundary)
            throws IOException {
        boolean matched = false;

        // Unsupported kinds are flagged, which isSectionContext reads, and reported under the
        // boundary name. Their children are still converted, but the result stays false so no
        // field is completed.
        if (isIndexTypeElement(reader.getParagraphFormat().getIndexName())) {
            reader.getParagraphFormat().setFlagged(true);
            reader.reportUnsupportedElement(1, true, boundary);
            convertIndexChildren(reader, parent);
        } else {
            switch (INDEX_TYPES.indexOf(reader.getParagraphFormat().getIndexName())) {
                case 0:
                    reader.getParagraphFormat().setIndexType(13);
                    reader.getParagraphFormat().setTitle("TOC");
                    matched = true;
                    break;
                case 1:
                    reader.getParagraphFormat().setIndexType(8);
                    reader.getParagraphFormat().setTitle("INDEX");
                    matched = true;
                    break;
            }
        }

        return matched;
    }

    private static boolean isIndexTypeElement(String name) {
        return "illustration-index".equals(name)
                || "table-index".equals(name)
                || "object-index".equals(name)
                || "user-index".equals(name)
                || "bibliography".equals(name);
    }

    /**
     * Attributes on the source element are read before its child templates, because the template
     * loop moves the cursor past them.
     */
    private static void convertIndexEntries(OdtDocumentReader reader) {
        copyOutlineAttributes(reader);
        copyIndexTemplates(reader);
    }

    private static boolean isIndexAttribute(String name) {
        return "name".equals(name)
                || "protected".equals(name)
                || "protection-key".equals(name)
                || "display".equals(name)
                || "condition".equals(name)
                || "protection-key-digest-algorithm".equals(name)
                || "id".equals(name);
    }

    /**
     * outline-level extends the field code. For example, "TOC" with level 3 becomes TOC \o "1-3".
     * The listed outline options are reported under the source name.
     */
    private static void copyOutlineAttributes(OdtDocumentReader reader) {
        AttributeCursor attrs = reader.getXmlReader();
        while (attrs.advance()) {
            if (isOutlineAttribute(attrs.getElementName())) {
                reader.reportUnsupportedElement(256, false,
                        reader.getParagraphFormat().getSourceName());
            } else if ("outline-level".equals(attrs.getElementName())) {
                reader.getParagraphFormat().setTitle(
                        StringUtils.format("{0} \\o \"1-{1}\"",
                                reader.getParagraphFormat().getTitle(),
                                attrs.getAttributeValue()));
            }
        }
    }

    private static boolean isOutlineAttribute(String name) {
        return "use-outline-level".equals(name)
                || "use-index-marks".equals(name)
                || "use-index-source-styles".equals(name)
                || "index-scope".equals(name)
                || "relative-tab-stop-position".equals(name);
    }

    /**
     * Template children inside the source are reported as unsupported; anything else is skipped.
     */
    private static void copyIndexTemplates(OdtDocumentReader reader) {
        AttributeCursor attrs = reader.getXmlReader();
        while (attrs.findElement(reader.getParagraphFormat().getSourceName())) {
            if (isIndexTemplateElement(reader)) {
                reader.reportUnsupportedElement(256, true,
                        reader.getParagraphFormat().getSourceName());
            } else {
                attrs.advance();
            }
        }
    }

    private static boolean isIndexTemplateElement(OdtDocumentReader reader) {
        String name = reader.getXmlReader().getElementName();
        // The entry template name comes from the settings, for example
        // "table-of-content-entry-template".
        return "index-title-template".equals(name)
                || StringUtils.equal(name, reader.getParagraphFormat().getEntryTemplate())
                || "index-source-styles".equals(name);
    }
}
