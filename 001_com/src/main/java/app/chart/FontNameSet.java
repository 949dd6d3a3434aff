/*
 * Exposes the keys of a StringKeyMap as an ObjectCollection; iteration walks the map's keys, and
 * add always throws UnsupportedOperationException.
 */
package app.chart;

import java.util.Iterator;

class FontNameSet implements ObjectCollection
 {
  private StringKeyMap fontNames;

  FontNameSet(StringKeyMap fontNames)
  {
    this.fontNames = fontNames;
  }

  @Override
  public boolean add(Object o)
  {
    throw new UnsupportedOperationException("WrapperSet collection cannot be modified.");
  }

  @Override
  public boolean remove(Object o)
  {
    return this.fontNames.containsKey((String) o);
  }

  @Override
  public Iterator iterator()
  {
    return this.fontNames.getKeys().iterator();
  }
}
