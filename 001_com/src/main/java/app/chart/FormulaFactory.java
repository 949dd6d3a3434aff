/*
 * Parses a shape-guide formula string into a Formula object. The text is split on spaces and empty
 * pieces are dropped. The first token selects an operator, which is wrapped together with all the
 * tokens in a unary, binary or three-part formula.
 */
package app.chart;

class FormulaFactory implements FormulaParser {
    /**
     * The cases in parse depend on these positions; inserting a name shifts every later case.
     */
    private static final AttributeIndex formulas = new AttributeIndex("*/", "+-", "+/", "?:", "abs", "at2", "cat2", "cos", "max", "min", "mod", "pin", "sat2", "sin", "sqrt", "tan", "val");

    FormulaFactory() {
    }

    /**
     * Works in two passes: it counts the non-empty entries, then copies them in order into an
     * array of exactly that size. Example: ["+-", "", "a", "b"] gives ["+-", "a", "b"].
     */
    private static String[] filterNonEmpty(String[] values) {
        int count = 0;
        for (String value : values) {
            if (Strings.isNotEmpty(value)) {
                count++;
            }
        }
        String[] result = new String[count];
        int index = 0;
        for (String value : values) {
            if (Strings.isNotEmpty(value)) {
                int nextIndex = index + 1;
                result[index] = value;
                index = nextIndex;
            }
        }
        return result;
    }

    /**
     * When no non-empty token remains, it throws IllegalArgumentException quoting the formula
     * text.
     */
    private static String[] splitFormula(String formula) {
        String[] args = filterNonEmpty(StringUtils.split(formula, ' '));
        if (args.length == 0) {
            throw new IllegalArgumentException(StringUtils.format("Bad formula '{0}'.", new Object[]{formula}) + "\r\nParameter name: formula");
        }
        return args;
    }

    @Override
    public Formula parse(String formula) {
        String[] args = splitFormula(formula);
        String type = args[0];
        switch (formulas.indexOf(type)) {
            case 0:
                return new ThreePartFormula(args, new ScaleDivideOperator());
            case 1:
                return new ThreePartFormula(args, new AddSubtractOp());
            case 2:
                return new ThreePartFormula(args, new Averager());
            case 3:
                return new ThreePartFormula(args, new ChoiceFunction());
            case 4:
                return new UnaryFormula(args, new AbsFunction());
            case 5:
                return new BinaryFormula(args, new AngleFunction());
            case 6:
                return new ThreePartFormula(args, new PolarCosineFunction());
            case 7:
                return new BinaryFormula(args, new CosineFunction());
            case 8:
                return new BinaryFormula(args, new MaxOperator());
            case 9:
                return new BinaryFormula(args, new MinOperator());
            case 10:
                return new ThreePartFormula(args, new ModOperator());
            case 11:
                return new ThreePartFormula(args, new Clamper());
            case 12:
                return new ThreePartFormula(args, new SinAtan2Scale());
            case 13:
                return new BinaryFormula(args, new SinDegreesScale());
            case 14:
                return new UnaryFormula(args, new SqrtAbsFunction());
            case 15:
                return new BinaryFormula(args, new TangentOperator());
            case 16:
                return new UnaryFormula(args, new ValueFunction());
            default:
                throw new IllegalArgumentException(StringUtils.format("Unknown formula type '{0}'.", new Object[]{type}) + "\r\nParameter name: formula");
        }
    }
}
