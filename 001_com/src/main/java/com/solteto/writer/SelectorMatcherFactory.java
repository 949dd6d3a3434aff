/*
 * Resolves a selector to a matcher by asking each registered factory in order and returning the
 * first non-null result, or null when none applies. The page factory is registered before the
 * default one, so a one-part kind-0 selector gets a PageNameMatcher and an empty selector gets an
 * AnyAttributeCondition.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class SelectorMatcherFactory {
    private static ArrayList factories = new ArrayList();

    static StringMatcher findMatcher(Selector selector) {
        Iterator iterator = factories.iterator();

        StringMatcher matcher = null;
        while (iterator.hasNext()) {
            SelectorFactory factory = (SelectorFactory) iterator.next();
            matcher = factory.create(selector);
            if (matcher != null) {
                break;
            }
        }

        return matcher;
    }

    static {
        ListUtils.add(factories, new PageSelectorFactory());
        ListUtils.add(factories, new DefaultMatcherFactory());
    }
}
