/*
 * An int value that can be read and set, with a limit.
 */
package app.chart;

interface IntProperty {
   int getValue();

   void setValue(int value);

   int getLimit();
}
