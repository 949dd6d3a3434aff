/*
 * Receives a finished CupsPrintTask and its result, which is null on success or error text
 * otherwise.
 */
package com.ixlavik.printer.cups.cups;

public interface CupsPrintTaskListener {
	void onPrintTaskDone(CupsPrintTask task, String result);
}
