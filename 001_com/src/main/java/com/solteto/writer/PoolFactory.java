/*
 * Stream builder whose pages are all IntKeyPool pages.
 */
package com.solteto.writer;

class PoolFactory extends FkpStreamBuilder {
    @Override
    protected FormattingPage createPage() {
        return new IntKeyPool();
    }
}
