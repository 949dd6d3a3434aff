/*
 * Reads a text shape from an XmlStreamReader into chart model objects. readTextShape is the entry
 * point, and the text body goes through readTextBodyRange to paragraphs, list styles and body
 * properties. Each element reader fills a model object first from its attributes, in an advance
 * loop, and then from its children, in a findElement loop. All readers share the inherited tag
 * cursor, so each entry point sets it before the private readers use it. Names map to ints through
 * one index, and enum-like attribute values become small int codes through the helper readers.
 */
package app.chart;

class TextBodyReader extends TagValidator implements
		TextBodyProvider {

	private EffectFactory effectFactory;
	private ShapeTextHolder shapeTextHolder;
	private FillFactory colorFactory;
	private ShapeFactory fillFactory;
	private Resolver textFactory;
	public TextBodyReader(DrawingContext shapeTextHolder) {
		super(shapeTextHolder);
	}

	// The switch cases below are positions in this list.
	private static final AttributeIndex nameIndex = new AttributeIndex(
			"txBody", "useSpRect", "xfrm", "p", "lstStyle", "bodyPr",

			"anchor", "anchorCtr", "bIns", "lIns", "tIns", "rIns", "forceAA",
			"fromWordArt", "rot", "numCol", "rtlCol", "spcCol", "compatLnSpc",
			"spcFirstLastPara", "horzOverflow", "upright", "vert",
			"vertOverflow", "wrap", "extLst", "flatTx", "noAutofit",
			"normAutofit", "prstTxWarp", "scene3d", "sp3d", "spAutoFit", "none",
			"square", "overflow", "clip", "ellipsis", "horz", "vert270",
			"wordArtVert", "eaVert", "mongolianVert", "wordArtVertRtl", "t",
			"ctr", "b", "just", "dist",

			"defPPr", "lvl1pPr", "lvl2pPr", "lvl3pPr", "lvl4pPr", "lvl5pPr",
			"lvl6pPr", "lvl7pPr", "lvl8pPr", "lvl9pPr",

			"br", "fld", "r", "m", "pPr", "endParaRPr", "rPr",

			"altLang", "baseline", "bmk", "cap", "dirty", "err", "i", "kern",
			"kumimoji", "lang", "noProof", "normalizeH", "smtClean", "smtId",
			"spc", "strike", "sz", "u",

			"blipFill", "gradFill", "grpFill", "noFill", "pattFill", "solidFill",
			"ln", "highlight", "cs", "ea", "sym", "latin", "rtl", "uFill",
			"uFillTx", "uLn", "uLnTx",

			"effectDag", "effectLst", "hlinkClick", "hlinkMouseOver",

			"words", "sng", "dbl", "heavy", "dotted", "dottedHeavy", "dash",
			"dashHeavy", "dashLong", "dashLongHeavy", "dotDash",
			"dotDashHeavy", "dotDotDash", "dotDotDashHeavy", "wavy",
			"wavyHeavy", "wavyDbl",

			"charset", "panose", "pitchFamily", "typeface",

			"noStrike", "sngStrike", "dblStrike", "small", "all",

			"algn", "defTabSz", "eaLnBrk", "hangingPunct", "fontAlgn", "indent",
			"latinLnBrk", "lvl", "marL", "marR", "defRPr", "lnSpc", "spcAft",
			"spcBef",

			"buAutoNum", "buBlip", "buChar", "buClr", "buClrTx", "buFont",
			"buFontTx", "buNone", "buSzPct", "buSzPts", "buSzTx",

			"tabLst",

			"spcPct", "spcPts", "auto", "base", "l", "justLow", "thaiDist");

	/**
	 * Reads only the current element's attributes: charset sets top, panose sets name, pitchFamily
	 * sets left and typeface sets text, and any other attribute goes to checkEnd. It returns the
	 * object it was given, so callers can cast it back to the subtype they passed in.
	 */
	private PositionedText readTextAttrs(PositionedText shapeActivatable) {
		while (tag.advance()) {
			switch (nameIndex.indexOf(tag.getElementName())) {
			case 122:
				shapeActivatable.setTop(tag.getIntAttr());
				break;
			case 123:
				shapeActivatable.setName(tag.getAttributeValue());
				break;
			case 124:
				shapeActivatable.setLeft(tag.getIntAttr());
				break;
			case 125:
				shapeActivatable.setText(tag.getAttributeValue());
				break;
			default:
				checkEnd();
			}
		}
		return shapeActivatable;
	}

	/**
	 * Fills run properties in two passes: first the attributes, then the children up to the end
	 * tag of the element current on entry, which is why that name is saved first. Example: sz 1200
	 * becomes an offset Percentage of 1200, and u with value dbl becomes count 3 through
	 * readPresetValue.
	 */
	private void readRunProperties(ShapeProperties fragment) {
		String parentName = tag.getElementName();
		while (tag.advance()) {
			switch (nameIndex.indexOf(tag.getElementName())) {
			case 46:
				fragment.setVisible(tag.getBoolAttr());
				break;
			case 66:
				fragment.setName(tag.getAttributeValue());
				break;
			case 67:
				fragment.setWidth(new ScaledLength(tag.getDoubleValue()));
				break;
			case 68:
				fragment.setDescription(tag.getAttributeValue());
				break;
			// cap maps small to 1, all to 2, and anything else to 0.
			case 69:
				fragment.setDisplayOrder(readAlignmentKind());
				break;
			case 70:
				fragment.setLocked(tag.getBoolAttr());
				break;
			case 71:
				fragment.setHidden(tag.getBoolAttr());
				break;
			case 72:
				fragment.setFlipped(tag.getBoolAttr());
				break;
			case 73:
				fragment.setInsets(new Percentage(tag.getIntAttr()));
				break;
			case 74:
				fragment.setAnimated(tag.getBoolAttr());
				break;
			case 75:
				fragment.setAltText(tag.getAttributeValue());
				break;
			case 76:
				fragment.setSelectable(tag.getBoolAttr());
				break;
			case 77:
				fragment.setEditable(tag.getBoolAttr());
				break;
			case 78:
				fragment.setPrintable(tag.getBoolAttr());
				break;
			case 79:
				fragment.setLayer(tag.getIntAttr());
				break;
			case 80:
				fragment.setSize(new Percentage(tag.getIntAttr()));
				break;
			// strike maps sngStrike to 1 and dblStrike to 2; noStrike and any other value give 0.
			case 81:
				fragment.setPriority(readDirection());
				break;
			case 82:
				fragment.setOffset(new Percentage(tag.getIntAttr()));
				break;
			case 83:
				fragment.setCount(readPresetValue());
				break;
			default:
				reportUnexpectedTag();
			}
		}
		while (tag.findElement(parentName)) {
			switch (nameIndex.indexOf(tag.getElementName())) {
			// Each of the six fill elements, blipFill through solidFill, replaces the fill, so
			// only the last one read is kept.
			case 84:
			case 85:
			case 86:
			case 87:
			case 88:
			case 89:
				fragment.setFill(getFillFactory().parseFill(tag));
				break;

			case 90:
				fragment.setShapeStyle(getEffectFactory().parse(tag));
				break;
			// Every child of highlight is parsed as a colour and overwrites the one before, so the
			// last child wins.
			case 91:
				while (tag.findElement("highlight"))
					fragment.setPicture(getColorFactory().parseColorElement(tag));
				break; 
			// latin, sym, ea and cs each read their attributes into a new object of their own
			// subtype; the cast holds because readTextAttrs returns the object it was given.
			case 95:
				fragment.setTransform((PlotLayer) readTextAttrs(new PlotLayer()));
				break;
			case 94:
				fragment.setGeometry((LayoutBase) readTextAttrs(new LayoutBase()));
				break;
			case 93:
				fragment.setLine((PlainText) readTextAttrs(new PlainText()));
				break;
			case 92:
				fragment.setEffects((DefaultParagraphParser) readTextAttrs(new DefaultParagraphParser()));
				break;
			// extLst, and rtl through hlinkMouseOver, are passed to checkStart and nothing from
			// them is stored.
			case 25:
			case 96:
			case 97:
			case 98:
			case 99:
			case 100:
			case 101:
			case 102:
			case 103:
			case 104:
				checkStart();
				break;
			default:
				checkEnd();
			}
		}
	}

	/**
	 * Reads paragraph-level attributes, then the children up to the entry element's end, as
	 * readRunProperties does. Unlike that method, an unknown child here is reported rather than
	 * passed to checkEnd.
	 */
	private void readLevelProperties(ShapeProperties2 levelProperties) {
		String elementName = tag.getElementName();
		while (tag.advance()) {
			switch (nameIndex.indexOf(tag.getElementName())) {
			case 96:
				levelProperties.setLocked(tag.getBoolAttr());
				break;
			// algn codes: ctr 1, r 2, just 3, justLow 4, dist 5, thaiDist 6, and l or any other
			// value 0.
			case 131:
				levelProperties.setAlignment(readUnderlineWeight());
				break;
			case 132:
				levelProperties.setThickness(tag.getIntAttr());
				break;
			case 133:
				levelProperties.setFlipHorizontal(tag.getBoolAttr());
				break;
			case 134:
				levelProperties.setHidden(tag.getBoolAttr());
				break;
			// fontAlgn codes: t 1, ctr 2, b 4, auto 0, and base or any other value 3.
			case 135:
				levelProperties.setOffsetX(readCapsMode());
				break;
			case 136:
				levelProperties.setScale(tag.getIntAttr());
				break;
			case 137:
				levelProperties.setFlipVertical(tag.getBoolAttr());
				break;
			// An explicit lvl attribute replaces the type code, which ListStyleLevels sets from
			// the level index.
			case 138:
				levelProperties.setTypeCode(tag.getIntAttr());
				break;
			case 139:
				levelProperties.setRotation(tag.getIntAttr());
				break;
			case 140:
				levelProperties.setSpacing(tag.getIntAttr());
				break;
			default:
				reportUnexpectedTag();
				break;
			}
		}
		while (tag.findElement(elementName))
			switch (nameIndex.indexOf(tag.getElementName())) {
			case 145:
			case 146:
			case 147:
			case 148:
			case 149:
			case 150:
			case 151:
			case 152:
			case 153:
			case 154:
			case 155:
			case 156:
				checkStart();
				break;
			case 25:
				checkStart();
				break;
			// defRPr runs the run reader on this level's extras, the same object ListStyleLevels
			// passes to inheritFrom.
			case 141:
				readRunProperties(levelProperties.getExtras());
				break;
			// lnSpc, spcAft and spcBef each get null when there is no spcPct child and no usable
			// spcPts child.
			case 142:
				levelProperties.setHeadEnd(readSpacingValue());
				break;
			case 143:
				levelProperties.setTailEnd(readSpacingValue());
				break;
			case 144:
				levelProperties.setExtraEnd(readSpacingValue());
				break;
			default:
				reportUnexpectedTag();
			}
	}

	/**
	 * Used for wrap: none gives 0, and square or any other value gives 1.
	 */
	private int readOptionalFlag() {
		int numberWithBase = 1;
		switch (nameIndex.indexOf(tag.getAttributeValue())) {
		case 33:
			numberWithBase = 0;
			break;
		}
		return numberWithBase;
	}
	/**
	 * Used for vertOverflow: clip gives 2, ellipsis 1, and overflow or any other value 0.
	 */
	private int readAlignment() {
		int justify = 0;
		switch (nameIndex.indexOf(tag.getAttributeValue())) {
		case 36:
			justify = 2;
			break;
		case 37:
			justify = 1;
			break;
		}
		return justify;
	}

	/**
	 * Used for vert: vert gives 1, vert270 2, wordArtVert 3, eaVert 4, mongolianVert 5,
	 * wordArtVertRtl 6, and horz or any other value 0.
	 */
	private int readUnderlineType() {
		int base = 0;
		switch (nameIndex.indexOf(tag.getAttributeValue())) {
		case 39:
			base = 2;
			break;
		case 40:
			base = 3;
			break;
		case 41:
			base = 4;
			break;
		case 42:
			base = 5;
			break;
		case 43:
			base = 6;
			break;
		case 22:
			base = 1;
			break;
		}
		return base;
	}

	/**
	 * Used for horzOverflow: clip gives 1, and overflow or any other value 0.
	 */
	private int readBooleanAttr() {
		int justify = 0;
		switch (nameIndex.indexOf(tag.getAttributeValue())) {
		case 36:
			justify = 1;
			break;
		}
		return justify;
	}

	/**
	 * Used for anchor: ctr gives 1, b 2, just 3, dist 4, and t or any other value 0.
	 */
	private int readFontAlign() {
		int justify = 0;
		switch (nameIndex.indexOf(tag.getAttributeValue())) {
		case 45:
			justify = 1;
			break;
		case 46:
			justify = 2;
			break;
		case 47:
			justify = 3;
			break;
		case 48:
			justify = 4;
			break;
		}
		return justify;
	}

	/**
	 * Keeps nothing from the element itself; the empty object is made before checkStart handles
	 * the element.
	 */
	private EmptyRunProperties readEmptyRun() {
		EmptyRunProperties emptyRunProperties = null;
		emptyRunProperties = new EmptyRunProperties();
		checkStart();

		return emptyRunProperties;
	}

	/**
	 * Each t child is appended to the run's name, so several t children join in document order;
	 * rPr fills the run's extras.
	 */
	private ShapeName readRunList() {
		ShapeName shapeRunListProperties = null;
		shapeRunListProperties = new ShapeName();
		while (tag.findElement("r")) {
			switch (nameIndex.indexOf(tag.getElementName())) {
			case 44:
				shapeRunListProperties.setName(shapeRunListProperties
						.getName()
						+ tag.getTextValue());
				break;
			case 65:
				readRunProperties(shapeRunListProperties.getExtras());
				break;
			default:
				checkEnd();
			}
		}
		return shapeRunListProperties;
	}

	/**
	 * Maps u values in list order, words to 1 through wavyDbl to 17; none or any unknown value
	 * gives 0.
	 */
	private int readPresetValue() {
		int textco = 0;
		switch (nameIndex.indexOf(tag.getAttributeValue())) {
		case 105:
			textco = 1;
			break;
		case 106:
			textco = 2;
			break;
		case 107:
			textco = 3;
			break;
		case 108:
			textco = 4;
			break;
		case 109:
			textco = 5;
			break;
		case 110:
			textco = 6;
			break;
		case 111:
			textco = 7;
			break;
		case 117:
			textco = 13;
			break;
		case 112:
			textco = 8;
			break;
		case 113:
			textco = 9;
			break;
		case 114:
			textco = 10;
			break;
		case 115:
			textco = 11;
			break;
		case 116:
			textco = 12;
			break;
		case 118:
			textco = 14;
			break;
		case 119:
			textco = 15;
			break;
		case 120:
			textco = 16;
			break;
		case 121:
			textco = 17;
			break; 
		}
		return textco;
	}

	private int readDirection() {
		int direction = 0;
		switch (nameIndex.indexOf(tag.getAttributeValue())) {
		case 127:
			direction = 1;
			break;
		case 128:
			direction = 2;
		}
		return direction;
	}

	private int readAlignmentKind() {
		int alignmentKind = 0;
		switch (nameIndex.indexOf(tag.getAttributeValue())) {
		case 129:
			alignmentKind = 1;
			break;
		case 130:
			alignmentKind = 2;
			break;
		}
		return alignmentKind;
	}
	/**
	 * Reads a field. The id becomes a BlipHeader, or BlipHeader.DEFAULT when it is absent, and
	 * type defaults to the empty string. Both attributes are read before the child loop, which
	 * moves the cursor off the element. Text from t children is appended to the title, pPr fills
	 * the format and rPr the extras.
	 */
	private LabelConfig readIdentifiedProps() {
		LabelConfig shapeIdentifiedRunProperties = new LabelConfig();
		shapeIdentifiedRunProperties.setAlignment(tag.getAttributeOrDefault("id", BlipHeader.DEFAULT));
		shapeIdentifiedRunProperties.setUnit(tag.getAttribute("type", ""));
		while (tag.findElement("fld")) {
			switch (nameIndex.indexOf(tag.getElementName())) {
			case 44:
				shapeIdentifiedRunProperties
						.setTitle(shapeIdentifiedRunProperties.getTitle()
								+ tag.getTextValue());
				break;
			case 63:
				readLevelProperties(shapeIdentifiedRunProperties.getFormat());
				break;
			case 65:
				readRunProperties(shapeIdentifiedRunProperties.getExtras());
				break;
			default:
				checkEnd();
			}
		}
		return shapeIdentifiedRunProperties;
	}

	/**
	 * Returns the last usable child, or null if there is none. Example: spcPct without val gives a
	 * ScaledLength of 100000.0, and spcPts with val 600 gives a Percentage of 600. A missing, zero
	 * or negative spcPts val leaves the result unchanged.
	 */
	private TextSpacing readSpacingValue() {
		TextSpacing result = null;
		String elementName = tag.getElementName();
		while (tag.findElement(elementName)) {
			switch (nameIndex.indexOf(tag.getElementName())) {
			case 157:
				double defaultValue = tag.getDouble("val", 100000.0);
				ExplosionSetting explosionSetting = new ExplosionSetting();
				result = explosionSetting;
				explosionSetting.setScale(new ScaledLength(defaultValue));
				break;
			case 158:
				int defaultFlag = tag.getIntAttribute("val", -1);
				if (defaultFlag > 0) {
					PointSpacing percentageHolder = new PointSpacing();
					result = percentageHolder;
					percentageHolder.setStyleSource(new Percentage(defaultFlag));
				}
				break;
			default:
				checkEnd();
			}
		}
		return result;
	}

	private int readCapsMode() {
		int capsMode = 3;
		switch (nameIndex.indexOf(tag.getAttributeValue())) {
		case 44:
			capsMode = 1;
			break;
		case 45:
			capsMode = 2;
			break;
		case 46:
			capsMode = 4;
			break;
		case 159:
			capsMode = 0;
			break;
		}
		return capsMode;
	}

	private int readUnderlineWeight() {
		int weight = 0;
		switch (nameIndex.indexOf(tag.getAttributeValue())) {
		case 61:
			weight = 2;
			break;
		case 162:
			weight = 4;
			break;
		case 45:
			weight = 1;
			break;
		case 163:
			weight = 6;
			break;
		case 47:
			weight = 3;
			break;
		case 48:
			weight = 5;
			break;
		}
		return weight;
	}

	/**
	 * A br keeps only its rPr child; every other child goes to checkEnd.
	 */
	private LineBreak readLineBreaks() {
		LineBreak para = new LineBreak();
		while (tag.findElement("br")) {
			switch (nameIndex.indexOf(tag.getElementName())) {
			case 65:
				readRunProperties(para.getExtras());
				break;
			default:
				checkEnd();
			}
		}
		return para;
	}

	/**
	 * Built once on first use and then reused; the other factory getters follow the same pattern.
	 */
	public Resolver getTextFactory() {
		if (textFactory == null)
			textFactory = new TransformParser(getContext());
		return textFactory;
	}

	/**
	 * Returns null unless the cursor is on a txSp element. The new holder is also kept in the
	 * field, which the local variable shadows. useSpRect sets txBox to true whatever its value,
	 * and xfrm is resolved through the text factory into the list-style transform.
	 */
	@Override
	public ShapeTextHolder readTextShape(XmlStreamReader reader) {
		setTag(reader);
		ShapeTextHolder shapeTextHolder;
		if (!"txSp".equals(reader.getElementName()))
			shapeTextHolder = null;
		else
		{
			this.shapeTextHolder = new ShapeTextHolder();
			while (reader.findElement("txSp")) {
				switch (nameIndex.indexOf(reader.getElementName())) {
				case 0:
					readTextBodyRange(tag, 
							this.shapeTextHolder.getBodyProperties(), "txBody");
					break;
				case 1:
					this.shapeTextHolder.setTxBox(true);
					break;
				case 2:
					this.shapeTextHolder.setListStyles(getTextFactory().lookup(tag));
					break;
				default:
					checkEnd();
				}
			}
			shapeTextHolder = this.shapeTextHolder;
		}
		return shapeTextHolder;
	}

	/**
	 * defPPr fills the default style, and lvl1pPr to lvl9pPr fill levels one to nine; other
	 * children are skipped whole with skipToEnd. The tag is set first because readLevelProperties
	 * reads the shared field, not this parameter.
	 */
	void readListStyles(XmlStreamReader tag, ListStyleLevels levels1) {
		this.setTag(tag);
		while (tag.findElement("lstStyle")) {
			switch (nameIndex.indexOf(tag.getElementName())) {
			case 49:
				readLevelProperties(levels1.getDefaultStyle());
				break;
			case 50:
				readLevelProperties(levels1.getLevel1());
				break;
			case 51:
				readLevelProperties(levels1.getLevel2());
				break;
			case 52:
				readLevelProperties(levels1.getLevel3());
				break;
			case 53:
				readLevelProperties(levels1.getLevel4());
				break;
			case 54:
				readLevelProperties(levels1.getLevel5());
				break;
			case 55:
				readLevelProperties(levels1.getLevel6());
				break;
			case 56:
				readLevelProperties(levels1.getLevel7());
				break;
			case 57:
				readLevelProperties(levels1.getLevel8());
				break;
			case 58:
				readLevelProperties(levels1.getLevel9());
				break;
			default:
				tag.skipToEnd();
			}
		}
	}

	/**
	 * Each attribute goes to one setter. lIns and rIns go to the layout's left and right, while
	 * bIns goes to its top and tIns to its bottom. rot is read as a double into an Angle, and
	 * rtlCol becomes 1 or 0.
	 */
	void readBodyProperties(XmlStreamReader tag, ChartOptions bodyProperties) {
		this.setTag(tag);
		while (tag.advance()) {
			switch (nameIndex.indexOf(tag.getElementName())) {
			case 14:
				bodyProperties.setStyle(new Angle(tag.getDoubleValue()));
				break;
			case 22:
				bodyProperties.setPadding(readUnderlineType());
				break;
			case 24:
				bodyProperties.setRotation(readOptionalFlag());
				break;
			case 23:
				bodyProperties.setPrecision(readAlignment());
				break;
			case 19:
				bodyProperties.setSmooth(tag.getBoolAttr());
				break;
			case 18:
				bodyProperties.setInverted(tag.getBoolAttr());
				break;
			case 7:
				bodyProperties.setVisible(tag.getBoolAttr());
				break;
			case 21:
				bodyProperties.setDashed(tag.getBoolAttr());
				break;
			case 13:
				bodyProperties.setClipped(tag.getBoolAttr());
				break;
			case 16:
				bodyProperties.setOffset(tag.getBoolAttr() ? 1 : 0);
				break;

			case 12:
				bodyProperties.setLabelsShown(tag.getBoolAttr());
				break;
			case 15:
				bodyProperties.setSpacing(tag.getIntAttr());
				break;

			case 9:
				bodyProperties.getLayout().setLeft(tag.getIntAttr());
				break;
			case 20:
				bodyProperties.setMinimum(readBooleanAttr());
				break;
			case 8:
				bodyProperties.getLayout().setTop(tag.getIntAttr());
				break;
			case 6:
				bodyProperties.setCount(readFontAlign());
				break;
			case 17:
				bodyProperties.setMaximum(tag.getIntAttr());
				break;
			case 11:
				bodyProperties.getLayout().setRight(tag.getIntAttr());
				break;
			case 10:
				bodyProperties.getLayout().setBottom(tag.getIntAttr());
				break;
			default:
				reportUnexpectedTag();
				break;
			}
		}
		// Children from extLst to spAutoFit go to checkStart and anything else to checkEnd; none
		// of them is stored.
		while (tag.findElement("bodyPr"))
			switch (nameIndex.indexOf(tag.getElementName())) {
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
				checkStart();
				break;
			default:
				checkEnd();
				break;
			}
	}

	/**
	 * The string parameter is the name of the enclosing element whose end stops the loop, not the
	 * tag field. Paragraphs are appended in document order, and lstStyle and bodyPr fill the
	 * series data's layout and options objects.
	 */
	void readTextBodyRange(XmlStreamReader tagReader,
			SeriesData seriesData, String tag) {
		setTag(tagReader);
		while (tagReader.findElement(tag)) {
			switch (nameIndex.indexOf(tagReader.getElementName())) {
			case 3:
				seriesData.addItem(readParagraph(tagReader));
				break;
			case 4:
				readListStyles(tagReader, seriesData.getLayout());
				break;
			case 5:
				readBodyProperties(tagReader, seriesData.getOptions());
				break;
			default:
				checkEnd();
			}
		}

	}

	public ShapeFactory getFillFactory() {
		if (fillFactory == null)
			fillFactory = new DefaultShapeFactory(getContext());
		return fillFactory;
	}

	/**
	 * br, fld, r and m each add one visitor in document order. pPr fills the paragraph's own
	 * properties, and endParaRPr is passed to checkStart and not kept.
	 */
	ChartParagraph readParagraph(XmlStreamReader tag) {
		setTag(tag);
		ChartParagraph para = new ChartParagraph();
		while (tag.findElement("p")) {
			switch (nameIndex.indexOf(tag.getElementName())) {
			case 59:
				para.addVisitor(readLineBreaks());
				break;
			case 60:
				para.addVisitor(readIdentifiedProps());
				break; // <fld>
			case 61:
				para.addVisitor(readRunList());
				break; // <r>
			case 62:
				para.addVisitor(readEmptyRun());
				break; // <m>
			case 63:
				readLevelProperties(para.getProperties());
				break; // <pPr>
			case 64:
				checkStart();
				break; 
			default:
				checkEnd();
				break;
			}
		}
		return para;
	}

	public EffectFactory getEffectFactory() {
		if (effectFactory == null)
			effectFactory = new LineParser(getContext());
		return effectFactory;
	}
    public FillFactory getColorFactory() {
        if (colorFactory == null)
             colorFactory = new ColorParser(getContext());
        return colorFactory;
    }
}
