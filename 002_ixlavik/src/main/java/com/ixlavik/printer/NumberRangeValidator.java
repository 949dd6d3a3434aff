/*
 * Wraps DefaultEditTextValidator for one EditText, setting its inherited minNumber and maxNumber
 * fields from the bounds given, for the screen's numeric inputs.
 */
package com.ixlavik.printer;

import android.content.Context;
import android.widget.EditText;

import com.andreabaccega.widget.DefaultEditTextValidator;

class NumberRangeValidator extends DefaultEditTextValidator{

    final EditPrinterActivity activity;
    public NumberRangeValidator(EditPrinterActivity activity, EditText editText, Context context, int min, int max) {
        super(editText, context);
        this.activity = activity;
        minNumber = min;
        maxNumber = max;
    }

}
