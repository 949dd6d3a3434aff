/*
 * Supplies the Logger that an object writes to.
 */
package app.chart;

interface LoggerProvider {
   Logger getLogger();
}
