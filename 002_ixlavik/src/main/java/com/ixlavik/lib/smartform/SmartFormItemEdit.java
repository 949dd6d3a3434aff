/*
 * Form row with a single-line text input. The constructor lets SmartForm build the title part,
 * then appends an EditText sized to the form's line height, styled with the item text settings and
 * filled with the given value.
 */
package com.ixlavik.lib.smartform;

import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SmartFormItemEdit extends SmartFormItem {

    public EditText edit;

    public SmartFormItemEdit(SmartForm form, String title, String value) {
        // The cast is valid because addLineTitle returns the same object it receives.
        final SmartFormItemEdit item = (SmartFormItemEdit) form.addLineTitle(this, title);
        EditText edit = new EditText(form.getContext());
        edit.setSingleLine(true);
        // The keyboard's action key moves focus on to the next field instead of closing the
        // keyboard.
        edit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edit.setTextSize(form.getItemTextSize());
        edit.setText(value);
        edit.setTextColor(form.getItemTextColor());
        edit.setGravity(Gravity.CENTER_VERTICAL);
        item.line.addView(edit, new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                form.getLineHeightPx()));
        item.edit = edit;
    }

}
