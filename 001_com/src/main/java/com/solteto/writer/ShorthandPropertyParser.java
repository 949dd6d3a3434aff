/*
 * Base for box-style shorthands whose four positions are each parsed by one child from
 * getChildren. The declarations from all four children are merged into one result.
 */
package com.solteto.writer;

abstract class ShorthandPropertyParser extends CompositeRule
{
	protected ShorthandPropertyParser(String name)
	{
		super(name, false);
	}

	// Expands one to three values to four, one per side, as CSS box shorthands do.
	@Override
	protected StyleDeclaration buildStyle(ValueList values, boolean isImportant)
	{
        StyleDeclaration styles = null;
        // Zero values, or more than four, yield null.
        if (values.size() != 0 && values.size() <= 4)
        {
            StyleDeclaration matchedStyles = new StyleDeclaration();
            ValueParser[] children = getChildren();
            ValueList valuesLeft = new ValueList(values);

            // The three checks deliberately run in sequence, so each one can feed the next. For
            // example, [a] grows to [a,a], then [a,a,a], then [a,a,a,a]. [a,b] becomes [a,b,a],
            // then [a,b,a,b], and [a,b,c] becomes [a,b,c,b].
            if (valuesLeft.size() == 1)
            {
                valuesLeft.add(valuesLeft.get(0));
            }

            if (valuesLeft.size() == 2)
            {
                valuesLeft.add(valuesLeft.get(0));
            }

            if (valuesLeft.size() == 3)
            {
                valuesLeft.add(valuesLeft.get(1));
            }

            // Requires at least four children. Each child receives the full four-value list and
            // its position i.
            for (int i = 0; i < 4; i++)
            {

                // Out-parameter holder filled in by the child parser.
                int[] iRef = new int[1];
                StyleDeclaration parsed = children[i].parse(valuesLeft, i, isImportant, iRef);
                int iNew = iRef[0];

                // A single failing child discards the results of all earlier children, and the
                // whole shorthand yields null.
                if (parsed == null)
                {
                    return styles;
                }

                matchedStyles.addAll(parsed);
            }

            styles = matchedStyles;
        }

		return styles;
	}
}
