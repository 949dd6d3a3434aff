package app.chart;

//=====================================================
// Xfrm tag matcher and extractor
//=====================================================

class TransformParser extends TagValidator
    implements Resolver
{
    /**
     * Index order matters: 0 ext, 1 off, 2 chExt, 3 chOff, matching the case labels below.
     */
    private static final AttributeIndex ATTRIBUTE_NAMES =
        new AttributeIndex("ext", "off", "chExt", "chOff");

    public TransformParser(DrawingContext context) { super(context); }

    // Parses a shape's offset, extent, and rotation.
    private void parseShapeXfrm(Transform2D shape) {
        // Loops until the closing tag with the same name, so one method serves both xfrm and
        // txXfrm.
        String elementName = this.tag.getElementName();
        // Flip and rotation attributes are read while the reader still sits on the opening tag,
        // before child elements are visited.
        readFlipRotation(shape);

        while (this.tag.findElement(elementName)) {
            switch (ATTRIBUTE_NAMES.indexOf(this.tag.getElementName())) {
                case 0:
                    readExtent(shape);
                    break;
                case 1:
                    readOffset(shape);
                    break;
                // chExt and chOff are not stored for plain shapes.
                default:
                    checkEnd();
                    break;
            }
        }
    }

    // Parses a connector's extent, offset, child extent and child offset.
    private void parseConnectorXfrm(Connector connector) {
        readFlipRotation(connector);

        while (this.tag.findElement("xfrm")) {
            switch (ATTRIBUTE_NAMES.indexOf(this.tag.getElementName())) {
                case 0:
                    readExtent(connector);
                    break;
                case 1:
                    readOffset(connector);
                    break;
                case 2:
                    // Missing attributes default to 0, and missing flips default to false.
                    connector.setChildWidth(this.tag.getDouble("cx", 0.0));
                    connector.setChildHeight(this.tag.getDouble("cy", 0.0));
                    break;
                case 3:
                    connector.setChildX(this.tag.getDouble("x", 0.0));
                    connector.setChildY(this.tag.getDouble("y", 0.0));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
    }

    // Reads the rotation and flip settings associated
    // with the xml tag of a shape transform.
    private void readFlipRotation(Transform2D shape) {
        shape.setFlipH(this.tag.getBooleanAttribute("flipH", false));
        shape.setFlipV(this.tag.getBooleanAttribute("flipV", false));
        shape.setMatrix(Angle.normalized(this.tag.getDouble("rot", 0.0)));
    }

    // Reads the shape offset from the current tag into the given shape object.
    private void readOffset(Transform2D shape) {
        shape.setX(this.tag.getDouble("x", 0.0));
        shape.setY(this.tag.getDouble("y", 0.0));
    }

    // Reads the shape extent from the current tag into the given shape object.
    private void readExtent(Transform2D shape) {
        shape.setWidth(this.tag.getDouble("cx", 0.0));
        shape.setHeight(this.tag.getDouble("cy", 0.0));
    }

    //=====================================================
    // Public methods
    //=====================================================

    // Retrieves a connector at the current tag position, if any.
    @Override
    public Connector resolve(XmlStreamReader tag) {
        Connector connector = null;
        String tagName = tag.getElementName();
        // Returns null for any tag other than xfrm.
        if ("xfrm".equals(tagName)) {
            // The helpers read from this field, so it must be set before parsing.
            this.tag = tag;
            connector = new Connector();
            parseConnectorXfrm(connector);
        }
        return connector;
    }

    // Retrieves a ShapeTransform object at the current tag position.
    @Override
    public Transform2D lookup(XmlStreamReader tag) {
        Transform2D shape = null;
        String tagName = tag.getElementName();
        // Unlike resolve, this also accepts txXfrm and returns null for any other tag.
        if ("xfrm".equals(tagName) || 
            "txXfrm".equals(tagName)) 
        {
            this.tag = tag;
            shape = new Transform2D();
            parseShapeXfrm(shape);
        }
        return shape;
    }
}
