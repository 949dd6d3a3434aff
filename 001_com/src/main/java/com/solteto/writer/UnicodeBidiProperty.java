package com.solteto.writer;

/**
 * The "unicode-bidi" property, accepting a fixed set of keywords.
 */
class UnicodeBidiProperty extends IdentifierMatchingProperty {
    @Override
	protected boolean accepts(CssValue value) {
        // Only normal, embed and bidi-override are accepted. Normal is also the value passed to
        // the constructor.
        return value.matches(CssValue.normal) || value.matches(CssValue.embed)
            || value.matches(CssValue.bidiOverride);
    }

    UnicodeBidiProperty() {
        super("unicode-bidi", false, CssValue.normal);
    }
}
