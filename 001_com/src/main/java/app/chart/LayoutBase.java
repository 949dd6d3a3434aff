/*
 * Subclass of PositionedText that declares no members of its own.
 */
package app.chart;

class LayoutBase extends PositionedText {
}
