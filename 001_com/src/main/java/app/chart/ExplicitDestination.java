package app.chart;

import java.io.IOException;

/**
 * A destination on a page: the view scrolls to the point and keeps the zoom.
 */
class ExplicitDestination
{
    private String page;
    private Point2 point;

    private ExplicitDestination(String page, Point2 point)
    {
        this.page = page;
        this.point = point;
    }

    static ExplicitDestination create(String page, Point2 point)
    {
        return new ExplicitDestination(page, point);
    }

    /**
     * Writes the array [page /XYZ left top 0]; a zoom of 0 keeps the current one.
     */
    void write(PdfWriter writer) throws IOException
    {
        writer.writeRaw("[");
        writer.writeRaw(this.page);
        writer.writeRaw(" /XYZ ");
        writer.writeReal(this.point.getX());
        writer.writeSpace();
        writer.writeReal(this.point.getY());
        writer.writeRaw(" 0]");
    }
}
