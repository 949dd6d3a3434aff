/*
 * Builds warning messages that say where in a document tree a problem arose. createMessage appends
 * a location suffix from describeSource. For a tree node, that suffix walks up the parent chain
 * and joins one label per node, innermost first. Each label is a type name from nodeTypeName
 * followed by a type-specific suffix from nodeDetails, such as an ordinal, a name, an id or
 * shortened text. Sources that are not nodes produce no location text.
 */
package com.solteto.writer;

import app.chart.StringBuilderUtil;
import app.chart.Strings;
import app.chart.StringUtils;

class NodeDescriber {
	/**
	 * Category 65536 and level 1 are fixed for every message built here; when the source gives no
	 * location, the message is the text alone.
	 */
	static WarningSource createMessage(String message, Object source) {
		return new WarningSource( 65536, 1, StringUtils.format( "{0}{1}", new Object[] { message, describeSource( source ) } ) );
	}

	private static String describeCustomPart(LayoutElement part) {
		return "";
	}

	private static String describeStructurePart(LayoutItem part) {
		return "";
	}

	/**
	 * Skips body nodes and stops below the document or glossary document. For example, a run in
	 * the second paragraph of the first section gives "Run 'Hello', Paragraph 2, Section 1". A
	 * null element yields an empty path.
	 */
	private static String describeNodePath(AbstractNode element) {
		if ( element != null ) {
			StringBuilder path = new StringBuilder();
			AbstractNode part = element;
			// walk up to the document (1) or glossary document (30)
			while ( part != null && part.getNodeType() != 30 && part.getNodeType() != 1 ) {
				// bodies (3) are skipped
				if ( part.getNodeType() == 3 ) {
					part = part.getParentNodeOrAncestor();
					continue;
				}
				if ( part != element ) {
					StringBuilderUtil.appendNonNull( path, ", " );
				}
				StringBuilderUtil.appendNonNull( path, describeNode( part ) );
				part = part.getParentNodeOrAncestor();
			}
			return path.toString();
		}
		return "";
	}

	private static String describeSource(Object source) {
		String details;
		if ( source instanceof AbstractNode ) {
			details = describeNodePath( (AbstractNode) source );
		} else if ( source instanceof LayoutElement ) {
			details = describeCustomPart( (LayoutElement) source );
		} else if ( source instanceof LayoutItem ) {
			details = describeStructurePart( (LayoutItem) source );
		} else {
			details = "";
		}
		// Non-empty details go on a new, tab-indented line prefixed "At"; empty details leave the
		// message unchanged.
		return Strings.isNotEmpty( details ) ? "\r\n\tAt " + details : details;
	}

	private static String describeNode(AbstractNode element) {
		return StringUtils.format( "{0}{1}", new Object[] { nodeTypeName( element ), nodeDetails( element ) } );
	}

	/**
	 * Header and footer nodes (type 4) take their name from the kind. Notes (type 20) are called
	 * Footnote when the type is 0 and Endnote otherwise. Any type not listed, and any unknown
	 * header kind, falls back to "Undefined".
	 */
	private static String nodeTypeName(AbstractNode element) {
		String name;
		switch ( element.getNodeType() ) {
			case 0:
				name = "Any";
				break;
			case 1:
				name = "Document";
				break;
			case 2:
				name = "Section";
				break;
			case 3:
				name = "Body";
				break;
			case 4:
				switch ( ( (StyleReferenceField) element ).getKind() ) {
					case 0:
						name = "Even Page Header";
						break;
					case 1:
						name = "Primary Header";
						break;
					case 2:
						name = "Even Page Footer";
						break;
					case 3:
						name = "Primary Footer";
						break;
					case 4:
						name = "First Page Header";
						break;
					case 5:
						name = "First Page Footer";
						break;
					default:
						name = "Undefined";
						break;
				}
				break;
			case 5:
				name = "Table";
				break;
			case 6:
				name = "Row";
				break;
			case 7:
				name = "Cell";
				break;
			case 8:
				name = "Paragraph";
				break;
			case 9:
				name = "Bookmark Start";
				break;
			case 10:
				name = "Bookmark End";
				break;
			case 17:
				name = "Group Shape";
				break;
			case 18:
				name = "Shape";
				break;
			case 19:
			case 32:
			case 33:
				name = "Comment";
				break;
			case 20:
				name = ( (NoteElement) element ).getType() == 0 ? "Footnote" : "Endnote";
				break;
			case 21:
				name = "Run";
				break;
			case 22:
			case 23:
			case 24:
				name = "Field";
				break;
			case 25:
				name = "Form Field";
				break;
			case 26:
				name = "Special Character";
				break;
			case 27:
				name = "Smart Tag";
				break;
			case 28:
				name = "Custom Xml Markup";
				break;
			case 29:
				name = "Structured Document Tag";
				break;
			case 30:
				name = "Glossary Document";
				break;
			case 31:
				name = "Building Block";
				break;
			case 34:
				name = "DrawingML Object";
				break;
			case 35:
				name = "OfficeMath Object";
				break;
			case 37:
				name = "System";
				break;
			case 38:
				name = "Null";
				break;
			default:
				name = "Undefined";
				break;
		}
		return name;
	}

