/*
 * Writes math nodes into RTF as nested control groups. writeMath reads the kind of the node's math
 * properties and sends it down one of three paths. The first writes only the opening text. The
 * second, writeMathElement, opens the element's group plus an optional "Pr" group holding
 * attributes, matrix columns and control formatting. The third, writeMathWithArgPr, writes control
 * formatting and an argument-size group. writeGroupText opens a group that stays open until a
 * matching endGroup. The group each path opens for the element itself is not closed here, so the
 * caller must close it later, for example with endBlock.
 */
package com.solteto.writer;

import java.io.IOException;

class MathElementWriter {
    /**
     * Maps kinds 0 to 29 to control words. Kinds 0 and 20 open a bare group, kind 1 goes to
     * writeMathPara, and any other kind outside the cases throws IllegalStateException. Kinds
     * routed to writeMathWithArgPr must carry ShiftProps, because that method casts to it.
     */
    static void writeMath(RunElement node, StyleContext context)
        throws IOException {

        RtfBuilder writer = context.getWriter();

        // The kind comes from the node's math properties, not from the run element itself.
        switch (node.getParamProps().getKind()) {
        // A starred destination group with no properties; this call alone writes nothing else for
        // it.
        case 0:
            writer.writeGroupText("\\*\\moMath");
            break;
        case 1:
            writeMathPara(node, context);
            break;
        case 2:
            writeMathElement(node, context, "\\macc");
            break;
        case 3:
            writeMathElement(node, context, "\\mbar");
            break;
        case 4:
            writeMathElement(node, context, "\\mborderBox");
            break;
        case 5:
            writeMathElement(node, context, "\\mbox");
            break;
        case 6:
            writeMathElement(node, context, "\\md");
            break;
        case 7:
            // Degree, base, numerator, denominator, function name, limit, subscript and
            // superscript arguments take the argument-property path rather than the "Pr" path.
            writeMathWithArgPr(node, context, "\\mdeg");
            break;
        case 8:
            writeMathWithArgPr(node, context, "\\me");
            break;
        case 9:
            writeMathElement(node, context, "\\meqArr");
            break;
        case 10:
            writeMathElement(node, context, "\\mf");
            break;
        case 11:
            writeMathWithArgPr(node, context, "\\mden");
            break;
        case 12:
            writeMathWithArgPr(node, context, "\\mnum");
            break;
        case 13:
            writeMathElement(node, context, "\\mfunc");
            break;
        case 14:
            writeMathWithArgPr(node, context, "\\mfName");
            break;
        case 15:
            writeMathElement(node, context, "\\mgroupChr");
            break;
        case 16:
            writeMathWithArgPr(node, context, "\\mlim");
            break;
        case 17:
            writeMathElement(node, context, "\\mlimLow");
            break;
        case 18:
            writeMathElement(node, context, "\\mlimUpp");
            break;
        case 19:
            writeMathElement(node, context, "\\mm");
            break;
        case 20:
            // Kind 20 opens its group without properties or control formatting.
            writer.writeGroupText("\\mmr");
            break;
        case 21:
            writeMathElement(node, context, "\\mnary");
            break;
        case 22:
            writeMathElement(node, context, "\\mphant");
            break;
        case 23:
            writeMathElement(node, context, "\\mrad");
            break;
        case 24:
            writeMathWithArgPr(node, context, "\\msub");
            break;
        case 25:
            writeMathWithArgPr(node, context, "\\msup");
            break;
        case 26:
            writeMathElement(node, context, "\\msPre");
            break;
        case 27:
            writeMathElement(node, context, "\\msSub");
            break;
        case 28:
            writeMathElement(node, context, "\\msSubSup");
            break;
        case 29:
            writeMathElement(node, context, "\\msSup");
            break;
        default:
            throw new IllegalStateException("Please report exception.");
        }
    }
    
