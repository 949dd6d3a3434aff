package app.chart;

/**
 * Retrieve chart axis from the worksheet.
 */
class AxisReader extends TagValidator {
	/** The attribute id registry. */
	private static final AttributeIndex axisTags = new AttributeIndex("axId", "scaling", "delete",
			"axPos", "majorGridlines", "minorGridlines", "title", "numFmt", "majorTickMark",
			"minorTickMark", "tickLblPos", "spPr", "txPr", "crossAx", "crosses", "crossesAt",
			"crossBetween", "majorUnit", "minorUnit", "dispUnits", "auto", "lblAlgn", "lblOffset",
			"tickLblSkip", "tickMarkSkip", "noMultiLvlLbl", "baseTimeUnit", "majorTimeUnit",
			"minorTimeUnit", "extLst", "catAx", "dateAx", "serAx", "valAx");
	/** Text content reader. */
	private ChartReader textReader;

	/**
	 * Construct an axis reader.
	 *
	 * @param ctx the render context to use.
	 */
	public AxisReader(DrawingContext ctx) {
		super(ctx);
	}

	/**
	 * Read gridlines into chart relations.
	 *
	 * @param name the name of the gridlines.
	 * @return the read gridlines.
	 */
	private ChartRelations readGridlines(String name) {
		// A new ChartRelations is created per call, so major and minor gridlines never share one.
		ChartRelations relations = new ChartRelations();
		while (tag.findElement(name)) {
			// Only spPr is read from gridlines, and every other child takes checkEnd.
			switch (axisTags.indexOf(tag.getElementName())) {
			case 11:
				getTextReader().readShapeProperties(tag, relations);
				break;
			default:
				checkEnd();
				break;
			}
		}
		return relations;
	}

	/**
	 * Retrieve the text reader.
	 *
	 * @return the text reader.
	 */
	private ChartReader getTextReader() {
		if (textReader == null) {
			textReader = new ChartReader(getContext());
		}
		return textReader;
	}

	/**
	 * Apply the necessary label rotation.
	 *
	 * @param target the axis to process.
	 */
	static void applyLabelRotation(AxisModel target) {
		// The style stays empty for axes that are not circular, yet it is still applied to the
		// title and label.
		ChartOptions style = new ChartOptions();

		// Rotate the text by -90 degrees for these axes.
		if (target.isCircular()) {
			style.setStyle(Angle.fromDegrees(-90.0));
		}

		// Title and renderer label are optional, and each is checked separately.
		if (target.getTitle() != null) {
			target.getTitle().getStatsOptions().getTextProperties().copyFrom(style);
		}
		if (target.getRenderer() != null && target.getRenderer().getTitle() != null) {
			target.getRenderer().getTitle().getStatsOptions().getTextProperties().copyFrom(style);
		}
	}

	/**
	 * Retrieve the axis type based on the node name.
	 *
	 * @param nodeName the name of the node.
	 * @return the appropriate axis type.
	 */
	private static int axisTypeIndex(String nodeName) {
		int ret;

		// The axis type is the position in axisTags minus 30, giving catAx 0, dateAx 1, serAx 2
		// and valAx 3. This order differs from the valAx-first order in the tag list of
		// ChartSpaceReader.
		switch (axisTags.indexOf(nodeName)) {
		case 31:
			ret = 1;
			break;
		case 32:
			ret = 2;
			break;
		case 30:
			ret = 0;
			break;
		case 33:
			ret = 3;
			break;
		default:
			throw new IllegalArgumentException("Unexpected axis type.");
		}
		return ret;
	}

	/**
	 * Reset a text rotation of -1000 to zero.
	 * 
	 * @param axis the axis to fix.
	 */
	private static void clampAxisAngle(AxisModel axis) {
		// A rotation of -1000 is replaced with 0. The comparison is approximate because the angle
		// is a double.
		if (MathUtil.approximatelyEquals(axis.getTextStyle().getTextProperties().getStyle().getValue(), -1000.0)) {
			axis.getTextStyle().getTextProperties().setStyle(new Angle(0.0));
		}
	}

