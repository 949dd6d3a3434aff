/*
 * Turns DrawingML color markup read from an XmlStreamReader into ColorResolver objects. parse
 * walks the children of the current element and hands each base color element to
 * parseColorElement, which picks a builder by the element's index in COLOR_ELEMENT_NAMES. Each
 * builder reads the color element's own attributes first and then calls parseTransforms, which
 * walks that element's children and turns each modifier into a transform object. All methods share
 * the inherited tag reader, so they must run while it sits on the expected element.
 */
package app.chart;

import java.util.ArrayList;

/**
 * Extracts colors from Office Open XML
 * 
 */
public class ColorParser extends TagValidator implements FillFactory {
	/**
	 * Indexes 0 to 5 are the base color elements handled by parse and parseColorElement; indexes 6
	 * to 33 are the modifier children handled by parseTransforms. Reordering this list changes
	 * which case each switch takes.
	 */
	private static final AttributeIndex COLOR_ELEMENT_NAMES = new AttributeIndex("hslClr", "prstClr", "schemeClr",
			"scrgbClr", "srgbClr", "sysClr", "alpha", "alphaMod", "alphaOff", "blue", "blueMod", "blueOff", "comp",
			"gamma", "gray", "green", "greenMod", "greenOff", "hue", "hueMod", "hueOff", "inv", "invGamma", "lum",
			"lumMod", "lumOff", "red", "redMod", "redOff", "sat", "satMod", "satOff", "shade", "tint");

	/**
	 * Initializes a new instance of the ColorParser class
	 */
	public ColorParser(DrawingContext context) {
		super(context);
	}

	/**
	 * Builds a system color: val goes to the title and lastClr to the unit, each defaulting to an
	 * empty string, followed by any child transforms.
	 */
	private ColorValue buildSystemColor() {
		TitledLabel sysColor = new TitledLabel();
		sysColor.setTitle(tag.getAttribute("val", ""));
		sysColor.setUnit(tag.getAttribute("lastClr", ""));
		sysColor.setTransforms(parseTransforms());
		return sysColor;
	}

	/**
	 * Reads the val attribute as a double, 0.0 when absent, into the builder's length and returns
	 * the same builder so callers can add it in one call.
	 */
	private AbstractLengthSpec addValue(AbstractLengthSpec builder) {
		builder.setLength(new ScaledLength(tag.getDouble("val", 0.0)));
		return builder;
	}

	/**
	 * Adds a hue offset to the list
	 */
	private void addHueOffset(ArrayList list) {
		HueOffsetFilter offset = new HueOffsetFilter();
		offset.setAdjustment(new Angle(tag.getDouble("val", 0.0)));
		ListUtils.add(list, offset);
	}

