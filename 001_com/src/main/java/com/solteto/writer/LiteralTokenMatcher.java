/*
 * Recognises one token type by a regex anchored with \A at the start of the text, and wraps the
 * matched text in a Token of that type. match returns null when the text does not begin with a
 * match.
 */
package com.solteto.writer;

import app.chart.RegexMatch;
import app.chart.RegexPattern;

class LiteralTokenMatcher extends TokenMatcher
{
	private String literal;
	private RegexPattern pattern;

	LiteralTokenMatcher(int tokenType, String literal)
	{
		super(tokenType);

		this.literal = literal;
		// The literal is used as regex source, so special characters must already be escaped, as
		// in CssPatterns.DOT.
		this.pattern = new RegexPattern("\\A" + literal, 66);
	}

	protected Token createToken(RegexMatch m)
	{
		return new Token(m.group(), getTokenType());
	}

	@Override
	Token match(String text)
	{
		RegexMatch m = this.pattern.match(text);
		return m.isMatched() ? createToken(m) : null;
	}
}
