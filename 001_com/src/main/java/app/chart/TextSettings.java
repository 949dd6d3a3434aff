package app.chart;

/**
 * Centralizes styles used for text rendering, such as those used for 
 * axis labels and titles.
 */
class TextSettings
{
    private ShapeProperties  titleStyle;
    private ShapeProperties  labelStyle;
    private ShapeProperties2  titleLine;
    private ShapeProperties2  labelLine;

    /**
     * Label style inherits from the title style with its offset scaled by 1.2 and truncated to an
     * int; for example, 1000 becomes 1200. Only the label line gets alignment 1.
     */
    TextSettings(RenderContext context)
    {
        this.titleStyle = createTextStyle(context.getChart().getFormatting(), context);
        this.labelStyle = new ShapeProperties();
        this.labelStyle.inheritFrom(this.titleStyle);
        this.labelStyle.setOffset(new Percentage((int)(this.titleStyle.getOffset().getValue() * 1.2)));
        this.labelStyle.setVisible(true);

        this.titleLine = new ShapeProperties2();
        this.labelLine = new ShapeProperties2();

        this.labelLine.setAlignment(1);
    }

    /**
     * Draws on theme glyph 0 and colour scheme 0; a non-null scheme is added to the glyph's
     * colours.
     */
    private static Fill createDataSource(RenderContext context)
    {
        ColorResolver glyph = context.getPainter().getTitleFactory().getFormat(0);
        ColorScheme scheme = context.getPainter().getTitleFactory().selectPaint(0);

        if (scheme != null)
        {
            ListUtils.add(glyph.getTransforms(), scheme);
        }

        return new ColorSourceProvider(glyph);
    }

    /**
     * Defaults are an offset of 1000, a font name from config key 131073 and a fill from the
     * theme. The series format layout, or a fresh set when there are no properties, inherits from
     * these defaults.
     */
    private static ShapeProperties createTextStyle(SeriesFormat properties, RenderContext context)
    {
        ShapeProperties defaults = new ShapeProperties();

        defaults.setOffset(new Percentage(1000));

        defaults.setTransform(new PlotLayer());
        defaults.getTransform().setName(context.getConfig().getOptions().getText(131073));
        
        if (Strings.isEmpty(defaults.getTransform().getName()))
        {
            defaults.getTransform().setName("Calibri");
        }

        defaults.setFill(createDataSource(context));

        ShapeProperties specified = properties != null ? properties.getLayout() : new ShapeProperties();

        specified.inheritFrom(defaults);

        return specified;
    }

    /**
     * Retrieves whether the title offset is still the default of 1000.
     * 
     * @return Whether the title has a default size.
     */
    boolean hasDefaultSize()
    {
        // 1000 is the default offset assigned in createTextStyle.
        return this.getTitleStyle().getOffset().getValue() == 1000;
    }

    /**
     * Returns the properties used to display the chart title.
     *
     *  @return The properties used to display the chart title.
     */
    ShapeProperties getTitleStyle()
    {
        return this.titleStyle;
    }

    /**
     * Returns properties used to display labels.
     *
     * @return Properties used to display labels.
     */
    ShapeProperties getLabelStyle()
    {
        return this.labelStyle;
    }

    /**
     * Retrieves properties used to render title lines.
     * 
     * @return Properties used to render title lines.
     */
    ShapeProperties2 getTitleLine()
    {
        return this.titleLine;
    }

    /**
     * Retrieves properties used to render label lines.
     * 
     * @return Properties used to render label lines.
     */
    ShapeProperties2 getLabelLine()
    {
        return this.labelLine;
    }
}
