package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.Formats;

/**
 * Collects the 3-D properties (ids 640 to 767) of a shape through setProperty and writes them as
 * one o:extrusion element in write(). The value forms are those VmlImporter.import3dAttributes
 * reads back. Nothing is written until at least one counted property has been set.
 */
class TextEffectWriter {
    private ElementWriter writer;
    private int attrCount = 0;
    // Attribute values by property id - 640; the comma lists are joined in write().
    private String[] values = new String[128];

    TextEffectWriter(ElementWriter writer) {
        this.writer = writer;
    }

    void write() {
        if (this.attrCount > 0) {
            this.writer.startElement("o:extrusion");
            this.writer.writeOptionalString("v:ext", "view");
            this.writer.writeOptionalString("on", this.get(700));
            this.writer.writeOptionalString("type", this.get(765));
            this.writer.writeOptionalString("render", this.get(713));
            this.writer.writeOptionalString("color", this.get(647));
            this.writer.writeOptionalString("specularity", this.get(640));
            this.writer.writeOptionalString("diffusity", this.get(641));
            this.writer.writeOptionalString("shininess", this.get(642));
            this.writer.writeOptionalString("edge", this.get(643));
            this.writer.writeOptionalString("foredepth", this.get(644));
            this.writer.writeOptionalString("backdepth", this.get(645));
            this.writer.writeOptionalString("plane", this.get(646));
            this.writer.writeOptionalString("metal", this.get(701));
            this.writer.writeOptionalString("lightface", this.get(703));
            // The importer reads rotationangle into 705 first, then 704.
            this.writer.writeCommaPair("rotationangle", this.get(705), this.get(704));
            this.writer.writeCommaList("orientation", this.get(706), this.get(707), this.get(708));
            this.writer.writeOptionalString("orientationangle", this.get(709));
            this.writer.writeCommaList("rotationcenter", this.get(710), this.get(711), this.get(712));
            this.writer.writeOptionalString("facet", this.get(714));
            this.writer.writeCommaList("viewpoint", this.get(715), this.get(716), this.get(717));
            this.writer.writeCommaPair("viewpointorigin", this.get(718), this.get(719));
            this.writer.writeOptionalString("skewangle", this.get(720));
            this.writer.writeOptionalString("skewamt", this.get(721));
            this.writer.writeOptionalString("brightness", this.get(722));
            this.writer.writeCommaList("lightposition", this.get(723), this.get(724), this.get(725));
            this.writer.writeOptionalString("lightlevel", this.get(726));
            this.writer.writeCommaList("lightposition2", this.get(727), this.get(728), this.get(729));
            this.writer.writeOptionalString("lightlevel2", this.get(730));
            this.writer.writeOptionalString("lockrotationcenter", this.get(763));
            this.writer.writeOptionalString("autorotationcenter", this.get(764));
            this.writer.writeOptionalString("lightharsh", this.get(766));
            this.writer.writeOptionalString("lightharsh2", this.get(767));
            this.writer.endElement();
        }
    }

    /**
     * A Boolean false is stored but not counted, as in VmlShadowWriter. Each key expects the value
     * type the importer stores: Integer, ArgbColor or Boolean.
     */
    void setProperty(int key, Object value) {
        if (!(value instanceof Boolean) || (Boolean) value) {
            ++this.attrCount;
        }

        String text;
        switch (key) {
            case 642:
            case 706:
            case 707:
            case 708:
            case 723:
            case 724:
            case 725:
            case 727:
            case 728:
            case 729:
                text = Formats.formatInt((Integer) value);
                break;
            // Lengths stored in EMU.
            case 643:
            case 644:
            case 645:
            case 712:
            case 715:
            case 716:
            case 717:
                text = VmlUtil.formatEmu((Integer) value);
                break;
            case 646:
                text = VmlEnums.formatRotationAxis((Integer) value);
                break;
            case 647:
                text = ColorConverter.formatColor((ArgbColor) value);
                break;
            case 713:
                text = VmlEnums.formatExtrusionType((Integer) value);
                break;
            case 721:
                text = VmlUtil.toPercentString((Integer) value);
                break;
            // The importer stores false for type="perspective" and nothing otherwise.
            case 765:
                text = (Boolean) value ? null : "perspective";
                break;
            case 700:
            case 701:
            case 703:
            case 763:
            case 764:
            case 766:
            case 767:
                text = VmlUtil.toBoolString(value);
                break;
            // The remaining keys are 16.16 fixed-point values.
            default:
                text = value instanceof Integer ? VmlUtil.toFixedString((Integer) value) : null;
                break;
        }
        if (key >= 640 && key < 768) {
            this.values[key - 640] = text;
        }
    }

    private String get(int key) {
        return this.values[key - 640];
    }
}
