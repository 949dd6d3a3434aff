/*
 * Translates one shape's property set into a style:graphic-properties element. convertShapeStyle
 * gives each shape a fresh GraphicStyleState. convertShape then walks the non-null properties,
 * routing each key through a chain of handlers and a fallback switch, and runs fixed post-passes
 * that fill defaults, register dash and gradient styles, and compute clip and wrap values.
 * writeGraphicProperties finally streams that state as attributes, so conversion must finish
 * before writing. The state's indent field acts as a count of recorded values, and the element is
 * written only when it ends above zero.
 */
package com.solteto.writer;

import app.chart.Casts;
import app.chart.ArgbColor;
import app.chart.Formats;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.Units;

import java.io.IOException;

class DrawStyleConverter {
    /**
     * Shared writer context: supplies the current output stream, the counters used to number dash
     * and gradient styles, and the registries those styles are added to.
     */
    private OdfWriterContext context;
    /**
     * Per-shape conversion state, replaced by convertShapeStyle or useStyle and then read or
     * changed by every private helper, so none of them may run before one of those two has set it.
     */
    private GraphicStyleState style;

    DrawStyleConverter(OdfWriterContext context) {
        this.context = context;
    }

    /**
     * Returns a dash style for a non-zero dash value, or null for zero. A dash style also sets the
     * draw:stroke value (held in shadowColor) to dash and stores its name for draw:stroke-dash.
     * applyStrokeStyle leaves shadowColor alone once it is dash, so a dash key earlier in the
     * property order wins over a later stroke on/off flag.
     */
    private FontFace applyDashStyle(ShapeElement shape, Object value) {
        FontFace lineStyle;
        int dash = ((Integer) value).intValue();
        if (dash == 0 || dash == 0) {
            lineStyle = null;
        } else {
            int lineIndex;
            // Image elements number the style by the current list-style count; other shapes take
            // the context's lineSpacing counter, which is advanced so the next non-image shape
            // gets the next index. Example: counter 3 gives index 3 and leaves the counter at 4.
            if (OdfWriterContext.isImageElement(shape)) {
                lineIndex = this.context.getListStyles().getCount();
            } else {
                lineIndex = this.context.getLineSpacing();
                this.context.setLineSpacing(this.context.getLineSpacing() + 1);
            }
            FontFace dashStyle = StyleMapping.dashStyleFor(shape, lineIndex);
            this.style.shadowOffset = dashStyle.getName();
            this.style.shadowColor = "dash";
            lineStyle = dashStyle;
        }
        return lineStyle;
    }

    /**
     * Picks the heavy digits when the property value equals 5, else the normal ones, and prefixes
     * them with 0. to form a centimetre width. Example: value 5 with 741 gives 0.741cm; any other
     * value with 617 gives 0.617cm.
     */
    private static String formatWidth(int style, String heavy, String normal) {
        if (style != 5) {
            heavy = normal;
        }
        return StringUtils.format("0.{0}cm", new Object[]{heavy});
    }

    /**
     * Reads the start (464) or end (465) marker property and turns it into a width string, with
     * the marker size choosing the digit pair: size 2, size 1, or anything else. Returns null when
     * the property is absent. Example: size 1 with property value 3 selects 556 and 37, and since
     * 3 is not 5 the result is 0.37cm.
     */
    private static String markerWidth(PropertySet props, int style, boolean input) {
        String format;
        int key;
        if (input) {
            key = 464;
        } else {
            key = 465;
        }
        if (props.contains(key)) {
            int value = ((Integer) props.get(key)).intValue();
            if (style == 2) {
                format = formatWidth(value, "741", "617");
            } else if (style == 1) {
                format = formatWidth(value, "556", "37");
            } else {
                format = formatWidth(value, "432", "247");
            }
        } else {
            format = null;
        }
        return format;
    }

    /**
     * Replaces one specific colour string with one of two fixed colours chosen by the flag, which
     * is the state's inherited value at the call sites; every other value, null included, is
     * returned unchanged.
     */
    private static String resolveFillColor(String fill, boolean paint) {
        if ("#eff00266".equals(fill)) {
            fill = paint ? "#ff9999" : "#fbd8bb";
        }
        return fill;
    }

    /**
     * draw:fill falls back to none unless the autoGrow flag from property 443 is set, and the
     * shadow attributes are written in the middle of this group. Opacity and solid fill colours
     * are skipped for gradient fills; the secondary fill colour is written in every case.
     */
    private void writeFill() {
        OdfContentWriter w = this.context.getCurrentStream();
        w.writeAttribute("draw:fill", this.style.autoGrow ? this.style.direction : "none");
        w.writeAttribute("draw:fill-gradient-name", this.style.gradientName);
        writeShadow();
        if (!"gradient".equals(this.style.direction)) {
            w.writeAttribute("draw:opacity", this.style.textAlign);
            // background-transparency uses the direct percentage form of property 386 while
            // draw:opacity uses the complement form, and compatibility mode suppresses only the
            // former.
            if (!this.context.getDocumentPart().isCompatibilityMode()) {
                w.writeAttribute("style:background-transparency", this.style.verticalAlign);
            }
            if (this.style.autoGrow) {
                w.writeAttribute("draw:fill-color", this.style.fontStyle);
                w.writeAttribute("fo:background-color", this.style.wrapMode);
            }
        }
        w.writeAttribute("draw:secondary-fill-color", this.style.fontFamily);
    }

