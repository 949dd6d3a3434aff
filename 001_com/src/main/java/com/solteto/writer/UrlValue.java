package com.solteto.writer;

import app.chart.StringBuilderUtil;
import app.chart.StringUtils;

/**
 * A {@code CssValue} holding a URL, written as {@code url('...')}.
 */
class UrlValue extends CssValue {
	private String url;

	UrlValue(String uri) {
		super(6, uri);
		// The URI is kept here as well, for writing in appendTo.
		this.url = uri;
	}

	@Override
	void appendTo(StringBuilder buffer) {
		// The output uses the same url('...') form as the list-style-image written by CssWriter.
		StringBuilderUtil.appendNonNull(buffer, StringUtils.format("url('{0}')", new Object[]{this.url}));
	}
}
