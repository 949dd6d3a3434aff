/*
 * Builds one form field from destination 43 and its sub-destinations 44–51. Entering 43 creates a
 * DocumentSettings and appends it to the writer at once, so later text and control words fill an
 * object that is already in the output. Text sets the name, macros, help, status, default text and
 * format, and adds drop-down items. Control words set flags directly or hold type, result and
 * default result in fields. exitDestination applies those fields when 43 closes: type 1 sets the
 * checked state, type 2 sets the drop-down selection.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;

class FormFieldHandler extends DestinationHandler
{
    private static final AttributeIndex FORM_FIELD_KEYS = new AttributeIndex("\\fftype", "\\fftypetxt", "\\ffmaxlen", "\\ffownhelp", "\\ffownstat", "\\ffprot", "\\ffrecalc", "\\ffres", "\\ffsize", "\\ffhps", "\\ffdefres");
    private DocumentSettings formField;
    /**
     * Held between control words and exitDestination; they are not cleared when a new field
     * starts.
     */
    private int type, result, defaultResult;

    FormFieldHandler(RtfWriterContext doc)
    {
        super(doc);
    }

    @Override
    DestinationHandler findHandler(Keyword token)
    {
        DestinationHandler h;
        switch (token.getValue())
        {
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
                h = this;
                break;

            default:
                h = null;
        }

        return h;
    }

    @Override
    void exitDestination()
    {
        boolean flag = true;
        // Only the close of 43 applies the held values; other types than 1 and 2 apply nothing.
        if (currentType().getValue() == 43)
        {
            switch (type)
            {
                case 1:
                    formField.setDefaultChecked(defaultResult != 0);
                    // A result of 25 leaves the current state unset while the default is still
                    // applied. For example, type 1 with default 1 and result 0 sets default
                    // checked true and checked false.
                    if (result != 25)
                        formField.setChecked(result != 0 ? flag : false);

                    break;

                case 2:
                    formField.setDropDownDefault(defaultResult);
                    if (result != 25)
                        formField.setSelectedIndex(result);

                    break;
            }
        }
    }

    @Override
    void enterDestination(RtfToken rtfToken) throws IOException
    {
        // Created on entry so that formField exists before any child text or control word arrives.
        if (currentType().getValue() == 43)
        {
            formField = new DocumentSettings();
            getWriter().appendLbNode(formField);
        }
    }

    @Override
    void handleText(RtfToken token)
    {
        // Needs formField, so a 43 group must have been entered before these sub-destinations.
        switch (currentType().getValue())
        {
            case 44:
                formField.setName(token.getText());
                break;

            case 45:
                formField.setEntryMacro(token.getText());
                break;

            case 46:
                formField.setExitMacro(token.getText());
                break;

            case 47:
                formField.setHelpText(token.getText());
                break;

            case 48:
                formField.setStatusText(token.getText());
                break;

            case 49:
                formField.setDefaultText(token.getText());
                break;

            case 50:
                formField.setTextFormat(token.getText());
                break;

            case 51:
                DropDownItems dropdown = formField.getDropDownItems();
                dropdown.addItem(token.getText());
                break;
        }
    }

    @Override
    void handleAttribute(RtfToken token)
    {
        boolean flag = true;
        // Keys are matched by name whatever the current destination. \ffownhelp, \ffownstat and
        // \ffrecalc only ever set their flags true, and \ffprot only ever disables the field.
        switch (FORM_FIELD_KEYS.indexOf(token.getString()))
        {
            case 0:
                type = token.readNumber();
                break;

            case 1:
                formField.setTextType(token.readNumber());
                break;

            case 2:
                formField.setMaxLength(token.readNumber());
                break;

            case 3:
                formField.setOwnHelp(flag);
                break;

            case 4:
                formField.setOwnStatus(flag);
                break;

            case 5:
                formField.setEnabled(false);
                break;

            case 6:
                formField.setCalcOnExit(flag);
                break;

            case 7:
                result = token.readNumber();
                break;

            case 8:
                // 0 is the automatic size, 1 the exact size of \ffhps.
                formField.setSizeAuto(token.readNumber() == 0);
                break;

            case 9:
                formField.setCheckBoxSize(token.readNumber());
                break;

            case 10:
                defaultResult = token.readNumber();
                break;
        }
    }
}