	/**
	 * Gets a collection of color transforms
	 */
	private ArrayList parseTransforms() {
		// Collects modifiers in document order; a color element with no children yields an empty
		// list, never null.
		ArrayList transforms = new ArrayList();
		// The current element's name marks where the loop stops, so only children of that color
		// element are read.
		String s = tag.getElementName();
		while (tag.findElement(s)) {
			switch (COLOR_ELEMENT_NAMES.indexOf(tag.getElementName())) {
				// Cases 6 to 11 match alpha through blueOff in COLOR_ELEMENT_NAMES, and each
				// stores its val through addValue.
				case 6: {
					AlphaFilter alpha = new AlphaFilter();
					ListUtils.add(transforms, addValue(alpha));
					break;
				}
				case 7: {
					ScaleFilter scaled = new ScaleFilter();
					ListUtils.add(transforms, addValue(scaled));
					break;
				}
				case 8: {
					AlphaMultiplyFilter alpha = new AlphaMultiplyFilter();
					ListUtils.add(transforms, addValue(alpha));
					break;
				}
				case 9: {
					AlphaCopy alpha = new AlphaCopy();
					ListUtils.add(transforms, addValue(alpha));
					break;
				}
				case 10: {
					AlphaDecrease alpha = new AlphaDecrease();
					ListUtils.add(transforms, addValue(alpha));
					break;
				}
				case 11: {
					AlphaIncrease alpha = new AlphaIncrease();
					ListUtils.add(transforms, addValue(alpha));
					break;
				}
				// comp, gamma and gray carry no value, so their transforms are added without
				// addValue.
				case 12: {
					HueShiftTransform destCol = new HueShiftTransform();
					ListUtils.add(transforms, destCol);
					break;
				}
				case 13: {
					PrototypeNode inv = new PrototypeNode();
					ListUtils.add(transforms, inv);
					break;
				}
				case 14: {
					GrayTransform inverse = new GrayTransform();
					ListUtils.add(transforms, inverse);
					break;
				}
				case 15: {
					RelationEntry destCol = new RelationEntry();
					ListUtils.add(transforms, addValue(destCol));
					break;
				}
				case 16: {
					GreenScaleTransform gray = new GreenScaleTransform();
					ListUtils.add(transforms, addValue(gray));
					break;
				}
				case 17: {
					GreenOffsetTransform add = new GreenOffsetTransform();
					ListUtils.add(transforms, addValue(add));
					break;
				}
				// hue and hueOff read val as an Angle instead of a scaled length, through addHue
				// and addHueOffset.
				case 18: {
					addHue(transforms);
					break;
				}
				case 19: {
					SaturationScaleFilter dest = new SaturationScaleFilter();
					ListUtils.add(transforms, addValue(dest));
					break;
				}
				case 20: {
					addHueOffset(transforms);
					break;
				}
				case 21: {
					InvertColorFilter inv = new InvertColorFilter();
					ListUtils.add(transforms, inv);
					break;
				}
				case 22: {
					IdentityFilter i = new IdentityFilter();
					ListUtils.add(transforms, i);
					break;
				}
				case 23: {
					AbsoluteOffsetTransform offset = new AbsoluteOffsetTransform();
					ListUtils.add(transforms, addValue(offset));
					break;
				}
				case 24: {
					ScalingTransform trans2 = new ScalingTransform();
					ListUtils.add(transforms, addValue(trans2));
					break;
				}
				case 25: {
					AdditiveOffsetTransform shift = new AdditiveOffsetTransform();
					ListUtils.add(transforms, addValue(shift));
					break;
				}
				case 26: {
					AlphaSetTransform trans3 = new AlphaSetTransform();
					ListUtils.add(transforms, addValue(trans3));
					break;
				}
				case 27: {
					AlphaMultiplyTransform trans4 = new AlphaMultiplyTransform();
					ListUtils.add(transforms, addValue(trans4));
					break;
				}
				case 28: {
					AlphaAddTransform trans5 = new AlphaAddTransform();
					ListUtils.add(transforms, addValue(trans5));
					break;
				}
				case 29: {
					LumSetTransform trans6 = new LumSetTransform();
					ListUtils.add(transforms, addValue(trans6));
					break;
				}
				case 30: {
					LumMultiplyTransform trans7 = new LumMultiplyTransform();
					ListUtils.add(transforms, addValue(trans7));
					break;
				}
				case 31: {
					LumAddTransform add2 = new LumAddTransform();
					ListUtils.add(transforms, addValue(add2));
					break;
				}
				case 32: {
					ShadeTransform scale2 = new ShadeTransform();
					ListUtils.add(transforms, addValue(scale2));
					break;
				}
				case 33: {
					ColorScaler scale = new ColorScaler();
					ListUtils.add(transforms, addValue(scale));
					break;
				}
				// Names outside cases 6 to 33, including base color names, go to checkEnd and add
				// nothing.
				default: {
					checkEnd();
					break;
				}
			}
		}
		return transforms;
	}

	/**
	 * Adds the hue filter to the transforms
	 */
	private void addHue(ArrayList transforms) {
		HueFilter hue = new HueFilter();
		hue.setAdjustment(new Angle(tag.getDouble("val", 0.0)));
		ListUtils.add(transforms, hue);
	}

