/*
 * Finds the first switch name from each of two fixed groups among a field's star switches. The
 * names come from FieldValueIterator, which walks the parser's current fields and yields the
 * argument display text of each star switch. Matching lowercases each name first, so it ignores
 * case. Each lookup starts a fresh iterator, so the two lookups do not disturb each other, and
 * null means no name matched.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Strings;
import java.util.Iterator;

class FieldSwitches implements Iterable {
    private static final AttributeIndex switches = new AttributeIndex("arabic", "roman", "alphabetic", "cardtext", "dollartext", "ordinal", "ordtext", "hex", "charformat", "mergeformat");
    private FieldParser source;

    FieldSwitches(FieldParser source) {
        this.source = source;
    }

    /**
     * A star switch is one whose text contains a backslash followed by an asterisk and that also
     * carries an argument.
     */
    static boolean isStarSwitch(FieldSwitch code) {
        return Strings.containsText(code.getText(), "\\*") && code.hasArgument();
    }

    String firstGeneralSwitch() {
        Iterator iterator = iterator();

        String switchName;
        while (iterator.hasNext()) {
            switchName = (String) iterator.next();
            // Indices 0 to 7 are the first eight names in the table, arabic through hex; the first
            // match wins.
            switch (switches.indexOf(switchName.toLowerCase())) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    return switchName;
            }
        }
        switchName = null;
        return switchName;
    }

    String firstFormatSwitch() {
        Iterator iterator = iterator();

        String switchName;
        while (iterator.hasNext()) {
            switchName = (String) iterator.next();
            switch (switches.indexOf(switchName.toLowerCase())) {
                // Only the last two names in the table, charformat and mergeformat, count here.
                case 8:
                case 9:
                    return switchName;
            }
        }
        switchName = null;
        return switchName;
    }

    @Override
    public Iterator iterator() {
        return new FieldValueIterator(this, source.getFields().iterator());
    }
}
