/*
 * Implements a field that picks one of two text operands from a boolean condition.
 * unsupportedUpdate evaluates the condition from the field arguments when none is cached, and
 * createRunner turns it into a result and then clears it. accept decides, per update mode, which
 * operand nodes the updater may visit. The true operand sits at position 3 of the field result and
 * the false operand at position 4.
 */
package com.solteto.writer;

import app.chart.StringUtils;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class ConditionalField extends Field implements ImageSource {
    private Value condition;

    /**
     * Reads condition, so unsupportedUpdate must have set it first; true picks operand 3 and false
     * picks operand 4.
     */
    private TextOperand selectResult() throws IOException {
        return condition.getBooleanValue() ? getTrueResult() : getFalseResult();
    }

    private TextOperand getTrueResult() throws IOException {
        return getFieldResult()
                       .getOperandAt(3);
    }

    private TextOperand getFalseResult() throws IOException {
        return getFieldResult()
                       .getOperandAt(4);
    }

    @Override boolean isUpdatable() {
        return true;
    }

    @Override
    FieldResult createRunner()
        throws IOException {
        FieldResult result;

        // A condition that is not of numeric kind yields the chosen operand; a numeric one becomes
        // an ErrorResult carrying its string form.
        if (!condition.isKindNumeric()) {
            result = new ResultWithValue(this, selectResult());
        } else {
            result = new ErrorResult(this, condition.getStringValue());
        }

        // Dropping the condition makes the next unsupportedUpdate compile and evaluate it again
        // instead of reusing the old value.
        condition = null;

        return result;
    }

    @Override boolean accept(Startable handler) throws IOException {
        boolean result = true;

        // Mode 0 excludes both operands whatever the condition is; mode 1 admits only the selected
        // operand, and only while the condition is not numeric; any other mode throws
        // IllegalArgumentException.
        switch (getUpdateListener().getUpdateMode()) {
        case 0:
            if ((handler == getTrueResult()) ||
                    (handler == getFalseResult())) {
                result = false;
            }

            break;

        case 1:
            if ((condition.isKindNumeric() || (handler != selectResult()))) {
                result = false;
            }

            break;

        default:
            throw new IllegalArgumentException();
        }

        return result;
    }

    @Override public FieldStartMarker getOutput() {
        return getStart();
    }

    @Override public FieldSeparatorMarker getRecord() {
        return getSeparator();
    }

    @Override public FieldEndMarker getInfo() {
        return getEnd();
    }

    /**
     * Takes the display text of the true operand, unescapes it, and then has StringUtils strip a
     * leading '{' and a trailing '}'.
     */
    @Override public String getLabel() throws IOException {
        return StringUtils.stripTrailing(StringUtils.stripLeading(EscapeUtil.unescape(getTrueResult()
                                                                                .getDisplayText()),
                    '{'), '}');
    }

    @Override public boolean isValid() throws IOException {
        FieldArguments args = new FieldArguments(getFieldResult());

        // Holds only for the literal argument triple 0, =, 0, each compared by exact string match.
        return "0".equals(args.firstName()) &&
        "=".equals(args.secondName()) &&
        "0".equals(args.thirdName());
    }

    @Override void unsupportedUpdate()
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The condition is evaluated once per createRunner cycle; a non-null condition is kept as
        // it is.
        if (condition == null) {
            FieldArguments args = new FieldArguments(getFieldResult());
            condition = ConditionEvaluator.evaluateCondition(new FormulaCompiler(this),
                    args);
        }
    }
}
