/*
 * Writes mail merge settings as WordML elements and attributes. writeMailMergeData stores the
 * target writer from the WordmlWriter and then runs the inherited writeMailMerge. The overriding
 * hooks below all write through that field, so they rely on writeMailMergeData having set it
 * first.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.TextEncoding;

class MailMergeDataWriter extends MailMergeXmlWriter {
    private ElementWriter writer;

    void writeMailMergeData(MailMergeSettings options, WordmlWriter wordmlWriter) throws IOException {
        writer = wordmlWriter.getWriter();
        writeMailMerge(options, (WriteContext)wordmlWriter);
    }

    @Override
    protected void writeOdsoDetails(OdsoSettings options) {
        // Writes one recipientData element per group. active=0 appears only for a disabled group,
        // and column and hash go through writeIntIfChanged with 0 as the reference value.
        for (ImageOptions imageOptions : (Iterable<ImageOptions>) options.getGroups()) {
            writer.startElement("w:recipientData");
            if (!imageOptions.isEnabled()) {
                writer.writeIntAttr("w:active", 0);
            }
            writer.writeIntIfChanged("w:column", imageOptions.getLevel(), 0);
            writer.writeIntIfChanged("w:hash", imageOptions.getOffset(), 0);
            byte[] bytes = imageOptions.getData();
            if (bytes != null) {
                // The uniqueTag text is the group's bytes decoded with the Unicode encoding, and
                // null bytes write nothing.
                writer.writeStringIfNotEmpty("w:uniqueTag", TextEncoding.getUnicodeEncoding().getString(bytes));
            }
            writer.endElement();
        }
    }

    @Override
    protected void writeDataSource(String value) {
        writer.writeStringIfNotEmpty("w:dataSource", value);
    }

    @Override
    protected void writeOdsoHeader(OdsoSettings options) {
        // The jdsoType text is built from getMaxDigits through MailMergeValues, and fHdr=1 is
        // written only when isStrict is true.
        writer.writeStringIfNotEmpty("w:jdsoType", MailMergeValues.odsoDataSourceTypeToString(options.getMaxDigits(), false));
        if (options.isStrict()) {
            writer.writeIntAttr("w:fHdr", 1);
        }
    }

    @Override
    protected void writeHeaderSource(String value) {
        writer.writeStringIfNotEmpty("w:headerSource", value);
    }

    @Override
    protected void writeSort(String value) {
        writer.writeStringIfNotEmpty("w:src", value);
    }
}
