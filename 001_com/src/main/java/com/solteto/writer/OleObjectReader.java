package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ValueCodec;
import app.chart.BlipHeader;
import app.chart.ByteArrayBuffer;
import app.chart.OpcPart;
import app.chart.Formats;
import app.chart.CompoundFile;
import app.chart.StorageDirectory;
import app.chart.StringUtils;
import app.chart.Strings;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class OleObjectReader {
    private static final AttributeIndex KNOWN_ATTRS = new AttributeIndex("id", "shapeid", "name", "persistPropertyBag", "persistStorage", "persistStream", "persistStreamInit", "data", "classid", "class", "w", "h", "align", "iPersistPropertyBag", "Type", "ProgID", "ShapeID", "DrawAspect", "ObjectID", "Moniker", "UpdateMode", "LinkType", "LockedField", "WordFieldCodes", "FieldCodes");

    static Shape readOleControl(PartContext partContext) throws IOException {
        String name = "";
        String shapeId = "";
        String relationshipId = "";
        WordmlElementReader reader = partContext.getReader();

        while (reader.advance()) {
            String value = reader.getAttributeValue();
            switch (KNOWN_ATTRS.indexOf(reader.getElementName())) {
                case 0:
                    relationshipId = value;
                    break;
                case 1:
                    shapeId = value;
                    break;
                case 2:
                    name = value;
                    break;
                default:
                    break;
            }
        }

        Shape shape = (Shape) partContext.getRelation(shapeId);
        shape.setShapeType(201);
        BodyDocumentWriter loader = (BodyDocumentWriter) partContext;
        OpcPart part = loader.lookupPart(partContext.resolveTarget(relationshipId));
        WordmlElementReader partReader = new WordmlElementReader(part.openStream());
        String persistence = partReader.getAttribute("persistence", (String) null);
        String classId = partReader.getAttribute("classid", (String) null);
        switch (KNOWN_ATTRS.indexOf(persistence)) {
            case 3:
                shape.getGeometry().setDataSource(new OleEmbedding(part.openStream(), "application/vnd.ms-office.activeX+xml", name, new BlipHeader(classId)));
                break;
            case 4:
            case 5:
                OpcPart dataPart = loader.lookupPart(part.getRelatedPart("rId1"));
                CompoundFile holder;
                if ("persistStorage".equals(persistence)) {
                    holder = new CompoundFile(dataPart.openContent());
                } else {
                    holder = new CompoundFile(new BlipHeader(classId));
                    holder.getRoot().addStream("\u0003OCXDATA", dataPart.openContent());
                }

                OleEmbedUtil.writeEntry(holder.getRoot(), new NameProperty(name));
                OleEmbedUtil.writeEntry(holder.getRoot(), new ObjectInfoProperty(4608, 4, 3));
                shape.getGeometry().setDataSource(new OleEmbeddingPart(shape.getRenderModeValue(), holder.getRoot()));
                break;
            case 6:
                reader.abortWithMessage(255, 4, StringUtils.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", new Object[]{reader.getElementName()}));
                break;
            default:
                throw new IllegalStateException("Invalid persistence value.");
        }

        return shape;
    }

    static Shape readEmbeddedOle(PartContext partContext) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        String data = "";
        String name = "";
        String shapeId = "";
        String width = "";
        String height = "";
        String classId = "";
        WordmlElementReader reader = partContext.getReader();

        while (reader.advance()) {
            String value = reader.getAttributeValue();
            switch (KNOWN_ATTRS.indexOf(reader.getElementName())) {
                case 0:
                    break;
                case 1:
                    shapeId = value;
                    break;
                case 2:
                    name = value;
                    break;
                case 7:
                    data = value;
                    break;
                case 8:
                    classId = value;
                    break;
                case 9:
                    break;
                case 10:
                    width = value;
                    break;
                case 11:
                    height = value;
                    break;
                case 12:
                case 13:
                default:
                    reader.reportMessage(16711680, 4, StringUtils.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", new Object[]{reader.getElementName()}));
                    break;
            }
        }

        Shape shape = (Shape) partContext.getRelation(shapeId);
        if (null == shape) {
            shape = new Shape(partContext.getDocument());
            shape.setShapeType(201);
            shape.setPageIndex(0);
        }

        if (Strings.isNotEmpty(width)) {
            double pow = MathHelper.squareRoot(Formats.parseDoubleOrZero(width));
            shape.setWidth(pow);
        }

        if (Strings.isNotEmpty(height)) {
            double pow = MathHelper.squareRoot(Formats.parseDoubleOrZero(height));
            shape.setHeight(pow);
        }

        CompoundFile holder;
        if (data.startsWith("DATA:application/x-oleobject;BASE64,")) {
            byte[] bytes = ValueCodec.decode(data.substring("DATA:application/x-oleobject;BASE64,".length()));

            if (classId.startsWith("CLSID:")) {
                classId = classId.substring("CLSID:".length());
            }

            BlipHeader header = Strings.isNotEmpty(classId) ? new BlipHeader(classId) : BlipHeader.EMPTY;
            holder = new CompoundFile(new StorageDirectory(header));
            holder.getRoot().addStream("\u0003OCXDATA", new ByteArrayBuffer(bytes));
        } else {
            byte[] bytes = partContext.readPart(data);
            if (bytes != null) {
                holder = new CompoundFile(new ByteArrayBuffer(bytes));
            } else {
                holder = null;
            }
        }

        if (holder != null) {
            OleEmbedUtil.writeEntry(holder.getRoot(), new NameProperty(name));
            OleEmbedUtil.writeEntry(holder.getRoot(), new ObjectInfoProperty(4608, 4, 3));
            shape.getGeometry().setDataSource(new OleEmbeddingPart(shape.getRenderModeValue(), holder.getRoot()));
        }

        return shape;
    }

    static void readOleObject(PartContext partContext) throws IOException {
        WordmlElementReader reader = partContext.getReader();
        boolean isLink = false;
        String progId = null;
        String shapeId = null;
        String objectId = null;
        boolean updateAlways = false;
        boolean showAsIcon = false;
        String moniker = "";
        String relationshipId = null;

        while (reader.advance()) {
            switch (KNOWN_ATTRS.indexOf(reader.getElementName())) {
                case 0:
                    relationshipId = reader.getAttributeValue();
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                default:
                    reader.reportMessage(16711680, 4, StringUtils.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", new Object[]{reader.getElementName()}));
                    break;
                case 14:
                    isLink = Strings.equalsIgnoreCase(reader.getAttributeValue(), "Link");
                    break;
                case 15:
                    progId = reader.getAttributeValue();
                    break;
                case 16:
                    shapeId = reader.getAttributeValue();
                    break;
                case 17:
                    showAsIcon = Strings.equalsIgnoreCase(reader.getAttributeValue(), "Icon");
                    break;
                case 18:
                    objectId = reader.getAttributeValue();
                    break;
                case 19:
                    moniker = reader.getAttributeValue();
                    break;
                case 20:
                    updateAlways = Strings.equalsIgnoreCase(reader.getAttributeValue(), "Always");
            }
        }

        Shape shape = (Shape) partContext.getRelation(shapeId);
        if (shape != null) {
            shape.setShapeType(-2);
            ObjectPropertiesAccessor properties = shape.getGeometry();
            properties.setVisible(updateAlways);
            properties.setHidden(showAsIcon);
            if (progId != null) {
                properties.setTitle(progId);
            }

            if (isLink) {
                if (Strings.isNotEmpty(relationshipId)) {
                    moniker = partContext.resolveTarget(relationshipId);
                }

                if (Strings.isNotEmpty(moniker)) {
                    String[] parts = StringUtils.split(moniker, new char[]{'!'}, 2);
                    properties.setDescription(parts[0]);
                    if (parts.length > 1) {
                        properties.setAlternativeText(parts[1]);
                    }
                }
            } else {
                LevelFormatter formatter = partContext.getEmbeddedObject(Strings.isNotEmpty(relationshipId) ? relationshipId : objectId);
                if (formatter != null) {
                    int level = ValueConverter.parseTrailingNumber(objectId);
                    if (level != -2147483648) {
                        formatter.setLevel(level);
                    }

                    properties.setDataSource(formatter);
                }
            }

            while (reader.findElement("OLEObject")) {
                switch (KNOWN_ATTRS.indexOf(reader.getElementName())) {
                    case 21:
                        properties.setColumnCount(VmlEnums.parseExportFormat(reader.getTextValue()));
                        break;
                    case 22:
                        properties.setLocked(reader.readOnOff(true));
                        break;
                    case 23:
                    case 24:
                        String text = reader.getTextValue();
                        if (text.length() > 0) {
                            // a trailing digit 0..5 selects the value
                            int digit = text.charAt(text.length() - 1);
                            if (digit >= 48 && digit <= 53) {
                                digit -= 48;
                                properties.setRowCount(digit);
                            }
                        } else {
                            properties.setRowCount(0);
                        }
                        break;
                    default:
                        reader.abortWithMessage(16711680, 4, StringUtils.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", new Object[]{reader.getElementName()}));
                }
            }
        }

    }
}
