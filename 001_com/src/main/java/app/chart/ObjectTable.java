package app.chart;

class ObjectTable
{
    private IntObjectMap objects = new IntObjectMap();
    private RenderContext3 context;

    public ObjectTable(RenderContext3 context)
    {
        this.context = context;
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
