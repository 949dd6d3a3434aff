/*
 * Writes Office Math (OMML) markup through the context's ElementWriter. Each math element is
 * written as an open/close pair. writeMathElement pushes a depth and opens the element, together
 * with any property block, and leaves it open for the caller's content. writeEmptyPair then writes
 * an argument's m:ctrlPr, closes the element and pops the depth, so every writeMathElement call
 * needs one matching writeEmptyPair. Property blocks come from walking an element's numeric
 * property ids through writeMathProperty, which maps each id to one m: child element.
 */
package com.solteto.writer;

import java.io.IOException;

class OmmlWriter
{
    /**
     * Each case casts value to the type stored for its id, so a value of another type throws
     * ClassCastException; an id with no case writes nothing.
     */
    private static void writeMathProperty(int id, Object value, WriteContext writeContext)
    {
        ElementWriter writer = writeContext.getWriter();

        switch (id)
        {
            case 15010: // Justification

                writer.writeStringIfNotEmpty("m:jc", MathValues.justificationValue((int)value));
                break;

            // Both ids write the same m:pos element.
            case 15030: // Position
            case 15290:

                writer.writeStringIfNotEmpty("m:pos", MathValues.positionValue((int)value));
                break;

            // Three ids share m:chr, and each needs a Character value.
            case 15040: // Character
            case 15045:
            case 15280:

                writeCharProperty(writer, "m:chr", (char)value);
                break;

            case 15140: // Alignment

                writer.writeValue("m:aln", (Boolean)value);
                break;

            case 15150: // Alignment Point Break Property

                ClampedByte alignmentBreak = (ClampedByte)value;

                // A zero break gives an empty m:brk, and any other value gives m:brk with m:alnAt.
                writeAlignmentBreak(alignmentBreak, writer);
                break;

            case 15160: // Row Break Property

                writer.writeValue("m:noBreak", (Boolean)value);
                break;

            case 15170: // Difference property

                writer.writeValue("m:diff", (Boolean)value);
                break;

            case 15180: // Beginning-Character

                writeCharProperty(writer, "m:begChr", (char)value);
                break;

            case 15190: // Ending-Character

                writeCharProperty(writer, "m:endChr", (char)value);
                break;

            case 15200: // Separator-Character

                writeCharProperty(writer, "m:sepChr", (char)value);
                break;

            case 15210: // Grow-to-fit property

                writer.writeValue("m:grow", (Boolean)value);
                break;

            case 15220: // Shape Property

                int shape = (int)value;

                writer.writeStringIfNotEmpty("m:shp", MathValues.shapeValue(shape));

                break;

            case 15230: // Base Justification Property

                int justification = (int)value;

                // baseFlag is false only in inline mode with section index 0. The AbstractDocxExporter
                // cast is reached only in inline mode.
                boolean baseFlag = true;

                if (!writeContext.isInlineMode())
                {
                    baseFlag = true;
                }

                else if (((AbstractDocxExporter)writeContext).getSectionIndex() != 0)
                {
                    baseFlag = true;
                }

                else
                {
                    baseFlag = false;
                }

                writer.writeStringIfNotEmpty("m:baseJc", MathValues.baseJustificationValue(justification, baseFlag));

                break;

            case 15240: // Maximum Distance Property

                writer.writeValue("m:maxDist", (Boolean)value);
                break;

            case 15250: // Object Distance Property

                writer.writeValue("m:objDist", (Boolean)value);
                break;

            case 15260: // Rows Spacing Property

                // The spacing ids from here on carry Integer values, not Boolean.
                writer.writeValue("m:rSp", (Integer)value);
                break;

            case 15270: // Spacing Rule Property

                writer.writeValue("m:rSpRule", (Integer)value);
                break;

            case 15300: // Vertical Justification Property

                int vertJustification = (int)value;

                // Value 1 is written as an empty m:vertJc flag instead of a looked-up name; every
                // other value goes through MathValues.
                if (vertJustification != 1)
                {
                    writer.writeStringIfNotEmpty("m:vertJc",
                            MathValues.verticalJustificationValue(vertJustification));
                }
                else
                {
                    writer.writeEmptyFlag("m:vertJc");
                }

                break;

            case 15130: // Operator Emulator Property

                writer.writeValue("m:opEmu", (Boolean)value);
                break;

            case 15310: // Show Property

                writer.writeValue("m:show", (Boolean)value);
                break;

            case 15320: // Transparent Property

                writer.writeValue("m:transp", (Boolean)value);
                break;

            case 15330: // Zero Ascent Property

                writer.writeValue("m:zeroAsc", (Boolean)value);
                break;

            case 15340: // Zero Descent Property

                writer.writeValue("m:zeroDesc", (Boolean)value);
                break;

            case 15450: // Zero Width Property

                writer.writeValue("m:zeroWid", (Boolean)value);
                break;

            case 15460:

                String stringType = MathValues.typeValue((int)value);

                writer.writeStringIfNotEmpty("m:type", stringType);

                break;

            case 15470: // Hide Placeholders Property

                writer.writeValue("m:plcHide", (Boolean)value);
                break;

            case 15480: // Base Element Spacing Property

                writer.writeValue("m:cSp", (Integer)value);
                break;

            case 15490: // Column Spacing Rule Property

                writer.writeValue("m:cGpRule", (Integer)value);
                break;

            case 15500: // Column Spacing Property

                writer.writeValue("m:cGp", (Integer)value);
                break;

            case 15510: // Limit Location Property

                int limLoc = (int)value;

                String locValue = MathValues.limitLocationValue(limLoc);

                writer.writeStringIfNotEmpty("m:limLoc", locValue);

                break;

            case 15520: // Hide Subscript Property

                writer.writeValue("m:subHide", (Boolean)value);
                break;

            case 15530: // Hide Superscript Property

                writer.writeValue("m:supHide", (Boolean)value);
                break;

            case 15540: // Hide Degree Property

                writer.writeValue("m:degHide", (Boolean)value);
                break;

            case 15550: // Align Scripts Property

                writer.writeValue("m:alnScr", (Boolean)value);
                break;

            case 15060: // Hide Top Property

                writer.writeValue("m:hideTop", (Boolean)value);
                break;

            case 15050: // Hide Bottom Property

                writer.writeValue("m:hideBot", (Boolean)value);
                break;

            case 15070: // Hide Left Property

                writer.writeValue("m:hideLeft", (Boolean)value);
                break;

            case 15080: // Hide Right Property

                writer.writeValue("m:hideRight", (Boolean)value);
                break;

            case 15090: // Strike Bottom Left to Top Right Property

                writer.writeValue("m:strikeBLTR", (Boolean)value);
                break;

            case 15100: // Strike Horizontal Property

                writer.writeValue("m:strikeH", (Boolean)value);
                break;

            case 15110: // Strike Top Left Bottom Right Property

                writer.writeValue("m:strikeTLBR", (Boolean)value);
                break;

            case 15120: // Strike Vertical Property

                writer.writeValue("m:strikeV", (Boolean)value);
                break;

        }

    }

