/*
 * Reads four kinds of nested property groups (type values 228 to 231) and records what they hold
 * as a revision of the current style. Entering a 228, 229 or 230 group sets some live properties
 * aside, copies the live text style, paragraph set or section properties into shapeData, clears
 * the live set and builds a sub-handler that parses the group's attributes into it. Leaving the
 * group combines the copy with the parsed values through copyFrom, restores what was set aside and
 * attaches a Revision built from shapeData. Group 231 swallows its attributes and does nothing on
 * entry or exit. The class is also the RtfStyleContext through which its sub-handlers reach the
 * live styles.
 */
package com.solteto.writer;

import java.io.IOException;

class RtfShapeHandler extends BodyHandler implements RtfStyleContext
{
    /**
     * Raw values of text-style keys 30, 40, 12 and 14 held aside while an object group is open;
     * null means the key was absent, and it stays removed afterwards.
     */
    private Object propertyBlock30;
    private Object propertyBlock40;
    private Object propertyBlock12;
    private Object propertyBlock14;
    /**
     * Raw values of paragraph keys 1125 and 1580 held aside during a picture group; each is
     * restored only when non-null.
     */
    private Object propertyBlock1125;
    private Object propertyBlock1580;
    /**
     * Copy of the live set taken on entry to a 228, 229 or 230 group; one field serves all three,
     * so each start must be followed by its own finish before another start.
     */
    private AttributeSet shapeData;
    private RunPropertyWriter fileHandler;
    private ParagraphControlHandler groupHandler;
    private RtfControlHandler objectHandler;

    RtfShapeHandler(RtfWriterContext context)
    {
        super(context);
    }

    private boolean handleDefault(RtfToken token) throws IOException
    {
        boolean handled;
        // Each sub-handler exists only after enterDestination for its type, so attributes must not
        // reach it before the group is entered; false sends the token to the base handler.
        switch (getShapeType())
        {
        case 228:
            handled = this.objectHandler.handle(token);
            break;
        case 229:
            handled = this.fileHandler.handle(token);
            break;
        case 230:
            handled = this.groupHandler.handle(token);
            break;
        case 231:
            // skip group
            handled = true;
            break;
        default:
            handled = false;
        }
        return handled;
    }

    /**
     * The four keys are removed before the copy, so they stay out of the saved style, and
     * finishObjectProperties removes them again after parsing.
     */
    private void createObjectHandler() throws IOException
    {
        // remove properties;
        this.propertyBlock14 = getTextStyle().getRawValue(14);
        getTextStyle().removeProperty(14);
        this.propertyBlock12 = getTextStyle().getRawValue(12);
        getTextStyle().removeProperty(12);
        this.propertyBlock40 = getTextStyle().getRawValue(40);
        getTextStyle().removeProperty(40);
        this.propertyBlock30 = getTextStyle().getRawValue(30);
        getTextStyle().removeProperty(30);

        // save styles
        this.shapeData = getTextStyle().copy();
        getTextStyle().clearAttributes();

        // create attribute handler
        this.objectHandler = new RtfControlHandler(this.reader, this);
    }

    private void finishObjectProperties() throws IOException
    {
        // Any of the four keys set inside the group is discarded before the styles are combined.
        getTextStyle().removeProperty(14);
        getTextStyle().removeProperty(12);
        getTextStyle().removeProperty(40);
        getTextStyle().removeProperty(30);

        TextStyle oldData = (TextStyle)getTextStyle().copyAttributes();

        this.shapeData.copyFrom(getTextStyle());
        oldData.copyFrom((AttributeSet)getTextStyle());
        this.shapeData.copyFrom(getTextStyle());

        // Only values present before the group come back; a key that was absent stays off the live
        // style.
        if (this.propertyBlock14 != null)
        {
            getTextStyle().setValue(14, this.propertyBlock14);
        }

        if (this.propertyBlock12 != null)
        {
            getTextStyle().setValue(12, this.propertyBlock12);
        }

        if (this.propertyBlock40 != null)
        {
            getTextStyle().setValue(40, this.propertyBlock40);
        }

        if (this.propertyBlock30 != null)
        {
            getTextStyle().setValue(30, this.propertyBlock30);
        }

        Revision revision = new Revision(
            (TextStyle)this.shapeData,
            this.reader.getDocumentLanguage(),
            this.reader.getSectionState());
        getTextStyle().setRevision(revision);
    }

