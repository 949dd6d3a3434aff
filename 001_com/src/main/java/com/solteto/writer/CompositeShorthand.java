/*
 * Parser that matches only when every child property parses at the same index, merging their
 * declarations; the inherited and initial styles likewise merge each child's. Subclasses supply
 * the children.
 */
package com.solteto.writer;

abstract class CompositeShorthand implements ValueParser
{
    protected CompositeShorthand()
    {
    }

    @Override
    public StyleDeclaration parse(ValueList values, int index, boolean inlineStyle, int[] result)
    {
        StyleDeclaration matched = null;
        // result[0] starts at 0 so an out-of-range index reports nothing consumed.
        result[0] = 0;
        if (index < values.size())
        {
            StyleDeclaration combined = new StyleDeclaration();
            IdentifierMatchingProperty[] properties = this.children();
            int count = properties.length;

            // Every child has to match at the same position, otherwise nothing matches.
            for (int i = 0; i < count; ++i)
            {
                IdentifierMatchingProperty property = properties[i];
                // Each child writes into the same result array, so its count is overwritten below
                // on success.
                StyleDeclaration rules = property.parse(values, index, inlineStyle, result);
                if (rules == null)
                {
                    // A single failing child makes the whole parse return null, discarding the
                    // earlier children's rules.
                    return matched;
                }

                combined.addAll(rules);
            }

            // The children share one position, so success reports one value consumed.
            result[0] = 1;
            matched = combined;
        }

        return matched;
    }

    @Override
    public StyleDeclaration inheritedStyle(boolean inlineStyle)
    {
        StyleDeclaration rules = new StyleDeclaration();
        IdentifierMatchingProperty[] properties = this.children();
        int count = properties.length;

        for (int i = 0; i < count; ++i)
        {
            IdentifierMatchingProperty property = properties[i];
            rules.addAll(property.inheritedStyle(inlineStyle));
        }

        return rules;
    }

    @Override
    public boolean isRequired()
    {
        return false;
    }

    @Override
    public StyleDeclaration initialStyle(boolean inlineStyle)
    {
        StyleDeclaration rules = new StyleDeclaration();
        IdentifierMatchingProperty[] properties = this.children();
        int count = properties.length;

        for (int i = 0; i < count; ++i)
        {
            IdentifierMatchingProperty property = properties[i];
            rules.addAll(property.initialStyle(inlineStyle));
        }

        return rules;
    }

    /**
     * Called on every parse, inheritedStyle and initialStyle call; its order sets the order in
     * which child rules are added.
     */
    protected abstract IdentifierMatchingProperty[] children();
}
