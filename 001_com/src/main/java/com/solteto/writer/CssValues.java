package com.solteto.writer;

import app.chart.MathUtil;
import app.chart.MatchList;
import app.chart.RegexPattern;

/**
 * A set of methods for working with {@code CssValue}s.
 *
 * @see CssValue
 */
class CssValues {
    /**
     * Computes the value of a CSS value.
     *
     * <p>If no base value can be determined, the value is computed in context
     * without any rules, so that the default font size is used.
     *
     * @param value the CSS value to work with
     */
    static double computeValue(
        CssValue value)
    {
        // computeBaseValue gives -Double.MAX_VALUE for anything it cannot convert on its own,
        // which is what sends a value down the contextual path below.
        double retval = computeBaseValue(value);

        if (MathUtil.isMostNegative(retval)) {
            // With null rules, computeFontSize falls back to 12. So a value of 2 in unit kind 7
            // computes to 2 × 12 = 24.
            retval = computeValueInContext(value, null, null);
        }

        return retval;
    }

    /**
     * Compute a single CSS value in a contextual manner.
     *
     * @param value         the {@code CssValue}
     * @param parentRules   the rules whose font size scales units of kind 9;
     *                      may be {@code null}
     * @param siblingRules  the rules whose font size scales units of kind 7
     *                      and 8; may be {@code null}
     */
    static double computeValueInContext(
        CssValue  value,         
        StyleDeclaration  parentRules,   
        StyleDeclaration  siblingRules)  
    {
        // This stays -Double.MAX_VALUE for anything other than a text kind 4 length in unit 7, 8
        // or 9.
        double retval = -Double.MAX_VALUE;
        
        switch (value.getText()) {
        case 4:
            final LengthValue numval = (LengthValue)value;
            
            switch (numval.getUnit()) {
            case 7:
                // a multiple of the font size
                retval = (numval.getValue() * computeFontSize(siblingRules));
                break;
                
            case 8:
                // a multiple of half the font size
                retval = (numval.getValue() * (computeFontSize(siblingRules)) / 2.0);
                break;
                
            case 9:
            	// Unlike kinds 7 and 8, this kind is scaled by the parent rules' font size.
            	retval = numval.getValue() * computeFontSize(parentRules);
                break;
            }
            break;
        }
        
        return retval;
    }
        
    /**
     * Compute the value of a CSS value term.
     *
     * @param term  a CSS value term
     * @return the numeric value of the term, as a {@code double}, or
     *      {@code -Double.MAX_VALUE} if the term does not hold exactly one value
     */
    static double computeTermValue(CssValueList term) {
        // An empty term or a term with several values yields the sentinel. The first value is not
        // used on its own.
        return term.size() == 1 ? computeValue(term.first())
                                : -Double.MAX_VALUE;
    }
        
    /**
     * Convert a "display" keyword ID to a flag.
     *
     * @param keywordId  a keyword ID
     * @return 1 or 2 for those keyword IDs, otherwise 0
     */
    static int toDisplayFlag(int keywordId) {
        int flag = 0;

        // Any keyword ID other than 1 or 2 maps to 0.
        switch (keywordId) {
        case 1:
            flag = 1;
            break;
        case 2:
            flag = 2;
            break;
        }

        return flag;
    }
        
    /**
     * Check if the "direction" property holds the keyword {@code rtl}.
     *
     * @param rules  the rules being applied to the formatting context
     * @return {@code true} if the CSS direction="rtl" is in effect
     */
    static boolean isRightToLeft(StyleDeclaration rules) {
        boolean isRightToLeft = false;

        // Null rules, or a missing direction rule, mean left-to-right.
        if (rules != null) {
            final Rule dir_rule = rules.find("direction");

            if (dir_rule != null && dir_rule.getValue().isSingle(CssValue.rtl)) {
                isRightToLeft = true;
            }
        }

        return isRightToLeft;
    }

    /**
     * Split a string on whitespace.
     */
    static String[] splitWhitespace(String text) {
        // The pattern matches runs of non-whitespace, so leading, trailing or repeated whitespace
        // never yields empty pieces. Blank text gives an empty array.
        final MatchList list = whitespacePattern.findAll(text);
        final String[] pieces = new String[list.size()];

        for (int i = 0; i < list.size(); ++i) {
            pieces[i] = list.get(i).group();
        }

        return pieces;
    }
    
    /**
     * Only space, tab, CR, LF and form feed count as whitespace here.
     */
    private static RegexPattern whitespacePattern = new RegexPattern("[^ \\t\\r\\n\\f]+", 0);

    /**
     * Get the raw, numeric value of a number or length value.
     *
     * <p>Lengths with unit kinds 0 to 6 are converted to unit kind 4; other
     * units are left to the contextual calculation.
     *
     * @param value a CSS value
     * @return the numeric value, or {@code -Double.MAX_VALUE} if it could not be
     *         determined
     */
    private static double computeBaseValue(CssValue value) {
        
        double retval = -Double.MAX_VALUE;
        
        switch (value.getText()) {
        case 3:
            retval = ((CssNumber)value).getRoundedValue();
            break;
            
        case 4:
            switch (((LengthValue)value).getUnit()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:    
            case 5:    
            case 6:
                // Only unit kinds 0 to 6 convert here. Other units keep the sentinel so that
                // computeValue resolves them against a font size.
                retval = ((LengthValue)value).valueIn(4);
                break;
            }
            break;
        }
        
        return retval;
    }

    /**
     * Compute the width of a border, taking into account the border-width
     * keywords.
     *
     * @param width  the border width value
     * @return the border width
     */
    static double computeBorderWidth(CssValueList width) {
        double borderWidth;

        // The keyword widths are fixed: thin 1.5, medium 3.0, thick 4.5.
        if (width.isSingle(CssValue.thin)) {
            borderWidth = 1.5;
        } else if (width.isSingle(CssValue.medium)) {
            borderWidth = 3.0;
        } else if (width.isSingle(CssValue.thick)) {
            borderWidth = 4.5;
        } else {
            borderWidth = CssValues.computeTermValue(width);

            // A term that does not resolve gives a width of 0 rather than the sentinel.
            if (MathUtil.isMostNegative(borderWidth)) {
                borderWidth = 0.0;
            }
        }

        return borderWidth;
    }

    /**
     * Get the font size specified by the given rules, or 12 if none can be
     * determined.
     */
    private static double computeFontSize(StyleDeclaration rules) {
        double size = -Double.MAX_VALUE;
        
        if (rules != null) {
            final Rule font_size_rule = rules.find("font-size");
        
            // A font-size holding more than one value is ignored.
            if (null != font_size_rule && font_size_rule.getValue().size() == 1) {
                // Only context-free units count here, so a font-size given in unit kind 7, 8 or 9
                // falls back to 12.
                size = CssValues.computeBaseValue(font_size_rule.getValue().first());
            }
        }

        return MathUtil.isMostNegative(size) ? 12.0 : size;
    }

}
