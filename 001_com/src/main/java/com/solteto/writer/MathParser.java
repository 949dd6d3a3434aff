/*
 * Converts an Office Math subtree, read through the converter's WordprocessingML reader, into
 * nested run nodes of the converter's document. Each structural element opens a RunElement with
 * switchNode and attaches a fresh properties object and TextStyle to it. It then walks the
 * children of its own tag, dispatches on each child name's index in mathTags, and closes the run
 * with closeNodeAt(35). Property children fill the properties object or, through ctrlPr, the
 * TextStyle. Argument slots such as e, num or sub recurse through parseContainer. Anything else
 * goes to the general body or inline converters.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.Strings;

/**
 * Holds only static helpers and no instance state; the only state they share is mathTags, plus the
 * reader and open-node stack owned by the converter passed to every call.
 */
class MathParser {

	// Element names; the switch cases below use their indices.
	private static final AttributeIndex mathTags =
			new AttributeIndex("oMath", "oMathParaPr", "jc", "acc", "bar",
					"borderBox", "box", "d", "eqArr", "f", "func", "groupChr",
					"limLow", "limUpp", "m", "nary", "oMathPara", "phant",
					"rad", "sPre", "sSub", "sSubSup", "sSup", "argPr", "ctrlPr",
					"e", "fPr", "den", "num", "type", "funcPr", "fName", "lim",
					"limUppPr", "limLowPr", "mr", "mPr", "baseJc", "cGp",
					"cGpRule", "cSp", "mcs", "plcHide", "rSp", "rSpRule", "mc",
					"mcPr", "count", "mcJc", "naryPr", "sub", "sup", "chr",
					"grow", "limLoc", "subHide", "supHide", "deg", "radPr",
					"degHide", "sPrePr", "sSubPr", "sSubSupPr", "sSupPr",
					"alnScr", "argSz", "pos", "hideBot", "hideLeft",
					"hideRight", "hideTop", "strikeBLTR", "strikeH",
					"strikeTLBR", "strikeV", "aln", "brk", "diff", "noBreak",
					"opEmu", "begChr", "endChr", "sepChr", "shp", "maxDist",
					"objDist", "vertJc", "show", "transp", "zeroAsc",
					"zeroDesc", "zeroWid", "del", "ins", "rPr");

	/**
	 * Reads the alnAt attribute of the current element rather than its val attribute. A missing
	 * attribute (null default) or an empty one gives 0; otherwise the text goes through
	 * Formats.parseIntValue, so "3" is stored as setValue(3). Each call returns a new ClampedByte,
	 * so callers never share one instance.
	 */
	static ClampedByte parseAlignment(WordmlElementReader reader) {

		ClampedByte value = new ClampedByte();
		String s = reader.getAttribute("alnAt", null);
		value.setValue(Strings.isNotEmpty(s) ? Formats.parseIntValue(s) : 0);
		return value;
	}

