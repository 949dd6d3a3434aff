package com.solteto.writer;

import app.chart.FileSystem;
import app.chart.StorageDirectory;
import app.chart.StreamEntry;

/**
 * Resolves a signature entry by its short path.
 */
class PathEntryResolver implements SignatureSource
{
    /** A file system containing all embedded objects. */
    private FileSystem fileSystem;

    PathEntryResolver(FileSystem fileSystem) {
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
    public StreamEntry resolve(CellReference cr) {
        String path = cr.getShortName().substring(1);
        StorageDirectory cc = fileSystem.getRoot();

        for (int i; (i = path.indexOf('/')) > 0; path = path.substring(i + 1))
            // transit from storage to storage
            cc = cc.getStorage(path.substring(0, i));
        // get the stream itself
        return cc.getRequiredStream(path);
    }
}
