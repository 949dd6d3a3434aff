/*
 * Holds what one document records about a font to embed: the owning document, the file name, the
 * embedding and subset flags, a key, an index and the output name. newWriter wraps the object's
 * stream and flag in a DocumentSink for writing the font out.
 */
package com.solteto.writer;

import java.io.OutputStream;

public class FontEmbedding {
	private Document2 owner;
    private String fileName;
    private boolean embeddable;
    private boolean subsetFlag;
    private String fontKey;
    private int index;
    private boolean ready;
    private boolean subsetted;
    private String outName;
    private OutputStream stream;
    private boolean flagK;

    /**
     * Stores the arguments as given, apart from the two flags noted below.
     */
    FontEmbedding(Document2 owner, String fileName, boolean allowEmbedding, boolean subsetFlag, String fontKey, int index, boolean ready, String outName) {
        this.owner = owner;
        this.fileName = fileName;
        this.embeddable = allowEmbedding;
        this.subsetFlag = subsetFlag;
        this.fontKey = fontKey;
        this.index = index;
        this.ready = true;
        this.subsetted = ready;
        this.outName = outName;
    }




    public boolean isReady() {
        return ready;
    }

    public boolean isSubsetted() {
        return subsetted;
    }

    public String getOutName() {
        return outName;
    }

    /**
     * Tells a caller whether newWriter has a stream to wrap.
     */
    boolean hasStream() {
        return stream != null;
    }






    DocumentSink newWriter() {
        return new DocumentSink(stream, flagK);
    }


}
