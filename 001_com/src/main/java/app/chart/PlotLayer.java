/*
 * A PositionedText subtype that adds no members of its own.
 */
package app.chart;

class PlotLayer extends PositionedText
{
	
}
