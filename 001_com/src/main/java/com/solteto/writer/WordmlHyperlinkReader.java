package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Casts;
import app.chart.Strings;
import app.chart.UriUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

// ============================================================================
// Hyperlink
//
// Reads the hyperlink attributes, then converts the inline content:
//   - Capture the node *before* any child content is written (anchor).
//   - Delegate to InlineConverter so all child content is written normally.
//   - Check whether the last child is a ShapeElement.
//   - For ShapeElement: set the hyperlink properties directly on it.
//   - For text content: wrap the child nodes in a hyperlink field by
//     inserting FieldStartMarker / FieldSeparatorMarker / FieldEndMarker at
//     the correct positions.
// ============================================================================
class WordmlHyperlinkReader {
	
	/**
	 * Names are matched by position, so 0 to 3 fill href, bookmark, target and screenTip in the
	 * switch below. Reordering this list changes which variable each attribute lands in.
	 */
	private static final AttributeIndex hyperlinkAttrs = new AttributeIndex(
			"dest", "bookmark", "target", "screenTip");

	static void writeHyperlink(AbstractDocumentConverter converter) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
		// An absent attribute stays an empty string, so the shape properties and the field below
		// never receive null.
		String href = "";
		String bookmark = "";
		String target = "";
		String screenTip = "";

		WordmlElementReader reader = converter.getReader();
		while (reader.advance()) {
			switch (hyperlinkAttrs.indexOf(reader.getElementName())) {
			case 0: href = reader.getAttributeValue(); break;
			case 1: bookmark = reader.getAttributeValue(); break;
			case 2: target = reader.getAttributeValue(); break;
			case 3: screenTip = reader.getAttributeValue(); break;
			default: break;
			}
		}

		// Anchor: the last child added before InlineConverter runs.
		// All content will be appended as children after this node,
		// so the field start marker can be inserted immediately after it.
		AbstractNode anchor = converter.currentNode().getLastChild();

		InlineConverter.convertInlines(converter);
		
		// Only the last child is tested. Whenever this cast gives null, the content is wrapped as
		// a text field.
		ShapeElement shapeElement = Casts.cast(converter.currentNode().getLastChild(), ShapeElement.class);
		if (shapeElement != null) {
			// The href and the bookmark are joined into a single address for the shape.
			final String fullHref = UriUtils.appendFragment(href, bookmark);
			shapeElement.setProperty(898, fullHref);

			// Target and screen tip are set only when they have text, so empty attributes leave
			// those properties unset.
			if (Strings.isNotEmpty(target)) {
				shapeElement.setProperty(4120, target);
			}
			if (Strings.isNotEmpty(screenTip)) {
				shapeElement.setProperty(909, screenTip);
			}
		} else {
			// Each insert goes after the node added just before it. This gives anchor, start
			// marker, field code, separator, then the converted content. Changing the order would
			// put the field code after the visible text.
			FieldStartMarker startMarker = new FieldStartMarker(converter.getDocument(), new TextStyle(),
					88);
			converter.addNodeAfter(converter.currentNode(), startMarker, anchor);

			HyperlinkFieldCode f = new HyperlinkFieldCode(href, bookmark, screenTip, target);
			TextNode fieldText = new TextNode(converter.getDocument(), f.toString());
			converter.addNodeAfter(converter.currentNode(), fieldText, startMarker);
			
			FieldSeparatorMarker sepMarker = new FieldSeparatorMarker(converter.getDocument(), new TextStyle(),
					88);
			converter.addNodeAfter(converter.currentNode(), sepMarker, fieldText);	

			FieldEndMarker endMarker = new FieldEndMarker(converter.getDocument(), new TextStyle(),
					88, true);
			// The end marker is appended rather than inserted, so it lands after everything
			// InlineConverter added.
			converter.appendNode(endMarker);
		}
		
	}

}
