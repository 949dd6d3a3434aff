package com.solteto.writer;

/**
 * Creates a collection of rules for a given string and value.
 *
 */
class RuleFactory {
    /**
     * The context.
     */
    private CssPropertyRegistry store;

    /**
     * Initializes a new instance of the RuleFactory class.
     *
     * @param store The context.
     */
    RuleFactory(CssPropertyRegistry store) {
        // All rules this factory makes resolve their properties through this one registry.
        this.store = store;
    }

    /**
     * Creates the specified rules.
     *
     * @param name The name.
     * @param value The value.
     * @param important Determines whether the value is important.
     */
    StyleDeclaration createRule(String name, ValueList value, boolean important) {
        // Returns a list, because the property's createValue decides which rules one declaration
        // yields.
        CssProperty property = this.store.lookupProperty(name);
        return property.createValue(value, important);
    }

    /**
     * Creates the specified rule with the given name and value.
     *
     * @param name The name.
     * @param value The value.
     */
    Rule createRule(String name, CssValue value) {
        // Wraps the single value in a SingleNode; the rule is not important.
        return this.createRule(name, new SingleNode(value));
    }

    /**
     * Creates a rule with the given name and the given value list.
     *
     * @param name The name.
     * @param value The value.
     */
    Rule createRule(String name, CssValueList value) {
        // Important defaults to false.
        return this.createRule(name, value, false);
    }

    /**
     * Creates a rule with the given name and the given value list.
     *
     * @param name The name.
     * @param value The value.
     * @param important Determines whether the rule is important.
     */
    Rule createRule(String name, CssValueList value, boolean important) {
        CssProperty property = this.store.lookupProperty(name);
        // Skips createValue and stores the value list in the rule exactly as given.
        return new Rule(property, value, important);
    }

}
