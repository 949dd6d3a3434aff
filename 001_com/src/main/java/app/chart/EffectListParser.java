/*
 * Reads one effect element from the XML stream and builds the matching Effect. parse stores the
 * reader as the current tag and picks a builder from the element's position in tagNames. Each
 * builder reads attributes first, then loops over child elements with advance or findElement. Most
 * builders finally move on with hasNext and read a colour with the colour parser. Unknown child
 * elements are reported, an unknown effect element yields null, and the colour and fill parsers
 * are created on first use and reused.
 */
package app.chart;

class EffectListParser extends TagValidator {

    /**
     * The switches below match on positions in this list, so inserting or reordering names changes
     * every mapping. Positions 0 to 7 are effect elements, 8 to 13 fills, 14 to 28 effect
     * properties, 29 to 37 alignments, 38 to 57 preset shadows and 58 to 62 blend modes.
     */
    private static final AttributeIndex tagNames = new AttributeIndex("blur", "fillOverlay", "glow", "innerShdw",
            "outerShdw", "prstShdw", "reflection", "softEdge", "blipFill", "gradFill", "grpFill", "pattFill", "noFill",
            "solidFill", "blurRad", "dist", "dir", "sx", "sy", "kx", "ky", "algn", "rotWithShape", "prst", "stA", "stPos",
            "endA", "endPos", "fadeDir", "tl", "t", "tr", "l", "ctr", "r", "bl", "b", "br", "shdw1", "shdw10", "shdw11",
            "shdw12", "shdw13", "shdw14", "shdw15", "shdw16", "shdw17", "shdw18", "shdw19", "shdw2", "shdw20", "shdw3",
            "shdw4", "shdw5", "shdw6", "shdw7", "shdw8", "shdw9", "darken", "lighten", "mult", "over", "screen");

    /**
     * Set by getFillParser to a DefaultShapeFactory and used for the fill children of fillOverlay.
     */
    private ShapeFactory fillParser;

    /**
     * Set by getShapeParser to a ColorParser and used to read every effect colour.
     */
    private FillFactory shapeParser;

    public EffectListParser(DrawingContext context) {
        super(context);
    }

    /**
     * Maps t to 1 through br to 8 in list order; tl and any other value give 0.
     */
    private static int getAlignmentIndex(String value) {
        byte id;
        switch (tagNames.indexOf(value)) {
            case 30:
                id = 1;
                break;
            case 31:
                id = 2;
                break;
            case 32:
                id = 3;
                break;
            case 33:
                id = 4;
                break;
            case 34:
                id = 5;
                break;
            case 35:
                id = 6;
                break;
            case 36:
                id = 7;
                break;
            case 37:
                id = 8;
                break;
            default:
                id = 0;
        }
        return id;
    }

    /**
     * Numbers follow positions 39 to 57 of tagNames, one per position starting at 1; any other
     * value gives 0.
     */
    private static int getPresetShadowIndex(String value) {
        byte id;
        switch (tagNames.indexOf(value)) {
            case 39:
                id = 1;
                break;
            case 40:
                id = 2;
                break;
            case 41:
                id = 3;
                break;
            case 42:
                id = 4;
                break;
            case 43:
                id = 5;
                break;
            case 44:
                id = 6;
                break;
            case 45:
                id = 7;
                break;
            case 46:
                id = 8;
                break;
            case 47:
                id = 9;
                break;
            case 48:
                id = 10;
                break;
            case 49:
                id = 11;
                break;
            case 50:
                id = 12;
                break;
            case 51:
                id = 13;
                break;
            case 52:
                id = 14;
                break;
            case 53:
                id = 15;
                break;
            case 54:
                id = 16;
                break;
            case 55:
                id = 17;
                break;
            case 56:
                id = 18;
                break;
            case 57:
                id = 19;
                break;
            default:
                id = 0;
        }
        return id;
    }

