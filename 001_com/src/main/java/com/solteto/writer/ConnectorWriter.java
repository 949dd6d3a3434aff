/*
 * Builds a Shape from a connector element and appends it to a parent node. writeConnector creates
 * the shape and copies an optional character style. It then reads the connector's attributes,
 * graphic properties and children in that order, since each step advances the same XML cursor.
 * Attributes fill a property set and a four-value coordinate array that becomes line geometry.
 * Children yield only a description or unsupported-element reports.
 */
package com.solteto.writer;

import java.io.IOException;

class ConnectorWriter
{
	private static void readConnectorAttributes(OdtDocumentReader reader, PropertySet shapeProperties)
	{
		// Clears the style name so that readCommonAttribute starts from none for this connector.
		reader.setStyleName((String)null);
		AttributeCursor xmlReader = reader.getXmlReader();
		// Coordinates gathered across all attributes by readCoordinate and applied once, after the
		// loop.
		double[] connectorPoints = new double[4];
		
		while (xmlReader.advance())
		{
			if (!reader.readCommonAttribute(reader, shapeProperties, "connector"))
			{
				if (isSkippedConnectorAttribute(xmlReader.getElementName()))
				{
					reader.reportUnsupportedElement(256, false, "connector");
				}
				else
				{
					if ("type".equals(xmlReader.getElementName()))
					{
						// The type attribute sets key 771 and then still reaches readCoordinate
						// below.
						int shapeStyle = StyleMapping.connectorTypeCode(xmlReader.getAttributeValue());
						shapeProperties.setValue(771, Integer.valueOf(shapeStyle));
					}
					
					LineConverter.readCoordinate(xmlReader, connectorPoints);
				}
			}
		}
		
		LineConverter.applyLineGeometry(shapeProperties, connectorPoints);
	}
	
	static void writeConnector(OdtDocumentReader reader, ParentElement parentNode, TextStyle charStyle) throws IOException
	{
		Shape shape = new Shape(reader.getDocument());
		
		if (charStyle != null)
		{
			charStyle.applyProperties(shape.getUserDataRef());
		}
		
		PropertySet shapeStyle = new PropertySet();
		PropertySet shapeProperties = new PropertySet();
		shapeProperties.setValue(4155, Integer.valueOf(32));
		readConnectorAttributes(reader, shapeProperties);
		FrameConverter.applyGraphicProperties(reader, shapeStyle);
		readConnectorChildren(reader, shapeProperties);
		shape.setProperties(shapeStyle);
		shapeProperties.mergeInto(shape.getPropertiesRef());
		parentNode.appendChild(shape);
	}
	
	private static boolean isSkippedConnectorAttribute(String name)
	{
		return "end-glue-point".equals(name) || "end-shape".equals(name) || "line-skew".equals(name) || "start-glue-point".equals(name) || 
			"start-shape".equals(name) || "d".equals(name) || "viewBox".equals(name);
	}
	
	private static void readConnectorChildren(OdtDocumentReader reader, PropertySet shapeProperties)
	{
		AttributeCursor xmlReader = reader.getXmlReader();
		String elementName = null;
		
		while (xmlReader.findElement("connector"))
		{
			// Descriptions are taken by readDescription. Of the remaining children, only ignored
			// elements, lists and paragraphs are reported; others are neither reported nor skipped
			// here.
			if (!reader.readDescription(shapeProperties))
			{
				elementName = xmlReader.getElementName();
				
				if (OdtDocumentReader.isIgnoredElement(elementName) || "list".equals(elementName) || "p".equals(elementName))
				{
					reader.reportUnsupportedElement(1, true, "connector");
				}
			}
		}
		
	}
}
