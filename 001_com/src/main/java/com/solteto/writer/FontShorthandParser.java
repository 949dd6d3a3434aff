/*
 * Parses the CSS font shorthand. The input is either a lone system-font keyword, or optional
 * style, variant and weight followed by the parts from getPositionProp and getFontFamily, which
 * must use up the whole token list. Parsed parts are merged into one StyleDeclaration, and
 * optional parts that were not given add their inherited style.
 */
package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;
import app.chart.ListUtils;

class FontShorthandParser extends CompositeRule {
    private CssPropertyRegistry factory;

    FontShorthandParser(CssPropertyRegistry factory) {
        super("font", true);
        this.factory = factory;
    }

    /**
     * Returns a declaration rather than a boolean: an empty one when the value is one of the six
     * system keywords checked here, otherwise null.
     */
    private static StyleDeclaration isFontKeyword(CssValue value) {
        return !value.matches(CssValue.caption) && !value.matches(CssValue.icon) && !value.matches(CssValue.menu)
                && !value.matches(CssValue.messageBox) && !value.matches(CssValue.smallCaption)
                && !value.matches(CssValue.statusBar) ? null : new StyleDeclaration();
    }

    @Override
    protected ValueParser[] getChildren() {
        return new ValueParser[] {this.factory.getFontStyle(), this.factory.getFontVariant(),
                this.factory.getFontWeight(), this.factory.getPositionProp(), this.factory.getFontFamily()};
    }

    @Override
    protected StyleDeclaration buildStyle(ValueList list, boolean forInherit) {
        if (list.size() == 0) {
            return null;
        } else {
            if (list.size() == 1) {
                StyleDeclaration ret = isFontKeyword(list.get(0));
                if (ret != null) {
                    return ret;
                }
            }

            // counter is shared by every child parse call and is read right after each one.
            int[] counter = new int[] { 0};
            int listIndex = 0;
            StyleDeclaration ret = new StyleDeclaration();
            ArrayList parsers = new ArrayList();
            ListUtils.add(parsers, this.factory.getFontStyle());
            ListUtils.add(parsers, this.factory.getFontVariant());
            ListUtils.add(parsers, this.factory.getFontWeight());

            // Style, variant and weight may come in any order; each one is taken at most once.
            int i = 0;
            StyleDeclaration temp;
            while (i < parsers.size() && listIndex < list.size()) {
                temp = ((ValueParser) parsers.get(i)).parse(list, listIndex, forInherit, counter);
                if (temp == null) {
                    ++i;
                } else {
                    ret.addAll(temp);
                    parsers.remove(i);
                    listIndex += counter[0];
                    i = 0;
                }
            }

            // Parsers still in the list were not found in the input, so they contribute their
            // inherited style.
            Iterator remaining = parsers.iterator();

            while (remaining.hasNext()) {
                ValueParser p1 = (ValueParser) remaining.next();
                ret.addAll(p1.inheritedStyle(forInherit));
            }

            // These two parts are required and must come in this order. A failed parse of either
            // one rejects the whole shorthand.
            ValueParser[] suffix = new ValueParser[] {this.factory.getPositionProp(), this.factory.getFontFamily()};

            for (i = 0; i < suffix.length; ++i) {
                temp = suffix[i].parse(list, listIndex, forInherit, counter);
                if (temp == null) {
                    return null;
                }

                ret.addAll(temp);
                listIndex += counter[0];
            }

            // Leftover tokens make the shorthand invalid.
            return listIndex == list.size() ? ret : null;
        }
    }
}
