/*
 * Token matcher for CssPatterns.AT_KEYWORD: it keeps the matched text as is and stores the
 * CSS-unescaped text that follows its first character.
 */
package com.solteto.writer;

import app.chart.RegexMatch;

class ClassSelectorParser extends LiteralTokenMatcher {
    public ClassSelectorParser() {
        super(1, CssPatterns.AT_KEYWORD);
    }

    @Override
    protected Token createToken(RegexMatch match) {
        String text = match.group();
        String str = text;
        // drop the leading marker character
        if (str.length() > 0)
            str = str.substring(1);
        return new LiteralToken(match.group(), CssWriter.unescapeCss(str, false), getTokenType());
    }
}
