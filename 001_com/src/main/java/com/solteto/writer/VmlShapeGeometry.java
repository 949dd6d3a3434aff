/*
 * Holds a custom shape's geometry: path points and commands, adjustment values, formulas, drag
 * handles, connection sites and path capability flags, all collected through setProperty. It
 * writes this data out as VML. writeAdjustments and writePath write attributes (adj, path) on the
 * currently open element, while writeFormulas, writeVmlPath and writeHandles each open their own
 * child element. Integer codes inside formulas and handles become operand text through operandName
 * and formatHandlePoint, which use the same numbering that setProperty uses for adjustment slots
 * and the limo coordinates.
 */
package com.solteto.writer;

import app.chart.Formats;
import app.chart.StringBuilderUtil;
import app.chart.StringUtils;

class VmlShapeGeometry {
    /**
     * The limo pair from tags 339 and 340; it is written on v:path only when either value is
     * non-zero.
     */
    private int limoX;
    private int limoY;
    /**
     * Capability flags start at the values writeVmlPath treats as defaults: true for fill, stroke,
     * shadow and extrusion, false for the other three. Only a changed flag triggers v:path.
     */
    private boolean fillOk = true;
    private boolean strokeOk = true;
    private boolean shadowOk = true;
    private boolean extrusionOk = true;
    private boolean arrowOk;
    private boolean gradientShapeOk;
    private boolean textPathOk;
    private String connectType;
    /**
     * Ten adjustment slots filled by tags 327 to 336, each tag going to slot tag minus 327; null
     * slots become empty positions in adj.
     */
    private String[] adjustments = new String[10];
    private Position[] connectLocs;
    private int[] connectAngles;
    private Position[] pathPoints;
    private PathCommand[] pathCommands;
    private AdjustHandle[] handles;
    private Attributes[] formulas;
    private Margins[] textBoxRects;
    private ElementWriter writer;
    private ShapeElement shape;

    VmlShapeGeometry(ShapeElement element, ElementWriter elementWriter) {
        this.writer = elementWriter;
        this.shape = element;
    }

    private String operandName(int type, boolean forX) {
        String name;
        if (forX) {
            switch (type) {
                case 320: name = "xcenter"; break;
                case 321: name = "ycenter"; break;
                case 322: name = "width"; break;
                case 323: name = "height"; break;
                case 339: name = "xlimo"; break;
                case 340: name = "ylimo"; break;
                case 508: name = "lineDrawn"; break;
                case 1271: name = "pixelLineWidth"; break;
                case 1272: name = "pixelWidth"; break;
                case 1273: name = "pixelHeight"; break;
                case 1276: name = "emuWidth"; break;
                case 1277: name = "emuHeight"; break;
                case 1278: name = "emuWidth2"; break;
                case 1279: name = "emuHeight2"; break;
                default:
                    if (type >= 1024) {
                        return "@" + (type - 1024);
                    }

                    if (type >= 327 && type <= 336) {
                        return "#" + (type - 327);
                    }

                    throw new IllegalStateException("Unrecognized operand value in the formula.");
            }

            return name;
        } else {
            return Formats.formatInt(type);
        }
    }

    /**
     * Relative coordinates become "@" followed by the value. Absolute ones go through
     * Formats.formatIntOrEmpty, unlike formatHandlePoint, which uses Integer.toString.
     */
    private String formatPoint(Coordinate coord) {
        return coord.isRelative() ? "@" + coord.getValue() : Formats.formatIntOrEmpty(coord.getValue());
    }

    /**
     * left holds the operator code and top, right and bottom hold the operands. The three flags
     * decide, for each operand, whether operandName treats it as a named reference or a literal. A
     * formula whose left, right and bottom are all zero is written as "val" followed by one
     * operand.
     */
    private String formatFormula(Attributes formula) {
        if (formula.left == 0 && formula.right == 0 && formula.bottom == 0) {
            return joinWords("val", operandName(formula.top, formula.isSelected()));
        }

        String oper = VmlEnums.formatFormulaOperator(formula.left);
        // Operator codes 2, 4, 5, 8, 9 and 10 take two operands, 3 and 13 take one, and every
        // other code takes three. Example: left=3 and top=322 with isSelected true gives the
        // operator text followed by " width".
        switch (formula.left) {
            case 2:
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
                return joinWords(oper, operandName(formula.top, formula.isSelected()), operandName(formula.right, formula.isReadOnly()));
            case 3:
            case 13:
                return joinWords(oper, operandName(formula.top, formula.isSelected()));
            default:
                return joinWords(oper, operandName(formula.top, formula.isSelected()), operandName(formula.right, formula.isReadOnly()), operandName(formula.bottom, formula.isLocked()));
        }
    }

