/*
 * Builds a vertical form inside a caller-supplied LinearLayout and holds the layout and text
 * settings that every row type reads while it builds itself. The constructor adds a
 * WatchFocusLayout that fills the parent, pads the parent, and sets defaults: 42dp rows, 80dp
 * labels, and 16sp opaque black text. Each SmartFormItem subclass calls addLineTitle first to get
 * a row holding an icon slot, a fixed-width label column and an extension area. It then appends
 * its own input to item.line. Settings are read only when a row is built, so setters must run
 * before the rows they should affect are created.
 */
package com.ixlavik.lib.smartform;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavik.easyprint.R;

public class SmartForm {

    private Context context;
    private WatchFocusLayout formLayout;
    /**
     * Stored in pixels; setLineHeight and setLabelWidth convert from dp when they are called, not
     * at layout time.
     */
    private int mLineHeight;
    private int mLabelWidth;
    private int mLabelGravity;
    /**
     * Used as an sp value, since TextView.setTextSize(float) treats its argument as sp.
     */
    private int mLabelTextSize;
    private int mLabelTextColor;
    private int mItemTextSize;
    private int mItemTextColor;
    private int mChoicesGroupCount;

    public SmartForm(Context context, LinearLayout parent) {
        this.context = context;
        formLayout = new WatchFocusLayout(this.context);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        parent.addView(formLayout, new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT));
        // Pads only the caller's parent layout: 0 on the left and 10dp on the other three sides.
        parent.setPadding(dpToPx(0), dpToPx(10), dpToPx(10), dpToPx(10));
        mLineHeight = dpToPx(42);
        mLabelWidth = dpToPx(80);
        mLabelGravity = Gravity.LEFT;
        mLabelTextSize = 16;
        // ARGB with alpha 0xFF, so fully opaque black; the item colour below uses the same
        // default.
        mLabelTextColor = 0xFF000000;
        mItemTextSize = 16;
        mItemTextColor = 0xFF000000;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Rows that already exist keep their old height, because each row copies this value into its
     * LayoutParams when it is built.
     */
    public void setLineHeight(float heightDP){
        mLineHeight = dpToPx(heightDP);
    }

    public int getLineHeightPx(){
        return mLineHeight;
    }
    
    public void setLabelWidth(float widthDP){
        mLabelWidth = dpToPx(widthDP);
    }

    public int getLabelWidthPx(){
        return mLabelWidth;
    }

    public void setLabelTextSize(int textSizeSp){
        mLabelTextSize = textSizeSp;
    }

    public int getLabelTextSize(){
        return mLabelTextSize;
    }

    public void setLabelTextColor(int textColor){
        mLabelTextColor = textColor;
    }

    public int getLabelTextColor(){
        return mLabelTextColor;
    }

    public void setItemTextSize(int textSizeSp){
        mItemTextSize = textSizeSp;
    }

    public int getItemTextSize(){
        return mItemTextSize;
    }

    public void setItemTextColor(int textColor){
        mItemTextColor = textColor;
    }

    public int getItemTextColor(){
        return mItemTextColor;
    }

    /**
     * applyDimension multiplies by the display density and the cast truncates. For example, 42dp
     * at density 2.625 gives 110.25, which becomes 110px.
     */
    public int dpToPx(float dp) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                r.getDisplayMetrics());
    }

    /**
     * Registers the view with the form's WatchFocusLayout; SmartFormItemListString uses this for
     * its action column.
     */
    public void addWatchFocus(View target) {
        formLayout.addWatchFocus(target);
    }

    /**
     * Fills all four view fields of the given item and returns that same object, which is why
     * subclasses can cast the result back to their own type. Each call appends a new row at the
     * bottom of the form, so rows appear in the order items are constructed.
     */
    public SmartFormItem addLineTitle(SmartFormItem item, String title) {
        item.line = new LinearLayout(context);
        LinearLayout titleLayout = new LinearLayout(context);
        item.line.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        item.titleImage = new ImageView(context);
        item.titleImage.setImageDrawable(context.getResources().getDrawable(R.drawable.about));
        // INVISIBLE rather than GONE keeps the 16dp slot in place, so every label starts at the
        // same horizontal offset.
        item.titleImage.setVisibility(View.INVISIBLE);
        item.titleText = new TextView(context);
        item.titleText.setText(title);
        item.titleText.setTextColor(mLabelTextColor);
        item.titleText.setSingleLine();
        // Combines the horizontal label gravity with vertical centring inside the row-high text
        // box.
        item.titleText.setGravity(mLabelGravity | Gravity.CENTER_VERTICAL);
        item.titleText.setTextSize(mLabelTextSize);
        item.titleExtention = new LinearLayout(context);
        item.titleExtention.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dpToPx(16), dpToPx(16));
        item.line.addView(item.titleImage, lp);
        // A fixed label width means the inputs in every row start at the same x position, whatever
        // the title length.
        item.line.addView(titleLayout, new android.widget.LinearLayout.LayoutParams(
                mLabelWidth,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        // The title is one line-height tall, so it lines up with an input of the same height
        // placed beside it.
        titleLayout.addView(item.titleText, new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                mLineHeight));
        // An empty container under the title; SmartFormItemListString puts its add button here.
        titleLayout.addView(item.titleExtention, new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        formLayout.addView(item.line, new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        return item;
    }

}
