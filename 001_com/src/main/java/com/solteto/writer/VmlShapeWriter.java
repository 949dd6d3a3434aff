/*
 * Writes one shape as VML markup through an ElementWriter. writeShapeBody picks the element name
 * from the shape type. It routes each property either to a helper writer (fill, stroke, image
 * data, shadow, text effect, geometry, text path, locks, diagram, callout, signature line) or into
 * a local map. It then writes either a script anchor, or the optional type definition, resolved
 * relationship ids, attributes, style, child elements and an optional textbox start. The shape
 * element is begun but never ended in this class. writeWrap writes the separate wrap and
 * anchor-lock elements.
 */
package com.solteto.writer;

import app.chart.Casts;
import app.chart.Formats;
import app.chart.IntObjectMap;
import app.chart.IntPoint;
import app.chart.ListUtils;
import app.chart.Strings;
import app.chart.StringUtils;
import app.chart.TextEncoding;
import app.chart.Units;
import java.io.IOException;

class VmlShapeWriter {

    /**
     * Returns the arc size as a fraction of local width, passed through Units.toFixed16Dot16. With
     * property 327 at 100 and a local width of 400, the ratio passed on is 0.25. The value must
     * unbox as an Integer. A zero width gives an infinite or NaN double rather than an exception.
     */
    private static int getScaleRatio(ShapeElement el) {
        Object arcSize = el.getProperty(327);

        // Default arc size when the shape has none set
        if (arcSize == null) {
            return 10923;
        }

        return Units.toFixed16Dot16((double)(int) arcSize / (double) el.getLocalWidth());
    }

    /**
     * Writes a w10:wrap element only when property 4097 is present, and w10:anchorlock whenever
     * the shape is enabled, independently of the wrap.
     */
    static void writeWrap(ShapeElement el, ElementWriter xw) {
        String wordWrap = "";
        String anchorX;
        String anchorY;
        String anchorSide;

        // The wrap type and anchor names are derived only when 4097 is set. Otherwise the wrap
        // type stays empty and no wrap element is written.
        PropertySet shapeProps = el.getPropertiesRef();
        if (shapeProps.containsKey(4097)) {
            wordWrap = VmlEnums.formatWrapType(el.getPageIndex());
        }

        if (el.getPropertiesRef().containsKey(4097)) {
            anchorX = WordValueMapper.horizontalOffsetRefName(el.getFontSize());

            // A "text" reference is blanked, so it can never reach the anchorx or anchory
            // attributes below.
            if ("text".equals(anchorX)) {
                anchorX = "";
            }

            anchorY = WordValueMapper.verticalOffsetRefName(el.getStrokeWidth());
            if ("text".equals(anchorY)) {
                anchorY = "";
            }

            // The side comes from property 4098. Without it the side is empty.
            if (shapeProps.containsKey(4098)) {
                anchorSide = VmlEnums.formatAnchorSide(el.getLayerIndex());
            } else {
                anchorSide = "";
            }

            // A root shape gets a type-only wrap just for the pair anchorX "char" with anchorY
            // "line"; any other pair writes nothing.
            if (el.isRoot()) {
                boolean writePhysSpan = "char".equals(anchorX) && "line".equals(anchorY);
                if (writePhysSpan) {
                    xw.beginElement("w10:wrap");
                    xw.writeAttributeValue("type", (Object) wordWrap);
                    xw.endElement();
                }
            } else if (Strings.isNotEmpty(wordWrap)) {
                xw.beginElement("w10:wrap");
                xw.writeAttributeValue("type", (Object) wordWrap);
                xw.writeAttributeValue("side", (Object) anchorSide);
                xw.endElement();
            } else if (Strings.isNotEmpty(anchorX) || Strings.isNotEmpty(anchorY)) {
                boolean hasAnchorSide = Strings.isNotEmpty(anchorSide);
                // Because "text" was blanked and "page" is excluded, only "margin" passes here.
                // For example, anchorX "margin" with anchorY "page" writes anchorx only.
                boolean isAnchorX = isAnchorSide(anchorX);
                boolean isAnchorY = isAnchorSide(anchorY);

                if (hasAnchorSide || isAnchorX || isAnchorY) {
                    xw.beginElement("w10:wrap");
                    xw.writeAttributeValue("side", (Object) anchorSide);

                    if (isAnchorX) {
                        xw.writeAttributeValue("anchorx", (Object) anchorX);
                    }

                    if (isAnchorY) {
                        xw.writeAttributeValue("anchory", (Object) anchorY);
                    }

                    xw.endElement();
                }
            }
        }

        if (el.isEnabled()) {
            xw.writeEmptyFlag("w10:anchorlock");
        }
    }

