/*
 * Holds one printer's settings: the four connection fields set by the constructor, plus model,
 * resolution, paper size, margin and offset values and a list of paper entries, all of which
 * CupsPrinters writes to and reads from an INI section named by nickname.
 */
package com.ixlavik.printer.cups.cups;

import java.util.ArrayList;
import java.util.List;

public class CupsPrinterInfo {
	public String nickname;
	public String protocol;
	public String host;
	public String port;
	public boolean isDefault;
	public String manufacture;
	public String modelname;
	public String cmdSet;
	public int supportZIP;
	public int dpiX;
	public int dpiY;
	public int paperWidthMM;
	public int paperHeightMM;
	public int marginLeftDots;
	public int marginTopDots;
	public int marginRightDots;
	public int marginBottomDots;
	public int verticalOffset;
	/**
	 * Starts empty and never null; getPrinter clears it and refills it from the stored
	 * paperParams.
	 */
	public List<CupsPaperInfo> papers = new ArrayList<CupsPaperInfo>();
	
	public CupsPrinterInfo(String nickname, String protocol, String host, String port) {
		this.nickname = nickname;
		this.protocol = protocol;
		this.host = host;
		this.port = port;
	}
	
	
}
