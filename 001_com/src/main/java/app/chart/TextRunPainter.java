/*
 * Places laid-out lines into a rectangle. A LineAccumulator that starts at the rectangle's
 * top-left tracks the vertical offset, and each line is placed and aligned horizontally between
 * the insets. Once a line fails the fit test, that line and every later one are hidden. align then
 * shifts all placed lines vertically.
 */
package app.chart;

class TextRunPainter implements SegmentLayout
{
    private boolean finished;
    private FloatSize padding;
    private FloatRect bounds;
    private FrameHeader format;
    private LineAccumulator textBox;

    public TextRunPainter(FloatSize padding, FloatRect bounds, FrameHeader format)
    {
        this.padding = padding;
        this.bounds = bounds;
        this.format = format;

        textBox = new LineAccumulator();
        textBox.setExtra(padding.getWidth());
        textBox.setLimit(padding.getHeight());
        textBox.setAdvance(bounds.getX());
        textBox.setStart(bounds.getY());
    }

    private void positionRange(LineItem canvas, int slot, double leftInset, double rightInset)
    {
        canvas.align(slot, bounds.getX() + leftInset, bounds.getX() + bounds.getWidth() - rightInset);
    }

    private boolean hasNoWrap()
    {
        // When this holds, the fit test is skipped, so no line is hidden for overflowing.
        return !format.hasFlagBit8192() && (format.getColorCount() == 0);
    }

    @Override
    public double getStart()
    {
        return padding.getWidth();
    }

    @Override
    public void setCurrentStart(double width)
    {
        if (!finished)
        {
            textBox.addOffset(width);
        }
    }

    @Override
    public void align(int alignment)
    {
        double offset = 0;

        switch (alignment)
        {
            case 1:
                // Centers the used height: a bounds height of 100 with offset 40 shifts by 30,
                // plus the rectangle's top.
                offset = (bounds.getHeight() - textBox.getOffset()) / 2;
                break;
            case 2:
                offset = bounds.getHeight() - textBox.getOffset();
                break;
            default:
                break;
        }

        textBox.shiftItems(offset + bounds.getY());
    }

    @Override
    public void draw(LineItem canvas, Evaluator evaluator, double leftInset, double rightInset, int slot)
    {
        if (finished)
        {
            canvas.setVisible(false);
        }
        else if (!hasNoWrap() && !textBox.fits(canvas, evaluator))
        {
            // finished stays set, so offsets and spacing also stop accumulating.
            finished = true;
            canvas.setVisible(false);
        }
        else
        {
            textBox.place(canvas, evaluator);
            canvas.setVisible(true);
            positionRange(canvas, slot, leftInset, rightInset);
        }
    }

    @Override
    public void setCurrentEnd(double width)
    {
        if (!finished)
        {
            textBox.addSpacing(width);
        }
    }
}
