/*
 * Discards every log message: both log overloads do nothing, and DEFAULT_LOGGER is the shared
 * instance, since the constructor is private.
 */
package app.chart;

public class Contexts implements Logger {

    public static Contexts DEFAULT_LOGGER = new Contexts();


    private Contexts() {
    }

    @Override
    public void log(int level, int category, String message) {
    }

    @Override
    public void log(int level, int category, String message, Object argument) {
    }

}
