package app.chart;

/**
 * Parses shape elements for a group
 */
class GroupShapeParser extends TagValidator {
	/**
	 * The switch in parseElements relies on these positions: 0 is grpSpPr, 1-3 are shapes, 4-5 are
	 * nested groups, 6 is pic, 7 is txSp, and 8-10 are only checked.
	 */
	private static final AttributeIndex CHILD_ELEMENT_NAMES = new AttributeIndex("grpSpPr", "sp", "cxnSp", "wsp",
			"grpSp", "wgp", "pic", "txSp", "extLst", "graphicFrame", "nvGrpSpPr");

	private ShapeTreeParser shapeParser;
	private PictureElementParser geometryParser;
	private ShapeProvider propertiesParser;
	private TextBodyProvider transformParser;

	/**
	 * Initializes a new instance of the GroupShapeParser class
	 */
	public GroupShapeParser(DrawingContext context) {
		super(context);
	}

	/**
	 * Parses elements until tag closes
	 */
	private void parseElements(ContainerElement container) {
		// This is the name of the enclosing element. The loop ends when that element closes, so
		// nested groups are consumed in full by their own recursive call.
		String s = tag.getElementName();
		while (tag.findElement(s)) {
			// Names not in the index give -1 and fall to checkEnd.
			int i = CHILD_ELEMENT_NAMES.indexOf(tag.getElementName());
			switch (i) {
				case 0: {
					getShapeParser().parseGroupProperties(tag, container);
					break;
				}
				case 1:
				case 2:
				case 3: {
					parseProperties(container);
					break;
				}
				case 6: {
					parseGeometry(container);
					break;
				}
				case 4:
				case 5: {
					parseGroup(container);
					break;
				}
				case 7: {
					// A text body is only stored on a GroupShape. For other containers the txSp
					// element is not parsed.
					if (container != null && container instanceof GroupShape) {
						GroupShape group = (GroupShape) container;
						group.setTextBody(getTransformParser().readTextShape(tag));
					}
					break;
				}
				case 8:
				case 9:
				case 10: {
					checkStart();
					break;
				}
				default: {
					checkEnd();
					break;
				}
			}
		}
	}

	/**
	 * Parses a picture and adds it to the container
	 */
	private void parseGeometry(ContainerElement container) {
		container.addChild(getGeometryParser().parseShape(tag));
	}

	/**
	 * Parses a nested group and adds it to the container
	 */
	private void parseGroup(ContainerElement container) {
		GroupShape group = new GroupShape();
		// The group is filled before it is added, so its children are complete once the parent
		// holds it.
		parseElements(group);
		container.addChild(group);
	}

	/**
	 * Parses a shape and adds it to the container
	 */
	private void parseProperties(ContainerElement container) {
		container.addChild(getPropertiesParser().parse(tag));
	}

	/**
	 * Gets the parser for shapes
	 */
	public ShapeProvider getPropertiesParser() {
		// Each parser is created on first use and then reused for every later element.
		if (propertiesParser == null) {
			propertiesParser = new ShapeParser(getContext());
		}
		return propertiesParser;
	}

	/**
	 * Converts a locked canvas to a group shape
	 */
	CanvasShape parseCanvas(XmlStreamReader tag) {
		CanvasShape group = null;
		// Returns null without touching the reader state for any element other than lockedCanvas
		// or wpc.
		if ("lockedCanvas".equals(tag.getElementName()) || "wpc".equals(tag.getElementName())) {
			setTag(tag);
			group = new CanvasShape();
			parseElements(group);
		}
		return group;
	}

	/**
	 * Gets the parser for pictures
	 */
	public PictureElementParser getGeometryParser() {
		if (geometryParser == null) {
			geometryParser = new PicShapeParser(getContext());
		}
		return geometryParser;
	}

	/**
	 * Parses a group shape
	 */
	GroupShape parseGroupShape(XmlStreamReader tag) {
		GroupShape group = null;
		// Returns null for any element other than grpSp or wgp.
		if ("grpSp".equals(tag.getElementName()) || "wgp".equals(tag.getElementName())) {
			setTag(tag);
			group = new GroupShape();
			parseElements(group);
		}
		return group;
	}

	/**
	 * Gets the parser for group shape properties
	 */
	public ShapeTreeParser getShapeParser() {
		if (shapeParser == null) {
			shapeParser = new ShapeTreeParser(getContext());
		}
		return shapeParser;
	}

	/**
	 * Gets the parser for text bodies
	 */
	public TextBodyProvider getTransformParser() {
		if (transformParser == null) {
			transformParser = new TextBodyReader(getContext());
		}
		return transformParser;
	}
}
