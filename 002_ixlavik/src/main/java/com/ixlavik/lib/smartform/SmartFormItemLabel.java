/*
 * Form row showing a read-only value. The constructor lets SmartForm build the title part, then
 * appends a single-line TextView that is one line-height tall, styled with the form's item text
 * size and colour, and kept in the lable field.
 */
package com.ixlavik.lib.smartform;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmartFormItemLabel extends SmartFormItem {

    public TextView lable;

    public SmartFormItemLabel(SmartForm form, String title, String value) {
        final SmartFormItemLabel item = (SmartFormItemLabel) form.addLineTitle(this, title);
        TextView label = new TextView(form.getContext());
        label.setSingleLine(true);
        label.setTextSize(form.getItemTextSize());
        label.setText(value);
        label.setTextColor(form.getItemTextColor());
        label.setGravity(Gravity.CENTER_VERTICAL);
        item.line.addView(label, new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                form.getLineHeightPx()));
        item.lable = label;
    }

}
