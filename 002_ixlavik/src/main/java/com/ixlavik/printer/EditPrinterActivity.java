/*
 * Shows an editing screen for one printer held by CupsPrinters, looked up by the name passed in
 * the intent extra "printer". onCreate builds a form with an editable nickname, read-only host,
 * model and margin lines, and a paper list whose add, edit, delete, up and down buttons change
 * printer.papers and the on-screen list together. editPaper opens a dialog, with a nested dialog
 * for label parameters, that writes into one paper object. Paper changes are stored through
 * savePrinter as soon as each one is made, but the nickname is only stored by the Save menu item
 * after its validator passes.
 */
package com.ixlavik.printer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.andreabaccega.formedittextvalidator.Validator;
import com.andreabaccega.widget.DefaultEditTextValidator;
import com.ixlavik.easyprint.R;
import com.ixlavik.lib.ExtendActionBar;
import com.ixlavik.lib.smartform.SmartForm;
import com.ixlavik.lib.smartform.SmartFormItemEdit;
import com.ixlavik.lib.smartform.SmartFormItemLabel;
import com.ixlavik.lib.smartform.SmartFormItemListString;
import com.ixlavik.lib.smartform.SmartFormItemRadios;
import com.ixlavik.lib.sweetdialog.SweetDialog;
import com.ixlavik.printer.cups.cups.CupsPaperInfo;
import com.ixlavik.printer.cups.cups.CupsPrinterInfo;
import com.ixlavik.printer.cups.cups.CupsPrinters;

import java.util.ArrayList;
import java.util.List;

public class EditPrinterActivity extends Activity {

    /**
     * Set to the activity itself at the start of onCreate, so anonymous listeners can use it for
     * strings and dialogs.
     */
    Context context;
    /**
     * Name the printer was opened under. It is the lookup key, the name passed back on every save,
     * and the one nickname that the duplicate check accepts.
     */
    String editPrinterName;
    CupsPrinterInfo printer;
    private SmartForm smartForm;

