package com.solteto.writer;

/**
 * Pairs a rule's parsed selectors with its declarations, holding both as given.
 */
class StyleRuleSet
{
    private Iterable selectors;
    private RuleList2 properties;

    StyleRuleSet(Iterable selectors, RuleList2 properties)
    {
        this.selectors = selectors;
        this.properties = properties;
    }

    Iterable getSelectors()
    {
        return selectors;
    }

    RuleList2 getProperties()
    {
        return properties;
    }




}
