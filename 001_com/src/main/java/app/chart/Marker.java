/*
 * Opaque token type; its package-private constructor lets only app.chart code create instances.
 */
package app.chart;

public final class Marker 
{
    Marker() {}
}
