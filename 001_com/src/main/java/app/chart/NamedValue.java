/*
 * Holds a name, and equality and hashing depend only on that name.
 */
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
      return StringUtils.equal(((NamedValue)o).getName(), this.getName());
    }

    return false;
  }

  @Override
  public int hashCode()
  {
    // A null name hashes to 32, the same as any name whose own hash is 0.
    return 32 + (getName() == null ? 0 : getName().hashCode());
  }

}
