package com.ixlavik.lib.smartform;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * RadioGroup whose RadioButtons may sit inside child layouts (rows of a FlowLayout), which a plain
 * RadioGroup does not see. Checking one of them unchecks the one checked before, and
 * getCheckedRadioButtonId returns the id of the checked button. The buttons must be in place when
 * their layout is added to the group.
 */
public class MultiRowsRadioGroup extends RadioGroup {

    private CompoundButton checkedButton;

    private final CompoundButton.OnCheckedChangeListener onButtonChecked = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (!isChecked)
                return;
            if (checkedButton != null && checkedButton != button)
                checkedButton.setChecked(false);
            checkedButton = button;
        }
    };

    public MultiRowsRadioGroup(Context context) {
        super(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        watch(child);
    }

    private void watch(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            button.setOnCheckedChangeListener(onButtonChecked);
            if (button.isChecked())
                onButtonChecked.onCheckedChanged(button, true);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                watch(group.getChildAt(i));
        }
    }

    @Override
    public int getCheckedRadioButtonId() {
        if (checkedButton == null || !checkedButton.isChecked())
            return -1;
        return checkedButton.getId();
    }
}
