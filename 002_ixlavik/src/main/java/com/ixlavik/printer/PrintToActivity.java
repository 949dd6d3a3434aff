/*
 * Collects print settings for the shared document render and passes them to PrintService. onCreate
 * reads the intent; for a "document" type it opens the named file unless the shared DocumentRender
 * already holds it, and it records page counts. It then builds a SmartForm with printer, paper,
 * copies, range and orientation items. updatePrinters fills the printer and paper spinners from
 * CupsPrinters, and it runs again after PrinterManagerActivity returns. The range dialog stores
 * printPageFrom/printPageTo, which the confirm button resolves into a page range before printing
 * and closing.
 */
package com.ixlavik.printer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andreabaccega.widget.DefaultEditTextValidator;
import com.ixlavik.easyprint.R;
import com.ixlavik.lib.smartform.SmartForm;
import com.ixlavik.lib.smartform.SmartFormIconDetail;
import com.ixlavik.lib.smartform.SmartFormItemEdit;
import com.ixlavik.lib.smartform.SmartFormItemRadios;
import com.ixlavik.lib.smartform.SmartFormItemSpinnerIconDetail;
import com.ixlavik.lib.smartform.SmartFormItemSpinnerString;
import com.ixlavik.lib.sweetdialog.SweetDialog;
import com.ixlavik.printer.PrinterIcon.PrinterIcon;
import com.ixlavik.printer.cups.cups.CupsPrinterInfo;
import com.ixlavik.printer.cups.cups.CupsPrinters;
import com.ixlavik.printer.document.DocumentRender;

import java.util.ArrayList;
import java.util.List;

