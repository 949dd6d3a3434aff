/*
 * Builds an ePub package from a document. map resolves a title, then prepareContent renders the
 * document as XHTML with a copy of the save options. It collects the emitted elements and
 * table-of-contents links, adds an optional cover image and cover page, and turns every manifest
 * item into a package part. The NCX, OPF and nav writers then read the shared lists (manifest
 * items, spine items, resource map, TOC entries) and add their own parts. The package is written
 * with the application/epub+zip type, so these steps must run in map's order.
 */
package com.solteto.writer;

import app.chart.ByteArrayBuffer;
import app.chart.ByteUtils;
import app.chart.CaseAwareTreeMap;
import app.chart.FileUtil;
import app.chart.FormatRegistry;
import app.chart.ImageProbe;
import app.chart.ListUtils;
import app.chart.RegexPattern;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class EpubBuilder implements Mapper
{
    /**
     * The trailing * lets runs of disallowed characters match, so replace removes every character
     * other than letters, digits, hyphen, underscore and space.
     */
    private static RegexPattern INVALID_NAME_PATTERN = new RegexPattern("[^-_a-zA-Z0-9 ]*", 0);

    private String title;
    private SaveContext spec;
    private PackageManifest archive;
    private SaveOptions2 options;
    private boolean hasCover;
    /**
     * Filled from the LinkCollector in prepareContent and read by writeNav, so it is null until
     * prepareContent has run.
     */
    private ArrayList tocEntries;
    /**
     * Every item that becomes a package part; addResources turns each one into an OEBPS entry.
     */
    private ArrayList manifestItems;
    /**
     * Reading-order items handed to the OPF writer; when a cover exists its page is added before
     * the collected content.
     */
    private ArrayList spineItems;
    /**
     * Non-spine resources keyed by href; only the keys reach the OPF writer.
     */
    private CaseAwareTreeMap resourceMap;

    public EpubBuilder()
    {
        this.manifestItems = new ArrayList();
        this.spineItems = new ArrayList();
        this.resourceMap = new CaseAwareTreeMap();
    }

    /**
     * The document title stripped of disallowed characters is used first, e.g. "Q3: Report!"
     * becomes "Q3 Report". If that is empty the save name without its extension is used, and
     * otherwise "document".
     */
    private void resolveName()
    {
        String tempName = INVALID_NAME_PATTERN.replace(StringUtils.trim(this.spec.context.getDocumentProperties().getTitle()), "");
        if (Strings.isNotEmpty(tempName))
        {
            this.title = tempName;
        }
        else if (Strings.isNotEmpty(this.spec.name))
        {
            this.title = FileUtil.getFileNameWithoutExtension(this.spec.name);
        }
        else
        {
            this.title = "document";
        }
    }

    /**
     * Format 0 means the probe found no known format and throws IllegalStateException. Only codes
     * 5, 6 and 9 pass; any other code throws UnsupportedOperationException.
     */
    private static void checkFormat(int format)
    {
        switch (format)
        {
            case 0: throw new IllegalStateException("Thumbnail data is in unknown format.");
            case 5:
            case 6:
            case 9: break;
            default: throw new UnsupportedOperationException("Only Gif, Jpeg and Png thumbnails are supported for ePub.");
        }
    }

    /**
     * Skipped when prepareContent made no buffer. Otherwise the buffer contents become one HTML
     * entry named from the title, appended to both manifest and spine after the collected
     * elements.
     */
    private void addCoverEntry(ByteArrayBuffer coverData) throws IOException
    {
        if (coverData != null)
        {
            EpubEntry coverEntry = new EpubEntry(this.options.getEncoding(), this.options.getContentType(), EpubDocumentBase.htmlFileName(this.title, true), Strings.contentOf(coverData));
            ListUtils.add(this.manifestItems, coverEntry);
            ListUtils.add(this.spineItems, coverEntry);
        }
    }

    /**
     * Builds a small HTML page that centers the cover image at full height. The page sits under
     * cover/ like the image, so the bare file name in src resolves beside it.
     */
    private void addCoverPage(String href) throws IOException
    {
        ByteArrayBuffer buffer = new ByteArrayBuffer();
        try
        {
            MessageSink sink = new ConditionalCommentWriter(buffer, this.options);
            sink.startDocument("html");
            {
                sink.beginElement("head");
                {
                    sink.writeElement("title", "Cover");
                    sink.beginElement("style");
                    {
                        sink.writeAttributeEscaped("type", "text/css");
                        sink.writeRaw("body { text-align: center; padding:0pt; margin: 0pt; }");
                    }
                    sink.endElement("style");
                }
                sink.endElement("head");

                sink.beginElement("body");
                {
                    sink.beginElement("img");
                    {
                        sink.writeAttributeEscaped("src", href);
                        sink.writeAttributeEscaped("alt", "Cover Image");
                        sink.writeAttributeEscaped("style", "height: 100%");
                    }
                    sink.endEmptyElement("img");
                }
                sink.endElement("body");
            }
            // Closed before Strings.contentOf reads the buffer, which is disposed only afterwards
            // in the finally block.
            sink.close();

            EpubEntry coverEntry = new EpubEntry(this.options.getEncoding(), this.options.getContentType(), "cover/cover-page.html", Strings.contentOf(buffer));
            ListUtils.add(this.manifestItems, coverEntry);
            ListUtils.add(this.spineItems, coverEntry);
        }
        finally
        {
            if (buffer != null)
            {
                buffer.dispose();
            }
        }
    }

    /**
     * The image goes into the manifest and the resource map but not the spine; its media type is
     * "image/" plus the extension.
     */
    private void addCoverImage(String name, String extension, byte[] image)
    {
        String href = "cover/" + name;
        EpubEntry coverEntry = new EpubEntry("image/" + extension, href, image);
        ListUtils.add(this.manifestItems, coverEntry);
        this.resourceMap.add(href, coverEntry);
    }

    /**
     * Items whose id equals "application/xhtml+xml" join the spine; all others are registered in
     * the resource map by href.
     */
    private void addItems(ArrayList items)
    {
        for (Object o : items)
        {
            PendingElement item = (PendingElement) o;
            ListUtils.add(this.manifestItems, item);
            if ("application/xhtml+xml".equals(item.getId()))
            {
                ListUtils.add(this.spineItems, item);
            }
            else
            {
                this.resourceMap.add(item.getHref(), item);
            }
        }
    }

    private void writeNcx() throws IOException
    {
        ContainerXmlWriter navigation = new ContainerXmlWriter(this.title, this.spec);
        navigation.writeContainer();
        PackagePart part = navigation.getSource();
        this.archive.getParts().addPart(part);
    }

    private void writeOpf() throws IOException
    {
        OpfPackageWriter opf = new OpfPackageWriter(this.title, this.spec, this.spineItems, this.resourceMap.keyCollection(), this.hasCover);
        opf.write();
        PackagePart part = opf.getSource();
        this.archive.getParts().addPart(part);
    }

    private void writeNav() throws IOException
    {
        NavWriter writer = new NavWriter(this.title, this.spec, this.tocEntries);
        writer.write();
        PackagePart part = writer.getSource();
        this.archive.getParts().addPart(part);
    }

    private void prepareContent() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        ByteArrayBuffer buffer = null;

        // The settings below are applied to the object returned by deepCopy, not to the pageInfo
        // reference taken from spec.
        this.options = (SaveOptions2) this.spec.pageInfo;
        this.options = this.options.deepCopy();
        this.options.setXhtmlOutput(true);
        this.options.setStrictXml(true);
        this.options.setMediaType("application/xhtml+xml");
        this.options.setExportFonts(true);
        this.options.setEmbedImages(true);
        this.options.setResolveLinks(true);

        // Without document splitting the whole body goes into a single buffer.
        if (this.options.getMinimum() == 0)
        {
            buffer = new ByteArrayBuffer();
        }

        LinkCollector linkCollector = new LinkCollector(this.options.getTocLevels());
        ElementCollector elementCollector = new ElementCollector();
        // The buffer is null unless getMinimum() is 0; the elements and TOC links the writer
        // reports are gathered by the two collectors.
        HtmlDocumentWriter writer = new HtmlDocumentWriter(this.spec.context, buffer, null, this.options, this.spec.palette, elementCollector, linkCollector);
        writer.generate();

        // The cover is prepared before the collected items are added, so the cover page leads the
        // spine.
        this.prepareCover();
        this.addItems(elementCollector.getElements());
        this.addCoverEntry(buffer);

        this.tocEntries = linkCollector.getEntries();
        // Runs last so that every manifest entry, including the cover and body entries, becomes a
        // package part.
        this.addResources();
    }

    /**
     * When ByteUtils.isNotEmpty reports no thumbnail, hasCover stays false and nothing is added.
     * Otherwise the detected format is checked before the image and the cover page are added.
     */
    private void prepareCover() throws IOException
    {
        byte[] coverBuffer = this.spec.context.getDocumentProperties().getThumbnail();
        this.hasCover = ByteUtils.isNotEmpty(coverBuffer);
        if (hasCover)
        {
            int format = ImageProbe.detectFormatOfBytes(coverBuffer);
            checkFormat(format);
            String extension = FormatRegistry.getExtension(format);
            String coverImageHref = "cover-image." + extension;
            this.addCoverImage(coverImageHref, extension, coverBuffer);
            this.addCoverPage(coverImageHref);
        }
    }

    /**
     * Each part path is "OEBPS/" plus the item href, e.g. "cover/cover-page.html" becomes
     * "OEBPS/cover/cover-page.html".
     */
    private void addResources() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        for (Object manifestItem : this.manifestItems)
        {
            PendingElement pendingElement = (PendingElement) manifestItem;
            PackagePart part = new PackagePart("OEBPS/" + pendingElement.getHref(), pendingElement.build());
            this.archive.getParts().addPart(part);
        }
    }

    /**
     * prepareContent must fill the item lists and tocEntries before the NCX, OPF and nav writers
     * run, and all parts must be added before writeManifest writes the package.
     */
    @Override
    public ContentType map(SaveContext spec) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        this.spec = spec;
        this.archive = new PackageManifest();
        this.resolveName();
        this.prepareContent();
        this.writeNcx();
        this.writeOpf();
        this.writeNav();
        this.archive.writeManifest(this.spec.output, "application/epub+zip");

        return new ContentType("application/epub+zip");
    }
}
