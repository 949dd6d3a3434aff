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
      String name = ((NamedValue)o).getName();
      return name == null ? this.getName() == null : name.equals(this.getName());
    }

    return false;
  }

  @Override
  public int hashCode()
  {
    return 32 + (getName() == null ? 0 : getName().hashCode());
  }

}
