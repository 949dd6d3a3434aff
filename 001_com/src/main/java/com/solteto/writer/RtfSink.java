package com.solteto.writer;

import app.chart.ByteArrayBuffer;
import app.chart.TextEncoding;
import java.io.IOException;

/**
 * Represents an abstract way of output
 */
abstract class RtfSink
{
	/**
	 * Creates a new sink
	 */
	protected RtfSink()
	{
	}

	/**
	 * Sends a character
	 * @param v character to be sent
	 * @throws IOException
	 */
	abstract void writeChar( char v ) throws IOException;

	/**
	 * Sends the contents of a buffer
	 * @param s buffer to be sent
	 * @throws IOException
	 */
	abstract void writeNode( ByteArrayBuffer s ) throws IOException;

	/**
	 * Sends a string
	 * @param s string to be sent
	 * @throws IOException
	 */
	abstract void writeText( String s ) throws IOException;

	/**
	 * Forces any buffered output bytes to be written to the stream.
	 * @throws IOException
	 */
	abstract void flush() throws IOException;

	/**
	 * One encoding shared by every sink subclass, looked up by code page number 1252.
	 */
	protected static TextEncoding codePage = TextEncoding.getEncoding( 1252 );
}
