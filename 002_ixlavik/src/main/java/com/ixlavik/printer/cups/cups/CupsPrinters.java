/*
 * Keeps the saved printers in an INI file, one section per printer nickname plus a DefaultPrinter
 * section whose "default" key names the default printer. Init must run before any other method,
 * because every other method uses the shared static ini. Writers change the in-memory INI and then
 * store it to disk, printing any IOException. Readers return "" for a missing key, and getPrinter
 * turns numeric strings back into ints, using 0 for empty or bad values.
 */
package com.ixlavik.printer.cups.cups;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.ini4j.Ini;
import org.ini4j.Profile;

public class CupsPrinters {
	
	private static final String defaultPrinter = "DefaultPrinter";
	
	private static Ini ini;
	
	public static void Init(Context context) {
		try {
			ini = new Ini();
			String filePath = context.getFilesDir().getPath().toString() + "/printers.conf";
			File file = new File(filePath);
			// Creates an empty file on first run so load has something to read; an existing file
			// is left as it is.
			file.createNewFile();
			ini.setFile(file);
			ini.load();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
	
	public static String getDefaultPrinter() {
		// Returns "" when no default has been set.
		return getString(defaultPrinter, "default");
	}
	
	public static void setDefaultPrinter(String printer) {
		ini.put(defaultPrinter, "default", printer);
		try {
			ini.store();
		} catch (IOException e) {
			System.out.println(e.toString());
		}
	}
	
	public static boolean printerExists(String name) {
		Profile.Section section = ini.get(name);
		if (section != null) 
			return true;
		else
			return false;
	}
	
	public static void removePrinter(String printer) {
		Profile.Section section = ini.get(printer);
		if (section != null) {
			ini.remove(section);
			
			String currDefault = getDefaultPrinter();
			// getString never returns null, so equals is safe here.
			if (currDefault.equals(printer)) {
				setDefaultPrinter("");
			}
			
			try {
				ini.store();
			} catch (IOException e) {
				System.out.println(e.toString());
			}
		}
		// Runs even when the named printer did not exist: if no default remains, the first name in
		// sorted order becomes the default.
		if (getDefaultPrinter().length() == 0 && getAll().size() > 0) {
			setDefaultPrinter(getAll().get(0));
		}
	}
	
	public static ArrayList<String> getAll() {
		ArrayList<String> printerList = new ArrayList<String>();
		// The DefaultPrinter section holds only the default name, so it is left out of the printer
		// list.
		for (String name : ini.keySet()) {
			if (name.equals(defaultPrinter)) {
				continue;
			}
			printerList.add(name);
		}
		Collections.sort(printerList);
		return printerList;
	}
	
	
	/**
	 * Removes the section named oldConfig and writes the whole printer under its new nickname,
	 * which handles both an edit (same name) and a rename.
	 */
	public static void addPrinter(CupsPrinterInfo config, String oldConfig) {
		Profile.Section section = ini.get(oldConfig);

		String nickname = config.nickname;
		
		if (section != null) {
			ini.remove(section);
		}
		
		ini.add(nickname);
		ini.put(nickname, "protocol", config.protocol);
		ini.put(nickname, "host", config.host);
		ini.put(nickname, "port", config.port);
		
		if (config.isDefault) {
			ini.put(defaultPrinter, "default", config.nickname);
 		} else {
 			String currDefault = getString(defaultPrinter, "default");
 			// If this printer is no longer default but was the default under its old name, the
 			// default is cleared.
 			if (null != currDefault && currDefault.equals(oldConfig)) {
 				ini.put(defaultPrinter, "default", "");
 			}
 		}
		
		ini.put(nickname, "manufacture", config.manufacture);
		ini.put(nickname, "modelname", config.modelname);
		ini.put(nickname, "cmdSet", config.cmdSet);
		ini.put(nickname, "supportZIP", String.valueOf(config.supportZIP));
		ini.put(nickname, "dpiX", String.valueOf(config.dpiX));
		ini.put(nickname, "dpiY", String.valueOf(config.dpiY));
		ini.put(nickname, "paperWidthMM", String.valueOf(config.paperWidthMM));
		ini.put(nickname, "paperHeightMM", String.valueOf(config.paperHeightMM));
		ini.put(nickname, "marginLeftDots", String.valueOf(config.marginLeftDots));
		ini.put(nickname, "marginTopDots", String.valueOf(config.marginTopDots));
		ini.put(nickname, "marginRightDots", String.valueOf(config.marginRightDots));
		ini.put(nickname, "marginBottomDots", String.valueOf(config.marginBottomDots));
		ini.put(nickname, "verticalOffset", String.valueOf(config.verticalOffset));
		
		// Paper entries are joined by "|"; two papers give "p1|p2", with no trailing separator.
		String params = "";
		for(int i=0;i<config.papers.size();i++) {
			params += config.papers.get(i).getParamString();
			if((i+1) < config.papers.size())
				params += "|";
		}
		ini.put(nickname, "paperParams", params);
		
		try {
			ini.store();
		} catch (IOException e) {
			System.out.println(e.toString());
		}
	}
	
	public static CupsPrinterInfo getPrinter(String name) {
		Profile.Section section = ini.get(name);
		if (section == null)
			return null;
		
		String host = getString(name, "host");
		String protocol = getString(name, "protocol");
		String port = getString(name, "port");
		
		CupsPrinterInfo printer = new CupsPrinterInfo(name, protocol, host, port);
		printer.isDefault = printer.nickname.equals(getString(defaultPrinter, "default"));

		printer.manufacture = getString(name, "manufacture");
		printer.modelname = getString(name, "modelname");
		printer.cmdSet = getString(name, "cmdSet");
		
		printer.supportZIP = getInt(getString(name, "supportZIP"));
		printer.dpiX = getInt(getString(name, "dpiX"));
		printer.dpiY = getInt(getString(name, "dpiY"));
		printer.paperWidthMM = getInt(getString(name, "paperWidthMM"));
		printer.paperHeightMM = getInt(getString(name, "paperHeightMM"));
		printer.marginLeftDots = getInt(getString(name, "marginLeftDots"));
		printer.marginTopDots = getInt(getString(name, "marginTopDots"));
		printer.marginRightDots = getInt(getString(name, "marginRightDots"));
		printer.marginBottomDots = getInt(getString(name, "marginBottomDots"));
		printer.verticalOffset = getInt(getString(name, "verticalOffset"));
		
		// split on an empty string gives one empty element, so a printer with no stored papers
		// still gets one CupsPaperInfo built from "".
		String[] params = getString(name, "paperParams").split("\\|");
		printer.papers.clear();
		for (int i=0;i<params.length;i++) {
			printer.papers.add(new CupsPaperInfo(params[i]));
		}
		
		return printer;
	}
	
	public static String getString(String section, String key) {
		String val = ini.get(section, key);
		if (val == null) val = "";
		return val;
	}
	
	/**
	 * Returns 0 for null, empty or unparsable text; "300dpi" gives 0.
	 */
	private static int getInt(String value) {
		
		if (null == value || value.length() == 0) {
			return 0;
		} else {
			try {
				return Integer.parseInt(value);
			} catch (Exception e) {
				return 0;
			}
		}
	}
	
	
	/**
	 * Same as getInt above, but the caller chooses the fallback value.
	 */
	private static int getInt(String value, int defaultValue) {
		
		if (null == value || value.length() == 0) {
			return defaultValue;
		} else {
			try {
				return Integer.parseInt(value);
			} catch (Exception e) {
				return defaultValue;
			}
		}
	}
	
}
