/*
 * Formula that resolves its second text part through NumberResolver and passes the number to a
 * one-argument function. The constructor rejects arrays shorter than two; e.g. parts {"f", "w"}
 * keep "w", and any parts beyond the second are ignored.
 */
package app.chart;

class UnaryFormula implements Formula {
    public UnaryFormula(String[] parts, UnaryDoubleFunction evaluator) {
        if (parts.length < 2) {
            throw new IllegalArgumentException("Wrong number of formula parts.\r\nParameter name: formulaParts");
        } else {
            this.text = parts[1];
            this.evaluator = evaluator;
        }
    }

    @Override
    public double evaluate(EvalContext context) {
        double value = NumberResolver.resolve(getFormula(), context);
        return this.evaluator.apply(value);
    }

    public String getFormula() {
        return this.text;
    }

    private String text;
    private UnaryDoubleFunction evaluator;
}
