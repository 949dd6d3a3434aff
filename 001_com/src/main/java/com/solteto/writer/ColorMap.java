/*
 * Bundles the document, blip lookup, property list, an optional IntMap and a logger so that a
 * ShapeTreeConverter can reach them all. DrawingAggregate builds one per drawing: with the IntMap
 * when writing, and without it when reading.
 */
package com.solteto.writer;

import app.chart.IntMap;

class ColorMap {
   DocumentBase shapeFactory;
   BlipLookup blipLookupRef;
   ShapeProperties shapeProps;
   IntMap outputStream;
   private ElementHandler logger;

   ColorMap(DocumentBase shapeFactory, BlipLookup blipLookupRef, ShapeProperties shapeProps, IntMap outputStream, ElementHandler logger) {
      this.shapeFactory = shapeFactory;
      this.blipLookupRef = blipLookupRef;
      this.shapeProps = shapeProps;
      this.outputStream = outputStream;
      this.logger = logger;
   }

   /**
    * Leaves outputStream null.
    */
   ColorMap(DocumentBase shapeFactory, BlipLookup blipLookupRef, ShapeProperties shapeProps, ElementHandler logger) {
      this.shapeFactory = shapeFactory;
      this.blipLookupRef = blipLookupRef;
      this.shapeProps = shapeProps;
      this.logger = logger;
   }

   /**
    * Reports the description to the logger under code 11 with no format arguments.
    */
   void logMessage(String description) {
      ReportLogger.addMessageWithCode(this.logger, 11, description, new Object[0]);
   }
}
