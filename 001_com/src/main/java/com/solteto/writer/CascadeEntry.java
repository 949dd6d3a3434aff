/*
 * Bundles a rule with a depth and a version; holds no logic.
 */
package com.solteto.writer;

class CascadeEntry {
    Rule rule;
    int depth;
    Version version;

    CascadeEntry(Rule rule, int depth, Version version) {
        this.rule = rule;
        this.depth = depth;
        this.version = version;
    }
}
