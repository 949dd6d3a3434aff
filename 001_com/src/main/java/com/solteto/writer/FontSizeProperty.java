/*
 * Handles the font-size property, whose default is medium. Before resolution, it rewrites a single
 * size keyword or percentage into a dimension value.
 */
package com.solteto.writer;

class FontSizeProperty extends IdentifierMatchingProperty {
    /**
     * Set by the constructor; when it is 2, accepts also allows kind 3 tokens.
     */
    private int mode;

    FontSizeProperty(int mode) {
        super("font-size", true, CssValue.medium);
        this.mode = mode;
    }

    private static boolean isSizeKeyword(CssValue term) {
        return term.matches(CssValue.xxSmall) || term.matches(CssValue.xSmall) || term.matches(CssValue.small)
                || term.matches(CssValue.medium) || term.matches(CssValue.xxLarge) || term.matches(CssValue.xLarge)
                || term.matches(CssValue.large) || term.matches(CssValue.xxxLarge);
    }

    private static boolean isRelativeSizeKeyword(CssValue term) {
        return term.matches(CssValue.larger) || term.matches(CssValue.smaller);
    }

    // Size keywords and percentages are turned into explicit dimensions.
    @Override
    CssValueList resolveValue(CssValueList list, DeclarationPair decl) {
        // Lists with more than one term pass through unchanged.
        if (list.size() == 1) {
            CssValue term = list.first();
            switch (term.getText()) {
            case 0:
                // size stays -1 for larger, smaller and unlisted keywords, so the size > 0 check
                // leaves their list as set.
                double size = -1.0;
                if (term.matches(CssValue.xxSmall)) {
                    size = 7.0;
                } else if (term.matches(CssValue.xSmall)) {
                    size = 7.5;
                } else if (term.matches(CssValue.small)) {
                    size = 10.0;
                } else if (term.matches(CssValue.medium)) {
                    size = 12.0;
                } else if (term.matches(CssValue.large)) {
                    size = 13.5;
                } else if (term.matches(CssValue.xLarge)) {
                    size = 18.0;
                } else if (term.matches(CssValue.xxLarge)) {
                    size = 24.0;
                } else if (term.matches(CssValue.xxxLarge)) {
                    size = 36.0;
                } else if (term.matches(CssValue.larger)) {
                    // smaller uses 0.8333…, the inverse of larger's 1.2, so one step up and one
                    // step down cancel out.
                    list = new SingleNode(ValueFactory.dimension(1.2, 7));
                } else if (term.matches(CssValue.smaller)) {
                    list = new SingleNode(ValueFactory.dimension(0.8333333333333334, 7));
                }

                if (size > 0.0) {
                    list = new SingleNode(ValueFactory.dimension(size, 4));
                }
                break;
            case 5:
                // A percentage becomes a fraction with the same unit code 7 as larger and smaller;
                // for example, 150% gives 1.5.
                double fraction = ((PercentValue) term).getPercent() / 100.0;
                list = new SingleNode(ValueFactory.dimension(fraction, 7));
            }
        }

        return super.resolveValue(list, decl);
    }

    @Override
    protected boolean accepts(CssValue term) {
        // Accepts absolute and relative keywords, kind 4 tokens and kind 5 (percent) tokens.
        return isSizeKeyword(term) || isRelativeSizeKeyword(term) || term.getText() == 4
                || term.getText() == 5 || mode == 2 && term.getText() == 3;
    }
}