    /**
     * True only for "margin" and "text". Null or any other string gives false, since equals is
     * called on the literals.
     */
    private static boolean isAnchorSide(String s) {
        return isWrapSideKeyword(s) && !"page".equals(s);
    }

    private static boolean isWrapSideKeyword(String s) {
        return "margin".equals(s) || "page".equals(s) || "text".equals(s);
    }

    static void writeShape(ShapeElement el, ElementWriter xw, VmlWriteContext ctx) throws IOException {
        writeShapeBody(el, false, xw, ctx);
    }

    /**
     * Begins the shape's VML element and writes its attributes and child elements. isBackground
     * swaps the element name for v:background and suppresses the style, the stroke attributes,
     * o:oleicon and the lock output.
     */
    static void writeShapeBody(ShapeElement el, boolean isBackground, ElementWriter xw, VmlWriteContext ctx) throws IOException {
        String shapeName;
        String shapeRef = null;
        boolean writeTypeDef = false;
        // Known primitives get their own element, and -1 becomes a group. Every other type becomes
        // v:shape with a reference to a type definition: type 136 gives "#_x0000_t136", while -2
        // references type 75 instead.
        switch (el.getShapeType()) {
            case 0:
                shapeName = "v:shape";
                break;
            case 1:
                shapeName = "v:rect";
                break;
            case 3:
                shapeName = "v:oval";
                break;
            case 2:
                shapeName = "v:roundrect";
                break;
            case 20:
                shapeName = "v:line";
                break;
            case -2:
                shapeRef = StringUtils.format("#_x0000_t{0}", new Object[]{75});
                writeTypeDef = true;
                shapeName = "v:shape";
                break;
            case -1:
                shapeName = "v:group";
                break;
            default:
                shapeRef = StringUtils.format("#_x0000_t{0}", new Object[]{el.getShapeType()});
                writeTypeDef = true;
                shapeName = "v:shape";
                break;
        }

        // Only the name changes; shapeRef and writeTypeDef keep the values chosen above.
        if (isBackground) {
            shapeName = "v:background";
        }

        // The helpers are created before the property loop because the loop feeds them. They write
        // their own output after the element is begun.
        VmlFill vmlFill = new VmlFill(el, xw, ctx);

        VmlStroke ps = new VmlStroke(xw, ctx);

        ImageDataWriter isw = new ImageDataWriter(el, xw, ctx);

        VmlShadowWriter vsw = new VmlShadowWriter(xw);

        TextEffectWriter tesw = new TextEffectWriter(xw);

        VmlShapeGeometry shg = new VmlShapeGeometry(el, xw);

        VmlTextPath vmlTextPath = new VmlTextPath(xw);

        ShapeLockWriter slw = new ShapeLockWriter(xw);

        Diagram diag = new Diagram(ctx, xw);

        Callout callout = new Callout(xw);

        VmlSignatureLine vsl = new VmlSignatureLine(xw);

        String diagramLayout = null;
        String diagramNodeKind = null;
        // Collects every property no helper consumes, some already converted to attribute text,
        // for lookup by id while writing attributes and style.
        IntObjectMap propDict = new IntObjectMap();

        PropertySet ppl = el.getPropertiesRef();
        for (int i = 0; i < ppl.size(); i++) {
            int id = ppl.keyAt(i);
            Object val = ppl.valueAt(i);

            // Property ids are grouped in blocks of 64
            switch (id & ~0x3f) {
                case 384:
                    vmlFill.setProperty(id, val);
                    break;
                case 448:
                    if (id == 507) {
                        shg.setProperty(id, val);
                    } else {
                        ps.setProperty(id, val);
                    }
                    break;
                case 256:
                    isw.setProperty(id, val);
                    break;
                case 512:
                    vsw.setProperty(id, val);
                    break;
                case 640:
                case 704:
                    tesw.setProperty(id, val);
                    break;
                case 320:
                    shg.setProperty(id, val);
                    break;
                case 192:
                    vmlTextPath.setProperty(id, val);
                    break;
                case 64:
                    slw.setProperty(id, val);
                    break;
                case 1280:
                    diag.applyAttribute(id, val);
                    break;
                case 832:
                    callout.applyAttribute(id, val);
                    break;
                default:
                    switch (id) {
                        case 133:
                            // The (int) and (boolean) casts require the raw values to be a boxed
                            // Integer or Boolean; any other type throws ClassCastException.
                            propDict.add(id, VmlEnums.formatFillPattern((int) val));
                            break;
                        case 135:
                            propDict.add(id, VmlEnums.formatTextAnchor((int) val));
                            break;
                        case 190:
                            // Only true is stored, so a false flag leaves 190 absent and
                            // mso-fit-shape-to-text unset.
                            if ((boolean) val) {
                                propDict.add(id, "t");
                            }
                            break;
                        case 771:
                            propDict.add(id, VmlEnums.formatConnectorType((int) val));
                            break;
                        case 772:

                        case 773:

                        case 774:
                            propDict.add(id, VmlEnums.formatColorMode((int) val));
                            break;
                        case 777:
                            // Kept outside propDict; the o:dgmlayout and o:dgmnodekind attributes
                            // below are written only when these are non-null.
                            diagramLayout = Formats.formatInt((int) val);
                            break;
                        case 778:
                            diagramNodeKind = Formats.formatInt((int) val);
                            break;
                        case 828:
                            slw.setProperty(id, val);
                            break;
                        case 900:

                        case 901:

                        case 902:

                        case 903:
                            propDict.add(id, Units.emuToPoints((int) val));
                            break;
                        case 911:
                            int horizontalAlignment = (int) val;
                            // The default (0 for alignments, 2 for relative references) is not
                            // stored, so the matching mso-position style gets no value from
                            // propDict.
                            if (horizontalAlignment != 0) {
                                propDict.add(id, WordValueMapper.horizontalAlignmentName(horizontalAlignment));
                            }
                            break;
                        case 912:
                            int horizontalRelative = (int) val;
                            if (horizontalRelative != 2) {
                                propDict.add(id, WordValueMapper.horizontalOffsetRefName(horizontalRelative));
                            }
                            break;
                        case 913:
                            int verticalAlignment = (int) val;
                            if (verticalAlignment != 0) {
                                propDict.add(id, WordValueMapper.verticalAlignmentName(verticalAlignment));
                            }
                            break;
                        case 914:
                            int verticalRelative = (int) val;
                            if (verticalRelative != 2) {
                                propDict.add(id, WordValueMapper.verticalOffsetRefName(verticalRelative));
                            }
                            break;
                        case 916:
                            int hrAlign = (int) val;
                            if (hrAlign != 0) {
                                propDict.add(id, VmlEnums.formatHorizontalAlign(hrAlign));
                            }
                            break;
                        case 1921:

                        case 1922:

                        case 1923:

                        case 1924:

                        case 1925:

                        case 1926:

                        case 1927:

                        case 1928:

                        case 1980:

                        case 1981:

                        case 1982:

                        case 1983:
                            vsl.setProperty(id, val);
                            break;
                        case 1984:

                        case 1985:

                        case 1986:

                        case 1987:
                            propDict.add(id, Formats.intToString((int) val));
                            break;
                        case 1988:
                            propDict.add(id, WordValueMapper.verticalBorderRefName((int) val));
                            break;
                        case 1989:
                            propDict.add(id, WordValueMapper.horizontalBorderRefName((int) val));
                            break;
                        case 4096:
                            propDict.add(id, VmlEnums.formatPositionAxis((int) val));
                            break;
                        case 4102:

                        case 4103:

                        case 4104:
                            isw.setProperty(id, val);
                            break;
                        case 4110:
                            ps.setProperty(id, val);
                            break;
                        case 4111:
                            vmlFill.setProperty(id, val);
                            break;
                        case 4125:

                        case 4126:

                        case 4127:

                        case 4128:
                            // Coordinate origin and size stay raw integers for writeCoordPair.
                            propDict.add(id, val);
                            break;
                        default:
                            propDict.add(id, val);
                            break;
                    }
                    break;
            }
        }

        // A script anchor applies only when output is not percent-based and property 952 is true;
        // the cast requires a Boolean. This branch writes a w:scriptAnchor element with language,
        // args and script text, writes no shape element at all, and does not end the anchor
        // element.
        if (!ctx.isPercentBased() && propDict.get(952) != null && (boolean) propDict.get(952)) {
            String language;
            // An explicit language string (922) wins; otherwise the language is formatted from
            // 920.
            if (propDict.get(922) != null) {
                language = (String)Casts.cast(propDict.get(922), String.class);
            } else {
                language = VmlEnums.formatScriptLanguageAttr(propDict.get(920));
            }

            xw.beginElement("w:scriptAnchor");
            xw.writeValue("w:language", language);
            xw.writeValue("w:args", (String)Casts.cast(propDict.get(919), String.class));
            xw.writeValue("w:scriptText", (String)Casts.cast(propDict.get(910), String.class));
        } else {
            // The context's seen-names list makes each type definition emit at most once per
            // context. The reference is recorded before the lookup, so a type with empty
            // definition text is not looked up again either.
            if (writeTypeDef && !ctx.getSeenPartNames().contains(shapeRef)) {
                ListUtils.addIfAbsent(ctx.getSeenPartNames(), shapeRef);
                String shapeDef = ShapeTypeRegistry.getShapeTypeName(el.getShapeType());

                if (Strings.isNotEmpty(shapeDef)) {
                    xw.writeRaw("\r\n");
                    xw.writeRaw(shapeDef);
                    xw.writeRaw("\r\n");
                }
            }

            // Relationship ids are resolved before the element is begun, because the helpers write
            // them later. Embedded image bytes take precedence, and a source that differs from
            // their id is resolved as well.
            if (isw.getImageBytes() != null) {
                isw.setRelationshipId(ctx.resolveRelationship(isw.getImageBytes()));

                if (Strings.isNotEmpty(isw.getSource()) && !StringUtils.equal(isw.getSource(), isw.getRelationshipId())) {
                    isw.setSource(ctx.resolveRelationship(isw.getSource()));
                }
            } else if (Strings.isNotEmpty(isw.getSource())) {
                isw.setRelationshipId(ctx.resolveRelationship(isw.getSource()));
            }

            if (vmlFill.getData() != null) {
                vmlFill.setTitle(ctx.resolveRelationship(vmlFill.getData()));
            }

            if (ps.getImageData() != null) {
                ps.setShapeId(ctx.resolveRelationship(ps.getImageData()));
            }

            xw.beginElement(shapeName);

            // Type 100 writes its own id and no type attribute. It also defaults the stroke join
            // style to miter and coordsize to the local width and height.
            if (el.getShapeType() == 100) {
                String name = (String)propDict.get(896);

                if (Strings.isNotEmpty(name)) {
                    xw.writeAttributeValue("id", (Object) name);
                    xw.writeAttributeValue("o:spid", (Object) VmlUtil.toEscapedName(el));
                } else {
                    xw.writeAttributeValue("id", (Object) VmlUtil.toEscapedName(el));
                }

                if (ps.getJoinStyle() == null) {
                    ps.setJoinStyle("miter");
                }

                if (propDict.get(4127) == null) {
                    propDict.add(4127, el.getLocalWidth());
                }

                if (propDict.get(4128) == null) {
                    propDict.add(4128, el.getLocalHeight());
                }
            } else if (Strings.isNotEmpty((String)propDict.get(896)) && !ctx.getShapeContext().isExporting) {
                xw.writeAttributeValue("id", propDict.get(896));
                xw.writeAttributeValue("o:spid", (Object) VmlUtil.toEscapedName(el));
                xw.writeAttributeValue("type", (Object) shapeRef);
            } else {
                xw.writeAttributeValue("id", (Object) VmlUtil.toEscapedName(el));
                xw.writeAttributeValue("type", (Object) shapeRef);
                xw.writeAttributeValue("editas", (Object) diag.getLayoutType());
            }

            // Root group shapes carry only alt text; href, target and title are skipped for them.
            if (el.isRoot() && el.isTypeGroup()) {
                xw.writeAttributeValue("alt", propDict.get(897));
            } else {
                xw.writeAttributeValue("href", propDict.get(898));
                xw.writeAttributeValue("target", propDict.get(4120));
                xw.writeAttributeValue("title", propDict.get(909));
                xw.writeAttributeValue("alt", propDict.get(897));
            }

            if (!isBackground) {
                StyleBuilder style = new StyleBuilder();

                if (!el.isRoot()) {
                    style.setString("position", "absolute");
                }

                // Top-level shapes use margin-left and margin-top, while nested ones use plain
                // left and top.
                String suffix = "";
                if (el.isTopLevel()) {
                    suffix = "margin-";
                }

                // Lines (type 20) get no position or size in the style because from and to carry
                // them below.
                if (el.getShapeType() != 20) {
                    if (!el.isRoot()) {
                        // Nested shapes omit a zero offset, so pinX 0 gives no left; top-level
                        // ones always write both.
                        if (el.isTopLevel() || el.getPinX() != 0) {
                            style.setString(suffix + "left", VmlUtil.toLength(el.getPinX(), el.isTopLevel()));
                        }
                        if (el.isTopLevel() || el.getPinY() != 0) {
                            style.setString(suffix + "top", VmlUtil.toLength(el.getPinY(), el.isTopLevel()));
                        }
                    }

                    style.setString("width", VmlUtil.toLength(el.getWidth(), el.isTopLevel()));
                    style.setString("height", VmlUtil.toLength(el.getHeight(), el.isTopLevel()));
                }

                // Rotation is written only when present and non-zero, formatted by
                // VmlUtil.toFixedPointString.
                Object rotationValue = propDict.get(4);
                if (rotationValue != null) {
                    int r = (int) rotationValue;

                    if (r != 0) {
                        style.setString("rotation", VmlUtil.toFixedPointString(r));
                    }
                }

                if (Strings.isNotEmpty((String)propDict.get(4096))) {
                    style.setString("flip", (String)propDict.get(4096));
                }

                // z-index is the shape's index in the shape context, and is written only for
                // top-level non-root shapes.
                if (el.isTopLevel() && !el.isRoot()) {
                    style.setString("z-index", Integer.toString(ctx.getShapeContext().getIndex(el)));
                }

                if (propDict.get(958) != null) {
                    style.setString("visibility", ((boolean) propDict.get(958)) ? "hidden" : "visible");
                }

                if (propDict.get(953) != null) {
                    // A true flag writes an empty value and false writes "f".
                    style.setString("mso-wrap-edited", ((boolean) propDict.get(953)) ? "" : "f");
                }

                style.setString("mso-wrap-distance-left", VmlUtil.toDoubleString(propDict.get(900), el.isTopLevel()));
                style.setString("mso-wrap-distance-top", VmlUtil.toDoubleString(propDict.get(901), el.isTopLevel()));
                style.setString("mso-wrap-distance-right", VmlUtil.toDoubleString(propDict.get(902), el.isTopLevel()));
                style.setString("mso-wrap-distance-bottom", VmlUtil.toDoubleString(propDict.get(903), el.isTopLevel()));
                style.setString("mso-position-horizontal", (String)propDict.get(911));
                style.setString("mso-position-horizontal-relative", (String)propDict.get(912));
                style.setString("mso-position-vertical", (String)propDict.get(913));
                style.setString("mso-position-vertical-relative", (String)propDict.get(914));

                // The percent values come from ids 1984 to 1987, already converted to strings in
                // the loop.
                if (ctx.isPercentBased()) {
                    style.setString("mso-left-percent", (String)propDict.get(1986));
                    style.setString("mso-top-percent", (String)propDict.get(1987));
                    style.setString("mso-width-percent", (String)propDict.get(1984));
                    style.setString("mso-height-percent", (String)propDict.get(1985));
                    style.setString("mso-width-relative", (String)propDict.get(1988));
                    style.setString("mso-height-relative", (String)propDict.get(1989));
                }

                style.setString("mso-wrap-style", (String)propDict.get(133));
                style.setString("v-text-anchor", (String)propDict.get(135));

                xw.writeOptionalString("style", VmlUtil.toStyleString(style));
            }

            if (propDict.get(780) != null) {
                // The property holds UTF-8 bytes, decoded to text here.
                xw.writeOptionalString("equationxml", TextEncoding.getUtf8Encoding().getString((byte[]) propDict.get(780)));
            }

            xw.writeAnyAttr("w:themeColor", propDict.get(4147));
            xw.writeAnyAttr("w:themeShade", propDict.get(4148));
            xw.writeAnyAttr("w:themeTint", propDict.get(4149));
            xw.writeAnyAttr("o:bwmode", propDict.get(772));
            xw.writeAnyAttr("o:bwpure", propDict.get(773));
            xw.writeAnyAttr("o:bwnormal", propDict.get(774));

            if (!isBackground) {
                xw.writeAttributeValue("o:oleicon", propDict.get(826));
            }

            if (el.isRoot() && el.isTypeSpecial()) {
                xw.writeAnyAttr("o:ole", "");
            }

            // Border colors go only on root shapes, while the w10 border elements below are
            // written for every shape.
            if (el.isRoot()) {
                xw.writeOptionalString("o:bordertopcolor", VmlUtil.readText((BorderAttributes) propDict.get(4106)));
                xw.writeOptionalString("o:borderleftcolor", VmlUtil.readText((BorderAttributes) propDict.get(4107)));
                xw.writeOptionalString("o:borderbottomcolor", VmlUtil.readText((BorderAttributes) propDict.get(4108)));
                xw.writeOptionalString("o:borderrightcolor", VmlUtil.readText((BorderAttributes) propDict.get(4109)));
            }

            // A roundrect (2) gets arcsize from getScaleRatio. A line gets from at its pin and to
            // at pin plus size, so pin (10, 20) with size (100, 0) gives 10,20 and 110,20 before
            // VmlUtil formats them.
            switch (el.getShapeType()) {
                case 2:
                    xw.writeAttributeValue("arcsize", (Object) VmlUtil.toFixedString(getScaleRatio(el)));
                    break;
                case 20:
                    xw.writeAttributeValue("from", (Object) VmlUtil.toCoordinatePair(el.getPinX(), el.getPinY(), el.isTopLevel()));
                    xw.writeAttributeValue("to", (Object) VmlUtil.toCoordinatePair(el.getPinX() + el.getWidth(), el.getPinY() + el.getHeight(), el.isTopLevel()));
                    break;
                default:
                    break;
            }

            // Each pair is written only when both of its ids are present.
            writeCoordPair(xw, propDict, 4125, 4126, "coordorigin");
            writeCoordPair(xw, propDict, 4127, 4128, "coordsize");
            // These are written only when they differ from the default true.
            xw.writeValueIfChanged("o:allowincell", propDict.get(944), true);
            xw.writeValueIfChanged("o:allowoverlap", propDict.get(950), true);

            if (el.getShapeType() == 100) {
                xw.writeAttributeValue("o:spt", (Object) "100");
            }

            if (diagramLayout != null) {
                xw.writeOptionalString("o:dgmlayout", diagramLayout);
            }

            if (diagramNodeKind != null) {
                xw.writeOptionalString("o:dgmnodekind", diagramNodeKind);
            }

            xw.writeAttributeValue("o:connectortype", propDict.get(771));
            // Adjustments and path come from the properties shg received in the loop, including id
            // 507 from the stroke block.
            shg.writeAdjustments();
            shg.writePath();
            xw.writeAttributeValue("o:preferrelative", propDict.get(827));
            xw.writeAttributeValue("o:button", propDict.get(956));
            xw.writeAttributeValue("o:hrpct", propDict.get(915));
            xw.writeAttributeValue("o:hralign", propDict.get(916));
            xw.writeAttributeValue("o:hrstd", propDict.get(946));
            xw.writeAttributeValue("o:hrnoshade", propDict.get(947));
            xw.writeAttributeValue("o:hr", propDict.get(948));
            xw.writeAttributeValue("o:bullet", propDict.get(945));

            writeWrapCoords(xw, (Position[]) propDict.get(899));

            vmlFill.writeFilled();

            // Stroke attributes are skipped for backgrounds, while the fill and stroke elements
            // below are still written.
            if (!isBackground) {
                ps.writeAttributes();
            }

            vmlFill.writeFill();
            ps.writeStroke();
            isw.write();
            vsw.write();
            tesw.write();

            // Formulas, path, text path and handles are written only for v:shape and v:rect, so
            // ovals, roundrects, lines, groups and backgrounds never get them.
            if ("v:shape".equals(shapeName) || "v:rect".equals(shapeName)) {
                shg.writeFormulas();

                shg.writeVmlPath();
                vmlTextPath.writeTextPath();

                shg.writeHandles();
            }

            if (!isBackground) {
                slw.write();
            }

            // Raw ink data goes out as a binary attribute on an o:ink child, with the hidden flag
            // as its annotation.
            if (el.getRawData() != null) {
                xw.beginElement("o:ink");
                xw.writeBinaryAttr("i", el.getRawData());
                xw.writeAttributeValue("annotation", el.isHiddenFlag());
                xw.endElement();
            }

            vsl.writeSignatureLine();
            diag.writeDiagram();
            callout.writeCallout();

            writeBorder("w10:bordertop", propDict.get(4106), xw);
            writeBorder("w10:borderleft", propDict.get(4107), xw);
            writeBorder("w10:borderbottom", propDict.get(4108), xw);
            writeBorder("w10:borderright", propDict.get(4109), xw);

            // A textbox is also opened when the shape context's footer map has an entry for the
            // render mode value, even when the shape has no child nodes.
            boolean hasTextBox = ctx.getShapeContext().footerMap.containsKey(el.getRenderModeValue());

            if (!el.isTypeNone() && (el.hasChildNodes() || hasTextBox)) {
                xw.beginElement("v:textbox");

                StyleBuilder style = new StyleBuilder();
                if (propDict.containsKey(136)) {
                    int fillAngle = (Integer)propDict.get(136);

                    // Value 2 is written as vertical flow with the bottom-to-top alternative;
                    // other values go through VmlEnums.formatTextFlow.
                    if (fillAngle == 2) {
                        style.setString("layout-flow", "vertical");
                        style.setString("mso-layout-flow-alt", "bottom-to-top");
                    } else {
                        style.setString("layout-flow", VmlEnums.formatTextFlow(fillAngle));
                    }
                }

                // A non-zero id links to the next textbox. It must exist in headerMap, since a
                // missing entry leaves group null and getNameLocalized would then throw.
                int topGroupId = el.getTopMargin();
                if (topGroupId != 0) {
                    Shape group = (Shape) ctx.getShapeContext().headerMap.get(topGroupId);

                    String textboxId;
                    if (Strings.isNotEmpty(group.getNameLocalized()) && !ctx.getShapeContext().isExporting) {
                        textboxId = StringUtils.format("#{0}", new Object[]{group.getNameLocalized()});
                    } else {
                        // Without a usable name the target id is generated: 5 gives "#_x0000_s5".
                        textboxId = StringUtils.format("#_x0000_s{0}", new Object[]{topGroupId});
                    }

                    style.setString("mso-next-textbox", textboxId);
                }

                style.setString("mso-fit-shape-to-text", (String)propDict.get(190));

                xw.writeAttributeValue("style", (Object) VmlUtil.toStyleString(style));
                xw.writeAttributeValue("inset", (Object) VmlUtil.toInsetString(propDict));
                xw.beginElement("w:txbxContent");

                // With no child nodes, the content and textbox elements are closed at once;
                // otherwise both are left open.
                if (!el.hasChildNodes() && hasTextBox) {
                    xw.closeElement("w:txbxContent");
                    xw.closeElement("v:textbox");
                }
            }
        }
    }

