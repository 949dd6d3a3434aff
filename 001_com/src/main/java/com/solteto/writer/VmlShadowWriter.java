/*
 * Collects shadow settings by integer key, converts each to its attribute string and writes them
 * as one v:shadow element. setProperty stores the strings and counts calls in attrCount; write
 * emits the element only when that count is above zero, writing the attributes in a fixed order
 * and combining the x and y pairs and the six matrix entries.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.StringBuilderUtil;
import app.chart.StringUtils;
import app.chart.Strings;

class VmlShadowWriter {
    private ElementWriter writer;
    /**
     * Raised by every setProperty call except those with Boolean false, including calls for keys
     * the switch ignores and calls with a null value.
     */
    private int attrCount = 0;
    private String type = null;
    private String color = null;
    private String color2 = null;
    private String opacity = null;
    private String offsetX = null;
    private String offsetY = null;
    private String offset2X = null;
    private String offset2Y = null;
    private String matrix1 = null;
    private String matrix2 = null;
    private String matrix3 = null;
    private String matrix4 = null;
    private String matrix5 = null;
    private String matrix6 = null;
    private String originX = null;
    private String originY = null;
    private String on = null;
    private String obscured = null;

    VmlShadowWriter(ElementWriter writer) {
        this.writer = writer;
    }

    void write() {
        if (this.attrCount > 0) {
            this.writer.startElement("v:shadow");
            this.writer.writeOptionalString("on", this.on);
            this.writer.writeOptionalString("type", this.type);
            this.writer.writeOptionalString("color", this.color);
            this.writer.writeOptionalString("color2", this.color2);
            this.writer.writeOptionalString("opacity", this.opacity);
            // Origin, offset and offset2 are each written as one comma-joined pair from their x
            // and y fields.
            this.writer.writeCommaPair("origin", this.originX, this.originY);
            this.writer.writeCommaPair("offset", this.offsetX, this.offsetY);
            this.writer.writeCommaPair("offset2", this.offset2X, this.offset2Y);
            this.writer.writeOptionalString("matrix", this.buildMatrix());
            this.writer.writeOptionalString("obscured", this.obscured);
            this.writer.endElement();
        }
    }

    void setProperty(int key, Object value) {
        // boolean properties only count when they are set to true
        if (!(value instanceof Boolean) || (Boolean) value) {
            ++this.attrCount;
        }

        // Each key expects one value type (Integer, ArgbColor or Boolean). A value of another type
        // makes the cast throw a ClassCastException.
        switch (key) {
            case 512:
                // The shadow type arrives as an Integer code and is turned into its attribute text
                // by VmlEnums.
                this.type = VmlEnums.formatShadowType(((Integer) value).intValue());
                break;
            case 513:
                this.color = ColorConverter.formatColor((ArgbColor) value);
                break;
            case 514:
                this.color2 = ColorConverter.formatColor((ArgbColor) value);
                break;
            case 516:
                this.opacity = VmlUtil.toOptionalInt(value);
                break;
            case 517:
                // Offsets arrive as EMU integers and are formatted by VmlUtil.formatEmu.
                this.offsetX = VmlUtil.formatEmu(((Integer) value).intValue());
                break;
            case 518:
                this.offsetY = VmlUtil.formatEmu(((Integer) value).intValue());
                break;
            case 519:
                this.offset2X = VmlUtil.formatEmu(((Integer) value).intValue());
                break;
            case 520:
                this.offset2Y = VmlUtil.formatEmu(((Integer) value).intValue());
                break;
            case 521:
                this.matrix1 = VmlUtil.toOptionalInt(value);
                break;
            case 522:
                this.matrix2 = VmlUtil.toOptionalInt(value);
                break;
            case 523:
                this.matrix3 = VmlUtil.toOptionalInt(value);
                break;
            case 524:
                this.matrix4 = VmlUtil.toOptionalInt(value);
                break;
            case 525:
                // The last two matrix entries use a point conversion, the first four an optional
                // integer form.
                this.matrix5 = VmlUtil.toPointString((Integer) value);
                break;
            case 526:
                this.matrix6 = VmlUtil.toPointString((Integer) value);
                break;
            case 527:
            case 530:
            case 531:
            case 532:
            case 533:
            case 534:
            case 535:
            case 536:
            case 537:
            case 538:
            case 539:
            case 540:
            case 541:
            case 542:
            case 543:
            case 544:
            case 545:
            case 546:
            case 547:
            case 548:
            case 549:
            case 550:
            case 551:
            case 552:
            case 553:
            case 554:
            case 555:
            // These keys still raised attrCount above, so one of them alone makes write emit the
            // element.
            default:
                break;
            case 528:
                this.originX = VmlUtil.toOptionalInt(value);
                break;
            case 529:
                this.originY = VmlUtil.toOptionalInt(value);
                break;
            case 574:
                // on and obscured are converted against a default of false.
                this.on = VmlUtil.toFlagIfChanged(value, false);
                break;
            case 575:
                this.obscured = VmlUtil.toFlagIfChanged(value, false);
        }

    }

    String buildMatrix() {
        StringBuilder builder = new StringBuilder();
        // The non-short-circuit | makes every call run, so every separator is appended even after
        // an earlier entry was found; matrix1 "1" and matrix3 "2" build "1,,2,,,", which becomes
        // "1,,2" once trailing commas are stripped.
        boolean hasValue = appendIfNotEmpty(builder, this.matrix1) | appendIfNotEmpty(builder.append(','), this.matrix2) | appendIfNotEmpty(builder.append(','), this.matrix3) | appendIfNotEmpty(builder.append(','), this.matrix4) | appendIfNotEmpty(builder.append(','), this.matrix5) | appendIfNotEmpty(builder.append(','), this.matrix6);
        // With all six entries empty the result is null rather than a string of commas.
        return hasValue ? StringUtils.stripTrailing(builder.toString(), ',') : null;
    }

    /**
     * Returns whether the value was appended; null and empty strings add nothing.
     */
    private static boolean appendIfNotEmpty(StringBuilder builder, String value) {
        boolean appended = false;
        if (Strings.isNotEmpty(value)) {
            StringBuilderUtil.appendNonNull(builder, value);
            appended = true;
        }

        return appended;
    }
}