    /**
     * darken gives 0, lighten 1, mult 2 and screen 4; over and any unlisted value give 3.
     */
    private static int parseBlendMode(String value) {
        byte id;
        switch (tagNames.indexOf(value)) {
            case 58:
                id = 0;
                break;
            case 59:
                id = 1;
                break;
            case 60:
                id = 2;
                break;
            case 61:
            default:
                id = 3;
                break;
            case 62:
                id = 4;
        }
        return id;
    }

    /**
     * The rad attribute is truncated to an int before Units.emuToPointsFloat, so fractional values
     * are dropped. grow defaults to true and controls the blur filter's fill.
     */
    private BlurEffect createBlur() {
        BlurEffect blur = new BlurEffect(getContext());
        blur.setRadius(Units.emuToPointsFloat((int) tag.getDouble("rad", 0.0)));
        blur.setGrow(tag.getBooleanAttribute("grow", true));
        return blur;
    }

    /**
     * Each fill child found before fillOverlay ends overwrites the previous one, so the last fill
     * wins; other children go to checkEnd.
     */
    private FillOverlay createFillOverlay() {
        FillOverlay fillOverlay = new FillOverlay(getContext());
        fillOverlay.setFillIndex(parseBlendMode(tag.getAttribute("blend", "")));
        while (tag.findElement("fillOverlay")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                    fillOverlay.setFill(getFillParser().parseFill(tag));
                    break;
                default:
                    checkEnd();
            }
        }
        return fillOverlay;
    }

    /**
     * Unlike createBlur, rad is passed on unconverted. The attribute is read before hasNext moves
     * the reader on to the colour.
     */
    private Glow createGlow() {
        Glow glow = new Glow(getContext());
        glow.setRadius(tag.getDouble("rad", 0.0));
        tag.hasNext();
        glow.setColor(getShapeParser().parse(tag));
        return glow;
    }

    /**
     * Only blurRad, dist and dir children are accepted, with dir wrapped in an Angle. After the
     * loop, hasNext steps on and the colour is read last.
     */
    private Effect createInnerShadow() {
        InnerShadow innerShadow = new InnerShadow(getContext());
        while (tag.advance()) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 14:
                    innerShadow.setBlurRadius(tag.getDoubleValue());
                    break;
                case 15:
                    innerShadow.setDistance(tag.getDoubleValue());
                    break;
                case 16:
                    innerShadow.setDirection(new Angle(tag.getDoubleValue()));
                    break;
                default:
                    reportUnexpectedTag();
            }
        }
        tag.hasNext();
        innerShadow.setColor(getShapeParser().parse(tag));
        return innerShadow;
    }

    /**
     * Besides the inner shadow's children, this accepts sx and sy as ScaledLength and kx and ky as
     * Angle, passed to setOffset and setScale. algn goes through getAlignmentIndex and
     * rotWithShape is read as a boolean.
     */
    private OuterShadow createOuterShadow() {
        OuterShadow outerShadow = new OuterShadow(getContext());
        while (tag.advance()) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 14:
                    outerShadow.setBlurRadius(tag.getDoubleValue());
                    break;
                case 15:
                    outerShadow.setDistance(tag.getDoubleValue());
                    break;
                case 16:
                    outerShadow.setDirection(new Angle(tag.getDoubleValue()));
                    break;
                case 17:
                    outerShadow.setSizeX(new ScaledLength(tag.getDoubleValue()));
                    break;
                case 18:
                    outerShadow.setSizeY(new ScaledLength(tag.getDoubleValue()));
                    break;
                case 19:
                    outerShadow.setOffset(new Angle(tag.getDoubleValue()));
                    break;
                case 20:
                    outerShadow.setScale(new Angle(tag.getDoubleValue()));
                    break;
                case 21:
                    outerShadow.setAlignment(getAlignmentIndex(tag.getAttributeValue()));
                    break;
                case 22:
                    outerShadow.setRotateWithShape(tag.getBoolAttr());
                    break;
                default:
                    reportUnexpectedTag();
            }
        }
        tag.hasNext();
        outerShadow.setColor(getShapeParser().parse(tag));
        return outerShadow;
    }

    /**
     * Accepts only dist, dir and prst; prst goes through getPresetShadowIndex.
     */
    private PresetShadow createPrstShadow() {
        PresetShadow presetShadow = new PresetShadow(getContext());
        while (tag.advance()) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 15:
                    presetShadow.setDistance(tag.getDoubleValue());
                    break;
                case 16:
                    presetShadow.setDirection(new Angle(tag.getDoubleValue()));
                    break;
                case 23:
                    presetShadow.setPreset(getPresetShadowIndex(tag.getAttributeValue()));
                    break;
                default:
                    reportUnexpectedTag();
            }
        }
        tag.hasNext();
        presetShadow.setColor(getShapeParser().parse(tag));
        return presetShadow;
    }

    /**
     * Reads no colour. This switch alone fixes which setter each child reaches, for example dir to
     * setStartAlpha and stA to setSizeX.
     */
    private Effect createReflection() {
        Reflection reflection = new Reflection(getContext());
        while (tag.advance()) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 14:
                    reflection.setBlurRadius(tag.getDoubleValue());
                    break;
                case 15:
                    reflection.setDistance(tag.getDoubleValue());
                    break;
                case 16:
                    reflection.setStartAlpha(new Angle(tag.getDoubleValue()));
                    break;
                case 17:
                    reflection.setStartOpacity(new ScaledLength(tag.getDoubleValue()));
                    break;
                case 18:
                    reflection.setEndOpacity(new ScaledLength(tag.getDoubleValue()));
                    break;
                case 19:
                    reflection.setEndAlpha(new Angle(tag.getDoubleValue()));
                    break;
                case 20:
                    reflection.setEndOffset(new Angle(tag.getDoubleValue()));
                    break;
                case 21:
                    reflection.setAlignment(getAlignmentIndex(tag.getAttributeValue()));
                    break;
                case 22:
                    reflection.setRotateWithShape(tag.getBoolAttr());
                    break;
                case 24:
                    reflection.setSizeX(new ScaledLength(tag.getDoubleValue()));
                    break;
                case 25:
                    reflection.setOffsetX(new ScaledLength(tag.getDoubleValue()));
                    break;
                case 26:
                    reflection.setStartAlphaPosition(new ScaledLength(tag.getDoubleValue()));
                    break;
                case 27:
                    reflection.setSizeY(new ScaledLength(tag.getDoubleValue()));
                    break;
                case 28:
                    reflection.setOffsetDistance(new Angle(tag.getDoubleValue()));
                    break;
                default:
                    reportUnexpectedTag();
            }
        }
        tag.hasNext();
        return reflection;
    }

    /**
     * rad is stored unconverted through setScale.
     */
    private SoftEdge createSoftEdge() {
        SoftEdge softEdge = new SoftEdge(getContext());
        softEdge.setScale(tag.getDouble("rad", 0.0));
        return softEdge;
    }

    /**
     * Positions 0 to 7 select a builder; any other element goes to checkEnd and null is returned,
     * so callers must handle null.
     */
    public Effect parse(XmlStreamReader reader) {
        setTag(reader);
        Effect effect = null;
        switch (tagNames.indexOf(reader.getElementName())) {
            case 0:
                effect = createBlur();
                break;
            case 1:
                effect = createFillOverlay();
                break;
            case 2:
                effect = createGlow();
                break;
            case 3:
                effect = createInnerShadow();
                break;
            case 4:
                effect = createOuterShadow();
                break;
            case 5:
                effect = createPrstShadow();
                break;
            case 6:
                effect = createReflection();
                break;
            case 7:
                effect = createSoftEdge();
                break;
            default:
                checkEnd();
        }
        return effect;
    }

    /**
     * Created on first use and reused for every later effect read by this parser.
     */
    public FillFactory getShapeParser() {
        if (this.shapeParser == null) {
            this.shapeParser = new ColorParser(getContext());
        }
        return this.shapeParser;
    }

    public ShapeFactory getFillParser() {
        if (this.fillParser == null) {
            this.fillParser = new DefaultShapeFactory(getContext());
        }
        return this.fillParser;
    }
}