    /**
     * Writes the attribute only when both ids have values, which must unbox as Integer.
     */
    private static void writeCoordPair(ElementWriter xw, IntObjectMap propDict, int idX, int idY, String name) {
        Object objX = propDict.get(idX);
        Object objY = propDict.get(idY);

        if (objX != null && objY != null) {
            xw.writeAttributeValue(name, (Object) VmlUtil.toPairString(new IntPoint((int)objX, (int)objY)));
        }
    }

    /**
     * Skips null or empty arrays, so no empty wrapcoords attribute is produced.
     */
    private static void writeWrapCoords(ElementWriter xw, Position[] vertices) {
        if (vertices != null && vertices.length > 0) {
            xw.writeOptionalString("wrapcoords", VmlUtil.joinPairs(vertices, ' ', ' '));
        }
    }

    /**
     * Writes nothing unless the value is a BorderAttributes with non-zero size. The width is
     * scaled by 8 before two-decimal formatting, so 0.75 gives 6, and shadow goes through
     * toFlagIfChanged against a default of false.
     */
    private static void writeBorder(String tagName, Object borderObj, ElementWriter xw) throws IOException {
        if (borderObj instanceof BorderAttributes) {
            BorderAttributes border = (BorderAttributes)borderObj;

            if (border.getSize() != 0) {
                xw.beginElement(tagName);
                xw.writeOptionalString("type", VmlEnums.formatBorderStyle(border.getSize()));
                xw.writeOptionalString("width", Formats.formatDoubleTwoDecimals(border.getWidth() * 8.0));
                xw.writeOptionalString("shadow", VmlUtil.toFlagIfChanged(border.hasShadow(), false));
                xw.endElement();
            }
        }
    }
}
