package com.solteto.writer;

/**
 * Listener that receives font embeddings.
 */
public interface RecordListener {

	/**
	 * Called with a font embedding.
	 * 
	 * @param context font embedding
	 */
	void onRecord(final FontEmbedding context);
}
