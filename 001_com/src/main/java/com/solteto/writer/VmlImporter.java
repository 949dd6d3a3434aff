/*
 * Translates VML markup read through a WordmlElementReader into numbered properties on
 * ShapeElement objects. The entry points importShape, importBackground, readElements and
 * buildShapeStyle create or receive an element and call importFillProperties. That method reads
 * the element's attributes in one advance() loop and resolves the shape type and id. It then walks
 * the child elements with findElement and hands each one to a small importer that sets properties.
 * Every attribute, element, style and keyword name is turned into an int by the shared
 * attributeNames index, so each case label is a position in that list. PartContext carries the
 * reader and the state shared across elements: shapetype bindings, relations by id, and the
 * tracking flag that is set while group children are read.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.Base64Codec;
import app.chart.ArgbColor;
import app.chart.Formats;
import app.chart.IntPoint;
import app.chart.IntSize;
import app.chart.ListUtils;
import app.chart.MathUtil;
import app.chart.MatchList;
import app.chart.NumberUtils;
import app.chart.RegexPattern;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.TextEncoding;
import app.chart.Units;

/**
 * Imports VML elements (shapes, shape types, groups, backgrounds and
 * their child elements) into layout elements.
 */
class VmlImporter
{
	/**
	 * Used only by setPoints, so a connectlocs list may mix the two separators; for example
	 * "0,0;10,10" splits into four numbers and becomes two pairs.
	 */
	private static char[] listSeparators = new char[]{',',';'};

	private static final app.chart.AttributeIndex attributeNames = new app.chart.AttributeIndex("color", "themeColor", "themeShade", "themeTint", "background", "binData", "bgcolor", "shapetype", "group", "shape", "polyline", "image", "rect", "roundrect", "line", "oval", "scriptAnchor", "arc", "curve", "ocx", "control", "OLEObject", "language", "args", "scriptText", "id", "spid", "spt", "type", "editas", "alt", "style", "ole", "bordertopcolor", "borderleftcolor", "borderbottomcolor", "borderrightcolor", "allowincell", "allowoverlap", "coordorigin", "coordsize", "adj", "path", "points", "preferrelative", "fill", "filled", "fillcolor", "dgmlayout", "dgmnodekind", "connectortype", "stroked", "strokecolor", "strokeweight", "insetpen", "href", "target", "title", "bullet", "button", "oleicon", "bwmode", "bwpure", "bwnormal", "hr", "hrstd", "hrnoshade", "hrpct", "hralign", "from", "to", "arcsize", "wrapcoords", "equationxml", "gfxdata", "ink", "stroke", "imagedata", "imageData", "signatureline", "shadow", "extrusion", "formulas", "textpath", "handles", "lock", "textbox", "diagram", "callout", "wrap", "anchorlock", "bordertop", "borderleft", "borderbottom", "borderright", "addlxml", "allowcomments", "ext", "issignatureline", "provid", "showsigndate", "signinginstructions", "signinginstructionsset", "sigprovurl", "suggestedsigner", "suggestedsigner2", "suggestedsigneremail", "text-align", "top", "margin-top", "left", "margin-left", "width", "height", "rotation", "flip", "visibility", "z-index", "mso-wrap-edited", "mso-wrap-distance-left", "mso-wrap-distance-top", "mso-wrap-distance-right", "mso-wrap-distance-bottom", "mso-position-horizontal", "mso-position-horizontal-relative", "mso-position-vertical", "mso-position-vertical-relative", "mso-wrap-style", "position", "v-text-anchor", "mso-left-percent", "mso-top-percent", "mso-width-percent", "mso-height-percent", "mso-width-relative", "mso-height-relative", "i", "annotation", "src", "opacity", "color2", "opacity2", "aspect", "origin", "size", "recolor", "rotate", "angle", "colors", "focusposition", "focussize", "method", "focus", "detectmouseclick", "althref", "gradientCenter", "gradientUnscaled", "joinstyle", "dashstyle", "linestyle", "endcap", "startarrow", "startarrowwidth", "startarrowlength", "endarrow", "endarrowwidth", "endarrowlength", "filltype", "pict", "croptop", "cropbottom", "cropleft", "cropright", "chromakey", "gain", "blacklevel", "gamma", "grayscale", "bilevel", "embosscolor", "recolortarget", "on", "offset", "offset2", "matrix", "obscured", "specularity", "diffusity", "shininess", "edge", "foredepth", "backdepth", "plane", "metal", "lightface", "rotationangle", "orientation", "orientationangle", "rotationcenter", "render", "facet", "viewpoint", "viewpointorigin", "skewangle", "skewamt", "brightness", "lightposition", "lightlevel", "lightposition2", "lightlevel2", "colormode", "lockrotationcenter", "autorotationcenter", "lightharsh", "lightharsh2", "f", "xcenter", "ycenter", "xlimo", "ylimo", "lineDrawn", "pixelLineWidth", "pixelWidth", "pixelHeight", "emuWidth", "emuHeight", "emuWidth2", "emuHeight2", "arrowok", "fillok", "strokeok", "shadowok", "extrusionok", "gradientshapeok", "textpathok", "limo", "connecttype", "connectlocs", "connectangles", "textboxrect", "fitshape", "trim", "fitpath", "xscale", "string", "font-family", "font-size", "font-style", "font-weight", "font-variant", "text-decoration", "mso-text-shadow", "v-text-align", "v-text-spacing-mode", "v-text-spacing", "v-text-kern", "v-text-reverse", "v-same-letter-heights", "v-rotate-letters", "underline", "line-through", "h", "switch", "polar", "map", "radiusrange", "xrange", "yrange", "topLeft", "bottomRight", "center", "aspectratio", "verticies", "text", "inset", "txbxContent", "layout-flow", "mso-layout-flow-alt", "mso-fit-shape-to-text", "mso-next-textbox", "dgmstyle", "dgmscalex", "dgmscaley", "dgmfontsize", "constrainbounds", "autoformat", "reverse", "relationtable", "rel", "idsrc", "iddest", "idcntr", "gap", "drop", "distance", "length", "accentbar", "textborder", "minusx", "minusy", "dropauto", "lengthspecified", "side", "anchorx", "anchory", "t", "true", "false");

	/**
	 * Parses a length in points; a value without a unit is taken as
	 * pixels when useDefault is set.
	 */
	private static double parseLength(String value, double defaultValue, boolean useDefault)
	{
		// A bare number such as "10" gets the "px" unit only when useDefault is set. Callers pass
		// !context.isTracking(), so inside a group a unitless value keeps its empty unit and goes
		// through the absolute-unit test as it is.
		CssLength len = new CssLength(value);
		if (useDefault && !Strings.isNotEmpty(len.getUnit()))
			len.setUnit("px");

		// Values that are not absolute, such as percentages, give the caller's default: 0 for top
		// and left, 50.25 for width and height, and 36 for font-size.
		if (len.isAbsoluteUnit())
			return len.toPoints();
		else
			return defaultValue;
	}

