package com.solteto.writer;

/**
 * Listener that receives export targets.
 */
public interface FrameListener {

	/**
	 * Called with an export target.
	 * 
	 * @param content current export target
	 */
	void onFrame(final ExportTarget content);
}
