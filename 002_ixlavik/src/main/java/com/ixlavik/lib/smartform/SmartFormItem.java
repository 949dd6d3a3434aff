/*
 * Views of one form row; SmartForm.addLineTitle assigns every field before subclasses use them.
 */
package com.ixlavik.lib.smartform;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmartFormItem {
    public LinearLayout line;
    public ImageView titleImage;
    public TextView titleText;
    public LinearLayout titleExtention;
}
