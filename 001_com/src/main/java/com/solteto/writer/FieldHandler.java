/*
 * Turns fldChar elements into field marker nodes and, when a field ends, into a DocumentRange. A
 * begin appends a FieldStartMarker and pushes it on the reader's pending stack; a separate does
 * the same with a FieldSeparatorMarker. An end appends a FieldEndMarker and pops the stack to
 * build the range. The range's field type, read from its text, picks the follow-up: 70, 71 and 83
 * insert a FormInput and 67 sets up a picture shape. fldData and ffData children are read after
 * the end is handled, so data read on a begin element is what finishField sees.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;
import app.chart.ValueCodec;

/**
 * Reads fldChar elements and builds the field nodes of the document.
 */
class FieldHandler {

    /**
     * One table serves both element names and fldCharType values: 0 fldCharType, 1 dirty, 2
     * fldLock, 3 begin, 4 separate, 5 end, 6 fldData, 7 ffData.
     */
    private static final AttributeIndex fieldTokens = new AttributeIndex("fldCharType", "dirty", "fldLock", "begin", "separate", "end", "fldData", "ffData");

    /**
     * Parses a fldChar element. Pushes a field start on begin and a
     * separator on separate, and ends the field on end.
     */
    static void parseField(AbstractDocumentConverter converter, TextStyle defaultStyle) throws IOException {
        WordmlElementReader reader = converter.getReader();
        boolean finishField = false;
        String typeToken;

        // The first pass reads the attributes of the fldChar element.
        while (reader.advance()) {
            typeToken = reader.getLocalName();
            switch (fieldTokens.indexOf(typeToken)) {
            case 0:
                switch (fieldTokens.indexOf(reader.getAttributeValue())) {
                case 3:
                    pushFieldBegin(converter, defaultStyle);
                    break;

                case 5:
                    // The end is deferred until every attribute is read, so dirty and lock flags
                    // reach the top of the stack before endField pops it.
                    finishField = true;
                    break;

                case 4:
                    pushFieldSeparate(converter, defaultStyle);
                    break;
                }
                break;

            case 1:
                // The flag goes to whatever marker is on top; with an empty stack it is ignored.
                if (converter.getReader().getPendingStack().count() > 0)
                    ((FieldCharRun) reader.getPendingStack().peek()).setDirty(reader.getBoolAttr());

                break;

            case 2:
                if (converter.getReader().getPendingStack().count() > 0)
                    ((FieldCharRun) reader.getPendingStack().peek()).setLocked(reader.getBoolAttr());

                break;
            }
        }

        if (finishField)
            endField(converter, defaultStyle);

        // The second pass reads child elements; other children are skipped.
        while (reader.findElement("fldChar")) {
            typeToken = reader.getLocalName();
            switch (fieldTokens.indexOf(typeToken)) {
            case 6:
                // Decoded bytes stay on the reader for a later finishField call.
                reader.binaryData = ValueCodec.decode(reader.getTextValue());
                break;

            case 7:
                FormFieldReader.readFormFields(reader);
                break;

            default:
                reader.skipElement();
                continue;
            }
        }
    }

    /**
     * Dispatches field processing based on the field type of the range start.
     */
    private static void dispatchField(AbstractDocumentConverter converter, DocumentRange range) throws IOException {
        // 70, 71 and 83 build a form field; 67 is handled only when the context is not hybrid;
        // other types need nothing more.
        switch (range.getTypeCode()) {
        case 71:
        case 70:
        case 83:
            finishField(converter, range);
            break;

        case 67:
            if (!converter.getContext().isHybrid())
                applyFieldStyle(converter, range);

            break;
        }
    }

    /**
     * Removes every node of the range except nodes of type 17 and 18.
     */
    private static void clearFieldNodes(DocumentRange range) {
        AbstractNode next;

        // Walks from the start marker through the end marker inclusive, taking the next sibling
        // before removing so the walk keeps going; types 17 and 18 are kept.
        for (AbstractNode node = range.getParagraphNode(); node != range.getEndNode().getNextSibling(); node = next) {
            next = node.getNextSibling();
            switch (node.getNodeType()) {
            case 17:
            case 18:
                break;

            default:
                node.remove();
                break;
            }
        }
    }

    /**
     * Pushes a bookmark start onto the pending stack,
     * marking where field content begins.
     */
    private static void pushFieldBegin(AbstractDocumentConverter converter, TextStyle defaultStyle) {
        // The marker is appended at the current position and pushed so the matching end can find
        // it.
        FieldStartMarker f = new FieldStartMarker(converter.getDocument(), defaultStyle, 0);
        converter.appendNode(f);
        converter.getReader().getPendingStack().push(f);
    }

