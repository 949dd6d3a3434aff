package app.chart;

class ObjectTable
{
    private IntObjectMap objects = new IntObjectMap();
    private TextState context;

    public ObjectTable(TextState context)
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
