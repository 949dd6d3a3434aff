/*
 * Converts ODF text field elements met while reading a document into field runs appended to a
 * paragraph: a start marker, instruction text, usually a separator and result text, and an end
 * marker. The field kinds include dates, document properties, references, variables, database
 * fields, links, index marks and form controls. convertField is the dispatcher: it finds the
 * current element's local name in ATTRIBUTE_NAMES, hands off to a per-kind converter, and returns
 * false for names it does not handle; convertFormCheckBox is a separate entry point for checkbox
 * controls. The converters share the reader's AttributeCursor. They typically walk the element's
 * attributes with advance() to build the instruction and report unsupported ones, then read the
 * element text or its children as the result. writeFieldPair writes the parts in order and finally
 * skips the cursor past the element.
 */
package com.solteto.writer;

import java.io.IOException;
import app.chart.AttributeIndex;
import app.chart.NumberUtils;
import app.chart.StringUtils;
import app.chart.Strings;

/**
 * Holds only static members. The positions in ATTRIBUTE_NAMES are the whole contract between the
 * table and the switches: 0 to 36 are the field element names that convertField dispatches, and 37
 * onward are child and attribute names read by the converters. Inserting, removing or reordering
 * an entry therefore changes what every later case label matches.
 */
class FieldConverter {
    // Element and attribute local names; the switch cases below refer to their positions.
    private static final AttributeIndex ATTRIBUTE_NAMES = new AttributeIndex(
            "bookmark-ref",
            "editing-cycles",
            "editing-duration",
            "keywords",
            "subject",
            "description",
            "a",
            "database-display",
            "database-next",
            "database-row-number",
            "sequence",
            "file-name",
            "template-name",
            "variable-set",
            "variable-get",
            "page-number",
            "author-name",
            "author-initials",
            "initial-creator",
            "date",
            "time",
            "print-date",
            "print-time",
            "creation-date",
            "creation-time",
            "title",
            "modification-time",
            "modification-date",
            "creator",
            "paragraph-count",
            "character-count",
            "page-count",
            "word-count",
            "text-input",
            "drop-down",
            "user-defined",
            "alphabetical-index-mark",
            "",
            "connection-resource",
            "num-format",
            "num-letter-sync",
            "name",
            "ref-name",
            "formula",
            "string-value",
            "key1",
            "key2",
            "key1-phonetic",
            "key2-phonetic",
            "main-entry",
            "string-value-phonetic",
            "display",
            "label",
            "page-adjust",
            "select-page",
            "fixed",
            "data-style-name",
            "time-adjust",
            "date-adjust",
            "time-value",
            "date-value");

    /**
     * Builds a field result from the children of the current element named name. It searches with
     * findElementFlagged using flag 7 and concatenates the value of every item whose name sits at
     * position 37 of the table. Position 38 (connection-resource) is reported with code 1 under
     * text:<name>, and any other item is skipped to its end. Returns "" when no item matches. The
     * database converters call it after their attribute walk to get the result text.
     */
    private static String collectText(OdtDocumentReader reader,
            String name) {
        AttributeCursor cursor = reader.getXmlReader();

        String buffer = "";
        while (cursor.findElementFlagged(name, 7)) {
            int index = ATTRIBUTE_NAMES.indexOf(cursor.getElementName());
            switch (index) {
                case 37:
                    // Values are joined with no separator: two matching items with values "Row "
                    // and "7" yield "Row 7".
                    buffer = StringUtils.format("{0}{1}",
                            new Object[] { buffer,
                                    cursor.getAttributeValue() });
                    continue;
                case 38:
                    reader.reportUnsupportedElement(1,
                            true,
                            StringUtils.format("text:{0}",
                                    new Object[] { name }));
                    // continue bypasses the skipToEnd below, which is reserved for items no case
                    // handles.
                    continue;
            }
            // An unhandled item is skipped to its end before the search resumes.
            reader.getXmlReader().skipToEnd();
        }
        return buffer;
    }

    /**
     * Appends one field marker to paragraph after styleResolver's layout properties are applied to
     * it. The locked flag is set only on FieldStartMarker instances; separators and end markers
     * are appended as constructed.
     */
    private static void writeFieldElement(ContentBlock paragraph,
            DocumentStyle styleResolver,
            FieldCharRun element,
            boolean locked)
            throws IOException {
        if (element instanceof FieldStartMarker) {
            element.setLocked(locked);
        }
        OdtDocumentReader.applyLayoutProperties(element, styleResolver);
        paragraph.appendChild(element);
    }

    /**
     * Emits a complete field in document order: start marker, instruction text (startMask),
     * separator, result text (resultText) and end marker, all sharing attrs and fieldType. If
     * startMask or resultText is empty, addFormField writes no text node for it, but the three
     * markers still appear. A null attrs falls back to the paragraph's own attributes. Example:
     * fieldType 33, startMask "PAGE" and resultText "4" give start, "PAGE", separator, "4", end.
     */
    private static void writeFieldPair(OdtDocumentReader reader,
            ContentBlock paragraph,
            int fieldType,
            String startMask,
            String resultText,
            TextStyle attrs,
            DocumentStyle styleResolver,
            boolean locked)
            throws IOException {
        if (attrs == null) {
            attrs = paragraph.getAttributes();
        }
        Document2 doc = reader.getDocument();
        writeFieldElement(paragraph,
                styleResolver,
                new FieldStartMarker(doc, attrs, fieldType),
                locked);
        addFormField(reader,
                paragraph,
                startMask,
                attrs,
                styleResolver);
        writeFieldElement(paragraph,
                styleResolver,
                new FieldSeparatorMarker(doc, attrs, fieldType),
                locked);
        addFormField(reader,
                paragraph,
                resultText,
                attrs,
                styleResolver);
        writeFieldElement(paragraph,
                styleResolver,
                new FieldEndMarker(doc, attrs, fieldType, true),
                locked);
        // Runs last because callers read the element's attributes and text before calling;
        // skipping to the element's end makes the caller's next read start after this field
        // element.
        reader.getXmlReader().skipToEnd();
    }

