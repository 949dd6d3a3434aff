/*
 * Base for aggregates over numeric items: combine folds the value of each non-empty item into a
 * total that starts at getInitialValue, then accumulate turns the total and the item count into
 * the result. With the default hooks the result is 0. A non-empty item that is not numeric makes
 * the whole result a syntax error. At least one child is required, with no upper limit.
 */
package com.solteto.writer;

import java.util.Iterator;

abstract class NumericAggregate extends ChainedResolver {
    protected double accumulate(double total, int count) {
        return total;
    }

    protected double combine(double total, double value) {
        return total;
    }

    protected double getInitialValue() {
        return 0d;
    }

    @Override
    boolean isTerminal() {
        return true;
    }

    @Override
    protected Value combine(ItemCollection items) {
        Value result;
        Value item;
        double combined;
        double total = getInitialValue();
        int count = 0;
        Iterator it = items.iterator();
        while (it.hasNext()) {
            item = (Value) it.next();
            count++;
            // empty items are counted but not combined
            if (item.getKind() == 0)
                continue;
            if (!(item instanceof NumericValue)) {
                result = ParseError.syntaxError();
                return result;
            }
            combined = combine(total, item.getDoubleValue());
            total = combined;
        }
        // Empty items still count: for items 2, empty, 3 the count is 3, while only 2 and 3 reach
        // combine.
        combined = accumulate(total, count);
        result = NumericValue.fromSequence(items, combined);
        return result;
    }

    @Override
    protected int minChildren() {
        return 1;
    }

    @Override
    protected int maxChildren() {
        return Integer.MAX_VALUE;
    }
}
