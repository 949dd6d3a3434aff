/*
 * Prints a string and a line break to standard output.
 */
package app.chart;

public class ConsoleLog
{
    public static void print (final String str)
    {
        System.out.println (str);
    }
}