    /**
     * Shorthand for an unlocked writeFieldPair whose result is the current element's text value,
     * read from the cursor at call time.
     */
    private static void writeField(OdtDocumentReader reader,
            ContentBlock paragraph,
            int fieldType,
            String mask,
            TextStyle attrs,
            DocumentStyle styleResolver)
            throws IOException {
        writeFieldPair(reader,
                paragraph,
                fieldType,
                mask,
                reader.getXmlReader().getTextValue(),
                attrs,
                styleResolver,
                false);
    }

    /**
     * Walks the page-number attributes. num-format, page-adjust and select-page are reported with
     * code 256, num-letter-sync and fixed with code 1, and others are ignored. None of them alter
     * mask, so the field is written with the mask as passed in (PAGE from convertField) and the
     * element text as its result.
     */
    private static void convertPageField(OdtDocumentReader reader,
            ContentBlock paragraph,
            int fieldType,
            String mask,
            TextStyle attrs,
            DocumentStyle styleResolver)
            throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        // advance() steps the cursor from one attribute to the next and returns false when none
        // remain; getElementName() then gives the current attribute's local name.
        while (cursor.advance()) {
            int index = ATTRIBUTE_NAMES.indexOf(cursor.getElementName());
            switch (index) {
                case 39:
                case 53:
                case 54:
                    reader.reportUnsupportedElement(256,
                            false,
                            "text:page-number");
                    break;
                case 40:
                case 55:
                    reader.reportUnsupportedElement(1,
                            false,
                            "text:page-number");
                    break;
            }
        }
        writeField(reader,
                paragraph,
                fieldType,
                mask,
                attrs,
                styleResolver);
    }

    /**
     * Handles the element at table position 12 (template-name) as field type 30, building its mask
     * from the display attribute alone.
     */
    private static void convertFilePathField(OdtDocumentReader reader,
            ContentBlock paragraph,
            TextStyle attrs,
            DocumentStyle styleResolver)
            throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        String mask;
        // Only the display value "full" produces the \p mask. The default "name-and-extension" and
        // any other value give an empty mask, so only the markers and the result text are written.
        if ("full".equals(cursor.getAttribute("display", "name-and-extension"))) {
            mask = "\\p";
        } else {
            mask = "";
        }
        writeField(reader,
                paragraph,
                30,
                mask,
                attrs,
                styleResolver);
    }

    /**
     * Closes a field opened by convertTextField. When localName is "text", it appends an end
     * marker of type 88 with locked set from a "fixed" attribute equal to "true". Any other local
     * name adds nothing.
     */
    private static void convertFixedText(OdtDocumentReader reader,
            ContentBlock paragraph,
            TextStyle attrs,
            DocumentStyle styleResolver,
            String localName)
            throws IOException {
        if ("text".equals(localName)) {
            AttributeCursor cursor = reader.getXmlReader();
            String bright = cursor.getAttribute("fixed", null);
            boolean locked = "true".equals(bright);
            writeFieldElement(paragraph,
                    styleResolver,
                    new FieldEndMarker(reader.getDocument(),
                            attrs,
                            88,
                            true),
                    locked);
        }
    }

    /**
     * Shared by the four count fields. A num-format attribute becomes a switch from
     * OdfValueConverter.numberFormatSwitch only for field types 26 and 27 (NUMPAGES and NUMWORDS
     * in convertField); for other types it is reported with code 256. num-letter-sync is reported
     * with code 1. elementName is used only in those reports.
     */
    private static void convertSimpleField(OdtDocumentReader reader,
            ContentBlock paragraph,
            TextStyle attrs,
            DocumentStyle styleResolver,
            String elementName,
            int fieldType,
            String mask)
            throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        while (cursor.advance()) {
            int index = ATTRIBUTE_NAMES.indexOf(cursor.getElementName());
            switch (index) {
                case 39:
                    if ((fieldType == 26) || (fieldType == 27)) {
                        // The switch is concatenated directly onto the mask with no separator, so
                        // any spacing must come from numberFormatSwitch's result.
                        mask = StringUtils.format("{0}{1}",
                                new Object[] {
                                        mask,
                                        OdfValueConverter
                                                .numberFormatSwitch(cursor
                                                        .getAttributeValue())
                                });
                    } else {
                        reader.reportUnsupportedElement(256,
                                false,
                                elementName);
                    }
                    break;
                case 40:
                    reader.reportUnsupportedElement(1,
                            false,
                            elementName);
                    break;
            }
        }
        writeField(reader,
                paragraph,
                fieldType,
                mask,
                attrs,
                styleResolver);
    }

    /**
     * Writes the middle of a field opened by convertTextField, and only when localName is "text".
     * A non-empty href produces a HYPERLINK instruction, extended with a \t frame switch when
     * targetFrame is non-empty. A separator of type 88 follows, locked when "fixed" is "true". An
     * empty href still yields the separator, but with no instruction before it.
     */
    private static void convertHyperlink(OdtDocumentReader reader,
            ContentBlock paragraph,
            TextStyle attrs,
            DocumentStyle styleResolver,
            String localName,
            String href,
            String targetFrame)
            throws IOException {
        if ("text".equals(localName)) {
            if (Strings.isNotEmpty(href)) {
                // Example: href "notes.odt" with targetFrame "_blank" gives HYPERLINK "notes.odt"
                // \t "_blank".
                String mask = StringUtils.format("HYPERLINK \"{0}\"",
                        new Object[] { href });
                if (Strings.isNotEmpty(targetFrame)) {
                    mask = StringUtils.format("{0} \\t \"{1}\"",
                            new Object[] {
                                    mask,
                                    targetFrame
                            });
                }
                addFormField(reader,
                        paragraph,
                        mask,
                        attrs,
                        styleResolver);
            }
            AttributeCursor cursor = reader.getXmlReader();
            String bright = cursor.getAttribute("fixed", null);
            boolean locked = "true".equals(bright);
            writeFieldElement(paragraph,
                    styleResolver,
                    new FieldSeparatorMarker(reader.getDocument(),
                            attrs,
                            88),
                    locked);
        }
    }

    /**
     * Converts an "a" element. href and target-frame-name are read first, which walks the cursor
     * across the element's attributes. For local name "text", it writes the start marker,
     * instruction and separator before the children and the end marker after them. For "draw", it
     * puts href and target on the reader while the children are parsed and resets both to null
     * afterwards. The children are parsed by OdfTextParser.parseElements into paragraph with style
     * and parent whatever the local name.
     */
    private static void convertAnchorField(OdtDocumentReader reader,
            ContentBlock paragraph,
            TextStyle style,
            ParentElement parent,
            TextStyle attrs,
            DocumentStyle styleResolver)
            throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        String localName = cursor.getElementName();
        // Single-slot arrays act as out-parameters. A missing target-frame-name leaves "", which
        // convertHyperlink treats as no frame switch, just as an empty href means no HYPERLINK
        // text.
        String[] href = { "" };
        String[] target = { "" };
        readHrefAndTarget(reader,
                cursor,
                href,
                target);
        String myHref = href[0];
        String myTarget = target[0];
        convertTextField(reader,
                paragraph,
                attrs,
                styleResolver,
                localName);
        convertHyperlink(reader,
                paragraph,
                attrs,
                styleResolver,
                localName,
                myHref,
                myTarget);
        // The reader's link state is set only around the children parse, playing the role the
        // start and end markers play for "text".
        if ("draw".equals(localName)) {
            reader.setHyperlinkHref(myHref);
            reader.setTargetFrameName(myTarget);
        }
        OdfTextParser.parseElements(reader,
                paragraph,
                "a",
                style,
                parent);
        if ("draw".equals(localName)) {
            reader.setHyperlinkHref(null);
            reader.setTargetFrameName(null);
        }
        convertFixedText(reader,
                paragraph,
                attrs,
                styleResolver,
                localName);
    }

    /**
     * Turns an alphabetical index mark into an XE field. string-value supplies the entry text, and
     * key1 and key2 are each appended after a colon when present. key1-phonetic, key2-phonetic,
     * main-entry and string-value-phonetic are reported with code 256. Unlike writeFieldPair, it
     * gives each node a fresh TextStyle and writes no separator or result. It also applies no
     * layout properties and does not skip the element.
     */
    private static void convertIndexEntry(OdtDocumentReader reader,
            ContentBlock paragraph,
            AttributeCursor cursor) {
        String key1 = null;
        String key2 = null;
        String mainEntry = null;
        while (cursor.advance()) {
            String myValue = cursor.getAttributeValue();
            int index = ATTRIBUTE_NAMES.indexOf(cursor.getElementName());
            switch (index) {
                case 45:
                    key1 = myValue;
                    break;
                case 44:
                    mainEntry = myValue;
                    break;
                case 46:
                    key2 = myValue;
                    break;
                case 47:
                case 48:
                case 49:
                case 50:
                    reader.reportUnsupportedElement(256,
                            false,
                            "text:alphabetical-index-mark");
                    break;
                default:
                    break;
            }
        }
        // Example: string-value "Apple", key1 "Fruit" and key2 "Red" give XE "Apple:Fruit:Red";
        // with only key1 present the text is XE "Apple:Fruit".
        String mask = StringUtils.format("XE \"{0}{1}{2}\"",
                new Object[] {
                        mainEntry,
                        key1 != null ? StringUtils
                                .format(":{0}",
                                        new Object[] { key1 }) : "",
                        key2 != null
                                ? StringUtils
                                        .format(":{0}",
                                                new Object[] { key2 })
                                : ""
                });
        // The field has type 4 and only a start marker, the XE text and an end marker with flag
        // false, so the instruction is the whole field.
        paragraph.appendChild(new FieldStartMarker(reader.getDocument(),
                new TextStyle(),
                4));
        paragraph.appendChild(new TextNode(reader.getDocument(),
                mask,
                new TextStyle()));
        paragraph.appendChild(new FieldEndMarker(reader.getDocument(),
                new TextStyle(),
                4,
                false));
    }

    /**
     * Converts date and time elements into the field keyword passed as mask (DATE, TIME,
     * PRINTDATE, CREATEDATE or SAVEDATE from convertField). The attribute walk records fixed,
     * which locks the field when "true", and data-style-name, held in refName. It reports
     * time-adjust and date-adjust with code 256 and time-value and date-value with code 1. The
     * field type comes from FieldUtil.typeOf(mask), and the element text is the result.
     */
    private static void convertReferenceField(OdtDocumentReader reader,
            ContentBlock paragraph,
            String mask,
            TextStyle attrs,
            DocumentStyle styleResolver)
            throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        // Captured before the attribute walk, since afterwards getElementName returns attribute
        // names rather than the element's.
        String elementName = StringUtils
                .format("text:{0}", new Object[] { cursor.getElementName() });
        String refName = null;
        boolean locked = false;
        while (cursor.advance()) {
            int index = ATTRIBUTE_NAMES.indexOf(cursor.getElementName());
            switch (index) {
                case 55:
                    locked = "true".equals(cursor.getAttributeValue());
                    break;
                case 56:
                    refName = cursor.getAttributeValue();
                    break;
                case 57:
                case 58:
                    reader.reportUnsupportedElement(256,
                            false,
                            elementName);
                    break;
                case 59:
                case 60:
                    reader.reportUnsupportedElement(1,
                            false,
                            elementName);
                    break;
            }
        }
        // The data style name is resolved through the reader's style registry. When nothing is
        // found, the mask gets no format switch and attrs is left unchanged.
        StyleNameRef ref = (StyleNameRef) reader.getStyleRegistry()
                .lookup(refName,
                        null,
                        reader.isTextStarted(),
                        true);
        String format = "";
        if (ref != null) {
            if (ref.getBackground() != null) {
                // attrs is modified in place, before writeFieldPair uses it for every marker and
                // text node of the field.
                ref.getBackground().applyProperties((AttributeSet2) attrs);
            }
            // Example: mask "DATE" with style name "DateStyle1" gives DATE \@ "DateStyle1".
            format = StringUtils.format(" \\@ \"{0}\"",
                    new Object[] { ref.getStyleName() });
        }
        String refMask = StringUtils.format("{0}{1}",
                new Object[] { mask, format });
        writeFieldPair(reader,
                paragraph,
                FieldUtil.typeOf(mask),
                refMask,
                cursor.getTextValue(),
                attrs,
                styleResolver,
                locked);
    }

    /**
     * Walks the attributes of an "a" element. Presentation attributes matched by isNameAttribute
     * are reported with code 256 under "a". href and target-frame-name are written into slot 0 of
     * the given arrays. Every other attribute is ignored.
     */
    private static void readHrefAndTarget(OdtDocumentReader reader,
            AttributeCursor cursor,
            String[] href,
            String[] target) {
        while (cursor.advance()) {
            if (isNameAttribute(cursor.getElementName())) {
                reader.reportUnsupportedElement(256,
                        false,
                        "a");
            } else if ("href".equals(cursor.getElementName())) {
                // href is passed through OdfValueConverter.stripFileUri before use; the caller's ""
                // stays when there is no href attribute.
                href[0] = OdfValueConverter.stripFileUri(cursor.getAttributeValue());
            } else if ("target-frame-name".equals(cursor.getElementName())) {
                target[0] = cursor.getAttributeValue();
            }
        }
    }

    /**
     * Walks the variable-set attributes. Those matched by isValueTypeAttribute, including formula,
     * are reported with code 1 and never stored. Otherwise, table positions 41 (name), 44
     * (string-value) and 51 (display) go to name[0], formula[0] and display[0]. A slot whose
     * attribute is absent keeps the caller's initial value.
     */
    private static void readVariableSetAttributes(OdtDocumentReader reader,
            AttributeCursor cursor,
            String[] name,
            String[] formula,
            String[] display) {
        while (cursor.advance()) {
            if (isValueTypeAttribute(cursor.getElementName())) {
                reader.reportUnsupportedElement(1,
                        false,
                        "text:variable-set");
            } else {
                String myValue = cursor.getAttributeValue();
                int index = ATTRIBUTE_NAMES.indexOf(cursor.getElementName());
                switch (index) {
                    case 41:
                        name[0] = myValue;
                        break;
                    case 44:
                        formula[0] = myValue;
                        break;
                    case 51:
                        display[0] = myValue;
                        break;
                }
            }
        }
    }

    /**
     * Package-level entry for checkbox form controls. It builds a FormInput from the control's
     * value and extent, then appends five parts of type 71 to parent: start marker, FORMCHECKBOX
     * text, the input, a separator and an end marker. A null attrs falls back to the parent's
     * attributes when the parent is a ContentBlock and to a new TextStyle otherwise.
     */
    static void convertFormCheckBox(OdtDocumentReader reader,
            ParentElement parent,
            CheckBoxControl control,
            TextStyle attrs,
            DocumentStyle styleResolver)
            throws IOException {
        if (attrs == null) {
            if (parent instanceof ContentBlock) {
                attrs = ((ContentBlock) parent).getAttributes();
            } else {
                attrs = new TextStyle();
            }
        }
        FormInput input = new FormInput(reader.getDocument(),
                new DocumentSettings(),
                attrs);
        // Only the exact value "checked" sets the checked state; any other or empty value leaves
        // the input unchecked by default.
        if (Strings.isNotEmpty(control.getValue())
                && "checked".equals(control.getValue())) {
            input.setCheckedValue(true);
        }
        // Uses the larger of start and end, so the order of the two does not matter: start 3 and
        // end 12 give 12.
        input.setDoubleValue(NumberUtils
                .roundToLong(Math.max(control.getEnd(),
                        control.getStart())));
        // Checkboxes always carry this explicit size (setDisabled(true) clears the automatic size).
        input.setDisabled(true);
        // The parts go straight to parent, with the input between the instruction and the
        // separator and no result text after the separator; the cursor is not skipped.
        parent.appendChild(new FieldStartMarker(reader.getDocument(),
                attrs,
                71));
        addFormField(reader,
                parent,
                "FORMCHECKBOX",
                attrs,
                styleResolver);
        parent.appendChild(input);
        parent.appendChild(new FieldSeparatorMarker(reader.getDocument(),
                attrs,
                71));
        parent.appendChild(new FieldEndMarker(reader.getDocument(),
                attrs,
                71,
                true));
    }

    /**
     * Appends mask as a text node styled with attrs and styleResolver's layout properties, but
     * only when the string is non-empty. Instruction and result texts throughout the class pass
     * through here, which is why an empty mask never leaves an empty text node.
     */
    private static void addFormField(OdtDocumentReader reader,
            ParentElement parent,
            String mask,
            TextStyle attrs,
            DocumentStyle styleResolver)
            throws IOException {
        if (Strings.isNotEmpty(mask)) {
            TextNode textNode = new TextNode(reader.getDocument(),
                    mask,
                    attrs);
            OdtDocumentReader.applyLayoutProperties(textNode, styleResolver);
            parent.appendChild(textNode);
        }
    }

    /**
     * Dispatches on the position of the current element's local name in ATTRIBUTE_NAMES. Positions
     * 0 to 36 each reach a converter, and some share one (print-date and print-time both give
     * PRINTDATE). Any other position returns false without touching the cursor, so the caller can
     * handle the element itself. style and parent are used only for "a" elements, whose children
     * are parsed as nested content.
     */
    static boolean convertField(OdtDocumentReader reader,
            ContentBlock paragraph,
            TextStyle attrs,
            DocumentStyle styleResolver,
            TextStyle style,
            ParentElement parent)
            throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        // No attribute has been advanced to yet, so getElementName still gives the field element's
        // own local name.
        int index = ATTRIBUTE_NAMES.indexOf(cursor.getElementName());
        boolean handled = true;
        switch (index) {
            // Date and time elements go through convertReferenceField with a fixed keyword; each
            // of the print, creation and modification pairs maps date and time to the same
            // keyword.
            case 19:
                convertReferenceField(reader,
                        paragraph,
                        "DATE",
                        attrs,
                        styleResolver);
                break;
            case 20:
                convertReferenceField(reader,
                        paragraph,
                        "TIME",
                        attrs,
                        styleResolver);
                break;
            case 21:
            case 22:
                convertReferenceField(reader,
                        paragraph,
                        "PRINTDATE",
                        attrs,
                        styleResolver);
                break;
            case 23:
            case 24:
                convertReferenceField(reader,
                        paragraph,
                        "CREATEDATE",
                        attrs,
                        styleResolver);
                break;
            case 26:
            case 27:
                convertReferenceField(reader,
                        paragraph,
                        "SAVEDATE",
                        attrs,
                        styleResolver);
                break;
            case 10:
                convertSequence(reader,
                        paragraph,
                        attrs,
                        styleResolver);
                break;
            case 36:
                convertIndexEntry(reader, paragraph, cursor);
                break;
            // Document metadata fields follow one pattern: addFixedMarker only reports a fixed
            // attribute, then writeField emits the keyword with the element's current text as
            // result.
            case 5:
                addFixedMarker(reader,
                        "text:description");
                writeField(reader,
                        paragraph,
                        19,
                        "COMMENTS",
                        attrs,
                        styleResolver);
                break;
            // Paragraph and character counts use field type 85 with DOCPROPERTY keywords, the type
            // also used for user-defined fields. Only page and word counts get types 26 and 27,
            // which enable num-format handling in convertSimpleField.
            case 29:
                convertSimpleField(reader,
                        paragraph,
                        attrs,
                        styleResolver,
                        "paragraph-count",
                        85,
                        "DOCPROPERTY PARAGRAPHS");
                break;
            case 30:
                convertSimpleField(reader,
                        paragraph,
                        attrs,
                        styleResolver,
                        "character-count",
                        85,
                        "DOCPROPERTY CHARACTERSWITHSPACES");
                break;
            case 31:
                convertSimpleField(reader,
                        paragraph,
                        attrs,
                        styleResolver,
                        "page-count",
                        26,
                        "NUMPAGES");
                break;
            case 32:
                convertSimpleField(reader,
                        paragraph,
                        attrs,
                        styleResolver,
                        "word-count",
                        27,
                        "NUMWORDS");
                break;
            case 15:
                convertPageField(reader,
                        paragraph,
                        33,
                        "PAGE",
                        attrs,
                        styleResolver);
                break;
            case 7:
                convertDatabaseDisplay(reader,
                        paragraph,
                        attrs,
                        styleResolver);
                break;
            case 8:
                convertDatabaseNext(reader,
                        paragraph,
                        attrs,
                        styleResolver);
                break;
            case 9:
                convertDatabaseRowNumber(reader,
                        paragraph,
                        attrs,
                        styleResolver);
                break;
            case 11:
                convertFileNameField(reader,
                        paragraph,
                        attrs,
                        styleResolver);
                break;
            case 4:
                addFixedMarker(reader,
                        "text:subject");
                writeField(reader,
                        paragraph,
                        16,
                        "SUBJECT",
                        attrs,
                        styleResolver);
                break;
            case 33:
                convertTextInput(reader,
                        paragraph,
                        attrs,
                        styleResolver);
                break;
            case 18:
                addFixedMarker(reader,
                        "text:initial-creator");
                writeField(reader,
                        paragraph,
                        17,
                        "AUTHOR",
                        attrs,
                        styleResolver);
                break;
            case 16:
                addFixedMarker(reader,
                        "text:author-name");
                writeField(reader,
                        paragraph,
                        60,
                        "USERNAME",
                        attrs,
                        styleResolver);
                break;
            case 17:
                addFixedMarker(reader,
                        "text:author-initials");
                writeField(reader,
                        paragraph,
                        61,
                        "USERINITIALS",
                        attrs,
                        styleResolver);
                break;
            case 28:
                addFixedMarker(reader,
                        "text:creator");
                writeField(reader,
                        paragraph,
                        20,
                        "LASTSAVEDBY",
                        attrs,
                        styleResolver);
                break;
            // Position 12 (template-name) goes to convertFilePathField with type 30, while
            // position 11 (file-name) goes to convertFileNameField with type 29.
            case 12:
                convertFilePathField(reader,
                        paragraph,
                        attrs,
                        styleResolver);
                break;
            case 3:
                addFixedMarker(reader,
                        "text:keywords");
                writeField(reader,
                        paragraph,
                        18,
                        "KEYWORDS",
                        attrs,
                        styleResolver);
                break;
            // bookmark-ref becomes REF or PAGEREF depending on its reference-format attribute.
            case 0:
                convertReference(reader,
                        paragraph,
                        attrs,
                        styleResolver);
                break;
            case 1:
                addFixedMarker(reader,
                        "text:editing-cycles");
                writeField(reader,
                        paragraph,
                        24,
                        "REVNUM",
                        attrs,
                        styleResolver);
                break;
            case 35:
                convertUserDefined(reader,
                        paragraph,
                        attrs,
                        styleResolver);
                break;
            case 34:
                convertDropDown(reader,
                        paragraph,
                        attrs,
                        styleResolver);
                break;
            case 2:
                convertEditTime(reader,
                        paragraph,
                        attrs,
                        styleResolver);
                break;
            case 25:
                addFixedMarker(reader,
                        "text:title");
                writeField(reader,
                        paragraph,
                        15,
                        "TITLE",
                        attrs,
                        styleResolver);
                break;
            case 13:
                convertVariableSet(reader,
                        paragraph,
                        attrs,
                        styleResolver);
                break;
            case 14:
                convertVariableGet(reader,
                        paragraph,
                        attrs,
                        styleResolver);
                break;
            // Only the link case needs style and parent, because its child content is converted as
            // well.
            case 6:
                convertAnchorField(reader,
                        paragraph,
                        style,
                        parent,
                        attrs,
                        styleResolver);
                break;
            // Unlisted positions leave the element unconsumed and signal the caller through the
            // false return.
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Attribute names that convertDatabaseRowNumber reports with code 1; num-format is checked
     * before this.
     */
    private static boolean isDatabaseAttribute(String attrName) {
        return ("num-letter-sync".equals(attrName)) || ("database-name".equals(attrName))
                || ("table-name".equals(attrName)) || ("table-type".equals(attrName))
                || ("value".equals(attrName));
    }

    /**
     * Opens a field when localName is "text" by appending a start marker of type 88, locked when a
     * "fixed" attribute equals "true". convertHyperlink adds the instruction and separator, and
     * convertFixedText adds the matching end marker; for other local names none of the three
     * writes a marker.
     */
    private static void convertTextField(OdtDocumentReader reader,
            ContentBlock paragraph,
            TextStyle attrs,
            DocumentStyle styleResolver,
            String localName)
            throws IOException {
        if ("text".equals(localName)) {
            AttributeCursor cursor = reader.getXmlReader();
            String bright = cursor.getAttribute("fixed", null);
            boolean locked = "true".equals(bright);
            writeFieldElement(paragraph,
                    styleResolver,
                    new FieldStartMarker(reader.getDocument(),
                            attrs,
                            88),
                    locked);
        }
    }

    /**
     * Reports a fixed attribute through addFixedMarker, builds the mask from the display attribute
     * with OdfValueConverter.buildFilenameField, and writes it as field type 29 with the element
     * text as result.
     */
    private static void convertFileNameField(OdtDocumentReader reader,
            ContentBlock paragraph,
            TextStyle attrs,
            DocumentStyle styleResolver)
            throws IOException {
        addFixedMarker(reader,
                "text:file-name");
        AttributeCursor cursor = reader.getXmlReader();
        // The display value defaults to "name-and-extension" before OdfValueConverter builds the
        // mask.
        String mask = OdfValueConverter.buildFilenameField(cursor
                .getAttribute("display", "name-and-extension"));
        writeField(reader,
                paragraph,
                29,
                mask,
                attrs,
                styleResolver);
    }

    /**
     * Checks the current element for a fixed attribute and, when it is present with any value
     * including "false", reports text:fixed under fieldElement with code 1. It writes nothing to
     * the document. Callers invoke it before any advance(), so the lookup starts at the element
     * rather than at a later attribute.
     */
    private static void addFixedMarker(OdtDocumentReader reader,
            String fieldElement) {
        AttributeCursor cursor = reader.getXmlReader();
        String rtfFieldType = cursor.getAttribute("fixed", null);
        if (rtfFieldType != null) {
            reader.reportUnsupportedAttribute(1,
                    false,
                    fieldElement,
                    "text:fixed");
        }
    }

    /**
     * Attribute names that convertDatabaseNext reports with code 1.
     */
    private static boolean isConditionAttribute(String attrName) {
        return ("condition".equals(attrName)) || ("database-name".equals(attrName))
                || ("table-name".equals(attrName)) || ("table-type".equals(attrName));
    }

    /**
     * Reports num-format with code 256 and the database attributes with code 1, then writes a
     * MERGEREC field of type 44. The attribute walk runs first, collectText then consumes the
     * children as the result, and writeFieldPair skips whatever remains.
     */
    private static void convertDatabaseRowNumber(OdtDocumentReader reader,
            ContentBlock paragraph,
            TextStyle attrs,
            DocumentStyle styleResolver)
            throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        while (cursor.advance()) {
            if ("num-format".equals(cursor.getElementName())) {
                reader.reportUnsupportedElement(256,
                        false,
                        "text:database-row-number");
            } else if (isDatabaseAttribute(cursor.getElementName())) {
                reader.reportUnsupportedElement(1,
                        false,
                        "text:database-row-number");
            }
        }
        String mask = collectText(reader,
                "database-row-number");
        writeFieldPair(reader,
                paragraph,
                44,
                "MERGEREC",
                mask,
                attrs,
                styleResolver,
                false);
    }

    /**
     * Attribute names that convertDatabaseDisplay reports with code 1; column-name is tested
     * before this.
     */
    private static boolean isDataStyleAttribute(String attrName) {
        return ("data-style-name".equals(attrName)) || ("database-name".equals(attrName))
                || ("table-name".equals(attrName)) || ("table-type".equals(attrName));
    }

    /**
     * Reports condition and database attributes with code 1, then writes a NEXT field of type 41
     * whose result is the text collectText gathers from the children.
     */
    private static void convertDatabaseNext(OdtDocumentReader reader,
            ContentBlock paragraph,
            TextStyle attrs,
            DocumentStyle styleResolver)
            throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        while (cursor.advance()) {
            if (isConditionAttribute(cursor.getElementName())) {
                reader.reportUnsupportedElement(1,
                        false,
                        "text:database-next");
            }
        }
        String mask = collectText(reader,
                "database-next");
        writeFieldPair(reader,
                paragraph,
                41,
                "NEXT",
                mask,
                attrs,
                styleResolver,
                false);
    }

    /**
     * Attribute names that convertUserDefined reports with code 1; name is tested before this.
     */
    private static boolean isValueAttribute(String attrName) {
        return ("boolean-value".equals(attrName)) || ("date-value".equals(attrName))
                || ("string-value".equals(attrName)) || ("time-value".equals(attrName))
                || ("value".equals(attrName)) || ("data-style-name".equals(attrName))
                || ("fixed".equals(attrName));
    }

    /**
     * Reads column-name for the mask, reports the isDataStyleAttribute names with code 1, and uses
     * the children gathered by collectText as the result of a type 59 field.
     */
    private static void convertDatabaseDisplay(OdtDocumentReader reader,
            ContentBlock paragraph,
            TextStyle attrs,
            DocumentStyle styleResolver)
            throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        String columnName = null;
        while (cursor.advance()) {
            if ("column-name".equals(cursor.getElementName())) {
                columnName = cursor.getAttributeValue();
            } else if (isDataStyleAttribute(cursor.getElementName())) {
                reader.reportUnsupportedElement(1,
                        false,
                        "text:database-display");
            }
        }

        // Example: column-name "City" gives MERGEFIELD City, with the column name unquoted, unlike
        // the DOCPROPERTY masks.
        String mask = StringUtils
                .format("MERGEFIELD {0}",
                        new Object[] { columnName });

        String result = collectText(reader,
                "database-display");
        writeFieldPair(reader,
                paragraph,
                59,
                mask,
                result,
                attrs,
                styleResolver,
                false);
    }

    /**
     * Matches the reference-format values chapter, number-no-superior and number-all-superior;
     * convertReference passes the attribute's value rather than a name here.
     */
    private static boolean isChapterNumberAttribute(String attrName) {
        return ("chapter".equals(attrName)) || ("number-no-superior".equals(attrName))
                || ("number-all-superior".equals(attrName));
    }

    /**
     * Reports data-style-name with code 256 and duration and fixed with code 1, then writes an
     * EDITTIME field of type 25 with the element text as result.
     */
    private static void convertEditTime(OdtDocumentReader reader,
            ContentBlock paragraph,
            TextStyle attrs,
            DocumentStyle styleResolver)
            throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        while (cursor.advance()) {
            String currentName = cursor.getElementName();
            if ("data-style-name".equals(currentName)) {
                reader.reportUnsupportedElement(256,
                        false,
                        "text:editing-duration");
            } else if (("duration".equals(currentName)) || ("fixed".equals(currentName))) {
                reader.reportUnsupportedElement(1,
                        false,
                        "text:editing-duration");
            }
        }
        writeField(reader,
                paragraph,
                25,
                "EDITTIME",
                attrs,
                styleResolver);
    }

    /**
     * Link presentation attributes that readHrefAndTarget reports with code 256.
     */
    private static boolean isNameAttribute(String attrName) {
        return ("name".equals(attrName)) || ("title".equals(attrName))
                || ("style-name".equals(attrName)) || ("visited-style-name".equals(attrName))
                || ("actuate".equals(attrName)) || ("show".equals(attrName))
                || ("type".equals(attrName));
    }

    /**
     * Builds a DOCPROPERTY field of type 85 from the name attribute and reports the
     * isValueAttribute names with code 1; the element text is the result.
     */
    private static void convertUserDefined(OdtDocumentReader reader,
            ContentBlock paragraph,
            TextStyle attrs,
            DocumentStyle styleResolver)
            throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        String name = "";
        while (cursor.advance()) {
            if ("name".equals(cursor.getElementName())) {
                name = cursor.getAttributeValue();
            } else if (isValueAttribute(cursor.getElementName())) {
                reader.reportUnsupportedElement(1,
                        false,
                        "text:user-defined");
            }
        }
        // Example: name "Project" gives DOCPROPERTY "Project"; with no name attribute the mask is
        // DOCPROPERTY "" with empty quotes.
        String mask = StringUtils
                .format("DOCPROPERTY \"{0}\"",
                        new Object[] { name });
        writeField(reader,
                paragraph,
                85,
                mask,
                attrs,
                styleResolver);
    }

    /**
     * Names that readVariableSetAttributes reports with code 1. Because formula is listed, a
     * formula attribute is reported and never reaches that method's switch.
     */
    private static boolean isValueTypeAttribute(String attrName) {
        return ("boolean-value".equals(attrName)) || ("currency".equals(attrName))
                || ("date-value".equals(attrName)) || ("time-value".equals(attrName))
                || ("value".equals(attrName)) || ("value-type".equals(attrName))
                || ("data-style-name".equals(attrName)) || ("formula".equals(attrName));
    }

    /**
     * Reads name as the sequence identifier. It reports num-format and ref-name with code 256 and
     * num-letter-sync and formula with code 1, then writes a SEQ field of type 12 with the element
     * text as result.
     */
    private static void convertSequence(OdtDocumentReader reader,
            ContentBlock paragraph,
            TextStyle attrs,
            DocumentStyle styleResolver)
            throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        String identifier = "";
        while (cursor.advance()) {
            int index = ATTRIBUTE_NAMES.indexOf(cursor.getElementName());
            switch (index) {
                case 41:
                    identifier = cursor.getAttributeValue();
                    break;
                case 39:
                case 42:
                    reader.reportUnsupportedElement(256,
                            false,
                            "text:sequence");
                    break;
                case 40:
                case 43:
                    reader.reportUnsupportedElement(1,
                            false,
                            "text:sequence");
                    break;
            }
        }
        // Example: name "Figure" gives SEQ Figure. Without a name the mask is "SEQ ", which is
        // non-empty and so is still written.
        String mask = StringUtils
                .format("SEQ {0}",
                        new Object[] { identifier });
        writeField(reader,
                paragraph,
                12,
                mask,
                attrs,
                styleResolver);
    }

    /**
     * Chooses between REF and PAGEREF from reference-format and targets the ref-name attribute,
     * which defaults to "". The chapter-style formats are reported with code 256, but conversion
     * continues with them.
     */
    private static void convertReference(OdtDocumentReader reader,
            ContentBlock paragraph,
            TextStyle attrs,
            DocumentStyle styleResolver)
            throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        String refType = cursor.getAttribute("reference-format", "text");
        if (isChapterNumberAttribute(refType)) {
            reader.reportUnsupportedValue(256,
                    "text:bookmark-ref",
                    "text:reference-format",
                    refType);
        }
        String refName = cursor.getAttribute("ref-name", "");
        String mask = null;
        int fieldType = 3;
        // "page" and any value starting with "number" become PAGEREF of type 37. "direction" adds
        // \p, and any other value, including the default "text" and "chapter", is a plain REF of
        // type 3. Example: "number-no-superior" with ref-name "sec1" is reported above and then
        // becomes PAGEREF sec1.
        if ((!"page".equals(refType)) && (!refType.startsWith("number"))) {
            if ("direction".equals(refType)) {
                mask = StringUtils.format("REF {0} \\p",
                        new Object[] { refName });
            } else {
                mask = StringUtils.format("REF {0}",
                        new Object[] { refName });
            }
        } else {
            mask = StringUtils.format("PAGEREF {0}",
                    new Object[] { refName });
            fieldType = 37;
        }
        writeField(reader,
                paragraph,
                fieldType,
                mask,
                attrs,
                styleResolver);
    }

    /**
     * Writes a SET field followed by a REF field for the same variable, then registers the name in
     * the document if it is new. Nothing is written unless the variable has a name and is
     * displayed.
     */
    private static void convertVariableSet(OdtDocumentReader reader,
            ContentBlock paragraph,
            TextStyle attrs,
            DocumentStyle styleResolver) throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        // Single-slot arrays serve as out-parameters; their null start values mean a missing
        // attribute stays null.
        String[] name = new String[] { null };
        String[] display = new String[] { null };
        String[] formula = new String[] { null };
        // display is passed in the formula position and formula in the display position, and the
        // slots are read back the same crosswise way. As a result, variableFormula receives
        // string-value and variableDisplay receives the display attribute.
        readVariableSetAttributes(reader,
                cursor,
                name,
                display,
                formula);
        String variableName = name[0];
        String variableFormula = display[0];
        String variableDisplay = formula[0];
        // With no string-value (null or empty), the element's text becomes both the SET value and
        // the displayed result.
        if (!Strings.isNotEmpty(variableFormula)) {
            variableFormula = cursor.getTextValue();
        }
        // Nothing is written when the name is empty or display is "none"; a missing display
        // attribute counts as displayed.
        if ((Strings.isNotEmpty(variableName))
                && (!"none".equals(variableDisplay))) {
            String bright = cursor.getAttribute("fixed", null);
            boolean locked = "true".equals(bright);
            // Example: name "total" with string-value "42" gives SET total "42" with result 42,
            // then REF "total" with result 42.
            writeFieldPair(reader,
                    paragraph,
                    6,
                    StringUtils.format("SET {0} \"{1}\"",
                            new Object[] {
                                    variableName,
                                    variableFormula
                            }),
                    variableFormula,
                    attrs,
                    styleResolver,
                    locked);
            String refMask = StringUtils
                    .format("REF \"{0}\"",
                            new Object[] { variableName });
            // The REF field follows immediately with the same result text and lock state as the
            // SET field.
            writeFieldPair(reader,
                    paragraph,
                    3,
                    refMask,
                    variableFormula,
                    attrs,
                    styleResolver,
                    locked);
            Document2 doc = reader.getDocument();

            // The BookmarkStartNode/NamedNode pair is added only when the name is not yet in the document
            // registry, so setting a variable twice adds the pair once.
            int index = doc.getNodeCursor().collectNames()
                    .indexOf(variableName);
            if (index == -1) {
                paragraph.appendChild(new BookmarkStartNode(doc, variableName));
                paragraph
                        .appendChild(new NamedNode(doc,
                                variableName));
            }
        }
    }

    /**
     * Reads name and reports data-style-name and display with code 256. If a name was found, it
     * writes REF "name" of type 3 with the element text as result, locked when fixed is "true". An
     * empty or missing name writes nothing.
     */
    private static void convertVariableGet(OdtDocumentReader reader,
            ContentBlock paragraph,
            TextStyle attrs,
            DocumentStyle styleResolver) throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        String variableName = null;
        while (cursor.advance()) {
            String localName = cursor.getElementName();
            if ("name".equals(localName)) {
                variableName = cursor.getAttributeValue();
            } else if (("data-style-name".equals(localName))
                    || ("display".equals(localName))) {
                reader.reportUnsupportedElement(256,
                        false,
                        "text:variable-get");
            }
        }
        // Back from the last attribute: getAttribute scans from the current one.
        cursor.moveToElement();
        // Example: name "total" gives REF "total".
        if ((Strings.isNotEmpty(variableName))) {
            String bright = cursor.getAttribute("fixed", null);
            boolean locked = "true".equals(bright);
            String mask = StringUtils
                    .format("REF \"{0}\"",
                            new Object[] { variableName });
            writeFieldPair(reader,
                    paragraph,
                    3,
                    mask,
                    cursor.getTextValue(),
                    attrs,
                    styleResolver,
                    locked);
        }
    }

    /**
     * Appends a start marker, the FORMDROPDOWN text, the FormInput and an end marker, all type 83,
     * with flag false and no separator. It then fills the options by scanning the children with
     * findElementFlagged, as collectText does. A null attrs falls back to the paragraph's
     * attributes.
     */
    private static void convertDropDown(OdtDocumentReader reader,
            ContentBlock paragraph,
            TextStyle attrs,
            DocumentStyle styleResolver) throws IOException {
        if (attrs == null) {
            attrs = paragraph.getAttributes();
        }
        Document2 doc = reader.getDocument();
        FormInput input = new FormInput(doc, new DocumentSettings(), attrs);
        paragraph.appendChild(new FieldStartMarker(doc, attrs, 83));
        addFormField(reader,
                paragraph,
                "FORMDROPDOWN",
                attrs,
                styleResolver);
        paragraph.appendChild(input);
        paragraph.appendChild(new FieldEndMarker(doc, attrs, 83, false));
        AttributeCursor cursor = reader.getXmlReader();
        // The children are scanned only after the field parts are appended, and each one affects
        // only input.
        while (cursor.findElementFlagged("drop-down", 7)) {
            int index = ATTRIBUTE_NAMES.indexOf(cursor.getElementName());
            switch (index) {
                case 52:
                    // Position 52 (label) adds an option from its value attribute, defaulting to
                    // "", and position 37 selects the option matching its value; any other child
                    // is skipped whole.
                    input.getOptionList().addItem(cursor.getAttribute("value", ""));
                    break;
                case 37:
                    input.selectOptionByValue(cursor.getAttributeValue());
                    break;
                default:
                    reader.getXmlReader().skipToEnd();
            }
        }
    }

    /**
     * Appends start marker, FORMTEXT text, the input, a separator, the element's text as result,
     * and an end marker, all type 70 and sharing attrs. A null attrs falls back to the paragraph's
     * attributes; the cursor is not skipped afterwards.
     */
    private static void convertTextInput(OdtDocumentReader reader,
            ContentBlock paragraph,
            TextStyle attrs,
            DocumentStyle styleResolver) throws IOException {
        if (attrs == null) {
            attrs = paragraph.getAttributes();
        }
        FormInput input = new FormInput(reader.getDocument(), new DocumentSettings(),
                attrs);
        // The text input gets a max length of 0, and its description attribute as help text, or
        // an empty one when the attribute is absent.
        input.getField().setMaxLength(0);
        input.getField()
                .setHelpText(reader.getXmlReader().getAttribute("description", ""));
        Document2 document = reader.getDocument();
        paragraph.appendChild(new FieldStartMarker(document, attrs, 70));
        addFormField(reader,
                paragraph,
                "FORMTEXT",
                attrs,
                styleResolver);
        paragraph.appendChild(input);
        paragraph.appendChild(new FieldSeparatorMarker(document, attrs, 70));
        // The element text becomes the visible result between separator and end marker, and is
        // left out when empty.
        addFormField(reader,
                paragraph,
                reader.getXmlReader().getTextValue(),
                attrs,
                styleResolver);
        paragraph.appendChild(new FieldEndMarker(document, attrs, 70, true));
    }
}
