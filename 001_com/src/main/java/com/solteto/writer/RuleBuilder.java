/*
 * Turns parsed rules into matchable objects. Style rules become a StyleRuleSet of parsed selectors
 * plus declarations, and page rules become a MatcherRule of string matchers plus declarations.
 * Both paths build their declarations through buildDeclarations, which parses each value and asks
 * the RuleFactory for properties. A rule comes back as null when none of its selectors survives or
 * when no declaration yields a property. The SelectorParser is shared and keeps its state in
 * fields, so one builder serves one conversion at a time.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.util.ArrayList;

class RuleBuilder
{

    private SelectorParser parser;
    private RuleFactory propertyFactory;

    RuleBuilder(SelectorParser parser, RuleFactory propertyFactory)
    {
        this.parser = parser;
        this.propertyFactory = propertyFactory;
    }

    /**
     * Mutates the passed list: an empty list gains one new Selector before matching. Selectors for
     * which no matcher is found are dropped silently.
     */
    private static MatcherList buildStylesheet(SelectorList selectors)
    {
        MatcherList rules = new MatcherList();

        // An empty selector list is treated as a single empty selector.
        if (selectors.size() == 0)
            selectors.addSelector(new Selector());

        for (Selector selector : (Iterable<Selector>) selectors)
        {
            StringMatcher isMatcher = SelectorMatcherFactory.findMatcher(selector);
            if (isMatcher != null)
                rules.add(isMatcher);
        }
        return rules;
    }

    /**
     * The parser returns null for an invalid selector, and that selector is skipped. A rule
     * therefore keeps its valid selectors even when others in its prelude fail.
     */
    private ArrayList matchRules(SelectorList selectors, NamespaceRegistry v)
    {
        ArrayList selectorList = new ArrayList();
        for (Selector selector : (Iterable<Selector>) selectors)
        {
			BaseSelector current = parser.parseSelectorList(selector, v);
            if (current != null)
                ListUtils.add(selectorList, current);
        }

        return selectorList;
    }

    StyleRuleSet matchStyleRule(StyleRule rule, NamespaceRegistry v)
    {
        ArrayList selectorList = matchRules(rule.getPrelude(), v);

        StyleDeclaration ruleListOne = buildDeclarations(rule.getBlock());

        // Both the selectors and the declarations must be non-empty. Otherwise the rule yields
        // null rather than an empty rule set.
        StyleRuleSet dependencyRule = (selectorList.size() == 0 || ruleListOne.size() == 0) ?
                null :
                new StyleRuleSet(selectorList, ruleListOne);
        return dependencyRule;
    }

    MatcherRule buildPageRule(PageRule rule)
    {
        MatcherList matchers = buildStylesheet(rule.getSelectors());
        StyleDeclaration styleDeclaration = buildDeclarations(rule.getDeclarations());
        MatcherRule pageRule =
                (matchers.size() == 0 || styleDeclaration.size() == 0) ? null : new MatcherRule(matchers, styleDeclaration);
        return pageRule;
    }

    /**
     * Declarations whose value parses to an empty list are skipped, as are those for which the
     * factory returns null. A factory result may hold several properties, and all of them are
     * added.
     */
    StyleDeclaration buildDeclarations(DeclarationList declarations)
    {
        StyleDeclaration matchedRules = new StyleDeclaration();
        for (Declaration declaration : (Iterable<Declaration>) declarations)
        {
            ValueList valueList = ValueFactory.parseValues(declaration.getValue());
            StyleDeclaration factory;
            if (valueList.size() != 0)
            {
                factory = propertyFactory.createRule(declaration.getName().getContent(),
                        valueList, declaration.isImportant());
                if (factory != null)
                    matchedRules.addAll(factory);
            }
        }
        return matchedRules;
    }

}
