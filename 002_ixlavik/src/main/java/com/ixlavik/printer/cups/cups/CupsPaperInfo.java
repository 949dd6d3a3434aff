/*
 * Holds one paper format and converts it to and from a "key:value;" parameter string. The format
 * has a size in millimetres, a type code and label layout values. The string constructor reads
 * each key with getAttrString or getAttrInteger, and getParamString writes the same keys back.
 * getTextString builds a localized display label, and only type 3 adds the label fields to it.
 */
package com.ixlavik.printer.cups.cups;

import android.content.Context;

import com.ixlavik.easyprint.R;

public class CupsPaperInfo {
	public String name = "";
	public int pageWidthMM;
	public int pageHeightMM;
	public int type;
	public int labelLeft;
	public int labelGap;
    public int labelNumberLabel;
    public int labelDistanceLabel;
    
	/**
	 * Name, size and type stay at "" and 0; only the label layout gets non-zero defaults.
	 */
	public CupsPaperInfo() {
		labelLeft = 2;
		labelGap = 3;
		labelNumberLabel = 1;
		labelDistanceLabel = 0;
	}
	
	/**
	 * A missing or non-numeric key reads as 0, and labelNumberLabel is then forced up to 1. For
	 * example, "name:A4;width:210;height:297" gives "A4", 210 by 297, type 0 and labelNumberLabel
	 * 1.
	 */
	public CupsPaperInfo(String paperParam) { // by paper_param
        name = getAttrString(paperParam, "name");
        pageWidthMM = getAttrInteger(paperParam, "width") ;
        pageHeightMM = getAttrInteger(paperParam, "height");
        type = getAttrInteger(paperParam, "type");
        labelLeft = getAttrInteger(paperParam, "labelLeft") ;
        labelGap = getAttrInteger(paperParam, "labelGap");
        labelNumberLabel = getAttrInteger(paperParam, "labelNumberLabel");
        if (labelNumberLabel == 0)
        	labelNumberLabel = 1;
        labelDistanceLabel = getAttrInteger(paperParam, "labelDistanceLabel");
	}

	public String getParamString() {
		return "name:" + name + ";width:" + pageWidthMM + ";height:" + pageHeightMM + ";"
		+ "type:" + type + ";labelLeft:" + labelLeft + ";labelGap:" + labelGap + ";labelNumberLabel:" + labelNumberLabel + ";labelDistanceLabel:" + labelDistanceLabel;
	}
	
	public String getTextString(Context context) {
		String text = "";
		
    	// A type outside 0 to 3 returns an empty string.
    	if (type == 0) {
    		text = this.name + "(" + pageWidthMM + "x" + pageHeightMM + "," + context.getString(R.string.printer_edit_paper_type_normal) +")";
    	} else if (type == 1) {
    		text = this.name + "(" + pageWidthMM + "x" + pageHeightMM + "," + context.getString(R.string.printer_edit_paper_type_right_mark) +")";
    	} else if (type == 2) {
    		text = this.name + "(" + pageWidthMM + "x" + pageHeightMM + "," + context.getString(R.string.printer_edit_paper_type_left_mark) +")";
    	} else if (type == 3) {
    		text = this.name + "(" + pageWidthMM + "x" + pageHeightMM + "," + context.getString(R.string.printer_edit_paper_type_label)
    		+ "," + context.getString(R.string.printer_edit_paper_label_left_short) + labelLeft + context.getString(R.string.printer_edit_paper_label_gap_short) + labelGap + "," + labelNumberLabel
    		+ context.getString(R.string.printer_edit_paper_label_distance_short) + labelDistanceLabel + ")";
    	}
		
		return text;
	}
	
	/**
	 * Takes the text after the first "attr:" up to the next ";". For example, "name:A4;width:210"
	 * split on "width:" gives "210", while a missing key gives fewer than two pieces and returns
	 * "".
	 */
	private String getAttrString(String paramString, String attr) {
		String[] sattr = paramString.split(attr + ":");
		if (sattr.length < 2)
			return "";
		return sattr[1].split(";")[0];
	}

	/**
	 * Null, empty or unparseable text yields 0 instead of an exception.
	 */
	private int getInt(String value) {
		int i = 0;
		if (value != null && value.length() != 0) {
			try {
				i = Integer.parseInt(value);
			} catch (Exception nfe) {
				i = 0;
			}
		}
		
		return i;
	}

	private int getAttrInteger(String paramString, String attr) {
		String[] sattr = paramString.split(attr + ":");
		if (sattr.length < 2)
			return 0;
		return getInt(sattr[1].split(";")[0]);
	}
}
