package app.chart;

abstract class Run implements RunItem {
    private double descent;
    private int index;
    private LabelHolder paragraph;
    protected FontMetricsInfo font;
    protected double width;
    protected String text;

    protected Run(LabelHolder paragraph, FontMetricsInfo font,
                  String text, int index) {
        // Fields must be set before initialize, because measure runs from this constructor before
        // any subclass constructor body.
        this.paragraph = paragraph;
        this.text = text;
        this.index = index;
        this.font = font;

        initialize();
    }

    private void initialize() {
        measure();
    }

    @Override
    public double getLeft() {
        // getLeft gives the ascent and getRight the descent, so getBottom is their sum.
        return font.getAscent();
    }

    @Override
    public void setDescent(double value) {
        // SegmentGroup.addItem stores the run's x within its segment here; getTrailing returns it.
        descent = value;
    }

    @Override
    public double getTop() {
        return font.getMaxWidth();
    }

    @Override
    public double getRight() {
        return font.getDescent();
    }

    @Override
    public double getBottom() {
        return getLeft() + getRight();
    }

    @Override
    public StyledText toRunBox() {
        // The box is run width by ascent, placed at the run's x with y 0.
        FloatSize size = new FloatSize((float) getWidth(), (float) getLeft());
        Expression block = getStyle().getTextStyle();
        double lineHeight = block.getExtraSpacing(this);
        Point2 position = new Point2((float) getTrailing(), 0);
        ArgbColor foreground = getStyle().getForeground();
        ArgbColor background = getStyle().getBackground();
        return new StyledText(font, foreground, background, position,
                getText(), size, (float) lineHeight);
    }

    /**
     * The run's box in its own space: run width by ascent, as toRunBox sizes it.
     */
    public FloatRect getBounds() {
        return new FloatRect(0, 0, (float) getWidth(), (float) getLeft());
    }

    /**
     * Moves the run's box to the x that SegmentGroup gave the run within its segment; identity for
     * a run at the segment's start.
     */
    public AffineMatrix getTransform() {
        return new AffineMatrix(1, 0, 0, 1, (float) getTrailing(), 0);
    }

    /**
     * The colour that fills the run's box: the label style's background. For a shape label that is
     * the text's line fill, which toRunBox hands on as the outline colour that the text writers stroke.
     */
    public ArgbColor getTarget() {
        return getStyle().getBackground();
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public int getIndex() {
        return index;
    }

    protected abstract String getText();

    protected abstract void measure();

    public LabelHolder getParagraph() {
        return paragraph;
    }

    public double getTrailing() {
        return descent;
    }

    public FontMetricsInfo getFont() {
        return font;
    }

    protected Style getStyle() {
        return paragraph.getStyle();
    }

    @Override
    public String toString() {
        return getText();
    }
}