    private void startPictureProperties() throws IOException
    {
        this.propertyBlock1125 = getPropertySet().getRawValue(1125);
        getPropertySet().removeKey(1125);
        this.propertyBlock1580 = getPropertySet().getRawValue(1580);
        getPropertySet().removeKey(1580);

        // save styles
        this.shapeData = getPropertySet().copy();
        getPropertySet().clearAttributes();

        // create control handler
        this.groupHandler = new ParagraphControlHandler(this.reader, this);
    }

    private void finishPictureProperties() throws IOException
    {
        // The 1000 check below reads the live set, which by now holds the values parsed inside the
        // group.
        PropertyMigrator.migrate((ParagraphProperties)this.shapeData);
        // restore the default of property 1000 when only the current set has it
        boolean hasBackground = getPropertySet().getRawValue(1000) != null;
        boolean hasFill = this.shapeData.getRawValue(1000) != null;
        if (hasBackground && !hasFill)
        {
            this.shapeData.setValue(
                1000,
                this.shapeData.getDefaultValue(1000));
        }

        if (this.propertyBlock1125 != null)
        {
            getPropertySet().setValue(1125, this.propertyBlock1125);
        }

        if (this.propertyBlock1580 != null)
        {
            getPropertySet().setValue(1580, this.propertyBlock1580);
        }

        Revision revision = new Revision(
            (ParagraphProperties)this.shapeData,
            this.reader.getDocumentLanguage(),
            this.reader.getSectionState());
        getPropertySet().setRevision(revision);
    }

    /**
     * Unlike the other two kinds, no keys are set aside here; the whole section property set is
     * copied and cleared.
     */
    private void startFileProperties() throws IOException
    {
        // save styles
        this.shapeData = getSectionProperties().copy();
        getSectionProperties().clearAttributes();

        // create file handler
        this.fileHandler = new RunPropertyWriter(this.reader, getSectionProperties());
    }

    private void finishFileProperties() throws IOException
    {
        // Key 2030 defaults to 2 on the live set when the group left it unset, and is then copied
        // into shapeData with the rest.
        if (getSectionProperties().getRawValue(2030) == null)
        {
            getSectionProperties().setValue(2030, Integer.valueOf(2));
        }

        this.shapeData.copyFrom(getSectionProperties());
        Revision revision = new Revision(
            (SectionProperties)this.shapeData,
            this.reader.getDocumentLanguage(),
            this.reader.getSectionState());
        getSectionProperties().setRevision(revision);
    }

    private SectionProperties getSectionProperties() throws IOException
    {
        return getState().ensureCharProps();
    }

    private int getShapeType()
    {
        return currentType().getValue();
    }

    @Override
    void exitDestination() throws IOException
    {
        switch (getShapeType())
        {
        case 229:
            finishFileProperties();
            break;
        case 228:
            finishObjectProperties();
            break;
        case 230:
            finishPictureProperties();
            break;
        case 231:
            break;
        default:
            super.exitDestination();
        }
    }

    @Override
    void enterDestination(RtfToken token) throws IOException
    {
        switch (getShapeType())
        {
        case 229:
            startFileProperties();
            break;
        case 230:
            startPictureProperties();
            break;
        case 231:
            break;
        case 228:
            createObjectHandler();
            break;
        default:
            super.enterDestination(token);
        }
    }

    @Override
    void handleAttribute(RtfToken token) throws IOException
    {
        if (!handleDefault(token))
        {
            super.handleAttribute(token);
        }
    }

    /**
     * Sub-handlers built with this as their context read and write the live state's styles through
     * these two accessors.
     */
    @Override
    public TextStyle getTextStyle() throws IOException
    {
        return getState().getTextStyle();
    }

    @Override
    public ParagraphProperties getPropertySet() throws IOException
    {
        return getState().getPropertySet();
    }
}
