package com.solteto.writer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.chart.ListUtils;

/**
 * Represents a list of css rules.
 *
 */
class StyleDeclaration implements Iterable {
    /**
     * The collection of rules.
     */
    private ArrayList rules;

    /**
     * The map from names to rules.
     */
    private HashMap index;

    /**
     * Initializes a new instance of the StyleDeclaration class.
     */
    StyleDeclaration() {
        // rules keeps insertion order. index maps a rule name to the last rule stored under that
        // name.
        this.rules = new ArrayList();
        this.index = new HashMap();
    }

    /**
     * Initializes a new instance of the StyleDeclaration class.
     *
     * @param other The other rule list.
     */
    StyleDeclaration(StyleDeclaration other) {
        // The map is new but holds the same Rule objects, so transforming a rule shows in both
        // lists.
        this.rules = ListUtils.copyOf(other.rules);
        this.index = new HashMap(other.index);
    }

    /**
     * Initializes a new instance of the StyleDeclaration class.
     *
     * @param rules The rules.
     */
    StyleDeclaration(Rule... rules) {
        this();
        for (Rule temporary : rules) {
            this.add(temporary);
        }
    }

    /**
     * Gets the current size.
     */
    int size() {
        return this.rules.size();
    }

    /**
     * Adds the specified rule,
     *
     * @param v The rule to add.
     */
    int add(Rule v) {
        // Names are not checked. A second rule with the same name is appended and takes over the
        // index entry.
        this.index.put(v.getName(), v);
        return ListUtils.add(this.rules, v);
    }

    /**
     * Removes the specified element.
     *
     * @param index The 0-based index.
     */
    void removeAt(int index) {
        // Removes the name from the index as well, so find no longer returns the rule.
        Rule rule = (Rule)this.rules.get(index);
        this.index.remove(rule.getName());
        this.rules.remove(index);
    }

    /**
     * Adds all other rules, overwrites the existing ones.
     *
     * @param other The other rules.
     */
    void addAll(StyleDeclaration other) {
        // Rules with a known name are replaced in place, and new names are appended in the other
        // list's order.
        for (Object rule : other) {
            this.replace((Rule)rule);
        }
    }

    /**
     * Removes the rule with the specified name.
     *
     * @param name The name of the rule to be removed.
     */
    void removeByName(String name) {
        // The name is lowercased before lookup, so only rules whose getName() is lowercase can be
        // found this way.
        Rule rule = (Rule)this.index.get(name.toLowerCase());
        if (rule != null) {
            this.index.remove(rule.getName());
            this.rules.remove(rule);
        }
    }

    /**
     * Gets the rule at the given index.
     *
     * @param index The index of the rule.
     */
    Rule get(int index) {
        return (Rule)this.rules.get(index);
    }

    /**
     * Gets the CSS value of the given rule.
     *
     * @param name Name of the rule.
     */
    String getValue(String name) {
        Rule rule = this.find(name);
        // A missing rule gives an empty string, not null.
        return rule == null ? "" : rule.getValue().toCssString();
    }

    /**
     * Replaces the old rule with the new one.
     *
     * @param newRule New rule to be replaced with.
     */
    void replace(Rule newRule) {
        // Replacing keeps the old rule's position. The position is found by identity, not equals.
        Rule oldRule = (Rule)this.index.get(newRule.getName());
        if (oldRule != null) {
            for (int i = 0; i < rules.size(); i++) {
                if (rules.get(i) == oldRule) {
                    rules.set(i, newRule);
                    this.index.put(newRule.getName(), newRule);
                    break;
                }
            }
        }
        else {
            this.add(newRule);
        }
    }

    /**
     * Gets the value of given rule with unit.
     *
     * @param name Name of the rule.
     */
    double getNumber(String name) {
        Rule rule = this.find(name);
        // A missing rule gives -Double.MAX_VALUE, so callers must test for that value rather than
        // for zero.
        return rule != null ? CssValues.computeTermValue(rule.getValue()) : -Double.MAX_VALUE;
    }

    /**
     * Removes the specified rule.
     *
     * @param rule The rule to remove.
     */
    void remove(Rule rule) {
        this.index.remove(rule.getName());
        this.rules.remove(rule);
    }

    /**
     * Gets the first rule with the specific name.
     *
     * @param name The name of the rule.
     */
    Rule find(String name) {
        // Lowercased like removeByName; same rule about stored names.
        return (Rule)this.index.get(name.toLowerCase());
    }

    /**
     * Gets the enumerator over the rules in the list.
     */
    @Override
    public Iterator iterator() {
        return this.rules.iterator();
    }

}
