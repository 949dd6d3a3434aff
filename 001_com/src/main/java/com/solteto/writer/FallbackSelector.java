package com.solteto.writer;

import java.util.ArrayList;

/**
 * Ranks the lines of a merge field inside a mail merge region: the region's index for the current
 * value when it has one, else the rank of the field's own builder.
 */
class FallbackSelector implements ContentBuilder {
    private MailMergeRegion region;
    private ContentBuilder fallback;

    FallbackSelector(MailMergeRegion region, ContentBuilder fallback) {
        this.region = region;
        this.fallback = fallback;
    }

    @Override
    public int rank(ArrayList lines, String line) {
        int index = this.region.computeIndex();
        return index != -1 ? index : this.fallback.rank(lines, line);
    }
}
