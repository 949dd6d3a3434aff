/*
 * Base for character readers. Subclasses supply single-character read, peek and close, and the
 * bulk, whole-text and line reads are built on read.
 */
package app.chart;

public abstract class TextReader {
    public abstract int peek();

    public abstract int read();

    protected abstract void doClose(boolean closeStream);


    public int read(char[] buffer, int index, int count) {

        if (buffer == null)
            throw new NullPointerException("buffer");
        if (index < 0)
            throw new IndexOutOfBoundsException("index");
        if (count < 0)
            throw new IndexOutOfBoundsException("count");
        if (buffer.length - index < count)
            throw new IllegalArgumentException("index and count don't match buffer length");

        int i;
        // Reading stops early at the end of input and returns the count so far, e.g. 2 when only 2
        // characters remain.
        for (i = 0; i < count; i++) {
            int ch = this.read();
            if (ch == -1)
                return i;
            buffer[index + i] = (char) ch;
        }

        return i;
    }


    public void close() {
        this.doClose(true);
    }

    public String readAll() {

        char buf[] = new char[4096];
        int chunk = buf.length;
        StringBuilder sb = new StringBuilder(chunk);
        while (true) {
            int con = this.read(buf, 0, chunk);
            // read returns 0 only once input has ended, since chunk is never zero.
            if (con == 0)
                break;
            sb.append(buf, 0, con);
        }
        String value = sb.toString();
        return value;
    }

    public String readLine() {
        int ch = this.read();

        if (ch == -1)
            return null;

        StringBuilder sb = new StringBuilder();
        while ((ch != -1) && (ch != '\r') && (ch != '\n')) {
            sb.append((char) ch);
            ch = this.read();
        }

        // \r\n counts as one terminator: the \n is consumed so that the next call starts on the
        // following line, e.g. "a\r\nb" yields "a" and then "b".
        if (ch == '\r' && this.peek() == '\n')
            this.read();

        String value = sb.toString();
        return value;
    }
}