	/**
	 * Each suffix starts with a space so it can follow the type name directly; types without a
	 * suffix get an empty string.
	 */
	private static String nodeDetails(AbstractNode element) {
		String details;
		switch ( element.getNodeType() ) {
			case 2:
			case 5:
			case 6:
			case 7:
			case 8:
				// Sections, tables, rows, cells and paragraphs are identified by their 1-based
				// position among nodes of the same type.
				details = StringUtils.format( " {0}", new Object[] { Integer.toString( nodeOrdinal( element ) ) } );
				break;
			case 9:
				details = StringUtils.format( " '{0}'", new Object[] { ( (BookmarkStartNode) element ).getName() } );
				break;
			case 10:
				details = StringUtils.format( " '{0}'", new Object[] { ( (NamedNode) element ).getName() } );
				break;
			case 17:
			case 18: {
				ShapeElement shape = (ShapeElement) element;
				details = StringUtils.format( " Id:{0} '{1}'", new Object[] { Integer.valueOf( shape.getRenderModeValue() ), shape.getNameLocalized() } );
				break;
			}
			case 19: {
				Comment comment = (Comment) element;
				details = StringUtils.format( " Id:{0} '{1}'", new Object[] { Integer.valueOf( comment.getNumber() ), Strings.truncate( comment.getText(), 10 ) } );
				break;
			}
			case 20:
			case 25:
			case 35:
				details = "";
				break;
			case 21:
				details = StringUtils.format( " '{0}'", new Object[] { Strings.truncate( element.getText(), 10 ) } );
				break;
			case 22:
			case 23:
			case 24:
				details = "";
				break;
			case 26: {
				String text = ( (CharRun) element ).getText();
				// The first character is split into its high and low byte for Strings.toHexString;
				// an empty text makes charAt throw.
				details = StringUtils.format( " '\\x{0}'", new Object[] { Strings.toHexString( new byte[] { (byte) ( ( text.charAt( 0 ) >> 8 ) & 0xff ), (byte) ( text.charAt( 0 ) & 0xff ) } ) } );
				break;
			}
			case 32:
				details = StringUtils.format( " Id:{0}", new Object[] { Integer.valueOf( ( (RangeEnd) element ).getIndex() ) } );
				break;
			case 33:
				details = StringUtils.format( " Id:{0}", new Object[] { Integer.valueOf( ( (RangeStart) element ).getIndex() ) } );
				break;
			case 34: {
				GraphicFrame graphicFrame = (GraphicFrame) element;
				// Drawing objects show their X and Y values joined by 'x'.
				details = StringUtils.format( " {0}x{1}", new Object[] { Double.valueOf( graphicFrame.getX() ), Double.valueOf( graphicFrame.getY() ) } );
				break;
			}
			default:
				details = "";
				break;
		}
		return details;
	}

	/**
	 * Follows getNextLeaf from the parent's first child up to the element, counting nodes of the
	 * same type. Starting at 1 makes the first match report 1. For example, a paragraph preceded
	 * by two paragraphs and a table gives 3.
	 */
	private static int nodeOrdinal(AbstractNode element) {
		AbstractNode part = element.getParentNodeOrAncestor().firstChildOrNull();
		int ordinal = 1;
		while ( part != null && part != element ) {
			if ( part.getNodeType() == element.getNodeType() ) {
				ordinal++;
			}
			part = part.getNextLeaf();
		}
		return ordinal;
	}
}
