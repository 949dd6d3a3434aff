/*
 * Form row with a spinner of plain strings. create lets SmartForm build the title part, then wraps
 * the caller's list in a stock dropdown ArrayAdapter and appends a line-high spinner with
 * defaultSelected selected.
 */
package com.ixlavik.lib.smartform;

import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.List;

public class SmartFormItemSpinnerString extends SmartFormItem {

    public Spinner spinner;
    public ArrayAdapter<String> adapter;
    public List<String> values;

    public SmartFormItemSpinnerString(SmartForm form, String title, List<String> keys, int defaultSelected) {
        create(form, title, keys, defaultSelected);
    }

    private void create(final SmartForm form, String title, List<String> listValues, int defaultSelected) {
        final SmartFormItemSpinnerString item = (SmartFormItemSpinnerString) form.addLineTitle(this, title);
        // The caller's list is stored without copying, so the spinner and the caller share it.
        item.values = listValues;
        item.adapter = new ArrayAdapter<String>(form.getContext(), android.R.layout.simple_spinner_dropdown_item, item.values);
        item.spinner = new Spinner(form.getContext());
        item.spinner.setAdapter(item.adapter);
        // The adapter is set first, so the selection refers to a position in that list.
        item.spinner.setSelection(defaultSelected);
        item.line.addView(item.spinner, new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                form.getLineHeightPx()));
    }
}
