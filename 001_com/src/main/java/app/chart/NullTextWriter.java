/*
 * Discards all text; it backs TextWriter.NULL_WRITER by giving the writing methods empty bodies.
 */
package app.chart;

final class NullTextWriter extends TextWriter {
    @Override
    public void newLine() {
    }

    @Override
    public void write(char[] buffer, int index, int count) {
    }

    @Override
    public void write(String value) {
    }

    @Override
    public void writeln(String value) {
    }
}
