/*
 * Holds one element classified by lex: its type, number and separator value.
 */
package app.chart;

class DateToken
{
  public int type, number, value;
}