    /**
     * After pushDepth, opens the element for the element's kind and leaves it open. writeEmptyPair
     * shows the matching close: endElement, then popDepth. Kinds 0 and 20 open a bare element;
     * argument kinds add m:argPr (their m:ctrlPr follows the content); function kinds add a Pr
     * block.
     */
    static void writeMathElement(RunElement element, WriteContext writeContext) throws IOException
    {
        ElementWriter writer = writeContext.getWriter();

        // Balanced by popDepth in writeEmptyPair.
        writer.pushDepth();

        // Kinds 0 to 29 are handled; any other kind throws IllegalStateException.
        switch (element.getParamProps().getKind())
        {
            case 0: // Entire Equation

                // A whole equation gets only the bare element, with no properties.
                writer.startElement("m:oMath");

                break;

            case 1: // Math Paragraph

                // Leaves m:oMathPara open, with its optional m:oMathParaPr already closed inside
                // it.
                writeMathParagraph(element, writeContext);

                break;

            case 2: // Accent

                writeMathFunctionElement(element, writeContext, "m:acc");

                break;

            case 3: // Bar

                writeMathFunctionElement(element, writeContext, "m:bar");

                break;

            case 4: // Border Box

                writeMathFunctionElement(element, writeContext, "m:borderBox");

                break;

            case 5: // Box

                writeMathFunctionElement(element, writeContext, "m:box");

                break;

            case 6: // Delimiter Object

                writeMathFunctionElement(element, writeContext, "m:d");

                break;

            // Degree
            case 7:
                // The argument kinds (7, 8, 11, 12, 14, 16, 24, 25) go through writeArgumentGroup,
                // which needs ShiftProps parameters.
                writeArgumentGroup(element, writeContext, "m:deg");
                break;

            // Base Text
            case 8:
                writeArgumentGroup(element, writeContext, "m:e");
                break;

            // Equation array
            case 9:
                writeMathFunctionElement(element, writeContext, "m:eqArr");
                break;

            // Fraction
            case 10:
                writeMathFunctionElement(element, writeContext, "m:f");
                break;

            // Denominator
            case 11:
                writeArgumentGroup(element, writeContext, "m:den");
                break;

            // Numerator
            case 12:
                writeArgumentGroup(element, writeContext, "m:num");
                break;

            case 13: // Function Apply

                writeMathFunctionElement(element, writeContext, "m:func");

                break;

            // Function Name
            case 14:
                writeArgumentGroup(element, writeContext, "m:fName");
                break;

            case 15: // Group Characters

                writeMathFunctionElement(element, writeContext, "m:groupChr");

                break;

            case 16: // Limit

                writeArgumentGroup(element, writeContext, "m:lim");

                break;

            case 17: // Lower-limit

                writeMathFunctionElement(element, writeContext, "m:limLow");

                break;

            case 18: // Upper-limit

                writeMathFunctionElement(element, writeContext, "m:limUpp");

                break;

            case 19: // Matrix

                writeMathFunctionElement(element, writeContext, "m:m");

                break;

            // Matrix Row
            case 20:

                // Matrix rows carry no properties of their own.
                writer.startElement("m:mr");
                break;

            // N-ary operator
            case 21:

                writeMathFunctionElement(element, writeContext, "m:nary");
                break;

            // Phantom
            case 22:

                writeMathFunctionElement(element, writeContext, "m:phant");
                break;

            // Radical
            case 23:

                writeMathFunctionElement(element, writeContext, "m:rad");
                break;

            // Subscript
            case 24:

                writeArgumentGroup(element, writeContext, "m:sub");
                break;

            // Superscript
            case 25:

                writeArgumentGroup(element, writeContext, "m:sup");
                break;

            case 26: // Pre-Sub-Superscript

                writeMathFunctionElement(element, writeContext, "m:sPre");

                break;

            case 27: // Script with Subscript

                writeMathFunctionElement(element, writeContext, "m:sSub");

                break;

            case 28: // Script with Subscript/Superscript

                writeMathFunctionElement(element, writeContext, "m:sSubSup");

                break;

            case 29: // Script with Superscript

                writeMathFunctionElement(element, writeContext, "m:sSup");

                break;

            default:
                throw new IllegalStateException("Please report exception.");

        }
    }

