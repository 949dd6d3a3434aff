/*
 * Exposes a single shared instance, INSTANCE, of a class with no fields or behavior.
 */
package app.chart;

public class Placeholder {

  public static final Placeholder INSTANCE = new Placeholder();
}
