/*
 * Builds a Shape for a line element. It reads x1, y1, x2 and y2 in points and turns the two end
 * points into a bounding box plus a flip code. It then adds graphic properties and child content,
 * and appends the shape to the parent.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import java.io.IOException;

class LineConverter
{
   private static final AttributeIndex LINE_ATTRIBUTES = new AttributeIndex("x1", "y1", "x2", "y2");

   static void applyLineGeometry(PropertySet properties, double[] values)
     {
       // Stores the smaller x and y and the absolute extents. For example, x1=10, y1=5, x2=2,
       // y2=20 gives 2 and 5 under 4129 and 4130, 8 and 15 under 4131 and 4132, and flip code 1
       // because only x runs backwards.
       properties.setValue(4129, Double.valueOf(Math.min(values[0], values[2])));
       properties.setValue(4130, Double.valueOf(Math.min(values[1], values[3])));
       properties.setValue(4131, Double.valueOf(Math.abs(values[0] - values[2])));
       properties.setValue(4132, Double.valueOf(Math.abs(values[1] - values[3])));

       boolean flipHorizontal = values[0] > values[2];
       boolean flipVertical = values[1] > values[3];

       // Both axes reversed gives 3, x only gives 1 and y only gives 2; a line running left to
       // right and top to bottom sets no value under 4096.
       if (flipHorizontal && flipVertical)
         properties.setValue(4096, Integer.valueOf(3));
       else
       if (flipHorizontal)
         properties.setValue(4096, Integer.valueOf(1));
       else
       if (flipVertical)
         properties.setValue(4096, Integer.valueOf(2));
     }

   private static void readLineAttributes(
     OdtDocumentReader reader, PropertySet properties, String tagName)
     {
       reader.setStyleName((String)null);
       AttributeCursor cursor = reader.getXmlReader();
       // Coordinates that are absent stay 0, so a line with only x2 and y2 starts at the origin.
       double[] points = new double[4];

       while (cursor.advance())
       {
         // Common attributes are checked first, and only names it does not claim reach
         // readCoordinate.
         if (reader.readCommonAttribute(reader, properties, tagName))
           continue;
         readCoordinate(cursor, points);
       }

       applyLineGeometry(properties, points);
     }

   static void convertLine(
     OdtDocumentReader reader,
     ParentElement parent,
     TextStyle textStyle,
     String tagName)
     throws IOException
     {
       String elementName = reader.getXmlReader().getElementName();
       Shape shape = new Shape(reader.getDocument());

       if (textStyle != null)
         textStyle.applyTo((AttributeSet)shape.getUserDataRef());

       PropertySet properties = new PropertySet();
       PropertySet shapeProperties = new PropertySet();
       shapeProperties.setValue(4155, Integer.valueOf(20));

       // Attributes land in shapeProperties and graphic style properties in a separate set that
       // becomes the shape's properties; shapeProperties is merged into them afterwards.
       readLineAttributes(reader, shapeProperties, tagName);
       FrameConverter.applyGraphicProperties(reader, properties);

       shape.setProperties(properties);
       shapeProperties.mergeInto(shape.getPropertiesRef());
       reader.readElementChildren(reader, elementName, shapeProperties);
       parent.appendChild(shape);
     }

   static void readCoordinate(AttributeCursor cursor, double[] values)
     {
       // The value is converted before the name is checked, so every attribute passed in is parsed
       // as a length even when it is not a coordinate.
       double value = OdfValueConverter.toPt(cursor.getAttributeValue());

       switch (LINE_ATTRIBUTES.indexOf(cursor.getElementName()))
       {
       case 0 :
         values[0] = value;
         break;

       case 1 :
         values[1] = value;
         break;

       case 2 :
         values[2] = value;
         break;

       case 3 :
         values[3] = value;
       }
     }
}
