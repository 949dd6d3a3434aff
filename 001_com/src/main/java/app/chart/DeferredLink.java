/*
 * Applies a postponed action using an XrefTable and a string-keyed map.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

interface DeferredLink {
   void apply(XrefTable table, StringKeyMap map) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
