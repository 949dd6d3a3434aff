/*
 * Writes two header tables through the StyleContext's RtfBuilder: the revision author table, with
 * one group per author in index order, and the rsid table, with one \rsid control word per stored
 * id. Each table is written only when it has content, with a newline before and after when
 * enabled.
 */
package com.solteto.writer;

import java.io.IOException;

class RtfTableWriter
{
    static void writeRevisionTable(final StyleContext styleContext) throws IOException {
        final AuthorList authors = styleContext.getAuthorList();
        final RtfBuilder writer = styleContext.getWriter();
        // Skipped with fewer than two authors, so a list holding only "Unknown" writes no table.
        if (authors.getAuthorCount() >= 2) {
            writer.newlineIfEnabled();
            writer.writeGroupText("\\*\\revtbl");
            for (int j = 0; j < authors.getAuthorCount(); ++j) {
                writer.openGroup();
                writer.writeEscapedText(authors.getAuthor(j));
                writer.endControl();
                writer.closeGroup();
            }
            writer.endGroup();
            writer.newlineIfEnabled();
        }
    }
    
    static void writeRsidTable(final StyleContext styleContext) throws IOException {
        final RsidTable rsids = styleContext.getRsidTable();
        final RtfBuilder writer = styleContext.getWriter();
        if (rsids.count() != 0) {
            writer.newlineIfEnabled();
            writer.writeGroupText("\\*\\rsidtbl");
            for (int j = 0; j < rsids.count(); ++j) {
                // Ids come out in the order lookupIndex gives for positions 0 to count minus 1.
                writer.writeControlWord("\\rsid", rsids.lookupIndex(j));
            }
            writer.endGroup();
            writer.newlineIfEnabled();
        }
    }
}
