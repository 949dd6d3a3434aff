/*
 * Reads a DrawingML fill element into a Fill. parseFill picks a reader by the element's name, and
 * the gradient, pattern and picture readers walk that element's children with findElement until it
 * ends. setTag stores the reader that the private helpers then read through the inherited tag
 * field, so parseFill and parseImage call it before anything else. The color and effect parsers
 * are created on first use and kept for later calls.
 */
package app.chart;

/**
 * The fill reader used by the shape, line, text and theme parsers. A gradient keeps its first and
 * last stop and its linear angle; a pattern fill is drawn with its foreground color.
 */
public class DefaultShapeFactory extends ShapeFactory {
	/**
	 * The switch cases go by position in this list: 0 to 5 are the fill kinds, then 6 gsLst, 7 gs,
	 * 8 lin, 9 blip, 10 srcRect, 11 stretch, 12 tile, 13 fgClr and 14 fillRect, so inserting a
	 * name shifts every later case.
	 */
	private static final AttributeIndex FILL_TAGS = new AttributeIndex("noFill", "solidFill", "gradFill",
			"blipFill", "pattFill", "grpFill", "gsLst", "gs", "lin", "blip", "srcRect", "stretch", "tile",
			"fgClr", "fillRect");
	private ColorParser colors;
	private EffectParser effects;

	public DefaultShapeFactory(DrawingContext context) {
		super(context);
	}

	@Override
	public Fill parseFill(XmlStreamReader tag) {
		setTag(tag);
		switch (FILL_TAGS.indexOf(tag.getElementName())) {
			case 0:
				tag.skipToEnd();
				return new EmptyShapeFactory();
			case 1:
				return new ColorSourceProvider(getColors().parse(tag));
			case 2:
				return readGradient();
			case 3:
				return parseImage(tag);
			case 4:
				return readPattern();
			case 5:
				tag.skipToEnd();
				return new InheritedFill();
			default:
				checkEnd();
				return null;
		}
	}

	private Fill readGradient() {
		DualFillSpec fill = new DualFillSpec();
		String name = tag.getElementName();
		while (tag.findElement(name)) {
			switch (FILL_TAGS.indexOf(tag.getElementName())) {
				case 6: // gsLst
					readStops(fill);
					break;
				case 8: // lin
					fill.setAngle((int) Math.round(new Angle(tag.getDouble("ang", 0.0)).getCosine()));
					tag.skipToEnd();
					break;
				default:
					checkStart();
			}
		}
		// With no usable stop, the start becomes a new HexColorFilter and the end a copy of it, so
		// both ends are always set on return.
		if (fill.getStartColor() == null) {
			fill.setStartColor(new HexColorFilter());
		}
		if (fill.getEndColor() == null) {
			fill.setEndColor(fill.getStartColor().copy());
		}
		return fill;
	}

	/**
	 * The stop at the lowest position starts the gradient and the one at the highest ends it.
	 */
	private void readStops(DualFillSpec fill) {
		// Starting at the extremes lets the first usable stop set both ends. For stops at pos 0,
		// 100000 and 100000, start is the pos 0 stop and end is the second 100000 stop, because <
		// keeps the earliest lowest and >= takes the latest highest.
		double first = Double.MAX_VALUE;
		double last = -Double.MAX_VALUE;
		while (tag.findElement("gsLst")) {
			if (FILL_TAGS.indexOf(tag.getElementName()) != 7) {
				checkEnd();
				continue;
			}
			double pos = tag.getDouble("pos", 0.0);
			ColorResolver color = getColors().parse(tag);
			// A stop whose color does not parse is skipped and moves neither first nor last.
			if (color == null) {
				continue;
			}
			if (pos < first) {
				first = pos;
				fill.setStartColor(color);
			}
			if (pos >= last) {
				last = pos;
				fill.setEndColor(color);
			}
		}
	}

	private Fill readPattern() {
		ColorResolver color = null;
		String name = tag.getElementName();
		while (tag.findElement(name)) {
			// Only fgClr is kept and every other child is skipped; a later fgClr replaces an
			// earlier one.
			if (FILL_TAGS.indexOf(tag.getElementName()) == 13) {
				color = getColors().parse(tag);
			} else {
				tag.skipToEnd();
			}
		}
		return color != null ? new ColorSourceProvider(color) : new EmptyShapeFactory();
	}

	@Override
	public ImageElement parseImage(XmlStreamReader tag) {
		setTag(tag);
		ImageElement image = new ImageElement();
		image.setVisible(true);
		String name = tag.getElementName();
		while (tag.findElement(name)) {
			switch (FILL_TAGS.indexOf(tag.getElementName())) {
				case 9:
					readBlip(image.getSource());
					break;
				case 10:
					readInsets(image.getTransform());
					break;
				case 11: // stretch
					readStretch(image);
					break;
				// stretch and tile both set the renderer, so whichever comes later in the element
				// is the one kept.
				case 12:
					image.setRenderer(new PatternTransform());
					tag.skipToEnd();
					break;
				default:
					checkStart();
			}
		}
		return image;
	}

	/**
	 * The embedded or linked image, and the color effects applied to it.
	 */
	private void readBlip(ImageSource source) {
		source.setName(tag.getAttribute("embed", ""));
		source.setPath(tag.getAttribute("link", ""));
		String name = tag.getElementName();
		while (tag.findElement(name)) {
			PictureEffect effect = getEffects().readEffect(tag);
			setTag(tag);
			if (effect != null) {
				ListUtils.add(source.getEntries(), effect);
			}
		}
	}

	private void readStretch(ImageElement image) {
		ImagePattern stretch = new ImagePattern();
		String name = tag.getElementName();
		while (tag.findElement(name)) {
			if (FILL_TAGS.indexOf(tag.getElementName()) == 14) {
				readInsets(stretch.getSource());
			} else {
				checkEnd();
			}
		}
		// The stretch renderer is set even when no fillRect was read, leaving its insets as
		// ImagePattern starts them.
		image.setRenderer(stretch);
	}

	private void readInsets(RectInsets insets) {
		// Each missing attribute reads as 0.0.
		insets.setLeft(new ScaledLength(tag.getDouble("l", 0.0)));
		insets.setTop(new ScaledLength(tag.getDouble("t", 0.0)));
		insets.setRight(new ScaledLength(tag.getDouble("r", 0.0)));
		insets.setBottom(new ScaledLength(tag.getDouble("b", 0.0)));
		tag.skipToEnd();
	}

	private ColorParser getColors() {
		if (colors == null) {
			colors = new ColorParser(getContext());
		}
		return colors;
	}

	private EffectParser getEffects() {
		if (effects == null) {
			effects = new EffectParser(getContext());
		}
		return effects;
	}
}
