package com.solteto.writer;

/**
 * Resolves CSS code.
 *
 */
class Resolver {
    private CssParser schema;
    private RuleBuilder lookup;

    /**
     * Initializes a new instance of the Resolver class.
     *
     * @param schema The schema.
     * @param lookup The lookup.
     */
    Resolver(CssParser schema, RuleBuilder lookup) {
        this.schema = schema;
        this.lookup = lookup;
    }

    /**
     * Transforms the specified css to an collection of css rules.
     *
     * @param css The css code or list of declarations.
     */
    StyleDeclaration resolve(String css) {
        // Parses the text first, then turns the declarations into rules. The result is whatever
        // RuleBuilder builds from them.
        DeclarationList declarations = this.schema.parseDeclarations(css);
        return this.lookup.buildDeclarations(declarations);
    }

}
