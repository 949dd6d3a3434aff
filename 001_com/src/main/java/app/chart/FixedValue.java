/*
 * Evaluator that returns one constant for every group. Its transform scales the bounds' left and
 * right by the metrics' top divided by the bounds' top, and a zero bounds top keeps that scale at
 * 0.
 */
package app.chart;

class FixedValue implements Evaluator
{
    private double value;

    public FixedValue(double value)
    {
        this.value = value;
    }

    @Override
    public double measure(Group group)
    {
        return value;
    }

    @Override
    public Bounds transform(Bounds bounds)
    {
        double scale = 0;
        LineMetrics metrics = new LineMetrics();
        metrics.setLeading(value);

        if (bounds.getTop() != 0)
        {
            scale = metrics.getTop() / bounds.getTop();
        }

        metrics.setAscent(bounds.getLeft() * scale);
        metrics.setDescent(scale * bounds.getRight());

        return metrics;
    }
}
