/*
 * Maps the settings enumerations between their WordprocessingML names and stored integer codes.
 * Protection, punctuation compression, zoom and mail merge use name-to-code tables, while the
 * clean flag and view mode use positions in an index of view names. Each parse method falls back
 * to a default code and each format method to a default name.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.StringIntBiMap;

class SettingsEnums {
	private static StringIntBiMap documentProtection = new StringIntBiMap();
	private static StringIntBiMap punctuationCompression = new StringIntBiMap();
	private static StringIntBiMap zoomTypes = new StringIntBiMap();
	private static StringIntBiMap mailMergeTypes = new StringIntBiMap();
	private static final AttributeIndex documentViews;

	static {
		zoomTypes.put("none", 0);
		zoomTypes.put("full-page", 1);
		zoomTypes.put("best-fit", 2);
		zoomTypes.put("text-fit", 3);

		mailMergeTypes.put("letter", 1);
		mailMergeTypes.put("e-mail", 2);

		punctuationCompression.put("CompressPunctuation", 1);
		punctuationCompression.put("CompressPunctuationAndJapaneseKana", 2);
		punctuationCompression.put("DontCompress", 0);

		documentProtection.put("tracked-changes", 0);
		documentProtection.put("comments", 1);
		documentProtection.put("forms", 2);
		documentProtection.put("read-only", 3);
		documentProtection.put("none", -1);
		
		// Positions matter: clean is 0, normal 1, print 2, outline 3, master-pages 4 and web 5,
		// and the switches below test these positions.
		documentViews = new AttributeIndex("clean","normal","print","outline","master-pages","web");
	}
	
	static int parseProtection(String s) {
		return documentProtection.findValueOr(s, -1);
	}

	static String formatProtection(int value) {
		return documentProtection.findKeyOr(value, "none");
	}

	static int parsePunctuation(String s) {
		return punctuationCompression.findValueOr(s, 0);
	}

	static String formatPunctuation(int value) {
		return punctuationCompression.findKeyOr(value, "DontCompress");
	}

	static int parseCleanFlag(String s) {
		switch (documentViews.indexOf(s)) {
		case 0: return 1;
		}
		return 0;
	}

	static String formatCleanFlag(int value) {
		switch (value) {
		case 1: return "clean";
		default: return "";
		}
	}

	static int parseViewMode(String s) {
		int mode = 1;
		// Outline and master-pages both become 3, which formats as "master-pages", so outline does
		// not survive a round trip; clean, print and unknown names become 1.
		switch (documentViews.indexOf(s)) {
		case 1: mode = 4; break;
		case 3: mode = 3; break;
		case 4: mode = 3; break;
		case 5: mode = 5; break;
		}
		return mode;
	}

	static String formatViewMode(int mode) {
		switch (mode) {
		case 4: return "normal";
		case 5: return "web";
		case 1: return "print";
		case 3: return "master-pages";
		default: return "print";
		}
	}

	static int parseZoom(String s) {
		return zoomTypes.findValueOr(s, 0);
	}

	static String formatZoom(int value) {
		return zoomTypes.findKeyOr(value, "none");
	}

	static int parseMailMerge(String s) {
		return mailMergeTypes.findValueOr(s, 0);
	}

	/**
	 * Mail merge codes start at 1, so 0, the parse fallback for an unknown name, formats as the
	 * empty string.
	 */
	static String formatMailMerge(int value) {
		return mailMergeTypes.findKeyOr(value, "");
	}	
}
