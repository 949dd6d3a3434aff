/*
 * Form row offering one choice among several strings. It builds a RadioButton per value, places
 * the buttons in a FlowLayout so they can wrap onto several lines, and puts that layout inside a
 * MultiRowsRadioGroup. It then checks the button at selectedIndex. getCheckedIndex reads the
 * choice back by scanning the buttons.
 */
package com.ixlavik.lib.smartform;

import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class SmartFormItemRadios extends SmartFormItem {

    public RadioGroup group;
    public RadioButton[] buttons;

    public SmartFormItemRadios(SmartForm form, String title, String[] values, int selectedIndex) {
        SmartFormItemRadios item = (SmartFormItemRadios) form.addLineTitle(this, title);
        item.group = new MultiRowsRadioGroup(form.getContext());
        item.group.setOrientation(LinearLayout.VERTICAL);
        FlowLayout flowLayout = new FlowLayout(form.getContext());
        RadioButton[] buttons = new RadioButton[values.length];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new RadioButton(form.getContext());
            // Each button's id equals its index, so the first button gets id 0.
            buttons[i].setId(i);
            buttons[i].setTextSize(form.getItemTextSize());
            buttons[i].setText(values[i]);
            buttons[i].setTextColor(form.getItemTextColor());
            flowLayout.addView(buttons[i], new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    form.getLineHeightPx()));
        }
        item.group.addView(flowLayout, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        item.line.addView(item.group, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        // selectedIndex must lie between 0 and values.length - 1; an empty values array always
        // throws here.
        buttons[selectedIndex].setChecked(true);
        item.buttons = buttons;
    }

    /**
     * Returns the index of the first checked button, or -1 when none is checked.
     */
    public int getCheckedIndex() {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].isChecked())
                return i;
        }
        return -1;
    }
}