    /**
     * Opens the group for name, then adds name + "Pr" (for example "\\mf" becomes "\\mfPr") only
     * when there is something to put in it. Inside that group the order is: attributes, then
     * matrix columns, then control-run formatting. Only the "Pr" group is closed before returning.
     */
    private static void writeMathElement(RunElement node, StyleContext context,
                                         String name) throws IOException {
        
        RtfBuilder writer = context.getWriter();
        writer.writeGroupText(name);
        MathProperties props = node.getParamProps();
        TextStyle controlProps = node.getRunPropsRaw();
        // hasLimitProps is true only for kind 19 with at least one cell, so the TableElement cast
        // below runs only for that kind.
        if (props.size() > 0 || hasControlProps(controlProps) ||
            hasLimitProps(props)) {
            writer.writeGroupText(name + "Pr");
            writeProperties(props, writer);
            
            if (hasLimitProps(props)) {
                writeMatrixColumns(((TableElement) node.getParamProps()).getCells(),
                                   writer);
            }
            
            writeControlProps(controlProps, context);
            // Closes the "Pr" group; the element group opened above stays open for the caller.
            writer.endGroup();
        }
    }

    /**
     * Writes an mctrlPr group holding the run formatting. It is skipped when the style has no
     * entries, so empty styles add no group.
     */
    private static void writeControlProps(TextStyle controlProps, 
                                          StyleContext context) throws IOException {
        if (hasControlProps(controlProps)) {
            RtfBuilder writer = context.getWriter();
            writer.writeGroupText("\\mctrlPr");
            // Run formatting goes through the body writer, so control characters use the same
            // output as ordinary text runs.
            context.getBodyWriter().writeRun(controlProps);
            
            writer.endGroup();
        }
    }

    /**
     * Closes exactly one group; callers pair it with the element group that writeMath leaves open.
     */
    static void endBlock(RtfBuilder writer) throws IOException {
        writer.endGroup();
    }

    /**
     * A zero char means no character. The group is still written but with empty text, so '(' gives
     * the name followed by "(", while 0 gives the name alone.
     */
    private static void writeCharProp(RtfBuilder writer, String name,
                                      char value) throws IOException {
        String charStr = "";
        if (value != 0) {
            charStr = Character.toString(value);
        }

        writer.writeGroupText(name);
        writer.writeEscapedText(charStr);
        writer.endGroup();
    }

    /**
     * Run-length encodes consecutive columns of equal kind into one mmc entry with a count. Trace
     * for kinds [1,1,2]: i=0 matches next, so repeat=2; i=1 differs from next, so the column is
     * written with count 2 and repeat resets to 1; i=2 has no next, so it is written with count 1.
     * A run is cut once repeat passes 64, so a single count never exceeds 65. An empty list writes
     * an empty mmcs group.
     */
    private static void writeMatrixColumns(MatrixColumnList columns,
                                           RtfBuilder writer) throws IOException {
        writer.writeGroupText("\\mmcs");

        int repeat = 1;
        for (int i = 0; i < columns.size(); i++) {
            ItemSpec item = columns.get(i);
            ItemSpec nextItem = null;
            if (i + 1 < columns.size()) {
                nextItem = columns.get(i + 1);
            }

            if (nextItem == null ||
                item.getKind() != nextItem.getKind() ||
                repeat > 64) {
                // Each column entry is emitted as its own group, so a later change of kind starts
                // a fresh count.
                writeColumn(item, repeat, writer);
                repeat = 1;
            } else if (item.getKind() == nextItem.getKind()) {
                repeat++;
            }
        }

        writer.endGroup();
    }

    /**
     * Writes one mmc group containing mmcPr with the repeat count and the horizontal alignment
     * name derived from the item's kind. Both groups are closed here.
     */
    private static void writeColumn(ItemSpec item, int count,
                                    RtfBuilder writer) throws IOException {
        writer.writeGroupText("\\mmc");
        writer.writeGroupText("\\mmcPr");
        writer.writeGroupControl("\\mcount", count);
        writer.writeGroupString("\\mmcJc", WordValueMapper.horizontalAlignmentName(item.getKind()));
        writer.endGroup();
        writer.endGroup();
    }

