/*
 * Collects diagram settings one attribute id at a time and writes them, with an optional relation
 * table, as a single o:diagram element. applyAttribute must see the attributes before writeDiagram
 * runs. nestingDepth counts the attributes to be written, and the element appears only when that
 * count is above zero. The layout type is kept apart for callers through getLayoutType and does
 * not count.
 */
package com.solteto.writer;

import app.chart.Formats;

class Diagram
{
    private String layoutType = null;
    /**
     * Counts applied attributes other than the layout type; writeDiagram only checks whether it is
     * above zero.
     */
    private int nestingDepth = 0;
    private ElementWriter writer;
    /**
     * Resolves the ids stored in each relation into the text written for idsrc, iddest and idcntr.
     */
    private VmlWriteContext idMap;

    private String dgmStyle;
    private String scaleX;
    private String scaleY;
    private String fontSize;
    private String constrainBounds;
    private String autoFormat;
    private String reverse;
    private Triple[] relations;

    Diagram(VmlWriteContext idMap, ElementWriter writer)
    {
        this.writer = writer;
        this.idMap = idMap;
    }

    void writeDiagram()
    {
        if (nestingDepth > 0)
        {
            writer.beginElement("o:diagram");
            writer.writeOptionalString("v:ext", "edit");
            writer.writeOptionalString("dgmstyle", dgmStyle);
            writer.writeOptionalString("dgmscalex", scaleX);
            writer.writeOptionalString("dgmscaley", scaleY);
            writer.writeOptionalString("dgmfontsize", fontSize);
            writer.writeOptionalString("constrainbounds", constrainBounds);
            writer.writeOptionalString("autoformat", autoFormat);
            writer.writeOptionalString("reverse", reverse);

            // A null or empty relation array writes no relation table, while the other attributes
            // still appear.
            if (relations != null && relations.length > 0)
            {
                writer.beginElement("o:relationtable");
                writer.writeOptionalString("v:ext", "edit");

                for (Triple relation : relations)
                {
                    writer.beginElement("o:rel");
                    writer.writeOptionalString("v:ext", "edit");
                    writer.writeOptionalString("idsrc", idMap.resolveId(relation.first));
                    writer.writeOptionalString("iddest", idMap.resolveId(relation.second));
                    writer.writeOptionalString("idcntr", idMap.resolveId(relation.third));
                    writer.endElement();
                }

                writer.endElement();
            }

            writer.endElement();
        }
    }

    /**
     * Ids 1280 and 1281 and 1285 to 1287 expect an Integer, 1288 an int array and 1284 a Triple
     * array. Every id, including one matched by no case, raises the count first, so an unknown id
     * alone makes writeDiagram emit an element.
     */
    void applyAttribute(int attrId, Object attrValue)
    {
        nestingDepth++;

        switch (attrId)
        {
            case 1281:
                this.dgmStyle = Formats.formatInt(((Integer)attrValue).intValue());
                break;

            case 1285:
                this.scaleX = Formats.formatInt(((Integer)attrValue).intValue());
                break;

            case 1286:
                this.scaleY = Formats.formatInt(((Integer)attrValue).intValue());
                break;

            case 1287:
                this.fontSize = Formats.formatInt(((Integer)attrValue).intValue());
                break;

            case 1288:
                this.constrainBounds = ValueConverter.formatIntList((int [])attrValue);
                break;

            case 1340:
                this.autoFormat = VmlUtil.toBoolString(attrValue);
                break;

            case 1341:
                this.reverse = VmlUtil.toBoolString(attrValue);
                break;

            case 1280:
                // The layout type is not written as a diagram attribute, so it does not count
                this.layoutType = VmlEnums.formatDiagramType(((Integer) attrValue).intValue());
                this.nestingDepth--;
                break;

            case 1284:
                this.relations = (Triple[]) attrValue;
                break;
        }
    }

    String getLayoutType()
    {
        return this.layoutType;
    }
}