    /**
     * Widths are derived only for markers that resolved to a non-empty name, so a marker without a
     * name gets no width from here.
     */
    private void resolveMarkerWidths(PropertySet props) {
        if (Strings.isNotEmpty(this.style.markerStart)) {
            this.style.markerStartWidth = markerWidth(props, this.style.markerStartSize, true);
        }
        if (Strings.isNotEmpty(this.style.markerEnd)) {
            this.style.markerEndWidth = markerWidth(props, this.style.markerEndSize, false);
        }
    }

    /**
     * Swaps the gradient's page and margin colours when isSquareWrap accepts the gradient style
     * kept in the scheme's text colour together with the start offset. Example: square with start
     * offset 50 swaps, square with 0 does not, and any style with -100 does.
     */
    private void swapGradientColors(ColorScheme scheme) {
        if (isSquareWrap(scheme.getTextColor(), this.style.startOffset)) {
            String s = scheme.getPageColor();
            scheme.setPageColor(scheme.getMarginColor());
            scheme.setMarginColor(s);
        }
    }

    /**
     * Gives a side the default thin black solid line when it has no border or only none; sides
     * with an explicit border keep theirs.
     */
    private static void applyDefaultLine(SideSpacing spacing) {
        if (spacing.border == null || "none".equals(spacing.border)) {
            spacing.border = "#000000 0.018cm solid";
        }
    }

    /**
     * Handles the per-side width properties 900 to 903. Zero takes back the property count and
     * leaves the side untouched; any other value is an EMU amount converted to points and then to
     * a centimetre string stored in the side's margin.
     */
    private void applyLineColor(SideSpacing spacing, Object value) {
        int width = ((Integer) value).intValue();
        if (width == 0) {
            this.style.indent--;
        } else {
            spacing.margin = OdfValueConverter.ptToCmString(Units.emuToPoints(width));
        }
    }

    /**
     * Sets draw:stroke from property 508 as solid or none, unless a dash style already set it to
     * dash; in that case the flag is ignored and its count taken back.
     */
    private void applyStrokeStyle(Object value) {
        if (!"dash".equals(this.style.shadowColor)) {
            this.style.shadowColor = ((Boolean) value).booleanValue() ? "solid" : "none";
        } else {
            this.style.indent--;
        }
    }

    /**
     * Records the colour mode only for a true flag, and a false flag counts as nothing. If both
     * 317 and 318 are true, whichever comes later in the property order wins.
     */
    private void applyColorMode(Object value, String mode) {
        if (((Boolean) value).booleanValue()) {
            this.style.colorMode = mode;
        } else {
            this.style.indent--;
        }
    }

    /**
     * Puts one border string on all four sides at once, so a later call replaces every side set
     * before it.
     */
    private void applyBorderStyle(String style) {
        OdfBorderSet set = this.style.textProps;
        set.top.border = style;
        set.bottom.border = style;
        set.left.border = style;
        set.right.border = style;
    }

    /**
     * Tells reportFormatting whether a key is a known style property; the answer does not decide
     * whether the key gets converted. The listed keys are checked first, then each group predicate
     * in turn.
     */
    private boolean isStyleProperty(int key) {
        switch (key) {
            case 944:
            case 950:
            case 4099:
            case 956:
            case 1991:
            case 1990:
            case 830:
            case 938:
            case 1280:
            case 953:
            case 780:
            case 824:
            case 825:
            case 261:
            case 260:
            case 1985:
            case 958:
            case 829:
            case 1855:
            case 1792:
            case 4123:
            case 1983:
            case 1986:
            case 937:
            case 955:
            case 957:
            case 945:
            case 823:
            case 822:
            case 827:
            case 959:
            case 1343:
            case 951:
            case 904:
            case 1989:
            case 1988:
            case 909:
            case 4124:
            case 896:
            case 1987:
            case 949:
            case 4131:
            case 1984:
            case 899:
                return true;
            default:
                return isPictureProperty(key) || isWrapOptionProperty(key) || isGradientTypeProperty(key) || isEffectProperty(key) || isAlignProperty(key) || isMiscProperty(key) || isColumnProperty(key) || isAnchorProperty(key) || isPaddingProperty(key) || isTextBodyProperty(key) || isTransformProperty(key) || isTextProperty(key) || isParagraphProperty(key) || isCharacterProperty(key) || isImageSizeProperty(key) || isGeometryProperty(key) || isMarginProperty(key) || isTextStyleProperty(key) || isFillProperty(key) || isLineProperty(key) || isImageProperty(key);
        }
    }

