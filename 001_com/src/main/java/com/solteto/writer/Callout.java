/*
 * Gathers callout settings one attribute id at a time, turning each value into its VML text, and
 * then writes them out together as a single o:callout element. Callers pass every attribute
 * through applyAttribute first and call writeCallout afterwards. The two methods share the string
 * fields and itemCount, and itemCount decides whether anything is written at all. A Boolean
 * attribute counts only when it differs from its default, so a callout whose flags all sit at
 * their defaults and that has no other attributes produces no element.
 */
package com.solteto.writer;

/**
 * Collects callout attributes
 */
class Callout
{
    /**
     * Number of applied attributes that justify writing the element; applyAttribute raises it and
     * writeCallout only tests whether it is above zero.
     */
    private int itemCount = 0;
    private String type = null;
    private String gap = null;
    private String angle = null;
    private String drop = null;
    private String distance = null;
    private String length = null;
    private String visible = null;
    private String accentBar = null;
    private String textBorder = null;
    private String minusX = null;
    private String minusY = null;
    private String dropAuto = null;
    private String lengthSpecified = null;
    private ElementWriter writer;

    /**
     * Constructor
     *
     * @param writer element writer to output to
     */
    Callout(ElementWriter writer)
    {
        this.writer = writer;
    }

    /**
     * Emit the collected callout properties
     */
    void writeCallout()
    {
        // itemCount is zero unless applyAttribute has counted at least one attribute
        if (itemCount > 0)
        {
            writer.beginElement("o:callout");
            // Every emitted callout carries the fixed v:ext value edit, whatever was applied.
            writer.writeOptionalString("v:ext", "edit");
            writer.writeOptionalString("type", this.type);
            writer.writeOptionalString("gap", this.gap);
            writer.writeOptionalString("angle", this.angle);
            writer.writeOptionalString("drop", this.drop);
            writer.writeOptionalString("distance", this.distance);
            writer.writeOptionalString("length", this.length);
            // The visible field is written under the attribute name on.
            writer.writeOptionalString("on", this.visible);
            writer.writeOptionalString("accentbar", this.accentBar);
            writer.writeOptionalString("textborder", this.textBorder);
            writer.writeOptionalString("minusx", this.minusX);
            writer.writeOptionalString("minusy", this.minusY);
            writer.writeOptionalString("dropauto", this.dropAuto);
            writer.writeOptionalString("lengthspecified", this.lengthSpecified);
            writer.endElement();
        }
    }

    /**
     * Records one callout attribute and counts it toward writeCallout. Ids 832 to 837 cast their
     * value to Integer, while 889 to 895 take a flag value. An id matched by no case still raises
     * the count unless its value is Boolean false, so it alone can make writeCallout emit an
     * element even though no field changes.
     */
    void applyAttribute(int attrId, Object attrValue)
    {
        // Count every non-Boolean attribute and every Boolean attribute that differs from its default
        //
        if (attrValue instanceof Boolean)
        {
            switch (attrId)
            {
                case 889:
                case 891:
                    // Ids 889 and 891 default to true, so only a false value counts; visible set
                    // to false counts, visible set to true does not.
                    if (!(Boolean)attrValue)
                    {
                        itemCount++;
                    }
                    break;

                default:
                    if ((Boolean)attrValue)
                    {
                        itemCount++;
                    }
                    break;
            }
        }
        else
        {
            itemCount++;
        }

        switch (attrId)
        {
            case 832:
                this.type = VmlEnums.formatConnectorSegments(((Integer) attrValue).intValue());
                break;

            case 833:
                this.gap = VmlUtil.formatEmu(((Integer) attrValue).intValue());
                break;

            case 834:
                this.angle = VmlEnums.formatRotationAngle(((Integer) attrValue).intValue());
                break;

            case 835:
                this.drop = VmlEnums.formatVerticalAlign(((Integer) attrValue).intValue());
                break;

            case 836:
                this.distance = VmlUtil.formatEmu(((Integer) attrValue).intValue());
                break;

            case 837:
                // Unlike gap and distance, which go through formatEmu, the length is converted
                // with toMillimetersInt.
                this.length = VmlUtil.toMillimetersInt(((Integer) attrValue).intValue());
                break;

            case 889:
                // Passes true here and for 891, matching the true defaults that the counting
                // switch above uses for these two ids.
                this.visible = VmlUtil.toFlagIfChanged(attrValue, true);
                break;

            case 890:
                this.accentBar = VmlUtil.toFlagIfChanged(attrValue, false);
                break;

            case 891:
                this.textBorder = VmlUtil.toFlagIfChanged(attrValue, true);
                break;

            case 892:
                this.minusX = VmlUtil.toFlagIfChanged(attrValue, false);
                break;

            case 893:
                this.minusY = VmlUtil.toFlagIfChanged(attrValue, false);
                break;

            case 894:
                this.dropAuto = VmlUtil.toFlagIfChanged(attrValue, false);
                break;

            case 895:
                this.lengthSpecified = VmlUtil.toFlagIfChanged(attrValue, false);
                break;
        }
    }
}
