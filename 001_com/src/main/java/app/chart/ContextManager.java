package app.chart;

/**
 * Settings handed in by the caller of a drawing parse.
 */
public interface ContextManager extends ContextSettings {
}
