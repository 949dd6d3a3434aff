/*
 * Builds the CSS styling components for one level value and wires them together. The constructor
 * creates a single property registry and one RuleFactory over it, and every component that takes a
 * RuleFactory gets that same instance. Each other call builds fresh objects, so components from
 * separate calls share no parser, tokenizer or cascader state.
 */
package com.solteto.writer;

class ComponentFactory {
    private int level;

    private CssPropertyRegistry store;

    private RuleFactory ruleFactory;

    ComponentFactory(int level) {
        this.level = level;
        // The registry must exist before the RuleFactory is created, because RuleFactory keeps
        // this registry for its property lookups.
        this.store = new CssPropertyRegistry(this.level);
        this.ruleFactory = new RuleFactory(this.store);
    }

    private static RuleProcessor createProcessor() {
        return new RuleProcessor();
    }

    private MarginCollapser createScanner() {
        return new MarginCollapser(this.level);
    }

    StyleCascader createList(Iterable items) {
        return new StyleCascader(items, this.createRuleFactory(), this.createSelectorFactory(), this.createCache(),
                this.createIndex(), createProcessor(), this.ruleFactory);
    }

    StyleSheetCollector createRule(String rules, ResourceCache cache) {
        return new StyleSheetCollector(rules, cache, this.createLookup(), this.createResolver());
    }

    CssParser createResolver() {
        return new CssParser(this.createMap());
    }

    /**
     * The same rules iterable reaches both the processor and its cascader; the selector registry
     * and RuleProcessor are new instances, separate from the cascader's own.
     */
    HtmlStyleProcessor createSheet(StyleCollection context, Iterable rules, Iterable pages) {
        return new HtmlStyleProcessor(context, rules, pages, this.createList(rules), this.createCounter(),
                new RevisionTracker(), createSelectorFactory(), ComponentFactory.createProcessor(), this.createScanner());
    }

    RuleBuilder createLookup() {
        return new RuleBuilder(this.createStore(), this.ruleFactory);
    }

    /**
     * Resolver.resolve parses with this new CssParser, then hands the declarations to the new
     * RuleBuilder.
     */
    Resolver createRuleFactory() {
        return new Resolver(this.createResolver(), this.createLookup());
    }

    HtmlTagRegistry createSelectorFactory() {
        return new HtmlTagRegistry(this.level, this.ruleFactory);
    }

    /**
     * Passes this factory itself, so BlockElements can build further components with the same
     * level and RuleFactory.
     */
    BlockElements createCounter() {
        return new BlockElements(this);
    }

    CssTokenizer createMap() {
        return new CssTokenizer();
    }

    SelectorParser createStore() {
        return new SelectorParser(this.level);
    }

    CascadeResolver createCache() {
        return new CascadeResolver();
    }

    DeclarationMerger createIndex() {
        return new DeclarationMerger();
    }
}
