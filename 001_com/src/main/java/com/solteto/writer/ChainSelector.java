package com.solteto.writer;

import app.chart.ListUtils;
import app.chart.StringBuilderUtil;

/**
 * A selector made of a head selector followed by a chain of parts.
 *
 */
class ChainSelector extends BaseSelector {
    /**
     * The collection of matchers.
     */
    private java.util.ArrayList matchers = new java.util.ArrayList();

    /**
     * The main selector.
     */
    private Selector2 head;

    /**
     * The parts of this chain selector.
     */
    private java.util.ArrayList parts;

    /**
     * The specifity.
     */
    private Version specificity;

    /**
     * Initializes a new instance of the ChainSelector class.
     *
     * @param head The original selector.
     * @param parts The parts.
     */
    ChainSelector(Selector2 head, java.util.ArrayList parts) {
        this.head = head;
        this.parts = parts;
        // Specificity is summed once here, from the head plus every part. Later changes to parts
        // are not reflected.
        this.specificity = head.getSpecificity();
        for (Object oPart: parts) {
            Part part = (Part)oPart;
            this.specificity = this.specificity.plus(part.getRule());
        }
    }

    /**
     * Gets the name of the selector.
     */
    @Override
    protected String getName() {
        // The head name is followed by each part's suffix. For example, head "div" with one part
        // on "p" gives "div_p".
        StringBuilder result = new StringBuilder();
        StringBuilderUtil.appendNonNull(result, this.head.getName());
        for (Object oPart: parts) {
            Part part = (Part)oPart;
            StringBuilderUtil.appendNonNull(result, part.getSuffix());
        }
        return result.toString();
    }

    /**
     * Checkes wheter the selector matches the given element.
     *
     * @param element Element to check against.
     */
    @Override
    boolean matches(CssElement element) {
        // Every pending sequence is tested, with no early exit, so each one advances on this
        // element.
        boolean found = false;
        for (int i = 0; i < this.matchers.size(); i++) {
            Sequence sequence = (Sequence)matchers.get(i);
            if (sequence.matches(element)) {
                found = true;
            }
        }

        // The head is tested after the sequences, so a sequence it starts applies only from the
        // next element on. parts must not be empty, because Sequence reads its first entry.
        if (this.head.matches(element)) {
            ListUtils.add(this.matchers, new Sequence(this.parts));
        }

        return found;
    }

    /**
     * Gets the specifity of the selector.
     */
    @Override
    Version getSpecificity() {
        return this.specificity;
    }

    /**
     * Gets the key of the current selector.
     */
    @Override
    protected String getKey() {
        StringBuilder key = new StringBuilder();
        StringBuilderUtil.appendNonNull(key, this.head.getKey());
        for (Object oPart: parts) {
            Part part = (Part)oPart;
            StringBuilderUtil.appendNonNull(key, part.getPrefix());
        }
        return key.toString();
    }

    /**
     * Resets the selector to its initial state.
     */
    @Override
    void reset() {
        this.head.reset();
        // Drops every pending sequence along with the head state.
        this.matchers.clear();
    }

    /**
     * Advances the selector to its next state.
     */
    @Override
    void update() {
        this.head.update();

        // Runs from the end so that removing spent sequences does not skip any.
        for (int i = matchers.size() - 1; i >= 0; i--) {
            Sequence sequence = (Sequence)matchers.get(i);
            sequence.reset();

            if (!sequence.isActive()) {
                matchers.remove(i);
            }
        }
    }

}
