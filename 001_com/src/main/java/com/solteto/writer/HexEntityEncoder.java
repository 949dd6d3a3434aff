/*
 * Encoder fallback that writes each char as an "&#x…;" reference, built with
 * Formats.formatIntWithDigits and encoded in the context charset. The per-char arrays are joined
 * into one array sized by their summed lengths; each char of a surrogate pair gets its own
 * reference.
 */
package com.solteto.writer;

import java.util.LinkedList;

import common.EncoderContext;
import common.EncoderFallback;
import app.chart.Formats;

public class HexEntityEncoder implements EncoderFallback {

	@Override
	public byte[] encode(EncoderContext context, char[] chars) {
		LinkedList<byte[]> lst = new LinkedList<byte[]>();
		int len = 0, c = chars.length;
		for (int i = 0; i < c; i++) {
			String s = "&#x" + Formats.formatIntWithDigits(chars[i]) + ";";
			byte[] b = s.getBytes(context.charset());
			lst.add(b);
			len += b.length;
		}
		byte[] a = new byte[len];
		int offset = 0;
		for (byte[] b : lst) {
			System.arraycopy(b, 0, a, offset, b.length);
			offset += b.length;
		}
		return a;
	}
}
