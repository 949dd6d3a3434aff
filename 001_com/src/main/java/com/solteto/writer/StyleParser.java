/*
 * Reads the children of a run-properties element into a TextStyle. Each local name becomes its
 * position in runTagNames, and the value is stored under a numeric attribute key.
 * readRunProperties walks the element, stores w14-prefixed children through w14Code, and hands the
 * rest to readRunProperty, which either stores one value or calls a helper. The helpers loop on
 * reader.advance() and match names against the same shared list. Every case label is a list
 * position, so inserting or reordering a name shifts the meaning of every later case.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.StringUtils;

class StyleParser {
	/**
	 * One list serves both element and attribute names, so an index can mean different things.
	 * Position 34 is the cs toggle element in readRunProperty but the cs font attribute in
	 * readToggles. Position 19 is the color element there but the color attribute in
	 * readTextAnnotations.
	 */
	private static final AttributeIndex runTagNames = new AttributeIndex(
            "rStyle", "rFonts", "font", "b", "bCs", "i", "iCs", "caps", "smallCaps", "strike", "dstrike", "outline", "shadow", "emboss", "imprint", "noProof",
            "vanish", "snapToGrid", "webHidden", "color", "spacing", "w", "kern", "position", "sz", "szCs", "highlight", "u", "effect", "bdr", "shd", "fitText",
            "vertAlign", "rtl", "cs", "em", "lang", "specVanish", "rPrChange", "ins", "del", "lit", "nor", "scr", "sty", "brk", "aln", "oMath", "eastAsianLayout",
            "ligatures", "numForm", "numSpacing", "cntxtAlts", "pStyle", "textAlignment", "t", "glow", "reflection", "textOutline", "textFill", "scene3d", "props3d",
            "stylisticSets", "id", "vert", "vertCompress", "combine", "combineBrackets", "val", "themeColor", "themeShade", "themeTint",
            "ascii", "hAnsi", "eastAsia", "hint", "asciiTheme", "hAnsiTheme", "eastAsiaTheme", "cstheme", "csTheme", "bidi");

	/**
	 * The positions 63 to 67 (id, vert, vertCompress, combine, combineBrackets) feed the five
	 * setters in that order, and other names are passed over. setEastAsianLayout runs after the
	 * loop even when nothing matched, so the style gets a ViewSettings object for every
	 * eastAsianLayout element.
	 */
	private static void readEastAsianLayout(TextStyle style, WordmlElementReader reader) {
		ViewSettings settings = new ViewSettings();
		while (reader.advance()) {
			final int i = runTagNames.indexOf(reader.getLocalName());
			switch (i) {
			case 63:
				settings.setIndex(reader.getIntAttr());
				break;
			case 64:
				settings.setLocked(reader.getBoolAttr());
				break;
			case 65:
				settings.setHidden(reader.getBoolAttr());
				break;
			case 66:
				settings.setAutoFormat(reader.getBoolAttr());
				break;
			case 67:
				// combineBrackets is read as the raw string and converted by
				// ValueMaps.parseBracket, not through an int or boolean accessor like its
				// neighbours.
				settings.setCount(ValueMaps.parseBracket(reader.getAttributeValue()));
				break;
			}
		}
		style.setEastAsianLayout(settings);
	}

	/**
	 * Each script has one key: ascii 230, hAnsi 240, eastAsia 235 and cs 270. The plain attribute
	 * and its Theme form write the same key and differ only in the last flag given to
	 * setStringProperty, false for the plain form and true for the theme form.
	 */
	static void readToggles(WordmlElementReader reader, TextStyle style) {
		while (reader.advance()) {
			final int i = runTagNames.indexOf(reader.getLocalName());
			switch (i) {
			case 34: // cs=""
				ValueConverter.setStringProperty(style, 270, reader.getAttributeValue(), false);
				break;
			case 72: // ascii=""
				ValueConverter.setStringProperty(style, 230, reader.getAttributeValue(), false);
				break;
			case 73: // hAnsi=""
				ValueConverter.setStringProperty(style, 240, reader.getAttributeValue(), false);
				break;
			case 74: // eastAsia=""
				ValueConverter.setStringProperty(style, 235, reader.getAttributeValue(), false);
				break;
			case 75: // hint="" language hint
				// The hint is stored as the int from parseLanguageHint, not as the raw string.
				style.setAttribute(400, Integer.valueOf(ValueMaps.parseLanguageHint(reader.getAttributeValue())));
				break;
			case 76: // asciiTheme="" ascii theme
				ValueConverter.setStringProperty(style, 230, reader.getAttributeValue(), true);
				break;
			case 77: // hAnsiTheme="" hAnsi theme
				ValueConverter.setStringProperty(style, 240, reader.getAttributeValue(), true);
				break;
			case 78: // eastAsiaTheme="" east asian theme
				ValueConverter.setStringProperty(style, 235, reader.getAttributeValue(), true);
				break;
			case 79: // cstheme="" cs theme
			case 80: // csTheme="" cs theme
				ValueConverter.setStringProperty(style, 270, reader.getAttributeValue(), true);
				break;
			}
		}
	}

	/**
	 * Loops over the children of rPr until findElement reports its end. Any child with the w14
	 * prefix marks the conversion context as using w14, even if w14Code does not know its name.
	 */
	static void readRunProperties(AbstractDocumentConverter converter, TextStyle style)
            throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException,
            ParserConfigurationException, SAXException {
		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("rPr")) {
			if ("w14"
					.equals(reader.getPrefix())) {
				converter.getContext()
						.setUsesW14(true);
			}
			while ("w14"
					.equals(reader.getPrefix()) && isW14Property(reader
							.getLocalName())) {
				// Loops while the current child is a w14 property known to w14Code, so readTextContent
				// has to leave the reader on a later element or this never ends. Only the literal
				// prefix w14 is tested, not the namespace.
				style.setAttribute(w14Code(reader.getLocalName()), reader.readTextContent());
			}
			// The w14 loop can leave the reader on the rPr end tag; breaking here keeps that tag
			// from being sent to readRunProperty as a property.
			if (reader.isAtEndOf("rPr")) {
				break;
			}
			readRunProperty(converter, style);
		}
	}

	/**
	 * A name is a w14 property exactly when w14Code gives a nonzero code, so adding a case there
	 * is enough for readRunProperties to store that element.
	 */
	private static boolean isW14Property(String name) {
		return w14Code(name) != 0;
	}

	/**
	 * Goes through the runTagNames position: glow (56) gives 810, reflection 820, textOutline 825,
	 * textFill 830, scene3d 835, props3d 840, stylisticSets 865, and shadow (12) gives 815. Zero
	 * means "not a w14 property", and no case returns it as a key.
	 */
	private static int w14Code(String name) {
		final int attribute = runTagNames.indexOf(name);
		switch (attribute) {
		case 56:
			return 810;
		case 57:
			return 820;
		case 58:
			return 825;
		case 59:
			return 830;
		case 60:
			return 835;
		case 61:
			return 840;
		case 62:
			return 865;
		case 12:
			return 815;
		default:
			return 0;
		}
	}

	/**
	 * Only val is parsed, into a color at 160; themeColor, themeShade and themeTint are kept as
	 * raw strings at 500, 510 and 520.
	 */
	private static void readTextExtras(WordmlElementReader reader, TextStyle style) {
		while (reader.advance()) {
			final Integer i = Integer
					.valueOf(runTagNames.indexOf(reader.getLocalName()));
			switch (i) {

			case 68: // val=""
				style.setAttribute(160, ValueConverter.parseColor(reader.getAttributeValue()));
				break;

			case 69: // themeColor=""
				style.setAttribute(500, reader.getAttributeValue());
				break;

			case 70: // themeShade=""
				style.setAttribute(510, reader.getAttributeValue());
				break;

			case 71: // themeTint=""
				style.setAttribute(520, reader.getAttributeValue());
				break;
			}
		}
	}

	/**
	 * Most cases store one value under a numeric key. rFonts, color, u, lang and eastAsianLayout
	 * read their attributes through helpers, and revision, math and text cases hand off to other
	 * readers.
	 */
	static void readRunProperty(
            AbstractDocumentConverter converter, TextStyle style)
            throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException,
            ParserConfigurationException, SAXException {
		WordmlElementReader reader = converter.getReader();
		int i = runTagNames.indexOf(reader.getLocalName());
		switch (i) {
		case 0: // rStyle
			// The style name is turned into a numeric id by converter.lookupId, with 10 as the
			// second argument.
			style.setAttribute(50, Integer.valueOf(converter.lookupId(reader.getValAttribute(),
					10)));
			break;
		case 1: // rFonts
			readToggles(reader, style);
			break;
		case 2: // font
			// Key 230 is filled only when empty, so an ascii font already set, for example by
			// rFonts, is kept.
			if (!style.hasValue(230)) {
				ValueConverter.setStringProperty(style, 230, reader.getValAttribute(),
						false);
			}
			break;
		case 3: // b
			// Only bold turns an IllegalStateException from the toggle read into a warning and leaves
			// 60 unset; the other toggles let it propagate.
			try {
				style.setAttribute(60, reader.getAlignmentValue());
			} catch (IllegalStateException e1) {
				reader.reportMessage(16711680, 10, e1.getMessage());
			}
			break;
		case 37: // specVanish
			style.setAttribute(10, reader.getAlignmentValue());
			break;
		case 12: // shadow outside the w14 namespace
			// A shadow in the namespace from Namespaces.uri(20, false) stores nothing here; any
			// other shadow sets 100.
			if (!StringUtils.equal(reader.getNamespaceUri(),
					Namespaces.uri(20, false))) {
				style.setAttribute(100, reader.getAlignmentValue());
			}
			break;

		case 36: // lang
			// readFontSizes stores the locale ids of lang at 380, 390 and 340.
			readFontSizes(reader, style);
			break;

		case 16: // vanish
			style.setAttribute(130, reader.getAlignmentValue());
			break;

		case 20: // spacing
			// spacing uses getRightSpacing, whereas sz, kern, szCs and position use
			// getLeftSpacing.
			style.setAttribute(150, Integer.valueOf(reader.getRightSpacing()));
			break;

		case 18: // webHidden
			style.setAttribute(132, reader.getAlignmentValue());
			break;

		case 19: // color
			readTextExtras(reader, style);
			break;

		case 48: // eastAsianLayout
			readEastAsianLayout(style, reader);
			break;

		case 51: // numSpacing
			style.setAttribute(860,
					Integer.valueOf(MathValues.parseNumberSpacing(reader.getValAttribute())));
			break;
		case 47: // oMath
			style.setOfficeMath(reader.getBoolValue());
			break;
		case 46: // aln
			style.setAlignPoint(reader.getBoolValue());
			break;
		case 41: // lit
			style.setLiteral(reader.getBoolValue());
			break;
		case 45: // brk
			style.setBreak(
					MathParser.parseAlignment(reader));
			break;

		case 44: // sty
			style.setMathStyle(MathValues.parseMathStyle(reader.getValAttribute()));
			break;

		case 42: // nor
			style.setNormalText(reader.getBoolValue());
			break;
		case 43: // scr
			style.setScript(MathValues.parseScript(reader.getValAttribute()));
			break;
		case 50: // numForm
			style.setAttribute(855,
					Integer.valueOf(MathValues.parseNumberForm(reader.getValAttribute())));
			break;
		case 49: // ligatures
			style.setAttribute(850,
					Integer.valueOf(MathValues.parseLigatures(reader.getValAttribute())));
			break;
		case 52: // cntxtAlts
			style.setAttribute(870, reader.getBoolValue());
			break;

		case 53: // pStyle
		case 54: // textAlignment
			// pStyle and textAlignment are reported through reportUnexpectedElement rather than
			// stored or silently skipped.
			reader.reportUnexpectedElement(true);
			break;

		case 55: // t
			DocxRunReader.readRunElements(converter, style);
			break;

		case 13: // emboss
			style.setAttribute(170, reader.getAlignmentValue());
			break;
		case 14: // imprint
			style.setAttribute(180, reader.getAlignmentValue());
			break;
		case 15: // noProof
			style.setAttribute(440, reader.getAlignmentValue());
			break;
		case 17: // snapToGrid
			style.setAttribute(330, reader.getAlignmentValue());
			break;
		case 24: // sz
			style.setAttribute(190, Integer.valueOf(reader.getLeftSpacing()));
			break;
		case 22: // kern
			style.setAttribute(220, Integer.valueOf(reader.getLeftSpacing()));
			break;
		case 26: // highlight
			style.setAttribute(20, ValueMaps.parseColor(reader.getValAttribute()));
			break;
		case 25: // szCs
			style.setAttribute(350, Integer.valueOf(reader.getLeftSpacing()));
			break;
		case 23: // position
			style.setAttribute(200, Integer.valueOf(reader.getLeftSpacing()));
			break;
		case 32: // vertAlign="" vertical alignment
			style.setAttribute(210, Integer.valueOf(ValueMaps.parseVerticalAlign(reader.getValAttribute())));
			break;
		case 21: // w
			style.setAttribute(290, Integer.valueOf(reader.getIntValue()));
			break;
		case 28: // effect=""
			style.setAttribute(310, Integer.valueOf(ValueMaps.parseTextEffect(reader.getValAttribute())));
			break;
		case 27: // u
			readTextAnnotations(reader, style);
			break;
		case 31: // fitText
			// fitText has its own case but gets the same skipElement as unknown names.
			reader.skipElement();
			break;
		case 30: // shd
			style.setAttribute(370, reader.readShadingProperties());
			break;
		case 29: // bdr
			style.setAttribute(360, reader.readBorder());
			break;
		case 35: // em=""
			style.setAttribute(770, Integer.valueOf(ValueMaps.parseEmphasisMark(reader.getValAttribute())));
			break;
		case 5: // i
			style.setAttribute(70, reader.getAlignmentValue());
			break;
		case 4: // bCs
			style.setAttribute(250, reader.getAlignmentValue());
			break;
		case 9: // strike
			style.setAttribute(80, reader.getAlignmentValue());
			break;
		case 40: // Run deletion
			// Of the three revision cases, only rPrChange is given the converter; deletion and
			// insertion work from the reader alone.
			RevisionHandlers.readDeletedRun(reader, style);
			break;
		case 39: // Run insertion
			RevisionHandlers.readInsertion(reader, style);
			break;

		case 38: // rPrChange
			RevisionHandlers.readRunPropsChange(converter, style);
			break;
		case 7: // caps
			style.setAttribute(120, reader.getAlignmentValue());
			break;
		case 8: // smallCaps
			style.setAttribute(110, reader.getAlignmentValue());
			break;
		case 6: // iCs
			style.setAttribute(260, reader.getAlignmentValue());
			break;
		case 33: // rtl
			style.setAttribute(265, reader.getAlignmentValue());
			break;
		case 34: // cs
			// As an element, cs is a toggle at 268, apart from the cs font attribute that
			// readToggles stores at 270.
			style.setAttribute(268, reader.getAlignmentValue());
			break;
		case 10: // dstrike
			style.setAttribute(300, reader.getAlignmentValue());
			break;
		case 11: // outline
			style.setAttribute(90, reader.getAlignmentValue());
			break;

		default:
			reader.skipElement();
			break;
		}
	}

	/**
	 * Underline color goes to 450 and theme strings to 521 to 523, keys apart from the 160 to 520
	 * set that readTextExtras uses for the run color. val is parsed into an underline style at
	 * 140.
	 */
	private static void readTextAnnotations(WordmlElementReader reader, TextStyle style) {
		while (reader.advance()) {
			int i = runTagNames.indexOf(reader.getLocalName());
			switch (i) {

			case 19: // color=""
				style.setAttribute(450, ValueConverter.parseColor(reader.getAttributeValue()));
				break;

			case 68: // val=""
				style.setAttribute(140, Integer.valueOf(ValueMaps.parseUnderlineStyle(reader.getAttributeValue())));
				break;

			case 69: // themeColor=""
				style.setAttribute(521, reader.getAttributeValue());
				break;

			case 70: // themeShade=""
				style.setAttribute(522, reader.getAttributeValue());
				break;

			case 71: // themeTint=""
				style.setAttribute(523, reader.getAttributeValue());
				break;
			}
		}
	}

	/**
	 * val, eastAsia and bidi give locale ids at 380, 390 and 340. If none of them appears, 380 is
	 * set to 0. For example, a lang with only eastAsia sets 390 and leaves 380 alone, while an
	 * empty lang sets only 380 to 0.
	 */
	private static void readFontSizes(WordmlElementReader reader, TextStyle style) {
		boolean set = false;
		while (reader.advance()) {
			final int i = runTagNames.indexOf(reader.getLocalName());
			switch (i) {
			case 68: // val
				style.setAttribute(380, Integer.valueOf(ValueMaps.parseLocaleId(reader.getAttributeValue(), true)));
				set = true;
				break;
			case 74: // eastAsia
				style.setAttribute(390, Integer.valueOf(ValueMaps.parseLocaleId(reader.getAttributeValue(), true)));
				set = true;
				break;
			case 81: // bidi
				style.setAttribute(340, Integer.valueOf(ValueMaps.parseLocaleId(reader.getAttributeValue(), true)));
				set = true;
				break;
			}
		}
		if (!set) {
			style.setAttribute(380,
					Integer.valueOf(0));
		}
	}
}
