package com.solteto.writer;

/**
 * An object that is able to handle lists of rules and process them.
 *
 */
class RuleProcessor {
    /**
     * Processes the specified rule list.
     *
     * @param rules The list of rules.
     * @param before The previous rules.
     * @param after The following rules.
     */
    void process(StyleDeclaration rules, StyleDeclaration before, StyleDeclaration after) {
        // The pair takes the following rules first and the previous ones second.
        DeclarationPair pair = new DeclarationPair(after, before);
        // Runs from the end, so removeAt does not shift entries still to be visited. Rules whose
        // value contains inherit are dropped instead of transformed.
        for (int i = rules.size() - 1; i >= 0; i--) {
            Rule temporary = rules.get(i);
            if (temporary.getValue().findIndex(CssValue.inherit) != -1) {
                rules.removeAt(i);
            }
            else {
                temporary.transform(pair);
            }
        }
    }

}
