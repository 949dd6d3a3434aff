/*
 * Resolves a cell reference to part content by looking up its short name, as a root path, among
 * the package manifest's parts.
 */
package com.solteto.writer;

import app.chart.DataStream;

class PackagePartResolver
implements SignatureSource {
    private PackageManifest source;

    PackagePartResolver(PackageManifest source) {
        this.source = source;
    }

    @Override
    public DataStream getContent(CellReference reference) {
        return this.source.getParts().findPart(PackageManifest.toRootPath(reference.getShortName())).getContent();
    }
}
