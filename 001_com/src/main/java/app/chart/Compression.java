/*
 * Compresses and decompresses data between DataStream objects and byte arrays with java.util.zip.
 * The method argument of the stream paths selects the format: 0 is raw deflate with no zlib header
 * or trailer (nowrap), 1 is the zlib-wrapped form, and any other value throws. The byte-array
 * entry points wrap their input in a ByteArrayBuffer, delegate to the stream versions and release
 * the buffer afterwards. Inflation retries once with an extra zero byte appended when the first
 * attempt runs out of input.
 */
package app.chart;

import java.io.EOFException;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class Compression {
	/**
	 * Writes compressed data starting at the buffer's current position and returns the number of
	 * bytes added, taken as the difference in position. finish() runs in finally so the deflate
	 * trailer is written even when the copy stops early.
	 */
	public static int compressInto(DataStream input, ByteArrayBuffer buffer, int method) throws IOException {
		int start = (int) buffer.position();
		DeflaterOutputStream deflater = openDeflater(method, buffer);
		try {
			StreamCopier.copy(input, deflater);
		} finally {
			deflater.finish();
		}
		return (int) buffer.position() - start;
	}

	public static int deflate(byte[] source, int sourcePos, int length, DataStream output, int method)
			throws IOException {
		int start = (int) output.position();
		// Sets the chunk size: the whole length below 10485760 bytes, otherwise a third of it. For
		// example, a 30000000-byte input is written in chunks of 10000000 bytes.
		int writeSize = length < 10485760 ? length : length / 3;
		Deflater deflater = new Deflater();
		deflater.setInput(source, sourcePos, length);
		deflater.finish();
		byte[] buffer = new byte[writeSize];
		while (true) {
			// After finish(), deflate returns 0 only once all input and the stream trailer have
			// been emitted, so a zero result ends the loop.
			int bytes = deflater.deflate(buffer, 0, buffer.length);
			if (bytes <= 0)
				break;
			output.write(buffer, 0, bytes);
		}
		return (int) output.position() - start;
	}

	private static DeflaterOutputStream openDeflater(int method, DataStream output) {
		try {
			DeflaterOutputStream result;
			switch (method) {
			case 0:
				result = new DeflaterOutputStream(new DataStreamOutput(output), new Deflater(-1, true));
				break;
			case 1:
				result = new DeflaterOutputStream(new DataStreamOutput(output), new Deflater(-1, false));
				break;
			default:
				// This checked Exception reaches the caller through rethrowUnchecked, so
				// openDeflater needs no throws clause.
				throw new Exception("Unknown compression method specified.");
			}
			return result;
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	/**
	 * The result is taken before release() runs in finally, so the buffer is freed on both success
	 * and failure.
	 */
	public static byte[] compress(DataStream input, int method) throws IOException {
		ByteArrayBuffer buffer = null;
		try {
			buffer = new ByteArrayBuffer();
			compressInto(input, buffer, method);
			return buffer.toByteArray();
		} finally {
			if (buffer != null) {
				buffer.release();
			}
		}
	}

	public static byte[] inflate(DataStream input, int hint, int method) throws IOException {
		try {
			return inflateToBytes(input, hint, method);
		} catch (EOFException e) {
			// Retry with a trailing zero byte appended to the input.
			ByteArrayBuffer buffered = new ByteArrayBuffer((int) input.length() + 1);
			// The failed first attempt consumed the input, so it is rewound and copied whole. The
			// copy holds length plus one bytes, with the zero last.
			input.seek(0L);
			Strings.copy(input, buffered);
			buffered.writeByte((byte) 0);
			buffered.seek(0L);
			return inflateToBytes(buffered, hint, method);
		}
	}

	public static byte[] compressBytes(byte[] source, int method) throws IOException {
		ByteArrayBuffer buffer = null;
		try {
			buffer = new ByteArrayBuffer(source);
			return compress(buffer, method);
		} finally {
			if (buffer != null) {
				buffer.release();
			}
		}
	}

	public static byte[] inflateBytes(byte[] source, int hint, int method) throws IOException {
		ByteArrayBuffer buffer = null;
		try {
			buffer = new ByteArrayBuffer(source);
			return inflate(buffer, hint, method);
		} finally {
			if (buffer != null) {
				buffer.release();
			}
		}
	}

	private static InflaterInputStream openInflater(int method, DataStream input) {
		try {
			InflaterInputStream result;
			switch (method) {
			case 0:
				result = new InflaterInputStream(new DataStreamInput(input), new Inflater(true));
				break;
			case 1:
				result = new InflaterInputStream(new DataStreamInput(input), new Inflater(false));
				break;
			default:
				throw new Exception("Unknown compression method specified.");
			}
			return result;
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	private static byte[] inflateToBytes(DataStream input, int hint, int method) throws IOException {
		// A hint of 0 falls back to the compressed input's length as the size passed to the output
		// buffer.
		int size = hint == 0 ? (int) input.length() : hint;
		ByteArrayBuffer buffer = new ByteArrayBuffer(size);
		InflaterInputStream inflater = openInflater(method, input);
		StreamCopier.copy(inflater, buffer);
		return buffer.toByteArray();
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// Generic casts are erased at run time, so the original throwable propagates unchanged,
		// checked or not. The RuntimeException return type only lets callers write "throw
		// rethrowUnchecked(e)".
		throw (T) thrown;
	}
}
