package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ByteArrayBuffer;
import app.chart.ByteWriter;
import app.chart.Compression;
import app.chart.Formats;
import app.chart.FontNameMapper;
import app.chart.IntIntMap;
import app.chart.NodeStack;
import app.chart.CompoundFile;
import app.chart.StorageDirectory;
import app.chart.Strings;
import app.chart.StringIntHashMap;
import app.chart.StringKeyMap;
import app.chart.StringUtils;
import app.chart.Units;

class WordmlWriter extends DrawingVisitor implements Mapper, WriteContext {

    private Document2 document;

    private ContentBlock lastParagraph;
    private Group section;
    private WordMlRunWriter inlineWriter;
    // Tracks the open field parts ("begin" / "separate") of nested fields.
    private NodeStack fieldStack;
    private int fieldDepth;
    private WordMlElementWriter xmlWriter;
    private ImageExporter styleNames;
    private IntIntMap idMap = new IntIntMap();
    private StringIntHashMap bookmarkIds;
    private StringKeyMap annotationRanges;
    private int idCounter;
    private String currentFontName;
    private String currentFontFamily;
    private ElementHandler warnings;
    private boolean mathEnabled;
    
    private int resolveId(int i) {
        int j = idMap.get(i);
        if(IntIntMap.isMissing(j)) {
            j = nextId();
            idMap.put(i, j);
        }
        return j;
    }

    private String prefixedName(String prefix, String uri, String localName) {
        Object obj = styleNames.getSource().headerTable.get(uri);
        return obj == null ? localName : StringUtils.format("{0}{1}:{2}", new Object[] {prefix, obj, localName
        });
    }

    private static void writeBackground(Shape shape, ElementWriter elementWriter, VmlWriteContext documentContext)
        throws IOException {
        if(!Shape.isAnyActive(shape)) {
            return;
        } else {
            elementWriter.startElement("w:bgPict");
            elementWriter.startElement("w:background");
            elementWriter.writeAttributeEscaped("w:bgcolor", ColorConverter.formatColor(shape.getStyleHelper().getColor(), false, true));
            elementWriter.endElement();
            VmlShapeWriter.writeShapeBody(shape, true, elementWriter, documentContext);
            elementWriter.endElement();
            elementWriter.endElement();
            return;
        }
    }

    private void writePict(ShapeElement shapeElem)
        throws IOException {
        inlineWriter.writeStyledRun(shapeElem.getUserDataRef(), shapeElem, false);
        xmlWriter.startElement("w:pict");
    }

    private void writeStyle(DocumentStyle style)
        throws IOException {
        xmlWriter.startElement("w:style");
        xmlWriter.writeAttributeEscaped("w:type", FormatEnums.formatStyleType(style.getType()));
        switch(style.getStyleIdentifier()) {
        case 0: // '\0'
        case 65: // 'A'
        case 105: // 'i'
        case 107: // 'k'
            xmlWriter.writeAttributeEscaped("w:default", "on");
            break;
        }
        xmlWriter.writeAttributeEscaped("w:styleId", styleNames.lookupStyleName(style.getIndex()));
        String styleDesc = WordValueMapper.styleIdName(style.getStyleIdentifier(), style.getName());
        xmlWriter.writeValue("w:name", styleDesc);
        xmlWriter.writeValue("w:aliases", styleNames.getRoot().getSections().buildAliasList(style, false));
        if(!StringUtils.equal(style.getName(), styleDesc)) {
            xmlWriter.writeValue("wx:uiName", style.getName());
        }
        xmlWriter.writeValue("w:basedOn", styleNames.lookupStyleName(style.getBaseStyleIndex()));
        if(style.getNextStyleIndex() != style.getIndex()) {
            xmlWriter.writeValue("w:next", styleNames.lookupStyleName(style.getNextStyleIndex()));
        }
        xmlWriter.writeValue("w:link", styleNames.lookupStyleName(style.getLinkedStyleIndex()));
        xmlWriter.writeFlagIfTrue("w:autoRedefine", style.isAutoRedefine());
        xmlWriter.writeFlagIfTrue("w:hidden", style.isHidden());
        xmlWriter.writeFlagIfTrue("w:semiHidden", style.isSemiHidden());
        xmlWriter.writeFlagIfTrue("w:locked", style.isLocked());
        xmlWriter.writeFlagIfTrue("w:personal", style.isPersonal());
        xmlWriter.writeFlagIfTrue("w:personalCompose", style.isPersonalCompose());
        xmlWriter.writeFlagIfTrue("w:personalReply", style.isPersonalReply());
        if(style.getUiPriority() != 0) {
            xmlWriter.writeValue("w:rsid", ValueConverter.intToHex(style.getUiPriority()));
        }
        if(style.getType() != 2) {
            ParagraphWriter.writeParagraph(style.getParagraphProperties(), this);
        }
        RunPropertiesWriter.writeRunProperties(style.getRunProperties(), style, this);
        if(style.getType() == 3) {
            StyleSheet tableStyle = (StyleSheet)style;
            TablePropertiesWriter.writeTable(tableStyle.getTopRows(), true, true, this);
            TablePropertiesWriter.writeTable(tableStyle.getBottomRows(), false, true, this);
            TableCellWriter.writeTableCell(tableStyle.getHeader(), this);
            TableProperties p;
            for(Iterator propsIt = tableStyle.getCells().iterator(); propsIt.hasNext(); 
                    writeConditionalStyle(p)) {
                p = (TableProperties)propsIt.next();
            }

        }
        xmlWriter.endElement();
    }