	/**
	 * Only jc is taken from the paragraph properties: its val is mapped by
	 * MathValues.parseJustification and handed to token.isIgnoredKey. Every other child is skipped
	 * whole so the loop can advance.
	 */
	private static void parseMathParaPr(WordmlElementReader reader,
			TokenElement token) {

		while (reader.findElement("oMathParaPr")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 2: /* jc */
				token.isIgnoredKey(MathValues.parseJustification(reader
						.getValAttribute()));
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}

	/**
	 * Entry point for an oMathPara element. The run wrapping a new TokenElement is opened before
	 * anything is read, so oMathParaPr settings reach this token and every oMath child is built as
	 * a nested run under it.
	 */
	static void parseOMathPara(AbstractDocumentConverter converter)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		TokenElement token = new TokenElement();
		converter.switchNode(new RunElement(converter.getDocument(), token));
		WordmlElementReader reader = converter.getReader();
		// Positions the reader on the element before the child loop starts, so findElement begins
		// from the oMathPara start tag.
		reader.moveToContent();
		while (reader.findElement("oMathPara")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 0: /* oMath */
				// Each oMath child becomes its own container run through parseChildren, with an
				// EmptyElement as its properties.
				parseOMath(converter);
				break;
			case 1: /* oMathParaPr */
				parseMathParaPr(reader, token);
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
		// Balances the switchNode at the top of this method. Every run opened in this class is
		// closed with the same argument 35.
		converter.closeNodeAt(35);
	}

	/**
	 * Collects run formatting for a construct into the caller's TextStyle, which is the one
	 * attached to that construct's run. The del and ins children both go to readRunRevision and
	 * differ only in the flag, which is true for del. Any other child is skipped.
	 */
	private static void parseCtrlPr(AbstractDocumentConverter converter,
			TextStyle style) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException, ParserConfigurationException,
			SAXException {

		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("ctrlPr")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 92: /* del */
				RevisionHandlers.readRunRevision(converter, style, true);
				break;
			case 93: /* ins */
				RevisionHandlers.readRunRevision(converter, style, false);
				break;
			case 94: /* rPr */
				StyleParser.readRunProperties(converter, style);
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}

	/**
	 * Handles property blocks whose only child of interest is ctrlPr, such as funcPr, limUppPr or
	 * sSupPr. The caller passes the block's own tag so the loop stops at that block's end. The
	 * string comparison means ctrlPr is recognised without going through mathTags.
	 */
	private static void parseNamedCtrlPr(AbstractDocumentConverter converter,
			TextStyle style, String tagName) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		WordmlElementReader reader = converter.getReader();
		while (reader.findElement(tagName)) {
			if ("ctrlPr".equals(reader.getElementName()))
				parseCtrlPr(converter, style);
			else
				reader.skipToEnd();
		}
	}

