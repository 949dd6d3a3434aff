/*
 * Holds the parts of a zip package under names that start with "/". The stream constructor loads
 * every entry, for example "content.xml" becomes "/content.xml", and rewinds each buffer.
 * writeManifest writes the mimetype entry first, then rewinds each part and writes it with its
 * leading slashes stripped, so "/content.xml" is stored as "content.xml". A part added without a
 * leading slash is written unchanged.
 */
package com.solteto.writer;

import app.chart.DataStream;
import app.chart.StringUtils;
import app.chart.TextEncoding;
import app.chart.ZipReader;
import app.chart.ZipWriter;
import java.io.IOException;

class PackageManifest
{
    private static String trimSlashes(String path)
    {
        return StringUtils.stripLeading(path, '/');
    }

    private PartCollection parts = new PartCollection();

    PartCollection getParts()
    {
        return this.parts;
    }

    PackagePart findPart(String name)
    {
        return parts.findPart(name);
    }

    PackageManifest(DataStream stream) throws IOException
    {
        ZipReader reader = null;
        PackagePart part = null;
        reader = new ZipReader(stream);
        while (reader.nextEntry())
        {
            part = new PackagePart(toRootPath(reader.entryName()));
            parts.addPart(part);
            reader.copyTo(part.getContent());
            part.getContent().setPosition(0L);
        }
    }

    static String toRootPath(String path)
    {
        return "/" + path;
    }

    PackageManifest()
    {
    }

    void writeManifest(DataStream stream, String mimeType) throws IOException
    {
        ZipWriter writer = null;
        writer = new ZipWriter(stream);
        writer.addBytesEntry("mimetype", TextEncoding.getAsciiEncoding().getBytes(mimeType));
        for (PackagePart part : (Iterable<PackagePart>) parts)
        {
            part.getContent().setPosition(0L);
            writer.addEntry(trimSlashes(part.getName()), part.getContent());
        }
        writer.finish();
    }
}