    private void writeConditionalStyle(TableProperties properties)
        throws IOException {
        xmlWriter.startElement("w:tblStylePr");
        xmlWriter.writeOptionalString("w:type", WordValueMapper.cellRegionName(properties.getFlags()));
        ParagraphWriter.writeParagraph(properties.getShading(), this);
        RunPropertiesWriter.writeRunProperties(properties.getBorders(), properties.getBorders(), this);
        TablePropertiesWriter.writeTable(properties.getLeftIndent(), true, true, this);
        TablePropertiesWriter.writeTable(properties.getRightIndent(), false, true, this);
        TableCellWriter.writeTableCell(properties.getTableLook(), this);
        xmlWriter.endElement();
    }

    private void writeRunFonts(TextStyle runProperties) {
        if(runProperties.isInserted()) {
            xmlWriter.writeItem(runProperties.getInsertRevision(), nextId());
        }
        if(runProperties.isDeleted()) {
            xmlWriter.writeItem(runProperties.getDeleteRevision(), nextId());
        }
        if(runProperties.isMovedFrom()) {
            warnMoveRevisions();
            xmlWriter.writeItem(runProperties.getMoveFromRevision(), nextId());
        }
        if(runProperties.isMovedTo()) {
            warnMoveRevisions();
            xmlWriter.writeItem(runProperties.getMoveToRevision(), nextId());
        }
    }

    private void writeField(FieldCharRun fieldMarker)
        throws IOException {
        writeRunFonts(fieldMarker.getRunProps());
        inlineWriter.writeStyledRun(fieldMarker.getRunProps(), fieldMarker, false);
        String fieldType;
        switch(fieldMarker.getNodeType()) {
        case 22: // '\026'
            fieldType = "begin";
            fieldStack.push("begin");
            fieldDepth++;
            break;

        case 23: // '\027'
            fieldType = "separate";
            fieldStack.pop();
            fieldStack.push("separate");
            fieldDepth--;
            break;

        case 24: // '\030'
            Object marker = fieldStack.pop();
            if("begin".equals(marker)) {
                fieldDepth--;
                fieldType = "end";
            } else {
                fieldType = "end";
            }
            break;

        default:
            throw new IllegalStateException("Field delimiter expected.");
        }
        inlineWriter.setInInstrText(fieldDepth != 0);
        xmlWriter.startElement("w:fldChar", new Object[] {
            "w:fldCharType", fieldType
        });
        if(fieldMarker.getNodeType() == 22) {
            xmlWriter.writeBoolIfTrue("w:dirty", fieldMarker.isDirty());
            xmlWriter.writeBoolIfTrue("w:fldLock", fieldMarker.isLocked());
        }
        writeFieldData(fieldMarker);
        xmlWriter.endElement();
        inlineWriter.finishRun();
        endRunFonts(fieldMarker.getRunProps());
    }

    private void writeListLevel(ListLevelFormat listLevel2)
        throws IOException {
        xmlWriter.startElement("w:lvl");
        xmlWriter.writeIntAttribute("w:ilvl", listLevel2.getKind());
        xmlWriter.writeBoolIfTrue("w:tentative", listLevel2.numberingLegal);
        xmlWriter.writeValue("w:start", listLevel2.getStartValueNumber());
        if(listLevel2.getTextTabPosition() != 0) {
            xmlWriter.writeValue("w:nfc", listLevel2.getTextTabPosition());
        }
        if(listLevel2.isLevelChanged()) {
            xmlWriter.writeValue("w:lvlRestart", listLevel2.getLevelNumber() + 1);
        }
        // 4095 marks a level without a linked paragraph style.
        if(listLevel2.styleIndex != 4095) {
            xmlWriter.writeValue("w:pStyle", styleNames.lookupStyleName(listLevel2.styleIndex));
        }
        xmlWriter.writeFlagIfTrue("w:isLgl", listLevel2.isFollowedByTab());
        if(listLevel2.getIndentTwips() != 0) {
            xmlWriter.writeValue("w:suff", ListConstants.suffixName(listLevel2.getIndentTwips()));
        }
        if(Strings.isNotEmpty(listLevel2.getNumberText())) {
            xmlWriter.startElement("w:lvlText");
            xmlWriter.writeAttributeEscaped("w:val", ValueConverter.replaceControlChars(listLevel2.getNumberText()));
            xmlWriter.endElement();
        }
        if(listLevel2.hasPicture()) {
            xmlWriter.writeValue("w:lvlPicBulletId", listLevel2.getPictureIndex());
        }
        if(listLevel2.numberingTentative) {
            xmlWriter.writeElementIfAny("w:legacy", "w:legacy", Boolean.valueOf(listLevel2.numberingTentative), "w:legacySpace", Integer.valueOf(listLevel2.startValueOffset), "w:legacyIndent", Integer.valueOf(listLevel2.tabIndex));
        }
        xmlWriter.writeValue("w:lvlJc", ListConstants.alignmentName(listLevel2.getListLevelId()));
        ParagraphWriter.writeParagraph(listLevel2.getParagraphProps(), this);
        RunPropertiesWriter.writeRunProperties(listLevel2.getRunProps(), listLevel2.getRunProps(), this);
        xmlWriter.endElement();
    }

    private void writeHyperlink(String dest, String bookmarkName, String target, String toolTip) {
        xmlWriter.startElement("w:hlink");
        xmlWriter.writeOptionalString("w:dest", dest);
        xmlWriter.writeOptionalString("w:bookmark", bookmarkName);
        xmlWriter.writeOptionalString("w:target", target);
        xmlWriter.writeOptionalString("w:screenTip", toolTip);
    }

