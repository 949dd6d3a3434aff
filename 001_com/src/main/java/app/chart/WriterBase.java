/*
 * Empty class with no members; XmlTextWriter extends it.
 */
package app.chart;

public class WriterBase
{
}
