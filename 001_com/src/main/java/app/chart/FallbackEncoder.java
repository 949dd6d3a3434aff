/*
 * Wraps a CharsetEncoder so that runs it reports as malformed or unmappable become bytes from an
 * EncoderFallback instead of errors. encodeLoop lets the inner encoder run, takes any flagged run
 * out of the input, writes the fallback's bytes and loops; flush and reset go to the inner
 * encoder.
 */
package app.chart;

import common.EncoderContext;
import common.EncoderFallback;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/** Encodes with another encoder and writes the fallback's bytes for each run it cannot encode. */
class FallbackEncoder extends CharsetEncoder {
    private final CharsetEncoder inner;
    private final EncoderFallback fallback;
    private final EncoderContext context;

    FallbackEncoder(CharsetEncoder inner, EncoderFallback fallback) {
        // Max bytes per char is at least 40, leaving room for fallback output.
        super(inner.charset(), inner.averageBytesPerChar(), Math.max(inner.maxBytesPerChar(), 40f));
        this.inner = inner;
        this.fallback = fallback;
        this.context = new EncoderContext(inner.charset());
    }

    @Override
    protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
        while (true) {
            CoderResult r = inner.encode(in, out, false);
            if (!r.isError()) {
                return r;
            }
            char[] bad = new char[r.length()];
            in.get(bad);
            byte[] bytes = fallback.encode(context, bad);
            // If the fallback bytes don't fit, the run is put back so a later call retries it.
            if (out.remaining() < bytes.length) {
                in.position(in.position() - bad.length);
                return CoderResult.OVERFLOW;
            }
            out.put(bytes);
        }
    }

    @Override
    protected CoderResult implFlush(ByteBuffer out) {
        // The inner encoder must see an end-of-input call before flush.
        CoderResult r = inner.encode(CharBuffer.allocate(0), out, true);
        return r.isOverflow() ? r : inner.flush(out);
    }

    @Override
    protected void implReset() {
        inner.reset();
    }
}
