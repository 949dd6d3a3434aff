/*
 * Lays drawing groups out left to right in one row, tracking the running width and the tallest
 * height.
 */
package app.chart;

class RowLayout
{
    private FloatSize          size = FloatSize.ZERO;
    private float        width;
    private DrawingGroup group = new DrawingGroup();

    DrawingGroup getGroup()
    {
        return this.group;
    }

    /**
     * Replaces the added group's transform with a fresh matrix shifted by the current width. With
     * sizes 40x10 then 30x14, the second group lands at x 40 and the row becomes 70x14. The given
     * size, not the group's drawn extent, sets the advance.
     */
    void addGroup(DrawingGroup added, FloatSize addedSize)
    {
        added.setResources(new AffineMatrix());
        added.getResources().translate(this.width, 0);

        this.group.add(added);

        this.width += addedSize.getWidth();
        this.size = new FloatSize(this.width, Math.max(this.size.getHeight(), addedSize.getHeight()));
    }

    FloatSize getSize()
    {
        return this.size;
    }
}
