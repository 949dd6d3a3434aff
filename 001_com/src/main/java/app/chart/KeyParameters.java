/*
 * Empty base type that RsaKeyParameters extends for key parameter values.
 */
package app.chart;

public abstract class KeyParameters {
}
