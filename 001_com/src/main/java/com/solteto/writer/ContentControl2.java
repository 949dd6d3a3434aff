/*
 * Holds one content control's type code, tag, alias and title, with a style map created empty; the
 * type code is stored raw and translated by mapSdttValue on every getSdtType call.
 */
package com.solteto.writer;

import app.chart.Strings;

class ContentControl2 {
	private int sdtType;
	private String tag;
	private String alias;
	private String title;
	private XmlAttributeMap styles = new XmlAttributeMap();
	
	ContentControl2(int sdtType, String tag, String alias, String title) {
		this.sdtType = sdtType;
		this.tag = tag;
		this.alias = alias;
		this.title = title;
	}
	
	/**
	 * Leaves 1 and 2 as they are and swaps 3 and 4, so 3 yields 4 and 4 yields 3; any other input,
	 * 0 included, throws IllegalStateException.
	 */
	static int mapSdttValue(int input) {
		int result;
		switch (input) {
		case 1:
			result = 1;
			break;
        case 2:
        	result = 2;
        	break;
        case 3:
        	result = 4;
        	break;
        case 4:
        	result = 3;
        	break;
        default:
			throw new IllegalStateException("Invalid sdtt value.");
		}
		return result;
	}
	
	static int mapMarkupLevel(int input) {
		int result;
		switch (input) {
		case 1:
			result = 1;
			break;
        case 2:
        	result = 2;
        	break;
        case 3:
        	result = 4;
        	break;
        case 4:
        	result = 3;
        	break;
        default:
			throw new IllegalStateException("Invalid markup level.");
		}
		return result;
	}
	
	int getSdtType() {
		// Since translation happens here, an invalid code given to the constructor only fails when
		// this getter runs.
		return mapSdttValue(sdtType);
	}
	
	String getTag() {
		return tag;
	}
	
	String getAlias() {
		// Falls back to an empty string whenever Strings.isNotEmpty rejects the alias.
		return Strings.isNotEmpty(alias) ? alias : "";
	}
	
	String getTitle() {
		return title;
	}
	
	XmlAttributeMap getStyles() {
		return styles;
	}
}
