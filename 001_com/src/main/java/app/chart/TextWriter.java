/*
 * Base for character writers in which every write path ends in write(char), which does nothing
 * here, so subclasses override it or the bulk methods to emit output. Line endings come from
 * lineSeparator, set here to CR LF. The formatted variants format through StringUtils before
 * writing.
 */
package app.chart;

import java.io.IOException;

public abstract class TextWriter {
    protected TextWriter() {
    }

    // Singleton writer that does nothing
    public static final TextWriter NULL_WRITER = new NullTextWriter();
    protected static char lineSeparator[] = new char[]{'\r', '\n'};


    //region Methods


    public void close() throws IOException {
    }

    public void flush() throws IOException {
        this.doFlush(true);
    }

    protected void doFlush(boolean flushStream) throws IOException {
    }


    public void newLine() throws IOException {
        this.write(lineSeparator);
    }


    /**
     * A null array writes nothing rather than throwing, unlike the ranged overload.
     */
    public void write(char[] buffer) throws IOException {
        if (buffer != null)
            this.write(buffer, 0, buffer.length);
    }

    public void write(char[] buffer, int index, int count) throws IOException {

        if (buffer == null)
            throw new NullPointerException("buffer");
        if (index < 0)
            throw new IndexOutOfBoundsException("index");
        if (count < 0)
            throw new IndexOutOfBoundsException("count");
        if (buffer.length - index < count)
            throw new IllegalArgumentException("(buffer.length - index) should be less than count");

        // Each character goes through write(char), so a subclass that overrides only that method
        // still receives all text.
        for (int i = 0; i < count; i++)
            this.write(buffer[index + i]);

    }


    public void write(char value) throws IOException {
    }

    public void write(String value) throws IOException {
        if (value != null) {
            this.write(value.toCharArray());
        }
    }

    /**
     * A call with one argument binds to this overload rather than the varargs one and ends the
     * line through writeln; the varargs form writes with no line ending.
     */
    public void writeFormatted(String format, Object arg0) throws IOException {
        String formattedString = StringUtils.format(format, new Object[]{arg0});
        this.writeln(formattedString);
    }

    public void writeFormatted(String format, Object... args) throws IOException {
        String formattedString = StringUtils.format(format, args);
        this.write(formattedString);
    }

    public void writeln(char[] buffer, int index, int count) throws IOException {
        this.write(buffer, index, count);
        this.newLine();
    }

    public void writeln(String value) throws IOException {
        if (value == null) {
            this.newLine();
        } else {
            int sLen = value.length();
            int termLen = lineSeparator.length;
            // The string and separator go into one array so that subclasses get a single ranged
            // write, e.g. "ab" becomes a, b, CR, LF with count 4.
            char[] arr = new char[sLen + termLen];
            StringUtils.copyChars(value, 0, arr, 0, sLen);
            if (termLen == 2) {
                arr[sLen] = lineSeparator[0];
                arr[sLen + 1] = lineSeparator[1];
            } else if (termLen == 1) {
                arr[sLen] = lineSeparator[0];
            } else {
                System.arraycopy(lineSeparator, 0, arr, sLen * 2, termLen * 2);
            }

            this.write(arr, 0, sLen + termLen);
        }
    }

    /**
     * writeln("x") with no further arguments binds to writeln(String), so that text is not passed
     * through format.
     */
    public void writeln(String format, Object... args) throws IOException {

        String formattedString = StringUtils.format(format, args);
        this.writeln(formattedString);
    }
    //endregion
}
