/*
 * Receives a callback carrying the EmbeddedResource an event concerns.
 */
package app.chart;

public interface EventListener {
   void onEvent(EmbeddedResource resource);
}
