package com.solteto.writer;

import java.io.OutputStream;

/**
 * Target of an export operation, bound to its source document.
 * */
public class ExportTarget {

	private Document2 document;

	private String name;

	private boolean append;

	private OutputStream stream;

	/**
	 * The path becomes the target name; the stream and append flag are not set here.
	 */
	ExportTarget(Document2 source, String path) {
		document = source;
		name = path;
	}

	/**
	 * Gets the name of the target for an export operation.
	 * */
	public String getName() {
		return name;
	}

	boolean hasStream() {
		return stream != null;
	}

	DocumentSink openWriter() {
		return new DocumentSink(stream, append);
	}

}
