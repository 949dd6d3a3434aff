/*
 * Reads one picture effect element from an XML stream and builds the matching effect object.
 * readEffect makes the reader the current tag and switches on the element name. Each builder reads
 * its attributes, and the nested builders consume child color elements through a lazily created
 * ColorParser. Names from alphaBiLevel through tint go to checkStart and unknown names go to
 * checkEnd; in both cases the result is null.
 */
package app.chart;

class EffectParser extends TagValidator implements EffectReader {
    /**
     * The switches depend on these positions: readEffect handles 0-16, and buildAlphaMod matches
     * 17 (clrFrom) and 18 (clrTo).
     */
    private static final AttributeIndex effectNames = new AttributeIndex("biLevel", "clrChange", "grayscl", "lum", "duotone", "blur", "alphaBiLevel", "alphaCeiling", "alphaFloor", "alphaInv", "alphaMod", "alphaModFix", "alphaRepl", "clrRepl", "fillOverlay", "hsl", "tint", "clrFrom", "clrTo");
    private FillFactory colorTransformer;

    public EffectParser(DrawingContext context) {
        super(context);
    }

    /**
     * When the attributes are absent, the radius defaults to 0 and grow defaults to true.
     */
    private PointSymbol buildBlur() {
        PointSymbol effect = new PointSymbol(getContext().getOptions());
        effect.setRadius(this.tag.getDouble("rad", 0.0d));
        effect.setFillVisible(this.tag.getBooleanAttribute("grow", true));
        return effect;
    }

    /**
     * When thresh is absent, the threshold level defaults to 0.
     */
    private ThresholdElement buildThreshold() {
        ThresholdElement effect = new ThresholdElement(getContext().getOptions());
        effect.setLevels(new ScaledLength(this.tag.getDouble("thresh", 0.0d)));
        return effect;
    }

    /**
     * Used for clrChange. Reads useA (default true), then walks children until this element ends.
     * clrFrom becomes the fill color, clrTo becomes the alpha color, and any other child goes to
     * checkEnd.
     */
    private AlphaFillEffect buildAlphaMod() {
        AlphaFillEffect effect = new AlphaFillEffect(getContext().getOptions());
        effect.setUseAlpha(this.tag.getBooleanAttribute("useA", true));
        String elementName = this.tag.getElementName();
        while (this.tag.findElement(elementName)) {
            switch (effectNames.indexOf(this.tag.getElementName())) {
                case 17:
                    effect.setFillColor(getColorTransformer().parse(this.tag));
                    break;
                case 18:
                    effect.setAlphaColor(getColorTransformer().parse(this.tag));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return effect;
    }

    private GrayscaleEffect buildGrayscale() {
        return new GrayscaleEffect(getContext().getOptions());
    }

    /**
     * bright becomes the start offset and contrast the end offset; both default to 0.
     */
    private OffsetAnchor buildLuminance() {
        OffsetAnchor effect = new OffsetAnchor(getContext().getOptions());
        effect.setStartOffset(new ScaledLength(this.tag.getDouble("bright", 0.0d)));
        effect.setEndOffset(new ScaledLength(this.tag.getDouble("contrast", 0.0d)));
        return effect;
    }

    /**
     * Used for duotone. The first two child elements are read as the first and second colors, in
     * order. A missing child leaves that color null.
     */
    private DuotoneEffect buildFillOverlay() {
        DuotoneEffect effect = new DuotoneEffect(getContext().getOptions());
        String elementName = this.tag.getElementName();
        if (this.tag.findElement(elementName)) {
            effect.setFirst(getColorTransformer().parseColorElement(this.tag));
        }
        if (this.tag.findElement(elementName)) {
            effect.setSecond(getColorTransformer().parseColorElement(this.tag));
        }
        return effect;
    }

    /**
     * biLevel builds a threshold, clrChange the alpha-mod effect, grayscl grayscale, lum
     * luminance, duotone the two-color effect and blur the blur.
     */
    @Override
    public PictureEffect readEffect(XmlStreamReader value) {
        BaseEffect colorTransformer = null;
        setTag(value);
        switch (effectNames.indexOf(value.getElementName())) {
            case 0:
                colorTransformer = buildThreshold();
                break;
            case 1:
                colorTransformer = buildAlphaMod();
                break;
            case 2:
                colorTransformer = buildGrayscale();
                break;
            case 3:
                colorTransformer = buildLuminance();
                break;
            case 4:
                colorTransformer = buildFillOverlay();
                break;
            case 5:
                colorTransformer = buildBlur();
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                checkStart();
                break;
            default:
                checkEnd();
                break;
        }
        return colorTransformer;
    }

    /**
     * Created on first use and reused for all later color elements.
     */
    public FillFactory getColorTransformer() {
        if (this.colorTransformer == null) {
            this.colorTransformer = new ColorParser(getContext());
        }
        return this.colorTransformer;
    }
}