public class PrintToActivity extends Activity{
	private Activity activity;
	private Context context;
	/**
	 * The app-wide render is reused, so a file that is already loaded is not opened a second time.
	 */
	private DocumentRender document = PrinterApp.documentRender;
	private SmartForm smartForm;
	private String type;
	private String filename;
	/**
	 * Page fields are zero-based and printPageTo is inclusive. For intent types other than
	 * "document" they all stay 0.
	 */
	private int pageCount = 0;
	private int currentPage = 0;
	private int printPageFrom = 0;
	private int printPageTo = 0;
	private int copies;
	private int orientation;
	private SmartFormItemSpinnerIconDetail itemPrinter;
	private SmartFormItemSpinnerString itemPapers;
	private SmartFormItemEdit itemCopies;
	private SmartFormItemRadios itemRange;
	private SmartFormItemRadios itemOrientation;
	/**
	 * These list instances back the spinner adapters. They are cleared and refilled in place and
	 * then the adapter is notified, so they must never be replaced.
	 */
	private List<SmartFormIconDetail> listPrinters = new ArrayList<SmartFormIconDetail>();
	private List<String> listPaperTexts = new ArrayList<String>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.printer_activity_print_to);
		
		activity = this;
		context = this;
		Intent intent = getIntent();
		type = intent.getType(); 
		// With no type the activity finishes, and the else branch skips all setup.
		if(type == null)
			finish();
		else{
			if(type.contentEquals("document")){
				this.filename = intent.getStringExtra("filename");
				if(this.filename == null)
				{
					finish();
					return;
				}

				// The file is opened only when its name differs from the render's current file. If
				// the open fails, the activity closes before any UI is wired.
				if(!this.filename.contentEquals(this.document.getFilename()))
				{
					if(!this.document.Open(this.filename)){
						finish();
						return ;
					}
				}
				this.pageCount = document.getPageCount();
				// Copies defaults to 1 when the extra is absent. Outside the "document" branch the
				// field keeps its default of 0.
				this.copies = intent.getIntExtra("copies", 1);
				this.currentPage = this.document.currentPage;
				((TextView)findViewById(R.id.title_text)).setText(
						getString(R.string.printer_print_to) + 
						" - " + this.filename.substring(this.filename.lastIndexOf('/')+1)
						);
				((TextView)findViewById(R.id.subtitle_text)).setText(getString(R.string.printer_print_to_pagecount)+ ": " + (this.currentPage + 1 ) + "/" + this.pageCount);
				// The default range is the whole document. For example, pageCount 5 gives indices
				// 0..4, which the range label shows as "(1-5)".
				this.printPageFrom = 0;
				this.printPageTo = this.pageCount-1;
				
			}
			
			((Button)findViewById(R.id.cancel_button)).setOnClickListener(
					new View.OnClickListener()
					{
						public void onClick(View v) {
							finish();
						}
					}				
					);
			((Button)findViewById(R.id.neutral_button)).setOnClickListener(
					new View.OnClickListener()
					{
						public void onClick(View v) {
							// Request code 0. onActivityResult ignores the code and the result,
							// and it reloads the printer list after any return.
							activity.startActivityForResult(new Intent(context,PrinterManagerActivity.class), 0);
						}
					}				
					);
			((Button)findViewById(R.id.confirm_button)).setOnClickListener(
					new View.OnClickListener()
					{
						public void onClick(View v) {
							int printFrom = printPageFrom;
							int printTo = printPageTo;
							// The checked radio id is passed to the print call unchanged as the
							// orientation value.
							orientation = itemOrientation.group.getCheckedRadioButtonId();
							try{
								// Empty or non-numeric copies text moves focus back to the field
								// and aborts without printing.
								copies = Integer.parseInt(itemCopies.edit.getText().toString());
							}catch(NumberFormatException e){
								itemCopies.edit.requestFocus();
								return;
							}
							// Id 0 means every page, using the render's live page count. Id 1
							// means only the current page. Any other id keeps the range set in the
							// dialog.
							if(itemRange.group.getCheckedRadioButtonId() == 0){
								printFrom = 0;
								printTo = document.getPageCount() - 1;
							}
							else if(itemRange.group.getCheckedRadioButtonId() == 1){
								printFrom = currentPage;
								printTo = currentPage;
							}
							// No printers or no paper entries means nothing can be printed, so the
							// click is ignored.
							if(listPrinters.size()<1 || listPaperTexts.size() < 1)
								return;
                            // listPrinters is built in CupsPrinters.getAll() order, so the spinner
                            // position maps to the printer whose nickname is the title.
                            String printerName = listPrinters.get(itemPrinter.spinner.getSelectedItemPosition()).title;
                            // Paper positions line up because listPaperTexts is built from this
                            // same printer's papers list in order.
                            String paperParam = CupsPrinters.getPrinter(printerName).papers.get(itemPapers.spinner.getSelectedItemPosition()).getParamString();
                            // "html" and "form" documents are printed from the render object
                            // itself. Other types are sent by filename.
                            if(document.type.contentEquals("html") || document.type.contentEquals("form"))
                            	PrintService.printDocumentRendBeforePrint(context, printerName, document, copies, printFrom, printTo, orientation,paperParam);
                            else
                            	PrintService.printDocument(context, printerName, filename, copies, printFrom, printTo, orientation,paperParam);
                            finish();
						}
					}				
					);
			
			smartForm = new SmartForm(context, (LinearLayout)findViewById(R.id.smartForm));
			smartForm.setLabelWidth(74);
			smartForm.setLineHeight(40);
			itemPrinter = new SmartFormItemSpinnerIconDetail(smartForm, getString(R.string.printer_print_to_printer),listPrinters, 0);
			itemPapers = new SmartFormItemSpinnerString(smartForm, getString(R.string.printer_print_to_paper),listPaperTexts,0);
			// This must run after itemPrinter and itemPapers are built, because it notifies their
			// adapters.
			updatePrinters();
			// Picking a printer rebuilds the paper list from that printer and resets the paper
			// choice to the first entry. position indexes CupsPrinters.getAll(), the same order
			// used for listPrinters.
			itemPrinter.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					CupsPrinterInfo printer = CupsPrinters.getPrinter(CupsPrinters.getAll().get(position));
					listPaperTexts.clear();
					for(int i=0;i<printer.papers.size();i++){
						listPaperTexts.add(printer.papers.get(i).getTextString(context));
					}
					itemPapers.adapter.notifyDataSetChanged();
					itemPapers.spinner.setSelection(0);
				}
				public void onNothingSelected(AdapterView<?> parent) {
					listPaperTexts.clear();
					itemPapers.adapter.notifyDataSetChanged();
				}});
			itemCopies = new SmartFormItemEdit(smartForm, getString(R.string.printer_print_to_copies), String.valueOf(this.copies));
			itemCopies.edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			// The cursor is placed after the prefilled copy count.
			itemCopies.edit.setSelection(itemCopies.edit.getText().toString().length());
			itemRange = new SmartFormItemRadios(smartForm, getString(R.string.printer_print_to_range), new String[]{
					getString(R.string.printer_print_to_range_all),
					getString(R.string.printer_print_to_range_current),
					getString(R.string.printer_print_to_range_range)+"("+(this.printPageFrom+1) +"-"+(this.printPageTo+1)+")"
					}, 0);
			itemOrientation = new SmartFormItemRadios(smartForm, getString(R.string.printer_print_to_orientation), new String[]{
					getString(R.string.printer_print_to_orientation_portrait),
					getString(R.string.printer_print_to_orientation_landscape)
					}, 0);
			// The third range choice opens a dialog that edits the custom range.
			itemRange.buttons[2].setOnClickListener(
					new View.OnClickListener()
					{
						public void onClick(View v) {
							// validator whose numeric bounds can be changed after creation
							class  NumberRangeValidator extends DefaultEditTextValidator  {

								/**
								 * The DefaultEditTextValidator minNumber/maxNumber fields are set
								 * directly, so the bounds can change after the validator is built.
								 */
								public NumberRangeValidator(EditText et, Context c, int min, int max) {
									super(et, c);
									this.minNumber = min;
									this.maxNumber = max;
								}
								public  void setMin(int min){
									this.minNumber = min;
								}
								public  void setMax(int max){
									this.maxNumber = max;
								}
							}
							// An array is used because the OK listener below needs validators that
							// are only assigned after dialog.show().
							final NumberRangeValidator[] validatorInput = new NumberRangeValidator[2];
							final SweetDialog dialog = new SweetDialog(context);
							dialog.setTitle(getString(R.string.printer_print_to_range_setup));
							// Values are shown one-based. For example, a stored printPageFrom of 0
							// appears as "1".
							dialog.setInput1(context.getString(R.string.printer_print_to_range_from), String.valueOf(printPageFrom+1));
							dialog.setInput2(context.getString(R.string.printer_print_to_range_to), String.valueOf(printPageTo+1));
							dialog.setNegativeButton(context.getString(android.R.string.cancel), null);
							dialog.setPositiveButton(context.getString(android.R.string.ok), new SweetDialog.OnClickListener(){
								public void onClick(SweetDialog sweetDialog) {
									int inputFrom;
									int inputTo;
									try{
										inputFrom = Integer.parseInt(dialog.getEditTextInput1().getText().toString());
									}catch(NumberFormatException e){
										// An unparsable entry runs the validator so its error
										// shows, and the dialog stays open.
										validatorInput[0].testValidity();
										sweetDialog.getEditTextInput1().requestFocus();
										return;
									}
									try{
										inputTo = Integer.parseInt(dialog.getEditTextInput2().getText().toString());
									}catch(NumberFormatException e){
										validatorInput[1].testValidity();
										sweetDialog.getEditTextInput2().requestFocus();
										return;
									}
									// Each bound is tied to the other entry so that from ≤ to. For
									// example, from 4 and to 2 sets input 1's max to 2, so 4 fails
									// and input 1 gets focus.
									validatorInput[0].setMax(inputTo);
									validatorInput[1].setMin(inputFrom);
									if (!validatorInput[0].testValidity()){
					                		sweetDialog.getEditTextInput1().requestFocus();
					                }
									else if (!validatorInput[1].testValidity()){
											sweetDialog.getEditTextInput2().requestFocus();
									}
									else{
										sweetDialog.dismiss();
										// On success, the one-based entries are stored back as
										// zero-based indices and the range label is refreshed.
										printPageFrom = inputFrom - 1;
										printPageTo = inputTo - 1;

										itemRange.buttons[2].setText(getString(R.string.printer_print_to_range_range)+"("+(printPageFrom+1) +"-"+(printPageTo+1)+")");
										}
									}
								});
							dialog.show();
							dialog.getEditTextInput1().setInputType(InputType.TYPE_CLASS_NUMBER);
							dialog.getEditTextInput1().setSelection(dialog.getEditTextInput1().getText().toString().length());
							dialog.getEditTextInput2().setInputType(InputType.TYPE_CLASS_NUMBER);
							// Both fields start limited to 1..pageCount before the cross-limits
							// from the OK handler apply.
							validatorInput[0] = new NumberRangeValidator(dialog.getEditTextInput1(),context,1,pageCount); 
							validatorInput[0].setTestType(15, context);
							validatorInput[1] = new NumberRangeValidator(dialog.getEditTextInput2(),context,1,pageCount);
							validatorInput[1].setTestType(15, context);
						}
					}				
					);
		}
	}
	/**
	 * Rebuilds the printer entries (nickname, host, model icon) from CupsPrinters, selects the
	 * default printer, and loads that printer's papers.
	 */
	private void updatePrinters(){
		listPrinters.clear();
		for(int i=0;i<CupsPrinters.getAll().size();i++){
			CupsPrinterInfo printer = CupsPrinters.getPrinter(CupsPrinters.getAll().get(i));
			SmartFormIconDetail info = new SmartFormIconDetail();
			info.title = printer.nickname;
			info.subtitle = printer.host;
			info.icon = new PrinterIcon(printer.modelname).bitmap;
			listPrinters.add(info);
		}
		itemPrinter.adapter.notifyDataSetChanged();
		// When the default name is not in the list, indexOf gives -1.
		itemPrinter.spinner.setSelection(CupsPrinters.getAll().indexOf(CupsPrinters.getDefaultPrinter()));
		// An empty default name skips the paper refill, so the previous paper list stays.
		if(CupsPrinters.getDefaultPrinter().length()>0){
			CupsPrinterInfo printer = CupsPrinters.getPrinter(CupsPrinters.getDefaultPrinter());
			listPaperTexts.clear();
			for(int i=0;i<printer.papers.size();i++){
				listPaperTexts.add(printer.papers.get(i).getTextString(context));
			}
			itemPapers.adapter.notifyDataSetChanged();
			itemPapers.spinner.setSelection(0);
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		updatePrinters();
	}
}