    SmartFormItemEdit itemNickname;
    SmartFormItemListString itemPapers;
    DefaultEditTextValidator nicknameValidator;
    /**
     * Display strings for the paper list, one per entry of printer.papers in the same order.
     */
    List<String> listPaperTexts = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.printer_activity_edit_printer);
        ExtendActionBar.extend(this);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);



        editPrinterName = getIntent().getStringExtra("printer");
        // printer is dereferenced right below, so the extra must name a printer that CupsPrinters
        // can return.
        printer = CupsPrinters.getPrinter(editPrinterName);

        smartForm = new SmartForm(this, (LinearLayout) findViewById(R.id.smartForm));
        smartForm.setLineHeight(38);
        smartForm.setLabelWidth(75);
        smartForm.setLabelTextSize(15);
        smartForm.setLabelTextColor(context.getResources().getColor(R.color.light_black));
        smartForm.setItemTextSize(15);
        smartForm.setItemTextColor(context.getResources().getColor(R.color.light_black));


        // add items to the form
        itemNickname = new SmartFormItemEdit(smartForm, getString(R.string.printer_edit_nickname), printer.nickname);
        nicknameValidator = new DefaultEditTextValidator(itemNickname.edit, context);
        // Rejects a nickname already used by another printer. Keeping the current name passes,
        // because the first test compares against editPrinterName (case-sensitive) before asking
        // CupsPrinters.
        nicknameValidator.addValidator(new Validator(getString(R.string.printer_edit_nickname_exist)) {
            @Override
            public boolean isValid(EditText editText) {
                String newName = itemNickname.edit.getText().toString();
                return newName.contentEquals(editPrinterName) || !CupsPrinters.printerExists(newName);
            }
        });

        new SmartFormItemLabel(smartForm, getString(R.string.printer_edit_host), printer.protocol + "-" + printer.host);
        new SmartFormItemLabel(smartForm, getString(R.string.printer_edit_modelinfo),
                printer.manufacture + " " + printer.modelname + "(" + printer.paperWidthMM + "mm)");

        // Cleared first so the list holds only this printer's papers, in the order of
        // printer.papers.
        listPaperTexts.clear();
        for (int i = 0; i < printer.papers.size(); i++) {
            listPaperTexts.add(printer.papers.get(i).getTextString(context));
        }
        itemPapers = new SmartFormItemListString(smartForm, getString(R.string.printer_edit_papers), listPaperTexts, 140);

        // margins
        int margin_left_mm = printer.marginLeftDots * 254 / printer.dpiX / 10;
        int margin_right_mm = printer.marginRightDots * 254 / printer.dpiX / 10;
        int margin_top_mm = printer.marginTopDots * 254 / printer.dpiY / 10;
        int margin_bottom_mm = printer.marginBottomDots * 254 / printer.dpiY / 10;
        new SmartFormItemLabel(smartForm, getString(R.string.printer_edit_margin), getString(R.string.printer_edit_margin_left) + ":" + margin_left_mm + "mm " +
                getString(R.string.printer_edit_margin_right) + ":" + margin_right_mm + "mm " +
                getString(R.string.printer_edit_margin_top) + ":" + margin_top_mm + "mm " +
                getString(R.string.printer_edit_margin_bottom) + ":" + margin_bottom_mm + "mm"
        );

        // button click event
        itemPapers.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CupsPaperInfo paper = new CupsPaperInfo();
                editPaper(paper, -1);
            }
        });

        itemPapers.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing checked the position is negative, so the guard ignores the click.
                int indexSelected = itemPapers.list.getCheckedItemPosition();
                if (indexSelected < 0 || indexSelected >= itemPapers.values.size()) return;

                // Passes the stored object itself, so editPaper writes its changes into that
                // entry.
                CupsPaperInfo paper = printer.papers.get(indexSelected);
                editPaper(paper, indexSelected);
            }
        });

        itemPapers.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Final because the confirm callback runs later and must remove the same index
                // from both lists.
                final int indexSelected = itemPapers.list.getCheckedItemPosition();
                if (indexSelected < 0 || indexSelected >= itemPapers.values.size()) return;

                SweetDialog dialog = new SweetDialog(context, SweetDialog.WARNING_TYPE);
                dialog.setTitle(context.getString(R.string.printer_edit_delete_papersize));
                dialog.setMessage(context.getString(R.string.printer_edit_delete_papersize_confirm) + "\n" + itemPapers.values.get(indexSelected));
                dialog.setNegativeButton(context.getString(android.R.string.cancel), null);
                dialog.setPositiveButton(context.getString(android.R.string.ok), new SweetDialog.OnClickListener() {
                    @Override
                    public void onClick(SweetDialog sweetDialog) {
                        // Both lists drop the same index, so position i on screen still matches
                        // printer.papers.get(i).
                        printer.papers.remove(indexSelected);
                        itemPapers.values.remove(indexSelected);
                        itemPapers.adapter.notifyDataSetChanged();
                        sweetDialog.dismiss();
                        savePrinter();
                    }
                });
                dialog.show();
            }
        });

        itemPapers.btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int indexSelected = itemPapers.list.getCheckedItemPosition();
                // The first entry can't move up, so index 0 is rejected along with out-of-range
                // positions.
                if (indexSelected <= 0 || indexSelected >= itemPapers.values.size()) return;

                // Moves the entry one slot up in the display list and keeps the check on it. For
                // example, selected 2 is removed and reinserted at 1, and row 1 becomes checked.
                String text = itemPapers.values.get(indexSelected);
                itemPapers.values.remove(indexSelected);
                itemPapers.values.add(indexSelected - 1, text);
                itemPapers.list.setItemChecked(indexSelected - 1, true);
                itemPapers.adapter.notifyDataSetChanged();

                // Repeats the same move on printer.papers so both lists stay index-aligned before
                // saving.
                CupsPaperInfo info = printer.papers.get(indexSelected);
                printer.papers.remove(indexSelected);
                printer.papers.add(indexSelected - 1, info);
                savePrinter();
            }
        });

        itemPapers.btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int indexSelected = itemPapers.list.getCheckedItemPosition();
                // The last entry can't move down, so the upper bound is size - 1.
                if (indexSelected < 0 || indexSelected >= itemPapers.values.size() - 1) return;

                String text = itemPapers.values.get(indexSelected);
                itemPapers.values.remove(indexSelected);
                itemPapers.values.add(indexSelected + 1, text);
                itemPapers.list.setItemChecked(indexSelected + 1, true);
                itemPapers.adapter.notifyDataSetChanged();

                // Mirrors the display move on printer.papers, keeping both lists aligned.
                CupsPaperInfo info = printer.papers.get(indexSelected);
                printer.papers.remove(indexSelected);
                printer.papers.add(indexSelected + 1, info);
                savePrinter();
            }
        });

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.printer_menu_edit_printer, menu);
        return true;
    }

    /**
     * Save closes the screen only when savePrinterName succeeds, so a rejected nickname keeps the
     * user here. Cancel closes without storing the nickname, though paper changes are already
     * saved.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btn_save: {
                if (savePrinterName()) this.finish();
            }
            break;
            case R.id.btn_cancel: {
                this.finish();
            }
            break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * save_index -1 means a new paper that is inserted at the top. Otherwise it is the position
     * the edited paper is written back to. Width and height start empty for a new paper.
     */
    void editPaper(final CupsPaperInfo paper, final int save_index) {
        final DefaultEditTextValidator[] validatorInput = new DefaultEditTextValidator[3];
        // Working copy of the four label fields. The nested dialog edits this array, and paper
        // only gets the values when the outer dialog is saved, so cancelling leaves paper
        // unchanged.
        final int[] labelValues = {paper.labelLeft, paper.labelGap, paper.labelNumberLabel, paper.labelDistanceLabel};
        SweetDialog dialog = new SweetDialog(context);
        dialog.show();

        SmartForm smartForm = new SmartForm(context, dialog.getContentFrame());
        smartForm.setLabelWidth(74);
        smartForm.setLineHeight(36);

        final SmartFormItemEdit itemName = new SmartFormItemEdit(smartForm, getString(R.string.printer_edit_paper_name), paper.name);
        final SmartFormItemEdit itemWidth = new SmartFormItemEdit(smartForm, getString(R.string.printer_edit_paper_width), save_index < 0 ? "" : ("" + paper.pageWidthMM));
        itemWidth.edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        final SmartFormItemEdit itemHeight = new SmartFormItemEdit(smartForm, getString(R.string.printer_edit_paper_height), save_index < 0 ? "" : ("" + paper.pageHeightMM));
        itemHeight.edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        final SmartFormItemRadios itemType = new SmartFormItemRadios(smartForm, getString(R.string.printer_edit_paper_type),
                new String[]{
                        context.getString(R.string.printer_edit_paper_type_normal),
                        context.getString(R.string.printer_edit_paper_type_left_mark),
                        context.getString(R.string.printer_edit_paper_type_right_mark),
                        context.getString(R.string.printer_edit_paper_type_label) +
                                "(" + context.getString(R.string.printer_edit_paper_label_left_short) + paper.labelLeft +
                                context.getString(R.string.printer_edit_paper_label_gap_short) + paper.labelGap + "," +
                                paper.labelNumberLabel + context.getString(R.string.printer_edit_paper_label_distance_short) +
                                paper.labelDistanceLabel + ")"
                }, paper.type);
        // Clicking the fourth radio (label type) also opens the label parameter dialog.
        itemType.buttons[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final DefaultEditTextValidator[] validators = new DefaultEditTextValidator[4];
                final SweetDialog dialogLabel = new SweetDialog(context);
                dialogLabel.setTitle(R.string.printer_edit_paper_label_params);
                dialogLabel.setInput1(context.getString(R.string.printer_edit_paper_label_left), "" + labelValues[0]);
                dialogLabel.setInput2(context.getString(R.string.printer_edit_paper_label_gap), "" + labelValues[1]);
                dialogLabel.setInput3(context.getString(R.string.printer_edit_paper_label_number_label), "" + labelValues[2]);
                dialogLabel.setInput4(context.getString(R.string.printer_edit_paper_label_distance_label), "" + labelValues[3]);
                dialogLabel.show();
                dialogLabel.getEditTextInput1().setInputType(InputType.TYPE_CLASS_NUMBER);
                dialogLabel.getEditTextInput2().setInputType(InputType.TYPE_CLASS_NUMBER);
                dialogLabel.getEditTextInput3().setInputType(InputType.TYPE_CLASS_NUMBER);
                dialogLabel.getEditTextInput4().setInputType(InputType.TYPE_CLASS_NUMBER);

                // Bounds are left 0 to 20, gap 0 to 20, label count 1 to 10 and distance 0 to 20.
                validators[0] = new NumberRangeValidator(EditPrinterActivity.this, dialogLabel.getEditTextInput1(), context, 0, 20);
                validators[0].setTestType(15, context);
                validators[1] = new NumberRangeValidator(EditPrinterActivity.this, dialogLabel.getEditTextInput2(), context, 0, 20);
                validators[1].setTestType(15, context);
                validators[2] = new NumberRangeValidator(EditPrinterActivity.this, dialogLabel.getEditTextInput3(), context, 1, 10);
                validators[2].setTestType(15, context);
                validators[3] = new NumberRangeValidator(EditPrinterActivity.this, dialogLabel.getEditTextInput4(), context, 0, 20);
                validators[3].setTestType(15, context);
                dialogLabel.setPositiveButton(context.getString(android.R.string.ok), new SweetDialog.OnClickListener() {
                    @Override
                    public void onClick(SweetDialog sweetDialog) {
                        // Validators are tried in field order. The first failing field gets focus
                        // and the dialog stays open.
                        if (!validators[0].testValidity()) {
                            sweetDialog.getEditTextInput1().requestFocus();
                        } else if (!validators[1].testValidity()) {
                            sweetDialog.getEditTextInput2().requestFocus();
                        } else if (!validators[2].testValidity()) {
                            sweetDialog.getEditTextInput3().requestFocus();
                        } else if (!validators[3].testValidity()) {
                            sweetDialog.getEditTextInput4().requestFocus();
                        } else {
                            sweetDialog.dismiss();
                            // Parsing runs only after all four validators pass. The values are
                            // kept aside and reach paper only when the outer dialog is saved.
                            labelValues[0] = Integer.parseInt(sweetDialog.getEditTextInput1().getText().toString());
                            labelValues[1] = Integer.parseInt(sweetDialog.getEditTextInput2().getText().toString());
                            labelValues[2] = Integer.parseInt(sweetDialog.getEditTextInput3().getText().toString());
                            labelValues[3] = Integer.parseInt(sweetDialog.getEditTextInput4().getText().toString());

                            // Rebuilds the radio caption in the same format used when the dialog
                            // was created, showing the new values.
                            itemType.buttons[3].setText(
                                    context.getString(R.string.printer_edit_paper_type_label) +
                                            "(" + context.getString(R.string.printer_edit_paper_label_left_short) + labelValues[0] +
                                            context.getString(R.string.printer_edit_paper_label_gap_short) + labelValues[1] + "," +
                                            labelValues[2] + context.getString(R.string.printer_edit_paper_label_distance_short) +
                                            labelValues[3] + ")"
                            );
                        }
                    }
                });
            }
        });

        // Width must be at least 10 and at most the printer's paperWidthMM. Height is limited to
        // 10 through 9999.
        validatorInput[1] = new NumberRangeValidator(this, itemWidth.edit, context, 10, printer.paperWidthMM);
        validatorInput[1].setTestType(15, context);
        validatorInput[2] = new NumberRangeValidator(this, itemHeight.edit, context, 10, 9999);
        validatorInput[2].setTestType(15, context);

        dialog.setTitle(context.getString(R.string.printer_edit_newpaper));
        dialog.setNegativeButton(context.getString(android.R.string.cancel), null);
        dialog.setPositiveButton(context.getString(R.string.printer_edit_papersize_save), new SweetDialog.OnClickListener() {
            @Override
            public void onClick(SweetDialog sweetDialog) {
                // Only width and height are checked. The name is taken as typed, even if empty.
                if (!validatorInput[1].testValidity()) {
                    itemWidth.edit.requestFocus();
                } else if (!validatorInput[2].testValidity()) {
                    itemHeight.edit.requestFocus();
                } else {
                    paper.name = itemName.edit.getText().toString();
                    paper.pageWidthMM = Integer.parseInt(itemWidth.edit.getText().toString());
                    paper.pageHeightMM = Integer.parseInt(itemHeight.edit.getText().toString());
                    paper.type = itemType.getCheckedIndex();
                    paper.labelLeft = labelValues[0];
                    paper.labelGap = labelValues[1];
                    paper.labelNumberLabel = labelValues[2];
                    paper.labelDistanceLabel = labelValues[3];
                    // A new paper goes to index 0 of both lists. An edited one replaces its entry
                    // at save_index in both, keeping the lists aligned.
                    if(save_index < 0) {
                        printer.papers.add(0, paper);
                        itemPapers.values.add(0, paper.getTextString(context));
                        itemPapers.adapter.notifyDataSetChanged();
                    }else{
                        printer.papers.set(save_index, paper);
                        itemPapers.values.set(save_index, paper.getTextString(context));
                        itemPapers.adapter.notifyDataSetChanged();
                    }

                    sweetDialog.dismiss();
                    // Each saved paper is stored at once, separately from the nickname, which
                    // waits for the Save menu item.
                    savePrinter();
                }
            }
        });
    }

    /**
     * Returns false without changing anything if the nickname validator fails. Otherwise it copies
     * the nickname into printer and stores it.
     */
    boolean savePrinterName() {
        if (!nicknameValidator.testValidity()) return false;
        printer.nickname = itemNickname.edit.getText().toString();
        return savePrinter();
    }

    /**
     * Passes the printer and the name it was opened under to CupsPrinters.addPrinter. It always
     * reports success.
     */
    boolean savePrinter() {
        CupsPrinters.addPrinter(printer, editPrinterName);
        return true;
    }

}
