/*
 * Reads one content-control element from a WordprocessingML stream into a ContentControl node.
 * parse hands the new node to the converter, walks the element's children and hands the node back
 * when the element ends. Property children go through parseSdtProperties, which dispatches on each
 * local name's position in TAG_NAMES and passes nested structures to small static helpers that
 * fill a type handler on the control. The content child goes to a body parser chosen by the mode
 * fixed at construction. All helpers share the converter's single WordmlElementReader, so each
 * consumes its element's attributes or children before control returns to the caller's loop.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.StringUtils;
import app.chart.Strings;

class SdtReader {
    /**
     * Every switch in this class uses the index a name has in this list, so inserting or
     * reordering an entry shifts the meaning of every case number.
     */
    private static final AttributeIndex TAG_NAMES;
    /**
     * Node collection passed to the body or row parser in modes 3 and 4; it stays null in modes 1
     * and 2.
     */
    private CellStyle input;
    /**
     * Selects the parser parseWithMode uses for the content child, and is also passed to the
     * ContentControl constructor; modes 3 and 4 additionally carry input.
     */
    private int mode;

    /**
     * Private, so instances come only from the four factories, which keep mode and input
     * consistent.
     */
    private SdtReader(int mode) {
        this.mode = mode;
    }

    /**
     * Mode 1: content is parsed by BodyContentParser.parseContents, with no input collection.
     */
    static SdtReader newParser() {
        return new SdtReader(1);
    }

    /**
     * Mode 3: content is parsed by BodyParser.parseBody against the given collection.
     */
    static SdtReader newParserFrom(CellStyle rawElements) {
        SdtReader reader = new SdtReader(3);
        reader.input = rawElements;
        return reader;
    }

    /**
     * Maps the parsed lock code onto two flags. Code 2 sets readOnly and hidden, 3 sets readOnly
     * only, 1 sets hidden only, and any other code clears both; SdtWriter.lockValue performs the
     * inverse mapping, so the flags round-trip.
     */
    private static void readLockFlags(WordmlElementReader reader, ContentControl sdt) {
        switch (MathValues.parseLock(reader.getValAttribute())) {
            case 1:
                sdt.setReadOnly(false);
                sdt.setHidden(true);
                break;
            case 2:
                sdt.setReadOnly(true);
                sdt.setHidden(true);
                break;
            case 3:
                sdt.setReadOnly(true);
                sdt.setHidden(false);
                break;
            default:
                sdt.setReadOnly(false);
                sdt.setHidden(false);
        }

    }

    /**
     * Reads property children until findElement reports the end. Each recognised child either sets
     * a scalar on the control or installs a new type handler and lets a helper fill it; a later
     * handler replaces an earlier one. Unknown names are skipped whole.
     */
    private static void parseSdtProperties(AbstractDocumentConverter reader, ContentControl sdt) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        WordmlElementReader xml = reader.getReader();

        while (xml.findElement("")) {
            // The checkbox is detected by namespace and local name before the switch, because
            // "checkbox" is not in TAG_NAMES; finding one also enables a converter option.
            if (StringUtils.equal(xml.getNamespaceUri(), Namespaces.uri(20, false)) && "checkbox".equals(xml.getLocalName())) {
                CheckBoxProperty boxType = new CheckBoxProperty();
                reader.getOptions().setEnabled(true);
                sdt.setTypeHandler(boxType);
                parseCheckbox(reader, boxType);
            }

            switch (TAG_NAMES.indexOf(xml.getLocalName())) {
                case 3:
                    // Run properties read here go into the store collection, which SdtWriter
                    // writes inside the property element.
                    StyleParser.readRunProperties(reader, sdt.getListItemsStore());
                    break;
                case 4:
                    sdt.setPlaceholderText(xml.getValAttribute());
                    break;
                case 5:
                    sdt.setTypeHandler(new TextProperty());
                    break;
                case 6:
                    sdt.setTypeHandler(new BlockProperty());
                    break;
                case 7:
                    ComboBoxProperty comboBoxType = new ComboBoxProperty();
                    sdt.setTypeHandler(comboBoxType);
                    parseDropDownList(reader, comboBoxType);
                    break;
                case 8:
                    parseDataBinding(reader, sdt, xml.getNamespaceUri());
                    break;
                case 9:
                    parseDate(reader, sdt);
                    break;
                case 10:
                    BuildingBlockProperty docPartType = new BuildingBlockProperty();
                    sdt.setTypeHandler(docPartType);
                    parseDocPart(reader, docPartType);
                    break;
                case 11:
                    PictureProperty pictureType = new PictureProperty();
                    sdt.setTypeHandler(pictureType);
                    parseDocPart(reader, pictureType);
                    break;
                case 12:
                    DropdownListProperty listType = new DropdownListProperty();
                    sdt.setTypeHandler(listType);
                    parseDropDownList(reader, listType);
                    break;
                case 13:
                    sdt.setTypeHandler(new RowProperty());
                    break;
                case 14:
                    sdt.setTypeHandler(new PlainTextProperty());
                    break;
                case 15:
                    sdt.setItemIndex(xml.getIntValue());
                    break;
                case 16:
                    sdt.setTypeId(xml.getIntValue());
                    break;
                case 17:
                    readLockFlags(xml, sdt);
                    break;
                case 18:
                    sdt.setTypeHandler(new RichTextProperty());
                    break;
                case 19:
                    parsePlaceholder(reader, sdt);
                    break;
                case 20:
                    parseTextControl(reader, sdt, true);
                    break;
                case 21:
                    sdt.setLocked(xml.getBoolValue());
                    break;
                case 22:
                    sdt.setDateOffset(xml.getIntValue());
                    break;
                case 23:
                    String tag = xml.getValAttribute();
                    // An empty tag value is ignored, so a tag set earlier is not cleared.
                    if (Strings.isNotEmpty(tag)) {
                        sdt.setTag(tag);
                    }
                    break;
                case 24:
                    sdt.setMultiLine(xml.getBoolValue());
                    break;
                case 25:
                    parseTextControl(reader, sdt, false);
                    break;
                case 26:
                    parseRepeatingSection(reader, sdt);
                    break;
                case 27:
                    // Besides marking the control, this enables the same converter option that the
                    // checkbox, repeating-section and namespace-21 binding paths enable.
                    reader.getOptions().setEnabled(true);
                    sdt.setPlaceholderShowing(true);
                    break;
                default:
                    xml.skipToEnd();
            }
        }

        // If no child set a type, the control defaults to a ToggleProperty built with true, the
        // same handler parseTextControl builds for its richText case.
        if (sdt.getType() == 0) {
            sdt.setTypeHandler(new ToggleProperty(true));
        }

    }

    /**
     * Reads only run properties from the children, into the alternate collection that
     * SdtWriter.writeContent emits; every other child is skipped whole.
     */
    private static void parseSdtContent(AbstractDocumentConverter reader, ContentControl sdt, WordmlElementReader xml) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        while (xml.findElement("")) {
            switch (TAG_NAMES.indexOf(xml.getLocalName())) {
                case 3:
                    StyleParser.readRunProperties(reader, sdt.getListItemsAlt());
                    break;
                default:
                    xml.skipToEnd();
            }
        }

    }

    /**
     * Collects three attributes by iterating the current element's attributes with advance. A
     * binding is stored only when both xpath and storeItemID are non-empty, and a non-empty prefix
     * picks the four-argument constructor. Example: xpath set but storeItemID empty leaves the
     * control without a content definition. The element's namespace is stored in the binding.
     */
    private static void parseDataBinding(AbstractDocumentConverter reader, ContentControl sdt, String xmlns) {
        WordmlElementReader xml = reader.getReader();
        String prefix = "";
        String storeItemId = "";
        String xpath = "";

        while (xml.advance()) {
            switch (TAG_NAMES.indexOf(xml.getLocalName())) {
                case 37:
                    prefix = xml.getAttributeValue();
                    break;
                case 38:
                    storeItemId = xml.getAttributeValue();
                    break;
                case 39:
                    xpath = xml.getAttributeValue();
            }
        }

        if (StringUtils.equal(xmlns, Namespaces.uri(21, false))) {
            reader.getOptions().setEnabled(true);
        }

        if (Strings.isNotEmpty(xpath) && Strings.isNotEmpty(storeItemId)) {
            sdt.setContentDef(Strings.isNotEmpty(prefix) ? new CustomXmlBinding(prefix, xpath, storeItemId, xmlns) : new CustomXmlBinding(xpath, storeItemId, xmlns));
        }

    }

    /**
     * The ToggleProperty is installed before any attribute is read, so the handler exists even
     * with no attributes; a multiLine attribute then sets its enabled flag.
     */
    private static void parseTextControl(AbstractDocumentConverter reader, ContentControl sdt, boolean richText) {
        ToggleProperty textType = new ToggleProperty(richText);
        sdt.setTypeHandler(textType);
        WordmlElementReader xml = reader.getReader();

        while (xml.advance()) {
            switch (TAG_NAMES.indexOf(xml.getLocalName())) {
                case 49:
                    textType.setEnabled(xml.getBoolAttr());
            }
        }

    }

    /**
     * Two passes over one element: attributes first to capture lastValue, then moveToElement
     * returns the cursor to the element so its own local name bounds the child loop. listItem
     * children are added in document order, and lastValue is resolved only after all items exist,
     * since it refers to one of them.
     */
    private static void parseDropDownList(AbstractDocumentConverter input, PropertyBagBase listType) {
        WordmlElementReader reader = input.getReader();
        String lastValue = "";

        while (reader.advance()) {
            switch (TAG_NAMES.indexOf(reader.getLocalName())) {
                case 33:
                    lastValue = reader.getAttributeValue();
            }
        }

        reader.moveToElement();
        String parent = reader.getLocalName();

        while (reader.findElement(parent)) {
            switch (TAG_NAMES.indexOf(reader.getLocalName())) {
                case 34:
                    parseListItem(input, listType);
                    break;
                default:
                    reader.skipToEnd();
            }
        }

        // An empty or absent lastValue leaves the list's last entry unset.
        if (Strings.isNotEmpty(lastValue)) {
            removeListItem(lastValue, listType.getProperties());
        }

    }

    /**
     * The loop is bounded by the current element's own name, so one helper serves both element
     * kinds that reach it; category, gallery and unique fill alias, tag and flag.
     */
    private static void parseDocPart(AbstractDocumentConverter reader, TextPropertyBase docPartType) {
        WordmlElementReader xml = reader.getReader();
        String parent = xml.getLocalName();

        while (xml.findElement(parent)) {
            switch (TAG_NAMES.indexOf(xml.getLocalName())) {
                case 45:
                    docPartType.setAlias(xml.getValAttribute());
                    break;
                case 46:
                    docPartType.setTag(xml.getValAttribute());
                    break;
                case 47:
                    docPartType.setFlag(xml.getBoolValue());
                    break;
                default:
                    xml.skipToEnd();
            }
        }

    }

    private static void parseCheckbox(AbstractDocumentConverter reader, CheckBoxProperty boxType) {
        WordmlElementReader xml = reader.getReader();

        // checked is true for any non-zero integer. Both state elements share one branch: the font
        // attribute defaults to an empty string, the value is parsed as hex, and the local name
        // decides which slot receives the FontSymbol.
        while (xml.findElement("checkbox")) {
            switch (TAG_NAMES.indexOf(xml.getLocalName())) {
                case 30:
                    boxType.setChecked(xml.getIntValue() != 0);
                    break;
                case 31:
                case 32:
                    String fontName = xml.getAttribute("font", "");
                    int code = Formats.parseHexString(xml.getValAttribute());
                    if ("checkedState".equals(xml.getLocalName())) {
                        boxType.setCheckedFont(new FontSymbol(fontName, code));
                    } else {
                        boxType.setUncheckedFont(new FontSymbol(fontName, code));
                    }
                    break;
                default:
                    xml.skipToEnd();
            }
        }

    }

    /**
     * Only the first item whose value equals lastValue becomes the list's last entry; the loop
     * stops there, and no item is taken out of the list.
     */
    private static void removeListItem(String lastValue, AttributeList list) {
        for (int i = 0; i < list.size(); ++i) {
            if (StringUtils.equal(list.get(i).getValue(), lastValue)) {
                list.setLast(list.get(i));
                break;
            }
        }

    }

    /**
     * Mode 2: content is read by BodyElementReader.readBodyElements, and unrecognised children of
     * the control are also read as body elements.
     */
    static SdtReader newBuilder() {
        return new SdtReader(2);
    }

    /**
     * Mode 4: content is parsed by TableRowParser.parseRowElements against the given collection.
     */
    static SdtReader newBuilderFrom(CellStyle rowStructure) {
        SdtReader cmd = new SdtReader(4);
        cmd.input = rowStructure;
        return cmd;
    }

    /**
     * A mode outside 1 to 4 cannot come from the factories, so reaching the default branch throws.
     */
    private void parseWithMode(AbstractDocumentConverter reader) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        switch (this.mode) {
            case 1:
                BodyContentParser.parseContents(reader);
                break;
            case 2:
                BodyElementReader.readBodyElements(reader);
                break;
            case 3:
                BodyParser.parseBody(reader, this.input);
                break;
            case 4:
                TableRowParser.parseRowElements(reader, this.input);
                break;
            default:
                throw new IllegalStateException("Please report exception.");
        }

    }

    /**
     * The FlagEntry is created before any child is read, so the control carries one even when
     * sectionTitle and the allow flag are absent; SdtWriter writes the repeating section whenever
     * this entry is non-null.
     */
    private static void parseRepeatingSection(AbstractDocumentConverter input, ContentControl sdt) {
        input.getOptions().setEnabled(true);
        WordmlElementReader reader = input.getReader();
        sdt.setCheckbox(new FlagEntry());

        while (reader.findElement("repeatingSection")) {
            switch (TAG_NAMES.indexOf(reader.getLocalName())) {
                case 28:
                    sdt.getCheckbox().setName(reader.getValAttribute());
                    break;
                case 29:
                    sdt.getCheckbox().setVisible(reader.getBoolValue());
                    break;
                default:
                    reader.skipToEnd();
            }
        }

    }

    /**
     * An item with an empty value is dropped even if it has display text, while an empty display
     * text is kept.
     */
    private static void parseListItem(AbstractDocumentConverter input, PropertyBagBase listType) {
        WordmlElementReader reader = input.getReader();
        String itemText = "";
        String itemValue = "";

        while (reader.advance()) {
            switch (TAG_NAMES.indexOf(reader.getLocalName())) {
                case 35:
                    itemText = reader.getAttributeValue();
                    break;
                case 36:
                    itemValue = reader.getAttributeValue();
            }
        }

        if (Strings.isNotEmpty(itemValue)) {
            listType.getProperties().add(new NamedValue(itemText, itemValue));
        }

    }

    /**
     * The handler is installed before anything is read, so an empty date element still yields a
     * DateProperty. fullDate comes from an attribute; the other fields come from child elements
     * bounded by the element's own name.
     */
    private static void parseDate(AbstractDocumentConverter input, ContentControl sdt) {
        WordmlElementReader reader = input.getReader();
        DateProperty dateType = new DateProperty();
        sdt.setTypeHandler(dateType);

        while (reader.advance()) {
            switch (TAG_NAMES.indexOf(reader.getLocalName())) {
                case 40:
                    // SdtWriter omits fullDate again when the stored value equals
                    // DateTimeValue.EMPTY.
                    dateType.setKind(Formats.parseDate(reader.getAttributeValue()));
            }
        }

        reader.moveToElement();
        String parent = reader.getLocalName();

        while (reader.findElement(parent)) {
            switch (TAG_NAMES.indexOf(reader.getLocalName())) {
                case 41:
                    dateType.setCount(MathValues.parseCalendar(reader.getValAttribute()));
                    break;
                case 42:
                    dateType.setText(reader.getValAttribute());
                    break;
                case 43:
                    // Parsed with the flag true, matching the lookupLocaleName call with true in
                    // SdtWriter.writeDate.
                    dateType.setIndex(ValueMaps.parseLocaleId(reader.getValAttribute(), true));
                    break;
                case 44:
                    dateType.setLevel(MathValues.parseStoreMapping(reader.getValAttribute()));
                    break;
                default:
                    reader.skipToEnd();
            }
        }

    }

    /**
     * Only the docPart child is read, and it fills the control's alias.
     */
    private static void parsePlaceholder(AbstractDocumentConverter input, ContentControl sdt) {
        WordmlElementReader reader = input.getReader();

        while (reader.findElement("placeholder")) {
            switch (TAG_NAMES.indexOf(reader.getLocalName())) {
                case 48:
                    sdt.setAlias(reader.getValAttribute());
                    break;
                default:
                    reader.skipToEnd();
            }
        }

    }

    /**
     * The control is handed to the converter before its children are read and again after the last
     * one, with the reader's table context; the body parsers run between these two calls.
     */
    void parse(AbstractDocumentConverter input) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        ContentControl sdt = new ContentControl(input.getDocument(), this.mode);
        input.closeNode((NodeLike) sdt);
        WordmlElementReader reader = input.getReader();

        while (reader.findElement("")) {
            switch (TAG_NAMES.indexOf(reader.getLocalName())) {
                case 0:
                    this.parseWithMode(input);
                    break;
                case 1:
                    parseSdtProperties(input, sdt);
                    break;
                case 2:
                    parseSdtContent(input, sdt, reader);
                    break;
                default:
                    // Only mode 2 reads an unrecognised child as a body element; other modes take
                    // no action on it here.
                    if (this.mode == 2) {
                        BodyElementReader.readBodyElement(input);
                    }
            }
        }

        input.closeNodeWith(sdt, reader.getTableContext());
    }

    static {
        // Every position, empty entries included, is used as a case number by the switches above,
        // so the order must stay as it is.
        TAG_NAMES = new AttributeIndex("sdtContent", "", "", "", "alias", "bibliography", "citation", "comboBox", "dataBinding", "date", "docPartList", "docPartObj", "dropDownList", "equation", "group", "", "label", "lock", "picture", "placeholder", "richText", "", "tabIndex", "tag", "temporary", "text", "repeatingSection", "repeatingSectionItem", "sectionTitle", "doNotAllowInsertDeleteSection", "checked", "checkedState", "uncheckedState", "lastValue", "listItem", "displayText", "value", "prefixMappings", "storeItemID", "xpath", "fullDate", "calendar", "dateFormat", "", "storeMappedDataAs", "docPartCategory", "docPartGallery", "docPartUnique", "docPart", "multiLine");
    }
}
