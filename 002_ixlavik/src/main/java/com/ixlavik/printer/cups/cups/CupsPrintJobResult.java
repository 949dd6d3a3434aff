/*
 * Holds a printer result code and text; a code starting with "0x00", the default, counts as
 * success.
 */
package com.ixlavik.printer.cups.cups;

public class CupsPrintJobResult {
	public String resultCode = "0x00";
	public String resultDescription = "";
    private int jobId;

    public boolean isSuccessfulResult() {
        return (resultCode != null && resultCode.startsWith("0x00"));
    }

    public String getResultDescription() {
        return resultDescription;
    }
}
