package app.chart;

/**
 * The mode of a drawing parse and its logger.
 */
public interface ContextSettings {

	int getMode();

	Logger getLogger();
}
