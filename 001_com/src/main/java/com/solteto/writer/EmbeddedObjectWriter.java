/*
 * Writes one embedded object frame into the current ODF content stream and copies the object's
 * data into the output package held by the shared OdfWriterContext. writeObjectFrame is the entry
 * point: it advances the context page number, and that number names both the embedded part and its
 * replacement image. writeObject resets the mediaType, embeddedPath and embeddedPart fields and
 * then fills them, from an EmbeddedOdf stream through copyEmbeddedDocuments or from OLE storage.
 * getClassIdString reads mediaType while the same call is still running, so these fields are only
 * valid within one writeObjectFrame call.
 */
package com.solteto.writer;

import app.chart.BlipHeader;
import app.chart.ByteArrayBuffer;
import app.chart.ListUtils;
import app.chart.CompoundFile;
import app.chart.StorageDirectory;
import app.chart.DataStream;
import app.chart.StringUtils;
import java.io.IOException;

class EmbeddedObjectWriter
{
    /**
     * Starts from the class id stored with the object, or from the object's title when no object
     * info exists. The media-type fallback reads the mediaType field, so it only has a value if
     * copyEmbeddedDocuments ran earlier in the same writeObject call; otherwise mediaType is null
     * there.
     */
    private BlipHeader resolveClassId(ObjectPropertiesAccessor properties)
    {
        BlipHeader classId;
        if (properties.getObjectInfo() == null)
        {
            classId = OleEmbedUtil.classIdFor(properties.getTitle());
        }
        else
        {
            CompObjStream compObj = new CompObjStream(properties.getObjectInfo().getStorage());
            classId = compObj.getClsid();
            // An empty class id falls back to the title, then to the embedded media type
            if ("00000000-0000-0000-0000-000000000000".equals(classId.toString()))
            {
                classId = OleEmbedUtil.classIdFor(properties.getTitle());
                if ("00000000-0000-0000-0000-000000000000".equals(classId.toString()))
                {
                    String progId = StyleMapping.openDocProgId(mediaType);
                    classId = OleEmbedUtil.classIdFor(progId);
                }
            }
        }
        return classId;
    }

    private OdfWriterContext context;

    private String mediaType;

    private String embeddedPath;

    private PackagePart embeddedPart;

    EmbeddedObjectWriter(OdfWriterContext context)
    {
        super();
        this.context = context;
    }

    /**
     * Loads the embedded zip into its own PackageManifest, reads that package's manifest, and for
     * each file entry collects the media-type and full-path attributes. Non-manifest text/xml
     * files are copied under the object name: full-path "content.xml" with objectName "Object 3"
     * becomes "/content.xml" here and "Object 3/content.xml" in the output. The leading slash
     * matters because PackageManifest stores parts through toRootPath.
     */
    private void copyEmbeddedDocuments(DataStream stream, String objectName) throws IOException
    {
        PackageManifest manifest = new PackageManifest(stream);
        PackagePart manifestPart = manifest.findPart("/META-INF/manifest.xml");
        AttributeCursor cursor = new AttributeCursor(manifestPart.getContent());
        while (cursor.findElement("manifest"))
        {
            if (!"file-entry".equals(cursor.getElementName()))
            {
                cursor.skipToEnd();
            }
            String fullPath = null;
            String entryType = null;
            while (cursor.advance())
            {
                if ("media-type".equals(cursor.getElementName()))
                {
                    entryType = cursor.getAttributeValue();
                }
                else if ("full-path".equals(cursor.getElementName()))
                {
                    fullPath = cursor.getAttributeValue();
                }
            }
            if ("text/xml".equals(entryType) && fullPath != null && (!fullPath.endsWith("manifest.xml")))
            {
                String partPath = StringUtils.format("/{0}", new Object[] { fullPath });
                String targetPath = StringUtils.format("{0}{1}", new Object[] { objectName, partPath });
                PackagePart sourcePart = manifest.findPart(partPath);
                context.getPackageManifest().getParts().addPart(new PackagePart(targetPath, sourcePart.getContent()));
                ListUtils.add(context.getPendingStyles(), new ImageRef(entryType, targetPath, ""));
            }
            else if (entryType != null && entryType.startsWith("application/vnd.oasis.opendocument.") && "/".equals(fullPath))
            {
                embeddedPath = StringUtils.format("./{0}", new Object[] { objectName });
                ListUtils.add(context.getPendingStyles(), new ImageRef(entryType, StringUtils.format("{0}/", new Object[] { objectName }), ""));
                mediaType = entryType;
            }
        }
    }

