package com.solteto.writer;

import app.chart.SortedParallelMap;
import app.chart.Units;
import java.io.IOException;

/**
 * Contains paragraph-level evaluated formatting properties such as paragraph-level borders, indentation,
 * line and paragraph spacing, and list numbering.
 */
public class ParagraphFormat implements PropertyResolver
{
    private TableBorders tabs;
    /**
     * Every read and write goes through the owner. The only state kept here is the cached border
     * view.
     */
    private SpacingWriter owner;
    private StyleCollection style;

    ParagraphFormat(SpacingWriter owner, StyleCollection style)
    {
        this.owner = owner;
        this.style = style;
    }

    /**
     * Gets the current paragraph's style.
     */
    public DocumentStyle getCharStyle() throws IOException
    {
        return style != null
                ? style.getStyleOrDefault(getStyleId(), 0)
                : null;
    }

    /**
     * Reads the local id 1000 or the registry default. It does not look at any style.
     */
    int getStyleId()
    {
        Object value = owner.getLocalProperty(1000);
        return value != null
                ? (int) value
                : (int) ParagraphProperties.getTemplateValue(1000);
    }

    /**
     * Gets the tab stops of the current paragraph, creating them when not yet set.
     */
    public TabStops getShading()
    {
        // The getter writes a new empty set into the owner when none is local, so calling it
        // changes the paragraph.
        TabStops shading = (TabStops) owner.getLocalProperty(1140);

        if (shading == null) {
            shading = new TabStops();
            owner.setProperty(1140, shading);
        }

        return shading;
    }

    /**
     * Clears all formatting properties from the current paragraph.
     */
    public void clearProperties()
    {
        owner.clearRunProperties();
    }

    /**
     * Sets this paragraph to a new style.
     */
    public void setStyle(DocumentStyle value)
    {
        // The style must be non-null, belong to the same document, and have style type 1.
        if (value == null)
            throw new IllegalArgumentException("value");

        if (value.getDocument() != style.getDocument())
            throw new IllegalArgumentException("This style belongs to a different document.");

        if (value.getStyleType() != 1)
            throw new IllegalArgumentException("This style is not a paragraph style.");

        setStyleIdValue(value.getStyleIndex());
    }

    /**
     * Gets or sets a value which indicates that a page break is set between the current paragraph
     * and the paragraph that follows it.
     */
    public void setKeepNext(boolean value)
    {
        owner.setProperty(1040, value);
    }

    /**
     * Gets or sets the indentation of the first line in the current paragraph in points.
     */
    public void setFirstLineIndent(double value)
    {
        // Setting 1160 always removes 1165. The same pairing holds for 1150/1155, 1170/1175,
        // 1200/1205 and 1220/1225. Values are stored in twentieths, so 12.5 points is stored as
        // 250.
        owner.clearProperty(1165);
        owner.setProperty(1160, Units.twentiethsRounded(value));
    }

    /**
     * Gets or sets the alignment of the current paragraph.
     */
    public void setAlignment(int value)
    {
        owner.setProperty(1020, value);
    }

    @Override
    public void setProperty(int i, Object value)
    {
        owner.setProperty(i, value);
    }

    /**
     * Gets the alignment of the current paragraph.
     */
    public int getAlignment() throws IOException
    {
        return (int) owner.getProperty(1020);
    }

    /**
     * Gets or sets a value which indicates that all lines of the current paragraph
     * will be kept on a single page if possible.
     */
    public void setKeepLines(boolean value)
    {
        owner.setProperty(1050, value);
    }

    /**
     * Gets or sets the space above the current paragraph in points.
     */
    public void setSpacingBefore(double value)
    {
        owner.clearProperty(1155);
        owner.setProperty(1150, Units.twentiethsRounded(value));
    }

    /**
     * Sets the numbering level of the current paragraph.
     */
    public void setNumberingLevel(int value) throws IOException
    {
        // An inherited GridPoint is copied into the local map before it is changed, so the shared
        // default or style value is not altered. setFrameWidth follows the same rule.
        if (owner.getLocalProperty(1650) == null)
            owner.setProperty(1650, ((GridPoint) owner.getProperty(1650)).copy());

        ((GridPoint) owner.getLocalProperty(1650)).setY(value);
    }

