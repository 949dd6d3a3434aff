/*
 * Field whose result creation and switch lookup are both delegated to FieldResultFactory; indexAt
 * always returns 0.
 */
package com.solteto.writer;

import java.io.IOException;

class ModifierField extends Field implements Indexer
{
    @Override
    FieldResult createRunner() throws IOException {
        return FieldResultFactory.createResult(this);
    }
    
    @Override
    public int indexOf(final String s) {
        return FieldResultFactory.parseFlag(s);
    }
    
    @Override
    public int indexAt(final int n) {
        return 0;
    }
}
