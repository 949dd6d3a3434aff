/*
 * An iterable collection of untyped items with add and remove.
 */
package app.chart;

public interface ObjectCollection extends Iterable {
   boolean add(Object item);

   boolean remove(Object item);
}
