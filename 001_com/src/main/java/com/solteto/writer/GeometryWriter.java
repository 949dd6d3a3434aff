/*
 * Writes one element holding two integer values, x and y for an offset or cx and cy for an extent,
 * between startElement and endElement.
 */
package com.solteto.writer;

class GeometryWriter {
  static void writeOffset(String elementName, int x, int y,ElementWriter writer){
    writer.startElement(elementName);{
      writer.writeIntValue("x",x);
      writer.writeIntValue("y",y);
    }
    writer.endElement();
  }
  
  
  static void writeExtent(String elementName,int cx,int cy,ElementWriter writer){
    writer.startElement(elementName);{
      writer.writeIntValue("cx",cx);
      writer.writeIntValue("cy",cy);
    }
    writer.endElement();
  }
}
