package com.solteto.writer;

import app.chart.CompoundFile;
import app.chart.StorageDirectory;
import app.chart.DataStream;

/**
 * Resolves a signature entry by its short path.
 */
class PathEntryResolver implements SignatureSource
{
    /** A file system containing all embedded objects. */
    private CompoundFile fileSystem;

    PathEntryResolver(CompoundFile fileSystem) {
        this.fileSystem = fileSystem;
    }

    /**
     * Resolves the entry by specified short path, starting from the root directory.
     *
     * @param   cr      contains the source short path.
     *
     * @return  an entry found by the specified short path.
     */
    @Override
    public DataStream getContent(CellReference cr) {
        String path = cr.getShortName().substring(1);
        StorageDirectory cc = fileSystem.getRoot();

        for (int i; (i = path.indexOf('/')) > 0; path = path.substring(i + 1))
            // transit from storage to storage
            cc = cc.getStorage(path.substring(0, i));
        // get the stream itself
        return cc.getRequiredStream(path);
    }
}
