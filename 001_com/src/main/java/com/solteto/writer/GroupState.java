/*
 * Keeps the per-group state of the RTF reader: three property sets, the destination keyword and
 * its handler, a marker, a suppression flag and a pending-text tracker. A child group starts
 * without its own sets. Each getter copies the nearest ancestor's set on first access, so edits in
 * a child never reach the parent and disappear when the group is popped. The resolve methods
 * combine the group's sets with styles from the document model to give effective properties
 * without changing the stored sets, apart from the migrate step.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.Casts;

class GroupState implements RtfStyleContext
{
    private TextStyle sectionProps;
    private ParagraphProperties paraProps;
    private SectionProperties charProps;
    private boolean suppressed;
    private RtfStateTracker pendingText = new RtfStateTracker();
    /**
     * -1 means no marker; a child group starts with its parent's value.
     */
    private int marker = -1;
    private RtfWriterContext document;
    private Keyword token;
    private DestinationHandler handler;
    private GroupState parent;

    /**
     * Root state: keyword \rtf handled by a DocumentHeaderHandler, with no parent and marker -1.
     */
    GroupState(RtfWriterContext doc)
    {
        document = doc;
        token = KeywordTable.lookup("\\rtf");
        handler = new DocumentHeaderHandler(doc);
    }

    GroupState(RtfWriterContext doc, GroupState parent, Keyword type) throws IOException
    {
        document = doc;
        this.parent = parent;
        marker = parent.getMarker();
        // A significant keyword opens a new destination whose handler comes from the parent's
        // handler and may be null. A null keyword, or value 106 or 107, keeps the parent's keyword
        // and handler.
        if (isSignificant(type))
        {
            token = type;
            handler = this.parent.getHandler().findHandler(token);
        }
        else
        {
            token = this.parent.getToken();
            handler = this.parent.getHandler();
        }
    }

    private static boolean isSignificant(Keyword type)
    {
        // False for null and for values 106 and 107; true for every other keyword.
        boolean result = false;
        if (type != null)
        {
            switch (type.getValue())
            {
                case 106:
                case 107:
                    break;

                default:
                    result = true;
            }
        }

        return result;
    }

    private TextStyle findSectionProps()
    {
        // Walks up the parents to the nearest group with its own set, or returns null when no
        // group has one.
        return sectionProps != null ? sectionProps : (parent != null ? parent.findSectionProps() : null);
    }

    private ParagraphProperties findParagraphProps()
    {
        return paraProps != null ? paraProps : (parent != null ? parent.findParagraphProps() : null);
    }

    private SectionProperties findCharProps()
    {
        return charProps != null ? charProps : (parent != null ? parent.findCharProps() : null);
    }

    private Document2 getDocumentModel()
    {
        return document.getDocument();
    }

    /**
     * Returns a separate copy of the paragraph properties, with attributes from the table style,
     * paragraph style and list merged into it. Only the migrate step changes the group's own set.
     */
    ParagraphProperties resolveParagraphProps(boolean inTable) throws IOException
    {
        // The style lookup uses the level as it is before PropertyMigrator.migrate runs.
        DocumentStyle style = getDocumentModel().getSections().getStyleOrDefault(getParagraphProps().getLevel(), 0);
        PropertyMigrator.migrate(getParagraphProps());
        // The copy is taken after migrate, so newProps starts from the upgraded attributes.
        ParagraphProperties newProps = (ParagraphProperties) getParagraphProps().copyAttributes();
        ParagraphProperties resolvedProps = new ParagraphProperties();
        if (inTable)
        {
            // The current row's table style (key 4005) lays its paragraph properties under the style's.
            int tableStyleIndex = document.getFieldState().getCurrentRow().scale();
            StyleSheet tableStyle = (StyleSheet) Casts.cast(document.getDocument().getSections().fetchByIndex(tableStyleIndex, false), StyleSheet.class);
            if (tableStyle != null)
                tableStyle.getParagraphProps().mergeInto(resolvedProps);
        }

        style.getParagraphProps().mergeInto(resolvedProps);
        getDocumentModel().getStyles().applyListToParagraph(newProps, resolvedProps);
        newProps.mergeFrom(resolvedProps, 1000);

        // These keys are removed from the returned copy only; the group's own set keeps them.
        newProps.removeKey(1620);
        newProps.removeKey(1630);
        newProps.removeKey(1610);
        return newProps;
    }

    void enterGroup() throws IOException
    {
        // Takes the default font (\deff) from the header writer and applies that font's name.
        // getSectionProps creates the section properties if they are missing.
        marker = document.getHeaderWriter().getIndex();
        getSectionProps().setFontName(document.getPictureData(marker));
    }

    void setMarker(int value)
    {
        marker = value;
    }

    void clearMarker()
    {
        marker = -1;
    }

    void setSuppressed(boolean value)
    {
        suppressed = value;
    }

    TextStyle resolveSectionProps() throws IOException
    {
        // Copies the section set. The run properties of the style at getStyleIndex (default 10)
        // are merged only when that style's type is 2; otherwise key 50 is removed from the copy.
        TextStyle result = (TextStyle) getSectionProps().copyAttributes();
        DocumentStyle paraStyle = getDocumentModel().getSections().getStyleOrDefault(getSectionProps().getStyleIndex(), 10);
        if (paraStyle.getStyleType() == 2)
            result.mergeFrom(paraStyle.getRunProps(), 50);
        else
            result.remove(50);

        return result;
    }

    @Override
    public TextStyle getSectionProps() throws IOException
    {
        // On first access, a child copies the nearest ancestor's set without key 265. With no
        // ancestor set, a new set is created with keys 190 and 350 set to 24.
        if (sectionProps == null)
        {
            TextStyle props = findSectionProps();
            if (props != null)
            {
                sectionProps = (TextStyle) props.copyAttributes();
                sectionProps.remove(265);
            }
            else
            {
                sectionProps = new TextStyle();
                sectionProps.setValue(190, 24);
                sectionProps.setValue(350, 24);
            }
        }
        return sectionProps;
    }

    @Override
    public ParagraphProperties getParagraphProps() throws IOException
    {
        // Inherited sets are copied unchanged; a brand-new set first gets its ids from
        // RtfValues.claimIds.
        if (paraProps == null)
        {
            ParagraphProperties props = findParagraphProps();
            if (props != null)
                paraProps = (ParagraphProperties) props.copyAttributes();
            else
            {
                paraProps = new ParagraphProperties();
                RtfValues.claimIds(paraProps, false);
            }
        }

        return paraProps;
    }

    TextStyle resolveTableProps() throws IOException
    {
        // Unlike resolveSectionProps, this always merges the style at getStyleIndex (default 10)
        // and then the style at the paragraph level (default 0), both with 50.
        TextStyle newProps = (TextStyle) getSectionProps().copyAttributes();
        DocumentStyle paraStyle = getDocumentModel().getSections().getStyleOrDefault(getSectionProps().getStyleIndex(), 10);
        newProps.mergeFrom(paraStyle.getRunProps(), 50);
        DocumentStyle charStyle = getDocumentModel().getSections().getStyleOrDefault(getParagraphProps().getLevel(), 0);
        newProps.mergeFrom(charStyle.getRunProps(), 50);
        return newProps;
    }

    Keyword getToken()
    {
        return token;
    }

    DestinationHandler getHandler()
    {
        return handler;
    }

    SectionProperties ensureCharProps() throws IOException
    {
        // Same copy-on-first-use rule as the other sets, with no keys removed.
        if (charProps == null)
        {
            SectionProperties inherited = findCharProps();
            charProps = inherited != null ? (SectionProperties) inherited.copyAttributes() : new SectionProperties();
        }

        return charProps;
    }

    boolean isStateChanged()
    {
        // True at the root, or when this group changed the keyword or handler; a group opened by
        // 106, 107 or null shares both and returns false.
        return parent == null || token != parent.getToken() || handler != parent.getHandler();
    }

    RtfStateTracker getPendingText()
    {
        return pendingText;
    }

    int getMarker()
    {
        return marker;
    }

    GroupState getParent()
    {
        return parent;
    }

    /**
     * The reader's table state (\itap depth, current row), which every group of the document shares.
     */
    TableStateStack getTableState()
    {
        return document.getFieldState();
    }

    boolean isSuppressed()
    {
        return suppressed;
    }
}
