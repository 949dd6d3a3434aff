/*
 * Holds three shared Marker instances, compared by identity since Marker defines no equality.
 */
package app.chart;

public final class Markers 
{
    public static final Marker markerA = new Marker();
    public static final Marker markerB = new Marker();
    public static final Marker markerC = new Marker();
}
