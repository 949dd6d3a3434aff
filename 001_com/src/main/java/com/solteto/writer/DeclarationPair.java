package com.solteto.writer;

/**
 * Holds two rule lists; both are set only by the constructor.
 */
class DeclarationPair {
    private RuleList2 first;
    private RuleList2 second;

    DeclarationPair(RuleList2 first, RuleList2 second) {
        this.first = first;
        this.second = second;
    }

    RuleList2 getSecond() {
        return second;
    }

    RuleList2 getFirst() {
        return first;
    }
}