    /**
     * Gets a value which indicates whether the current paragraph is bidirectional.
     */
    public boolean isBidi() throws IOException
    {
        return (Boolean) owner.getProperty(1022);
    }

    /**
     * Gets or sets a value which indicates that a page break is set before the current paragraph.
     */
    public void setPageBreakBefore(boolean value)
    {
        owner.setProperty(1060, value);
    }

    /**
     * Gets or sets the line spacing of the current paragraph in points.
     */
    public void setLineSpacing(double value)
    {
        owner.clearProperty(1175);
        owner.setProperty(1170, Units.twentiethsRounded(value));
    }

    void setOutlineLevel(int value)
    {
        owner.setProperty(1110, value);
    }

    /**
     * Gets a value which indicates that a page break is set between the current paragraph
     * and the paragraph that follows it.
     */
    public boolean isKeepNext() throws IOException
    {
        return (Boolean) owner.getProperty(1040);
    }

    /**
     * Specifies that the current paragraph will be subject to right-to-left layout.
     */
    public void setRtl(boolean value)
    {
        owner.setProperty(1470, value);
    }

    /**
     * Gets or sets the space to the left of the current paragraph in points.
     */
    public void setLeftIndent(double value)
    {
        owner.clearProperty(1205);
        owner.setProperty(1200, Units.twentiethsRounded(value));
    }

    /**
     * Gets or sets the list level of the current paragraph.
     */
    public void setListLevel(int value)
    {
        owner.setProperty(1120, value);
    }

    /**
     * Gets a value which indicates that all lines of the current paragraph
     * will be kept on a single page if possible.
     */
    public boolean isKeepLines() throws IOException
    {
        return (Boolean) owner.getProperty(1050);
    }

    /**
     * Specifies whether the contents of the current paragraph are marked as hidden.
     */
    public void setHidden(boolean value)
    {
        owner.setProperty(1560, value);
    }

    /**
     * Gets or sets the space to the right of the current paragraph in points.
     */
    public void setRightIndent(double value)
    {
        owner.clearProperty(1225);
        owner.setProperty(1220, Units.twentiethsRounded(value));
    }

    /**
     * Returns only the local value, unlike getPropertyValue and getInheritedProperty, which return
     * the inherited one.
     */
    @Override
    public Object getProperty(int i)
    {
        return owner.getLocalProperty(i);
    }

    /**
     * Gets a value which indicates that a page break is set before the current paragraph.
     */
    public boolean isPageBreakBefore() throws IOException
    {
        return (Boolean) owner.getProperty(1060);
    }

    /**
     * Specifies whether the current paragraph will start on a new page.
     */
    public void setPageBreak(boolean value)
    {
        owner.setProperty(1210, value);
    }

    /**
     * Gets or sets the width of the paragraph's frame in points.
     */
    public void setFrameWidth(double value) throws IOException
    {
        if (owner.getLocalProperty(1650) == null)
            owner.setProperty(1650, ((GridPoint) owner.getProperty(1650)).copy());

        ((GridPoint) owner.getLocalProperty(1650)).setX(Units.twentiethsRounded(value));
    }

    @Override
    public Object getPropertyValue(int i) throws IOException
    {
        return owner.getPropertyValue(i);
    }

    /**
     * Gets or sets an indicator which defines whether this paragraph
     * will be subject to right-to-left layout or not.
     */
    public boolean isRtl() throws IOException
    {
        return (Boolean) owner.getProperty(1470);
    }

    /**
     * Gets or sets a value which indicates that the paragraph is subject to widow/orphan control.
     */
    public void setWidowControl(boolean value)
    {
        owner.setProperty(1230, value);
    }

    @Override
    public Object getInheritedProperty(int i) throws IOException
    {
        return owner.getPropertyValue(i);
    }

    /**
     * Gets a value which indicates whether the paragraph's contents will be displayed
     * or will be treated as if they do not exist.
     */
    public boolean isHidden() throws IOException
    {
        return (Boolean) owner.getProperty(1560);
    }