    /**
     * The clamped byte's value is written as an mbrk group.
     */
    static void writeBreak(ClampedByte value, RtfBuilder writer)
        throws IOException {

        writer.writeGroupControl("\\mbrk", value.getValue());
    }

    /**
     * Walks the attributes by index and turns each numeric key into its control word. The value is
     * cast according to the key, so a value of the wrong type throws ClassCastException. Keys not
     * listed are skipped silently. Some keys share a word: 15030 and 15290 both give mpos, and
     * 15040, 15045 and 15280 all give mchr.
     */
    private static void writeProperties(AttributeSet2 props,
                                        RtfBuilder writer) throws IOException {
        for (int i = 0; i < props.size(); i++) {
            int attr = props.keyAt(i);
            Object value = props.valueAt(i);

            switch (attr) {
            case 15010:
                // Justification is written as a plain control word with a number, not inside its
                // own group as most entries are.
                writer.writeControlWord("\\mjc",
                                        ((Integer) value).intValue());
                break;
            case 15030:
            case 15290:
                writer.writeGroupString("\\mpos",
                                        MathValues.positionValue(((Integer) value).intValue()));
                break;
            case 15040:
            case 15045:
            case 15280:
                writeCharProp(writer, "\\mchr", ((Character) value));
                break;
            case 15050:
                writeBoolProp("\\mhideBot", ((Boolean) value), writer);
                break;
            case 15060:
                writeBoolProp("\\mhideTop", ((Boolean) value), writer);
                break;
            case 15070:
                writeBoolProp("\\mhideLeft", ((Boolean) value), writer);
                break;
            case 15080:
                writeBoolProp("\\mhideRight", ((Boolean) value), writer);
                break;
            case 15090:
                writeBoolProp("\\mstrikeBLTR", ((Boolean) value), writer);
                break;
            case 15100:
                writeBoolProp("\\mstrikeH", ((Boolean) value), writer);
                break;
            case 15110:
                writeBoolProp("\\mstrikeTLBR", ((Boolean) value), writer);
                break;
            case 15120:
                writeBoolProp("\\mstrikeV", ((Boolean) value), writer);
                break;
            case 15130:
                writeBoolProp("\\mopEmu", ((Boolean) value), writer);
                break;
            case 15140:
                // Alignment is written as a flag control word driven by the boolean, not as an
                // on/off string group.
                writer.writeControlFlag("\\maln",
                                        ((Boolean) value).booleanValue());
                break;
            case 15150:
                writeBreak((ClampedByte) value, writer);
                break;
            case 15160:
                writeBoolProp("\\mnoBreak", ((Boolean) value), writer);
                break;
            case 15170:
                writeBoolProp("\\mdiff", ((Boolean) value), writer);
                break;
            case 15180:
                writeCharProp(writer, "\\mbegChr", ((Character) value));
                break;
            case 15190:
                writeCharProp(writer, "\\mendChr", ((Character) value));
                break;
            case 15200:
                writeCharProp(writer, "\\msepChr", ((Character) value));
                break;
            case 15210:
                writeBoolProp("\\mgrow", ((Boolean) value), writer);
                break;
            case 15220:
                writer.writeGroupString("\\mshp",
                                        MathValues.shapeValue(((Integer) value).intValue()));
                break;
            case 15230:
                writer.writeGroupString("\\mbaseJc",
                                        RtfValues.verticalPosName(((Integer) value).intValue()));
                break;
            case 15240:
                writeBoolProp("\\mmaxDist", ((Boolean) value), writer);
                break;
            case 15250:
                writeBoolProp("\\mobjDist", ((Boolean) value), writer);
                break;
            case 15260:
                writer.writeGroupControl("\\mrSp",
                                         ((Integer) value).intValue());
                break;
            case 15270:
                writer.writeGroupControl("\\mrSpRule",
                                         ((Integer) value).intValue());
                break;
            case 15300:
                // A vertical justification of 1 is not written at all; any other value is mapped
                // to its name first.
                int jc = ((Integer) value).intValue();
                if (jc != 1) {
                    writer.writeGroupString("\\mvertJc",
                                            MathValues.verticalJustificationValue(jc));
                }
                break;
            case 15310:
                writeBoolProp("\\mshow", ((Boolean) value), writer);
                break;
            case 15320:
                writeBoolProp("\\mtransp", ((Boolean) value), writer);
                break;
            case 15330:
                writeBoolProp("\\mzeroAsc", ((Boolean) value), writer);
                break;
            case 15340:
                writeBoolProp("\\mzeroDesc", ((Boolean) value), writer);
                break;
            case 15450:
                writeBoolProp("\\mzeroWid", ((Boolean) value), writer);
                break;
            case 15460:
                writer.writeGroupString("\\mtype",
                                        MathValues.typeValue(((Integer) value).intValue()));
                break;
            case 15470:
                writeBoolProp("\\mplcHide", ((Boolean) value), writer);
                break;
            case 15480:
                writer.writeGroupControl("\\mcSp",
                                         ((Integer) value).intValue());
                break;
            case 15490:
                writer.writeGroupControl("\\mcGpRule",
                                         ((Integer) value).intValue());
                break;
            case 15500:
                writer.writeGroupControl("\\mcGp",
                                         ((Integer) value).intValue());
                break;
            case 15510:
                writer.writeGroupString("\\mlimLoc",
                                        MathValues.limitLocationValue(((Integer) value).intValue()));
                break;
            case 15520:
                writeBoolProp("\\msubHide", ((Boolean) value), writer);
                break;
            case 15530:
                writeBoolProp("\\msupHide", ((Boolean) value), writer);
                break;
            case 15540:
                writeBoolProp("\\mdegHide", ((Boolean) value), writer);
                break;
            case 15550:
                writeBoolProp("\\malnScr", ((Boolean) value), writer);
                break;
            // Ignore default
            }
        }
    }

