/*
 * Reads an ODF object or image element into a Shape. processObjectElement clears the style name,
 * takes the element name as the type and reads its attributes. An href either records an external
 * link, imports an embedded compound-file object, or loads image bytes; after all attributes are
 * read, the class-id may supply the title. Child elements are then scanned up to the element's
 * end, and finally the shape is appended to the parent unless it is already there. Loaded part
 * bytes are deduplicated through the context's element-attributes map.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BlipHeader;
import app.chart.ByteArrayBuffer;
import app.chart.CompoundFile;
import app.chart.Hashing;
import app.chart.ObjectMap;
import app.chart.StringUtils;
import app.chart.Strings;

class ObjectImporter {
    /**
     * Only when the source resolves to "application/octet-stream" is a target content type
     * derived. It comes from the CompObj Unicode tail when that tail ends in ".12", otherwise from
     * the class id. Any type other than the OLE-object type wraps just the "Package" stream. Every
     * other case embeds the whole compound-file root.
     */
    private static LevelFormatter createEmbeddedObject(OdtDocumentReader ctx, CompObjStream infoData, CompoundFile compoundFile, String sourcePath) {
        String odfMime = OdfValueConverter.findStyleName(ctx, sourcePath);
        if ("application/octet-stream".equals(odfMime)) {
            String targetMime;
            if (Strings.isNotEmpty(infoData.getUnicodeTail()) && infoData.getUnicodeTail().endsWith(".12"))
                targetMime = StyleMapping.contentTypeForCode(infoData.getUnicodeTail());
            else
                targetMime = StyleMapping.contentTypeForExtension(infoData.getClsid().toString());

            if (!"application/vnd.openxmlformats-officedocument.oleObject".equals(targetMime)) {
                ByteArrayBuffer packageStorage = compoundFile.getRoot().getStream("Package");
                return new OleEmbedding(packageStorage, targetMime);
            }
        }

        return new OleEmbeddingPart(compoundFile.getRoot());
    }

    /**
     * The bytes are loaded from the reader's current attribute value, not from src, so this must
     * run while the cursor is still on the href attribute. If the part is missing, the shape's
     * text gets the href with any file URI prefix stripped, and null is returned.
     */
    private static String importObject(OdtDocumentReader ctx, String src, Shape shape) throws IOException {
        byte[] definition = loadImageBytes(ctx);
        if (definition == null) {
            shape.getTextBody().setText(OdfValueConverter.stripFileUri(src));
            return null;
        }

        ByteArrayBuffer buffer = new ByteArrayBuffer(definition);
        CompoundFile compoundFile = new CompoundFile(buffer);
        CompObjStream infoData = new CompObjStream(compoundFile.getRoot());
        ObjectPropertiesAccessor info = shape.getGeometry();
        info.setDataSource(createEmbeddedObject(ctx, infoData, compoundFile, src));
        if (Strings.isNotEmpty(infoData.getUnicodeTail()))
            info.setTitle(infoData.getUnicodeTail());

        return info.getPlacement().toString();
    }

    /**
     * Applies only to object types whose geometry has no title yet. An empty href, or one equal to
     * the literal compared here, falls back to the class-id attribute.
     */
    private static void applyClassId(Shape shape, String type, String href, String classId) {
        if (!isOleTarget(shape, type))
            return;

        if (!Strings.isNotEmpty(href) || "00000000-0000-0000-0000-000000000000".equals(href))
            href = classId;
        if (Strings.isNotEmpty(href))
            shape.getGeometry().setTitle(StyleMapping.progIdForName(href));
    }

    /**
     * The href variable receives processHrefValue's result, not the raw attribute. That result is
     * the imported placement string for embedded objects and null for links and images, so in
     * those cases class-id decides the title. Reporting is done per attribute name. applyClassId
     * runs after the loop, so the attribute order does not matter.
     */
    static void processLinkAttributes(OdtDocumentReader ctx, Shape shape, String type) throws IOException {
        AttributeCursor reader = ctx.getXmlReader();
        String href = null;
        String classId = null;
        while (reader.advance()) {
            String name = reader.getElementName();
            if (isPassthroughAttribute(name))
                ctx.reportUnsupportedElement(256, false, type);
            else if ("href".equals(name)) {
                href = processHrefValue(ctx, shape, type);
                continue;
            }
            else if ("class-id".equals(name))
                classId = reader.getAttributeValue();
        }

        applyClassId(shape, type, href, classId);
    }

    /**
     * The order matters: attributes must be read while the cursor is on the start element, before
     * processImages moves it through the children.
     */
    static void processObjectElement(OdtDocumentReader ctx, ParentElement parent, Shape shape) throws IOException {
        ctx.setStyleName((String) null);
        String type = ctx.getXmlReader().getElementName();
        processLinkAttributes(ctx, shape, type);
        processImages(ctx, shape, type);
        if (parent == null || !parent.wrapper().contains(shape))
            ctx.appendContent(parent, shape);
    }

    /**
     * A title already set, for example from the CompObj Unicode tail during import, stops class-id
     * from overriding it.
     */
    private static boolean isOleTarget(Shape shape, String type) {
        if (shape.getGeometry() == null || Strings.isNotEmpty(shape.getGeometry().getTitle()))
            return false;
        return "object-ole".equals(type) || "object".equals(type);
    }

    private static boolean isPassthroughAttribute(String name) {
        return "filter-name".equals(name) || "actuate".equals(name) || "show".equals(name) || "type".equals(name) || "id".equals(name) || "level".equals(name) || "opacity".equals(name) || "position".equals(name) || "repeat".equals(name);
    }

    private static byte[] loadImageBytes(OdtDocumentReader ctx) {
        // Every "./" is removed and a leading slash is added, so "./Object 1" becomes "/Object 1".
        String partPath = StringUtils.format("/{0}", ctx.getXmlReader().getAttributeValue().replace("./", ""));
        PackagePart part = ctx.getPackageReader().findPart(partPath);
        if (part == null)
            return null;

        // identical contents share one cached array
        byte[] bytes = part.getContent().toByteArray();
        BlipHeader key = Hashing.wrapBytes(bytes);
        // The map is keyed by the content-hash wrapper and holds the first array seen for each
        // key.
        ObjectMap objects = ctx.getElementAttributes();
        byte[] cached = (byte[]) objects.get(key);
        if (cached == null) {
            objects.add(key, bytes);
            cached = bytes;
        }

        return cached;
    }

    /**
     * http, https and file references are never loaded. For object types the stripped URI becomes
     * the description, and for image types it becomes the text. Other references are imported as
     * an object or read as image bytes. Only the object-import path can return a non-null value.
     */
    private static String processHrefValue(OdtDocumentReader ctx, Shape shape, String type) throws IOException {
        String hrefValue = ctx.getXmlReader().getAttributeValue();
        String transformResult = null;
        if (hrefValue.startsWith("http:") || hrefValue.startsWith("https:") || hrefValue.startsWith("file:")) {
            if ("object-ole".equals(type) || "object".equals(type))
                shape.getGeometry().setDescription(OdfValueConverter.stripFileUri(hrefValue));
            if (type.endsWith("image"))
                shape.getTextBody().setText(OdfValueConverter.stripFileUri(hrefValue));
        }
        else if ("object-ole".equals(type) || "object".equals(type))
            transformResult = importObject(ctx, hrefValue, shape);
        else if (type.endsWith("image")) {
            byte[] content = loadImageBytes(ctx);
            if (content != null)
                shape.getTextBody().setImageBytes(content);
        }

        return transformResult;
    }

    private static boolean isBinaryElement(String name) {
        return "binary-data".equals(name) || "list".equals(name) || "p".equals(name);
    }

    /**
     * Loops over child elements until the element named by stop ends. Description elements are
     * consumed by readDescription. binary-data, list and p are reported as unsupported, and
     * anything else is skipped with advance.
     */
    private static void processImages(OdtDocumentReader ctx, Shape shape, String stop) {
        AttributeCursor reader = ctx.getXmlReader();
        while (reader.findElement(stop)) {
            PropertySet properties = shape.getPropertiesRef();
            if (ctx.readDescription(properties))
                continue;

            String name = reader.getElementName();
            if (isBinaryElement(name))
                ctx.reportUnsupportedElement(1, true, "draw:image");
            else
                reader.advance();
        }
    }
}
