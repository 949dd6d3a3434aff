package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;

class RequestHandler implements SprmHandler {
    private PropertySet2 properties;
    private LayoutFlags layoutState;
    private CellStyle cache;
    private SprmReader nodeLayout;
    private DocParagraphReader eventRouter;
    private TableSprmReader cacheLoader;
    private ElementHandler pool;

    RequestHandler(final ShapeContext2 shapeContext2) throws IOException {
        this.nodeLayout = new SprmReader(this, shapeContext2.source);
        this.eventRouter = new DocParagraphReader(shapeContext2);
        this.cacheLoader = new TableSprmReader(shapeContext2);
        this.pool = shapeContext2.options;
    }

    PropertySet2 getProperties() {
        return this.properties;
    }

    /**
     * Resets per-record state. The context must point at the new sets before any bytes are read.
     * The record's bytes are applied before array, so array can override them.
     */
    void load(final ByteDataRecord byteDataRecord, final byte[] array) throws IOException {
        this.properties = new PropertySet2();
        this.layoutState = new LayoutFlags();
        this.cache = null;
        this.eventRouter.setContext(this.properties, this.layoutState);
        // The level is stored before the bytes are read, so a value read from them can replace it.
        this.properties.setValue(1000, Integer.valueOf(byteDataRecord.getValue()));
        this.nodeLayout.read(byteDataRecord.getBytes());
        this.nodeLayout.read(array);
        // cache is only created by a type-5 event during the reads above.
        if (this.cache != null) {
            this.cacheLoader.initTable();
        }
        this.eventRouter.onBlockEnd();
    }

    @Override
    public boolean applySprm(final int n, final int n2, final int n3, final BinaryReader binaryReader) throws IOException {
        boolean b = true;
        // Values of n2 other than 1 and 5 are reported as handled (true) without any action.
        switch (n2) {
            case 1: {
                b = this.eventRouter.applySprm(n, n2, n3, binaryReader);
                break;
            }
            case 5: {
                // Created on the first type-5 event of a record and seeded from the current
                // layoutState.count.
                if (this.cache == null) {
                    this.cache = new CellStyle();
                    this.cacheLoader.initFromTable(this.cache, this.layoutState.count);
                }
                b = this.cacheLoader.applySprm(n, n2, n3, binaryReader);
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
