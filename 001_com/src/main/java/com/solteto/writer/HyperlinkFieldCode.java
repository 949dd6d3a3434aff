/*
 * Models a HYPERLINK field code with a url, bookmark, tooltip and target, each non-null and empty
 * by default. parse runs FieldParser with this class as the Indexer, so \l, \o and \t take
 * arguments and \m and \n are flags. The first positional operand is the url. toString writes the
 * non-empty parts back, escaped by EscapeUtil.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;
import app.chart.StringBuilderUtil;
import app.chart.Strings;
import app.chart.UriUtils;

class HyperlinkFieldCode implements Indexer {

	private String url = "";
	private String bookmark = "";
	private String tooltip = "";
	private String target = "";

	private static final AttributeIndex SWITCHES = new AttributeIndex("\\m", "\\n", "\\l", "\\o", "\\t");

	HyperlinkFieldCode() {
	}

	HyperlinkFieldCode(String u, String b, String t, String o) {
		setUrl(u);
		setBookmark(b);
		setTooltip(t);
		setTarget(o);
	}

	static HyperlinkFieldCode parse(String s) throws IOException {
		HyperlinkFieldCode field = new HyperlinkFieldCode();
		FieldParser parser = new FieldParser(s, field);
		field.setUrl(parser.textAtOrDefault(0, true, true));
		field.setBookmark(parser.textByName("\\l", true));
		field.setTooltip(parser.textByName("\\o", true));
		field.setTarget(parser.textByName("\\t", true));
		// \n only fills an empty target: `HYPERLINK "u" \n` gives "_blank", while an explicit \t
		// "_self" stays "_self".
		if (parser.hasField("\\n") && field.getTarget().isEmpty())
			field.setTarget("_blank");
		return field;
	}

	@Override
	public int indexOf(String letter) {
		// Kind 1 marks flags and kind 2 marks switches whose next token is their argument;
		// anything else is 0 and is dropped by the parser.
		switch (SWITCHES.indexOf(letter)) {
		case 0:
		case 1:
			return 1;
		case 2:
		case 3:
		case 4:
			return 2;
		default:
			return 0;
		}
	}

	@Override
	public int indexAt(int letter) {
		return 0;
	}

	String getUrl() {
		return url;
	}

	String getBookmark() {
		return bookmark;
	}

	String getTooltip() {
		return tooltip;
	}

	void setUrl(String url) {
		Strings.requireNonNull(url, "value");
		this.url = url;
	}

	String getTarget() {
		return target;
	}

	void setBookmark(String bookmark) {
		Strings.requireNonNull(bookmark, "value");
		this.bookmark = bookmark;
	}

	String buildUrl() {
		// The url with the bookmark added as a fragment by UriUtils.appendFragment.
		return UriUtils.appendFragment(getUrl(), getBookmark());
	}

	void setTooltip(String tooltip) {
		Strings.requireNonNull(tooltip, "value");
		this.tooltip = tooltip;
	}

	void setTarget(String target) {
		Strings.requireNonNull(target, "value");
		this.target = target;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Each part is followed by a space. \m and \n are not written, so a parsed \n comes back
		// only as \t "_blank".
		StringBuilderUtil.appendNonNull(sb, " HYPERLINK ");
		if (Strings.isNotEmpty(getUrl()))
			StringBuilderUtil.appendFormat(sb, "{0} ", EscapeUtil.escapeUrl(getUrl()));
		if (Strings.isNotEmpty(getBookmark()))
			StringBuilderUtil.appendFormat(sb, "\\l {0} ", EscapeUtil.escapeField(getBookmark()));
		if (Strings.isNotEmpty(getTooltip()))
			StringBuilderUtil.appendFormat(sb, "\\o {0} ", EscapeUtil.escapeField(getTooltip()));
		if (Strings.isNotEmpty(getTarget()))
			StringBuilderUtil.appendFormat(sb, "\\t {0} ", EscapeUtil.escapeField(getTarget()));
		return sb.toString();
	}
}
