/*
 * Matches a string equal to one fixed page name, compared with StringUtils.equal, and records
 * specificity 1, 0, 0.
 */
package com.solteto.writer;

import app.chart.StringUtils;

class PageNameMatcher extends StringMatcher {
    private String pageName;
    private Specificity specificity;

    PageNameMatcher(String pageName) {
        this.pageName = pageName;
        this.specificity = new Specificity(1, 0, 0);
    }

    @Override
    boolean matches(String pageName) {
        return StringUtils.equal(pageName, this.pageName);
    }
}
