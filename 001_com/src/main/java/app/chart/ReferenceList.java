/*
 * Wraps a mutable raw list that callers fill directly through getItems.
 */
package app.chart;

import java.util.ArrayList;
import java.util.List;

public class ReferenceList
{
  private List items;

  public ReferenceList()
  {
    items = new ArrayList();
  }

  public List getItems()
  {
    return items;
  }

}