	/**
	 * Used only by parseScript, and only when the properties report kind 28. Besides ctrlPr, the
	 * sole child read is alnScr, whose boolean goes to setLargeOperator.
	 */
	private static void parseSSubSupPr(AbstractDocumentConverter converter,
			ScriptsElement props, TextStyle style) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("sSubSupPr")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 24: /* ctrlPr */
				parseCtrlPr(converter, style);
				break;
			case 64: /* alnScr */
				boolean b = reader.getBoolValue();
				props.setLargeOperator(b);
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}

	/**
	 * Reads a radical's property block into the LimitElement created by parseRadical. degHide's
	 * boolean goes to setStretchy, and ctrlPr styles the radical's run.
	 */
	private static void parseRadPr(AbstractDocumentConverter converter,
			LimitElement props, TextStyle style) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("radPr")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 24: /* ctrlPr */
				parseCtrlPr(converter, style);
				break;
			case 59: /* degHide */
				boolean b = reader.getBoolValue();
				props.setStretchy(b);
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}

	/**
	 * Each of the five boolean children sets one flag on fontStyle. A child missing from the XML
	 * leaves its flag at whatever FontStyleElement starts with, so the case-to-setter pairing is
	 * the whole mapping.
	 */
	private static void parsePhantPr(AbstractDocumentConverter converter,
			FontStyleElement fontStyle, TextStyle style) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("phantPr")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 24: /* ctrlPr */
				parseCtrlPr(converter, style);
				break;
			case 87: /* show */
				fontStyle.setBold(reader.getBoolValue());
				break;
			case 88: /* transp */
				fontStyle.setItalic(reader.getBoolValue());
				break;
			case 89: /* zeroAsc */
				fontStyle.setUnderline(reader.getBoolValue());
				break;
			case 90: /* zeroDesc */
				fontStyle.setStrikeThrough(reader.getBoolValue());
				break;
			case 91: /* zeroWid */
				fontStyle.setDoubleStruck(reader.getBoolValue());
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}

	/**
	 * Fills the GlyphElement of an nary construct. chr keeps only its first character, and limLoc
	 * is mapped by MathValues.parseLimitLocation before going to isIgnoredKey. The grow, subHide
	 * and supHide booleans each feed one setter.
	 */
	private static void parseNaryPr(AbstractDocumentConverter converter,
			GlyphElement props, TextStyle style) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("naryPr")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 24: /* ctrlPr */
				parseCtrlPr(converter, style);
				break;
			case 52: /* chr */
				props.setChar(readFirstChar(reader));
				break;
			case 53: /* grow */
				props.setPrefix(reader.getBoolValue());
				break;
			case 54: /* limLoc */
				props.isIgnoredKey(MathValues.parseLimitLocation(reader
						.getValAttribute()));
				break;
			case 55: /* subHide */
				props.setMovable(reader.getBoolValue());
				break;
			case 56: /* supHide */
				props.setAccent(reader.getBoolValue());
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}

	/**
	 * Fills the matrix TableElement. cGp, cSp and rSp are stored as raw integers, while the two
	 * rule values are clamped to 0..4 by readClampedLevel. baseJc is mapped through
	 * readUnsignedValue.
	 */
	private static void parseMPr(AbstractDocumentConverter converter,
			TableElement props, TextStyle style) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("mPr")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 24: /* ctrlPr */
				parseCtrlPr(converter, style);
				break;
			case 37: /* baseJc */
				props.isIgnoredKey(readUnsignedValue(reader));
				break;
			case 38: /* cGp */
				props.setColumnSpacing(reader.getIntValue());
				break;
			case 39: /* cGpRule */
				props.setRowSpacing(readClampedLevel(reader));
				break;
			case 40: /* cSp */
				props.setWidth(reader.getIntValue());
				break;
			case 41: /* mcs */
				// Column specifications are appended to the list returned by getCells. Each mcPr
				// inside mcs contributes its entries there.
				parseMcs(converter, props.getCells());
				break;
			case 42: /* plcHide */
				props.setHasFrame(reader.getBoolValue());
				break;
			case 43: /* rSp */
				props.setFrameLines(reader.getIntValue());
				break;
			case 44: /* rSpRule */
				props.setFrameSpacing(readClampedLevel(reader));
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}

	/**
	 * Fills the AccentElement created for groupChr. pos goes through readIntValue and then
	 * isIgnoredKey; vertJc is mapped by MathValues.parsePosition and stored with setPosition.
	 */
	private static void parseGroupChrPr(AbstractDocumentConverter converter,
			AccentElement props, TextStyle style) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("groupChrPr")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 24: /* ctrlPr */
				parseCtrlPr(converter, style);
				break;
			case 52: /* chr */
				props.setChar(readFirstChar(reader));
				break;
			case 66: /* pos */
				props.isIgnoredKey(readIntValue(reader));
				break;
			case 86: /* vertJc */
				props.setPosition(MathValues.parsePosition(reader
						.getValAttribute()));
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}

	/**
	 * Fraction properties: only type is read, mapped by MathValues.parseType and passed to
	 * isIgnoredKey, besides ctrlPr for the fraction's run style.
	 */
	private static void parseFPr(AbstractDocumentConverter converter,
			OverscriptElement props, TextStyle style) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("fPr")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 24: /* ctrlPr */
				parseCtrlPr(converter, style);
				break;
			case 29: /* type */
				props.isIgnoredKey(MathValues.parseType(reader
						.getValAttribute()));
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}

	/**
	 * Fills a DelimiterProps. begChr, endChr and sepChr each keep only the first character of val;
	 * an empty val stores char 0. shp is mapped by MathValues.parseShape into setPartCount.
	 */
	private static void parseDPr(AbstractDocumentConverter converter,
			DelimiterProps props, TextStyle style) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("dPr")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 24: /* ctrlPr */
				parseCtrlPr(converter, style);
				break;
			case 53: /* grow */
				boolean b = reader.getBoolValue();
				props.setSymmetric(b);
				break;
			case 80: /* begChr */
				props.setOpen(readFirstChar(reader));
				break;
			case 81: /* endChr */
				props.setClose(readFirstChar(reader));
				break;
			case 82: /* sepChr */
				props.setSeparator(readFirstChar(reader));
				break;
			case 83: /* shp */
				props.setPartCount(MathValues.parseShape(reader
						.getValAttribute()));
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}

	/**
	 * Fills a BoxProps. Four children are plain booleans, but brk goes through parseAlignment, so
	 * its value comes from the alnAt attribute and an absent attribute stores 0.
	 */
	private static void parseBoxPr(AbstractDocumentConverter converter,
			BoxProps props, TextStyle style) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("boxPr")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 24: /* ctrlPr */
				parseCtrlPr(converter, style);
				break;
			case 75: /* aln */
				props.setFrame(reader.getBoolValue());
				break;
			case 76: /* brk */
				props.setBackground(parseAlignment(reader));
				break;
			case 77: /* diff */
				props.setRounded(reader.getBoolValue());
				break;
			case 78: /* noBreak */
				props.setStrike(reader.getBoolValue());
				break;
			case 79: /* opEmu */
				props.setBorder(reader.getBoolValue());
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}

	/**
	 * Maps each of the eight boolean children of borderBoxPr onto one flag of BorderBoxProps.
	 * Flags for absent children keep their initial values.
	 */
	private static void parseBorderBoxPr(AbstractDocumentConverter converter,
			BorderBoxProps props, TextStyle style) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("borderBoxPr")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 24: /* ctrlPr */
				parseCtrlPr(converter, style);
				break;
			case 67: /* hideBot */
				props.setItalic(reader.getBoolValue());
				break;
			case 68: /* hideLeft */
				props.setUnderline(reader.getBoolValue());
				break;
			case 69: /* hideRight */
				props.setOverline(reader.getBoolValue());
				break;
			case 70: /* hideTop */
				props.setBold(reader.getBoolValue());
				break;
			case 71: /* strikeBLTR */
				props.setDoubleStruck(reader.getBoolValue());
				break;
			case 72: /* strikeH */
				props.setFractur(reader.getBoolValue());
				break;
			case 73: /* strikeTLBR */
				props.setSansSerif(reader.getBoolValue());
				break;
			case 74: /* strikeV */
				props.setScriptFlag(reader.getBoolValue());
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}

	/**
	 * Bar properties: pos is mapped through readIntValue, which uses
	 * WordValueMapper.parseCellRegion, and the result is stored with setCount.
	 */
	private static void parseBarPr(AbstractDocumentConverter converter,
			CountProps props, TextStyle style) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("barPr")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 24: /* ctrlPr */
				parseCtrlPr(converter, style);
				break;
			case 66: /* pos */
				props.setCount(readIntValue(reader));
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}

	/**
	 * Fills a SpacingProps for eqArr. rSp is a raw integer, rSpRule is clamped to 0..4, and
	 * maxDist and objDist are booleans. baseJc uses the same mapping as matrix properties.
	 */
	private static void parseEqArrPr(AbstractDocumentConverter converter,
			SpacingProps props, TextStyle style) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("eqArrPr")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 24: /* ctrlPr */
				parseCtrlPr(converter, style);
				break;
			case 37: /* baseJc */
				props.setAlignment(readUnsignedValue(reader));
				break;
			case 43: /* rSp */
				props.setRightSpace(reader.getIntValue());
				break;
			case 44: /* rSpRule */
				props.setLeftSpace(readClampedLevel(reader));
				break;
			case 84: /* maxDist */
				props.setLeadingSpace(reader.getBoolValue());
				break;
			case 85: /* objDist */
				props.setTrailingSpace(reader.getBoolValue());
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}

	/**
	 * Accent properties: only chr is read, reduced to its first character, besides ctrlPr.
	 */
	private static void parseAccPr(AbstractDocumentConverter converter,
			AccentProps props, TextStyle style) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("accPr")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 24: /* ctrlPr */
				parseCtrlPr(converter, style);
				break;
			case 52: /* chr */
				props.setAccent(readFirstChar(reader));
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}

	/**
	 * Maps the val attribute through WordValueMapper.parseVerticalAlignment. Callers use it for
	 * baseJc in both mPr and eqArrPr.
	 */
	static int readUnsignedValue(WordmlElementReader reader) {
		return WordValueMapper.parseVerticalAlignment(reader.getValAttribute());
	}

	/**
	 * Clamps the integer value into 1..255, so 0 or -2 become 1, 300 becomes 255, and 4 stays 4. A
	 * column spec therefore always yields at least one copy in parseMcPr.
	 */
	static int readCount(WordmlElementReader reader) {

		int value = reader.getIntValue();
		return value < 1 ? 1 : value > 255 ? 255 : value;
	}

	/**
	 * Maps val through WordValueMapper.parseCellRegion. It is used for pos in both barPr and
	 * groupChrPr.
	 */
	static int readIntValue(WordmlElementReader reader) {

		int value = WordValueMapper.parseCellRegion(reader.getValAttribute());
		return value;
	}

	/**
	 * Clamps the integer value into 0..4: -3 becomes 0, 9 becomes 4, and 2 stays 2. It is used for
	 * the cGpRule and rSpRule values.
	 */
	static int readClampedLevel(WordmlElementReader reader) {

		int i = reader.getIntValue();
		int level = (i < 0) ? 0 : (i > 4) ? 4 : i;
		return level;
	}

	/**
	 * Returns only the first char of val, so "ab" gives 'a' and an empty string gives char 0.
	 */
	private static char readFirstChar(WordmlElementReader reader) {

		String s = reader.getValAttribute();
		return (s.length() > 0) ? s.charAt(0) : 0;
	}

	/**
	 * Scans argPr for argSz. A later argSz replaces an earlier one, and the value is applied only
	 * after the loop ends.
	 */
	private static void parseArgPr(AbstractDocumentConverter converter,
			MathProperties props) {

		WordmlElementReader reader = converter.getReader();
		int argSize = 0;
		while (reader.findElement("argPr")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 65: /* argSz */
				argSize = reader.getIntValue();
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
		// A size of 0 is treated the same as no argSz at all. Containers whose properties are not
		// ShiftProps ignore the size.
		if (argSize != 0 && props instanceof ShiftProps)
			((ShiftProps) props).setShift(argSize);
	}

	/**
	 * Called by parseWrappedElement for every child other than e. A parser runs only when both the
	 * kind and the element name match. The cast on each branch relies on that kind being reported
	 * only by the class created for that construct in parseContainer.
	 */
	private static void parsePropsByType(AbstractDocumentConverter converter,
			MathProperties props, TextStyle style) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		WordmlElementReader reader = converter.getReader();
		if (props.getKind() == 2 && "accPr".equals(reader.getElementName()))
			parseAccPr(converter, (AccentProps) props, style);
		else if (props.getKind() == 3 && "barPr".equals(reader.getElementName()))
			parseBarPr(converter, (CountProps) props, style);
		else if (props.getKind() == 4
				&& "borderBoxPr".equals(reader.getElementName()))
			parseBorderBoxPr(converter, (BorderBoxProps) props, style);
		else if (props.getKind() == 5 && "boxPr".equals(reader.getElementName()))
			parseBoxPr(converter, (BoxProps) props, style);
		else if (props.getKind() == 6 && "dPr".equals(reader.getElementName()))
			parseDPr(converter, (DelimiterProps) props, style);
		else if (props.getKind() == 9 && "eqArrPr".equals(reader.getElementName()))
			parseEqArrPr(converter, (SpacingProps) props, style);
		else if (props.getKind() == 15
				&& "groupChrPr".equals(reader.getElementName()))
			parseGroupChrPr(converter, (AccentElement) props, style);
		else if (props.getKind() == 22 && "phantPr".equals(reader.getElementName()))
			parsePhantPr(converter, (FontStyleElement) props, style);
		else
			reader.skipToEnd();
	}

	/**
	 * Parses an argument slot, such as a base, numerator or script, as a container that opens its
	 * own run for the given properties.
	 */
	private static void parseChildren(AbstractDocumentConverter converter,
			MathProperties props, String parentTag) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {
		parseContainer(converter, props, parentTag, true);
	}

	/**
	 * Core recursive walker for math content. With isContainer true it opens a run carrying props
	 * and a new style. With false it adds children to the run already open, which is how a nested
	 * oMath or oMathPara is flattened into its parent.
	 */
	private static void parseContainer(AbstractDocumentConverter converter,
			MathProperties props, String parentTag, boolean isContainer)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		TextStyle style = new TextStyle();
		if (isContainer)
			converter.switchNode(new RunElement(converter.getDocument(), props,
					style));

		WordmlElementReader reader = converter.getReader();
		while (reader.findElement(parentTag)) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 0: /* oMath */
			case 16: /* oMathPara */
				// Recurses with the nested element's own name as the stop tag, so the inner loop
				// ends at that element's end tag. The same props object is reused, so an argPr
				// inside still reaches this container's properties.
				parseContainer(converter, props, reader.getElementName(), false);
				break;
			case 3: /* acc */
				// Each construct gets a new properties object, so settings read for one construct
				// never leak into a sibling.
				parseWrappedElement(converter, new AccentProps(), "acc");
				break;
			case 4: /* bar */
				parseWrappedElement(converter, new CountProps(), "bar");
				break;
			case 5: /* borderBox */
				parseWrappedElement(converter, new BorderBoxProps(), "borderBox");
				break;
			case 6: /* box */
				parseWrappedElement(converter, new BoxProps(), "box");
				break;
			case 7: /* d */
				parseWrappedElement(converter, new DelimiterProps(), "d");
				break;
			case 8: /* eqArr */
				parseWrappedElement(converter, new SpacingProps(), "eqArr");
				break;
			case 9: /* f */
				parseFraction(converter);
				break;
			case 10: /* func */
				parseFunction(converter);
				break;
			case 11: /* groupChr */
				parseWrappedElement(converter, new AccentElement(), "groupChr");
				break;
			case 12: /* limLow */
				parseLimit(converter, new SymbolElement(), "limLow");
				break;
			case 13: /* limUpp */
				parseLimit(converter, new BracketElement(), "limUpp");
				break;
			case 14: /* m */
				parseMatrix(converter);
				break;
			case 15: /* nary */
				parseNary(converter);
				break;
			case 17: /* phant */
				parseWrappedElement(converter, new FontStyleElement(), "phant");
				break;
			case 18: /* rad */
				parseRadical(converter);
				break;
			case 19: /* sPre */
				// All four script forms share parseScript; the properties object chosen here
				// decides, through its kind, which sub, sup and property children that method
				// reads.
				parseScript(converter, new ScriptedElement(), "sPre");
				break;
			case 20: /* sSub */
				parseScript(converter, new SuperscriptElement(), "sSub");
				break;
			case 21: /* sSubSup */
				parseScript(converter, new ScriptsElement(), "sSubSup");
				break;
			case 22: /* sSup */
				parseScript(converter, new SubscriptElement(), "sSup");
				break;
			case 23: /* argPr */
				// An argPr at this level resizes the container's own props, not a child's.
				parseArgPr(converter, props);
				break;
			case 24: /* ctrlPr */
				parseCtrlPr(converter, style);
				break;
			default:
				// Elements outside this switch, including plain math runs, go to the general
				// converters. isNested selects the body-content parser over the inline converter.
				if (converter.isNested())
					BodyContentParser.parseElement(converter);
				else
					InlineConverter.convertElement(converter);
				break;
			}
		}
		// Must stay paired with the switchNode above. A run is closed only if this call opened
		// one.
		if (isContainer)
			converter.closeNodeAt(35);
	}

	/**
	 * Entry point for a single oMath, also used for each oMath inside oMathPara. It gives the
	 * container an EmptyElement as properties.
	 */
	static void parseOMath(AbstractDocumentConverter converter)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {
		parseChildren(converter, new EmptyElement(), "oMath");
	}

	/**
	 * Shared walker for constructs whose only content slot is e: acc, bar, borderBox, box, d,
	 * eqArr, groupChr and phant. Each e becomes a base run. Every other child is offered to
	 * parsePropsByType together with this run's style, so a ctrlPr in the property block styles
	 * this construct.
	 */
	private static void parseWrappedElement(AbstractDocumentConverter converter,
			MathProperties props, String tagName) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		TextStyle style = new TextStyle();
		converter
				.switchNode(new RunElement(converter.getDocument(), props, style));
		WordmlElementReader reader = converter.getReader();
		while (reader.findElement(tagName)) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 25: /* e */
				parseBaseElement(converter);
				break;
			default:
				parsePropsByType(converter, props, style);
				break;
			}
		}
		// Closes the run opened at the top, after all e children and property blocks have been
		// consumed.
		converter.closeNodeAt(35);
	}

	/**
	 * Walks an mcs list and hands every mc child to parseMc with the same column list.
	 */
	private static void parseMcs(AbstractDocumentConverter converter,
			MatrixColumnList parent) {

		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("mcs")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 45: /* mc */
				parseMc(converter, parent);
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}

	/**
	 * An mc carries only mcPr; each one read appends its column spec to parent.
	 */
	private static void parseMc(AbstractDocumentConverter converter,
			MatrixColumnList parent) {

		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("mc")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 46: /* mcPr */
				parseMcPr(converter, parent);
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}

	/**
	 * Every construct's e slot uses ShiftProps(8), so base runs look alike whichever construct
	 * contains them.
	 */
	private static void parseBaseElement(AbstractDocumentConverter converter)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {
		parseChildren(converter, new ShiftProps(8), "e");
	}

	/**
	 * Handles both limLow and limUpp; only the properties object passed in differs. Both limUppPr
	 * and limLowPr are accepted under either parent, and each only styles this run through ctrlPr.
	 */
	private static void parseLimit(AbstractDocumentConverter converter,
			MathProperties props, String parentTag) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		TextStyle style = new TextStyle();
		converter
				.switchNode(new RunElement(converter.getDocument(), props, style));
		WordmlElementReader reader = converter.getReader();
		while (reader.findElement(parentTag)) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 25: /* e */
				parseBaseElement(converter);
				break;
			case 32: /* lim */
				// The lim slot gets ShiftProps(16), separating it from the base e slot parsed with
				// 8.
				parseChildren(converter, new ShiftProps(16), "lim");
				break;
			case 33: /* limUppPr */
				parseNamedCtrlPr(converter, style, "limUppPr");
				break;
			case 34: /* limLowPr */
				parseNamedCtrlPr(converter, style, "limLowPr");
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
		converter.closeNodeAt(35);
	}

	/**
	 * Builds one column spec and a repeat count. count defaults to 1 when absent and is clamped to
	 * 1..255 by readCount; mcJc sets the spec's kind.
	 */
	private static void parseMcPr(AbstractDocumentConverter converter,
			MatrixColumnList parent) {

		WordmlElementReader reader = converter.getReader();
		int count = 1;
		ItemSpec cellProps = new ItemSpec();
		while (reader.findElement("mcPr")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 47: /* count */
				count = readCount(reader);
				break;
			case 48: /* mcJc */
				cellProps.setKind(WordValueMapper.parseHorizontalAlignment(reader
						.getValAttribute()));
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
		// Called once, after the loop, so count and mcJc apply together whatever their order. For
		// example, count 3 with mcJc gives one spec passed with 3 to addCopies.
		parent.addCopies(cellProps, count);
	}

	/**
	 * Builds a fraction run around a new OverscriptElement. den and num are parsed in document
	 * order, each as its own child run, with ShiftProps(11) and ShiftProps(12) respectively.
	 */
	private static void parseFraction(AbstractDocumentConverter converter)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		OverscriptElement fraction = new OverscriptElement();
		TextStyle style = new TextStyle();
		converter
				.switchNode(new RunElement(converter.getDocument(), fraction, style));
		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("f")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 26: /* fPr */
				parseFPr(converter, fraction, style);
				break;
			case 27: /* den */
				parseChildren(converter, new ShiftProps(11), "den");
				break;
			case 28: /* num */
				parseChildren(converter, new ShiftProps(12), "num");
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
		converter.closeNodeAt(35);
	}

	/**
	 * Shared by sPre, sSub, sSubSup and sSup. Each of the four property tags is accepted under any
	 * parent, but three of them only supply ctrlPr styling.
	 */
	private static void parseScript(AbstractDocumentConverter converter,
			MathProperties props, String parentTag) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		TextStyle style = new TextStyle();
		converter
				.switchNode(new RunElement(converter.getDocument(), props, style));
		WordmlElementReader reader = converter.getReader();
		while (reader.findElement(parentTag)) {

			switch (mathTags.indexOf(reader.getElementName())) {
			case 25: /* e */
				parseBaseElement(converter);
				break;
			case 50: /* sub */
				// For kind 29 the sub child is skipped whole, content included, so no run is
				// created for it.
				if (props.getKind() == 29)
					reader.skipToEnd();
				else
					parseChildren(converter, new ShiftProps(24), "sub");
				break;
			case 51: /* sup */
				// For kind 27 the sup child is dropped the same way.
				if (props.getKind() == 27)
					reader.skipToEnd();
				else
					parseChildren(converter, new ShiftProps(25), "sup");
				break;
			case 60: /* sPrePr */
				parseNamedCtrlPr(converter, style, "sPrePr");
				break;
			case 61: /* sSubPr */
				parseNamedCtrlPr(converter, style, "sSubPr");
				break;
			case 62: /* sSubSupPr */
				// Only kind 28 reads sSubSupPr, and the cast in the next line relies on kind 28
				// being reported only by ScriptsElement instances. For other kinds the block is
				// skipped whole.
				if (props.getKind() == 28)
					parseSSubSupPr(converter, (ScriptsElement) props, style);
				else
					reader.skipToEnd();
				break;
			case 63: /* sSupPr */
				parseNamedCtrlPr(converter, style, "sSupPr");
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
		converter.closeNodeAt(35);
	}

	/**
	 * Builds a function run around a new IntegralElement. fName is a ShiftProps(14) slot and e is
	 * the base; funcPr contributes only ctrlPr styling.
	 */
	private static void parseFunction(AbstractDocumentConverter converter)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		IntegralElement shape = new IntegralElement();
		TextStyle style = new TextStyle();
		converter
				.switchNode(new RunElement(converter.getDocument(), shape, style));
		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("func")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 25: /* e */
				parseBaseElement(converter);
				break;
			case 30: /* funcPr */
				parseNamedCtrlPr(converter, style, "funcPr");
				break;
			case 31: /* fName */
				parseChildren(converter, new ShiftProps(14), "fName");
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
		converter.closeNodeAt(35);
	}

	/**
	 * Builds a matrix run around a new TableElement. mPr fills the table and its column list, and
	 * each mr opens a nested row run.
	 */
	private static void parseMatrix(AbstractDocumentConverter converter)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		TableElement table = new TableElement();
		TextStyle style = new TextStyle();
		converter
				.switchNode(new RunElement(converter.getDocument(), table, style));
		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("m")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 35: /* mr */
				parseMatrixRow(converter);
				break;
			case 36: /* mPr */
				parseMPr(converter, table, style);
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
		converter.closeNodeAt(35);
	}

	/**
	 * Opens a row run with a new TableRowElement and no TextStyle. Each e child becomes one base
	 * run inside it, and any other child is skipped.
	 */
	private static void parseMatrixRow(AbstractDocumentConverter converter)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		converter.switchNode(new RunElement(converter.getDocument(),
				new TableRowElement()));
		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("mr")) {
			if ("e".equals(reader.getElementName()))
				parseBaseElement(converter);
			else
				reader.skipToEnd();
		}
		converter.closeNodeAt(35);
	}

	/**
	 * Builds an nary run around a new GlyphElement filled by naryPr. sub and sup use the same
	 * ShiftProps arguments, 24 and 25, as script constructs, but with no kind-based skipping.
	 */
	private static void parseNary(AbstractDocumentConverter converter)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		GlyphElement sign = new GlyphElement();
		TextStyle style = new TextStyle();
		converter
				.switchNode(new RunElement(converter.getDocument(), sign, style));
		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("nary")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 25: /* e */
				parseBaseElement(converter);
				break;
			case 49: /* naryPr */
				parseNaryPr(converter, sign, style);
				break;
			case 50: /* sub */
				parseChildren(converter, new ShiftProps(24), "sub");
				break;
			case 51: /* sup */
				parseChildren(converter, new ShiftProps(25), "sup");
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
		converter.closeNodeAt(35);
	}

	/**
	 * Builds a radical run around a new LimitElement. deg is a ShiftProps(7) slot, e is the base,
	 * and radPr sets the element's flags and run style.
	 */
	private static void parseRadical(AbstractDocumentConverter converter)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException,
			ParserConfigurationException, SAXException {

		LimitElement limit = new LimitElement();
		TextStyle style = new TextStyle();
		converter
				.switchNode(new RunElement(converter.getDocument(), limit, style));
		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("rad")) {
			switch (mathTags.indexOf(reader.getElementName())) {
			case 25: /* e */
				parseBaseElement(converter);
				break;
			case 57: /* deg */
				parseChildren(converter, new ShiftProps(7), "deg");
				break;
			case 58: /* radPr */
				parseRadPr(converter, limit, style);
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
		converter.closeNodeAt(35);
	}
}
