/*
 * Builds the result of an ASK (type 38) or FILLIN (type 39) field from text supplied by the
 * document's name resolver. createResult reads the field's text argument and \d switch through the
 * static helpers, passes them to the resolver, and hands the answer to createResultFrom, which
 * picks the result class by field type. When the field carries \o and the document's helper is
 * enabled, answers are kept in that helper keyed by the field's start node. A missing resolver or
 * a null answer gives EmptyResult, and any other field type throws IllegalStateException.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;

class FieldResultFactory {
    /**
     * Switch names in fixed order: parseFlag turns position 0 (\o) into 1 and position 1 (\d) into
     * 2, and any other text into 0.
     */
    private static final AttributeIndex switchSet;

    static {
        switchSet = new AttributeIndex("\\o", "\\d");
    }

    FieldResultFactory() {
    }

    static int parseFlag(String text) {
        int retVal;
        switch (switchSet.indexOf(text)) {
            case 0:
                retVal = 1;
                break;
            case 1:
                retVal = 2;
                break;
            default:
                retVal = 0;
                break;
        }
        return retVal;
    }

    static FieldResult createResult(Field propertySet) 
            throws IOException {
        Document2 doc;
        NameResolver handler;
        boolean flag;
        String str;
        doc = propertySet.getFieldContext();
        handler = doc.getResourceCache().getProperties();
        if ((handler == null))
            return new EmptyResult(propertySet);
        if ((hasOutlineSwitch(propertySet)) && ((doc.getWrHelper().isEnabled())))
            flag = true;
        else
            flag = false;
        // A cached answer for this field is reused instead of prompting again.
        if (flag) {
            Object[] obj = { null };
            // The helper writes its answer into obj[0] through the one-element array; that value
            // is read only when getValue returns true.
            boolean found = doc.getWrHelper().getValue(propertySet.getStart(), obj);
            if (found)
                return createResultFrom(propertySet, (String) obj[0]);
        }
        str = handler.resolveName(getFieldText(propertySet), getDataSwitch(propertySet));
        if (flag)
            doc.getWrHelper().putValue(propertySet.getStart(), str);
        return createResultFrom(propertySet, str);
    }

    private static FieldResult createResultFrom(Field propertySet, String text) 
            throws IOException {
        if (text == null)
            return new EmptyResult(propertySet);
        switch (propertySet.getFieldType()) {
            case 39:
                return new ResultWithValue(propertySet, text);
            case 38:
                // ASK results also carry the field's own text argument, read by casting to
                // RtfTextControl, which every type-38 field reaching here must be.
                return new RecordHandlerL(propertySet, ((RtfTextControl) propertySet).readTextArg(), text);
        }
        throw wrongTypeError();
    }

    private static IllegalStateException wrongTypeError() {
        return new IllegalStateException("Wrong field type for this operation.");
    }

    static String getFieldText(Field propertySet) 
            throws IOException {
        return propertySet.getFieldResult().getTextAt(getArgIndex(propertySet));
    }

    static boolean hasOutlineSwitch(Field propertySet) 
            throws IOException {
        return propertySet.getFieldResult().hasField("\\o");
    }

    static String getDataSwitch(Field propertySet) 
            throws IOException {
        return propertySet.getFieldResult().getTextByName("\\d");
    }

    /**
     * The text sent to the resolver is argument 0 of a FILLIN but argument 1 of an ASK; this must
     * match the two types accepted by createResultFrom.
     */
    private static int getArgIndex(Field propertySet) {
        switch (propertySet.getFieldType()) {
            case 39:
                return 0;
            case 38:
                return 1;
        }
        throw wrongTypeError();
    }
}
