/*
 * Parses a value list by having the child parsers from getChildren claim values, with each child
 * matching at most once. buildStyle works through the values by position. Each position goes to
 * the first remaining child that parses there. Children never used are then checked and asked for
 * their initial style.
 */
package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;

import app.chart.ListUtils;

abstract class AbstractSequenceMatcher extends CompositeRule
{
    protected AbstractSequenceMatcher(String name, boolean inherited)
    {
        super(name, inherited);
    }

    // Each value must be consumed by one of the remaining parsers, in any order;
    // parsers left unused contribute their defaults unless they are required.
    @Override
    protected StyleDeclaration buildStyle(ValueList list, boolean important)
    {
        if (list.size() == 0)
            return null;

        StyleDeclaration result = new StyleDeclaration();

        // Arrays.asList returns a fixed-size list, so it is copied before parsers.remove drops a
        // child that has matched.
        ArrayList parsers = ListUtils.copyOf(java.util.Arrays.asList(getChildren()));

        int i = 0;
        int j = 0;
        while (i < list.size()) {
            j = 0;
            // Setting j to 1 ends this scan at the first match. Example: children [A, B, C] and
            // values "x y": at position 0 A fails and B takes one value; at position 1 A fails and
            // C takes one; A is left over.
            for (int k = 0; (k < parsers.size()) && (j == 0); k++)
            {
                ValueParser parser = (ValueParser)parsers.get(k);

                int[] count = { 0 };
                StyleDeclaration partialRuleList = parser.parse(list, i, important, count);
                int l = count[0];
                if (partialRuleList != null)
                {
                    result.addAll(partialRuleList);
                    parsers.remove(k);

                    // A match that consumes zero values does not advance i, but its child has been
                    // removed, so the outer loop still ends.
                    i += l;
                    j = 1;
                }
            }
            // No remaining child parses at position i, so the whole list is rejected.
            if (j == 0) {
                return null;
            }
        }
        // Every value may be consumed and the result still be empty, for example when each match
        // returned an empty declaration; that also counts as failure.
        if (result.size() == 0) {
            return null;
        }
        Iterator itr = parsers.iterator();
        while (itr.hasNext())
        {
            ValueParser parser2 = (ValueParser)itr.next();

            if (parser2.isRequired()) {
                return null;
            }
            StyleDeclaration ruleList = parser2.initialStyle(important);
            if (ruleList != null) {
                result.addAll(ruleList);
            }
        }
        return result;
    }
}
