/*
 * Converts a drawing path element into a Shape whose properties hold an array of absolute points
 * and an array of segment records. writePath creates the property set and calls
 * readPathAttributes, which hands the path data to tokenize and then to buildPath. buildPath walks
 * the tokens: readCommand switches the current command, and processSegment with processCommand
 * turns numbers into points. The property set, text buffer and token list are instance state
 * shared by these steps, so writePath must run first.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.IntPoint;
import app.chart.ListUtils;
import java.io.IOException;
import java.util.ArrayList;

class PathParser {
	private static final AttributeIndex pathAttributes = new AttributeIndex("d", "viewBox");
	private PropertySet properties;
	private StringBuilder pathText = new StringBuilder();
	private ArrayList tokens = new ArrayList();

	/**
	 * Mirrors control through point on one axis as 2 * point - control, so point 10 and control 4
	 * give 16.
	 */
	private static int reflectPoint(int point, int control) {
		return point * 2 - control;
	}

	/**
	 * A scaled result of Integer.MIN_VALUE gives a default Coordinate instead of a valued one.
	 */
	private static Coordinate parseCoordinate(String text) {
		int value = OdfValueConverter.applyScale(Formats.parseIntSafe(text));
		return value != Integer.MIN_VALUE ? new Coordinate(value, false) : new Coordinate();
	}

	private static Position reflectControl(Position first, Position second) {
		return new Position(new IntPoint(PathParser.reflectPoint(first.getX().getValue(), second.getX().getValue()), PathParser.reflectPoint(first.getY().getValue(), second.getY().getValue())));
	}

	private void flushToken() {
		if (this.pathText.toString().length() > 0) {
			ListUtils.add(this.tokens, this.pathText.toString());
		}
		this.pathText.setLength(0);
	}

	/**
	 * The arrays are out parameters owned by buildPath. The last point is set before the fallbacks
	 * read it, and only on a command's final point. So any other command moves both reflection
	 * sources to its new end point, while code 1 keeps its second point and code 169 keeps its
	 * first point.
	 */
	private void updateReflections(int index, int count, int command, Position point, Position[] lastPoint, Position[] reflectCubic, Position[] reflectQuad) {
		if (index == count - 1) {
			lastPoint[0] = point;
		}
		if (command == 1) {
			if (index == 1) {
				reflectCubic[0] = point;
			}
		} else {
			reflectCubic[0] = lastPoint[0];
		}
		if (command == 169) {
			if (index == 0) {
				reflectQuad[0] = point;
			}
		} else {
			reflectQuad[0] = lastPoint[0];
		}
	}

	/**
	 * Builds the index-th point of the command and advances tokenIndex past the tokens it reads.
	 * The first point of S or T is reflected and reads no token. V reads only Y and H reads only
	 * X, keeping the other axis of the last point; all other commands read X, then Y. Lowercase
	 * letters add the last point, which stays fixed until the command's final point, so with last
	 * point (10, 20), "l 5 -3" gives (15, 17).
	 */
	private void processCommand(int index, int count, ArrayList points, char[] commandChar, Position[] lastPoint, Position[] reflectCubic, Position[] reflectQuad, int[] tokenIndex, int[] commandCode) {
		Position point;
		Position empty = new Position();
		char upper = Character.toUpperCase(commandChar[0]);
		if (upper == 'S' && index == 0) {
			point = PathParser.reflectControl(lastPoint[0], reflectCubic[0]);
		} else if (upper == 'T' && index == 0) {
			point = PathParser.reflectControl(lastPoint[0], reflectQuad[0]);
		} else {
			Position xPoint;
			if (upper == 'V') {
				xPoint = new Position(lastPoint[0].getX(), empty.getY());
			} else {
				xPoint = new Position(PathParser.parseCoordinate((String) this.tokens.get(tokenIndex[0]++)), empty.getY());
				if (Character.isLowerCase(commandChar[0])) {
					xPoint = new Position(xPoint.getX().getValue() + lastPoint[0].getX().getValue(), xPoint.getY().getValue());
				}
			}
			if (upper == 'H') {
				point = new Position(xPoint.getX(), lastPoint[0].getY());
			} else {
				point = new Position(xPoint.getX(), PathParser.parseCoordinate((String) this.tokens.get(tokenIndex[0]++)));
				if (Character.isLowerCase(commandChar[0])) {
					point = new Position(point.getX().getValue(), point.getY().getValue() + lastPoint[0].getY().getValue());
				}
			}
		}
		this.updateReflections(index, count, commandCode[0], point, lastPoint, reflectCubic, reflectQuad);
		ListUtils.add(points, point);
	}

	/**
	 * For a usable code, records the segment and reads as many points as its size. A further
	 * number group after the same letter comes back here and appends the same segment object
	 * again.
	 */
	private void processSegment(ArrayList segments, ArrayList points, char[] commandChar, Position[] lastPoint, Position[] reflectCubic, Position[] reflectQuad, int[] tokenIndex, int[] commandCode, PathCommand[] segment) {
		if (commandCode[0] != -1 && commandCode[0] != 163) {
			ListUtils.add(segments, segment[0]);
			int count = segment[0].getSize();
			for (int i = 0; i < count; ++i) {
				this.processCommand(i, count, points, commandChar, lastPoint, reflectCubic, reflectQuad, tokenIndex, commandCode);
			}
		} else {
			// without a usable command the token is skipped
			tokenIndex[0]++;
		}
	}

	/**
	 * Code 163 keeps the previous segment, so the numbers after it are dropped one at a time.
	 * Segments of size 0 take no coordinates, so they are recorded here rather than in
	 * processSegment.
	 */
	private void readCommand(ArrayList segments, char[] commandChar, int[] commandCode, int[] tokenIndex, PathCommand[] segment) {
		commandChar[0] = (Character) this.tokens.get(tokenIndex[0]);
		commandCode[0] = PathCommandCodes.codeFromChar(commandChar[0]);
		if (commandCode[0] != 163) {
			segment[0] = new PathCommand(commandCode[0], 1);
			if (segment[0].getSize() == 0) {
				ListUtils.add(segments, segment[0]);
			}
		}
		tokenIndex[0]++;
	}

	private static boolean isPathCommand(Object o) {
		return o instanceof Character && "MmZzLlHhVvCcSsQqTtAa".indexOf(((Character) o).charValue()) != -1;
	}

	/**
	 * Local state is boxed into one-element arrays for each helper call and copied back
	 * afterwards; a missing copy-back would lose that helper's update. Starting with code -1 skips
	 * numbers before the first command letter.
	 */
	private void buildPath() {
		int segmentIndex;
		char command = 'M';
		int commandCode = -1;
		ArrayList points = new ArrayList();
		ArrayList segments = new ArrayList();
		PathCommand segment = new PathCommand();
		Position lastPoint = new Position();
		Position reflectCubic = new Position();
		Position reflectQuad = new Position();
		int tokenIndex = 0;
		while (tokenIndex < this.tokens.size()) {
			if (PathParser.isPathCommand(this.tokens.get(tokenIndex))) {
				char[] commandChar = new char[]{command};
				int[] commandCodeRef = new int[]{commandCode};
				int[] tokenRef = new int[]{tokenIndex};
				PathCommand[] segmentRef = new PathCommand[]{segment};
				this.readCommand(segments, commandChar, commandCodeRef, tokenRef, segmentRef);
				command = commandChar[0];
				commandCode = commandCodeRef[0];
				tokenIndex = tokenRef[0];
				segment = segmentRef[0];
				continue;
			}
			char[] commandChar = new char[]{command};
			Position[] lastPointRef = new Position[]{lastPoint};
			Position[] reflectCubicRef = new Position[]{reflectCubic};
			Position[] reflectQuadRef = new Position[]{reflectQuad};
			int[] tokenRef = new int[]{tokenIndex};
			int[] commandCodeRef = new int[]{commandCode};
			PathCommand[] segmentRef = new PathCommand[]{segment};
			this.processSegment(segments, points, commandChar, lastPointRef, reflectCubicRef, reflectQuadRef, tokenRef, commandCodeRef, segmentRef);
			command = commandChar[0];
			lastPoint = lastPointRef[0];
			reflectCubic = reflectCubicRef[0];
			reflectQuad = reflectQuadRef[0];
			tokenIndex = tokenRef[0];
			commandCode = commandCodeRef[0];
			segment = segmentRef[0];
		}
		// Only the last segment seen is checked, and the extra record goes to the front of the
		// list.
		if (segment.getType() != 3) {
			segments.add(0, new PathCommand(170, 1));
		}
		Position[] pointArray = new Position[points.size()];
		for (int j = 0; j < points.size(); ++j) {
			pointArray[j] = (Position) points.get(j);
		}
		PathCommand[] segmentArray = new PathCommand[segments.size()];
		for (segmentIndex = 0; segmentIndex < segments.size(); ++segmentIndex) {
			segmentArray[segmentIndex] = (PathCommand) segments.get(segmentIndex);
		}
		this.properties.setValue(325, pointArray);
		this.properties.setValue(326, segmentArray);
	}

	/**
	 * A character with a command code becomes its own Character token. Digits and other letters
	 * extend the current text, '-' starts new text, and any other character, including space,
	 * comma and '.', ends it. With L as a command letter, "L10-5,3" gives 'L', "10", "-5", "3".
	 */
	private void tokenize(String s) {
		for (int i = 0; i < s.length(); ++i) {
			char ch = s.charAt(i);
			if (PathCommandCodes.codeFromChar(ch) != -1) {
				this.flushToken();
				ListUtils.add(this.tokens, Character.valueOf(ch));
				continue;
			}
			if (Character.isDigit(ch) || ch == '-' || Character.isLetter(ch)) {
				if (ch == '-') {
					this.flushToken();
				}
				this.pathText.append(ch);
				continue;
			}
			this.flushToken();
		}
		this.flushToken();
	}

	/**
	 * Clearing the style name keeps a name from an earlier element out of the lookup in writePath.
	 * The "d" attribute is tokenized and built into points and segments at once.
	 */
	private void readPathAttributes(OdtDocumentReader reader) {
		reader.setStyleName((String) null);
		AttributeCursor cursor = reader.getXmlReader();
		while (cursor.advance()) {
			if (reader.readCommonAttribute(reader, this.properties, "path")) continue;
			switch (pathAttributes.indexOf(cursor.getElementName())) {
			case 0: {
				this.tokenize(cursor.getAttributeValue());
				this.buildPath();
				break;
			}
			case 1: {
				OdtDocumentReader.applyViewBox(reader, cursor.getAttributeValue(), false, false, this.properties);
				break;
			}
			}
		}
	}

	/**
	 * Block elements go onto the shape and descriptions into the property set. A remaining element
	 * for which isIgnoredElement holds is reported as unsupported.
	 */
	private void readPathBody(OdtDocumentReader reader, String elementName, Shape shape) throws IOException {
		AttributeCursor cursor = reader.getXmlReader();
		while (cursor.findElement(elementName)) {
			if (OdtDocumentReader.readBlockElement(reader, shape)) continue;
			if (reader.readDescription(this.properties)) continue;
			if (!OdtDocumentReader.isIgnoredElement(cursor.getElementName())) continue;
			reader.reportUnsupportedElement(1, true, elementName);
		}
	}

	/**
	 * The scale is reset before any coordinate is parsed, and the element name is taken before the
	 * cursor moves to the attributes. The property set, started with 4155 at 0, is merged only
	 * after the attributes and the body have filled it.
	 */
	void writePath(OdtDocumentReader reader, ParentElement parent, TextStyle style) throws IOException {
		reader.setInHeader(true);
		OdfValueConverter.setScaleFactor(1.0);
		String elementName = reader.getXmlReader().getElementName();
		Shape shape = new Shape(reader.getDocument());
		if (style != null) {
			style.applyTo(shape.getUserDataRef());
		}
		this.properties = new PropertySet();
		this.properties.setValue(4155, 0);
		this.readPathAttributes(reader);
		FrameConverter.applyGraphicProperties(reader, shape.getPropertiesRef());
		this.readPathBody(reader, elementName, shape);
		this.properties.mergeInto(shape.getPropertiesRef());
		FrameConverter.layoutFrame(shape, (GraphicStyle) reader.getStyleRegistry().findStyleScoped(reader.getStyleName(), "graphic", reader.isTextStarted(), true));
		parent.appendChild(shape);
		reader.setInHeader(false);
	}
}
