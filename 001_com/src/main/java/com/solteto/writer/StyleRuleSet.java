/*
 * Pairs a rule's selectors with its declarations, keeping both references exactly as passed.
 * StyleCascader resets and updates the selectors, and adds the properties whenever one of them
 * matches.
 */
package com.solteto.writer;

class StyleRuleSet
{
    private Iterable selectors;
    private StyleDeclaration properties;

    StyleRuleSet(Iterable selectors, StyleDeclaration properties)
    {
        this.selectors = selectors;
        this.properties = properties;
    }

    Iterable getSelectors()
    {
        return selectors;
    }

    StyleDeclaration getProperties()
    {
        return properties;
    }




}
