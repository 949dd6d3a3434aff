package app.chart;

/**
 * Measures the text of a run: its advance width, and the extra spacing that justification adds.
 * An implementation gives each measure under one of its two names.
 */
interface Expression
{
    default double evaluate(Run context)
    {
        return getAdvance(context);
    }

    default double getAdvance(Run context)
    {
        return evaluate(context);
    }

    default double derivative(Run context)
    {
        return getExtraSpacing(context);
    }

    default double getExtraSpacing(Run context)
    {
        return derivative(context);
    }
}
