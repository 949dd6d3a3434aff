/*
 * clear() empties the map and then drops it, so later clear() calls do nothing.
 */
package app.chart;

import java.util.HashMap;

public class SymbolCache
{
   public void clear()
   {
      if (cache != null)
      {
         cache.clear();
         cache = null;
      }
   }
   
   private HashMap cache = new HashMap();
}
