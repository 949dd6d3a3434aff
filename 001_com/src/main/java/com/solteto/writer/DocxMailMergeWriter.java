/*
 * Supplies the DOCX-specific parts of mail merge output to the MailMergeXmlWriter base. setup
 * stores the exporter and then calls writeMailMerge, which calls the overridden hooks. Each hook
 * writes into the exporter's current writer. The data source, header source and sort targets
 * become relationships of the current part. ODSO recipient groups are written into a separate
 * recipientData.xml part that is referenced by its relationship id.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.Strings;
import app.chart.UriUtils;

// writes the mail merge settings and their related parts
class DocxMailMergeWriter
        extends MailMergeXmlWriter
{
    /**
     * Assigned by setup before writeMailMerge runs. Every hook dereferences it, so the hooks
     * depend on setup having been called first.
     */
    private AbstractDocxExporter context;

    /**
     * Gets or adds a relationship of relType to targetUri on the current writer's part and writes
     * element carrying that id. An empty target writes nothing at all.
     */
    private void writeRelation(String element, String relType, String targetUri)
    {
        if (Strings.isNotEmpty(targetUri))
        {
            DocumentStyleWriter xmlWriter = context.currentWriter();
            String relId = xmlWriter.getPart().getRelationships().getOrAddRelationship(relType, targetUri, true);
            xmlWriter.writeRelationship(element, relId);
        }
    }

    private String writeRecipientsPart(OdsoSettings options) throws IOException
    {
        String relationshipId = null;

        // When there are no groups, no part is created and null is returned, so writeOdsoDetails
        // writes no w:recipientData reference.
        if (options.getGroups().size() != 0)
        {
            String[] relationshipIdHolder = {null};
            // openPartFor attaches recipientData.xml to the current writer's part and reports the
            // new relationship id through the holder array.
            DocumentStyleWriter writer = context.openPartFor(context.currentWriter().getPart(), "recipientData.xml",
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.mailMergeRecipientData+xml",
                    context.getDocumentProperties().getRecipientData(), relationshipIdHolder);
            relationshipId = relationshipIdHolder[0];

            writer.writeDocumentRoot("w:recipients");
            for(ImageOptions recipientData : options.getGroups())
            {
                writer.startElement("w:recipientData");
                writer.writeFlag("w:active", recipientData.isEnabled());
                writer.writeIntAttr("w:column", recipientData.getLevel());
                // Each group becomes one w:recipientData element holding the active flag, the
                // column from getLevel, and the unique tag from getData as binary.
                writer.writeBinary("w:uniqueTag", recipientData.getData());
                writer.endElement();
            }
            writer.close();
        }
        return relationshipId;
    }


    void setup(MailMergeSettings options, AbstractDocxExporter context)
            throws IOException
    {
        this.context = context;
        writeMailMerge(options, context);
    }

    @Override
    protected void writeOdsoDetails(OdsoSettings options) throws IOException
    {
        String relationshipId = writeRecipientsPart(options);
        if (Strings.isNotEmpty(relationshipId))
        {
            // The reference is written into the main writer after the separate part has been
            // closed, so it lands in the ODSO element being built.
            context.currentWriter().writeRelationship("w:recipientData", relationshipId);
        }
    }

    @Override
    protected void writeDataSource(String targetUri)
    {
        writeRelation(
                "w:dataSource",
                context.getDocumentProperties().getMailMergeSource(),
                targetUri);
    }

    @Override
    protected void writeOdsoHeader(OdsoSettings options)
    {
        context.currentWriter().writeStringIfNotEmpty("w:type", MailMergeValues.odsoDataSourceTypeToString(options.getMaxDigits(), true));
        context.currentWriter().writeFlagIfTrue("w:fHdr", options.isStrict());
    }

    @Override
    protected void writeHeaderSource(String targetUri)
    {
        writeRelation(
                "w:headerSource",
                context.getDocumentProperties().getMailMergeHeaderSource(),
                targetUri);
    }

    @Override
    protected void writeSort(String targetUri)
    {
        // Unlike the data source and header source, this target is passed through escapeIfNeeded
        // first, and it reuses the mail merge source relationship type.
        writeRelation(
                "w:src",
                context.getDocumentProperties().getMailMergeSource(),
                UriUtils.escapeIfNeeded(targetUri));
    }
}
