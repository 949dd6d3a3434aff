/*
 * Form row with a spinner whose entries each show an icon, a title and a subtitle. create lets
 * SmartForm build the title part, wraps the caller's list in an IconDetailAdaptor, selects
 * defaultSelected and appends the spinner at line height. The adapter renders the closed spinner
 * and its dropdown rows with the same inflated layout, filled from one SmartFormIconDetail each.
 */
package com.ixlavik.lib.smartform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlavik.easyprint.R;

import java.util.List;

public class SmartFormItemSpinnerIconDetail extends SmartFormItem {

    public Spinner spinner;
    public ArrayAdapter<SmartFormIconDetail> adapter;
    public List<SmartFormIconDetail> values;

    public SmartFormItemSpinnerIconDetail(SmartForm form, String title, List<SmartFormIconDetail> list, int defaultSelected) {
        create(form, title, list, defaultSelected);
    }

    private void create(final SmartForm form, String title, List<SmartFormIconDetail> listValues,
                        int defaultSelected) {
        final SmartFormItemSpinnerIconDetail item = (SmartFormItemSpinnerIconDetail) form.addLineTitle(this, title);
        // The caller's list is stored as is, not copied, so later changes to it reach the spinner
        // once the adapter is notified.
        item.values = listValues;
        item.adapter = new IconDetailAdaptor(form.getContext(), android.R.layout.simple_spinner_dropdown_item, item.values);
        item.spinner = new Spinner(form.getContext());
        item.spinner.setAdapter(item.adapter);
        // defaultSelected must be a valid position in the list; the adapter has to be set before
        // it.
        item.spinner.setSelection(defaultSelected);
        item.line.addView(item.spinner, new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                form.getLineHeightPx()));
    }

    /**
     * Keeps its own reference to the list it passes to the superclass, so it can read entries by
     * position.
     */
    private class IconDetailAdaptor extends ArrayAdapter<SmartFormIconDetail> {

        LayoutInflater inflater;
        private List<SmartFormIconDetail> listItems;

        public IconDetailAdaptor(Context context, int resource, List<SmartFormIconDetail> listItems) {
            super(context, resource, listItems);
            this.listItems = listItems;

            inflater = LayoutInflater.from(context);
        }

        /**
         * Both overrides route to getCustomView, so the selected entry in the closed spinner looks
         * the same as a dropdown row.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call, and convertView is not reused. Passing false
            // leaves the view unattached, because the spinner adds it to parent itself.
            View view = inflater.inflate(R.layout.smartform_spinner_icon_detail, parent, false);

            // get item from listItems
            SmartFormIconDetail listItem = listItems.get(position);

            // get handle to widgets in view
            ImageView listItemIcon = (ImageView) view.findViewById(R.id.icon);
            TextView listItemTitle = (TextView) view.findViewById(R.id.title);
            TextView listItemSubtitle = (TextView) view.findViewById(R.id.subtitle);

            // set widgets with values from list item
            listItemIcon.setImageBitmap(listItem.icon);
            listItemTitle.setText(listItem.title);
            listItemSubtitle.setText(listItem.subtitle);

            return view;
        }
    }
}
