/*
 * Logs messages by level and event id, plain or with one format argument.
 */
package app.chart;

public interface Logger {
   void log(int level, int eventId, String message);

   void log(int level, int eventId, String format, Object argument);
}
