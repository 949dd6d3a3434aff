/*
 * Serialises a ContentControl back to WordprocessingML, mirroring what SdtReader reads.
 * writeContentControl opens the outer element, writes the property element and the optional
 * content-level run properties, then opens w:sdtContent and returns with it still open;
 * writeEmptyProperties closes two levels. Inside the property element, writeControl picks the
 * element for the type handler by its type code and hands structured types to small helpers.
 * Elements in the w15 namespace are written only when the exporter's section index is non-zero.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.DateTimeValue;
import app.chart.Formats;
import app.chart.StringUtils;
import app.chart.Strings;

class SdtWriter {
    /**
     * Inverse of SdtReader.readLockFlags. Example: readOnly true with hidden false gives 3, both
     * true gives 2, hidden alone gives 1, and neither gives 0, which writeProperties omits.
     */
    private static int lockValue(boolean readOnly, boolean hidden) {
        return readOnly && hidden
                ? 2
                : readOnly
                ? 3
                : hidden
                ? 1
                : 0;
    }

    /**
     * Properties come before the content-level run properties, and w:sdtContent is opened last so
     * the caller writes the body into it.
     */
    static void writeContentControl(ContentControl sdt, AbstractDocxExporter context) throws IOException {
        DocumentStyleWriter xml = context.currentWriter();
        xml.startElement("");
        writeProperties(sdt, context);
        writeContent(sdt, context);
        // The content element is left open for the caller.
        xml.startElement("w:sdtContent");
    }

    private static void writeRepeatingSection(FlagEntry checkbox, DocumentStyleWriter xml) {
        xml.startElement("w15:repeatingSection");
        xml.writeElementIfAny("w15:sectionTitle", new Object[]{"w:val", checkbox.getName()});
        // The allow flag is written with value 1 only when isVisible is true; false is omitted
        // rather than written as 0.
        if (checkbox.isVisible()) {
            xml.writeElementIfAny("w15:doNotAllowInsertDeleteSection", new Object[]{"w:val", Integer.valueOf(1)});
        }
        xml.endElement();
    }

    private static void writeDate(DateProperty dateType, DocumentStyleWriter xml) {
        xml.startElement("w:date");
        // Each child is optional: fullDate is skipped when equal to DateTimeValue.EMPTY, the
        // locale when its index is -1, and the remaining values when their string forms are empty.
        if (!DateTimeValue.areEqual(dateType.getKind(), DateTimeValue.EMPTY)) {
            xml.writeOptionalString("w:fullDate", Formats.formatIsoDateTime(dateType.getKind()));
        }
        xml.writeStringIfNotEmpty("w:dateFormat", dateType.getText());
        if (dateType.getIndex() != -1) {
            xml.writeStringIfNotEmpty("", ValueMaps.lookupLocaleName(dateType.getIndex(), true));
        }
        xml.writeStringIfNotEmpty("w:storeMappedDataAs", MathValues.formatStoreMapping(dateType.getLevel()));
        xml.writeStringIfNotEmpty("w:calendar", MathValues.formatCalendar(dateType.getCount()));
        xml.endElement();
    }

    /**
     * Code 0 writes nothing, codes 4 and 5 share the list writer, and 11 and 12 share the text
     * writer with 11 choosing w:richText. Any other code throws, so a new handler type needs a
     * case here.
     */
    private static void writeControl(PropertyBase sdtType, DocumentStyleWriter xml) {
        switch (sdtType.getTypeCode()) {
            case 0:
                break;
            case 1:
                xml.writeEmptyFlag("w:bibliography");
                break;
            case 2:
                xml.writeEmptyFlag("w:citation");
                break;
            case 3:
                xml.writeEmptyFlag("w:equation");
                break;
            case 4:
            case 5:
                writeDropDownList(
                        sdtType.getTypeCode() == 4 ? "w:dropDownList" : "w:comboBox",
                        ((PropertyBagBase) sdtType).getProperties(),
                        xml
                );
                break;
            case 6:
                writeDate((DateProperty) sdtType, xml);
                break;
            case 7:
                writeDocPart("w:docPartList", (TextPropertyBase) sdtType, xml);
                break;
            case 8:
                writeDocPart("w:docPartObj", (TextPropertyBase) sdtType, xml);
                break;
            case 9:
                xml.writeEmptyFlag("w:group");
                break;
            case 10:
                xml.writeEmptyFlag("w:picture");
                break;
            case 11:
            case 12:
                ToggleProperty toggle = (ToggleProperty) sdtType;
                writeText(xml, toggle.getTypeCode() == 11, toggle.isEnabled());
                break;
            case 13:
                writeCheckbox((CheckBoxProperty) sdtType, xml);
                break;
            default:
                throw new IllegalStateException("Please report exception.");
        }
    }

    /**
     * checked is written as 1 or 0; each state value is formatted from the integer code that
     * SdtReader.parseCheckbox parsed from hex.
     */
    private static void writeCheckbox(CheckBoxProperty checkbox, DocumentStyleWriter xml) {
        xml.startElement("w14:checkbox");
        xml.writeElementIfAny("w14:checked", new Object[]{"w14:val", Integer.valueOf(checkbox.isChecked() ? 1 : 0)});
        xml.writeElementIfAny(
                "w14:checkedState",
                new Object[]{
                        "w14:val",
                        StringUtils.format("", new Object[]{Integer.valueOf(checkbox.getCheckedFont().getCode())}),
                        "w14:font",
                        checkbox.getCheckedFont().getName()
                }
        );
        xml.writeElementIfAny(
                "w14:uncheckedState",
                new Object[]{
                        "w14:val",
                        StringUtils.format("", new Object[]{Integer.valueOf(checkbox.getUncheckedFont().getCode())}),
                        "w14:font",
                        checkbox.getUncheckedFont().getName()
                }
        );
        xml.endElement();
    }

    /**
     * Right after writeContentControl the two innermost open elements are w:sdtContent and the
     * outer element, because the property and content elements are already closed by then.
     */
    static void writeEmptyProperties(DocumentStyleWriter xml) {
        xml.endElement();
        xml.endElement();
    }

    private static void writePlaceholder(DocumentStyleWriter xml, ContentControl sdt) {
        // Written only when the control has a binding and a non-empty alias; either one missing
        // drops the whole element.
        if (sdt.getBinding() != null && Strings.isNotEmpty(sdt.getAlias())) {
            xml.startElement("w:placeholder");
            xml.writeStringIfNotEmpty("w:docPart", sdt.getAlias());
            xml.endElement();
        }
    }

    private static void writeDataBinding(DocumentStyleWriter xml, ContentControl sdt, boolean advancedDefs) {
        if (sdt.getContentDef() != null) {
            // A definition named with namespace 21 is written as w15:dataBinding only when
            // advancedDefs is true and otherwise dropped; any other definition always goes out as
            // w:dataBinding.
            if (StringUtils.equal(sdt.getContentDef().getName(), Namespaces.uri(21, false))) {
                if (!advancedDefs) {
                    return;
                }

                xml.startElement("w15:dataBinding");
            } else {
                xml.startElement("w:dataBinding");
            }

            xml.writeOptionalString("w:xpath", sdt.getContentDef().getPrefix());
            xml.writeOptionalString("w:storeItemID", sdt.getContentDef().getXpath());
            xml.writeOptionalString("w:prefixMappings", sdt.getContentDef().getStoreId());
            xml.endElement();
        }
    }

    private static void writeText(DocumentStyleWriter xml, boolean richText, boolean multiLine) {
        xml.startElement(richText ? "w:richText" : "w:text");
        xml.writeBoolIfTrue("w:multiLine", multiLine);
        xml.endElement();
    }

    private static void writeDropDownList(String elementName, AttributeList list, DocumentStyleWriter xml) {
        xml.startElement(elementName);
        // lastValue comes from the list's last entry when one is set; the items then follow in
        // list order, each with value and display text.
        if (list.getLast() != null) {
            xml.writeOptionalString("w:lastValue", list.getLast().getValue());
        }

        for (int i = 0; i < list.size(); ++i) {
            xml.startElement("w:listItem");
            NamedValue item = list.get(i);
            xml.writeOptionalString("w:value", item.getValue());
            xml.writeOptionalString("w:displayText", item.getName());
            xml.endElement();
        }

        xml.endElement();
    }

    private static void writeDocPart(String elementName, TextPropertyBase textType, DocumentStyleWriter xml) {
        xml.startElement(elementName);
        xml.writeStringIfNotEmpty("w:docPartCategory", textType.getAlias());
        xml.writeStringIfNotEmpty("w:docPartGallery", textType.getTag());
        // docPartUnique is written as an empty element only when the flag is true.
        if (textType.isFlag()) {
            xml.writeEmptyFlag("w:docPartUnique");
        }

        xml.endElement();
    }

    private static void writeProperties(ContentControl sdt, AbstractDocxExporter context) throws IOException {
        DocumentStyleWriter xml = context.currentWriter();
        // Section index 0 suppresses every w15 element written below: the newer binding, the
        // repeating section and its item marker.
        boolean advancedDefs = context.getSectionIndex() != 0;
        xml.startElement("");
        // Store run properties are written only when the collection is non-empty.
        if (sdt.getListItemsStore().count() != 0) {
            RunPropertiesWriter.writeRunPropertiesIfAny(sdt.getListItemsStore(), null, false, context);
        }

        xml.writeStringIfNotEmpty("w:alias", sdt.getTooltip());
        xml.writeStringIfNotEmpty("w:tag", sdt.getTag());
        xml.writeIntAttr("", sdt.getItemIndex());
        // Zero means neither flag is set, so no lock element is written.
        int lockValue = lockValue(sdt.isReadOnly(), sdt.isHidden());
        if (lockValue != 0) {
            xml.writeStringIfNotEmpty("w:lock", MathValues.formatLock(lockValue));
        }

        writePlaceholder(xml, sdt);
        if (sdt.isLocked()) {
            xml.writeEmptyFlag("");
        }

        writeDataBinding(xml, sdt, advancedDefs);
        writeControl(sdt.getTypeHandler(), xml);
        // label is guarded by isTypeSet rather than by the value returned from getTypeId.
        if (sdt.isTypeSet()) {
            xml.writeIntAttr("w:label", sdt.getTypeId());
        }

        // tabIndex is left out when the offset is 0.
        if (sdt.getDateOffset() != 0) {
            xml.writeIntAttr("w:tabIndex", sdt.getDateOffset());
        }

        if (sdt.isMultiLine()) {
            xml.writeEmptyFlag("w:temporary");
        }

        // A repeating section requires both a non-null entry and advancedDefs; with section index
        // 0 the entry read by SdtReader is not written.
        if (sdt.getCheckbox() != null && advancedDefs) {
            writeRepeatingSection(sdt.getCheckbox(), xml);
        }

        if (sdt.isPlaceholderShowing() && advancedDefs) {
            xml.writeEmptyFlag("w15:repeatingSectionItem");
        }

        xml.endElement();
    }

    private static void writeContent(ContentControl sdt, AbstractDocxExporter context) throws IOException {
        // The content-level element is written only when the alternate run properties are
        // non-empty, so a control without them gets no such element.
        if (sdt.getListItemsAlt().count() != 0) {
            DocumentStyleWriter xml = context.currentWriter();
            xml.startElement("");
            RunPropertiesWriter.writeRunPropertiesIfAny(sdt.getListItemsAlt(), null, false, context);
            xml.endElement();
        }
    }
}
