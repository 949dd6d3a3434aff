package com.solteto.writer;

abstract class Matcher2 {
    protected Matcher2() {
    }

    /**
     * Tests one string, such as a page name, against this matcher.
     */
    abstract boolean matches(String value);
}
