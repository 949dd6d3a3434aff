/*
 * Decodes one paragraph's property record into new objects. load replaces the ParagraphProperties
 * and LayoutFlags, clears the CellStyle, sets key 1000 from the record value, and passes the
 * record's bytes and then the extra array to a SprmReader built with this object as its handler.
 * applySprm sends opType 1 to the paragraph reader and opType 5 to the table reader. After both
 * reads, the table is initialised when a CellStyle was created, and the paragraph reader is told
 * the block has ended. The getters return the results of the latest load.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;

class RequestHandler implements SprmHandler {
    private ParagraphProperties properties;
    private LayoutFlags layoutState;
    private CellStyle cache;
    private SprmReader nodeLayout;
    private DocParagraphReader eventRouter;
    private TableSprmReader cacheLoader;
    private ElementHandler pool;

    /**
     * The SprmReader gets this object as its handler; the two readers and the option source come
     * from the same shape context.
     */
    RequestHandler(final ShapeContext2 shapeContext) throws IOException {
        this.nodeLayout = new SprmReader(this, shapeContext.source);
        this.eventRouter = new DocParagraphReader(shapeContext);
        this.cacheLoader = new TableSprmReader(shapeContext);
        this.pool = shapeContext.options;
    }

    ParagraphProperties getProperties() {
        return this.properties;
    }

    void load(final ByteDataRecord byteDataRecord, final byte[] array) throws IOException {
        this.properties = new ParagraphProperties();
        this.layoutState = new LayoutFlags();
        // Cleared so that a CellStyle from an earlier load is not reused, and initTable below runs
        // only when this load created one.
        this.cache = null;
        // The paragraph reader is pointed at the new objects before any bytes are read.
        this.eventRouter.setContext(this.properties, this.layoutState);
        // The level from the record is stored before any sprm data is read.
        this.properties.setValue(1000, Integer.valueOf(byteDataRecord.getValue()));
        this.nodeLayout.read(byteDataRecord.getBytes());
        // The extra array is read second, after the record's own bytes.
        this.nodeLayout.read(array);
        if (this.cache != null) {
            // Runs only when at least one opType-5 sprm appeared during this load.
            this.cacheLoader.initTable();
        }
        this.eventRouter.onBlockEnd();
    }

    @Override
    public boolean applySprm(final int sprm, final int opType, final int sprmSize, final BinaryReader binaryReader) throws IOException {
        boolean b = true;
        // Values of opType other than 1 and 5 are reported as handled (true) without any action.
        switch (opType) {
            case 1: {
                b = this.eventRouter.applySprm(sprm, opType, sprmSize, binaryReader);
                break;
            }
            case 5: {
                // The first opType-5 sprm of a load creates the CellStyle and fills it from the
                // table. Later opType-5 sprms in the same load reuse it.
                if (this.cache == null) {
                    this.cache = new CellStyle();
                    // layoutState.count is read at this moment, so it reflects the opType-1 sprms
                    // applied before the first table sprm.
                    this.cacheLoader.initFromTable(this.cache, this.layoutState.count);
                }
                b = this.cacheLoader.applySprm(sprm, opType, sprmSize, binaryReader);
                break;
            }
        }
        return b;
    }

    LayoutFlags getLayoutState() {
        return this.layoutState;
    }

    CellStyle getCache() {
        return this.cache;
    }
}
