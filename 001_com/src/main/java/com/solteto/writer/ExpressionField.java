/*
 * Computes the result of an expression field from its code text. createRunner takes the field's
 * extracted text, trims leading space, drops its first character and hands the rest to evaluate,
 * which tokenizes, parses and evaluates it. The evaluated Value is then wrapped as either a
 * ResultWithValue or an ErrorResult.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.StringUtils;

class ExpressionField extends Field
{
    
    private Value evaluate(final String s) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final FormulaTokenizer formulaTokenizer = new FormulaTokenizer(this, s);
        final TokenQueue stack = FormulaParser.parse(formulaTokenizer);
        Value defaultValue;
        
        // A null queue means the parser rejected the text, so the result is a syntax error and
        // nothing is evaluated.
        if (stack == null) {
            defaultValue = ParseError.syntaxError();
        }
        else {
            // When the whole expression is a single string operand, it is replaced by a
            // FieldValueResolver built from the full trimmed text, so that text is evaluated
            // through the resolver instead of as a plain string; any other single token is pushed
            // back unchanged.
            if (stack.size() == 1) {
                final Compiler pop = stack.pop();
                
                if (pop instanceof StringPropertyValue) {
                    stack.push(new FieldValueResolver(formulaTokenizer, StringUtils.trim(formulaTokenizer.getText())));
                }
                else {
                    stack.push(pop);
                }
            }
            
            defaultValue = ExpressionEvaluator.evaluate(stack);
            
            // A string result is not accepted as it is: an empty string becomes the number 0.0 and
            // any other text becomes a syntax error.
            if (defaultValue instanceof StringPropertyValue) {
                if (StringUtils.isEmpty(defaultValue.getStringValue())) {
                    defaultValue = new NumericValue(0.0);
                }
                else {
                    defaultValue = ParseError.syntaxError();
                }
            }
        }
        
        return defaultValue;
    }
    
    @Override
    FieldResult createRunner() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // substring(1) needs at least one character left after leading whitespace is trimmed.
        final Value evaluate = this.evaluate(StringUtils.trimStart(RangeWalker.extractText(this)).substring(1));
        FieldResult result;
        
        if (!evaluate.isKindNumeric()) {
            result = new ResultWithValue(this, evaluate);
        }
        else {
            result = new ErrorResult(this, evaluate.getStringValue());
        }
        
        return result;
    }
}