    void setLevelIndex(int value)
    {
        owner.setProperty(1480, value);
    }

    /**
     * Gets the indentation of the first line in the current paragraph in points.
     */
    public double getFirstLineIndent() throws IOException
    {
        // The property must resolve to an Integer in twentieths; 250 gives 12.5 points. The other
        // point getters follow the same rule.
        return Units.twentiethsToPoints((int) owner.getProperty(1160));
    }

    /**
     * Looks up the style by id, then applies the same checks as setStyle.
     */
    public void setStyleIndex(int i) throws IOException
    {
        setStyle(style.getStyleById(i));
    }

    @Override
    public SortedParallelMap getPropertyDescriptor()
    {
        return ParagraphProperties.registry;
    }

    void setStyleIdValue(int value)
    {
        owner.setProperty(1000, value);
    }

    /**
     * Gets the space above the current paragraph in points.
     */
    public double getSpacingBefore() throws IOException
    {
        return Units.twentiethsToPoints((int) owner.getProperty(1150));
    }

    /**
     * Gets the space below the current paragraph in points.
     */
    public double getSpacingAfter() throws IOException
    {
        return Units.twentiethsToPoints((int) owner.getProperty(1170));
    }

    /**
     * Gets a value which indicates whether the current paragraph
     * will start on a new page.
     */
    public boolean isPageBreak() throws IOException
    {
        return (boolean) owner.getProperty(1210);
    }

    /**
     * Gets a value which indicates that the paragraph is subject to widow/orphan control.
     */
    public boolean isWidowControl() throws IOException
    {
        return (boolean) owner.getProperty(1230);
    }

    /**
     * Gets the space to the left of the current paragraph in points.
     */
    public double getLeftIndent() throws IOException
    {
        return Units.twentiethsToPoints((int) owner.getProperty(1200));
    }

    /**
     * Gets the space to the right of the current paragraph in points.
     */
    public double getRightIndent() throws IOException
    {
        return Units.twentiethsToPoints((int) owner.getProperty(1220));
    }

    /**
     * Gets the number of numbering levels assigned to the current paragraph.
     */
    public int getNumberingCount() throws IOException
    {
        return ((GridPoint) owner.getProperty(1650)).getY();
    }

    /**
     * Gets the width of the paragraph's frame in points.
     */
    public double getFrameWidth() throws IOException
    {
        return Units.twentiethsToPoints(((GridPoint) owner.getProperty(1650)).getX());
    }

    double getFrameDistance() throws IOException
    {
        return Units.pointsToPicas(getFrameWidth());
    }

    /**
     * Gets a value which indicates whether the paragraph's style is a built-in style.
     */
    public boolean isStyleVisible() throws IOException
    {
        return getCharStyle().isBuiltin();
    }

    /**
     * Gets a value which indicates whether a list level is assigned to the current paragraph.
     */
    public boolean hasListLevel() throws IOException
    {
        // Treats a list level of 0 as unassigned.
        return getListLevel() != 0;
    }

    /**
     * Gets the list level of the current paragraph, or 0 when unassigned.
     */
    int getListLevel() throws IOException
    {
        return (int) owner.getProperty(1120);
    }

    /**
     * Gets the number of tab stops.
     */
    public int getTabCount() throws IOException
    {
        return (int) owner.getProperty(1280);
    }

    int getLevelIndex() throws IOException
    {
        return (int) owner.getProperty(1480);
    }

    /**
     * Gets the run properties set of the current paragraph, creating it when not yet set.
     */
    public Style getRunPropertiesSet()
    {
        // Like getShading, this creates the set and stores it in the owner on first use, so each
        // later call returns the same instance.
        Style styleSpec = (Style) owner.getLocalProperty(1460);

        if (styleSpec == null) {
            styleSpec = new Style(this, 1460);
            owner.setProperty(1460, styleSpec);
        }

        return styleSpec;
    }

    /**
     * Gets border lines of the current paragraph
     */
    public TableBorders getFontSpecs()
    {
        // Created once per ParagraphFormat and reused.
        if (tabs == null)
            tabs = new TableBorders(this);

        return tabs;
    }
}