    private void endRunFonts(TextStyle runProperties) {
        if(runProperties.isInserted()) {
            xmlWriter.writeBody();
        }
        if(runProperties.isDeleted()) {
            xmlWriter.writeBody();
        }
        if(runProperties.isMovedFrom()) {
            xmlWriter.writeBody();
        }
        if(runProperties.isMovedTo()) {
            xmlWriter.writeBody();
        }
    }

    private void writeFieldData(FieldCharRun fieldChar)
        throws IOException {
        if(fieldChar.getNodeType() != 22 || !FieldUtil.isFormField(fieldChar.getIndex3())) {
            return;
        }
        FormInput formInput = ((FieldStartMarker)fieldChar).getRun();
        if(formInput != null && formInput.getField() != null) {
            xmlWriter.startElement("w:fldData");
            ByteArrayBuffer byteArrayOutputStream = FormFieldCodec.serializeFormData(formInput);
            xmlWriter.writeStream(byteArrayOutputStream);
            xmlWriter.endElement();
            return;
        } else {
            return;
        }
    }

    private void writeParagraphProperties(ContentBlock paragraphElem)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean wrotePprNode = false;
        ParagraphProperties paragraphProps = paragraphElem.getParagraphProperties();
        if(paragraphElem.isListItem() && !paragraphElem.getListFormat().getListLevel().hasPicture()) {
            currentFontName = FontNameMapper.fromPrivateUse(paragraphElem.getListLabel().getLabelText());
            currentFontFamily = paragraphElem.getListLabel().getAttributeCache().getFontName();
        }
        wrotePprNode = ParagraphWriter.writeParagraphContent(paragraphProps, this);
        currentFontName = null;
        currentFontFamily = null;
        if(RunPropertiesWriter.writeRunPropertiesIfAny(paragraphElem.getMarkRunProperties(), paragraphElem, !wrotePprNode, this)) {
            wrotePprNode = true;
        }
        if(paragraphElem == lastParagraph && !section.isLastChild()) {
            if(!wrotePprNode) {
                xmlWriter.startElement("w:pPr");
                wrotePprNode = true;
            }
            SectionPropertiesWriter.write(section, this);
        }
        if(wrotePprNode) {
            xmlWriter.closeElement("w:pPr");
        }
    }

    private void writeSection(Group section)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.section = section;
        lastParagraph = section.getBody().getParagraph();
        xmlWriter.startElement("wx:sect");
        section.getBody().accept(this);
        if(this.section.isLastChild()) {
            SectionPropertiesWriter.write(this.section, this);
        }
        xmlWriter.endElement();
    }

    private void writeEmbeddedObject(Shape shape) throws IOException {
        switch(shape.getShapeType()) {
        case -2: 
            writeOleObject(shape);
            break;

        case 201: // 'É'
            writeOcxObject(shape);
            break;
        }
    }

    private static boolean needsEditData(Document2 document) {
        return document.hasRawData() || document.hasEmbeddedData();
    }

    private void writeDocument() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        xmlWriter.writeDocumentHeader();
        xmlWriter.writeAttributeEscaped("xmlns:w", "http://schemas.microsoft.com/office/word/2003/wordml");
        xmlWriter.writeAttributeEscaped("xmlns:v", "urn:schemas-microsoft-com:vml");
        xmlWriter.writeAttributeEscaped("xmlns:w10", "urn:schemas-microsoft-com:office:word");
        xmlWriter.writeAttributeEscaped("xmlns:sl", "http://schemas.microsoft.com/schemaLibrary/2003/core");
        xmlWriter.writeAttributeEscaped("xmlns:aml", "http://schemas.microsoft.com/aml/2001/core");
        xmlWriter.writeAttributeEscaped("xmlns:wx", "http://schemas.microsoft.com/office/word/2003/auxHint");
        xmlWriter.writeAttributeEscaped("xmlns:o", "urn:schemas-microsoft-com:office:office");
        xmlWriter.writeAttributeEscaped("xmlns:dt", "uuid:C2F41010-65B3-11d1-A29F-00AA00C14882");
        if(isMathEnabled()) {
            xmlWriter.writeAttributeEscaped("xmlns:m", "http://schemas.openxmlformats.org/officeDocument/2006/math");
        }
        writeNamespaces();
        xmlWriter.writeAttributeEscaped("w:macrosPresent", needsEditData(document) ? "yes" : "no");
        xmlWriter.writeAttributeEscaped("w:embeddedObjPresent", styleNames.getSource().hasEntries() ? "yes" : "no");
        xmlWriter.writeAttributeEscaped("w:ocxPresent", styleNames.getSource().drawMargins ? "yes" : "no");
        xmlWriter.writeAttributeEscaped("xml:space", "preserve");
        if(((FixedSaveFormat) styleNames.getSource().pageInfo).isGeneratorCommentEnabled()) {
            xmlWriter.getWriter().writeComment(StringUtils.format(" Generated by {0} ", new Object[] {
                "Aspose.Words for Android 1.7"
            }));
        }
        writeSmartTagTypes();
        DocumentPropertiesWriter.writeAllProperties(document, xmlWriter, false);
        FontTableWriter.write(document, xmlWriter);
        FramesetWriter.writeFrames(document, xmlWriter, false, "");
        writeLists();
        writeStyles();
        if(styleNames.getSource().isPrinting) {
            DivWriter.writeDivs(document, xmlWriter);
        }
        writeOleData();
        writeEditData();
        writeBackground(document.getBackgroundShape(), xmlWriter, styleNames);
        SettingsWriter.writeDocumentSettings(this);
        xmlWriter.startElement("w:body");
        for(AbstractNode node = document.getFirstChild(); node != null; node = node.getNextSibling()) {
            writeSection((Group)node);
        }
        xmlWriter.endElement();
        xmlWriter.close();
    }

    private void writeOleObject(Shape shape) {
        ObjectPropertiesAccessor oleDataObject = shape.getGeometry();
        xmlWriter.startElement("o:OLEObject");
        xmlWriter.writeOptionalString("Type", oleDataObject.hasDescription() ? "Link" : "Embed");
        xmlWriter.writeOptionalString("ProgID", oleDataObject.getTitle());
        xmlWriter.writeOptionalString("ShapeID", VmlUtil.toFieldValue(shape));
        xmlWriter.writeOptionalString("DrawAspect", oleDataObject.isHidden() ? "Icon" : "Content");
        if(oleDataObject.hasDescription()) {
            String moniker = oleDataObject.getDescription();
            if(Strings.isNotEmpty(oleDataObject.getAlternativeText())) {
                moniker = StringUtils.format("{0}!{1}", new Object[] {
                    moniker, oleDataObject.getAlternativeText()
                });
            }
            xmlWriter.writeOptionalString("Moniker", moniker);
            xmlWriter.writeOptionalString("UpdateMode", oleDataObject.isVisible() ? "Always" : "OnCall");
            xmlWriter.writeElement("o:LinkType", VmlEnums.formatExportFormat(oleDataObject.getColumnCount()));
            xmlWriter.writeFlagIfTrue("o:LockedField", oleDataObject.isLocked());
            xmlWriter.writeElement("o:WordFieldCodes", "\\f " + oleDataObject.getRowCount());
        } else {
            xmlWriter.writeOptionalString("ObjectID", oleDataObject.getDataSourceValue().levelLabel());
        }
        xmlWriter.endElement();
    }

    private void writeOcxObject(Shape shape)
        throws IOException {
        OleEmbeddingPart ocxData = shape.getGeometry().getObjectInfo();
        if(ocxData == null) {
            return;
        }
        CompoundFile propertySets = new CompoundFile(ocxData.getStorage().getClsid());
        StorageDirectory rootDirectory = ocxData.getStorage();
        String s = new NameProperty(rootDirectory).b();
        for(Iterator entries = rootDirectory.iterator(); entries.hasNext();) {
            Map.Entry childEntry = (Map.Entry)entries.next();
            String key = (String)childEntry.getKey();
            if("\u0003ObjInfo".equals(key) || "\u0003OCXNAME".equals(key) || "\u0003PRINT".equals(key)) {
                continue;
            }
            propertySets.getEntries().put(childEntry.getKey(), childEntry.getValue());
        }

        ByteArrayBuffer byteInter = new ByteArrayBuffer();
        propertySets.save(byteInter);
        String image = styleNames.writeStream("22", "mso", byteInter);
        xmlWriter.startElement("w:ocx");
        xmlWriter.writeOptionalString("w:data", image);
        xmlWriter.writeOptionalString("w:id", s);
        xmlWriter.writeOptionalString("w:name", s);
        xmlWriter.writeOptionalString("w:classid", "CLSID:" + rootDirectory.getClassId().toString("D").toUpperCase());
        if(!shape.isRoot()) {
            xmlWriter.writeOptionalString("w:shapeid", VmlUtil.toFieldValue(shape));
            xmlWriter.writeOptionalString("w:class", "shape");
        }
        xmlWriter.writeDouble("w:w", Units.pointsToPixels(shape.getWidth()));
        xmlWriter.writeDouble("w:h", Units.pointsToPixels(shape.getHeight()));
        xmlWriter.writeOptionalString("wx:iPersistPropertyBag", "true");
        xmlWriter.endElement();
    }

    // Set while a host control shape is temporarily written with shape type 75.
    private boolean shapeFlag;

    private void writeHyperlinkShape(Shape shape) {
        writeHyperlink(shape.getTextLeftName(), shape.getTextRightName(), shape.getFormula(), shape.getNameU());
    }

    private static boolean isOcxControl(Shape shape) {
        return shape.isRoot() && shape.isTypeOle() && shape.getGeometry().getObjectInfo() != null;
    }

    private void writeNamespaces() {
        for(Iterator entries = styleNames.getSource().headerTable.iterator(); entries.hasNext();) {
            Map.Entry namespace = (Map.Entry)entries.next();
            String namespaceUri = (String)namespace.getKey();
            int key = ((Integer)namespace.getValue()).intValue();
            String namespacePrefix = styleNames.getSource().bodyTable.get(namespaceUri) == null ? "st" : "ns";
            xmlWriter.writeAttributeEscaped(StringUtils.format("xmlns:{0}{1}", new Object[] {
                namespacePrefix, Integer.valueOf(key)
            }), namespaceUri);
        }

    }

    private void writeSmartTagTypes() {
        ElementLink uriElm;
        for(Iterator types = styleNames.getSource().footerTable.values().iterator(); types.hasNext(); xmlWriter.endElement()) {
            uriElm = (ElementLink)types.next();
            xmlWriter.startElement("o:SmartTagType");
            xmlWriter.writeOptionalString("o:namespaceuri", uriElm.getUri());
            xmlWriter.writeOptionalString("o:name", uriElm.childText());
        }

    }

    private void writeOleData() throws IOException {
        if(!styleNames.getSource().hasEntries()) {
            return;
        }
        xmlWriter.startElement("w:docOleData");
        xmlWriter.startElement("w:binData");
        xmlWriter.writeOptionalString("w:name", "oledata.mso");
        xmlWriter.writeStream(styleNames.getImageData());
        xmlWriter.endElement();
        xmlWriter.endElement();
    }

    // Writes an ActiveMime container with the macro project and the customization data.
    private void writeEditData() throws IOException {
        if(!needsEditData(document)) {
            return;
        }
        xmlWriter.startElement("w:docSuppData");
        xmlWriter.startElement("w:binData");
        xmlWriter.writeOptionalString("w:name", "editdata.mso");
        ByteArrayBuffer output = new ByteArrayBuffer();
        Strings.writeString("ActiveMime", output);
        Strings.writeUInt32(4026597376L, output);
        Strings.writeUInt32(4L, output);
        Strings.writeUInt32(4294967295L, output);
        if(document.hasRawData()) {
            Strings.writeUInt32(4026990592L, output);
            CompoundFile macros = new CompoundFile(document.getImageRecord());
            ByteArrayBuffer macroStream = new ByteArrayBuffer();
            macros.save(macroStream);
            macroStream.seek(0L, 0);
            byte compressed[] = Compression.compress(macroStream, 1);
            byte image[] = document.getMacroStorageData();
            if(image == null) {
                image = new byte[0];
            }
            Strings.writeUInt32(16L + (image.length & 0xffffffffL) + 4L + (compressed.length & 0xffffffffL), output);
            Strings.writeUInt32(4L, output);
            Strings.writeUInt32(4L, output);
            Strings.writeUInt32(image.length, output);
            Strings.writeUInt32(document.getMacroFlags(), output);
            output.write(image, 0, image.length);
            Strings.writeUInt32(macroStream.getLength(), output);
            output.write(compressed, 0, compressed.length);
        }
        if(needsEditData(document)) {
            Strings.writeUInt32(4027383808L, output);
            byte editData[] = buildEditDataBlock();
            Strings.writeUInt32(editData.length, output);
            output.write(editData, 0, editData.length);
        }
        Strings.writeUInt32(4027252736L, output);
        Strings.writeUInt32(4L, output);
        Strings.writeUInt32(2018915346L, output);
        xmlWriter.writeStream(output);
        xmlWriter.endElement();
        xmlWriter.endElement();
    }

    private byte[] buildEditDataBlock() throws IOException {
        ByteArrayBuffer outputStream = new ByteArrayBuffer();
        TableSerializer editDataBuilder = new TableSerializer();
        outputStream.setPosition(16L);
        int size = editDataBuilder.write(document, new ByteWriter(outputStream));
        outputStream.setPosition(0L);
        Strings.writeUInt32(268L, outputStream);
        Strings.writeUInt32(size, outputStream);
        Strings.writeUInt32(0L, outputStream);
        Strings.writeUInt32(1033L, outputStream);
        return outputStream.toByteArray();
    }

    private void writeLists() throws IOException {
        if(document.getStyles().getDefinitionCount() == 0 && document.getStyles().getListCount() == 0) {
            return;
        }
        xmlWriter.startElement("w:lists");
        writeListPictures();
        writeListDefinitions();
        writeListOverrides();
        xmlWriter.endElement();
    }

    private void writeListPictures() throws IOException {
        for(int i = 0; i < document.getStyles().getPictureBulletCount(); i++) {
            Shape shape = document.getStyles().getPictureBullet(i);
            xmlWriter.startElement("w:listPicBullet");
            xmlWriter.writeIntAttribute("w:listPicBulletId", i);
            xmlWriter.startElement("w:pict");
            VmlShapeWriter.writeShape(shape, xmlWriter, styleNames);
            xmlWriter.endElement();
            xmlWriter.endElement();
            xmlWriter.endElement();
        }
    }

    private void writeListDefinitions() throws IOException {
        for(int i = 0; i < document.getStyles().getDefinitionCount(); i++) {
            CellNode definition = document.getStyles().getDefinition(i);
            xmlWriter.startElement("w:listDef");
            xmlWriter.writeIntAttribute("w:listDefId", i);
            xmlWriter.writeValue("w:lsid", ValueConverter.intToHex(definition.getIndex()));
            xmlWriter.writeValue("w:plt", ListConstants.listTypeName(definition.getLevel()));
            xmlWriter.writeValue("w:tmpl", ValueConverter.intToHex(definition.getSpan()));
            xmlWriter.writeValue("w:name", definition.getLabel());
            if(definition.isPrimary()) {
                int linkedIndex = definition.getXfIndex();
                xmlWriter.writeValue("w:styleLink", styleNames.lookupStyleName(linkedIndex));
            }
            if(definition.isSecondary()) {
                int newIndex = definition.getXfIndex();
                xmlWriter.writeValue("w:listStyleLink", styleNames.lookupStyleName(newIndex));
            } else {
                for(int k = 0; k < definition.getBorder().getLevelCount(); k++) {
                    ListLevelFormat listLevel = definition.getBorder().levelAt(k);
                    writeListLevel(listLevel);
                }

            }
            xmlWriter.endElement();
        }
    }

    private void writeListOverrides() throws IOException {
        for(Iterator lists = document.getStyles().iterator(); lists.hasNext();) {
            DataStyle listInstance = (DataStyle)lists.next();
            int id = document.getStyles().indexOfDefinition(listInstance.getOffsetValue());
            if(id < 0) {
                continue;
            }
            xmlWriter.startElement("w:list");
            xmlWriter.writeIntAttribute("w:ilfo", listInstance.getIndex());
            xmlWriter.writeValue("w:ilst", id);
            Iterator overrides = listInstance.getRefs().iterator();
            while(overrides.hasNext()) {
                ListLevel override = (ListLevel)overrides.next();
                xmlWriter.startElement("w:lvlOverride");
                xmlWriter.writeIntAttribute("w:ilvl", override.getProperties().getKind());
                if(override.legalNumbering) {
                    xmlWriter.writeValue("w:startOverride", override.start);
                }
                if(override.overridden) {
                    writeListLevel(override.getProperties());
                }
                xmlWriter.endElement();
            }
            xmlWriter.endElement();
        }
    }

    private void writeStyles()
        throws IOException {
        xmlWriter.startElement("w:styles");
        xmlWriter.writeValue("w:versionOfBuiltInStylenames", Formats.formatInt(7));
        writeLatentStyles();
        StyleCollection styles = styleNames.getRoot().getSections();
        for(int i = 0; i < styles.getCount(); i++) {
            writeStyle(styles.getByPosition(i));
        }

        xmlWriter.endElement();
    }

    private void writeLatentStyles() {
        TextFormatState latentStyles = styleNames.getRoot().getSections().getVersionInfo();
        xmlWriter.startElement("w:latentStyles");
        xmlWriter.writeBooleanAttr("w:defLockedState", latentStyles.isBold());
        xmlWriter.writeIntAttribute("w:latentStyleCount", latentStyles.getHeight());
        for(int i = 0; i < latentStyles.getEntries().size(); i++) {
            FormatEntry exception = latentStyles.getEntries().itemAt(i);
            String name = WordValueMapper.styleIdName(exception.getStyleId(), "");
            if(Strings.isNotEmpty(name) && exception.isFlagB() != latentStyles.isBold()) {
                xmlWriter.startElement("w:lsdException");
                xmlWriter.writeAttributeEscaped("w:name", name);
                xmlWriter.writeBooleanAttr("w:locked", exception.isFlagB());
                xmlWriter.endElement();
            }
        }

        xmlWriter.endElement();
    }

    private void endHyperlink() {
        xmlWriter.closeElement("w:hlink");
    }

    private void endInlineScope() {
        xmlWriter.endElement();
        inlineWriter.finishRun();
    }

    private void warnMoveRevisions() {
        warn(255, "WML does not support MoveTo/MoveFrom revisions, tracked moves will be converted to deletions and insertions.");
    }

    @Override
    public int leave(RunElement runElement) throws IOException {
        OmmlWriter.writeEmptyPair(runElement, this);
        return 0;
    }

    @Override
    public int visit(RunElement runElement) throws IOException {
        OmmlWriter.writeMathElement(runElement, this);
        return 0;
    }

    @Override
    public int leave(ContentBlock paragraphElem) {
        xmlWriter.endElement();
        return 0;
    }

    @Override
    public int visit(ContentBlock paragraphElem) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        xmlWriter.startElement("w:p");
        writeParagraphProperties(paragraphElem);
        return 0;
    }

    @Override
    public int leave(StyledElement styledNode) {
        xmlWriter.endElement();
        return 0;
    }

    @Override
    public int visit(StyledElement styledNode) throws IOException {
        xmlWriter.startElement("w:tr");
        TablePropertiesWriter.writeTable(styledNode.getProperties(), false, false, this);
        return 0;
    }

    @Override
    public int visit(TextNode textNode) throws IOException {
        writeRunFonts(textNode.getRunProps());
        inlineWriter.writeField(textNode);
        endRunFonts(textNode.getRunProps());
        return 0;
    }

    @Override
    public int leave(Shape shape) throws IOException {
        if(!shape.isTypeNone() && shape.hasChildNodes()) {
            xmlWriter.endElement();
            xmlWriter.endElement();
        }
        if(!isOcxControl(shape)) {
            VmlShapeWriter.writeWrap(shape, xmlWriter);
            xmlWriter.endElement();
        }
        if(shape.isTypeSpecial()) {
            writeEmbeddedObject(shape);
        }
        if(shape.isTopLevel()) {
            endInlineScope();
        }
        if(shape.hasNameU()) {
            endHyperlink();
        }
        if(shapeFlag) {
            shape.setShapeType(201);
        }
        endRunFonts(shape.getRecords());
        return 0;
    }

    @Override
    public int visit(Shape shape) throws IOException {
        writeRunFonts(shape.getRecords());
        if(shape.isTypeOle()) {
            shapeFlag = true;
            shape.setShapeType(75);
        } else {
            shapeFlag = false;
        }
        if(shape.hasNameU()) {
            writeHyperlinkShape(shape);
        }
        if(shape.isTopLevel()) {
            writePict(shape);
        }
        if(!isOcxControl(shape)) {
            VmlShapeWriter.writeShape(shape, xmlWriter, styleNames);
        }
        return 0;
    }

    @Override
    public int leave(ElementLink link) {
        xmlWriter.endElement();
        return 0;
    }

    @Override
    public int visit(ElementLink link) {
        xmlWriter.startElement(prefixedName("st", link.getUri(), link.childText()));
        for(Iterator attributes = link.getSettings().iterator(); attributes.hasNext();) {
            XmlAttribute attr = (XmlAttribute)attributes.next();
            xmlWriter.writeOptionalString(prefixedName("st", attr.getUri(), attr.getName()), attr.getValue());
        }

        xmlWriter.writeBooleanAttr("w:st", true);
        return 0;
    }

    @Override
    public int visit(CharRun charRun) throws IOException {
        inlineWriter.writeHyperlinkRun(charRun);
        return 0;
    }

    @Override
    public int visit(ContentControl cc) throws IOException {
        warn(0xff0000, "Structured document tag is not supported in WordML format, during conversion only the plain content is retained.");
        return super.visit(cc);
    }

    @Override
    public int visit(ExternalStyle subDoc) {
        xmlWriter.startElement("w:subDoc");
        xmlWriter.writeOptionalString("w:link", subDoc.getFileName());
        xmlWriter.closeElement("w:subDoc");
        return 0;
    }

    @Override
    public int leave(Table table) {
        xmlWriter.endElement();
        return 0;
    }

    @Override
    public int visit(Table table) throws IOException {
        xmlWriter.startElement("w:tbl");
        TablePropertiesWriter.writeTable(table.getFirstRow().getProperties(), true, false, this);
        TableGridWriter.rebuildGrid(table);
        TableGridWriter.writeGrid(xmlWriter, table);
        return 0;
    }

    @Override
    public int visit(Scanner tabulator) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        warn(0xff0000, "Absolute position tabs are not supported in WordML, using regular tab character.");
        return super.visit(tabulator);
    }

    @Override
    public int leave(CellElement cell) {
        xmlWriter.endElement();
        return 0;
    }

    @Override
    public int visit(CellElement cell) throws IOException {
        xmlWriter.startElement("w:tc");
        TableCellWriter.writeTableCell(cell.getProperties(), this);
        return 0;
    }

    @Override
    public int leave(Comment annotationElement) {
        xmlWriter.endElement();
        xmlWriter.endElement();
        inlineWriter.finishRun();
        endRunFonts(annotationElement.getRecords());
        return 0;
    }

    @Override
    public int visit(Comment annotationElement) throws IOException {
        writeRunFonts(annotationElement.getRecords());
        inlineWriter.writeStyledRun(annotationElement.getRecords(), annotationElement.getRecords(), false);
        xmlWriter.startElement("aml:annotation");
        xmlWriter.writeIntAttribute("aml:id", resolveId(annotationElement.getId()));
        xmlWriter.writeOptionalString("aml:author", annotationElement.getAuthorName());
        xmlWriter.writeAnyAttr("aml:createdate", annotationElement.getStatus());
        xmlWriter.writeOptionalString("w:type", "Word.Comment");
        xmlWriter.writeOptionalString("w:initials", annotationElement.getInitials());
        xmlWriter.startElement("aml:content");
        return 0;
    }

    @Override
    public int visit(RangeStart rangeStart) {
        xmlWriter.startElement("aml:annotation");
        xmlWriter.writeIntAttribute("aml:id", resolveId(rangeStart.getId()));
        xmlWriter.writeOptionalString("w:type", "Word.Comment.End");
        xmlWriter.endElement();
        return 0;
    }

    @Override
    public int visit(RangeEnd rangeEnd) {
        xmlWriter.startElement("aml:annotation");
        xmlWriter.writeIntAttribute("aml:id", resolveId(rangeEnd.getId()));
        xmlWriter.writeOptionalString("w:type", "Word.Comment.Start");
        xmlWriter.endElement();
        return 0;
    }

    @Override
    public int leave(FieldCode fieldCode) {
        xmlWriter.endElement();
        return 0;
    }

    @Override
    public int visit(FieldCode fieldCode) {
        xmlWriter.startElement(prefixedName("ns", fieldCode.getUri(), fieldCode.childText()));
        if(Strings.isNotEmpty(fieldCode.getPlaceholder())) {
            xmlWriter.writeOptionalString("w:placeholder", fieldCode.getPlaceholder());
        }
        for(Iterator attributes = fieldCode.getProperties().iterator(); attributes.hasNext();) {
            XmlAttribute attr = (XmlAttribute)attributes.next();
            xmlWriter.writeOptionalString(prefixedName("ns", attr.getUri(), attr.getName()), attr.getValue());
        }

        return 0;
    }

    @Override
    public int visit(CounterNode counterNode) {
        xmlWriter.startElement("w:permEnd");
        xmlWriter.writeIntAttribute("w:id", resolveId(counterNode.getId()));
        xmlWriter.closeElement("w:permEnd");
        return 0;
    }

    @Override
    public int visit(EditableRangeStartNode editableRangeStart) {
        xmlWriter.startElement("w:permStart");
        xmlWriter.writeIntAttribute("w:id", resolveId(editableRangeStart.getId()));
        if(editableRangeStart.hasStyleFlag()) {
            xmlWriter.writeIntAttribute("w:col-first", editableRangeStart.getStyleIndex());
            xmlWriter.writeIntAttribute("w:col-last", editableRangeStart.getStyleId() - 1);
        }
        xmlWriter.writeOptionalString("w:ed", editableRangeStart.getText5());
        xmlWriter.writeOptionalString("w:edGrp", ValueParsers.permissionLevelName(editableRangeStart.getPosition()));
        xmlWriter.closeElement("w:permStart");
        return 0;
    }

    @Override
    public int visit(FieldEndMarker fieldEndMarker) throws IOException {
        writeField(fieldEndMarker);
        return 0;
    }

    @Override
    public int visit(FieldSeparatorMarker fieldSeparator) throws IOException {
        writeField(fieldSeparator);
        return 0;
    }

    @Override
    public int visit(FieldStartMarker fieldStartMarker) throws IOException {
        writeField(fieldStartMarker);
        return 0;
    }

    @Override
    public int visit(NamedNode namedNode) {
        int annotationId = bookmarkIds.get(namedNode.getName());
        if(StringIntHashMap.isMissing(annotationId)) {
            throw new IllegalStateException();
        }
        xmlWriter.startElement("aml:annotation");
        xmlWriter.writeIntAttribute("aml:id", annotationId);
        xmlWriter.writeOptionalString("w:type", "Word.Bookmark.End");
        BookmarkStartNode defaultName = (BookmarkStartNode)annotationRanges.get(namedNode.getName());
        if(defaultName != null) {
            xmlWriter.writeIntAttribute("w:col-first", defaultName.getLevel());
            xmlWriter.writeIntAttribute("w:col-last", defaultName.getHighBits() - 1);
        }
        xmlWriter.endElement();
        return 0;
    }

    @Override
    public int visit(BookmarkStartNode bookmarkStart) {
        int annotationId = nextId();
        bookmarkIds.put(bookmarkStart.getName(), annotationId);
        xmlWriter.startElement("aml:annotation");
        xmlWriter.writeIntAttribute("aml:id", annotationId);
        xmlWriter.writeOptionalString("w:type", "Word.Bookmark.Start");
        xmlWriter.writeAttributeEscaped("w:name", bookmarkStart.getName());
        if(bookmarkStart.isSet()) {
            annotationRanges.put(bookmarkStart.getName(), bookmarkStart);
            xmlWriter.writeIntAttribute("w:col-first", bookmarkStart.getLevel());
            xmlWriter.writeIntAttribute("w:col-last", bookmarkStart.getHighBits() - 1);
        }
        xmlWriter.endElement();
        return 0;
    }

    @Override
    public int visit(NoteElement footnoteProperties) throws IOException {
        writeRunFonts(footnoteProperties.getRunPropsRef());
        inlineWriter.writeStyledRun(footnoteProperties.getRunPropsRef(), footnoteProperties.getRunPropsRef(), false);
        switch(footnoteProperties.getType()) {
        case 0: // '\0'
            inlineWriter.setNoteType(0);
            xmlWriter.startElement("w:footnote");
            break;

        case 1: // '\001'
            inlineWriter.setNoteType(1);
            xmlWriter.startElement("w:endnote");
            break;

        default:
            throw new IllegalStateException("Unknown footnote type.");
        }
        xmlWriter.writeBoolIfTrue("w:suppressRef", !footnoteProperties.hasCustomMark());
        return 0;
    }

    @Override
    public int leave(NoteElement footnoteProperties) throws IOException {
        xmlWriter.endElement();
        if(!footnoteProperties.hasCustomMark()) {
            AbstractDocxExporter.writeTextRun(xmlWriter, footnoteProperties);
        }
        inlineWriter.finishRun();
        endRunFonts(footnoteProperties.getRunPropsRef());
        return 0;
    }

    @Override
    public int leave(FieldCollectionFlag container) {
        VmlShapeWriter.writeWrap(container, xmlWriter);
        xmlWriter.endElement();
        if(container.isTopLevel()) {
            endInlineScope();
        }
        return 0;
    }

    @Override
    public int visit(FieldCollectionFlag container) throws IOException {
        if(container.isTopLevel()) {
            writePict((ShapeElement)container);
        }
        VmlShapeWriter.writeShape(container, xmlWriter, styleNames);
        return 0;
    }

    @Override
    public ContentType map(SaveContext state) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        state.prepare();
        document = state.context;
        warnings = state.pageInfo.getOutline();
        xmlWriter = new WordMlElementWriter(state.output, state.pageInfo.isPrettyFormat());
        styleNames = new ImageExporter(state, xmlWriter);
        inlineWriter = new WordMlRunWriter(this);
        fieldStack = new NodeStack();
        fieldDepth = 0;
        annotationRanges = new StringKeyMap(false);
        bookmarkIds = new StringIntHashMap(false);
        writeDocument();
        return new ContentType("text/xml");
    }

    String getCurrentFontName() {
        return currentFontName;
    }

    @Override
    public void warn(int statusCode, String description) {
        if(warnings != null) {
            warnings.handle(new WarningSource(statusCode, 14, description));
        }
    }

    @Override
    public void finishNotes(AttributeSet params, boolean textMode) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(styleNames.getSource().drawBackground) {
            NotePropertiesWriter.writeNoteProperties(this, 0, params, textMode);
        }
        if(styleNames.getSource().drawForeground) {
            NotePropertiesWriter.writeNoteProperties(this, 1, params, textMode);
        }
    }

    void setMathEnabled(boolean mathEnabled) {
        this.mathEnabled = mathEnabled;
    }

    String getCurrentFontFamily() {
        return currentFontFamily;
    }

    @Override
    public String styleNameById(int i) {
        return styleNames.lookupStyleName(i);
    }

    @Override
    public void writeHeaderFooter(StyleReferenceField header)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(!header.getSection().isRoot() && header.isLinked()) {
            return;
        }
        xmlWriter.startElement(header.isHeader() ? "w:hdr" : "w:ftr");
        xmlWriter.writeOptionalString("w:type", LayoutOptionMapper.toHeaderFooterType(header.getKind(), false));
        header.accept(this);
        xmlWriter.endElement();
    }

    boolean isMathEnabled() {
        return mathEnabled;
    }

    @Override
    public ElementWriter getWriter() {
        return xmlWriter;
    }

    @Override
    public int nextId() {
        return idCounter++;
    }

    @Override
    public boolean isInsideShape() {
        return false;
    }

    @Override
    public DocumentBase getDocument() {
        return document;
    }
}
