/*
 * Form row for editing a list of strings. It has a single-choice ListView, an add button under the
 * title, and a hidden column of edit, up, down and delete buttons beside the list. Both
 * constructors pass the strings to create, which copies them into values, builds the adapter and
 * views, and wires the visibility of the action column. Clicking a list entry shows that column
 * and gives it focus, and losing focus hides it again. No click handlers are attached to the
 * buttons here, so callers use the public fields to do so.
 */
package com.ixlavik.lib.smartform;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.easyprint.R;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class SmartFormItemListString extends SmartFormItem {

    public ListView list;
    /**
     * Backed directly by values, so code that changes values must call notifyDataSetChanged for
     * the list to redraw.
     */
    public ArrayAdapter adapter;
    public List<String> values;
    public LinearLayout actions;
    public FancyButton btnAdd;
    public FancyButton btnDelete;
    public FancyButton btnUp;
    public FancyButton btnDown;
    public FancyButton btnEdit;

    public SmartFormItemListString(SmartForm form, String title, List<String> list, float heightDP) {
        create(form, title, list, heightDP);
    }

    /**
     * Empty strings are dropped, so {"a", "", "b"} becomes ["a", "b"]; a null element throws
     * NullPointerException at length().
     */
    public SmartFormItemListString(SmartForm form, String title, String[] keys, float heightDP) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].length() > 0)
                list.add(keys[i]);
        }
        create(form, title, list, heightDP);
    }

    /**
     * Order matters: addLineTitle must run first, because later steps add views to line and
     * titleExtention.
     */
    public void create(final SmartForm form, String title, List<String> listValues, float heightDP) {
        final SmartFormItemListString item = (SmartFormItemListString) form.addLineTitle(this, title);
        // Copying keeps later edits to values or the adapter from changing the caller's list.
        item.values = new ArrayList<>();
        for (int i = 0; i < listValues.size(); i++)
            item.values.add(listValues.get(i));
        item.adapter = new ArrayAdapter<String>(form.getContext(),
                android.R.layout.simple_list_item_activated_1, item.values) {
            // Restyles each row produced by the stock layout. The row height is the item text size
            // plus 20, taken as dp, so the default 16 gives a 36dp row.
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                ViewGroup.LayoutParams lp = textView.getLayoutParams();
                lp.height = form.dpToPx(form.getItemTextSize() + 20);
                textView.setLayoutParams(lp);

                textView.setTextColor(form.getItemTextColor());
                textView.setTextSize(form.getItemTextSize());

                textView.setSingleLine(true);
                return view;
            }
        };
        item.list = new ListView(form.getContext());
        item.list.setBackgroundResource(R.drawable.smartform_listview_border);
        // Together with the activated_1 row layout, single-choice mode highlights the entry that
        // was last clicked.
        item.list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        item.list.setAdapter(item.adapter);
        item.actions = new LinearLayout(form.getContext());
        item.actions.setOrientation(LinearLayout.VERTICAL);
        item.actions.setPadding(form.dpToPx(6), form.dpToPx(5), form.dpToPx(0), form.dpToPx(0));
        item.btnAdd = new FancyButton(form.getContext());
        item.btnAdd.setBackgroundColor(form.getContext().getResources().getColor(R.color.button_gray_color));
        item.btnAdd.setFocusBackgroundColor(form.getContext().getResources().getColor(R.color.button_gray_pressed_color));
        item.btnAdd.setFontIconSize(16);
        item.btnAdd.setPadding(0, 0, 0, 0);
        item.btnAdd.setIconPadding(0, 0, 0, 0);
        item.btnAdd.setRadius(form.dpToPx(20));
        item.btnAdd.setIconResource("\uf067"); // FontAwesome
        item.btnEdit = new FancyButton(form.getContext());
        item.btnEdit.setBackgroundColor(form.getContext().getResources().getColor(R.color.button_gray_color));
        item.btnEdit.setFocusBackgroundColor(form.getContext().getResources().getColor(R.color.button_gray_pressed_color));
        item.btnEdit.setFontIconSize(16);
        item.btnEdit.setPadding(0, 0, 0, 0);
        item.btnEdit.setIconPadding(0, 0, 0, 0);
        item.btnEdit.setRadius(form.dpToPx(20));
        item.btnEdit.setIconResource("\uf040"); // FontAwesome
        item.btnUp = new FancyButton(form.getContext());
        item.btnUp.setBackgroundColor(form.getContext().getResources().getColor(R.color.button_gray_color));
        item.btnUp.setFocusBackgroundColor(form.getContext().getResources().getColor(R.color.button_gray_pressed_color));
        // The arrow buttons use a larger glyph than the other buttons, and their small bottom and
        // top paddings shift the glyph vertically.
        item.btnUp.setFontIconSize(22);
        item.btnUp.setPadding(0, 0, 0, form.dpToPx(5));
        item.btnUp.setIconPadding(0, 0, 0, 0);
        item.btnUp.setRadius(form.dpToPx(20));
        item.btnUp.setIconResource("\uf0d8");
        item.btnDown = new FancyButton(form.getContext());
        item.btnDown.setBackgroundColor(form.getContext().getResources().getColor(R.color.button_gray_color));
        item.btnDown.setFocusBackgroundColor(form.getContext().getResources().getColor(R.color.button_gray_pressed_color));
        item.btnDown.setFontIconSize(22);
        item.btnDown.setPadding(0, form.dpToPx(1), 0, 0);
        item.btnDown.setIconPadding(0, 0, 0, 0);
        item.btnDown.setRadius(form.dpToPx(20));
        item.btnDown.setIconResource("\uf0d7");
        item.btnDelete = new FancyButton(form.getContext());
        item.btnDelete.setBackgroundColor(form.getContext().getResources().getColor(R.color.button_gray_color));
        item.btnDelete.setFocusBackgroundColor(form.getContext().getResources().getColor(R.color.button_gray_pressed_color));
        item.btnDelete.setFontIconSize(16);
        item.btnDelete.setPadding(0, 0, 0, 0);
        item.btnDelete.setIconPadding(0, 0, 0, 0);
        item.btnDelete.setRadius(form.dpToPx(20));
        item.btnDelete.setIconResource("\uf1f8"); // FontAwesome
        // The add button sits right-aligned under the title, with a 10dp gap to the label column's
        // right edge.
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                form.dpToPx(32),
                form.dpToPx(32)
        );
        lp.rightMargin = form.dpToPx(10);
        item.titleExtention.setGravity(Gravity.RIGHT);
        item.titleExtention.addView(item.btnAdd, lp);
        // Width 0 with weight 1 lets the list take all the width left after the label column and
        // the action column.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                0,
                form.dpToPx(heightDP));
        listParams.weight = 1;
        listParams.topMargin = form.dpToPx(4);
        item.line.addView(item.list, listParams);
        LinearLayout.LayoutParams actionsParams = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Added after the list, so the action column sits to its right and takes only the width of
        // its 32dp buttons.
        item.line.addView(item.actions, actionsParams);
        android.widget.LinearLayout.LayoutParams editParams = new android.widget.LinearLayout.LayoutParams(
                form.dpToPx(32),
                form.dpToPx(32)
        );
        editParams.topMargin = form.dpToPx(0);
        item.actions.addView(item.btnEdit, editParams);
        android.widget.LinearLayout.LayoutParams upParams = new android.widget.LinearLayout.LayoutParams(
                form.dpToPx(32),
                form.dpToPx(32)
        );
        upParams.topMargin = form.dpToPx(6);
        item.actions.addView(item.btnUp, upParams);
        android.widget.LinearLayout.LayoutParams downParams = new android.widget.LinearLayout.LayoutParams(
                form.dpToPx(32),
                form.dpToPx(32)
        );
        downParams.topMargin = form.dpToPx(6);
        item.actions.addView(item.btnDown, downParams);
        android.widget.LinearLayout.LayoutParams deleteParams = new android.widget.LinearLayout.LayoutParams(
                form.dpToPx(32),
                form.dpToPx(32)
        );
        deleteParams.topMargin = form.dpToPx(6);
        item.actions.addView(item.btnDelete, deleteParams);
        // Starts GONE so the list spans the full width until an entry is clicked.
        item.actions.setVisibility(View.GONE);
        item.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                item.actions.setVisibility(View.VISIBLE);
                // Taking focus here is what allows the focus listener below to hide the column
                // again once focus moves elsewhere.
                item.actions.requestFocus();
            }
        });
        form.addWatchFocus(item.actions);
        item.actions.setFocusable(true);
        // Without focusable-in-touch-mode, requestFocus fails on a touch screen, so the column
        // would never gain focus and would never hide.
        item.actions.setFocusableInTouchMode(true);
        item.actions.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Runs whenever focus leaves the column, returning the row to its list-only
                // layout.
                if (!hasFocus)
                    item.actions.setVisibility(View.GONE);
            }
        });
    }

}
