/*
 * Keeps app-wide flags in a second INI file, printer_config.conf. Init must run first; at present
 * it stores whether the print service has started discovery, written once as "1" under
 * PrintService.
 */
package com.ixlavik.printer.cups.cups;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import org.ini4j.Ini;

public class PrinterConfigIni {
	
	private static Ini ini;
	
	public static void Init(Context context) {
		try {
			ini = new Ini();
			String filePath = context.getFilesDir().getPath().toString() + "/printer_config.conf";
			File file = new File(filePath);
			file.createNewFile();
			ini.setFile(file);
			ini.load();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
	
	public static void setPrintServiceStarted() {
		ini.put("PrintService", "started", "1");
		try {
			ini.store();
		} catch (IOException e) {
			System.out.println(e.toString());
		}
	}
	
	public static boolean getPrintServiceStarted() {
		String str = getString("PrintService", "started");
		// Only the exact text "1" counts as started; a missing key reads as "" and gives false.
		if (str != null && str.length() == 1 && str.contentEquals("1")) {
			return true;
		} else {
			return false;
		}
	}

	public static String getString(String section, String key) {
		String val = ini.get(section, key);
		if (val == null) val = "";
		return val;
	}
}
