package com.ixlavik.printer;

import android.app.Application;
import android.content.Context;

import com.ixlavik.printer.cups.cups.CupsPrinters;
import com.ixlavik.printer.cups.cups.PrinterConfigIni;
import com.ixlavik.printer.cups.printer.BluetoothIO;
import com.ixlavik.printer.document.DocumentRender;

/**
 * Application of the printer part: the application context, the document render shared by the
 * view, form and print screens, the Bluetooth connection, and the printer stores.
 */
public class PrinterApp extends Application {

	private static Context context;

	public static DocumentRender documentRender = new DocumentRender();
	public static BluetoothIO bluetooth;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		CupsPrinters.Init(context);			// printers.conf
		PrinterConfigIni.Init(context);		// printer_config.conf
		bluetooth = new BluetoothIO(context);
	}
}
