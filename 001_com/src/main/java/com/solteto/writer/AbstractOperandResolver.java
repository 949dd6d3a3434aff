package com.solteto.writer;

/**
 * Base class for operators taking two operands from the stack.
 * String operands become errors; two numeric operands are passed
 * to the combine method.
 */
abstract class AbstractOperandResolver extends StackState implements Compiler {

    private ParseError resolveReference(StringPropertyValue sv) {
        // A leading digit makes a syntax error; any other text is reported as an undefined
        // bookmark with that name.
        return Character.isDigit(sv.getStringValue().charAt(0))? ParseError.syntaxError() : ParseError.undefinedBookmark(sv.getStringValue());
    }

    @Override
    public Value compile(StyleStack frame) {
        // The top of the stack is the right operand. When it is numeric it is returned at once and
        // the left operand stays on the stack.
        Value result = frame.pop();
        if (!result.isKindNumeric()) {
            if (result instanceof StringPropertyValue) {
                result = resolveReference((StringPropertyValue) result);
            } else {
                Value value = frame.pop();
                if (value.isKindNumeric())
                    result = value;
                else if (value instanceof StringPropertyValue)
                    result = resolveReference((StringPropertyValue) value);
                else if (result instanceof NumericValue && value instanceof NumericValue)
                    result = combine(value, result);
                else
                    result = new NumericValue(0.0D);
            }
        }

        return result;
    }

    /**
     * Subclass-specific arithmetic combination of two values.
     */
    protected abstract Value combine(Value value, Value result);
}
