package app.chart;

class ObjectTable
{
    private IntObjectMap objects = new IntObjectMap();
    private TextState context;

    private boolean display;

    public ObjectTable(TextState context)
    {
        this.context = context;
    }

    /**
     * The GDI object table of an EMF; display tells whether the drawing is for a display, in
     * pixels at the metafile's resolution, rather than for a printer.
     */
    public ObjectTable(boolean display)
    {
        this.display = display;
    }

    public boolean isDisplay()
    {
        return display;
    }

    /**
     * Empties the table and targets a display.
     */
    public void reset()
    {
        objects.clear();
        display = true;
    }

    /**
     * Bit 0 of the EMF+ header flags marks a metafile recorded for a display.
     */
    public void applyHeaderFlags(int flags)
    {
        display = (flags & 1) != 0;
    }

    public void deleteObject(int index)
    {
        objects.remove(index);
    }

    public Object getObject(int index)
    {
        return objects.get(index);
    }

    public void setObject(int index, Object value)
    {
        objects.add(index, value);
    }
}
