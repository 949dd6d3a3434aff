/*
 * Lets an element accept a visitor and attach another element.
 */
package app.chart;

public interface Composable {
   void accept(StructureVisitor visitor);

   void attach(Composable other);
}
