/*
 * Writes the document's list definitions as a numbering.xml part. writeNumbering opens the part
 * and pushes its writer so every helper fetches it through currentWriter. It then writes picture
 * bullets, abstract definitions and concrete nums in that order, and finally closes the writer and
 * pops it. writeLevel is shared by abstract definitions and by level overrides, and abstract ids
 * are list positions that writeNums recovers through indexOfDefinition.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.Strings;

class NumberingWriter {

    /**
     * Each picture bullet's id is its list position, so the first bullet is id 0. A level's
     * lvlPicBulletId refers to these ids.
     */
    private static void writeNumPicBullets(DocumentBase documentProperties, AbstractDocxExporter outputSettings) throws IOException {
        DocumentStyleWriter writer = outputSettings.currentWriter();

        for(int i = 0; i < documentProperties.getStyles().getPictureBulletCount(); ++i) {
            Shape imageData = documentProperties.getStyles().getPictureBullet(i);
            writer.startElement("w:numPicBullet");
            writer.writeIntValue("w:numPicBulletId", i);
            writer.startElement("w:pict");
            VmlShapeWriter.writeShape(imageData, writer, outputSettings);
            writer.endElement();
            writer.endElement();
            writer.endElement();
        }
    }

    /**
     * Writes one w:lvl element. The numbering writer must already be pushed, since every value
     * goes to currentWriter.
     */
    private static void writeLevel(ListLevelFormat layout, AbstractDocxExporter outputSettings) throws IOException {
        DocumentStyleWriter writer = outputSettings.currentWriter();
        writer.startElement("w:lvl");

        writer.writeIntValue("w:ilvl", layout.getKind());
        writer.writeOptionalString("w:tentative", layout.numberingLegal ? "1" : "");
        writer.writeIntAttr("w:start", layout.getStartValueNumber());
        writer.writeStringIfNotEmpty("w:numFmt", MathValues.numberFormatName(layout.getTextTabPosition()));
        if (layout.isLevelChanged()) {
            // The restart value is written one higher than the stored level number, so level
            // number 0 writes 1.
            writer.writeIntAttr("w:lvlRestart", layout.getLevelNumber() + 1);
        }

        if (layout.styleIndex != 4095) {
            writer.writeStringIfNotEmpty("w:pStyle", outputSettings.lookupNumberFormat(layout.styleIndex));
        }

        writer.writeOnOff("w:isLgl", layout.isFollowedByTab());
        // A value of 0 leaves w:suff out entirely.
        if (layout.getIndentTwips() != 0) {
            writer.writeStringIfNotEmpty("w:suff", NumberingEnums.suffixName(layout.getIndentTwips()));
        }

        if (Strings.isNotEmpty(layout.getNumberText())) {
            writer.startElement("w:lvlText");
            writer.writeOptionalString("w:val", ValueConverter.replaceControlChars(layout.getNumberText()));
            writer.endElement();
        }

        if (layout.hasPicture()) {
            // This id refers to a numPicBullet that writeNumPicBullets wrote earlier in the same
            // part.
            writer.writeIntAttr("w:lvlPicBulletId", layout.getPictureIndex());
        }

        if (layout.numberingTentative) {
            // Written only when numberingTentative is set, with startValueOffset and tabIndex
            // supplying the spacing and indent values.
            writer.writeElementIfAny("w:legacy", "w:legacy", layout.numberingTentative, "w:legacySpace", layout.startValueOffset, "w:legacyIndent", layout.tabIndex);
        }

        writer.writeStringIfNotEmpty("w:lvlJc", NumberingEnums.alignmentName(layout.getListLevelId()));
        // The level's paragraph and run properties go inside the lvl element, before it closes on
        // the last line.
        ParagraphWriter.writeParagraph(layout.getParagraphProps(), outputSettings);
        RunPropertiesWriter.writeRunProperties(layout.getRunProps(), layout.getRunProps(), outputSettings);
        writer.endElement();
    }

    /**
     * When there are neither definitions nor lists, nothing is written and no numbering part is
     * created.
     */
    static void writeNumbering(AbstractDocxExporter outputSettings) throws IOException {
        DocumentBase documentProperties = outputSettings.getDocument();
        if (documentProperties.getStyles().getDefinitionCount() != 0 || documentProperties.getStyles().getListCount() != 0) {
            DocumentStyleWriter writer = outputSettings.openNewPart("numbering.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.numbering+xml", outputSettings.getDocumentProperties().getNumbering());
            // Pushing makes this writer current for the helpers, and popWriter after close
            // restores the previous one.
            outputSettings.pushWriter(writer);
            writer.writeDocumentRoot("w:numbering");
            writeNumPicBullets(documentProperties, outputSettings);
            writeAbstractNums(documentProperties, outputSettings);
            writeNums(documentProperties, outputSettings);
            writer.close();
            outputSettings.popWriter();
        }

    }

    private static void writeAbstractNums(DocumentBase documentProperties, AbstractDocxExporter outputSettings) throws IOException {
        DocumentStyleWriter writer = outputSettings.currentWriter();

        for(int i = 0; i < documentProperties.getStyles().getDefinitionCount(); ++i) {
            CellNode abstractNumData = documentProperties.getStyles().getDefinition(i);
            writer.startElement("w:abstractNum");
            // The abstract id is the list position. writeNums maps each num back to this position
            // through indexOfDefinition.
            writer.writeIntValue("w:abstractNumId", i);
            writer.writeStringIfNotEmpty("w:nsid", ValueConverter.intToHex(abstractNumData.getIndex()));
            writer.writeStringIfNotEmpty("w:multiLevelType", NumberingEnums.levelTypeName(abstractNumData.getLevel()));
            writer.writeStringIfNotEmpty("w:tmpl", ValueConverter.intToHex(abstractNumData.getSpan()));
            writer.writeStringIfNotEmpty("w:name", abstractNumData.getLabel());
            // A primary definition links a style through w:styleLink and still writes its own
            // levels unless it is also secondary.
            if (abstractNumData.isPrimary()) {
                writer.writeStringIfNotEmpty("w:styleLink", outputSettings.lookupNumberFormat(abstractNumData.getXfIndex()));
            }

            // A secondary definition writes only w:numStyleLink and gets no w:lvl children.
            if (abstractNumData.isSecondary()) {
                writer.writeStringIfNotEmpty("w:numStyleLink", outputSettings.lookupNumberFormat(abstractNumData.getXfIndex()));
            } else {
                for(int j = 0; j < abstractNumData.getBorder().getLevelCount(); ++j) {
                    writeLevel(abstractNumData.getBorder().levelAt(j), outputSettings);
                }
            }

            writer.endElement();
        }

    }

    /**
     * Each entry of the styles collection becomes a w:num whose abstractNumId comes from
     * indexOfDefinition. An entry whose definition is not found, giving a negative index, is
     * skipped.
     */
    private static void writeNums(DocumentBase documentProperties, AbstractDocxExporter outputSettings) throws IOException {
        DocumentStyleWriter writer = outputSettings.currentWriter();

        for (DataStyle num : (Iterable<DataStyle>) documentProperties.getStyles()) {
            int abstractNumId = documentProperties.getStyles().indexOfDefinition(num.getOffsetValue());
            if (abstractNumId >= 0) {
                writer.startElement("w:num");
                writer.writeIntValue("w:numId", num.getIndex());
                writer.writeIntAttr("w:abstractNumId", abstractNumId);

                for (ListLevel listOverride : (Iterable<ListLevel>) num.getRefs()) {
                    writer.startElement("w:lvlOverride");
                    writer.writeIntValue("w:ilvl", listOverride.getProperties().getKind());
                    // startOverride is written only when legalNumbering is set, and a full level
                    // only when overridden is set. A reference with neither flag yields an
                    // lvlOverride holding only ilvl.
                    if (listOverride.legalNumbering) {
                        writer.writeIntAttr("w:startOverride", listOverride.start);
                    }

                    if (listOverride.overridden) {
                        writeLevel(listOverride.getProperties(), outputSettings);
                    }

                    writer.endElement();
                }

                writer.endElement();
            }
        }
    }
}
