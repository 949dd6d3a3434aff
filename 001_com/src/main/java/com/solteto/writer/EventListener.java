package com.solteto.writer;

/**
 * Listener that receives part writers.
 */
public interface EventListener {

	/**
	 * Called with a part writer.
	 * 
	 * @param writer part writer
	 */
	void onEvent(final PartWriter writer);
}
