/*
 * Parses the font-size part of a font shorthand and an optional line-height that follows a
 * separator token. Both are merged into one StyleDeclaration, and the initial and inherited styles
 * are supplied for the pair.
 */
package com.solteto.writer;

class FontPairParser implements ValueParser {
    private CssPropertyRegistry factory;

    FontPairParser(CssPropertyRegistry props) {
        this.factory = props;
    }

    @Override
    public StyleDeclaration parse(ValueList list, int start, boolean forInherit, int[] consumed) {
        consumed[0] = 0;
        if (start >= list.size()) {
            return null;
        }
        StyleDeclaration ret = new StyleDeclaration();
        int[] consumedTemp = new int[1];
        // A font size is required; without one the pair fails and consumed stays 0.
        StyleDeclaration fontRule = factory.getFontSize().parse(list, start, forInherit, consumedTemp);
        int fontConsumed = consumedTemp[0];
        if (fontRule == null) {
            return null;
        }
        ret.addAll(fontRule);
        int amount = 0;
        // Line-height is tried only when the token after the size matches CssValue.nullValue and
        // at least one token follows it. If that parse fails, the whole pair fails.
        if (start + fontConsumed < list.size() - 1 && list.get(start + fontConsumed).matches(CssValue.nullValue)) {
            int[] lineConsumed = new int[1];
            StyleDeclaration rules = factory.getLineHeight().parse(list, start + fontConsumed + 1, forInherit,
                    lineConsumed);
            amount = lineConsumed[0];
            if (rules != null) {
                ret.addAll(rules);
            } else {
                return null;
            }
        } else {
            // Without an explicit line-height, the inherited one is added.
            ret.addAll(factory.getLineHeight().inheritedStyle(forInherit));
        }

        consumed[0] = fontConsumed;
        // The separator is counted only together with a line-height. For example, one size token,
        // a separator and one height token give 1 + 1 + 1 = 3.
        if (amount != 0) {
            consumed[0] += amount + 1;
        }

        return ret;
    }

    @Override
    public StyleDeclaration initialStyle(boolean forInherit) {
        StyleDeclaration ret = new StyleDeclaration();
        ret.addAll(factory.getFontSize().initialStyle(forInherit));
        ret.addAll(factory.getLineHeight().initialStyle(forInherit));
        return ret;
    }

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public StyleDeclaration inheritedStyle(boolean forInherit) {
        StyleDeclaration ret = new StyleDeclaration();
        ret.addAll(factory.getFontSize().inheritedStyle(forInherit));
        ret.addAll(factory.getLineHeight().inheritedStyle(forInherit));
        return ret;
    }
}
