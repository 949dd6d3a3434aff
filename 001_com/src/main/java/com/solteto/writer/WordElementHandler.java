/*
 * Reads WordML annotation elements and turns them into tracked changes, revisions, bookmarks,
 * comment ranges and comments. Each entry point builds a CommentInfo at the converter's current
 * reader position and looks up its type in ELEMENT_NAMES. For formatting changes it walks the
 * nested annotation and content children, skipping those it does not handle, and passes the inner
 * properties to other readers. Top-level insertions and deletions are held in the converter's
 * headerFirstPage and headerDefault fields while the wrapped runs are read. readParagraphBody
 * clears both fields while a comment body is read.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class WordElementHandler {
	/**
	 * The case labels below are positions in this list, from 0 for Word.Bookmark.Start to 13 for
	 * annotation, so reordering or inserting entries changes every dispatch.
	 */
	private static final AttributeIndex ELEMENT_NAMES = new AttributeIndex(
			"Word.Bookmark.Start",
			"Word.Bookmark.End",
			"Word.Comment.Start",
			"Word.Comment.End",
			"Word.Insertion",
			"Word.Deletion",
			"Word.Numbering",
			"Word.Formatting",
			"content",
			"pPr",
			"sectPr",
			"rPr",
			"r",
			"annotation"
	);

	/**
	 * Creates a TrackedChange of the given type, with 0 used for insertions and 1 for deletions,
	 * stamped with the annotation's author and date.
	 */
	private static TrackedChange buildRevision(CommentInfo info, int nodeType) {
		TrackedChange revision = new TrackedChange( nodeType );
		revision.setAuthor( info.getAuthor() );
		revision.setDate( info.getDate() );
		return revision;
	}

	/**
	 * Handles only formatting changes. The current properties are copied first, because
	 * resetAttributes clears them before TableCellReader fills them from the content element. The
	 * copy merged with the newly read values becomes the Revision's attribute set, and other
	 * annotation types are ignored.
	 */
	public static void readCommentAnnotation(CellProperties properties, AbstractDocumentConverter converter) throws IOException {
		WordmlElementReader reader = converter.getReader();
		CommentInfo info = new CommentInfo( reader );
		if ( info.hasId() ) {
			switch ( ELEMENT_NAMES.indexOf( info.getType() ) ) {
				case 7: // Word.Formatting
					while ( reader.findElement( "annotation" ) ) {
						switch ( ELEMENT_NAMES.indexOf( reader.getElementName() ) ) {
							case 8: // content
								AttributeSet attrs = properties.copy();
								properties.resetAttributes();
								TableCellReader.readTableCell( converter, properties );
								attrs.addAll( properties );
								properties.setRevision( new Revision( attrs, info.getAuthor(), info.getDate() ) );
								break;
							default:
								reader.skipToEnd();
								break;
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Follows the same pattern one level deeper: only a sectPr inside content is read, through
	 * SectionParser, for the ancestor of type 2 of the converter's current node.
	 */
	public static void readContentAnnotation(SectionProperties properties, AbstractDocumentConverter converter) throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
		WordmlElementReader reader = converter.getReader();
		CommentInfo info = new CommentInfo( reader );
		if ( info.hasId() ) {
			switch ( ELEMENT_NAMES.indexOf( info.getType() ) ) {
				case 7: // Word.Formatting
					while ( reader.findElement( "annotation" ) ) {
						switch ( ELEMENT_NAMES.indexOf( reader.getElementName() ) ) {
							case 8: // content
								while ( reader.findElement( "content" ) ) {
									switch ( ELEMENT_NAMES.indexOf( reader.getElementName() ) ) {
										case 10: // sectPr
											AttributeSet attrs = properties.copy();
											properties.resetAttributes();
											SectionParser.readSection( converter, (Group) converter.currentNode().getAncestorByType( 2 ) );
											attrs.addAll( properties );
											properties.setRevision( new Revision( attrs, info.getAuthor(), info.getDate() ) );
											break;
										default:
											reader.skipToEnd();
											break;
									}
								}
								break;
							default:
								reader.skipToEnd();
								break;
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Insertions and deletions store a TrackedChange on the run under property keys 14 and 12. A
	 * formatting change passes an rPr found inside content to CommentWriter.writeComment.
	 */
	public static void readRunAnnotation(TextStyle run, AbstractDocumentConverter converter) throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
		WordmlElementReader reader = converter.getReader();
		CommentInfo info = new CommentInfo( reader );
		if ( info.hasId() ) {
			switch ( ELEMENT_NAMES.indexOf( info.getType() ) ) {
				case 4: // Word.Insertion
					run.setProperty( 14, buildRevision( info, 0 ) );
					break;
				case 5: // Word.Deletion
					run.setProperty( 12, buildRevision( info, 1 ) );
					break;
				case 7: // Word.Formatting
					while ( reader.findElement( "annotation" ) ) {
						switch ( ELEMENT_NAMES.indexOf( reader.getElementName() ) ) {
							case 8: // content
								while ( reader.findElement( "content" ) ) {
									switch ( ELEMENT_NAMES.indexOf( reader.getElementName() ) ) {
										case 11: // rPr
											CommentWriter.writeComment( converter, run, info );
											break;
										default:
											reader.skipToEnd();
											break;
									}
								}
								break;
							default:
								reader.skipToEnd();
								break;
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Only insertions, marked numbered, and numbering changes, marked flagged with levels parsed
	 * from the original text, attach a StyleState to the paragraph; any other type leaves it
	 * untouched.
	 */
	public static void readBookmarkMarker(ParagraphProperties parent, WordmlElementReader reader) {
		CommentInfo info = new CommentInfo( reader );
		if ( info.hasId() ) {
			StyleState bookmark = new StyleState();
			bookmark.setAuthor( info.getAuthor() );
			bookmark.setDate( info.getDate() );
			switch ( ELEMENT_NAMES.indexOf( info.getType() ) ) {
				case 4: // Word.Insertion
					bookmark.setNumbered( true );
					parent.setRoot( bookmark );
					break;
				case 6: // Word.Numbering
					parseNumberingFormat( bookmark, info.getOriginal() );
					bookmark.setFlagged( true );
					parent.setRoot( bookmark );
					break;
				default:
					break;
			}
		}
	}

	/**
	 * For "%1:0:4:." the digit '1' becomes char 0 in the label and styleBytes[0] is 1, the label
	 * length at that point. counts[0] is 0, levels[0] is 4, and the trailing '.' is appended.
	 * After each level at most one separator is kept, and parsing stops at the next character that
	 * is not '%'. A format that is too short makes charAt throw, and more levels than the arrays
	 * hold overrun them.
	 */
	static void parseNumberingFormat(StyleState start, String format) {
		int i = 0, j = 0;
		StringBuilder label = new StringBuilder();
		// each level is encoded as '%' followed by three characters at every second position
		while ( i < format.length() && format.charAt( i ) == '%' ) {
			i++;
			label.append( (char) ( format.charAt( i ) - '1' ) );
			start.getStyleBytes()[ j ] = (byte) label.length();
			start.getCounts()[ j ] = format.charAt( i + 2 ) - '0';
			start.getLevels()[ j ] = format.charAt( i + 4 ) - '0';
			i += 6;
			if ( i < format.length() && format.charAt( i ) != '%' ) {
				label.append( format.charAt( i++ ) );
			}
			j++;
		}
		start.setLabel( label.toString() );
	}

	/*default*/
	static void readTopLevelElement(AbstractDocumentConverter converter) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException, ParserConfigurationException, SAXException {
		// Handles an annotation found in running content; an element without an id is ignored.
		WordmlElementReader reader = converter.getReader();
		CommentInfo info = new CommentInfo( reader );
		if ( info.hasId() ) {
			switch ( ELEMENT_NAMES.indexOf( info.getType() ) ) {
				case 0: { // Word.Bookmark.Start: remember the name by id for the matching end
					converter.getMainStack().put( info.getAnnotationId(), info.getName() );
					BookmarkStartNode bookmark = new BookmarkStartNode( converter.getDocument(), info.getName() );
					// Column bounds apply only when both are non-negative, and the last column is
					// stored plus one: for example, columns 2 to 4 give level 2 and high bits 5.
					if ( info.getColFirst() >= 0 && info.getColLast() >= 0 ) {
						bookmark.setLevel( info.getColFirst() );
						bookmark.setHighBits( info.getColLast() + 1 );
					}
					converter.addElement( bookmark );
					break;
				}
				case 1: { // Word.Bookmark.End
					// An end whose id has no remembered start adds nothing; a matched id is
					// removed, so a second end with the same id is ignored.
					String name = (String) converter.getMainStack().get( info.getAnnotationId() );
					if ( name != null ) {
						converter.addElement( new NamedNode( converter.getDocument(), name ) );
						converter.getMainStack().remove( info.getAnnotationId() );
					}
					break;
				}
				case 2: // Word.Comment.Start
					converter.addElement( new RangeEnd( converter.getDocument(), info.getAnnotationId() ) );
					break;
				case 3: // Word.Comment.End
					converter.addElement( new RangeStart( converter.getDocument(), info.getAnnotationId() ) );
					break;
				// The revision stays on the converter only while the wrapped content is read and
				// is then cleared, so runs outside the insertion do not pick it up; the deletion
				// case does the same with headerDefault.
				case 4: // Word.Insertion
					converter.headerFirstPage = buildRevision( info, 0 );
					readContentAnnotations( converter );
					converter.headerFirstPage = null;
					break;
				case 5: // Word.Deletion
					converter.headerDefault = buildRevision( info, 1 );
					readContentAnnotations( converter );
					converter.headerDefault = null;
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Passes true so formatting changes are read as table properties; writeElementNoTrack passes
	 * false to read row properties instead.
	 */
	static void writeElement(AbstractDocumentConverter converter, CellStyle style) throws IOException {
		writeElementContent( converter, style, true );
	}

	/**
	 * Only types 0 and 1 are accepted; any other value throws IllegalArgumentException.
	 */
	private static void writeRevisionType(AbstractDocumentConverter converter, CellStyle style, CommentInfo info, int nodeType) {
		switch ( nodeType ) {
			case 0:
				style.setInsertion( new TrackedChange( nodeType, info.getAuthor(), info.getDate() ) );
				break;
			case 1:
				style.setDeletion( new TrackedChange( nodeType, info.getAuthor(), info.getDate() ) );
				break;
			default:
				throw new IllegalArgumentException( "Unexpected revision type." );
		}
	}

	/**
	 * Empties the copied attribute set, re-reads the live style from the content element, and uses
	 * the result as the Revision's attributes; handler selects table properties when true and row
	 * properties when false.
	 */
	private static void writeRevisionContent(AbstractDocumentConverter converter, CellStyle style, CommentInfo info, boolean handler) throws IOException {
		AttributeSet attrs = (AttributeSet) style.copyAttributes();
		if ( attrs.hasAttributes() ) {
			attrs.clearAttributes();
		}
		// As in RevisionHandlers.readCellRevision, the style drops its format change (10010)
		// before the properties are parsed.
		style.remove( 10010 );
		if ( handler ) {
			TablePropertiesReader.parseTblPr( style, converter, false );
		} else {
			TableRowPropertiesReader.readRowProperties( style, converter );
		}
		attrs.addAll( style );
		style.setRevision( new Revision( attrs, info.getAuthor(), info.getDate() ) );
	}

	public static void writeElementContent(AbstractDocumentConverter converter, CellStyle style, boolean handler) throws IOException {
		WordmlElementReader reader = converter.getReader();
		CommentInfo info = new CommentInfo( reader );
		if ( info.hasId() ) {
			switch ( ELEMENT_NAMES.indexOf( info.getType() ) ) {
				case 4: // Word.Insertion
					writeRevisionType( converter, style, info, 0 );
					break;
				case 5: // Word.Deletion
					writeRevisionType( converter, style, info, 1 );
					break;
				case 7: // Word.Formatting
					while ( reader.findElement( "annotation" ) ) {
						switch ( ELEMENT_NAMES.indexOf( reader.getElementName() ) ) {
							case 8: // content
								writeRevisionContent( converter, style, info, handler );
								break;
							default:
								reader.skipToEnd();
								break;
						}
					}
					break;
				default:
					// Unlike the other readers here, an unrecognised annotation type is reported
					// through the converter rather than ignored.
					converter.reportFailure( info.getType() );
					break;
			}
		}
	}

	/**
	 * A formatting change whose content holds pPr is passed to CommentWriter.writeNote with the
	 * paragraph properties, the run and the annotation info; everything else is skipped.
	 */
	public static void readTextContent(AbstractDocumentConverter converter, ParagraphProperties properties, TextStyle run) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
		WordmlElementReader reader = converter.getReader();
		CommentInfo info = new CommentInfo( reader );
		if ( info.hasId() ) {
			switch ( ELEMENT_NAMES.indexOf( info.getType() ) ) {
				case 7: // Word.Formatting
					while ( reader.findElement( "annotation" ) ) {
						switch ( ELEMENT_NAMES.indexOf( reader.getElementName() ) ) {
							case 8: // content
								while ( reader.findElement( "content" ) ) {
									switch ( ELEMENT_NAMES.indexOf( reader.getElementName() ) ) {
										case 9: // pPr
											CommentWriter.writeNote( converter, properties, run, info );
											break;
										default:
											reader.skipToEnd();
											break;
									}
								}
								break;
							default:
								reader.skipToEnd();
								break;
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/*default*/
	static Comment readParagraphBody(TextStyle run, AbstractDocumentConverter converter) throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
		Comment comment = null;
		// The pending insertion and deletion are saved and cleared so that the comment's body is
		// read without them.
		TrackedChange headerDefault = converter.headerDefault, headerFirstPage = converter.headerFirstPage;
		converter.headerDefault = null;
		converter.headerFirstPage = null;
		WordmlElementReader reader = converter.getReader();
		CommentInfo info = new CommentInfo( reader );
		if ( info.isComment() ) {
			comment = new Comment( converter.getDocument(), run );
			comment.setId( info.getAnnotationId() );
			comment.setAuthor( info.getAuthor() );
			comment.setInitial( info.getInitials() );
			comment.setStatus( info.getDate() );
			while ( reader.findElement( "annotation" ) ) {
				switch ( ELEMENT_NAMES.indexOf( reader.getElementName() ) ) {
					case 8: // content
						BodyContentReader.readWithParent( converter, comment );
						break;
					default:
						reader.skipToEnd();
						break;
				}
			}
			// The saved values are put back only on this path; when the annotation is not a
			// comment, both fields stay null and null is returned.
			converter.headerDefault = headerDefault;
			converter.headerFirstPage = headerFirstPage;
		}
		return comment;
	}

	/**
	 * Reads the children of an insertion or deletion while its revision is set on the converter.
	 * Runs go to DocxRunReader, and nested annotations go back through readTopLevelElement, so
	 * bookmarks and comment ranges inside tracked text are handled too.
	 */
	private static void readContentAnnotations(AbstractDocumentConverter converter) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
		WordmlElementReader reader = converter.getReader();
		while ( reader.findElement( "annotation" ) ) {
			switch ( ELEMENT_NAMES.indexOf( reader.getElementName() ) ) {
				case 8: // content
					while ( reader.findElement( "content" ) ) {
						switch ( ELEMENT_NAMES.indexOf( reader.getElementName() ) ) {
							case 12: // r
								DocxRunReader.readRun( converter );
								break;
							case 13: // nested annotation
								readTopLevelElement( converter );
								break;
							default:
								reader.skipToEnd();
								break;
						}
					}
					break;
				default:
					reader.skipToEnd();
			}
		}
	}

	/*default*/
	static void writeElementNoTrack(AbstractDocumentConverter converter, CellStyle style) throws IOException {
		writeElementContent( converter, style, false );
	}
}
