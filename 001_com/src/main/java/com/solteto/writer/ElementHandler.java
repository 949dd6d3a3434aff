/*
 * Callback with a single method that receives a WarningSource.
 */
package com.solteto.writer;

public interface ElementHandler {
	public void handle(WarningSource source);
}