    /**
     * Maps the four position keys to names: 911 to horizontal position, 912 to horizontal
     * relation, 913 to vertical position and 914 to vertical relation, matching what writePosition
     * emits. Other keys return false so the caller can move on.
     */
    private boolean setPositionProperty(int key, Object value) {
        boolean result = true;
        switch (key) {
            case 911:
                this.style.bottomBorder = StyleMapping.horizontalPosition(((Integer) value).intValue());
                break;
            case 912:
                this.style.styleFamily = StyleMapping.anchorName(((Integer) value).intValue());
                break;
            case 913:
                int position = ((Integer) value).intValue();
                this.style.topBorder = StyleMapping.verticalAnchorName(position);
                break;
            case 914:
                this.style.defaultFamily = StyleMapping.paragraphKindName(((Integer) value).intValue());
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Offers a key to each handler in turn and stops at the first that returns true, so a key
     * claimed by an earlier handler never reaches a later one. A false result sends the key to the
     * fallback switch in convertShape. Key 395 is stored by applyFillStyle yet returns false, so
     * it ends in that switch's default and its count is taken back.
     */
    private boolean applyProperty(ShapeElement shape, int key, Object value) {
        return applyFillStyle(key, value) || applyGraphicProperty(key, value) || applyBorderProperty(key, value) || applyShadowProperty(key, value) || applyFillProperty(shape, key, value) || setPositionProperty(key, value);
    }

    /**
     * True for the square style with a positive angle, or for angle -100 whatever the style.
     */
    private static boolean isSquareWrap(String wrap, int angle) {
        return ("square".equals(wrap) && angle > 0) || angle == -100;
    }

    /**
     * Shadow attributes, written from inside writeFill rather than directly by
     * writeGraphicProperties.
     */
    private void writeShadow() {
        OdfContentWriter w = this.context.getCurrentStream();
        w.writeAttribute("draw:shadow-color", this.style.dropShadowColor);
        w.writeAttribute("draw:shadow", this.style.shadowVisibility);
        w.writeAttribute("draw:shadow-opacity", this.style.shadowOpacity);
        w.writeAttribute("draw:shadow-offset-x", this.style.shadowOffsetX);
        w.writeAttribute("draw:shadow-offset-y", this.style.shadowOffsetY);
    }

    /**
     * Fills the state in a fixed order: initial flags, one pass over the properties, then
     * post-passes whose order matters. applyBorders reads the stroke kind left by the pass,
     * registerFillBitmap needs the dash style and join, and applyGradientFill needs the fill kind
     * and angles.
     */
    private void convertShape(ShapeElement shape) throws IOException {
        PropertySet props = shape.getProperties();
        // Inline shapes start with wrap; property 133 in the loop may still change it.
        if (isInlineShape(shape)) {
            this.style.wrapOption = "wrap";
        }
        // visible holds isDetachedFrame's result; when false, applyNoBorder sets the stroke and
        // all borders to none before any property can override them.
        this.style.visible = isDetachedFrame(shape);
        applyNoBorder();
        // Shape type 20 starts with a solid stroke when the effective value of 508 is true; a 508
        // or dash property in the loop can still change it.
        if (shape.getShapeType() == 20 && ((Boolean) props.getEffective(508)).booleanValue()) {
            this.style.shadowColor = "solid";
        }
        // Null values are skipped entirely, so they neither count nor convert.
        for (int index = 0; index < props.size(); index++) {
            Object value = props.valueAt(index);
            if (value != null) {
                int key = props.keyAt(index);
                // Count every property; handlers take the count back for values they ignore.
                this.style.indent++;
                // Each non-null key is reported with isStyleProperty's verdict, independently of
                // whether it gets converted below.
                this.context.reportFormatting(key, "shape", isStyleProperty(key), false);
                if (!applyProperty(shape, key, value)) {
                    switch (key) {
                        case 133:
                            applyWrap(value);
                            break;
                        case 190:
                            this.style.wrapped = ((Boolean) value).booleanValue();
                            break;
                        case 647:
                            this.style.fontFamily = OdfValueConverter.toHexColor((ArgbColor) value);
                            break;
                        // Run-through: true maps to background, false to foreground.
                        case 954:
                            String runThrough;
                            if (((Boolean) value).booleanValue()) {
                                runThrough = "background";
                            } else {
                                runThrough = "foreground";
                            }
                            this.style.textColor = runThrough;
                            break;
                        // These two sizes are only stored here; computeStyleWrap later turns the
                        // pair into style:wrap.
                        case 4097:
                            this.style.fontSize = ((Integer) value).intValue();
                            break;
                        case 4098:
                            this.style.lineHeight = ((Integer) value).intValue();
                            break;
                        default:
                            // Keys nothing claims take their count back, so only converted
                            // properties keep the element alive.
                            this.style.indent--;
                            break;
                    }
                }
            }
        }
        // Border resolution adds one to the count when it reports true, so border output alone can
        // cause the element to be written.
        if (this.style.textProps.resolve(this.style.visible, false)) {
            this.style.indent++;
        }
        // Post-passes follow; several add to the count when they supply a default.
        applyDefaultColors();
        applyBorders();
        resolveMarkerWidths(props);
        registerFillBitmap(shape);
        applyClip(shape);
        applyDefaultPositions();
        computeStyleWrap();
        applyDefaultFlow();
        applyGradientFill();
    }

    /**
     * A linear gradient whose start angle is not divisible by 100 turns axial, and an angle from 0
     * to 99 that isSwappableAngle accepts swaps both colour pairs. Example: start offset 50 makes
     * it axial and also swaps when the end offset is not negative or 396 was never seen; 200 stays
     * linear and does not swap.
     */
    private void normalizeLinearGradient(ColorScheme scheme) {
        if ("linear".equals(scheme.getTextColor())) {
            if (this.style.startOffset % 100 != 0) {
                scheme.setTextColor("axial");
            }
            if (isSwappableAngle(this.style.startOffset)) {
                String pageColor = scheme.getPageColor();
                scheme.setPageColor(scheme.getMarginColor());
                scheme.setMarginColor(pageColor);
                String headerColor = scheme.getHeaderColor();
                scheme.setHeaderColor(scheme.getFooterColor());
                scheme.setFooterColor(headerColor);
            }
        }
    }

    /**
     * Word wrap 2 maps to no-wrap and 0 to wrap; other values keep the earlier wrap option but
     * still count as a recorded property.
     */
    private void applyWrap(Object value) {
        int wordWrap = ((Integer) value).intValue();
        if (wordWrap == 2) {
            this.style.wrapOption = "no-wrap";
        }
        if (wordWrap == 0) {
            this.style.wrapOption = "wrap";
        }
    }

    /**
     * Root shapes get no position attributes; the four values come from setPositionProperty or the
     * defaults in applyDefaultPositions.
     */
    private void writePosition(boolean root) {
        if (!root) {
            OdfContentWriter str = this.context.getCurrentStream();
            str.writeAttribute("style:horizontal-pos", this.style.bottomBorder);
            str.writeAttribute("style:horizontal-rel", this.style.styleFamily);
            str.writeAttribute("style:vertical-pos", this.style.topBorder);
            str.writeAttribute("style:vertical-rel", this.style.defaultFamily);
        }
    }

    /**
     * Like the other is*Property predicates, this is consulted only by isStyleProperty, so
     * changing it affects reporting alone. Key 133 is listed here and is also converted by
     * applyWrap.
     */
    private boolean isLineProperty(int key) {
        switch (key) {
            case 135:
            case 188:
            case 132:
            case 141:
            case 140:
            case 191:
            case 137:
            case 136:
            case 129:
            case 138:
            case 142:
            case 131:
            case 189:
            case 187:
            case 130:
            case 128:
            case 134:
            case 139:
                return true;
            default:
                return false;
        }
    }

    /**
     * Per-side widths go through applyLineColor. Keys 4106 to 4109 store the side's
     * BorderAttributes object but take back the count, so storing them adds nothing to it.
     */
    private boolean applyBorderProperty(int key, Object value) {
        boolean result = true;
        OdfBorderSet borders = this.style.textProps;
        switch (key) {
            case 900:
                applyLineColor(borders.left, value);
                break;
            case 901:
                applyLineColor(borders.top, value);
                break;
            case 902:
                applyLineColor(borders.right, value);
                break;
            case 903:
                applyLineColor(borders.bottom, value);
                break;
            case 4106:
                borders.top.styleInfo = (BorderAttributes) value;
                this.style.indent--;
                break;
            case 4107:
                borders.left.styleInfo = (BorderAttributes) value;
                this.style.indent--;
                break;
            case 4108:
                borders.bottom.styleInfo = (BorderAttributes) value;
                this.style.indent--;
                break;
            case 4109:
                borders.right.styleInfo = (BorderAttributes) value;
                this.style.indent--;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Line-related keys. Each case listed returns true, including those whose helper takes the
     * count back, while unlisted keys return false because result starts false and the switch has
     * no default.
     */
    private boolean applyFillProperty(ShapeElement shape, int key, Object value) {
        boolean result = false;
        PropertySet props = shape.getProperties();
        switch (key) {
            case 448:
                applyStrokeColor(value);
                result = true;
                break;
            case 449:
                this.style.marginTop = OdfValueConverter.formatPercentComplement(((Integer) value).intValue());
                result = true;
                break;
            case 459:
                this.style.marginRight = OdfValueConverter.formatHalfTwips(((Integer) value).intValue());
                result = true;
                break;
            case 462:
                this.style.lineProps = applyDashStyle(shape, value);
                result = true;
                break;
            // Marker names come from the context, told whether this is the start marker;
            // resolveMarkerWidths later needs a non-empty name before it computes a width.
            case 464:
                this.style.markerStart = this.context.resolveFontName(props, ((Integer) value).intValue(), true);
                result = true;
                break;
            case 465:
                this.style.markerEnd = this.context.resolveFontName(props, ((Integer) value).intValue(), false);
                result = true;
                break;
            case 466:
                this.style.markerStartSize = ((Integer) value).intValue();
                result = true;
                break;
            case 468:
                this.style.markerEndSize = ((Integer) value).intValue();
                result = true;
                break;
            // The join comes from re-reading 471 from the shape: 0 gives round and anything else
            // rect. It is stored in parentName, which registerFillBitmap later uses as the dash
            // style's font name.
            case 471:
                String join;
                int adj = ((Integer) shape.getProperties().get(471)).intValue();
                if (adj == 0) {
                    join = "round";
                } else {
                    join = "rect";
                }
                this.style.parentName = join;
                result = true;
                break;
            case 508:
                applyStrokeStyle(value);
                result = true;
                break;
        }
        return result;
    }

    /**
     * Stroke attributes: the kind (solid, none or dash), the dash name, the width from 459, the
     * colour from 448 and the opacity from 449.
     */
    private void writeStroke() {
        OdfContentWriter w = this.context.getCurrentStream();
        w.writeAttribute("draw:stroke", this.style.shadowColor);
        w.writeAttribute("draw:stroke-dash", this.style.shadowOffset);
        w.writeAttribute("svg:stroke-width", this.style.marginRight);
        w.writeAttribute("svg:stroke-color", this.style.strokeColor);
        w.writeAttribute("svg:stroke-opacity", this.style.marginTop);
    }

    /**
     * Registers the dash style only for image elements; other shapes already got their index from
     * the context counter in applyDashStyle. The lookup by name keeps a second style with the same
     * name out of the list-style registry.
     */
    private void registerFillBitmap(ShapeElement shape) {
        FontFace lineProps = this.style.lineProps;
        if (lineProps != null && OdfWriterContext.isImageElement(shape)) {
            lineProps.setFontName(this.style.parentName);
            if (this.context.getListStyles().findFont(lineProps.getName(), null, false, false) == null) {
                this.context.getListStyles().addFont(lineProps, false, false);
            }
        }
    }

    /**
     * Substitutes black for a transparent colour or the white-transparent constant, then sets all
     * four borders to that colour with a 0.088cm solid line, or to just the width and style when
     * the hex string is empty. This overwrites the none borders from applyNoBorder and any earlier
     * border strings, while per-side widths stay in margin.
     */
    private void applyStrokeColor(Object value) {
        ArgbColor color = (ArgbColor) value;
        if (color.isTransparent() || ArgbColor.sameColor(color, ArgbColor.WHITE_TRANSPARENT)) {
            color = ArgbColor.BLACK;
        }
        String strokeColor = OdfValueConverter.toHexColor(color);
        applyBorderStyle(Strings.isNotEmpty(strokeColor) ? StringUtils.format("{0} {1}", new Object[]{strokeColor, "0.088cm solid"}) : "0.088cm solid");
        this.style.strokeColor = strokeColor;
    }

    private boolean isImageProperty(int key) {
        switch (key) {
            case 1282:
            case 1283:
            case 284:
            case 286:
            case 287:
            case 417:
            case 421:
            case 476:
            case 480:
            case 533:
            case 537:
            case 652:
            case 1087:
                return true;
            default:
                return false;
        }
    }

    /**
     * Picture-adjustment keys: 256 to 259 are fixed-point fractions kept for applyClip, 264 and
     * 265 become contrast and luminance, and 317 and 318 choose the colour mode.
     */
    private boolean applyGraphicProperty(int key, Object value) {
        boolean result = true;
        switch (key) {
            case 256:
                this.style.scaleX = Units.fixedPointToDouble(((Integer) value).intValue());
                break;
            case 257:
                this.style.scaleY = Units.fixedPointToDouble(((Integer) value).intValue());
                break;
            case 258:
                this.style.offsetX = Units.fixedPointToDouble(((Integer) value).intValue());
                break;
            case 259:
                this.style.offsetY = Units.fixedPointToDouble(((Integer) value).intValue());
                break;
            case 264:
                this.style.numbering = OdfValueConverter.formatSignedPercent(((Integer) value).intValue());
                break;
            case 265:
                this.style.leftBorder = OdfValueConverter.formatPercentDouble(((Integer) value).intValue());
                break;
            case 317:
                applyColorMode(value, "greyscale");
                break;
            case 318:
                applyColorMode(value, "mono");
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Widths are written before names, and widths are only ever filled in by resolveMarkerWidths
     * in this class.
     */
    private void writeMarkers() {
        OdfContentWriter w = this.context.getCurrentStream();
        w.writeAttribute("draw:marker-start-width", this.style.markerStartWidth);
        w.writeAttribute("draw:marker-end-width", this.style.markerEndWidth);
        w.writeAttribute("draw:marker-start", this.style.markerStart);
        w.writeAttribute("draw:marker-end", this.style.markerEnd);
    }

    private boolean isFillProperty(int key) {
        switch (key) {
            case 763:
            case 648:
            case 643:
            case 646:
            case 649:
            case 650:
            case 653:
            case 651:
            case 709:
            case 706:
            case 707:
            case 708:
            case 714:
            case 702:
                return true;
            default:
                return false;
        }
    }

    /**
     * Fill keys feed both the plain fill attributes and the gradient scheme used by
     * applyGradientFill; 387 and 388 reach only the scheme.
     */
    private boolean applyFillStyle(int key, Object value) {
        boolean result = true;
        ColorScheme scheme = this.style.fillProps;
        switch (key) {
            // One integer sets both the draw:fill kind and the gradient style, so it decides
            // whether applyGradientFill runs and which style it starts from.
            case 384:
                this.style.direction = StyleMapping.shapeFillName(((Integer) value).intValue());
                scheme.setTextColor(StyleMapping.gradientStyleName(((Integer) value).intValue()));
                break;
            case 385:
                this.style.wrapMode = OdfValueConverter.toHexColor((ArgbColor) value);
                this.style.fontStyle = this.style.wrapMode;
                scheme.setPageColor(this.style.wrapMode);
                break;
            // One opacity value is stored twice: as a complement for draw:opacity and the scheme,
            // and directly for background-transparency.
            case 386:
                this.style.textAlign = OdfValueConverter.formatPercentComplement(((Integer) value).intValue());
                this.style.verticalAlign = OdfValueConverter.formatPercentDirect(((Integer) value).intValue());
                scheme.setHeaderColor(this.style.textAlign);
                break;
            case 387:
                scheme.setMarginColor(OdfValueConverter.toHexColor((ArgbColor) value));
                break;
            case 388:
                scheme.setFooterColor(OdfValueConverter.formatPercentComplement(((Integer) value).intValue()));
                break;
            case 395:
                // Stored, but reported as not handled.
                this.style.endOffset = ((Integer) value).intValue();
                scheme.setActiveColor(OdfValueConverter.formatRotation(this.style.endOffset));
                result = false;
                break;
            // Setting the start angle also marks clipped, which makes isSwappableAngle require a
            // non-negative end offset.
            case 396:
                this.style.startOffset = ((Integer) value).intValue();
                this.style.clipped = true;
                break;
            case 397:
                scheme.setLinkColor(OdfValueConverter.formatFraction(((Integer) value).intValue()));
                break;
            case 398:
                scheme.setVisitedColor(OdfValueConverter.formatFraction(((Integer) value).intValue()));
                break;
            // Only one exact value sets inherited, which later picks the colour resolveFillColor
            // substitutes; any other value clears it.
            case 412:
                boolean _inherited = false;
                if (((Integer) value).intValue() == 1073741835) {
                    _inherited = true;
                }
                this.style.inherited = _inherited;
                break;
            // autoGrow decides whether draw:fill uses the fill kind or none, and whether solid
            // fill colours are written and defaulted to white.
            case 443:
                this.style.autoGrow = ((Boolean) value).booleanValue();
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * True only for an element that casts to Shape, reports isHidden2 and has no text; any other
     * element yields false.
     */
    private static boolean isDetachedFrame(ShapeElement shape) {
        Shape potential = Casts.tryCast(shape, Shape.class);
        return potential != null && potential.isHidden2() && !potential.hasText();
    }

    /**
     * Defaults style:flow-with-text to false when nothing set it, and counts that default as a
     * recorded value.
     */
    private void applyDefaultFlow() {
        if (this.style.anchorPage == null) {
            this.style.anchorPage = "false";
            this.style.indent++;
        }
    }

    private boolean isPictureProperty(int key) {
        switch (key) {
            case 4147:
            case 4148:
            case 4149:
                return true;
            default:
                return false;
        }
    }

    /**
     * Shadow keys: colour, opacity and both offsets converted the same way as their stroke
     * counterparts, and 574 mapped to visible or hidden.
     */
    private boolean applyShadowProperty(int key, Object value) {
        boolean result = true;
        switch (key) {
            case 513:
                this.style.dropShadowColor = OdfValueConverter.toHexColor((ArgbColor) value);
                break;
            case 516:
                this.style.shadowOpacity = OdfValueConverter.formatPercentComplement(((Integer) value).intValue());
                break;
            case 517:
                this.style.shadowOffsetX = OdfValueConverter.formatHalfTwips(((Integer) value).intValue());
                break;
            case 518:
                this.style.shadowOffsetY = OdfValueConverter.formatHalfTwips(((Integer) value).intValue());
                break;
            case 574:
                String visibility;
                if (((Boolean) value).booleanValue()) {
                    visibility = "visible";
                } else {
                    visibility = "hidden";
                }
                this.style.shadowVisibility = visibility;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Inline when the shape has children or a header layout and is not of type none.
     */
    private static boolean isInlineShape(ShapeElement shape) {
        return (shape.hasChildren2() || shape.isHeaderLayout()) && !shape.isTypeNone();
    }

    /**
     * Derives style:wrap from the sizes stored for 4097 and 4098; a non-null name counts as a
     * recorded value.
     */
    private void computeStyleWrap() {
        this.style.wrap = StyleMapping.layoutName(this.style.fontSize, this.style.lineHeight);
        if (this.style.wrap != null) {
            this.style.indent++;
        }
    }

    /**
     * Builds fo:clip only for clippable Shape instances that have text with a valid size and at
     * least one non-zero crop fraction.
     */
    private void applyClip(ShapeElement shape) {
        if (shape.canClip() && (shape instanceof Shape)) {
            if (!(this.style.offsetX == 0.0 && this.style.offsetY == 0.0 && this.style.scaleX == 0.0 && this.style.scaleY == 0.0)) {
                Shape s = (Shape) shape;
                if (s.hasText()) {
                    ImageSize size = s.getTextBody().getSize();
                    if (size.isValid()) {
                        // Each fraction is scaled by the text body's height or width in the order
                        // scaleX, offsetY, scaleY, offsetX. Example: scaleX 0.1 with a height of 2
                        // passes 0.2 to ptToCmString for the first rect value.
                        this.style.anchorType = StringUtils.format("rect({0} {1} {2} {3})", new Object[]{OdfValueConverter.ptToCmString(this.style.scaleX * size.getHeightInches()), OdfValueConverter.ptToCmString(this.style.offsetY * size.getWidthInches()), OdfValueConverter.ptToCmString(this.style.scaleY * size.getHeightInches()), OdfValueConverter.ptToCmString(this.style.offsetX * size.getWidthInches())});
                        this.style.indent++;
                    }
                }
            }
        }
    }

    private boolean isWrapOptionProperty(int key) {
        switch (key) {
            case 921:
            case 920:
            case 922:
                return true;
            default:
                return false;
        }
    }

    /**
     * A vertical relation of line forces the vertical position to from-top, a from-top position
     * with no relation gets paragraph, and a missing horizontal position becomes from-left and
     * counts as recorded. Example: with neither 913 nor 914, the result is from-top relative to
     * paragraph.
     */
    private void applyDefaultPositions() {
        if (this.style.topBorder == null || "line".equals(this.style.defaultFamily)) {
            this.style.topBorder = "from-top";
            if (this.style.topBorder == null) {
                this.style.indent++;
            }
        }
        if ("from-top".equals(this.style.topBorder) && !Strings.isNotEmpty(this.style.defaultFamily)) {
            this.style.defaultFamily = "paragraph";
        }
        if (this.style.bottomBorder == null) {
            this.style.bottomBorder = "from-left";
            this.style.indent++;
        }
    }

    private boolean isGradientTypeProperty(int key) {
        switch (key) {
            case 772:
            case 774:
            case 773:
                return true;
            default:
                return false;
        }
    }

    /**
     * Per-shape entry point. The fresh state keeps one shape's values out of the next, and writing
     * follows conversion because it reads the finished state; the root flag only suppresses
     * position attributes.
     */
    void convertShapeStyle(ShapeElement shape) throws IOException {
        this.style = new GraphicStyleState();
        convertShape(shape);
        writeGraphicProperties(shape.isRoot());
    }

    private boolean isTextStyleProperty(int key) {
        switch (key) {
            case 1927:
            case 1981:
            case 1921:
            case 1922:
            case 1928:
            case 1980:
            case 1926:
            case 1982:
            case 1923:
            case 1924:
            case 1925:
                return true;
            default:
                return false;
        }
    }

    /**
     * When filling is on, missing fill colours fall back to white so draw:fill-color and
     * fo:background-color both get a value.
     */
    private void applyDefaultColors() {
        if (this.style.autoGrow) {
            if (!Strings.isNotEmpty(this.style.fontStyle)) {
                this.style.fontStyle = "#ffffff";
            }
            if (!Strings.isNotEmpty(this.style.wrapMode)) {
                this.style.wrapMode = "#ffffff";
            }
        }
    }

    /**
     * Only a solid stroke gives missing or none sides the default line; a dash or none stroke
     * leaves the borders as they are.
     */
    private void applyBorders() {
        if ("solid".equals(this.style.shadowColor)) {
            OdfBorderSet borders = this.style.textProps;
            applyDefaultLine(borders.top);
            applyDefaultLine(borders.bottom);
            applyDefaultLine(borders.left);
            applyDefaultLine(borders.right);
        }
    }

    private boolean isMarginProperty(int key) {
        switch (key) {
            case 530:
            case 531:
            case 538:
            case 532:
            case 515:
            case 514:
            case 534:
            case 535:
            case 539:
            case 536:
            case 575:
            case 528:
            case 529:
            case 525:
            case 526:
            case 521:
            case 523:
            case 522:
            case 524:
            case 519:
            case 520:
            case 512:
            case 527:
                return true;
            default:
                return false;
        }
    }

    /**
     * A false visible flag starts the shape with stroke none and all borders none; properties in
     * the loop may still replace them.
     */
    private void applyNoBorder() {
        if (!this.style.visible) {
            this.style.shadowColor = "none";
            applyBorderStyle("none");
        }
    }

    private boolean isGeometryProperty(int key) {
        switch (key) {
            case 577:
            case 578:
            case 639:
            case 586:
            case 587:
            case 579:
            case 581:
            case 580:
            case 582:
            case 576:
            case 585:
            case 583:
            case 584:
                return true;
            default:
                return false;
        }
    }

    /**
     * Runs only for the gradient fill kind. It names the scheme G plus the context's gradient
     * counter, advances the counter, records the name for draw:fill-gradient-name and adds the
     * scheme to the style sheets. The colour swaps and the inherited-colour substitution are
     * applied to the scheme after that add call. Example: counter 2 gives G2 and leaves the
     * counter at 3.
     */
    private void applyGradientFill() {
        ColorScheme scheme = this.style.fillProps;
        if ("gradient".equals(this.style.direction)) {
            scheme.setName(StringUtils.format("G{0}", new Object[]{Formats.formatInt(this.context.getGradientCount())}));
            this.context.setGradientCount(this.context.getGradientCount() + 1);
            this.style.gradientName = scheme.getName();
            this.context.getStyleSheets().addStyle(scheme, false, false);
            swapGradientColors(scheme);
            normalizeLinearGradient(scheme);
            scheme.setPageColor(resolveFillColor(scheme.getPageColor(), this.style.inherited));
            scheme.setMarginColor(resolveFillColor(scheme.getMarginColor(), this.style.inherited));
        }
    }

    /**
     * Installs a state supplied by the caller, so writeGraphicProperties can emit it without
     * convertShape; every helper then works on this state until it is replaced.
     */
    void useStyle(GraphicStyleState info) {
        this.style = info;
    }

    private boolean isEffectProperty(int key) {
        switch (key) {
            case 925:
            case 924:
            case 926:
            case 923:
                return true;
            default:
                return false;
        }
    }

    private boolean isMiscProperty(int key) {
        switch (key) {
            case 1791:
            case 1729:
            case 1730:
            case 1790:
            case 1728:
                return true;
            default:
                return false;
        }
    }

    private boolean isImageSizeProperty(int key) {
        switch (key) {
            case 4116:
            case 4119:
            case 826:
            case 4118:
            case 4117:
            case 4115:
            case 267:
                return true;
            default:
                return false;
        }
    }

    private boolean isTransformProperty(int key) {
        switch (key) {
            case 916:
            case 917:
            case 947:
            case 948:
            case 915:
            case 946:
            case 918:
                return true;
            default:
                return false;
        }
    }

    private boolean isAnchorProperty(int key) {
        switch (key) {
            case 4146:
            case 4143:
            case 4145:
            case 4144:
            case 4140:
            case 4142:
            case 4141:
                return true;
            default:
                return false;
        }
    }

    private boolean isCharacterProperty(int key) {
        switch (key) {
            case 126:
            case 127:
            case 122:
            case 118:
            case 120:
            case 123:
            case 121:
            case 119:
            case 828:
            case 125:
            case 124:
                return true;
            default:
                return false;
        }
    }

    private boolean isTextProperty(int key) {
        switch (key) {
            case 319:
            case 268:
            case 269:
            case 266:
            case 270:
            case 316:
            case 313:
            case 282:
            case 283:
            case 285:
            case 4103:
            case 263:
            case 277:
            case 279:
                return true;
            default:
                return false;
        }
    }

    private boolean isColumnProperty(int key) {
        switch (key) {
            case 1340:
            case 1342:
            case 1289:
            case 1288:
            case 1287:
            case 779:
            case 778:
            case 777:
            case 1284:
            case 1341:
            case 1285:
            case 1286:
            case 1281:
                return true;
            default:
                return false;
        }
    }

    private boolean isParagraphProperty(int key) {
        switch (key) {
            case 507:
            case 450:
            case 477:
            case 478:
            case 482:
            case 479:
            case 473:
            case 474:
            case 481:
            case 475:
            case 451:
            case 463:
            case 454:
            case 455:
            case 458:
            case 457:
            case 4121:
            case 510:
            case 452:
            case 456:
            case 509:
            case 4110:
            case 505:
            case 506:
            case 470:
            case 460:
            case 511:
            case 503:
            case 461:
            case 504:
                return true;
            default:
                return false;
        }
    }

    private boolean isTextBodyProperty(int key) {
        switch (key) {
            case 383:
            case 382:
            case 381:
            case 378:
            case 379:
            case 339:
            case 340:
            case 194:
            case 247:
            case 250:
            case 198:
            case 249:
            case 197:
            case 251:
            case 243:
            case 248:
            case 240:
            case 193:
            case 253:
            case 246:
            case 195:
            case 254:
            case 196:
            case 245:
            case 255:
            case 244:
            case 252:
            case 242:
                return true;
            default:
                return false;
        }
    }

    private boolean isPaddingProperty(int key) {
        switch (key) {
            case 418:
            case 419:
            case 423:
            case 420:
            case 391:
            case 392:
            case 414:
            case 415:
            case 422:
            case 416:
            case 389:
            case 405:
            case 394:
            case 444:
            case 4111:
            case 447:
            case 408:
            case 409:
            case 4122:
            case 441:
            case 404:
            case 401:
            case 403:
            case 402:
            case 407:
            case 406:
            case 445:
            case 410:
            case 411:
            case 400:
            case 446:
                return true;
            default:
                return false;
        }
    }

    private boolean isAlignProperty(int key) {
        switch (key) {
            case 890:
            case 834:
            case 894:
            case 836:
            case 835:
            case 833:
            case 837:
            case 895:
            case 892:
            case 893:
            case 889:
            case 891:
            case 832:
                return true;
            default:
                return false;
        }
    }

    /**
     * Accepts start angles 0 to 99, and then only when the end offset is not negative or property
     * 396 was never seen. Example: angle 40 with end offset -10 after a 396 property is rejected.
     */
    private boolean isSwappableAngle(int angle) {
        return angle >= 0 && angle < 100 && (this.style.endOffset >= 0 || !this.style.clipped);
    }

    /**
     * Streams the state as one element in a fixed order: markers, stroke, fill with shadow,
     * picture adjustments, borders, position, clip, flow, wrap, run-through, wrap option, then the
     * auto-grow pair. Called by convertShapeStyle, and usable after useStyle.
     */
    void writeGraphicProperties(boolean root) {
        // Nothing is written unless at least one property was recorded.
        if (this.style.indent > 0) {
            OdfContentWriter str = this.context.getCurrentStream();
            str.startElement("style:graphic-properties");
            writeMarkers();
            writeStroke();
            writeFill();
            // Luminance comes from property 265 and contrast from 264.
            str.writeAttribute("draw:luminance", this.style.leftBorder);
            str.writeAttribute("draw:contrast", this.style.numbering);
            str.writeAttribute("draw:color-mode", this.style.colorMode);
            // The border set writes its own attributes, between colour mode and position.
            this.style.textProps.write(str);
            writePosition(root);
            str.writeAttribute("fo:clip", this.style.anchorType);
            str.writeAttribute("style:flow-with-text", this.style.anchorPage);
            str.writeAttribute("style:wrap", this.style.wrap);
            str.writeAttribute("style:run-through", this.style.textColor);
            str.writeAttribute("fo:wrap-option", this.style.wrapOption);
            // Both auto-grow attributes follow property 190: true when it was set true, false
            // otherwise.
            String autoGrow = "false";
            if (this.style.wrapped) {
                autoGrow = "true";
            }
            str.writeAttribute("draw:auto-grow-height", autoGrow);
            if (this.style.wrapped) {
                autoGrow = "true";
            }
            str.writeAttribute("draw:auto-grow-width", autoGrow);
            str.closeElement("style:graphic-properties");
        }
    }
}
