/*
 * Resolves two referenced operands from an evaluation context and combines them with the Combiner
 * given at construction.
 */
package app.chart;

//=====================================================
// Defines a formula in terms of two other formulae
//=====================================================

class BinaryFormula implements Formula {
    private String leftRef;
    private String rightRef;
    private Combiner operator;

    /**
     * Part 0 is skipped, parts 1 and 2 become the left and right references, and any later parts
     * are ignored.
     */
    public BinaryFormula(String[] formulaParts, Combiner combiner) {
        if (formulaParts.length < 3) {
            throw new IllegalArgumentException(
                "Wrong number of formula parts.\r\n" +
                "Parameter name: formulaParts");
        }
        this.leftRef = formulaParts[1];
        this.rightRef = formulaParts[2];
        this.operator = combiner;
    }

    @Override
    public double evaluate(EvalContext context) {
        // Left is resolved first and passed as the first argument, which matters for a
        // non-commutative combiner.
        double left = NumberResolver.resolve(getLeftRef(), context);
        double right = NumberResolver.resolve(getRightRef(), context);

        return operator.combine(left, right);
    }

    public String getLeftRef() {
        return this.leftRef;
    }

    public String getRightRef() {
        return this.rightRef;
    }
}