	/**
	 * Reads the attributes of a single shape handle.
	 */
	private static StyleFlags readHandles(WordmlElementReader reader)
	{
		// The limits start at the full int range so that a handle without xrange or yrange is
		// unbounded on that axis. Each boolean field is set only when its own attribute occurs.
		// Both polar and map write left/top, so whichever appears last wins. Both radiusrange and
		// xrange write right/bottom, with the same rule.
		StyleFlags zh = new StyleFlags();
		zh.right = new Coordinate(Integer.MIN_VALUE);
		zh.bottom = new Coordinate(Integer.MAX_VALUE);
		zh.width = new Coordinate(Integer.MIN_VALUE);
		zh.height = new Coordinate(Integer.MAX_VALUE);

		// advance() steps through the attributes of the current <h> element, and the loop ends
		// when none are left.
		while (reader.advance())
		{
			String elementValue;

			elementValue = reader.getAttributeValue();
			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 128:   // @position
					// Each side of the pair goes through parseCoordinateRef, so "center,#0" gives
					// one keyword operand and one "#" reference operand.
					CoordPair pt = parseCoordinatePair(elementValue);
					zh.startCell = pt.getX();
					zh.endCell = pt.getY();
					break;

				case 262:   // @switch
					// @switch only raises a flag, and its value is not read.
					zh.smallCaps = true;
					break;

				case 263:   // @polar
					zh.bold = true;
					// parseRangePair splits at the comma and parses each side with parseDimension.
					// For example, "10800,@3" gives a plain coordinate of 10800 and a flagged
					// coordinate of 3 + 3 = 6.
					Position xy = parseRangePair(elementValue);
					zh.left = xy.getX();
					zh.top = xy.getY();
					break;

				case 264:   // @map
					zh.italic = true;
					Position xy2 = parseRangePair(elementValue);
					zh.left = xy2.getX();
					zh.top = xy2.getY();
					break;

				case 265:   // @radiusrange
					zh.underline = true;
					Position xy3 = parseRangePair(elementValue);
					zh.right = xy3.getX();
					zh.bottom = xy3.getY();
					break;

				case 266:   // @xrange
					zh.strikethrough = true;
					Position xy4 = parseRangePair(elementValue);
					zh.right = xy4.getX();
					zh.bottom = xy4.getY();
					break;

				case 267:   // @yrange
					// @yrange writes width and height rather than right and bottom. Those are the
					// fields that start at MIN_VALUE and MAX_VALUE for the vertical limits.
					zh.strikethrough = true;
					Position xy5 = parseRangePair(elementValue);
					zh.width = xy5.getX();
					zh.height = xy5.getY();
					break;
			}
		}
		return zh;
	}

	/**
	 * Imports the attributes of an imagedata element.
	 */
	private static void importShapeAttributes(Shape shapeObj, PartContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		WordmlElementReader reader = context.getReader();
		// Both flags are read before the loop, so @pict is ignored whenever id or src is present,
		// whatever order the attributes come in.
		boolean hasId = reader.getAttribute("id", null) != null;
		boolean hasSrc = reader.getAttribute("src", null) != null;

		while (reader.advance())
		{
			String elementValue = reader.getAttributeValue();

			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 25:    // @id
				case 138:   // @src
					// When both id and src are present, each one calls importFromReference in
					// turn, so the one read last decides the image bytes or the external target.
					importFromReference(context, elementValue, shapeObj);
					break;

				case 55:    // @href
					// The resolved target is stored under 4104, the same key importFromReference
					// uses for an external reference. A later @id or @src that is external
					// overwrites it.
					shapeObj.setProperty(4104, context.resolveTarget(elementValue));
					break;

				case 57:    // @title
					shapeObj.setProperty(4103, elementValue);
					break;

				case 168:   // @pict
					// Inside the switch, continue moves on to the next attribute of the while
					// loop, so a @pict next to id or src is dropped without a report.
					if (hasId || hasSrc)
						continue;

					importFromReference(context, elementValue, shapeObj);
					break;

				case 169:   // @croptop
					setOptionalLengthFromString(shapeObj, 256, elementValue);
					break;

				case 170:   // @cropbottom
					setOptionalLengthFromString(shapeObj, 257, elementValue);
					break;

				case 171:   // @cropleft
					setOptionalLengthFromString(shapeObj, 258, elementValue);
					break;

				case 172:   // @cropright
					setOptionalLengthFromString(shapeObj, 259, elementValue);
					break;

				case 173:   // @chromakey
					shapeObj.setProperty(263, ColorConverter.parseColor(elementValue));
					break;

				case 174:   // @gain
					setOptionalLengthFromString(shapeObj, 264, elementValue);
					break;

				case 175:   // @blacklevel
					setOptionalLengthFromString(shapeObj, 265, elementValue);
					break;

				case 176:   // @gamma
					setOptionalLengthFromString(shapeObj, 266, elementValue);
					break;

				case 177:   // @grayscale
					setBooleanKeyword(shapeObj, 317, elementValue);
					break;

				case 178:   // @bilevel
					setBooleanKeyword(shapeObj, 318, elementValue);
					break;

				case 179:   // @embosscolor
				{
					ArgbColor clr = ColorConverter.parseColor(elementValue);
					// The parsed colour is packed in blue, green, red order with blue in the high
					// byte. For example, red 0x12, green 0x34 and blue 0x56 give 0x563412, and
					// adding 0x10000000 makes 0x10563412.
					int color = 0x10000000 + (clr.getBlue() << 16);
					color += clr.getGreen() << 8;
					color += clr.getRed();
					shapeObj.setProperty(268, color);
				}
				break;

				case 180:   // @recolortarget
				{
					ArgbColor clr = ColorConverter.parseColor(elementValue);
					// Same byte packing as embosscolor but without the added high value, so the
					// same colour gives 0x563412.
					int color = clr.getBlue() << 16;
					color += clr.getGreen() << 8;
					color += clr.getRed();
					shapeObj.setProperty(282, color);
				}
				break;

				default:
					// Unknown attributes produce a reported message, and the loop carries on with
					// the next attribute.
					reader.reportMessage(0x0FF0000, 4, StringUtils.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getElementName()}));
					break;
			}
		}
	}

	/**
	 * Sets up to 3 integer properties from a comma separated list.
	 */
	private static void setThreeIntValues(ShapeElement element, int key1, int key2, int key3, String value)
	{
		// values[0] is always read, so the value needs at least one entry. For example, "1,2" sets
		// key1 and key2 and leaves key3 untouched. setIntValue skips any empty entry.
		String[] values = StringUtils.split(value, ',');
		setIntValue(element, key1, values[0]);
		if (values.length > 1)
			setIntValue(element, key2, values[1]);

		if (values.length > 2)
			setIntValue(element, key3, values[2]);
	}

	/**
	 * Sets up to 2 integer properties from a comma separated list of lengths.
	 */
	private static void setTwoIntValues(ShapeElement element, int key1, int key2, String value)
	{
		// setOptionalInt keeps only absolute lengths and converts them to EMU. For example,
		// "2pt,50%" sets key1 and drops the percentage, leaving key2 untouched.
		CssLength[] vals = parseLengths(value);
		setOptionalInt(element, key1, vals[0]);
		if (vals.length > 1)
			setOptionalInt(element, key2, vals[1]);
	}

	/**
	 * Assigns an integer to the element if the length is an absolute
	 * unit of measure.
	 */
	private static void setOptionalInt(ShapeElement element, int key, CssLength value)
	{
		// Non-absolute lengths such as percentages or bare numbers that CssLength does not treat
		// as absolute leave the property unset, so an earlier value survives.
		if (value.isAbsoluteUnit())
			element.setProperty(key, value.toEmu());
	}

	/**
	 * Imports a border element into the pen stored under the given property.
	 */
	private static void importStrokeAttributes(ShapeElement el, int propId, WordmlElementReader reader) throws IOException
	{
		// Uses the BorderAttributes stored under propId by the border color attributes via
		// createColorStyle, or stores a new one when there is none.
		BorderAttributes ost = (BorderAttributes)el.getPropertiesRef().get(propId);
		if (ost == null)
		{
			ost = new BorderAttributes();
			el.setProperty(propId, ost);
		}
		while (reader.advance())
		{
			String elementValue = reader.getAttributeValue();
			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 28:    // @type
					// The border style parsed from @type is stored through setSize on the pen.
					ost.setSize(VmlEnums.parseBorderStyle(elementValue));
					break;

				case 80:    // @shadow
					// Only the exact text "t" turns the shadow on. Any other value, "true"
					// included, sets it to false, unlike setBooleanKeyword.
					ost.setShadow("t".equals(elementValue));
					break;

				case 112:   // @width
					// The width is divided by 8: "12" becomes 1.5, and text that does not parse
					// becomes 0.
					ost.setWidthUnchecked(Formats.parseDoubleOrZero(elementValue) / 8);
					break;
			}
		}
	}

	/**
	 * Sets the integer property if the text holds a number.
	 */
	private static void setIntAttribute(ShapeElement el, int key, String value)
	{
		// parseTrailingNumber returns Integer.MIN_VALUE when it finds no number, and in that case
		// the property keeps its previous value. Callers rely on this when a shape type or id
		// reference holds no usable number.
		int v = ValueConverter.parseTrailingNumber(value);
		if (v != Integer.MIN_VALUE)
			el.setProperty(key, v);
	}

	/**
	 * Sets a boolean property when the value matches one of two keywords.
	 */
	private static void setBooleanFlag(ShapeElement element, int key, String onValue, String offValue, String value)
	{
		// A value matching neither keyword leaves the property as it was. For example, font-weight
		// "700" sets nothing, because only "bold" and "normal" are recognised.
		if (StringUtils.equal(value, onValue))
			element.setProperty(key, true);
		else if (StringUtils.equal(value, offValue))
			element.setProperty(key, false);
	}

	/**
	 * Imports a signatureline element.
	 */
	private static void importTextFlags(ShapeElement el, WordmlElementReader reader)
	{
		// 1980 is the key @showsigndate writes, so it starts as true and stays true unless that
		// attribute says otherwise.
		el.setProperty(1980, true);

		while (reader.advance())
		{
			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 25:    // @id
					el.setProperty(1921, reader.getAttributeValue());
					break;

				case 98:    // @issignatureline
					el.setProperty(1983, reader.getBoolAttr());
					break;

				case 99:    // @provid
					el.setProperty(1922, reader.getAttributeValue());
					break;

				case 95:    // @addlxml
					el.setProperty(1927, reader.getAttributeValue());
					break;

				case 96:    // @allowcomments
					el.setProperty(1981, reader.getBoolAttr());
					break;

				case 97:    // @ext
					// @ext is accepted and ignored.
					break;

				case 100:   // @showsigndate
					el.setProperty(1980, reader.getBoolAttr());
					break;

				case 101:   // @signinginstructions
					el.setProperty(1926, reader.getAttributeValue());
					break;

				case 102:   // @signinginstructionsset
					el.setProperty(1982, reader.getBoolAttr());
					break;

				case 103:   // @sigprovurl
					el.setProperty(1928, reader.getAttributeValue());
					break;

				case 104:   // @suggestedsigner
					el.setProperty(1923, reader.getAttributeValue());
					break;

				case 105:   // @suggestedsigner2
					el.setProperty(1924, reader.getAttributeValue());
					break;

				case 106:   // @suggestedsigneremail
					el.setProperty(1925, reader.getAttributeValue());
					break;

				default:
					// Unlike the other attribute loops, an unknown attribute here calls skipToEnd
					// rather than reporting a message.
					reader.skipToEnd();
					break;
			}
		}
	}

	/**
	 * Imports an ink element.
	 */
	private static void importSpanAttributes(ShapeElement elm, PartContext context)
	{
		WordmlElementReader reader = context.getReader();

		while (reader.advance())
		{
			String elementValue = reader.getAttributeValue();

			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 136:       // @i
					// @i holds Base64 text, and the decoded bytes are stored as they are.
					elm.setProperty(1792, Base64Codec.decode(elementValue));
					break;

				case 137:       // @annotation
					// Only the exact value "t" counts as true, and anything else stores false.
					elm.setProperty(1855, "t".equals(elementValue));
					break;
			}
		}
	}

	/**
	 * Imports a list of coordinate pairs.
	 */
	private static void setPoints(ShapeElement element, String value)
	{
		// An odd count drops the last number, because pts.length / 2 rounds down: five numbers
		// give two pairs.
		String[] pts = StringUtils.split(value, listSeparators);
		Position[] pairs = new Position[pts.length / 2];
		for (int i = 0; i < pts.length / 2; i++)
		{
			pairs[i] = new Position(VmlPathParser.parseCoordinate(pts[i * 2]), VmlPathParser.parseCoordinate(pts[i * 2 + 1]));
		}
		element.setProperty(337, pairs);
	}

	/**
	 * Applies a group of styles to a shape.
	 */
	private static void applyStyles(ShapeElement elem, String value, PartContext context, WordmlElementReader reader)
	{
		QualifiedName[] styles = parseStyleRules(value);

		// Only a "position:absolute" declaration sets 4097 to 3. If none appears, 4097 is set to 0
		// after the loop. Because 4097 is then always present, a later <wrap> type of 0 in
		// importPositionAttributes does not overwrite it.
		boolean floating = true;
		for (int i = 0; i < styles.length; i++)
		{
			String qualifier = styles[i].getPrefix();
			String style = styles[i].getLocalName();

			// The position check only sets the flag. The same declaration still goes to
			// applyStyleProperty, which ignores it.
			if ("position".equals(qualifier) && "absolute".equals(style))
			{
				elem.setProperty(4097, 3);
				floating = false;
			}

			applyStyleProperty(elem, qualifier, style, context, reader);
		}

		if (floating)
			elem.setProperty(4097, 0);
	}

	/**
	 * Applies one CSS declaration from a shape's style attribute, with attribute as the property
	 * name and value as its text. Positions and sizes become points; other values go into numbered
	 * properties.
	 */
	private static void applyStyleProperty(ShapeElement elem, String attribute, String value, PartContext context, WordmlElementReader reader)
	{
		switch (attributeNames.lookup(attribute))
		{
			case 107:   // text-align
			case 128:   // position
				// text-align is ignored, and position is handled by applyStyles.
				break;

			case 108:   // top
			case 109:   // margin-top
				// top and margin-top both set pinY, so whichever comes later in the style wins.
				elem.setPinY(parseLength(value, 0, !context.isTracking()));
				break;

			case 110:   // left
			case 111:   // margin-left
				elem.setPinX(parseLength(value, 0, !context.isTracking()));
				break;

			case 112:   // width
				// Sizes that are not absolute fall back to 50.25 rather than 0, so the shape never
				// ends up with a zero size from an unusable value.
				elem.setWidth(parseLength(value, 50.25, !context.isTracking()));
				break;

			case 113:   // height
				elem.setHeight(parseLength(value, 50.25, !context.isTracking()));
				break;

			case 114:   // rotation
				// parseIntOrZero stores 0 unless CssLength treats the value as fraction-like.
				elem.setProperty(4, parseIntOrZero(value));
				break;

			case 115:   // flip
				elem.setProperty(4096, VmlEnums.parsePositionAxis(value));
				break;

			case 116:   // visibility
				setBooleanFlag(elem, 958, "hidden", "visible", value);
				break;

			case 117:   // z-index
			{
				// The z-index integer goes through setLineWeight. A negative value also sets 954
				// to true.
				int lineWeight = Formats.parseIntTrimmed(value);
				if (lineWeight < 0)
				{
					elem.setProperty(954, true);
				}
				// In a WordMlDocument context the value is stored as it is. In any other context
				// it first goes through VmlUtil.removeOffset together with the element's curved
				// state.
				if (context instanceof WordMlDocument) {
					elem.setLineWeight(lineWeight);
				} else {
					elem.setLineWeight(VmlUtil.removeOffset(lineWeight, elem.isCurved()));
				}
				// z-index is the only declaration that registers the element with the context. The
				// cast requires the element to be a DocPart.
				context.addPart((DocPart)elem);
			}
			break;

			case 118:   // mso-wrap-edited
				setBooleanKeyword(elem, 953, value);
				break;

			case 119:   // mso-wrap-distance-left
				setOptionalIntFromString(elem, 900, value);
				break;

			case 120:   // mso-wrap-distance-top
				setOptionalIntFromString(elem, 901, value);
				break;

			case 121:   // mso-wrap-distance-right
				setOptionalIntFromString(elem, 902, value);
				break;

			case 122:   // mso-wrap-distance-bottom
				setOptionalIntFromString(elem, 903, value);
				break;

			case 123:   // mso-position-horizontal
				elem.setProperty(911, WordValueMapper.parseHorizontalAlignment(value));
				break;

			case 124:   // mso-position-horizontal-relative
				elem.setProperty(912, WordValueMapper.parseHorizontalOffsetRef(value));
				break;

			case 125:   // mso-position-vertical
				elem.setProperty(913, WordValueMapper.parseVerticalAlignment(value));
				break;

			case 126:   // mso-position-vertical-relative
				// The value 2 is passed to parseVerticalOffsetRefOr as the fallback for text it
				// does not map.
				elem.setProperty(914, WordValueMapper.parseVerticalOffsetRefOr(value, 2));
				break;

			case 127:   // mso-wrap-style
				elem.setProperty(133, VmlEnums.parseWrapText(value));
				break;

			case 129:   // v-text-anchor
				elem.setProperty(135, VmlEnums.parseTextAnchor(value));
				break;

			case 130:   // mso-left-percent
				elem.setProperty(1986, Formats.parseIntTrimmed(value));
				break;

			case 131:   // mso-top-percent
				elem.setProperty(1987, Formats.parseIntTrimmed(value));
				break;

			case 132:   // mso-width-percent
				elem.setProperty(1984, Formats.parseIntTrimmed(value));
				break;

			case 133:   // mso-height-percent
				elem.setProperty(1985, Formats.parseIntTrimmed(value));
				break;

			case 134:   // mso-width-relative
				elem.setProperty(1988, WordValueMapper.parseHorizontalBorderRef(value));
				break;

			case 135:   // mso-height-relative
				elem.setProperty(1989, WordValueMapper.parseVerticalBorderRef(value));
				break;

			default:
				// The message uses reader.getElementName(), which at this point is the attribute
				// holding the whole style, not the unknown declaration.
				reader.reportMessage(0x0FF0000, 4, StringUtils.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getElementName()}));
				break;
		}
	}

	/**
	 * Sets the height from a bottom coordinate; if it lies above the
	 * current top, the top is moved there instead.
	 */
	private static void applyLeftOffset(CssLength offset, ShapeElement element)
	{
		// Called with the second "to" value of a line. For example, with pinY at 100, a value of
		// 40pt moves pinY to 40 and sets the height to 60, while 150pt keeps pinY and sets the
		// height to 50.
		if(offset.isAbsoluteUnit())
		{
			double adj = offset.toPoints() - element.getPinY();
			if(element.getPinY() > offset.toPoints())
			{
				adj = element.getPinY() - offset.toPoints();
				element.setPinY(offset.toPoints());
			}
			element.setHeight(adj);
		}
	}


	/**
	 * Removes nulls (if any) from an array.
	 */
	private static QualifiedName[] removeNulls(QualifiedName[] names)
	{
		// Compacts in place, so the input array is overwritten: [a, null, b] becomes [a, b, b],
		// and the returned copy is [a, b].
		int count = 0;
		for (int i = 0; i < names.length; i++)
		{
			if (names[i] != null)
			{
				names[count] = names[i];
				count++;
			}
		}

		QualifiedName[] tmp = new QualifiedName[count];
		for (int i = 0; i < tmp.length; i++)
			tmp[i] = names[i];
		return tmp;
	}

	/**
	 * Imports a background element into a new shape registered with the document.
	 */
	static void importShape(PartContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
	{
		// The shape is created with type 1 and registered as the document background before any
		// attribute is read.
		Shape shapeObj = new Shape(context.getDocument(), 1);
		context.getDocument().storeBackgroundShape(shapeObj);

		WordmlElementReader reader = context.getReader();

		while (reader.advance())
		{
			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 0:     // @color
				{
					ArgbColor fillColorDef2 = ColorConverter.parseColor(reader.getAttributeValue());
					// The colour is compared after parsing, so any spelling that parses to white
					// leaves property 385 unset.
					if (!ArgbColor.sameColor(fillColorDef2, ArgbColor.WHITE))
					{
						shapeObj.setProperty(385, fillColorDef2);
					}
				}
				break;

				case 1:     // @themeColor
					shapeObj.setProperty(4147, reader.getAttributeValue());
					break;

				case 2:     // @themeShade
					shapeObj.setProperty(4148, reader.getAttributeValue());
					break;

				case 3:     // @themeTint
					shapeObj.setProperty(4149, reader.getAttributeValue());
					break;
			}
		}

		// findElement walks the children until this element's end tag. Only a nested background
		// element is imported, through importFillProperties; the rest are skipped.
		while (reader.findElement("background"))
		{
			String elementName = reader.getElementName();

			switch (attributeNames.lookup(elementName))
			{
				case 4:     // <background>
					importFillProperties(context, shapeObj);
					break;

				default:
					reader.skipToEnd();
					break;
			}
		}
	}

	/**
	 * Imports the attributes of a WordprocessingML background element.
	 */
	private static void importColors(PartContext context, ShapeElement el) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		WordmlElementReader reader = context.getReader();

		while (reader.advance())
		{
			String elementValue = reader.getAttributeValue();

			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 4:     // @background
					// The part bytes read for @background go under 4111, the same key a fill's @id
					// or @src uses in importFillStyle.
					el.setProperty(4111, context.readPart(elementValue));
					break;

				case 6:     // @bgcolor
					// Only the literal text "white" is skipped here, whereas importShape compares
					// the parsed colour with white.
					if (!"white".equals(elementValue))
					{
						el.setProperty(385, ColorConverter.parseColor(elementValue));
					}
					break;
			}
		}
	}

	/**
	 * Imports a textbox style.
	 */
	private static void importTextboxStyle(PartContext context, ShapeElement el, String style)
	{
		// layout-flow is only applied after the loop, so the order of the two flow declarations
		// does not matter.
		QualifiedName[] name = parseStyleRules(style);
		String layoutFlow = null;
		String layoutFlowAlt = null;

		for (int i = 0; i < name.length; i++)
		{
			String styleValue = name[i].getLocalName();

			switch (attributeNames.lookup(name[i].getPrefix()))
			{
				case 276: // layout-flow
					layoutFlow = styleValue;
					break;

				case 277: // mso-layout-flow-alt
					layoutFlowAlt = styleValue;
					break;

				case 278: // mso-fit-shape-to-text
					// The textbox property for this declaration goes under 190, and only t, true,
					// f or false change it.
					setBooleanKeyword(el, 190, styleValue);
					break;

				case 279: // mso-next-textbox
					// The '#' is removed with trimChar, so "#tb2" is stored as "tb2".
					el.setProperty(142, StringUtils.trimChar(styleValue, '#'));
					break;
			}
		}

		if (layoutFlow != null)
		{
			// "vertical" together with "bottom-to-top" gives 2. Any other layout-flow value goes
			// through parseTextFlow. An mso-layout-flow-alt without a layout-flow sets nothing.
			if ("vertical".equals(layoutFlow) && "bottom-to-top".equals(layoutFlowAlt))
				el.setProperty(136, 2);
			else
				el.setProperty(136, VmlEnums.parseTextFlow(layoutFlow));
		}
	}

	/**
	 * Imports an object from a reference.
	 */
	private static void importFromReference(PartContext context, String reference, Shape shapeObj) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// An external reference keeps only the resolved target under 4104. An internal one has its
		// part bytes read and set as the image of the text body.
		if (context.isExternal(reference))
			shapeObj.setProperty(4104, context.resolveTarget(reference));
		else
			shapeObj.getTextBody().setImageBytes(context.readPart(reference));
	}

	/**
	 * Parses a string of integers into coordinate pairs; returns null if there are none.
	 */
	private static Position[] parsePoints(String value)
	{
		// The regex picks out signed integers whatever the separators are, so "0,0 100,-5" gives
		// four numbers and two pairs. "1.5" gives the two numbers 1 and 5.
		MatchList matches = new RegexPattern("-?\\d+").findAll(value);
		String[] pts = new String[matches.size()];

		for (int i = 0; i < matches.size(); i++)
			pts[i] = matches.get(i).group();

		Position[] pairs = new Position[pts.length / 2];
		for (int i = 0; i < pts.length / 2; i++)
		{
			pairs[i] = new Position(VmlPathParser.parseCoordinate(pts[i * 2]), VmlPathParser.parseCoordinate(pts[i * 2 + 1]));
		}

		// The result is null when there are fewer than two numbers, so the @wrapcoords caller
		// leaves 899 unset.
		return pairs.length == 0 ? null : pairs;
	}

	/**
	 * Parses a shape formula equation.
	 */
	private static Attributes parseFormula(String value)
	{
		// For example, "sum @1 #0 10" gives the operator from "sum". @1 gets flag 32 and id 0x0400
		// + 1 = 1025, #0 gets flag 64 and id 0x0147 = 327, and 10 stays the plain value 10. That
		// makes flags 96.
		String[] frag = StringUtils.split(value, ' ');
		Attributes attr = new Attributes();
		attr.left = VmlEnums.parseFormulaOperator(frag[0]);
		if (frag.length > 1)
		{
			String ref = frag[1];
			// A digits-only operand is stored as it is. Anything else gets the flag bit for its
			// position (32, 64 or 128) and an id from parseFormulaOperand, which throws on text it
			// does not recognise.
			if (!Formats.isDigitsOnly(ref))
			{
				attr.flags |= 32;
				attr.top = parseFormulaOperand(ref);
			}
			else
			{
				attr.top = Formats.parseIntValue(ref);
			}
		}

		if (frag.length > 2)
		{
			String ref = frag[2];
			if (!Formats.isDigitsOnly(ref))
			{
				attr.flags |= 64;
				attr.right = parseFormulaOperand(ref);
			}
			else
			{
				attr.right = Formats.parseIntValue(ref);
			}
		}

		if (frag.length > 3)
		{
			String ref = frag[3];
			if (!Formats.isDigitsOnly(ref))
			{
				attr.flags |= 128;
				attr.bottom = parseFormulaOperand(ref);
			}
			else
			{
				attr.bottom = Formats.parseIntValue(ref);
			}
		}

		return attr;
	}

	/**
	 * Reads the idsrc, iddest and idcntr attributes of one <rel> element, each decoded by
	 * VmlUtil.decodeId. An attribute that is missing leaves that field of the Triple at its
	 * default.
	 */
	private static Triple readRelationTable(WordmlElementReader reader)
	{
		Triple triple = new Triple();
		while (reader.advance())
		{
			String elementValue = reader.getAttributeValue();

			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 289:   // @idsrc
					triple.first = VmlUtil.decodeId(elementValue);
					break;

				case 290:   // @iddest
					triple.second = VmlUtil.decodeId(elementValue);
					break;

				case 291:   // @idcntr
					triple.third = VmlUtil.decodeId(elementValue);
					break;
			}
		}
		return triple;
	}

	/**
	 * Sets the property if the length is a fixed value.
	 */
	private static void setOptionalLength(ShapeElement element, int key, CssLength value)
	{
		// Only fixed values are stored, so percentages and other forms leave an earlier value in
		// place.
		if (value.isFixed())
			element.setProperty(key, value.getFixedValue());
	}

	/**
	 * Sets up to 2 fixed-value properties from a comma separated list.
	 */
	private static void setTwoLengths(ShapeElement element, int key1, int key2, String value)
	{
		// length[0] is always read, so the value needs at least one entry. A third or later entry
		// is ignored.
		CssLength[] length = parseLengths(value);
		setOptionalLength(element, key1, length[0]);
		if (length.length > 1)
			setOptionalLength(element, key2, length[1]);
	}

	/**
	 * Sets up to 3 properties from a comma separated list of absolute lengths.
	 */
	private static void setThreeLengths(ShapeElement element, int key1, int key2, int key3, String value)
	{
		// Each absolute entry is converted to EMU through setOptionalInt. The fixed-value path of
		// setTwoLengths is not used here.
		CssLength[] length = parseLengths(value);
		setOptionalInt(element, key1, length[0]);
		if (length.length > 1)
			setOptionalInt(element, key2, length[1]);

		if (length.length > 2)
			setOptionalInt(element, key3, length[2]);
	}

	/**
	 * Sets the width from a right coordinate; if it lies left of the
	 * current left, the left is moved there instead.
	 */
	private static void applyTopOffset(CssLength offset, ShapeElement element)
	{
		// Called with the first "to" value of a line. For example, with pinX at 20, a value of
		// 80pt sets the width to 60, while 5pt moves pinX to 5 and sets the width to 15.
		if(offset.isAbsoluteUnit())
		{
			double tmp = offset.toPoints() - element.getPinX();
			if (offset.toPoints() < element.getPinX())
			{
				tmp = element.getPinX() - offset.toPoints();
				element.setPinX(offset.toPoints());
			}
			element.setWidth(tmp);
		}
	}

	/**
	 * Imports a bgPict element into a new shape registered with the document.
	 */
	static void importBackground(PartContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
	{
		// Same set-up as importShape: a type 1 shape registered as the background before any child
		// is read.
		Shape bkShape = new Shape(context.getDocument(), 1);
		context.getDocument().storeBackgroundShape(bkShape);
		WordmlElementReader reader = context.getReader();

		while (reader.findElement("bgPict"))
		{
			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 4: // <background>
					// getTypeValue picks the importer: "w" reads the background's colour and image
					// attributes, and "v" reads it as a VML shape. Any other value imports
					// nothing.
					if ("w".equals(reader.getTypeValue()))
						importColors(context, bkShape);
					else if ("v".equals(reader.getTypeValue()))
						importFillProperties(context, bkShape);
					break;

				case 5: // <binData>
					// A binData child is handed to context.flush and is not read here.
					context.flush();
					break;
			}
		}
	}

	/**
	 * Imports the attributes and child elements of a shape-like element.
	 */
	private static void importFillProperties(PartContext context, ShapeElement element) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
	{
		WordmlElementReader reader = context.getReader();
		// The name is taken before the attribute loop so that the later child loop ends at this
		// element's own end tag.
		String elementName = reader.getElementName();

		// These values are only applied after all attributes have been read. The type, id and line
		// geometry each depend on more than one attribute, in any order.
		String shapeId = null;
		String shapeSpid = null;
		String spt = null;
		String shapeTypeRef = null;
		CssLength[] xOffsets = null;
		CssLength[] yOffsets = null;

		while (reader.advance())
		{
			String elementValue = reader.getAttributeValue();

			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 25:        // @id
					shapeId = elementValue;
					break;

				case 26:        // @spid
					shapeSpid = elementValue;
					break;

				case 27:        // @spt
					spt = elementValue;
					break;

				case 28:        // @type
					shapeTypeRef = elementValue;
					break;

				case 29:        // @editas
					element.setProperty(1280, VmlEnums.parseDiagramType(elementValue));
					break;

				case 30:        // @alt
					element.setProperty(897, elementValue);
					break;

				case 31:        // @style
					// The style is applied as soon as it is met. Width, height and pin values from
					// from or to are applied after the loop and overwrite it.
					applyStyles(element, elementValue, context, reader);
					break;

				case 32:        // @ole
					break;

				case 33:        // @bordertopcolor
					// The pen created here is later found and reused by the matching <bordertop>,
					// <borderleft>, <borderbottom> or <borderright> child in
					// importStrokeAttributes.
					element.setProperty(4106, createColorStyle(elementValue));
					break;

				case 34:        // @borderleftcolor
					element.setProperty(4107, createColorStyle(elementValue));
					break;

				case 35:        // @borderbottomcolor
					element.setProperty(4108, createColorStyle(elementValue));
					break;

				case 36:        // @borderrightcolor
					element.setProperty(4109, createColorStyle(elementValue));
					break;

				case 37:        // @allowincell
					setBooleanKeyword(element, 944, elementValue);
					break;

				case 38:        // @allowoverlap
					setBooleanKeyword(element, 950, elementValue);
					break;

				case 39:        // @coordorigin
					if (Strings.isNotEmpty(elementValue))
					{
						// parseIntList rounds each entry, so "-100,50.6" gives the offset (-100,
						// 51). A missing y becomes 0.
						int[] pair = parseIntList(elementValue);
						int x = pair.length > 0 ? pair[0] : 0;
						int y = pair.length > 1 ? pair[1] : 0;
						element.setLocalOffset(new IntPoint(x, y));
					}
					break;

				case 40:        // @coordsize
				{
					IntSize sz;
					if (Strings.isNotEmpty(elementValue))
					{
						int[] pair = parseIntList(elementValue);
						int x = pair.length > 0 ? pair[0] : 0;
						int y = pair.length > 1 ? pair[1] : 0;
						sz = new IntSize(x, y);
					}
					else
					{
						// An empty coordsize gives a 1000 × 1000 local size rather than leaving
						// the old size.
						sz = new IntSize(1000, 1000);
					}

					element.setLocalSizeValue(sz);
				}
				break;

				case 41:        // @adj
					// The adjust values go to 327 onwards. Those keys are also what "#n" formula
					// operands point at through 0x0147 + n.
					setAdjustValues(element, elementValue);
					break;

				case 42:        // @path
					setOrigin(element, elementValue);
					break;

				case 43:        // @points
					setPolygonPath(element, elementValue);
					break;

				case 44:        // @preferrelative
					setBooleanKeyword(element, 827, elementValue);
					break;

				case 45:        // @fill
				case 46:        // @filled
					setBooleanKeyword(element, 443, elementValue);
					break;

				case 47:    // @fillcolor
					element.setProperty(385, ColorConverter.parseColor(elementValue));
					break;

				case 48:        // @dgmlayout
					// readInt reads the current attribute value as an integer through the reader
					// rather than through elementValue.
					element.setProperty(777, reader.readInt());
					break;

				case 49:        // @dgmnodekind
					element.setProperty(778, reader.readInt());
					break;

				case 50:        // @connectortype
					element.setProperty(771, VmlEnums.parseConnectorType(elementValue));
					break;

				case 51:        // @stroked
					setBooleanKeyword(element, 508, elementValue);
					break;

				case 52:        // @strokecolor
					element.setProperty(448, ColorConverter.parseColor(elementValue));
					break;

				case 53:        // @strokeweight
					setOptionalIntFromString(element, 459, elementValue);
					break;

				case 54:        // @insetpen
					setBooleanKeyword(element, 505, elementValue);
					break;

				case 55:     // @href
					element.setProperty(898, elementValue);
					break;

				case 56:     // @target
					element.setProperty(4120, elementValue);
					break;

				case 57:     // @title
					element.setProperty(909, elementValue);
					break;

				case 58: // @bullet
					setBooleanKeyword(element, 945, elementValue);
					break;

				case 59: // @button
					setBooleanKeyword(element, 956, elementValue);
					break;

				case 60:    // @oleicon
					setBooleanKeyword(element, 826, elementValue);
					break;

				case 61:    // @bwmode
					element.setProperty(772, VmlEnums.parseColorMode(elementValue));
					break;

				case 62:    // @bwpure
					element.setProperty(773, VmlEnums.parseColorMode(elementValue));
					break;

				case 63:    // @bwnormal
					element.setProperty(774, VmlEnums.parseColorMode(elementValue));
					break;

				case 64: // @hr
					setBooleanKeyword(element, 948, elementValue);
					break;

				case 65: // @hrstd
					setBooleanKeyword(element, 946, elementValue);
					break;

				case 66: // @hrnoshade
					setBooleanKeyword(element, 947, elementValue);
					break;

				case 67: // @hrpct
					setIntValue(element, 915, elementValue);
					break;

				case 68:        // @hralign
					element.setProperty(916, VmlEnums.parseHorizontalAlign(elementValue));
					break;

				case 69: // @from
					// Only a shape of type 20, which readElement creates for <line>, keeps from
					// and to. On any other shape these attributes are dropped.
					if (element.getShapeType() == 20)
						xOffsets = parseLengths(elementValue);
					break;

				case 70: // @to
					if (element.getShapeType() == 20)
						yOffsets = parseLengths(elementValue);
					break;

				case 71: // @arcsize
					// setScale reads the local width as it is when @arcsize is met, so a
					// @coordsize that comes later does not change the stored value.
					setScale(element, elementValue);
					break;

				case 72:    // @wrapcoords
					Position[] rsArray1 = parsePoints(reader.getAttributeValue());
					if (rsArray1 != null)
						element.setProperty(899, rsArray1);
					break;

				case 73: // @equationxml
					element.setProperty(780, TextEncoding.getUtf8Encoding().getBytes(elementValue));
					break;

				case 74:    // @gfxdata
					// gfxdata is reported and its value is not stored.
					reader.reportMessage(0x0FF0000, 4, "Import of element 'gfxdata' is not supported upon VML import by Aspose.Words.");
					break;

				default:
					reader.reportMessage(0x0FF0000, 4, StringUtils.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getElementName()}));
					break;

			}
		}

		// Start and end points of a line.
		if (xOffsets != null)
		{
			// @from is expected to hold an x and a y. For example, from "10pt,20pt" with to
			// "110pt,70pt" gives a pin of (10, 20), a width of 100 and a height of 50.
			if(xOffsets[0].isAbsoluteUnit())
				element.setPinX(xOffsets[0].toPoints());

			if(xOffsets[1].isAbsoluteUnit())
				element.setPinY(xOffsets[1].toPoints());
		}

		if (yOffsets != null)
		{
			// The "to" point becomes a size relative to the pin set just above. Each helper swaps
			// in the smaller coordinate when "to" lies before "from".
			applyTopOffset(yOffsets[0], element);
			applyLeftOffset(yOffsets[1], element);
		}

		// Shape type: an explicit spt wins, else it is taken from the referenced shape type.
		if (Strings.isNotEmpty(spt))
		{
			// An explicit @spt number takes priority over @type.
			setIntAttribute(element, 4155, spt);
		}
		else if (Strings.isNotEmpty(shapeTypeRef))
		{
			// @type refers to a shapetype stored earlier by readElement through putBinding. Its
			// 4155 value is copied when present; otherwise a number is taken from the reference
			// text itself.
			PropertySet typeProps = context.getBinding(shapeTypeRef);

			if (typeProps != null && typeProps.contains(4155))
				element.setProperty(4155, typeProps.getValue(4155));
			else
				setIntAttribute(element, 4155, shapeTypeRef);
		}

		// Shape id: spid wins over id, which then becomes the name.
		if (Strings.isNotEmpty(shapeSpid))
		{
			// When both are present, @spid supplies the numeric id and @id becomes the local name.
			// With only @id, the number is taken from @id.
			setIntAttribute(element, 4124, shapeSpid);
			if (Strings.isNotEmpty(shapeId))
				element.setNameLocal(shapeId);
		}
		else if (Strings.isNotEmpty(shapeId))
		{
			setIntAttribute(element, 4124, shapeId);
		}

		if (Strings.isNotEmpty(shapeId))
			context.putRelation(shapeId, element);

		// Children are read only after all the attributes, which advance() has already used up.
		while (reader.findElement(elementName))
		{
			String chatElement = reader.getElementName();

			switch (attributeNames.lookup(chatElement))
			{
				case 5:     // <binData>
					// A binData child is handed to context.flush and is not read here.
					context.flush();
					break;

				case 42:    // <path>
					importGeometry(element, reader);
					break;

				case 45:    // <fill>
					importFillStyle(element, context);
					break;

				case 75:    // <ink>
					importSpanAttributes(element, context);
					break;

				case 76:    // <stroke>
					// A <stroke> child is read by importShadow, which handles the stroke
					// attributes.
					importShadow(element, context);
					break;

				case 79:    // <signatureline>
					importTextFlags(element, reader);
					break;

				case 77:    // <imagedata>
				case 78:    // <imageData>
					// The element is cast to Shape only when isTypeNone is false.
					if (!element.isTypeNone())
					{
						Shape shapeValue = (Shape)element;
						importShapeAttributes(shapeValue, context);
						// When the shape reports itself as selected after the image import and its
						// type is still 0, the type is set to 100.
						if (shapeValue.isSelected())
						{
							if (element.getShapeType() == 0)
								setIntAttribute(element, 4155, "100");
						}
					}
					break;

				case 80:    // <shadow>
					// A <shadow> child is read by importImageData, which handles the shadow
					// attributes.
					importImageData(element, reader);
					break;

				case 81:    // <extrusion>
					import3dAttributes(element, reader);
					break;

				case 82:    // <formulas>
					importFormulas(element, reader);
					break;

				case 83:    // <textpath>
					importFillOptions(element, reader);
					break;

				case 84:    // <handles>
					importHandles(element, reader);
					break;

				case 85:    // <lock>
					// A <lock> child is read by importCallout, and a <callout> child by
					// importTextSettings below.
					importCallout(element, reader);
					break;

				case 86:    // <textbox>
					importTextbox(context, element);
					break;

				case 87:    // <diagram>
					importLayoutAttributes(element, reader);
					break;

				case 88:    // <callout>
					importTextSettings(element, reader);
					break;

				case 89:    // <wrap>
					importPositionAttributes(element, reader);
					break;

				case 90:    // <anchorlock>
					element.setProperty(4099, true);
					break;

				case 91: // <bordertop>
					importStrokeAttributes(element, 4106, reader);
					break;
				case 92: // <borderleft>
					importStrokeAttributes(element, 4107, reader);
					break;
				case 93: // <borderbottom>
					importStrokeAttributes(element, 4108, reader);
					break;
				case 94: // <borderright>
					importStrokeAttributes(element, 4109, reader);
					break;

				default:
					// Only an element whose shape type is -1 reads unknown children as nested
					// shapes. Any other element skips them.
					if (element.getShapeType() == -1) // Group
					{
						// Tracking is set while a child is read, so applyStyleProperty does not
						// force "px" onto the child's unitless coordinates. It is cleared once the
						// child is done.
						context.setTracking(true);
						ShapeElement child = readElement(context);
						if (child != null)
						{
							element.appendChild(child);
						}
						context.setTracking(false);
					}
					else
					{
						reader.skipToEnd();
					}
					break;

			}
		}

		// The point data is normalised only after every child has been read, so all path and
		// geometry values are in place first.
		if(element.hasPointData())
    	    element.normalizePoints();
	}

	/**
	 * Imports a fill element.
	 */
	private static void importFillStyle(ShapeElement element, PartContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// useGradient is set from the fill's @type and decides whether the fill's children are
		// checked for a refined gradient type.
		boolean useGradient = false;
		WordmlElementReader reader = context.getReader();
		while (reader.advance())
		{
			String elementValue = reader.getAttributeValue();

			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 25:        // @id
				case 138:       // @src
					// The part bytes pass through PixelImage.identityBytes before they are stored
					// under 4111.
					element.setProperty(4111, app.chart.PixelImage.identityBytes(context.readPart(elementValue)));
					break;

				case 28:        // @type
					element.setProperty(384, VmlEnums.parseFillType(elementValue));
					// Only "gradient" and "gradientRadial" allow the child check below. Other fill
					// types keep the value from parseFillType.
					if ("gradientRadial".equals(elementValue) || "gradient".equals(elementValue))
						useGradient = true;
					break;

				case 55:        // @href
					// href and althref are reported with a different message code from the default
					// branch, and their values are not stored.
					reader.reportMessage(0x00FF, 4, StringUtils.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getElementName()}));
					break;

				case 57:        // @title
					element.setProperty(391, elementValue);
					break;

				case 128:       // @position
					setTwoLengths(element, 410, 411, elementValue);
					break;

				case 139:       // @opacity
					setOptionalLengthFromString(element, 386, elementValue);
					break;

				case 140:       // @color2
					element.setProperty(387, ColorConverter.parseColor(elementValue));
					break;

				case 141:       // @opacity2
					setOptionalLengthFromString(element, 388, elementValue);
					break;

				case 142:       // @aspect
					element.setProperty(405, VmlEnums.parseFillFlags(elementValue));
					break;

				case 143:       // @origin
					setTwoLengths(element, 408, 409, elementValue);
					break;

				case 144:       // @size
				// size and focussize are accepted and ignored, without a message.
				case 150:       // @focussize
					break;

				case 145:       // @recolor
					setBooleanKeyword(element, 441, elementValue);
					break;

				case 146:       // @rotate
					setBooleanKeyword(element, 442, elementValue);
					break;

				case 147:       // @angle
					setOptionalLengthFromString(element, 395, elementValue);
					break;

				case 148:       // @colors
					element.setProperty(407, parseGradientStops(elementValue));
					break;

				case 149:       // @focusposition
					setTwoLengths(element, 397, 398, elementValue);
					break;

				case 151:       // @method
					// Only the exact text "linear sigma" gives 1073741835. Any other method,
					// "none" included, stores 0.
					if ("linear sigma".equals(elementValue))
						element.setProperty(412, 1073741835);
					else
						element.setProperty(412, 0);
					break;

				case 152:       // @focus
					setOptionalPercentage(element, 396, elementValue);
					break;

				case 153:       // @detectmouseclick
					setBooleanKeyword(element, 447, elementValue);
					break;

				case 154:       // @althref
					reader.reportMessage(0x00FF, 4, StringUtils.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getElementName()}));
					break;

				default:
					reader.reportMessage(0x0FF0000, 4, StringUtils.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getElementName()}));
					break;
			}
		}

		if (useGradient)
		{
			// The fill's children are only examined when the type was a gradient. The @type of a
			// child, if it is gradientCenter or gradientUnscaled, overrides 384 with 5 or 10.
			while (reader.findElement("fill"))
			{
				String typeValue = reader.getAttribute("type", "");
				switch (attributeNames.lookup(typeValue))
				{
					case 155:   // "gradientCenter"
						element.setProperty(384, 5);
						break;

					case 156:   // "gradientUnscaled"
						element.setProperty(384, 10);
						break;
				}
			}
		}
	}

	/**
	 * Sets an integer array object property.
	 */
	private static void setIntArray(ShapeElement element, String value)
	{
		// Each comma-separated entry goes through parseIntOrZero, so an entry that is not
		// fraction-like stores 0 rather than being skipped.
		String[] coords = StringUtils.split(value, ',');
		int[] pts = new int[coords.length];
		for (int i = 0; i < coords.length; i++)
			pts[i] = parseIntOrZero(coords[i]);

		element.setProperty(338, pts);
	}

	/**
	 * Sets a boolean property depending on a keyword value.
	 */
	private static void setBooleanKeyword(ShapeElement element, int key, String value)
	{
		// t and true store true, and f and false store false. Any other text, an empty value
		// included, leaves the property unset.
		switch (attributeNames.lookup(value))
		{
			case 305:   // "t"
			case 306:   // "true"
				element.setProperty(key, true);
				break;

			case 215:   // "f"
			case 307:   // "false"
				element.setProperty(key, false);
				break;
		}
	}

	/**
	 * Imports a shadow element.
	 */
	private static void importImageData(ShapeElement element, WordmlElementReader reader)
	{
		while (reader.advance())
		{
			String elementValue = reader.getAttributeValue();

			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 0:     // @color
					element.setProperty(513, ColorConverter.parseColor(elementValue));
					break;

				case 28:        // @type
					element.setProperty(512, VmlEnums.parseShadowType(elementValue));
					break;

				case 139:       // @opacity
					setOptionalLengthFromString(element, 516, elementValue);
					break;

				case 140:       // @color2
					element.setProperty(514, ColorConverter.parseColor(elementValue));
					break;

				case 143:       // @origin
					setTwoLengths(element, 528, 529, elementValue);
					break;

				case 181:   // @on
					setBooleanKeyword(element, 574, elementValue);
					break;

				case 182:   // @offset
					// @offset and @offset2 become two EMU values each. Entries that are not
					// absolute are dropped.
					setTwoIntValues(element, 517, 518, elementValue);
					break;

				case 183:   // @offset2
					setTwoIntValues(element, 519, 520, elementValue);
					break;

				case 184:       // @matrix
					// @matrix is spread over keys 521 to 526 by setArrowSettings.
					setArrowSettings(element, elementValue);
					break;

				case 185:   // @obscured
					setBooleanKeyword(element, 575, elementValue);
					break;

				default:
					reader.reportMessage(0x0FF0000, 4, StringUtils.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getElementName()}));
					break;
			}
		}
	}

	/**
	 * Imports a textbox element and its content.
	 */
	private static void importTextbox(PartContext context, ShapeElement element) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
	{
		WordmlElementReader reader = context.getReader();
		while (reader.advance())
		{
			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 31:        // @style
					// The textbox's style and inset are read as attributes before the content.
					importTextboxStyle(context, element, reader.getAttributeValue());
					break;

				case 274:       // @inset
					setInsetValues(element, reader.getAttributeValue());
					break;
			}
		}

		while (reader.findElement("textbox"))
		{
			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 275:   // <txbxContent>
					// The txbxContent child is handed to context.readShapeElement together with
					// the element.
					context.readShapeElement(element);
					break;

				default:
					reader.skipToEnd();
					break;
			}
		}
	}

	/**
	 * Imports an extrusion element.
	 */
	private static void import3dAttributes(ShapeElement el, WordmlElementReader reader)
	{
		while (reader.advance())
		{
			String elementValue = reader.getAttributeValue();

			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 0:     // @color
					el.setProperty(647, ColorConverter.parseColor(elementValue));
					break;

				case 28:        // @type
					// Only "perspective" sets 765 to false. Any other type leaves it as it was.
					if ("perspective".equals(elementValue))
						el.setProperty(765, false);
					break;

				case 97:        // @ext
				// @ext and @colormode are accepted and ignored, without a message.
				case 210:       // @colormode
					break;

				case 181:       // @on
					setBooleanKeyword(el, 700, elementValue);
					break;

				case 186:       // @specularity
					setOptionalLengthFromString(el, 640, elementValue);
					break;

				case 187:       // @diffusity
					setOptionalLengthFromString(el, 641, elementValue);
					break;

				case 188:       // @shininess
					el.setProperty(642, reader.readInt());
					break;

				case 189:       // @edge
					setOptionalIntFromString(el, 643, elementValue);
					break;

				case 190:       // @foredepth
					setOptionalIntFromString(el, 644, elementValue);
					break;

				case 191:       // @backdepth
					setOptionalIntFromString(el, 645, elementValue);
					break;

				case 192:       // @plane
					el.setProperty(646, VmlEnums.parseRotationAxis(elementValue));
					break;

				case 193:   // @metal
					setBooleanKeyword(el, 701, elementValue);
					break;

				case 194:   // @lightface
					setBooleanKeyword(el, 703, elementValue);
					break;

				case 195:       // @rotationangle
					// The first value goes to 705 and the second to 704.
					setTwoLengths(el, 705, 704, elementValue);
					break;

				case 196:       // @orientation
					setThreeIntValues(el, 706, 707, 708, elementValue);
					break;

				case 197:       // @orientationangle
					setOptionalLengthFromString(el, 709, elementValue);
					break;

				case 198:       // @rotationcenter
					// setShadowOffsets stores two fixed values and one EMU value for the rotation
					// centre.
					setShadowOffsets(el, elementValue);
					break;

				case 199:       // @render
					el.setProperty(713, VmlEnums.parseExtrusionType(elementValue));
					break;

				case 200:       // @facet
					setOptionalLengthFromString(el, 714, elementValue);
					break;

				case 201:       // @viewpoint
					// Each of up to three absolute viewpoint values is stored in EMU through
					// setOptionalInt.
					setThreeLengths(el, 715, 716, 717, elementValue);
					break;

				case 202:       // @viewpointorigin
					setTwoLengths(el, 718, 719, elementValue);
					break;

				case 203:       // @skewangle
					setOptionalLengthFromString(el, 720, elementValue);
					break;

				case 204:       // @skewamt
					setOptionalPercentage(el, 721, elementValue);
					break;

				case 205:       // @brightness
					setOptionalLengthFromString(el, 722, elementValue);
					break;

				case 206:       // @lightposition
					setThreeIntValues(el, 723, 724, 725, elementValue);
					break;

				case 207:       // @lightlevel
					setOptionalLengthFromString(el, 726, elementValue);
					break;

				case 208:       // @lightposition2
					setThreeIntValues(el, 727, 728, 729, elementValue);
					break;

				case 209:       // @lightlevel2
					setOptionalLengthFromString(el, 730, elementValue);
					break;

				case 211:       // @lockrotationcenter
					setBooleanKeyword(el, 763, elementValue);
					break;

				case 212:       // @autorotationcenter
					setBooleanKeyword(el, 764, elementValue);
					break;

				case 213:       // @lightharsh
					setBooleanKeyword(el, 766, elementValue);
					break;

				case 214:       // @lightharsh2
					setBooleanKeyword(el, 767, elementValue);
					break;

				default:
					reader.reportMessage(0x0FF0000, 4, StringUtils.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getElementName()}));
					break;

			}
		}
	}

	/**
	 * Imports a set of internal shape formulas.
	 */
	private static void importFormulas(ShapeElement el, WordmlElementReader reader)
	{
		// Formulas are kept in document order. An <f> with no eqn adds no entry, so later formulas
		// move down one index in the stored array.
		ArrayList tags = new ArrayList();

		while (reader.findElement("formulas"))
		{
			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 215:   // <f>
				{
					String eqn = reader.getAttribute("eqn", "");
					if (Strings.isNotEmpty(eqn))
						app.chart.ListUtils.add(tags, parseFormula(eqn));
				}
				break;

				default:
					reader.skipToEnd();
					break;
			}
		}

		// The property is always set, as an empty array when there are no formulas.
		el.setProperty(342, (Attributes[])app.chart.ListUtils.toArray(tags, Attributes.class));
	}

	/**
	 * Sets font properties from a textpath style.
	 */
	private static void importFontProperties(ShapeElement el, String style)
	{
		QualifiedName[] name = parseStyleRules(style);
		for (int i = 0; i < name.length; i++)
		{
			String attrValue = name[i].getLocalName();

			switch (attributeNames.lookup(name[i].getPrefix()))
			{
				case 245:   // font-family
					// Quote characters are trimmed, so "\"My Font\"" is stored as My Font.
					el.setProperty(197, StringUtils.trimChars(attrValue, new char[]{'"','\'',}));
					break;

				case 246:   // font-size
					// useDefault is false, so a unitless size is not turned into pixels. A size
					// that is not absolute falls back to 36 before conversion to 16.16 fixed
					// point.
					el.setProperty(195, Units.toFixed16Dot16(parseLength(attrValue, 36, false)));
					break;

				case 247:   // font-style
					setBooleanFlag(el, 251, "italic", "normal", attrValue);
					break;

				case 248:   // font-weight
					setBooleanFlag(el, 250, "bold", "normal", attrValue);
					break;

				case 249:   // font-variant
					setBooleanFlag(el, 254, "small-caps", "normal", attrValue);
					break;

				case 250:   // text-decoration
					// Only "underline" and "line-through" set a flag, and only to true. "none" or
					// other text changes nothing.
					switch (attributeNames.lookup(attrValue))
					{
						case 259:   // "underline"
							el.setProperty(252, true);
							break;

						case 260:   // "line-through"
							el.setProperty(255, true);
							break;
					}
					break;

				case 251:   // mso-text-shadow
					setBooleanFlag(el, 253, "auto", "normal", attrValue);
					break;

				case 252:   // v-text-align
					el.setProperty(194, VmlEnums.parseAlignment(attrValue));
					break;

				case 253:   // v-text-spacing-mode
					// "tightening" stores true and "tracking" stores false for 244.
					setBooleanFlag(el, 244, "tightening", "tracking", attrValue);
					break;

				case 254:   // v-text-spacing
					setOptionalLengthFromString(el, 196, attrValue);
					break;

				case 255:   // v-text-kern
					setBooleanKeyword(el, 243, attrValue);
					break;

				case 256:   // v-text-reverse
					setBooleanKeyword(el, 240, attrValue);
					break;

				case 257:   // v-same-letter-heights
					setBooleanKeyword(el, 248, attrValue);
					break;

				case 258:   // v-rotate-letters
					setBooleanKeyword(el, 242, attrValue);
					break;
			}
		}
	}

	/**
	 * Reads the child elements of the current element and returns the
	 * last one that produced a layout element.
	 */
	static ShapeElement readElements(PartContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
	{
		ShapeElement el = null;
		WordmlElementReader reader = context.getReader();
		// The name is taken on the pict/object element itself (not on an attribute such as
		// w14:anchorId), so the loop ends at its end tag. Each child is read in turn, but only the
		// last one that produced an element is returned.
		reader.moveToElement();

		String elementName = reader.getElementName();
		while (reader.findElement(elementName))
		{
			// readElement returns null for shapetypes, binData, OLEObject and skipped elements, so
			// those never replace an element found earlier.
			ShapeElement chat = readElement(context);
			if (chat != null)
				el = chat;
		}
		return el;
	}

	/**
	 * Splits a handle range at the comma and parses each side with parseDimension. For example,
	 * "0,21600" gives two plain coordinates, and the value needs both sides.
	 */
	private static Position parseRangePair(String value)
	{
		String[] sides = StringUtils.split(value, ',');
		return new Position(parseDimension(sides[0]), parseDimension(sides[1]));
	}

	/**
	 * Sets the shape adjustment values.
	 */
	private static void setAdjustValues(ShapeElement element, String value)
	{
		if (Strings.isNotEmpty(value))
		{
			// Entry i goes to key 327 + i, so "5400,10800" sets 327 and 328. Empty entries are
			// skipped but still count towards the index.
			String[] values = StringUtils.split(value, ',');
			for (int i = 0; i < values.length; i++)
			{
				String numeric = values[i];
				if (!"".equals(numeric))
					element.setProperty(i + 327, Formats.parseIntTrimmed(numeric));
			}
		}
	}

	/**
	 * Imports the attributes of a path element.
	 */
	private static void importGeometry(ShapeElement el, WordmlElementReader reader)
	{
		while (reader.advance())
		{
			String elementValue = reader.getAttributeValue();

			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 228: // @arrowok
					setBooleanKeyword(el, 507, elementValue);
					break;

				case 229: // @fillok
					setBooleanKeyword(el, 383, elementValue);
					break;

				case 230: // @strokeok
					setBooleanKeyword(el, 380, elementValue);
					break;

				case 231: // @shadowok
					setBooleanKeyword(el, 378, elementValue);
					break;

				case 232: // @extrusionok
					setBooleanKeyword(el, 379, elementValue);
					break;

				case 233: // @gradientshapeok
					setBooleanKeyword(el, 382, elementValue);
					break;

				case 234: // @textpathok
					setBooleanKeyword(el, 381, elementValue);
					break;

				case 235:   // @limo
				{
					// A missing entry gives 0, so "100" sets 339 to 100 and 340 to 0.
					int[] arr = parseIntList(elementValue);
					int x = arr.length > 0 ? arr[0] : 0;
					int y = arr.length > 1 ? arr[1] : 0;

					el.setProperty(339, x);
					el.setProperty(340, y);
				}
				break;

				case 236: // @connecttype
					el.setProperty(344, VmlEnums.parseGeometryType(elementValue));
					break;

				case 237: // @connectlocs
					// @connectlocs may use commas or semicolons between numbers.
					setPoints(el, elementValue);
					break;

				case 238: // @connectangles
					setIntArray(el, elementValue);
					break;

				case 239: // @textboxrect
					// Each ';'-separated rectangle needs exactly four numbers.
					setDrawingRects(el, elementValue);
					break;

				default:
					reader.reportMessage(0x0FF0000, 4, StringUtils.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getElementName()}));
					break;
			}
		}
	}

	/**
	 * Imports a stroke element.
	 */
	private static void importShadow(ShapeElement el, PartContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		WordmlElementReader reader = context.getReader();
		while (reader.advance())
		{
			String elementValue = reader.getAttributeValue();

			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 25:        // @id
				case 138:        // @src
					// The part bytes for @id or @src go under 4110. importFillStyle uses 4111 for
					// the same attributes.
					el.setProperty(4110, context.readPart(elementValue));
					break;

				case 57:        // @title
					el.setProperty(454, elementValue);
					break;

				case 139: // @opacity
					setOptionalLengthFromString(el, 449, elementValue);
					break;

				case 140: // @color2
					el.setProperty(450, ColorConverter.parseColor(elementValue));
					break;

				case 157: // @joinstyle
					el.setProperty(470, VmlEnums.parseLineJoin(elementValue));
					break;

				case 158: // @dashstyle
					el.setProperty(462, VmlEnums.parseDashStyle(elementValue));
					break;

				case 159: // @linestyle
					el.setProperty(461, VmlEnums.parseCompoundLine(elementValue));
					break;

				case 160: // @endcap
					el.setProperty(471, VmlEnums.parseLineCap(elementValue));
					break;

				case 161: // @startarrow
					el.setProperty(464, VmlEnums.parseArrowHead(elementValue));
					break;

				case 162: // @startarrowwidth
					el.setProperty(466, VmlEnums.parseArrowWidth(elementValue));
					break;

				case 163: // @startarrowlength
					el.setProperty(467, VmlEnums.parseArrowLength(elementValue));
					break;

				case 164: // @endarrow
					el.setProperty(465, VmlEnums.parseArrowHead(elementValue));
					break;

				case 165: // @endarrowwidth
					el.setProperty(468, VmlEnums.parseArrowWidth(elementValue));
					break;

				case 166: // @endarrowlength
					el.setProperty(469, VmlEnums.parseArrowLength(elementValue));
					break;

				case 167: // @filltype
					el.setProperty(452, VmlEnums.parseFillPattern(elementValue));
					break;

				default:
					reader.reportMessage(0x0FF0000, 4, StringUtils.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getElementName()}));
					break;
			}
		}
	}

	/**
	 * Sets the text box rectangles.
	 */
	private static void setDrawingRects(ShapeElement element, String value)
	{
		// An entry without exactly four numbers keeps a default Margins, so the array always has
		// one element per ';' part. The four numbers are assigned in the order top, left, right,
		// bottom.
		String[] rects = StringUtils.split(value, ';');
		Margins[] data = new Margins[rects.length];
		for (int i = 0; i < data.length; i++)
		{
			String[] frag = StringUtils.split(rects[i], ',');
			Margins margin = new Margins();
			if (frag.length == 4)
			{
				margin.top = VmlPathParser.parseCoordinate(frag[0]);
				margin.left = VmlPathParser.parseCoordinate(frag[1]);
				margin.right = VmlPathParser.parseCoordinate(frag[2]);
				margin.bottom = VmlPathParser.parseCoordinate(frag[3]);
			}
			data[i] = margin;
		}

		element.setProperty(343, data);
	}

	/**
	 * Maps a formula operand to its internal identifier.
	 */
	private static int parseFormulaOperand(String value)
	{
		// The named operands map to fixed ids. A name in the list that has no case here, such as
		// "h", reaches the default branch.
		int id = 0;

		switch (attributeNames.lookup(value))
		{
			case 220: // "lineDrawn"
				id = 0x01FC;
				break;

			case 219: // "ylimo"
				id = 0x0154;
				break;

			case 216: // "xcenter"
				id = 0x0140;
				break;

			case 217: // "ycenter"
				id = 0x0141;
				break;

			case 218: // "xlimo"
				id = 0x0153;
				break;

			case 112: // "width"
				id = 0x0142;
				break;

			case 113: // "height"
				id = 0x0143;
				break;

			case 221: // "pixelLineWidth"
				id = 0x04F7;
				break;

			case 222: // "pixelWidth"
				id = 0x04F8;
				break;

			case 223: // "pixelHeight"
				id = 0x04F9;
				break;

			case 224: // "emuWidth"
				id = 0x04FC;
				break;

			case 225: // "emuHeight"
				id = 0x04FD;
				break;

			case 226: // "emuWidth2"
				id = 0x04FE;
				break;

			case 227: // "emuHeight2"
				id = 0x04FF;
				break;

			default:
				// "#n" gives 0x0147 + n, so "#2" is 329, the same number as adjust value key 327 +
				// 2 from setAdjustValues. "@n" gives 0x0400 + n, so "@3" is 1027.
				if (value.startsWith("#"))
				{
					String next = StringUtils.stripLeading(value, '#');
					id = Formats.parseIntTrimmed(next) + 0x0147;
				}
				else if (value.startsWith("@"))
				{
					String next =  StringUtils.stripLeading(value, '@');
					id = Formats.parseIntTrimmed(next) + 0x0400;
				}
				else
				{
					// Any other operand throws IllegalStateException, which ends the whole shape
					// import.
					throw new IllegalStateException("Unrecognized operand value in the formula.");
				}

				break;
		}

		return id;
	}


	/**
	 * Imports a shapetype element and returns its properties.
	 */
	static PropertySet buildShapeStyle(PartContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
	{
		// A shapetype is read exactly like a shape, children included, into a Shape that is not
		// kept. Only its property set is returned, and readElement stores it as a binding for
		// @type lookups.
		Shape shapeValue = new Shape(context.getDocument());
		importFillProperties(context, shapeValue);
		return shapeValue.getPropertiesRef();
	}

	/**
	 * Parses the text as a CSS length and stores it in EMU only when the unit is absolute.
	 */
	private static void setOptionalIntFromString(ShapeElement element, int key, String value)
	{
		setOptionalInt(element, key, new CssLength(value));
	}

	/**
	 * Splits at the comma and turns each side into a GeometryOperand, so the value needs both
	 * sides.
	 */
	private static CoordPair parseCoordinatePair(String value)
	{
		String[] coords = StringUtils.split(value, ',');
		return new CoordPair(parseCoordinateRef(coords[0]), parseCoordinateRef(coords[1]));
	}

	/**
	 * Sets the property if the value is a percentage.
	 */
	private static void setOptionalPercentage(ShapeElement element, int key, String value)
	{
		// Only percentage values are stored. A plain number or length leaves the property unset.
		CssLength tmp = new CssLength(value);
		if (tmp.isPercent())
			element.setProperty(key, tmp.getPercentValue());
	}

	/**
	 * Reads one shape element, a group or a shape type.
	 */
	private static ShapeElement readElement(PartContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
	{
		ShapeElement el = null;

		WordmlElementReader reader = context.getReader();
		// The element's name chooses the Shape constructor argument: 1 for rect, 2 for roundrect,
		// 20 for line and 3 for oval, with shape, polyline and image using the default.
		switch (attributeNames.lookup(reader.getElementName()))
		{
			case 5:     // <binData>
				context.flush();
				break;

			case 7:     // <shapetype>
				// The shapetype's properties are stored under its @id. Nothing is returned, so a
				// shapetype must come before the shapes that refer to it for getBinding to find
				// it.
				context.putBinding(reader.getAttribute("id", null), buildShapeStyle(context));
				break;

			case 8: // <group>
				el = new FieldCollectionFlag(context.getDocument());
				importFillProperties(context, el);
				break;

			case 9: // <shape>
			case 10:    // <polyline>
			case 11:    // <image>
				el = new Shape(context.getDocument());
				importFillProperties(context, el);
				break;

			case 12:    // <rect>
				el = new Shape(context.getDocument(), 1);
				importFillProperties(context, el);
				break;

			case 13:    // <roundrect>
				el = new Shape(context.getDocument(), 2);
				importFillProperties(context, el);
				break;

			case 14:    // <line>
				el = new Shape(context.getDocument(), 20);
				importFillProperties(context, el);
				break;

			case 15:    // <oval>
				el = new Shape(context.getDocument(), 3);
				importFillProperties(context, el);
				break;

			case 16:    // <scriptAnchor>
				el = createDefaultShape(context);
				break;

			case 17:    // <arc>
			case 18:    // <curve>
				// arc and curve elements are skipped entirely.
				reader.skipToEnd();
				break;

			case 19:    // <ocx>
				el = OleObjectReader.readEmbeddedOle(context);
				break;

			case 20:    // <control>
				el = OleObjectReader.readOleControl(context);
				break;

			case 21:    // <OLEObject>
				// The OLEObject is read, but its result is not returned.
				OleObjectReader.readOleObject(context);
				break;

			default:
				reader.skipToEnd();
				break;
		}
		return el;
	}

	/**
	 * Sets the property if the length is a fixed value.
	 */
	private static void setOptionalLengthFromString(ShapeElement element, int key, String value)
	{
		// Stores the fixed value of the parsed length. Percentages and other forms leave the
		// property unset.
		setOptionalLength(element, key, new CssLength(value));
	}

	/**
	 * Sets the element path.
	 */
	private static void setOrigin(ShapeElement element, String value)
	{
		if (Strings.isNotEmpty(value))
		{
			VmlPathParser parser = new VmlPathParser(value);
			// 326 and 325 are the same keys setPolygonPath writes, so @path and @points overwrite
			// each other and the later one wins.
			element.setProperty(326, parser.getSegments());
			element.setProperty(325, parser.getCurves());
		}
	}

	/**
	 * Imports a textpath element.
	 */
	private static void importFillOptions(ShapeElement el, WordmlElementReader reader)
	{
		// 241 and 245 start as true, so a textpath with no @on or @fitshape still counts as on and
		// fitted.
		el.setProperty(241, true);
		el.setProperty(245, true);

		while (reader.advance())
		{
			String texting = reader.getAttributeValue();

			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 31: // @style
					importFontProperties(el, texting);
					break;

				case 181: // @on
					setBooleanKeyword(el, 241, texting);
					break;

				case 240: // @fitshape
					setBooleanKeyword(el, 245, texting);
					break;

				case 241: // @trim
					setBooleanKeyword(el, 246, texting);
					break;

				case 242:   // @fitpath
					setBooleanKeyword(el, 247, texting);
					break;

				case 243: // @xscale
					setBooleanKeyword(el, 249, texting);
					break;

				case 244: // @string
					// The text of @string is stored unchanged.
					el.setProperty(192, texting);
					break;

				default:
					reader.reportMessage(0x0FF0000, 4, StringUtils.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getElementName()}));
					break;
			}
		}
	}

	/**
	 * Sets an integer property.
	 */
	private static void setIntValue(ShapeElement element, int key, String value)
	{
		// An empty value leaves the property unset.
		if (Strings.isNotEmpty(value))
			element.setProperty(key, Formats.parseIntTrimmed(value));
	}

	/**
	 * Creates the shape for a scriptAnchor element.
	 */
	private static Shape createDefaultShape(PartContext context)
	{
		// Every property of the scriptAnchor shape is preset before the children are read. Only
		// language, args and scriptText change anything afterwards.
		Shape shape = new Shape(context.getDocument());
		shape.setShapeType(75);
		shape.setProperty(959, false);
		shape.setProperty(508, false);
		shape.setProperty(4097, 0);
		shape.setProperty(127, true);
		shape.setProperty(4096, 0);
		shape.setProperty(4103, "Normal");
		shape.setProperty(958, true);
		shape.setProperty(951, false);
		shape.setProperty(952, true);

		WordmlElementReader reader = context.getReader();
		// Each child's value is read with getAttributeValue while findElement walks the
		// scriptAnchor children.
		while (reader.findElement("scriptAnchor"))
		{
			String value = reader.getAttributeValue();

			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 22:    // <language>
				{
					shape.setProperty(922, value);

					// The raw language text is always kept under 922, and a parsed code goes under
					// 920 only when parseScriptLanguage does not return -1.
					int tmp = VmlEnums.parseScriptLanguage(value);
					if (tmp != -1)
						shape.setProperty(920, tmp);
				}
				break;

				case 23:    // <args>
					shape.setProperty(919, value);
					break;

				case 24:    // <scriptText>
					shape.setProperty(910, value);
					break;
			}
		}

		return shape;
	}

	/**
	 * Parses a handle range value.
	 */
	private static Coordinate parseDimension(String value)
	{
		Coordinate coord = null;

		// The keywords map to 0, 1 and 2 with the reference flag set. "@n" gives 3 + n and "#n"
		// gives 256 + n, both flagged, so "@2" is 5 and "#1" is 257. A plain number such as "100"
		// stays 100 without the flag.
		switch (attributeNames.lookup(value))
		{
			case 268:   // "topLeft"
				coord = new Coordinate(0, true);
				break;

			case 269:   // "bottomRight"
				coord = new Coordinate(1, true);
				break;

			case 270:   // "center"
				coord = new Coordinate(2, true);
				break;

			default:
				if (value.startsWith("@"))
				{
					String next = StringUtils.stripLeading(value, '@');
					coord = new Coordinate(3 + Formats.parseIntTrimmed(next), true);
				}
				else if (value.startsWith("#"))
				{
					String next = StringUtils.stripLeading(value, '#');
					coord = new Coordinate(256 + Formats.parseIntTrimmed(next), true);
				}
				else
					coord = new Coordinate(Formats.parseIntTrimmed(value), false);

				break;
		}
		return coord;
	}

	/**
	 * Parses a handle position value.
	 */
	private static GeometryOperand parseCoordinateRef(String value)
	{
		// The first GeometryOperand argument records the kind of reference: 1-3 for the keywords, 4 for
		// "@n", 5 for "#n" and 6 for a plain number. The second argument carries n, or 0 for a
		// keyword.
		GeometryOperand retVal = null;
		switch (attributeNames.lookup(value))
		{
			case 268:   // "topLeft"
				retVal = new GeometryOperand(1, 0);
				break;

			case 269:   // "bottomRight"
				retVal = new GeometryOperand(2, 0);
				break;

			case 270:   // "center"
				retVal = new GeometryOperand(3, 0);
				break;

			default:
				if (value.startsWith("@"))
				{
					String next = StringUtils.stripLeading(value, '@');
					retVal = new GeometryOperand(4, Formats.parseIntTrimmed(next));
				}
				else if (value.startsWith("#"))
				{
					String next = StringUtils.stripLeading(value, '#');
					retVal = new GeometryOperand(5, Formats.parseIntTrimmed(next));
				}
				else
					retVal = new GeometryOperand(6, Formats.parseIntTrimmed(value));

				break;
		}

		return retVal;
	}

	/**
	 * Sets a polyline path from its points.
	 */
	private static void setPolygonPath(ShapeElement element, String value)
	{
		if (Strings.isNotEmpty(value))
		{
			CssLength[] length = parseLengths(value);
			// Lengths are taken in pairs and an odd last value is dropped. For example,
			// "0,0,100,0,100,100" gives three vertices.
			Position[] vertex = new Position[length.length / 2];
			for (int i = 0; i < vertex.length; i++)
				vertex[i] = new Position(length[i * 2].toFixedPoint(), length[i * 2 + 1].toFixedPoint());

			element.setProperty(325, vertex);
			// The command array holds 2 × vertices + 1 entries. With three vertices that is seven:
			// (2,0) first, (172,0) at indexes 1, 3 and 5, (0,1) at indexes 2 and 4, and (4,0)
			// last.
			PathCommand[] verticies = new PathCommand[vertex.length * 2 + 1];

			verticies[0] = new PathCommand(2, 0);
			for (int i = 1; i < verticies.length - 1; i++)
			{
				if (Strings.isOdd((long)i))
					verticies[i] = new PathCommand(172, 0);
				else
					verticies[i] = new PathCommand(0, 1);
			}
			verticies[verticies.length - 1] = new PathCommand(4, 0);

			element.setProperty(326, verticies);
		}
	}

	/**
	 * Imports dragging handles for a shape.
	 */
	private static void importHandles(ShapeElement element, WordmlElementReader reader)
	{
		ArrayList tags = new ArrayList();

		// Each <h> becomes one StyleFlags in document order, and other children are skipped.
		while (reader.findElement("handles"))
		{
			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 261: // <h>
				{
					StyleFlags zh = readHandles(reader);
					app.chart.ListUtils.add(tags, zh);
				}
				break;

				default:
					reader.skipToEnd();
					break;
			}
		}

		// The property is always set, as an empty array when there are no handles.
		element.setProperty(341, (StyleFlags[])app.chart.ListUtils.toArray(tags, StyleFlags.class));
	}

	/**
	 * Sets the shadow matrix values.
	 */
	private static void setArrowSettings(ShapeElement el, String value)
	{
		String[] values = StringUtils.split(value, ',');
		int valuesEndIndex = values.length - 1;
		int j = 0;
		// The first four values are fixed values into 521 to 524. The method returns as soon as
		// the list runs out, so "1,0" sets only 521 and 522.
		for (int i = 521; i <= 524; i++)
		{
			setOptionalLengthFromString(el, i, values[j]);
			j++;
			if (j > valuesEndIndex)
				return;
		}

		// Values five and six are converted to EMU into 525 and 526. An empty entry is skipped but
		// still uses up its key.
		for (int i = 525; i <= 526; i++)
		{
			String str = values[j];
			if (!"".equals(str))
				el.setProperty(i, new CssLength(str).toEmu());

			j++;
			if (j > valuesEndIndex)
				return;
		}
	}

	/**
	 * Imports a lock element.
	 */
	private static void importCallout(ShapeElement el, WordmlElementReader reader)
	{
		while (reader.advance())
		{
			String elementVal = reader.getAttributeValue();

			// Attributes not listed here are ignored without a message, since this switch has no
			// default branch.
			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 7:         // @shapetype
					setBooleanKeyword(el, 828, elementVal);
					break;

				case 271:       // @aspectratio
					setBooleanKeyword(el, 120, elementVal);
					break;

				case 272:       // @verticies
					setBooleanKeyword(el, 124, elementVal);
					break;

				case 273:       // @text
					setBooleanKeyword(el, 125, elementVal);
					break;
			}
		}
	}

	/**
	 * Parses gradient stops given as "position color;...". Returns null
	 * if a position is not a fixed value.
	 */
	private static GradientStop[] parseGradientStops(String value)
	{
		// For example, "0 a;0.5 b" gives two stops. One position that is not fixed makes the whole
		// result null, and the @colors caller stores that null under 407.
		String[] pairs = StringUtils.split(value, ';');
		GradientStop[] stops = new GradientStop[pairs.length];
		for (int i = 0; i < pairs.length; i++)
		{
			// Each part needs a position, a space and a colour, because frag[1] is always read.
			String[] frag = StringUtils.split(pairs[i], ' ');

			CssLength length = new CssLength(frag[0]);

			if (!length.isFixed())
			{
				stops = null;
				break;
			}

			GradientStop stop = new GradientStop();
			stop.index = length.getFixedValue();
			stop.node = ColorConverter.parseColor(frag[1]);
			stops[i] = stop;
		}

		return stops;
	}

	/**
	 * Creates a border pen of the given color.
	 */
	private static BorderAttributes createColorStyle(String value) throws IOException
	{
		// Only the colour is set here. Type, shadow and width come later from the matching border
		// child through importStrokeAttributes.
		BorderAttributes pen = new BorderAttributes();
		pen.setStyle(ColorConverter.parseColor(value));
		return pen;
	}

	/**
	 * Sets textbox margins from string.
	 */
	private static void setInsetValues(ShapeElement el, String value)
	{
		String[] values = StringUtils.split(value, ',');
		int j = 0;
		// Up to four values go to 129 to 132 in EMU, and the method stops when the list runs out.
		// For example, "5pt,2pt" sets only 129 and 130.
		for (int i = 129; i <= 132; i++)
		{
			setOptionalIntFromString(el, i, values[j]);
			j++;
			if (j > values.length - 1)
				return;
		}
	}

	/**
	 * Imports a diagram element.
	 */
	private static void importLayoutAttributes(ShapeElement el, WordmlElementReader reader)
	{
		while (reader.advance())
		{
			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 97:        // @ext
					break;

				case 280:       // @dgmstyle
					el.setProperty(1281, reader.readInt());
					break;

				case 281:       // @dgmscalex
					el.setProperty(1285, reader.readInt());
					break;

				case 282:       // @dgmscaley
					el.setProperty(1286, reader.readInt());
					break;

				case 283:       // @dgmfontsize
					el.setProperty(1287, reader.readInt());
					break;

				case 284:       // @constrainbounds
					el.setProperty(1288, parseIntList(reader.getAttributeValue()));
					break;

				case 285:       // @autoformat
					setBooleanKeyword(el, 1340, reader.getAttributeValue());
					break;

				case 286:       // @reverse
					setBooleanKeyword(el, 1341, reader.getAttributeValue());
					break;

				default:
					reader.reportMessage(0x0FF0000, 4, StringUtils.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getElementName()}));
					break;
			}
		}

		// Only relationtable children are imported. findElement moves on past other children.
		while (reader.findElement("diagram"))
		{
			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 287:   // <relationtable>
					importRelationTable(el, reader);
					break;
			}
		}
	}

	/**
	 * Imports diagram relation table.
	 */
	private static void importRelationTable(ShapeElement el, WordmlElementReader reader)
	{
		ArrayList relations = new ArrayList();
		// Each <rel> child becomes one Triple in document order. The property is set even when the
		// list is empty.
		while (reader.findElement("relationtable"))
		{
			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 288:   // <rel>
				{
					Triple relation = readRelationTable(reader);
					app.chart.ListUtils.add(relations, relation);
				}
				break;
			}
		}
		el.setProperty(1284, (Triple[])app.chart.ListUtils.toArray(relations, Triple.class));
	}

	/**
	 * Sets the extrusion rotation center.
	 */
	private static void setShadowOffsets(ShapeElement element, String value)
	{
		CssLength[] offset = parseLengths(value);
		// The first two values must be fixed to be stored. The third is stored in EMU and only
		// when it is absolute.
		setOptionalLength(element, 710, offset[0]);
		if (offset.length > 1)
			setOptionalLength(element, 711, offset[1]);

		if (offset.length > 2)
			setOptionalInt(element, 712, offset[2]);
	}

	/**
	 * Each entry is parsed as a double and rounded. For example, "12.6,x" gives 13 and 0, because
	 * text that does not parse becomes 0.
	 */
	private static int[] parseIntList(String str)
	{
		String[] values = StringUtils.split(str, ',');
		int[] pts = new int[values.length];
		for (int i = 0; i < values.length; i++)
		{
			pts[i] = (int)NumberUtils.roundToLong(Formats.parseDoubleOrZero(values[i]));
		}
		return pts;
	}

	/**
	 * Returns 0 unless CssLength treats the text as fraction-like. In that case its fixed-point
	 * bits are returned.
	 */
	private static int parseIntOrZero(String tmp)
	{
		int value = 0;
		CssLength length = new CssLength(tmp);
		if (length.isFractionLike())
			value = length.toFixedBits();
		return value;
	}

	/**
	 * Imports a callout element.
	 */
	private static void importTextSettings(ShapeElement element, WordmlElementReader reader)
	{
		while (reader.advance())
		{
			String value = reader.getAttributeValue();

			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 28:        // @type
					element.setProperty(832, VmlEnums.parseConnectorSegments(value));
					break;

				case 97:        // @ext
					// @ext is accepted and ignored.
					break;

				case 147:       // @angle
					element.setProperty(834, VmlEnums.parseRotationAngle(value));
					break;

				case 181:       // @on
					setBooleanKeyword(element, 889, value);
					break;

				case 292: // @gap
					setOptionalIntFromString(element, 833, value);
					break;

				case 293: // @drop
					element.setProperty(835, VmlEnums.parseVerticalAlign(value));
					break;

				case 294: // @distance
					setOptionalIntFromString(element, 836, value);
					break;

				case 295: // @length
					setOptionalIntFromString(element, 837, value);
					break;

				case 296: // @accentbar
					setBooleanKeyword(element, 890, value);
					break;

				case 297: // @textborder
					setBooleanKeyword(element, 891, value);
					break;

				case 298: // @minusx
					setBooleanKeyword(element, 892, value);
					break;

				case 299: // @minusy
					setBooleanKeyword(element, 893, value);
					break;

				case 300: // @dropauto
					setBooleanKeyword(element, 894, value);
					break;

				case 301: // @lengthspecified
					setBooleanKeyword(element, 895, value);
					break;

				default:
					reader.reportMessage(0x0FF0000, 4, StringUtils.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", new Object[]{reader.getElementName()}));
					break;
			}
		}
	}

	/**
	 * Sets the arc size as a fraction of the element width.
	 */
	private static void setScale(ShapeElement el, String value)
	{
		double tmp = 0;
		CssLength length = new CssLength(value);

		// A percentage is divided by 100, and a fixed value is turned back into a double. Any
		// other form returns without setting anything.
		if (length.isPercent())
			tmp = length.getPercentValue() / 100.0;
		else if (length.isFixed())
			tmp = Units.fixedPointToDouble(length.getFixedValue());
		else
			return;

		// The ratio is multiplied by the local width and rounded into 327, the first adjust value
		// key. For example, 20% of a local width of 1000 stores 200, overwriting any @adj value
		// read earlier.
		el.setProperty(327, MathUtil.roundToInt(tmp * el.getLocalWidth()));
	}

	/**
	 * Imports a wrap element.
	 */
	private static void importPositionAttributes(ShapeElement element, WordmlElementReader reader)
	{
		while (reader.advance())
		{
			String value = reader.getAttributeValue();

			switch (attributeNames.lookup(reader.getElementName()))
			{
				case 28:        // @type
					int val = VmlEnums.parseWrapType(value);
					// A non-zero wrap type always wins. A type of 0 is only stored when 4097 is
					// unset, and that key is always present once applyStyles has run.
					if (val != 0 || !element.getPropertiesRef().contains(4097))
						element.setProperty(4097, val);
					break;

				case 302:       // @side
					element.setProperty(4098, VmlEnums.parseAnchorSide(value));
					break;

				default:
					// Other attributes are ignored without a message.
					continue;
			}
		}
	}

	private static CssLength[] parseLengths(String value)
	{
		// One CssLength is made per comma-separated entry, with no check of the unit. Callers
		// decide which forms to keep.
		String[] values = StringUtils.split(value, ',');
		CssLength[] list = new CssLength[values.length];
		for (int i = 0; i < values.length; i++)
		{
			list[i] = new CssLength(values[i]);
		}
		return list;
	}

	/**
	 * Parses a style attribute into its declarations.
	 */
	private static QualifiedName[] parseStyleRules(String value)
	{
		// Each ';' part goes through QualifiedName.parse, which gives the property name as the
		// prefix and the value as the local name. Parts that parse to null are dropped.
		String[] styles = StringUtils.split(value, ';');
		QualifiedName[] name = new QualifiedName[styles.length];
		for (int i = 0; i < styles.length; i++)
			name[i] = QualifiedName.parse(styles[i]);


		name = removeNulls(name);
		return name;
	}

}
