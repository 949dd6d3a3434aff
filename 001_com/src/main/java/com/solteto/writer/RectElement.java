/*
 * Reads a rect element into a new Shape appended to the parent, with the header flag set only
 * meanwhile. Common attributes and children fill a rect property set started with 4155 at 1.
 * Graphic properties fill a separate set that is assigned to the shape, and the rect set is merged
 * into it afterwards.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import java.io.IOException;

class RectElement {
	private static final AttributeIndex rectAttributes = new AttributeIndex("corner-radius", "rx", "ry");

	/**
	 * Corner radius attributes are only reported as unsupported and are not stored.
	 */
	private static void readRectAttributes(OdtDocumentReader reader, PropertySet properties) {
		reader.setStyleName((String) null);
		AttributeCursor cursor = reader.getXmlReader();
		while (cursor.advance()) {
			if (reader.readCommonAttribute(reader, properties, "rect")) continue;
			switch (rectAttributes.indexOf(cursor.getElementName())) {
			case 0: 
			case 1: 
			case 2: {
				reader.reportUnsupportedElement(256, false, "rect");
				break;
			}
			}
		}
	}

	static void writeRect(OdtDocumentReader reader, ParentElement parent, TextStyle style) throws IOException {
		reader.setInHeader(true);
		Shape shape = new Shape(reader.getDocument());
		if (style != null) {
			style.applyTo(shape.getUserDataRef());
		}
		PropertySet shapeProps = new PropertySet();
		PropertySet rectProps = new PropertySet();
		rectProps.setValue(4155, 1);
		RectElement.readRectAttributes(reader, rectProps);
		FrameConverter.applyGraphicProperties(reader, shapeProps);
		reader.readElementChildren(reader, "rect", rectProps);
		shape.setProperties(shapeProps);
		rectProps.mergeInto(shape.getPropertiesRef());
		parent.appendChild(shape);
		reader.setInHeader(false);
	}
}
