/*
 * Output of nextToken or of the handler's tokenize: a type code and its value.
 */
package app.chart;

public class Token {
  public int value;
  public int type;
}
