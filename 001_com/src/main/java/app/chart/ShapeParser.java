/*
 * Parses an sp, cxnSp or wsp element into a TextBoxShape. parse checks the element name and calls
 * parseShape, which walks the children until the element ends and hands each to a lazily created
 * helper parser. spPr goes to the shape tree parser and style to the style reader, while txSp,
 * txBody and txXfrm fill the text body; extLst and nvSpPr are skipped whole. Any exception thrown
 * while parsing is caught and the result is null.
 */
package app.chart;

class ShapeParser extends TagValidator implements ShapeProvider {

    private static final AttributeIndex shapeTagNames = new AttributeIndex("sp", "cxnSp", "wsp", "spPr", "style", "txSp",
            "txBody", "txXfrm", "extLst", "nvSpPr");

    /**
     * Rebuilt by each parseShape call; parse returns it only after parseShape finishes without
     * throwing.
     */
    private TextBoxShape shape;

    private StyleReader styleParser;

    private TextBodyProvider textBodyParser;

    private Resolver xfrmParser;

    private ShapeTreeParser shapePropsParser;

    public ShapeParser(DrawingContext context) {
        super(context);
    }

    private void parseShape() {
        shape = new TextBoxShape();
        String pname = tag.getElementName();
        while (tag.findElement(pname)) {
            switch (shapeTagNames.indexOf(tag.getElementName())) {
                case 3:
                    getShapePropsParser().parseShapeProperties(tag, shape);
                    break;
                case 4:
                    shape.setFillSettings(getStyleParser().readStyle(tag));
                    break;
                case 5:
                    // txSp replaces the whole holder, discarding anything txBody or txXfrm stored
                    // earlier in the same element.
                    shape.setTextBody(getTextBodyParser().readTextShape(tag));
                    break;
                case 6:
                    // txBody and txXfrm create an empty holder when none exists yet, so they may
                    // come before txSp. The cast below relies on getTextBodyParser creating a
                    // TextBodyReader.
                    if (shape.getTextBody() == null) {
                        shape.setTextBody(new ShapeTextHolder());
                    }
                    ((TextBodyReader) getTextBodyParser()).readTextBodyRange(tag, shape.getTextBody().getBodyProperties(), "txBody");
                    break;
                case 7:
                    if (shape.getTextBody() == null) {
                        shape.setTextBody(new ShapeTextHolder());
                    }
                    shape.getTextBody().setListStyles(getXfrmParser().lookup(tag));
                    break;
                case 8:
                case 9:
                    tag.skipToEnd();
                    break;
                default:
                    checkEnd();
            }
        }
    }

    public StyleReader getStyleParser() {
        if (styleParser == null) {
            styleParser = new StyleRefReader(getContext());
        }
        return styleParser;
    }

    @Override
    public TextBoxShape parse(XmlStreamReader reader) {
        TextBoxShape shape1 = null;
        setTag(reader);
        try {
            switch (shapeTagNames.indexOf(reader.getElementName())) {
                case 0:
                case 1:
                case 2:
                    parseShape();
                    shape1 = shape;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
        return shape1;
    }

    public ShapeTreeParser getShapePropsParser() {
        if (this.shapePropsParser == null) {
            this.shapePropsParser = new ShapeTreeParser(getContext());
        }
        return this.shapePropsParser;
    }

    public TextBodyProvider getTextBodyParser() {
        if (this.textBodyParser == null) {
            this.textBodyParser = new TextBodyReader(getContext());
        }
        return this.textBodyParser;
    }

    public Resolver getXfrmParser() {
        if (this.xfrmParser == null) {
            this.xfrmParser = new TransformParser(getContext());
        }
        return this.xfrmParser;
    }
}
