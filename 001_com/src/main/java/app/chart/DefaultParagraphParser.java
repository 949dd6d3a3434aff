/*
 * Adds nothing to PositionedText; it only gives that type another name.
 */
package app.chart;

class DefaultParagraphParser extends PositionedText {
}
