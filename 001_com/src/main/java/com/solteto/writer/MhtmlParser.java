/*
 * Buffers the whole stream in memory and maps each byte to one char, so header searches and splits
 * can work on a string. parse finds the boundary in the top-level headers, splits the text into
 * parts and skips those whose content type is not text/html. The first HTML part's body is decoded
 * to bytes and handed to HtmlConverter; any later parts are ignored. headers, header and parameter
 * read header text, and decode undoes the transfer encoding.
 */
package com.solteto.writer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import app.chart.Base64Codec;
import app.chart.ByteArrayBuffer;
import app.chart.DataStream;
import app.chart.TextEncoding;

/**
 * Loads a web archive (a MIME multipart file): its first text/html part, decoded from base64 or
 * quoted-printable, is read as HTML in the part's charset.
 */
class MhtmlParser
{
	private LoadContext context;

	MhtmlParser(LoadContext context)
	{
		this.context = context;
	}

	void parse(DataStream input, Document2 document) throws Exception
	{
		ByteArrayBuffer bytes = new ByteArrayBuffer();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = input.read(buffer, 0, buffer.length)) > 0)
			bytes.write(buffer, 0, n);
		// Headers and encoded bodies are ASCII, so a one-byte charset keeps every byte.
		String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
		// The boundary is looked up in the outer headers, which end at the first blank line of the
		// file.
		String boundary = parameter(headers(text), "boundary");
		if (boundary == null)
			throw new IOException("The web archive has no multipart boundary.");
		// Each delimiter is a line break, "--" and the boundary; the regex quote keeps boundary
		// characters literal.
		for (String part : text.split("\r?\n--" + java.util.regex.Pattern.quote(boundary)))
		{
			// Drops the line break after a delimiter, plus the "--" left after the closing one.
			part = part.replaceFirst("^(--)?\r?\n", "");
			String head = headers(part);
			String type = header(head, "content-type");
			if (type == null || !type.toLowerCase(Locale.ROOT).startsWith("text/html"))
				continue;
			// The body starts after whichever blank line, LF-only or CRLF, comes first; with
			// "\n\n" at 40 and "\r\n\r\n" at 60 it starts at 42.
			int bodyAt = part.indexOf("\n\n") >= 0 && (part.indexOf("\r\n\r\n") < 0 || part.indexOf("\n\n") < part.indexOf("\r\n\r\n"))
					? part.indexOf("\n\n") + 2 : part.indexOf("\r\n\r\n") + 4;
			byte[] body = decode(part.substring(bodyAt), header(head, "content-transfer-encoding"));
			String charset = parameter(head, "charset");
			TextEncoding encoding = charset == null ? null : TextEncoding.getEncodingByName(charset);
			// Format code 51 is the one MimeHeaderParser gives web archives; encoding is null when
			// the part names no charset.
			new HtmlConverter(51, context).convert(new ByteArrayBuffer(body), encoding, document);
			return;
		}
		throw new IOException("The web archive has no HTML part.");
	}

	private static String headers(String part)
	{
		int end = part.indexOf("\r\n\r\n");
		// Takes the earlier of the two blank-line forms, as body detection in parse does.
		if (end < 0 || part.indexOf("\n\n") >= 0 && part.indexOf("\n\n") < end)
			end = part.indexOf("\n\n");
		// Folded header lines continue on lines that start with white space.
		return (end < 0 ? part : part.substring(0, end)).replaceAll("\r?\n[ \t]+", " ");
	}

	private static String header(String headers, String name)
	{
		for (String line : headers.split("\r?\n"))
			if (line.toLowerCase(Locale.ROOT).startsWith(name + ":"))
				return line.substring(name.length() + 1).trim();
		return null;
	}

	private static String parameter(String headers, String name)
	{
		java.util.regex.Matcher m = java.util.regex.Pattern
				.compile("(?i)[;\\s]" + name + "\\s*=\\s*(\"([^\"]*)\"|[^;\\s]+)").matcher(headers);
		// Group 2 is a quoted value without its quotes, group 1 a bare token: charset="utf-8"
		// gives utf-8.
		return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
	}

	private static byte[] decode(String body, String transferEncoding)
	{
		String enc = transferEncoding == null ? "" : transferEncoding.toLowerCase(Locale.ROOT);
		if (enc.equals("base64"))
			return Base64Codec.decode(body.replaceAll("\\s", ""));
		if (!enc.equals("quoted-printable"))
			return body.getBytes(StandardCharsets.ISO_8859_1);
		ByteArrayBuffer out = new ByteArrayBuffer();
		// Soft line breaks, an "=" ending a line, are joined first.
		String s = body.replaceAll("=\r?\n", "");
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// "=41" becomes the byte 0x41; an "=" without two hex digits after it is kept as a
			// literal byte.
			if (c == '=' && i + 2 < s.length() + 0 && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2)))
			{
				out.writeByte((byte) Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			}
			else
				out.writeByte((byte) c);
		}
		return out.toByteArray();
	}

	private static boolean isHex(char c)
	{
		return Character.digit(c, 16) >= 0;
	}
}
