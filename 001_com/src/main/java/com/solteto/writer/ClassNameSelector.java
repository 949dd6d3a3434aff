package com.solteto.writer;

import app.chart.StringUtils;
import app.chart.Strings;

/**
 * This selector can be used to style elements based on their class names.
 *
 */
class ClassNameSelector extends SimpleSelector {

    /**
     * One shared class-level specificity, (0,1,0), used by every instance.
     */
    private static Version defaultSpecificity = new Version(0, 1, 0);

    private String className;

    private int matchMode;

    /**
     * Initializes a new instance of the ClassNameSelector class.
     *
     * @param name The name of the class.
     * @param mode The mode to match against the classes.
     */
    ClassNameSelector(String name, int mode) {
        this.className = name;
        this.matchMode = mode;
    }

    /**
     * Text of the current selector, without attribute selectors or pseudo classes.
     */
    @Override
    protected String getName() {
        return this.className;
    }

    /**
     * Checkes wheter the selector matches the given element.
     *
     * @param element Element to check against.
     */
    @Override
    boolean matches(CssElement element) {
        boolean found = false;
        String attr = element.getClassName();
        // An element without a class attribute never matches.
        if (Strings.isNotEmpty(attr)) {
            // The attribute is split on whitespace. Mode 2 compares ignoring case, so "a  Note"
            // matches "note"; any other mode compares exactly.
            String[] names = CssValues.splitWhitespace(attr);
            for (String name : names) {
                if (matchMode == 2) {
                    if (Strings.equalsIgnoreCase(name, this.className)) return true;
                }
                else {
                    if (StringUtils.equal(name, this.className)) {
                        return true;
                    }
                }
            }
        }

        return found;
    }

    /**
     * Gets the specifity of the selector.
     */
    @Override
    Version getSpecificity() {
        return ClassNameSelector.defaultSpecificity;
    }

    /**
     * Gets the key of the current selector.
     */
    @Override
    protected String getKey() {
        // The key is "." plus the class name, for example ".note".
        return "." + this.className;
    }

}
