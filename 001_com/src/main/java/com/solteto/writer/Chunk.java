package com.solteto.writer;

import app.chart.TemplateCheck;

/**
 * A chunk of data together with its size.
 */
class Chunk {
    /**
     * size is kept apart from data.length, and the constructor does not check that they agree.
     */
    int size;
    /**
     * Starts as a shared empty array, so a chunk built with no arguments never has null data.
     */
    byte[] data = TemplateCheck.emptyBytes();

    /**
     * @param size size of the data
     * @param data the data
     */
    Chunk(int size, byte[] data) {
        this.size = size;
        this.data = data;        
    }

    Chunk() {
    }
}