    /**
     * Opens tagName and, only when the element has math properties, control run properties or
     * matrix column alignments, writes a closed tagName + "Pr" block holding them in that order.
     * tagName itself is left open.
     */
    private static void writeMathFunctionElement(RunElement element, WriteContext writeContext, String tagName)
            throws IOException
    {
        ElementWriter writer = writeContext.getWriter();

        writer.startElement(tagName);

        MathProperties parameters = element.getParamProps();
        TextStyle controls = element.getRunPropsRaw();

        // For example, an m:f with no properties and an empty run style gets no m:fPr at all.
        if (parameters.size() > 0 || hasControlProperties(controls) || hasAlignProperties(parameters))
        {
            writer.startElement(tagName + "Pr");

            writeMathProperties(parameters, writeContext);

            if (hasAlignProperties(parameters))
            {
                // The TableElement cast is reached only after hasAlignProperties found kind 19
                // with cells.
                writeMcsGroup(((TableElement)element.getParamProps()).getCells(), writer);
            }

            // m:ctrlPr comes last inside the Pr block.
            writeControlProperties(controls, writeContext);

            writer.endElement();
        }
    }

    /**
     * Does nothing for an empty run style. For a revision-marked style, each revision item is
     * followed by the run properties and writeBody, so a style both inserted and deleted writes
     * the run properties twice, the insertion first.
     */
    private static void writeControlProperties(TextStyle controls, WriteContext writeContext) throws IOException
    {
        if (hasControlProperties(controls))
        {
            ElementWriter writer = writeContext.getWriter();

            writer.startElement("m:ctrlPr");

            if (controls.isInserted() || controls.isDeleted())
            {
                if (controls.isInserted())
                {
                    writer.writeItem(controls.getInsertRevision(),
                            writeContext.getValueContext());

                    RunPropertiesWriter.writeRunPropertiesIfAny(controls, null, false, writeContext);

                    writer.writeBody();
                }

                if (controls.isDeleted())
                {
                    writer.writeItem(controls.getDeleteRevision(),
                            writeContext.getValueContext());

                    RunPropertiesWriter.writeRunPropertiesIfAny(controls, null, false, writeContext);

                    writer.writeBody();
                }
            }
            else
            {
                RunPropertiesWriter.writeRunPropertiesIfAny(controls, null, false, writeContext);
            }

            // Closed by name, whereas the Pr blocks use endElement.
            writer.closeElement("m:ctrlPr");
        }
    }

    /**
     * Closes the current element and drops the depth that writeMathElement added. An argument's
     * m:ctrlPr is written here, after its content.
     */
    static void writeEmptyPair(RunElement element, WriteContext writeContext) throws IOException
    {
        ElementWriter writer = writeContext.getWriter();

        // Only argument elements, whose parameters are ShiftProps, get m:ctrlPr here; function
        // elements wrote theirs inside their Pr block.
        if (element.getParamProps() instanceof ShiftProps)
        {
            writeControlProperties(element.getRunPropsRaw(), writeContext);
        }

        // m:ctrlPr must come before endElement so it lands inside the argument element; endElement
        // then popDepth undo writeMathElement in reverse order.
        writer.endElement();
        writer.popDepth();
    }

