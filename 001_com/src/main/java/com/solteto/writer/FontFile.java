/*
 * Holds a font's name, encoding, flags and byte data; only getName is public, and getData is
 * package-private.
 */
package com.solteto.writer;

public class FontFile {
	private String name;
	private String encoding;
	private int flags;
	private byte[] data;
	FontFile(String name, String encoding, int flags) {
		this.encoding = encoding;
		this.flags = flags;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	byte[] getData() {
		return data;
	}
}