    private static String joinPair(String a, String b) {
        return StringUtils.format("{0},{1}", a, b);
    }

    /**
     * Each rectangle is written as its top, left, right and bottom values in that order, each
     * formatted by VmlUtil.formatEmu and joined by commas. Rectangles are separated by ";" with
     * none after the last, and an empty array yields an empty string.
     */
    private String formatTextBoxRects(Margins[] rects) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < rects.length; ++i) {
            Margins rect = rects[i];

            StringBuilderUtil.appendNonNull(sb, VmlUtil.formatEmu(rect.top.getValue()));
            sb.append(',');

            StringBuilderUtil.appendNonNull(sb, VmlUtil.formatEmu(rect.left.getValue()));
            sb.append(',');

            StringBuilderUtil.appendNonNull(sb, VmlUtil.formatEmu(rect.right.getValue()));
            sb.append(',');

            StringBuilderUtil.appendNonNull(sb, VmlUtil.formatEmu(rect.bottom.getValue()));

            if (i < rects.length - 1) {
                StringBuilderUtil.appendNonNull(sb, ";");
            }
        }

        return sb.toString();
    }

    /**
     * Needs at least one word, because words[0] is read without a check; the words are separated
     * by single spaces.
     */
    private static String joinWords(String... words) {
        StringBuilder sb = new StringBuilder(32);
        StringBuilderUtil.appendNonNull(sb, words[0]);

        for (int i = 1; i < words.length; ++i) {
            sb.append(' ');
            StringBuilderUtil.appendNonNull(sb, words[i]);
        }

        return sb.toString();
    }

    private void writePair(String tag, Coordinate x, Coordinate y) {
        writer.writeAnyAttr(tag, joinPair(formatHandlePoint(x), formatHandlePoint(y)));
    }

    private static String formatHandlePoint(Coordinate pos) {
        if (pos.isRelative()) {
            int val = pos.getValue();

            switch (val) {
                case 0: return "topLeft";
                case 1: return "bottomRight";
                case 2: return "center";
                default:
                    return val < 256 ? "@" + (val - 3) : "#" + (val - 256);
            }
        } else {
            return Integer.toString(pos.getValue());
        }
    }

    private void writeConnectLocs() {
        if (connectLocs != null && connectLocs.length > 0) {
            String val = VmlUtil.joinPairs(connectLocs, ',', ';');
            writer.writeOptionalString("o:connectlocs", val);
        }
    }

    /**
     * A comma follows every angle and the final one is deleted afterwards; the length check
     * ensures there is at least one comma to remove.
     */
    private void writeConnectAngles() {
        if (connectAngles != null && connectAngles.length > 0) {
            StringBuilder val = new StringBuilder(32);
            for (int i = 0; i < connectAngles.length; ++i) {
                StringBuilderUtil.appendNonNull(val, VmlUtil.toFixedPointString(connectAngles[i]));
                val.append(',');
            }
            val.delete(val.length() - 1, val.length() - 1 + 1);
            writer.writeOptionalString("o:connectangles", val.toString());
        }
    }

    private void writeTextBoxRect() {
        String text;
        // Explicit rectangles from tag 343 take precedence over the shape-type fallbacks below.
        if (textBoxRects != null) {
            String val = formatTextBoxRects(textBoxRects);
            writer.writeOptionalString("textboxrect", val);
        } else {
            // With no explicit rectangles, a shape of type 202 or 100 that holds text (child nodes,
            // as VmlShapeWriter tests for v:textbox) still gets a text box: 202 from the shape's
            // own rectangles, 100 from a fixed value.
            if (!shape.isTypeNone() && shape.hasChildNodes()) {
                if (shape.getShapeType() == 202) {
                    Margins[] rects = ((Shape)shape).getMarginRects();
                    text = formatTextBoxRects(rects);
                    writer.writeOptionalString("textboxrect", text);
                } else if (shape.getShapeType() == 100) {
                    text = "3163,3163,18437,18437";
                    writer.writeOptionalString("textboxrect", text);
                }
            }
        }
    }

    /**
     * Shape type 2 gets no adj attribute. For type 100, missing slots 0 and 2 receive default
     * values, and these are stored in the field, so later calls see them as set.
     */
    void writeAdjustments() {
        if (shape.getShapeType() != 2) {
            if (shape.getShapeType() == 100) {
                if (adjustments[0] == null) {
                    adjustments[0] = "-11796480";
                }

                if (adjustments[2] == null) {
                    adjustments[2] = "5400";
                }
            }

            // A comma follows each of the ten slots, with nothing before it when the slot is
            // unset, so each value keeps the position of its slot. The result then passes through
            // StringUtils.stripTrailing with ','. Example: with only slots 0 and 2 set to 1 and 3,
            // the builder holds "1,,3" followed by eight commas.
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i <= 9; ++i) {
                if (adjustments[i] != null) {
                    StringBuilderUtil.appendNonNull(sb, adjustments[i]);
                }

                sb.append(',');
            }

            writer.writeAttributeValue("adj", (Object) StringUtils.stripTrailing(sb.toString(), ','));
        }
    }

    /**
     * Array values are stored by reference, and tags outside the listed cases are ignored.
     */
    void setProperty(int tag, Object value) {
        switch (tag) {
            case 325: this.pathPoints = (Position[])((Position[])value); break;
            case 326: this.pathCommands = (PathCommand[])((PathCommand[])value); break;
            case 327:
            case 328:
            case 329:
            case 330:
            case 331:
            case 332:
            case 333:
            case 334:
            case 335:
            // Tags 327 to 336 fill adjustment slots 0 to 9 with decimal text.
            case 336: this.adjustments[tag - 327] = Formats.formatInt((Integer)value); break;
            case 337: this.connectLocs = (Position[])((Position[])value); break;
            case 338: this.connectAngles = (int[])((int[])value); break;
            case 339: this.limoX = (int)((Integer)value); break;
            case 340: this.limoY = (int)((Integer)value); break;
            case 341: this.handles = (AdjustHandle[])((AdjustHandle[])value); break;
            case 342: this.formulas = (Attributes[])((Attributes[])value); break;
            case 343: this.textBoxRects = (Margins[])((Margins[])value); break;
            case 344: this.connectType = VmlEnums.formatGeometryType((Integer)value); break;
            case 378: this.shadowOk = (Boolean)value; break;
            case 379: this.extrusionOk = (Boolean)value; break;
            case 380: this.strokeOk = (Boolean)value; break;
            case 381: this.textPathOk = (Boolean)value; break;
            case 382: this.gradientShapeOk = (Boolean)value; break;
            case 383: this.fillOk = (Boolean)value; break;
            case 507: this.arrowOk = (Boolean)value; break;
        }
    }

    /**
     * Walks the commands in order using one shared point cursor. Each command appends its text,
     * then consumes getSize points as "x,y" pairs separated by commas; a size-1 command followed
     * by a size-2 command uses point 0, then points 1 and 2. The method throws when the commands
     * need more points than exist, and surplus points are not written.
     */
    void writePath() {
        if (pathPoints != null && pathPoints.length != 0 && pathCommands != null && pathCommands.length != 0) {
            StringBuilder sb = new StringBuilder();
            int pointIndex = 0;

            for (int i = 0; i < pathCommands.length; ++i) {
                PathCommand cmd = pathCommands[i];
                StringBuilderUtil.appendNonNull(sb, VmlEnums.formatPathCommand(cmd.getType()));
                int count = cmd.getSize();

                for (int j = 0; j < count; ++j) {
                    if (pointIndex >= pathPoints.length) {
                        throw new IllegalStateException("Not enough parameters in geometry path.");
                    }

                    Position pos = pathPoints[pointIndex];
                    StringBuilderUtil.appendNonNull(sb, formatPoint(pos.getX()));
                    sb.append(',');
                    StringBuilderUtil.appendNonNull(sb, formatPoint(pos.getY()));
                    sb.append(',');
                    ++pointIndex;
                }

                // Removes the comma after the last pair; a command of size zero appended no comma,
                // so there is nothing to remove.
                if (count > 0) {
                    sb.delete(sb.length() - 1, sb.length() - 1 + 1);
                }
            }

            writer.writeOptionalString("path", sb.toString());
        }
    }

    /**
     * An empty array still writes an empty v:formulas element, while null writes nothing.
     */
    void writeFormulas() {
        if (formulas != null) {
            writer.beginElement("v:formulas");

            for (int i = 0; i < formulas.length; ++i) {
                Attributes formula = formulas[i];
                writer.beginElement("v:f");
                writer.writeAnyAttr("eqn", formatFormula(formula));
                writer.endElement();
            }

            writer.endElement();
        }
    }

    /**
     * v:path is written only when a flag differs from its default or when connection or text-box
     * data exists. A non-zero limo alone, or a shape-type text-box fallback alone, does not
     * trigger it.
     */
    void writeVmlPath() {
        if (arrowOk ||
            !fillOk ||
            !strokeOk ||
            !shadowOk ||
            !extrusionOk ||
            gradientShapeOk ||
            textPathOk ||
            (connectType != null && !"none".equals(connectType)) ||
            (connectLocs != null && connectLocs.length > 0) ||
            (connectAngles != null && connectAngles.length > 0) ||
            textBoxRects != null)
        {
            writer.beginElement("v:path");
            writer.writeBoolIfChanged("arrowok", arrowOk, false);
            writer.writeBoolIfChanged("fillok", fillOk, true);
            writer.writeBoolIfChanged("strokeok", strokeOk, true);
            writer.writeBoolIfChanged("shadowok", shadowOk, true);
            writer.writeBoolIfChanged("o:extrusionok", extrusionOk, true);
            writer.writeBoolIfChanged("gradientshapeok", gradientShapeOk, false);
            writer.writeBoolIfChanged("textpathok", textPathOk, false);

            if (limoX != 0 || limoY != 0) {
                writer.writeOptionalString("limo", StringUtils.format("{0},{1}", limoX, limoY));
            }

            // Connection sites without an explicit type are labelled custom; otherwise the stored
            // type is passed with "none" as the default.
            if (connectLocs != null && connectLocs.length > 0 && connectType == null) {
                writer.writeOptionalString("o:connecttype", "custom");
            } else {
                writer.writeStringIfChanged("o:connecttype", connectType, "none");
            }

            writeConnectLocs();
            writeConnectAngles();
            writeTextBoxRect();
            writer.endElement();
        }
    }

    void writeHandles() {
        if (handles != null && handles.length > 0) {
            writer.beginElement("v:handles");

            for (int i = 0; i < handles.length; ++i) {
                AdjustHandle handle = handles[i];
                writer.beginElement("v:h");
                // The position always comes from positionX and positionY treated as relative, so
                // formatHandlePoint applies its keyword and reference mapping to them.
                writePair("position", new Coordinate(handle.positionX.intValue(), true), new Coordinate(handle.positionY.intValue(), true));
                if (handle.hasSwitch) {
                    writer.writeAnyAttr("switch", "");
                }

                if (handle.hasPolar) {
                    // polar and map both write the center coordinates, and radiusrange and xrange
                    // both use rangeMin and rangeMax.
                    writePair("polar", handle.centerX, handle.centerY);
                }

                if (handle.hasMap) {
                    writePair("map", handle.centerX, handle.centerY);
                }

                if (handle.hasRadiusRange) {
                    writePair("radiusrange", handle.rangeMin, handle.rangeMax);
                }

                if (handle.hasRange) {
                    // Each axis range is skipped when its ends are exactly Integer.MIN_VALUE and
                    // Integer.MAX_VALUE.
                    if (handle.rangeMin.getValue() != -2147483648 || handle.rangeMax.getValue() != 2147483647) {
                        writePair("xrange", handle.rangeMin, handle.rangeMax);
                    }

                    if (handle.yRangeMin.getValue() != -2147483648 || handle.yRangeMax.getValue() != 2147483647) {
                        writePair("yrange", handle.yRangeMin, handle.yRangeMax);
                    }
                }

                writer.endElement();
            }

            writer.endElement();
        }
    }
}
