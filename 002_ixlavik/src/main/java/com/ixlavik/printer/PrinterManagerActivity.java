/*
 * Lists the printers stored in CupsPrinters and manages them. Tapping a row makes that printer the
 * default, and each row has delete (after confirmation) and edit buttons. The adapter reads
 * CupsPrinters live, so notifyDataSetChanged after each change is enough to refresh the list. As a
 * PrinterUpdater it receives Bluetooth scan results in getDetectedPrinter. The user picks one
 * result, which gets a unique nickname, is probed with PrinterAPI, and is added as the default.
 */
package com.ixlavik.printer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.easyprint.R;
import com.ixlavik.lib.ExtendActionBar;
import com.ixlavik.lib.sweetdialog.SweetDialog;
import com.ixlavik.printer.PrinterIcon.PrinterIcon;
import com.ixlavik.printer.cups.cups.CupsPrinterInfo;
import com.ixlavik.printer.cups.cups.CupsPrinters;
import com.ixlavik.printer.cups.printer.PrinterAPI;
import com.ixlavik.printer.scan.BluetoothScanTask;
import com.ixlavik.printer.scan.PrinterUpdater;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class PrinterManagerActivity extends Activity  implements PrinterUpdater {

	ListView listPrinters;
	Context context;
	Activity activity;
	BaseAdapter adapter;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
   	        this.setContentView(R.layout.printer_activity_printer_manager);
   	        ExtendActionBar.extend(this);
            context = this;
            activity = this;
            // The adapter holds no copy of the data. Count, items and rows come from
            // CupsPrinters.getAll() on every call.
            adapter = new BaseAdapter(){

				@Override
				public int getCount() {
					return CupsPrinters.getAll().size();
				}

				@Override
				public Object getItem(int position) {
					return CupsPrinters.getAll().get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// The row's printer is looked up by the name at this position.
					final CupsPrinterInfo printer = CupsPrinters.getPrinter(CupsPrinters.getAll().get(position));
					// Rows are recycled, so every widget below, including the default marker and
					// both listeners, is reset on each bind.
					View view = convertView;  
			        if(view == null)  
			        {  
			               LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			               view = inflater.inflate(R.layout.printer_manager_list_printer, null);  
			        }
			        ((ImageView)view.findViewById(R.id.icon_printer)).setImageBitmap(new PrinterIcon(printer.modelname).bitmap);
			        if(printer.isDefault){
			        	((ImageView)view.findViewById(R.id.icon_is_default)).setImageResource(R.drawable.printer_is_default);
			        }
			        else{
			        	 ((ImageView)view.findViewById(R.id.icon_is_default)).setImageResource(R.drawable.none);
			        }
			        ((TextView)view.findViewById(R.id.nickname)).setText(printer.nickname);
			        ((TextView)view.findViewById(R.id.modelinfo)).setText(printer.manufacture+" " + printer.modelname + "("+printer.paperWidthMM+"mm" + ")");
			        ((TextView)view.findViewById(R.id.address)).setText(printer.protocol + "-"+ printer.host);
			        FancyButton button = (FancyButton)view.findViewById(R.id.btn_delete);
			        button.setPadding(0,0,0,0);
			        button.setIconPadding(0, 0, 0, 0);
			        button.setFontIconSize(30);
			        // The listener is rebound on every bind, so a recycled row deletes the printer
			        // it currently shows.
			        button.setOnClickListener(
							new View.OnClickListener()
							{
								public void onClick(View v) {
				            		final SweetDialog dialog = new SweetDialog(context,SweetDialog.WARNING_TYPE);
				                    dialog.setTitle(context.getString(R.string.printer_delete_printer));
				                    dialog.setMessage(context.getString(R.string.printer_delete_printer_confirm) + "\n" +  printer.nickname );
				                    dialog.setNegativeButton(context.getString(android.R.string.cancel),null);
									dialog.setPositiveButton(context.getString(android.R.string.ok), new SweetDialog.OnClickListener(){

												public void onClick(
														SweetDialog sweetDialog) {
													// Removal is by nickname, and then the list is
													// refreshed.
													CupsPrinters.removePrinter(printer.nickname);
									        		adapter.notifyDataSetChanged();
													sweetDialog.dismiss();
												}});
				            			dialog.show();
									}
								}				
							);
			        button = (FancyButton)view.findViewById(R.id.btn_edit);
			        button.setPadding(0,0,0,0);
			        button.setIconPadding(0, 0, 0, 0);
			        button.setFontIconSize(30);
			        button.setOnClickListener(
							new View.OnClickListener()
							{
								public void onClick(View v) {
									Intent intent = new Intent(context,EditPrinterActivity.class);
									// The nickname is the key that identifies which printer to
									// edit.
									intent.putExtra("printer", printer.nickname);
									startActivity(intent);
								}
							}				
						);
			        return view;	
				}
            };
            listPrinters = (ListView) findViewById(R.id.listPrinters);
            listPrinters.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Tapping a row sets that printer as the default. The refresh moves the default icon
            // to it.
            listPrinters.setOnItemClickListener(
							new AdapterView.OnItemClickListener(){
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									String selectedPrinter = CupsPrinters.getAll().get(position);
									CupsPrinters.setDefaultPrinter(selectedPrinter);
									adapter.notifyDataSetChanged();
								}
							}				
						);
    }	
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.printer_menu_add_printer, menu);
        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.addprinter:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // There is only one choice, so index 0 means Bluetooth.
                String[] items = {getResources().getString(R.string.printer_add_bluetooth)};
                builder.setTitle(getResources().getString(R.string.printer_add_printer))
        		.setItems(items, new DialogInterface.OnClickListener() {
    	    	           public void onClick(DialogInterface dialog, int which) {
		    	           if(which == 0){
		    	        	   // The activity is passed as the PrinterUpdater, so the scan reports
		    	        	   // back to getDetectedPrinter.
		    	        	   BluetoothScanTask btScan = new BluetoothScanTask(activity,(PrinterUpdater)activity);
		    	        	   btScan.execute();
		    	           }
    	    	           }
    	    	});
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
        }
        return super.onContextItemSelected(item);
    }
	public void onStart()
	{
		super.onStart();
		// Refreshing on start picks up changes made in EditPrinterActivity.
		adapter.notifyDataSetChanged();
	}
	public void getDetectedPrinter(final List<CupsPrinterInfo> printers) {
    	// An empty scan result shows a "not found" message with no title.
    	if(printers.size()<1)
    		showResult("",PrinterApp.getContext().getString(R.string.printer_printer_not_found));
    	else
    	{
    		List<String> printerNames = new ArrayList<String>();
    		for(CupsPrinterInfo printer:printers){
    			// Dialog entries read "nickname(host)" and are in the same order as printers, so
    			// which indexes that list.
    			printerNames.add(printer.nickname + "(" + printer.host + ")");
    		}
    		ArrayAdapter<String> adapterPrinterNames = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, printerNames);
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle(PrinterApp.getContext().getString(R.string.printer_select_printer));
        	builder.setAdapter(adapterPrinterNames,
        			new DialogInterface.OnClickListener() {
    	    	           public void onClick(DialogInterface dialog, int which) {
    	    	        	   CupsPrinterInfo printer = printers.get(which); 
				            	// A missing nickname, or the literal text "null", is replaced with
				            	// a Bluetooth name looked up by host. If that also fails, a toast
				            	// is shown and nothing is added.
				            	if(printer.nickname == null || printer.nickname.contentEquals("null"))
				            	{
				            		printer.nickname = PrinterApp.bluetooth.tryGetName(printer.host);
				            		if(printer.nickname == null || printer.nickname.contentEquals("null")){
				            			Toast.makeText(activity, activity.getString(R.string.printer_add_printer_fail), Toast.LENGTH_SHORT).show();
				            			return;
				            		}
				            	}
				            	if(CupsPrinters.printerExists(printer.nickname)){
				            		// Suffixes 1 to 98 are tried until a free name is found. For
				            		// example, if "P" and "P(1)" exist, the name becomes "P(2)".
				            		// If all are taken, the name is left unchanged.
				            		for(int i=1;i<99;i++){
				            			String newname = printer.nickname + "(" + i + ")";
				            			if(!CupsPrinters.printerExists(newname)){
				            				printer.nickname = newname;
				            				break;
				            			}	
				            		}
				            	}
				            	PrinterAPI printerAPI = new PrinterAPI(printer);
				            	// A printer that fails detection is reported as invalid and is not
				            	// stored.
				            	if(!printerAPI.detectPrinter()){
				            		showResult("",PrinterApp.getContext().getString(R.string.printer_printer_invalid));
				            	} else {
				            		// A printer added here is marked as the default before it is
				            		// saved.
				            		printer.isDefault = true;
				            		CupsPrinters.addPrinter(printer,"");
				            		adapter.notifyDataSetChanged();
				            	}
    	    	           }
    	    	});
        	AlertDialog dialog = builder.create();
        	dialog.show();
    	}
	}
    /**
     * Shows a simple message dialog. Any exception from show() is caught, so the caller continues.
     */
    private void showResult(String title,String message)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(message)
    	.setTitle(title);
    	AlertDialog dialog = builder.create();
    	try {
    		dialog.show();
    	} catch (Exception e) {

    	}

    }    
}
