/*
 * Reads run formatting into a TextStyle. readRunProperties passes each child element to
 * readRunProperty, which turns the element into one numbered style property. It does this through
 * a single value accessor, or through a helper that walks the element's attributes with advance().
 * Element names and attribute names resolve through one shared table, so the case labels in every
 * switch here are positions in runPropertyNames. A name that no case matches goes to
 * readCustomRunProperty, which handles some of them only for a WordMlDocument converter that is
 * preserving; anything else is skipped to its end.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.Casts;
import app.chart.Strings;

class RunPropertiesReader {

	/**
	 * Element and attribute names share this table, so every case label in the class depends on
	 * these positions. Inserting an entry shifts all the labels after it.
	 */
	private static final AttributeIndex runPropertyNames =
			new AttributeIndex(
					"rStyle", "rFonts", "font", "",
					"", "", "", "caps",
					"smallCaps", "strike", "dstrike", "outline",
					"shadow", "emboss", "imprint", "noProof",
					"vanish", "snapToGrid", "webHidden", "color",
					"spacing", "", "kern", "position",
					"", "", "highlight", "",
					"effect", "", "", "",
					"vertAlign", "rtl", "", "",
					"hyphen", "lang", "asianLayout", "specVanish",
					"", "annotation", "gridSpan", "",
					"", "", "", "",
					"", "", "vert",
					"vert-compress", "combine", "combine-brackets", "ascii",
					"h-ansi", "fareast", "hint", "val",
					"rule", "bidi");

	private static void readRunStyleAttrs(TextStyle style,
                                                 WordmlElementReader reader) {
		// A new ViewSettings is filled from the attributes and always set on the style, even when
		// no attribute matched.
		ViewSettings vs = new ViewSettings();

		// Each advance step is matched by name against the shared table; names outside cases 49 to
		// 53 are ignored.
		while (reader.advance()) {
			switch (runPropertyNames.indexOf(reader.getElementName())) {
			case 49:
				vs.setIndex(reader.getIntAttr());
				break;
			case 50: // vert
				vs.setLocked(reader.getBoolAttr());
				break;
			case 51: // vert-compress
				vs.setHidden(reader.getBoolAttr());
				break;
			case 52: // combine
				vs.setAutoFormat(reader.getBoolAttr());
				break;
			case 53: // combine-brackets
				vs.setCount(ValueMaps.parseBracket(reader.getAttributeValue()));
				break;
			}
		}
        style.setEastAsianLayout(vs);
	}

	static void readSizeAttrs(WordmlElementReader reader,
                                     TextStyle runProps) {
		// Each matched attribute writes one string property. An ascii attribute sets key 230,
		// which the font element later checks before overwriting.
		while (reader.advance()) {
			switch (runPropertyNames.indexOf(reader.getElementName())) {
            case 34:
                ValueConverter.setStringProperty(runProps, 270,
						reader.getAttributeValue(), false);
                break;
            case 54: // ascii
                ValueConverter.setStringProperty(runProps, 230,
						reader.getAttributeValue(), false);
                break;
			case 55: // h-ansi
                ValueConverter.setStringProperty(runProps, 240,
						reader.getAttributeValue(), false);
				break;
			case 56: // fareast
				ValueConverter.setStringProperty(runProps,
						235, reader.getAttributeValue(),
						false);
				break;
			case 57: // hint
				// The hint value is stored as a number under key 400 rather than as a string.
				runProps.setProperty(400,
						app.chart.Formats.parseDoubleOrZero(reader.getAttributeValue()));
				break;
			}
		}
	}

	static void readRunProperties(AbstractDocumentConverter docConverter,
			TextStyle style) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException, ParserConfigurationException,
			SAXException {
		WordmlElementReader reader = docConverter.getReader();

		// Every element that findElement reports is passed to readRunProperty until the loop ends.
		while (reader.findElement("")) {
			readRunProperty(docConverter, style);
		}
	}

	private static void readTextEffects(TextStyle style,
			WordmlElementReader reader) {
		// Only the color and val attributes are used; color is parsed into key 450 and val into
		// key 140.
		while (reader.advance()) {
			switch (runPropertyNames.indexOf(reader.getElementName())) {
			case 19: // color
				style.setProperty(450,
						ValueConverter.parseColor(reader.getAttributeValue()));
				break;
			case 58: // val
				style.setProperty(140,
						ValueMaps.parseUnderlineStyle(reader.getAttributeValue()));
				break;
			}
		}
	}

	static void readRunProperty(AbstractDocumentConverter docConverter,
			TextStyle style) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException, ParserConfigurationException,
			SAXException {
		WordmlElementReader reader = docConverter.getReader();
		// Each case writes one style key. Reading a later element with the same name overwrites
		// the earlier value, except for font, which is guarded.
		switch (runPropertyNames.indexOf(reader.getElementName())) {
		case 0: // rStyle
            int id = docConverter.lookupId(reader.getValAttribute(), 10);
            style.setProperty(50, id);
			break;
		case 1: // rFonts
			readSizeAttrs(reader, style);
			break;
		case 2: // font
			// font applies only when key 230 is still unset, so a value from rFonts' ascii
			// attribute wins whichever element comes first.
			if (!style.hasProperty(230))
				style.setProperty(230,
						FontName.ofName(reader.getValAttribute()));
			break;
		case 3:
			style.setProperty(60, reader.getAlignmentValue());
			break;
		case 4:
			style.setProperty(250, reader.getAlignmentValue());
			break;
		case 5:
			style.setProperty(70,
					reader.getAlignmentValue());
			break;
		case 6:
			style.setProperty(260,
					reader.getAlignmentValue());
			break;
		case 7: // caps
			style.setProperty(120, reader.getAlignmentValue());
			break;
		case 8: // smallCaps
			style.setProperty(110, reader.getAlignmentValue());
			break;
		case 9: // strike
			style.setProperty(80, reader.getAlignmentValue());
			break;
		case 10: // dstrike
			style.setProperty(300, reader.getAlignmentValue());
			break;
		case 11: // outline
			style.setProperty(90,
					reader.getAlignmentValue());
			break;
		case 12: // shadow
			style.setProperty(100, reader.getAlignmentValue());
			break;
		case 13: // emboss
			style.setProperty(170,
					reader.getAlignmentValue());
			break;
		case 14: // imprint
			style.setProperty(180, reader.getAlignmentValue());
			break;
		case 15: // noProof
			style.setProperty(440,
					reader.getAlignmentValue());
			break;
		case 16: // vanish
			style.setProperty(130, reader.getAlignmentValue());
			break;
		case 17: // snapToGrid
			style.setProperty(330,
					reader.getAlignmentValue());
			break;
		case 18: // webHidden
			style.setProperty(132,
					reader.getAlignmentValue());
			break;
		case 19: // color
			String val = reader.getValAttribute();
			// An element without a value leaves any existing colour on the style untouched.
			if (val != null)
				style.setProperty(160,
						ValueConverter.parseColor(val));
			break;
		case 20: // spacing
			style.setProperty(150, reader.getIntValue());
			break;
		case 21:
			style.setProperty(290, reader.getIntValue());
			break;
		case 22: // kern
			style.setProperty(220, reader.getIntValue());
			break;
		case 23: // position
			style.setProperty(200, reader.getIntValue());
			break;
		case 24:
			style.setProperty(190, reader.getIntValue());
			break;
		case 25:
			style.setProperty(350,
					reader.getIntValue());
			break;
		case 26: // highlight
			style.setProperty(20, ValueMaps.parseColor(reader
					.getValAttribute()));
			break;
		case 27:
			readTextEffects(style, reader);
			break;
		case 28: // effect
			style.setProperty(310,
					ValueMaps.parseTextEffect(reader.getValAttribute()));
			break;
		case 29:
			style.setProperty(360, reader.readBorder());
			break;
		case 30:
			style.setProperty(370, reader.readShadingProperties());
			break;
		case 31:
			// This element's contents are skipped entirely.
			reader.skipToEnd();
			break;
		case 32: // vertAlign
			style.setProperty(210, ValueMaps
					.parseVerticalAlign(reader.getValAttribute()));
			break;
		case 33: // rtl
			style.setProperty(265, reader.getAlignmentValue());
			break;
		case 34:
			style.setProperty(268, reader.getAlignmentValue());
			break;
		case 35:
			style.setProperty(770,
					ValueMaps.parseEmphasisMark(reader.getValAttribute()));
			break;
		case 36: // hyphen
			readEmphasisMark(style, reader);
			break;
		case 37: // lang
			readFontAttrs(style, reader);
			break;
		case 38: // asianLayout
			readRunStyleAttrs(style, reader);
			break;
		case 39: // specVanish
			style.setProperty(10, reader.getAlignmentValue());
			break;
		case 40:
			reader.skipElement();
			break;
		case 41: // annotation
			WordElementHandler.readRunAnnotation(style, docConverter);
			break;
		case 42: // gridSpan
			// The value goes onto the nearest ancestor of type 7 when that is a CellElement. If no
			// such cell is found, the null check drops the value.
			CellElement shape = (CellElement) Casts.cast(docConverter.currentNode().
                    getAncestorByType(7), CellElement.class);
			if (shape != null)
				shape.getAttributes().setValue(3900,
						reader.getIntValue());
			break;
		default:
			// When the custom reader does not handle the element, it is skipped to its end so the
			// reader stays in step with the XML.
			if (!readCustomRunProperty(docConverter, style))
				reader.skipToEnd();
		}
	}

	private static void readEmphasisMark(TextStyle style,
			WordmlElementReader reader) {
		// val stores only its first character under key 470, and rule is parsed into key 460.
		while (reader.advance()) {
			switch (runPropertyNames.indexOf(reader.getElementName())) {
			case 58: // val
				// The guard keeps charAt(0) from failing on an empty value; a value such as "x"
				// stores 'x'.
				if (Strings.isNotEmpty(reader.getAttributeValue()))
					style.setProperty(470,
							Character.valueOf(reader.getAttributeValue().charAt(0)));
				break;
			case 59: // rule
				style.setProperty(460,
						ValueMaps.parseRevisionType(reader.getAttributeValue()));
				break;
			}
		}
	}

	private static boolean readCustomRunProperty(
			AbstractDocumentConverter converter, TextStyle style) {
		// Returns true only when an element was handled, so readRunProperty knows whether it still
		// has to skip it.
		WordMlDocument wmlDocument = (WordMlDocument) Casts.cast(converter,
				WordMlDocument.class);

		// A converter that is not a WordMlDocument, or one that is not preserving, handles none of
		// these elements.
		if (wmlDocument == null || !wmlDocument.isPreserving())
			return false;

		WordmlElementReader reader = converter.getReader();
		switch (runPropertyNames.indexOf(reader.getElementName())) {
		case 43:
			style.setLiteral(reader.getBoolValue());
			break;
		case 44:
			style.setNormalText(reader.getBoolValue());
			break;
		case 45:
			style.setScript(MathValues.parseScript(reader.getValAttribute()));
			break;
		case 46:
			style.setMathStyle(MathValues.parseMathStyle(reader.getValAttribute()));
			break;
		case 47:
			style.setBreak(MathParser.parseAlignment(reader));
			break;
		case 48:
			style.setAlignPoint(reader.getBoolValue());
			break;
		default:
			return false;
		}

		return true;
	}

	private static void readFontAttrs(TextStyle style,
			WordmlElementReader reader) {
		boolean valueSet = false;
		// fareast, val and bidi each store a parsed locale id under their own key.
		while (reader.advance()) {
			switch (runPropertyNames.indexOf(reader.getElementName())) {
			case 56: // fareast
				style.setProperty(390,
						ValueMaps.parseLocaleId(reader.getAttributeValue(), false));
				valueSet = true;
				break;
			case 58: // val
				style.setProperty(380, ValueMaps.parseLocaleId(
						reader.getAttributeValue(), false));
				valueSet = true;
				break;
			case 60: // bidi
				style.setProperty(340, ValueMaps
						.parseLocaleId(reader.getAttributeValue(), false));
				valueSet = true;
				break;
			}
		}
		// If none of the three attributes appeared, key 380 is set to 0, so the style always
		// carries a value there after this element.
		if (!valueSet)
			style.setProperty(380, 0);
	}

}
