/*
 * Builds the result of a form text field according to the text type of the form input on its start
 * node.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.Formats;

class FormTextField extends Field
{
    @Override
    FieldResult createRunner() throws IOException {
        final FormInput formField = this.getStart().getRun();
        
        ResultWithValue result = null;
        
        // No form input, or a text type other than 3, 4 or 5, leaves the result null.
        if (formField != null) {
            switch (formField.getField().getTextType()) {
                case 3:
                case 4: {
                    result = new ResultWithValue(this, this.getFieldResult().getTextAt(0), false);
                    break;
                }
                case 5: {
                    // Type 5 parses the text as a number and formats it with the field's text
                    // format; text that parses to NaN is kept exactly as typed.
                    final String text = this.getFieldResult().textAtOrDefault(0, true, true);
                    final double double1 = Formats.parseDouble(text);
                    String formatDoubleWithPattern;
                    
                    if (!Double.isNaN(double1)) {
                        formatDoubleWithPattern = Formats.formatDoubleWithPattern(double1, formField.getField().getTextFormat(), true);
                    }
                    else {
                        formatDoubleWithPattern = text;
                    }
                    
                    result = new ResultWithValue(this, formatDoubleWithPattern, false);
                    break;
                }
            }
        }
        
        return result;
    }
}