    /**
     * Builds a compound-file storage from the title's class id, the title and the raw OLE
     * embedding, and saves it into a new part that is kept in embeddedPart; writeObject adds that
     * part to the package afterwards.
     */
    private void writeOleStorage(Shape shape, String partName) throws IOException
    {
        ObjectPropertiesAccessor properties = shape.getGeometry();
        StorageDirectory storage = OleEmbedUtil.createPackageEntry(OleEmbedUtil.classIdFor(properties.getTitle()), properties.getTitle(), properties.getOleEmbedding(), true);
        CompoundFile packageWriter = new CompoundFile(storage);
        embeddedPart = new PackagePart(partName);
        packageWriter.save(embeddedPart.getContent());
    }

    /**
     * Runs after writeObject for every frame. When the text body holds a buffer, its bytes become
     * "ObjectReplacements/Object N", with the same N as the object, and the element takes the name
     * passed in. Otherwise a visible body is linked by its resolved label path as draw:image.
     */
    private void writeImageObject(String elementName, Shape shape) throws IOException
    {
        GraphicsState textBody = shape.getTextBody();
        if (textBody.hasBuffer())
        {
            byte[] buffer = textBody.getBuffer();
            String partName = StringUtils.format("ObjectReplacements/Object {0}", new Object[] { Integer.valueOf(context.getPageNumber()) });
            PackagePart part = new PackagePart(partName);
            context.getPackageManifest().getParts().addPart(part);
            part.getContent().write(buffer, 0, buffer.length);
            writeObjectElement(elementName, partName, null);
            context.setTrailingBreak(true);
        }
        else if (textBody.isVisible())
        {
            writeObjectElement("draw:image", OdfValueConverter.resolveImagePath(textBody.getLabel(), context.getDocument().getBaseUri(), true), null);
        }
    }

    /**
     * Emits the element name, the four fixed xlink attributes and draw:class-id, then closes the
     * tag with a raw "/>", so the element never has children.
     */
    private void writeObjectElement(String elementName, String href, String classId)
    {
        OdfContentWriter writer = context.getCurrentStream();
        writer.isSafeName(elementName);
        writer.writeAttribute("xlink:href", href);
        writer.writeAttribute("xlink:type", "simple");
        writer.writeAttribute("xlink:show", "embed");
        writer.writeAttribute("xlink:actuate", "onLoad");
        writer.writeAttribute("draw:class-id", classId);
        writer.writeRaw("/>");
    }

    /**
     * Clears the per-object fields first, so a previous frame's path or part cannot leak into this
     * one.
     */
    private void writeObject(Shape shape) throws IOException
    {
        ObjectPropertiesAccessor properties = shape.getGeometry();
        String elementName = "draw:object-ole";
        mediaType = null;
        embeddedPath = null;
        embeddedPart = null;
        if (!properties.hasDescription())
        {
            String objectName = StringUtils.format("Object {0}", new Object[] { Integer.valueOf(context.getPageNumber()) });
            if (properties.getObjectInfo() != null)
            {
                CompoundFile packageWriter = new CompoundFile(properties.getObjectInfo().getStorage());
                ByteArrayBuffer embeddedOdf = packageWriter.getRoot().getStream("EmbeddedOdf");
                // With an EmbeddedOdf stream, embeddedPart stays null, so embeddedPath comes only
                // from copyEmbeddedDocuments and stays null if its manifest had no root entry.
                if (embeddedOdf != null)
                {
                    elementName = "draw:object";
                    copyEmbeddedDocuments(embeddedOdf, objectName);
                }
                else
                {
                    embeddedPart = new PackagePart(objectName);
                    packageWriter.save(embeddedPart.getContent());
                }
            }
            else if (properties.getOleEmbedding() != null)
            {
                writeOleStorage(shape, objectName);
            }
            else
            {
                // An object with no description, no object info and no OLE embedding writes no
                // element at all.
                return;
            }
            if (embeddedPart != null)
            {
                // A part copied from object info gets the oleobject media type, and one built by
                // writeOleStorage gets octet-stream.
                String partType = properties.getOleEmbedding() == null ? "application/vnd.sun.star.oleobject" : "application/octet-stream";
                ListUtils.add(context.getPendingStyles(), new ImageRef(partType, objectName, ""));
                context.getPackageManifest().getParts().addPart(embeddedPart);
                embeddedPath = objectName;
            }
        }
        else
        {
            embeddedPath = OdfValueConverter.resolveImagePath(properties.getDescription(), context.getDocument().getBaseUri(), true);
        }
        writeObjectElement(elementName, embeddedPath, getClassIdString(shape));
    }

    private String getClassIdString(Shape shape)
    {
        // A shape without geometry gets a null class id; otherwise the resolved id is upper-cased.
        return shape.getGeometry() == null ? null : resolveClassId(shape.getGeometry()).toString().toUpperCase();
    }

    void writeObjectFrame(Shape shape) throws IOException
    {
        // The increment comes first, so a page number of 2 yields "Object 3" for both the object
        // and its replacement image.
        context.setPageNumber(context.getPageNumber() + 1);
        writeObject(shape);
        writeImageObject("draw:image", shape);
    }
}