	/**
	 * Read an axis.
	 *
	 * @param reader the reader positioned on the axis element.
	 * @return the read axis.
	 */
	public AxisModel readAxis(XmlStreamReader reader) {
		// The caller's reader is shared, so the caller continues after this axis element.
		setTag(reader);
		// The name is captured before the loop because findElement moves the reader onto the
		// children.
		String axisName = reader.getElementName();
		AxisModel result = new AxisModel(axisTypeIndex(axisName));
		while (tag.findElement(axisName)) {
			switch (axisTags.indexOf(tag.getElementName())) {
			/* scaling */
			case 1:
				getTextReader().readScaling(tag, result.getRangeConfig());
				break;
			/* majorGridlines */
			case 4:
				result.setLabelFont(readGridlines("majorGridlines"));
				break;
			/* crossAx */
			case 13:
				result.setSpacingMode(tag.getIntAttribute("val", 0));
				break;
			/* crossBetween */
			case 16:
				result.setSpan(ChartEnums.parseCrossBetween(tag.getAttribute("val", "")));
				break;
			/* majorTickMark */
			case 8:
				result.setTitleFont(ChartEnums.parseTickMark(tag.getAttribute("val", "")));
				break;
			/* lblOffset */
			case 22:
				// Defaults when val is absent are lblOffset 100, and 0 for crossAx, axId,
				// tickLblSkip and tickMarkSkip. majorUnit, minorUnit and crossesAt default to 0.0,
				// and boolean children default to true.
				result.setOffsetPercent(tag.getIntAttribute("val", 100));
				break;
			/* tickLblPos */
			case 10:
				result.setScaleType(ChartEnums.parseTickLblPosition(tag.getAttribute("val", "")));
				break;
			/* title */
			case 6:
				result.setTitle(getTextReader().readTitle(tag));
				break;
			/* delete */
			case 2:
				result.setLabelEnabled(tag.getBooleanAttribute("val", true));
				break;
			/* axPos */
			case 3:
				result.setPosition(ChartEnums.parseAxPos(tag.getAttribute("val", "")));
				break;
			/* minorTickMark */
			case 9:
				result.setTickAlignment(ChartEnums.parseTickMark(tag.getAttribute("val", "")));
				break;
			/* majorUnit */
			case 17:
				result.setStep(tag.getDouble("val", 0.0));
				break;
			/* minorUnit */
			case 18:
				result.setMinorStep(tag.getDouble("val", 0.0));
				break;
			/* dispUnits */
			case 19:
				result.setRenderer(getTextReader().readDispUnits(tag));
				break;
			/* minorGridlines */
			case 5:
				result.setTickFont(readGridlines("minorGridlines"));
				break;
			/* txPr */
			case 12:
				getTextReader().readTextProperties(tag, result.getTextStyle());
				break;
			/* spPr */
			case 11:
				getTextReader().readShapeProperties(tag, result.getTitleStyle());
				break;
			/* baseTimeUnit */
			case 26:
				result.setDisplayMode(ChartEnums.parseTimeUnit(tag.getAttribute("val", "")));
				break;
			/* majorTimeUnit */
			case 27:
				result.setLabelCount2(ChartEnums.parseTimeUnit(tag.getAttribute("val", "")));
				break;
			/* minorTimeUnit */
			case 28:
				result.setDecimals(ChartEnums.parseTimeUnit(tag.getAttribute("val", "")));
				break;
			/* numFmt */
			case 7:
				result.setLabelFormatter(getTextReader().readTextValue(tag));
				break;
			/* auto */
			case 20:
				result.setVisible(tag.getBooleanAttribute("val", true));
				break;
			/* lblAlgn */
			case 21:
				result.setLabelAlign(ChartEnums.parseLblAlgn(tag.getAttribute("val", "")));
				break;
			/* noMultiLvlLbl */
			case 25:
				// No axis property holds noMultiLvlLbl and nothing reads it, so it is not stored.
				break;
			/* tickLblSkip */
			case 23:
				result.setLabelCount(tag.getIntAttribute("val", 0));
				break;
			/* tickMarkSkip */
			case 24:
				result.setRenderMode(tag.getIntAttribute("val", 0));
				break;
			/* extLst */
			case 29:
				checkStart();
				break;
			/* crosses */
			case 14:
				result.setAnchor(ChartEnums.parseCrosses(tag.getAttribute("val", "")));
				break;
			/* crossesAt */
			case 15:
				result.setStart(tag.getDouble("val", 0.0));
				break;
			/* axId */
			case 0:
				result.setPrecision(tag.getIntAttribute("val", 0));
				break;
			default:
				checkEnd();
				break;
			}
		}
		// Rotation is applied only after all children are read, so it sees the final title and
		// renderer. The -1000 reset comes after it.
		applyLabelRotation(result);
		clampAxisAngle(result);
		return result;
	}
}