    /**
     * Inserts a FormInput built from the pending form field data.
     */
    private static void finishField(AbstractDocumentConverter converter, DocumentRange range) throws IOException {
        // In the nested form the field data comes from the reader's state stack; otherwise it is
        // parsed from binaryData.
        boolean inFieldList = converter.isNested();
        WordmlElementReader reader = converter.getReader();
        DocumentSettings settings = reader.peekState();
        // Nested with no state, or not nested with no binaryData, inserts nothing.
        if (settings != null || !inFieldList) {
            if (reader.binaryData != null || inFieldList) {
                TextStyle fmt = (TextStyle) range.getParagraphNode().getRunProps().copy();
                DocumentSettings ffData = inFieldList ? settings : FormFieldCodec.parseFormField(reader.binaryData);
                FormInput fld = new FormInput(converter.getDocument(), ffData, fmt);
                AbstractNode node = range.getActiveNode();
                // The form input goes just before the range's active node, inside that node's
                // parent.
                converter.addNodeBefore(node.getParentNode(), fld, node);
                if (settings != null)
                    reader.popState();
            }
        }
    }

    /**
     * Pushes a bookmark end onto the pending stack, marking the boundary
     * between field codes and result, unless one is already on top.
     */
    private static void pushFieldSeparate(AbstractDocumentConverter converter, TextStyle f) {
        // A second separate while a separator is already on top adds nothing, so one field never
        // holds two separators on the stack.
        if (converter.getReader().getPendingStack().count() <= 0 ||
            (converter.getReader().getPendingStack().peek() instanceof FieldSeparatorMarker == false)) {
            FieldSeparatorMarker anchor = new FieldSeparatorMarker(converter.getDocument(), f, 0);
            converter.appendNode(anchor);
            converter.getReader().getPendingStack().push(anchor);
        }
    }

    /**
     * Finds or creates the picture shape after the field separator,
     * sets its source from the field code when it has no image yet
     * and removes the remaining field nodes.
     */
    private static void applyFieldStyle(AbstractDocumentConverter converter, DocumentRange range) throws java.io.IOException {
        Shape p = null;
        // The node right after the separator decides: 9 moves that node before the start marker
        // and uses the next type 18 node, 17 uses its next sibling, 18 is the shape itself, 24
        // adds a new 1 by 1 shape of kind 75, and anything else leaves the field untouched.
        AbstractNode node = range.getFieldNode().getNextSibling();
        switch (node.getNodeType()) {
        case 9:
            p = (Shape) node.getNextNodeOfType(18);
            BookmarkStartNode pict = (BookmarkStartNode) node;
            converter.addNodeBefore(range.getParagraphNode().getParentNode(), pict, range.getParagraphNode());
            break;

        case 17:
            p = (Shape) node.getNextSibling();
            break;

        case 18:
            p = (Shape) node;
            break;

        case 24:
            p = new Shape(converter.getDocument(), 75);
            p.setWidth(1.0D);
            p.setHeight(1.0D);
            p.setPageIndex(0);
            converter.addNodeAfter(range.getFieldNode().getParentNode(), p, range.getFieldNode());
            break;

        default:
            return;
        }

        p.setPageIndex(0);
        // The picture name comes from the field code only when the shape has no image yet.
        if (p.getTextBody().hasImage() == false) {
            IncludePictureField pic = IncludePictureField.parse(range.getText());
            p.getTextBody().setText(pic.getPictureName());
        }
        // All other field nodes are then removed, leaving the shape nodes of types 17 and 18.
        clearFieldNodes(range);
    }

    /**
     * Appends the field end node and builds a DocumentRange from the
     * pending start and separator nodes.
     */
    private static void endField(AbstractDocumentConverter converter, TextStyle defaultStyle) throws IOException {
        WordmlElementReader reader = converter.getReader();
        // The end marker is appended even when no field is open, and the method then returns.
        FieldEndMarker k = new FieldEndMarker(converter.getDocument(), defaultStyle, 0, false);
        converter.appendNode(k);

        if (reader.getPendingStack().count() == 0) {
            return;
        }

        DocumentRange r = new DocumentRange();
        r.setEndNode(k);

        // The separator was pushed after the start, so it is popped first when present.
        if (reader.getPendingStack().peek() instanceof FieldSeparatorMarker) {
            r.setFieldNode((FieldSeparatorMarker) reader.getPendingStack().pop());
        }

        // If no start marker is left, the range is committed without a field type or dispatch.
        if (reader.getPendingStack().count() == 0) {
            r.commit();
        } else {
            r.setParagraphNode((FieldStartMarker) reader.getPendingStack().pop());
            // The field type is parsed from the range's text and decides the update mode and the
            // dispatch.
            int mode = FieldUtil.typeOf(r.getText());
            r.applyMode(mode);

            // When there is no separator and the update mode is 2, one is created with this mode
            // and placed before the end marker.
            if (r.getFieldNode() == null && FieldUtil.getUpdateMode(mode) == 2) {
                r.setFieldNode(new FieldSeparatorMarker(converter.getDocument(), defaultStyle, mode));
                converter.addNodeBefore(converter.currentNode(), r.getFieldNode(), r.getEndNode());
            }

            // The end marker's flag records whether the field has a separator.
            r.getEndNode().setFlag(r.getFieldNode() != null);
            r.syncFlags();
            dispatchField(converter, r);
        }
    }

}