    /**
     * A zero char means no character and is passed on as an empty string; the element itself is
     * always written.
     */
    private static void writeCharProperty(ElementWriter writer, String tagName, char value)
    {
        String value2 = "";

        if (value != 0)
        {
            value2 = Character.toString(value);
        }

        writer.startElement(tagName);
        writer.writeOptionalString("m:val", value2);
        writer.closeElement(tagName);
    }

    // Writes one m:mc per run of neighbouring cells with the same alignment.
    private static void writeMcsGroup(MatrixColumnList cells, ElementWriter writer)
    {
        writer.startElement("m:mcs");

        // Length of the current run of equal kinds, counting the cell at i.
        int count = 1;

        for (int i = 0; i < cells.size(); i++)
        {
            ItemSpec cell = cells.get(i);
            ItemSpec nextCell = null;

            if (i + 1 < cells.size())
            {
                nextCell = cells.get(i + 1);
            }

            // A run ends at the last cell, at a change of kind, or once count exceeds 64. For
            // example, kinds A, A, B write m:mc count 2 for A and then count 1 for B, and 66 cells
            // of one kind write 65 and then 1.
            if (nextCell == null || cell.getKind() != nextCell.getKind() || count > 64)
            {
                writeMcGroup(cell, count, writer);
                count = 1;
            }
            else if (cell.getKind() == nextCell.getKind())
            {
                count++;
            }
        }

        writer.endElement();
    }

    /**
     * The cell passed is the last of its run, and it has the same kind as the rest. Both m:mcPr
     * and m:mc are closed before returning.
     */
    private static void writeMcGroup(ItemSpec cell, int count, ElementWriter writer)
    {
        writer.startElement("m:mc");
        writer.startElement("m:mcPr");

        writer.writeIntAttr("m:count", count);
        writer.writeStringIfNotEmpty("m:mcJc", WordValueMapper.horizontalAlignmentName(cell.getKind()));

        writer.endElement();
        writer.endElement();
    }

    /**
     * Also used by writeMathProperty for id 15150. A non-zero value is written as a decimal
     * string, so 3 gives m:alnAt "3".
     */
    static void writeAlignmentBreak(ClampedByte alignmentBreak, ElementWriter writer)
    {
        if (alignmentBreak.isZero())
        {
            writer.writeEmptyFlag("m:brk");
        }
        else
        {
            writer.writeElementIfAny("m:brk", new Object[]{"m:alnAt", Integer.toString(alignmentBreak.getValue())});
        }
    }

    /**
     * Walks the set by index, so the output follows the order in which the properties are stored.
     */
    private static void writeMathProperties(AttributeSet2 mathProperties, WriteContext writeContext)
    {
        for (int i = 0; i < mathProperties.size(); i++)
        {
            writeMathProperty(mathProperties.keyAt(i), mathProperties.valueAt(i), writeContext);
        }
    }

    /**
     * Any entry, of whatever kind, makes the m:ctrlPr block appear.
     */
    private static boolean hasControlProperties(TextStyle controls)
    {
        return controls.count() != 0;
    }

    /**
     * Kind 19 is the matrix; the && keeps the TableElement cast from running for other kinds.
     */
    private static boolean hasAlignProperties(MathProperties parameters)
    {
        return parameters.getKind() == 19
                && ((TableElement)parameters).getCells().size() != 0;
    }

    /**
     * Leaves m:oMathPara open for writeEmptyPair to close; m:oMathParaPr appears only when there
     * are properties.
     */
    private static void writeMathParagraph(RunElement element, WriteContext writeContext)
    {
        ElementWriter writer = writeContext.getWriter();

        writer.startElement("m:oMathPara");

        MathProperties parameters = element.getParamProps();

        if (parameters.size() > 0)
        {
            writer.startElement("m:oMathParaPr");

            writeMathProperties(parameters, writeContext);

            writer.endElement();
        }
    }

    /**
     * Opens tagName, writes m:argPr, and leaves tagName open; writeEmptyPair writes m:ctrlPr. The
     * parameters must be ShiftProps, or the cast throws ClassCastException.
     */
    private static void writeArgumentGroup(RunElement element, WriteContext writeContext, String tagName) throws
            IOException
    {
        ElementWriter writer = writeContext.getWriter();

        writer.startElement(tagName);

        // The cast makes ShiftProps a precondition, and writeEmptyPair relies on the same type to
        // write m:ctrlPr.
        int argSize = ((ShiftProps)element.getParamProps()).getShift();

        // A shift of 0 writes no m:argPr, while a shift of -1 writes m:argSz -1.
        if (argSize != 0)
        {
            writer.startElement("m:argPr");

            writer.writeIntAttr("m:argSz", argSize);

            writer.endElement();
        }
    }

}
