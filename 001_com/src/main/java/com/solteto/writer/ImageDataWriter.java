/*
 * Gathers picture properties for a VML shape and writes them as one v:imagedata element.
 * setProperty maps integer property keys to attribute strings, the setters and getters expose the
 * image relationship id and source, and write emits the element using attribute names supplied by
 * the write context. Properties may arrive in any order, but write has to come after all of them
 * because it reads only the stored strings.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.StringUtils;

class ImageDataWriter {
    private ElementWriter writer;
    private ShapeElement owner;
    /**
     * Supplies the names of the relationship and href attributes, so the element's reference
     * attributes depend on this context.
     */
    private VmlWriteContext nameProvider;
    private byte[] imageBytes;
    private String relationshipId = null;
    private String title = null;
    private String source = null;
    private String cropTop = null;
    private String cropBottom = null;
    private String cropLeft = null;
    private String cropRight = null;
    private String chromaKey = null;
    private String gain = null;
    private String blackLevel = null;
    private String gamma = null;
    private String embossColor = null;
    private String contrast = null;
    private String brightness = null;
    private String grayscale = null;
    private String bilevel = null;
    private String opacity = null;
    private String recolorTarget = null;

    ImageDataWriter(ShapeElement owner, ElementWriter writer, VmlWriteContext nameProvider) {
        this.writer = writer;
        this.owner = owner;
        this.nameProvider = nameProvider;
    }

    void write() {
        // Crop, gain, gamma or other settings alone produce no element; image bytes, a source, an
        // emboss color or a recolor target must be present.
        if (this.imageBytes != null || this.source != null || this.embossColor != null || this.recolorTarget != null) {
            this.writer.startElement("v:imagedata");
            this.writer.writeOptionalString(this.nameProvider.getRelationAttribute(), this.relationshipId);
            // The href is written only for embedded image bytes and only when the source differs
            // from the relationship id, so the same value is not written twice; a source "rId5"
            // with relationship id "rId5" writes just the relation attribute.
            if (this.imageBytes != null && !StringUtils.equal(this.source, this.relationshipId)) {
                this.writer.writeOptionalString(this.nameProvider.getHrefAttribute(), this.source);
            }

            this.writer.writeAnyAttr("o:title", this.title);
            this.writer.writeOptionalString("croptop", this.cropTop);
            this.writer.writeOptionalString("cropbottom", this.cropBottom);
            this.writer.writeOptionalString("cropleft", this.cropLeft);
            this.writer.writeOptionalString("cropright", this.cropRight);
            this.writer.writeOptionalString("chromakey", this.chromaKey);
            this.writer.writeOptionalString("gain", this.gain);
            this.writer.writeOptionalString("blacklevel", this.blackLevel);
            this.writer.writeOptionalString("gamma", this.gamma);
            this.writer.writeOptionalString("grayscale", this.grayscale);
            this.writer.writeOptionalString("bilevel", this.bilevel);
            this.writer.writeOptionalString("embosscolor", this.embossColor);
            this.writer.writeOptionalString("recolortarget", this.recolorTarget);
            this.writer.endElement();
        }
    }

    /**
     * Each key selects one field and one conversion; the casts below expect the matching value
     * type (ArgbColor, Integer, byte[] or String), and a value of another type makes the cast
     * throw a ClassCastException.
     */
    void setProperty(int key, Object value) {
        switch (key) {
            case 256:
                this.cropTop = VmlUtil.toOptionalInt(value);
                break;
            case 257:
                this.cropBottom = VmlUtil.toOptionalInt(value);
                break;
            case 258:
                this.cropLeft = VmlUtil.toOptionalInt(value);
                break;
            case 259:
                this.cropRight = VmlUtil.toOptionalInt(value);
            case 260:
            case 261:
            case 262:
            case 267:
            case 269:
            case 270:
            case 271:
            case 272:
            case 273:
            case 274:
            case 275:
            case 276:
            case 277:
            case 278:
            case 279:
            case 280:
            case 281:
            case 283:
            case 284:
            case 285:
            case 286:
            case 287:
            case 288:
            case 289:
            case 290:
            case 291:
            case 292:
            case 293:
            case 294:
            case 295:
            case 296:
            case 297:
            case 298:
            case 299:
            case 300:
            case 301:
            case 302:
            case 303:
            case 304:
            case 305:
            case 306:
            case 307:
            case 308:
            case 309:
            case 310:
            case 311:
            case 312:
            case 314:
            case 315:
            case 320:
            // Keys listed here and any unlisted key are accepted and ignored.
            default:
                break;
            case 263:
                this.chromaKey = ColorConverter.formatColor((ArgbColor) value);
                break;
            case 264:
                this.gain = VmlUtil.toOptionalInt(value);
                break;
            case 265:
                this.blackLevel = VmlUtil.toOptionalInt(value);
                break;
            case 266:
                this.gamma = VmlUtil.toOptionalInt(value);
                break;
            case 268:
                // The value is an Integer holding a packed color; the rebuilt color passes its
                // blue, green and red components in swapped order, with the first constructor
                // argument fixed at 239.
                ArgbColor emboss = new ArgbColor((Integer) value);
                this.embossColor = ColorConverter.formatColor(new ArgbColor(239, emboss.getBlue(), emboss.getGreen(), emboss.getRed()));
                break;
            case 282:
                ArgbColor recolor = new ArgbColor((Integer) value);
                // Uses the same channel reversal as the emboss color, with the three-argument
                // constructor.
                this.recolorTarget = ColorConverter.formatColor(new ArgbColor(recolor.getBlue(), recolor.getGreen(), recolor.getRed()));
                break;
            case 313:
                this.contrast = VmlUtil.toBoolString(value);
                break;
            case 316:
                this.brightness = VmlUtil.toBoolString(value);
                break;
            case 317:
                this.grayscale = VmlUtil.toFlagIfChanged(value, false);
                break;
            case 318:
                this.bilevel = VmlUtil.toFlagIfChanged(value, false);
                break;
            case 319:
                this.opacity = VmlUtil.toBoolString(value);
                break;
            case 4102:
                // Keys 4102 to 4104 carry the raw image, its title and its source; the source can
                // also be replaced through setSource.
                this.imageBytes = (byte[]) value;
                break;
            case 4103:
                this.title = (String) value;
                break;
            case 4104:
                this.source = (String) value;
        }

    }

    /**
     * Set outside setProperty; write emits it under the context's relation attribute name and
     * compares it with the source.
     */
    void setRelationshipId(String relationshipId) {
        this.relationshipId = relationshipId;
    }

    void setSource(String source) {
        this.source = source;
    }

    byte[] getImageBytes() {
        return this.imageBytes;
    }

    String getRelationshipId() {
        return this.relationshipId;
    }

    String getSource() {
        return this.source;
    }
}
