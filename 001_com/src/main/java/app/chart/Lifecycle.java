/*
 * Something that can be started and stopped.
 */
package app.chart;

interface Lifecycle {
   void start();

   void stop();
}
