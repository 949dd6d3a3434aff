package app.chart;

/**
 * One property of a property set section: its id, its name (null when it has none) and its value.
 */
public class Item
{
    public int id;
    public String name;
    public Object value;

    public Item(int id, String name, Object value)
    {
        this.id = id;
        this.name = name;
        this.value = value;
    }
}
