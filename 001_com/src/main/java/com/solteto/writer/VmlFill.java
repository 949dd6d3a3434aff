/*
 * Collects the fill settings for one shape as tag/value pairs and converts each one to its VML
 * attribute text. It then writes them as a v:fill element, plus the filled and fillcolor
 * attributes on the shape itself. Callers pass values through setProperty, and setTitle if needed,
 * before calling writeFilled and writeFill, because both methods only read the stored fields. A
 * counter tracks how many received tags need a v:fill element; tags that are written elsewhere or
 * stored nowhere undo their own increment. The raw image bytes from one tag are kept for getData.
 */
package com.solteto.writer;

import app.chart.ArgbColor;

class VmlFill {
    /**
     * Net count of tags that need a v:fill element; writeFill writes nothing while it is zero or
     * below. Tags not listed in setProperty also count, because the increment runs before the
     * switch.
     */
    private int nesting = 0;
    /**
     * Set by setTitle and written as the value of the context's id attribute. When it is non-null,
     * it also enables o:title, whose text comes from titleText (tag 391), not from this field.
     */
    private String title = null;
    /**
     * Together with radialGradient, set by the fill-type tag and never cleared; either flag makes
     * writeFill add an o:fill extension child.
     */
    private boolean linearGradient = false;
    private boolean radialGradient = false;
    private String type = null;
    private String color = null;
    private String opacity = null;
    private String color2 = null;
    private String opacity2 = null;
    private String titleText = null;
    private String angle = null;
    private String focus = null;
    private String focusX = null;
    private String focusY = null;
    private String method = null;
    private String colorStops = null;
    private String fillMode = null;
    private String blend = null;
    private String shade = null;
    private String rotation = null;
    private String aspect = null;
    private String colors = null;
    private String originX = null;
    private String originY = null;
    private String positionX = null;
    private String positionY = null;
    private String methodName = null;
    private String recolor = null;
    private String rotate = null;
    private String filled = null;
    private String pattern = null;
    private String clickDetect = null;
    private String backgroundMode = null;
    private String mouseClick = null;
    private byte[] imageData;
    private ElementWriter writer;
    private ShapeElement shape;
    private VmlWriteContext context;

    VmlFill(ShapeElement shapeElem, ElementWriter elementWriter, VmlWriteContext contextWriter) {
        this.writer = elementWriter;
        this.shape = shapeElem;
        this.context = contextWriter;
    }

    void writeFilled() {
        // Shape type 20 gets no filled attribute, while fillcolor is passed to the writer for
        // every shape type.
        if (shape.getShapeType() != 20) {
            writer.writeOptionalString("filled", filled);
        }

        writer.writeOptionalString("fillcolor", color);
    }

