/*
 * Turns text into a number by parsing it directly, falling back to evaluation in the context when
 * parsing yields NaN.
 */
package app.chart;

class NumberResolver {
    NumberResolver() {
    }

    public static double resolve(String text, EvalContext context) {
        double n = Formats.parseDouble(text);
        if (Double.isNaN(n)) {
            return context.evaluate(text);
        }
        return n;
    }
}
