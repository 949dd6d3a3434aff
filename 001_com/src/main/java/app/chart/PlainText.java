/*
 * Concrete positioned text that adds nothing to its base.
 */
package app.chart;

class PlainText extends PositionedText {
    PlainText() {
    }
}
