package app.chart;

/**
 * A navigator that XPath expressions walk a node tree with.
 */
public interface Navigator extends org.jaxen.Navigator {
}
