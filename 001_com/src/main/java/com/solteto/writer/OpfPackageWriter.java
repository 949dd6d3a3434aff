package com.solteto.writer;

import java.io.IOException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Writes the OPF package document of an ePub: metadata, the manifest of every file under OEBPS/
 * with the nav document, and the spine of readable pages in reading order.
 */
class OpfPackageWriter extends EpubDocumentBase
{
    private ArrayList spineItems;
    private Iterable resources;
    private boolean hasCover;

    /**
     * Spine items are the pages; resources are the other manifest items, the cover image among
     * them when hasCover is set.
     */
    OpfPackageWriter(String baseName, SaveContext context, ArrayList spineItems, Iterable resources, boolean hasCover) throws IOException
    {
        super(isValidName(baseName), baseName, context);
        this.spineItems = spineItems;
        this.resources = resources;
        this.hasCover = hasCover;
    }

    void write() throws IOException
    {
        getWriter().writeXmlDeclaration();

        beginElement("package");
        writeAttributeEscaped("xmlns", "http://www.idpf.org/2007/opf");
        writeAttributeEscaped("version", "3.0");
        writeAttributeEscaped("unique-identifier", "BookId");

        beginElement("metadata");
        writeAttributeEscaped("xmlns:dc", "http://purl.org/dc/elements/1.1/");
        writeElement("dc:identifier", "id", "BookId", "urn:uuid:" + UUID.randomUUID());
        beginElement("dc:title");
        writeText(isSafeName(getPresentation().getDocumentProperties().getTitle()));
        endElement();
        beginElement("dc:language");
        writeText(getLanguage());
        endElement();
        String author = getPresentation().getDocumentProperties().getAuthor();
        if (author != null && author.length() > 0)
        {
            beginElement("dc:creator");
            writeText(author);
            endElement();
        }
        writeElement("meta", "property", "dcterms:modified", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        // Items are numbered in manifest order: the resources first, then the pages.
        ArrayList ids = new ArrayList();
        for (Object resource : resources)
        {
            ids.add(resource);
            // The cover image is the resource that EpubBuilder puts under cover/.
            if (hasCover && ((PendingElement) resource).getHref().startsWith("cover/"))
            {
                writeMeta("cover", "item" + ids.size());
            }
        }
        ids.addAll(spineItems);
        endElement();

        beginElement("manifest");
        writeItem("nav", "nav.xhtml", "application/xhtml+xml", "nav");
        for (int i = 0; i < ids.size(); i++)
        {
            PendingElement item = (PendingElement) ids.get(i);
            writeItem("item" + (i + 1), item.getHref(), item.getId(), null);
        }
        endElement();

        beginElement("spine");
        for (Object page : spineItems)
        {
            beginElement("itemref");
            writeAttributeEscaped("idref", "item" + (ids.indexOf(page) + 1));
            endEmptyElement();
        }
        endElement();

        endElement();
        close();
    }

    private void writeItem(String id, String href, String mediaType, String properties)
    {
        beginElement("item");
        writeAttributeEscaped("id", id);
        writeAttributeEscaped("href", href);
        writeAttributeEscaped("media-type", mediaType);
        if (properties != null)
        {
            writeAttributeEscaped("properties", properties);
        }
        endEmptyElement();
    }
}