    void setProperty(int tag, Object value) {
        // Every call increments the counter, so the cases below that decrement leave it unchanged.
        // Color (385) goes on the shape through writeFilled, and tags 414, 415 and 422 store
        // nothing.
        ++this.nesting;
        switch (tag) {
            case 384:
                this.type = VmlEnums.formatFillType((Integer)value);
                // Example: value 5 sets linearGradient and value 10 sets radialGradient; any other
                // fill type sets neither but still stores its type text.
                if ((Integer)value == 5) {
                    this.linearGradient = true;
                } else if ((Integer)value == 10) {
                    this.radialGradient = true;
                }
                break;
            case 385:
                this.color = ColorConverter.formatColor((ArgbColor)value);
                --this.nesting;
                break;
            case 386:
                this.opacity = VmlUtil.toOptionalInt(value);
                break;
            case 387:
                this.color2 = ColorConverter.formatColor((ArgbColor)value);
                break;
            case 388:
                this.opacity2 = VmlUtil.toOptionalInt(value);
                break;
            case 391:
                this.titleText = (String)value;
                break;
            case 395:
                this.angle = VmlUtil.toOptionalInt(value);
                break;
            case 396:
                this.focus = VmlUtil.toPercentString((Integer)value);
                break;
            case 397:
                this.focusX = VmlUtil.toOptionalInt(value);
                break;
            case 398:
                this.focusY = VmlUtil.toOptionalInt(value);
                break;
            case 399:
                this.method = VmlUtil.toOptionalInt(value);
                break;
            case 400:
                this.colorStops = VmlUtil.toOptionalInt(value);
                break;
            case 401:
                this.fillMode = VmlUtil.toOptionalInt(value);
                break;
            case 402:
                this.blend = VmlUtil.toOptionalInt(value);
                break;
            case 403:
                this.shade = VmlUtil.toOptionalInt(value);
                break;
            case 404:
                this.rotation = VmlUtil.toOptionalInt(value);
                break;
            case 405:
                this.aspect = VmlEnums.formatFillFlags((Integer)value);
                break;
            case 407:
                this.colors = VmlUtil.joinSegments((GradientStop[])((GradientStop[])value));
                break;
            case 408:
                this.originX = VmlUtil.toOptionalInt(value);
                break;
            case 409:
                this.originY = VmlUtil.toOptionalInt(value);
                break;
            case 410:
                this.positionX = VmlUtil.toOptionalInt(value);
                break;
            case 411:
                this.positionY = VmlUtil.toOptionalInt(value);
                break;
            case 412:
                // Only this exact value maps to "linear sigma"; every other integer becomes
                // "none", so methodName is always set once this tag arrives.
                if ((Integer)value == 1073741835) {
                    this.methodName = "linear sigma";
                } else {
                    this.methodName = "none";
                }
                break;
            case 414:
                --this.nesting;
                break;
            case 415:
                --this.nesting;
                break;
            case 422:
                --this.nesting;
                break;
            case 441:
                // A false value stores nothing and cancels its count, so recolor=false on its own
                // never causes a v:fill element; rotate below follows the same rule.
                if ((Boolean)value) {
                    this.recolor = VmlUtil.toBoolString(value);
                } else {
                    --this.nesting;
                }
                break;
            case 442:
                if ((Boolean)value) {
                    this.rotate = VmlUtil.toBoolString(value);
                } else {
                    --this.nesting;
                }
                break;
            case 443:
                // Tags 443 to 446 store their text but do not count toward the v:fill element;
                // filled is written on the shape by writeFilled instead.
                this.filled = VmlUtil.toBoolString(value);
                --this.nesting;
                break;
            case 444:
                this.pattern = VmlUtil.toBoolString(value);
                --this.nesting;
                break;
            case 445:
                this.clickDetect = VmlUtil.toBoolString((Boolean)value);
                --this.nesting;
                break;
            case 446:
                this.backgroundMode = VmlUtil.toBoolString(value);
                --this.nesting;
                break;
            case 447:
                // Unlike 443 to 446, the mouse-click flag counts and is written by writeFill as
                // o:detectmouseclick.
                this.mouseClick = VmlUtil.toBoolString(value);
                break;
            case 4111:
                // The cast keeps the array reference as passed, and getData returns that same
                // reference.
                this.imageData = (byte[])((byte[])value);
        }
    }

    void setTitle(String titleText) {
        this.title = titleText;
    }

    void writeFill() {
        // The whole element is skipped when nesting is not positive, for example when the only
        // tags received were color and filled.
        if (nesting > 0) {
            writer.beginElement("v:fill");
            writer.writeOptionalString(context.getIdAttributeName(), title);
            if (title != null) {
                writer.writeAnyAttr("o:title", titleText);
            }

            writer.writeOptionalString("opacity", opacity);
            writer.writeOptionalString("color2", color2);
            writer.writeOptionalString("o:opacity2", opacity2);
            writer.writeOptionalString("aspect", aspect);
            writer.writeCommaPair("origin", originX, originY);
            writer.writeCommaPair("position", positionX, positionY);
            writer.writeOptionalString("recolor", recolor);
            writer.writeOptionalString("rotate", rotate);
            writer.writeOptionalString("angle", angle);
            writer.writeOptionalString("colors", colors);
            // focusposition and an empty focussize are written together when either focus
            // coordinate was set; when both are null, neither attribute appears.
            if (focusX != null || focusY != null) {
                writer.writeCommaPair("focusposition", focusX, focusY);
                writer.writeAnyAttr("focussize", "");
            }

            writer.writeOptionalString("method", methodName);
            writer.writeOptionalString("focus", focus);
            writer.writeOptionalString("type", type);
            writer.writeOptionalString("o:detectmouseclick", mouseClick);
            // Fill type 5 writes gradientCenter and type 10 writes gradientUnscaled. If both types
            // arrived over several calls, both flags are set and gradientCenter is chosen.
            if (linearGradient || radialGradient) {
                writer.writeElementIfAny("o:fill", "v:ext", "view", "type", linearGradient ? "gradientCenter" : "gradientUnscaled");
            }

            writer.endElement();
        }
    }

    byte[] getData() {
        return imageData;
    }
}
