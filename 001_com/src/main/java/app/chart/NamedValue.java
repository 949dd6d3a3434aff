package app.chart;

public class NamedValue
{
  private String name;

  public NamedValue()
  {
    super();
  }

  public String getName()
  {
    return this.name;
  }

  @Override
  public boolean equals(Object o)
  {
    if (o == null)
    {
      return false;
    }

    if (o instanceof NamedValue)
    {
      if (o == this)
      {
        return true;
      }
      return ((NamedValue)o).getName().equals(this.getName());
    }

    return false;
  }

  @Override
  public int hashCode()
  {
    return 32 + getName().hashCode();
  }

}
