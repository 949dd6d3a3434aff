/*
 * FKP stream builder whose pages are each a fresh RecordPool.
 */
package com.solteto.writer;

class RecordPoolFactory extends FkpStreamBuilder {
    RecordPoolFactory() {
    }

    @Override
    protected FormattingPage createPage() {
        return new RecordPool();
    }
}