    /**
     * Booleans become a group whose text is "on" or "off", the same two strings the reader side
     * compares against.
     */
    static void writeBoolProp(String name, boolean value,
                              RtfBuilder writer) throws IOException {

        writer.writeGroupString(name, value ? "on" : "off");
    }

    /**
     * Control formatting counts as present when the style has at least one entry.
     */
    private static boolean hasControlProps(TextStyle props) {
        return props.count() != 0;
    }

    /**
     * The cast assumes kind 19 properties are a TableElement; other kinds never reach it because
     * of the kind check first.
     */
    private static boolean hasLimitProps(MathProperties props) {
        return props.getKind() == 19 &&
            ((TableElement) props).getCells().size() != 0;
    }

    /**
     * Opens the starred oMathPara group and leaves it open. oMathParaPr is written and closed only
     * when there is at least one attribute.
     */
    private static void writeMathPara(RunElement node, StyleContext context)
        throws IOException {

        RtfBuilder writer = context.getWriter();
        writer.writeGroupText("\\*\\moMathPara");

        MathProperties parasProps = node.getParamProps();
        if (parasProps.size() > 0) {
            writer.writeGroupText("\\moMathParaPr");
            writeProperties(parasProps, writer);
            writer.endGroup();
        }
    }

    /**
     * Unlike writeMathElement, control formatting sits directly in the element group with no "Pr"
     * wrapper. An argPr group with argSz follows only for a nonzero shift, so a shift of -1 writes
     * argSz -1 and a shift of 0 writes nothing.
     */
    private static void writeMathWithArgPr(RunElement node, StyleContext context,
                               String name) throws IOException {

        RtfBuilder writer = context.getWriter();
        writer.writeGroupText(name);
        writeControlProps(node.getRunPropsRaw(), context);

        ShiftProps props = (ShiftProps) node.getParamProps();
        int margin = props.getShift();

        if (margin != 0) {
            writer.writeGroupText("\\margPr");
            writer.writeGroupControl("\\margSz", margin);
            writer.endGroup();
        }
    }
}
