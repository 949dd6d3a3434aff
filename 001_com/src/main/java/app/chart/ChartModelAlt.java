/*
 * Same model with type code 14, so SettingsXmlReader.writeAll leaves the automatic maximum off.
 */
package app.chart;

class ChartModelAlt extends ChartModel {

	@Override
	int getType() { return 14; }
}