	/**
	 * The hex text from val is stored as written; it is not parsed here.
	 */
	private ColorValue buildSrgbColor() {
		HexColorFilter sc = new HexColorFilter();
		sc.setText(tag.getAttribute("val", ""));
		sc.setTransforms(parseTransforms());
		return sc;
	}

	private ColorValue buildScrgbColor() {
		RgbColorSpec destCol = new RgbColorSpec();
		// Missing channels reach TextPercentage as empty strings.
		destCol.setRed(new TextPercentage(tag.getAttribute("r", "")));
		destCol.setGreen(new TextPercentage(tag.getAttribute("g", "")));
		destCol.setBlue(new TextPercentage(tag.getAttribute("b", "")));
		destCol.setTransforms(parseTransforms());
		return destCol;
	}

	/**
	 * Parses the reference to a scheme color
	 */
	private ColorResolver buildSchemeColor() {
		String val = tag.getAttribute("val", "");
		ColorValue dest;
		// phClr yields a ChildHolder holding only transforms; any other val is looked up through
		// SchemeColor.fromName into a PresetHolder.
		if ("phClr".equals(val)) {
			ChildHolder holder = new ChildHolder();
			holder.setTransforms(parseTransforms());
			dest = holder;
		} else {
			PresetHolder destCol = new PresetHolder();
			destCol.setPreset(SchemeColor.fromName(val));
			destCol.setTransforms(parseTransforms());
			dest = destCol;
		}
		return dest;
	}

	private ColorValue buildPresetColor() {
		TextHolder destCol = new TextHolder();
		destCol.setText(tag.getAttribute("val", ""));
		destCol.setTransforms(parseTransforms());
		return destCol;
	}

	/**
	 * Hue is read as an integer attribute with default 0, while lum and sat stay as percentage
	 * text with an empty default.
	 */
	private ColorValue buildHslColor() {
		HslColorFilter hsl = new HslColorFilter();
		hsl.setHueAdjustment(new Angle(tag.getIntAttribute("hue", 0)));
		hsl.setLightness(new TextPercentage(tag.getAttribute("lum", "")));
		hsl.setSaturation(new TextPercentage(tag.getAttribute("sat", "")));
		hsl.setTransforms(parseTransforms());
		return hsl;
	}

	/**
	 * Parses the color elements below the current element, keeping the last one found
	 */
	@Override
	public ColorResolver parse(XmlStreamReader tag) {
		// Points the shared tag at this reader so the builder methods read from it.
		setTag(tag);
		ColorResolver fill = null;
		String s = tag.getElementName();
		while (tag.findElement(s)) {
			switch (COLOR_ELEMENT_NAMES.indexOf(tag.getElementName())) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5: {
					// Only the last non-null result is kept: children srgbClr then schemeClr
					// return the scheme color, and with no base color child fill stays null.
					ColorResolver f = parseColorElement(tag);
					if (f != null) {
						fill = f;
					}
					break;
				}
				default: {
					checkEnd();
					break;
				}
			}
		}
		return fill;
	}

	/**
	 * Parses the current element into a color
	 */
	@Override
	public ColorResolver parseColorElement(XmlStreamReader tag) {
		ColorResolver color;
		// Assigns the reader directly, so the builders read from it even when this is called
		// without going through parse.
		this.tag = tag;
		switch (COLOR_ELEMENT_NAMES.indexOf(tag.getElementName())) {
			case 0: {
				color = buildHslColor();
				break;
			}
			case 1: {
				color = buildPresetColor();
				break;
			}
			case 2: {
				color = buildSchemeColor();
				break;
			}
			case 3: {
				color = buildScrgbColor();
				break;
			}
			case 4: {
				color = buildSrgbColor();
				break;
			}
			case 5: {
				color = buildSystemColor();
				break;
			}
			// Unknown names return null, which parse skips.
			default: {
				checkEnd();
				color = null;
				break;
			}
		}
		return color;
	}
}
