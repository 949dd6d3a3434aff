/*
 * Carries per-shape context in package-visible fields and is built only through two factory
 * methods: one takes a binary source with an index, the other a theme geometry.
 */
package com.solteto.writer;

import app.chart.BinaryReader;

class ShapeContext2 {
   BinaryReader source;
   NameRegistry style;
   int index;
   DocumentTheme geometry;
   DocumentFontTable parent;
   ElementHandler options;

   private ShapeContext2() {
   }

   /**
    * geometry stays null in a context built this way.
    */
   static ShapeContext2 createWithSource(BinaryReader source, DocumentFontTable parent, NameRegistry style, int index, ElementHandler options) {
      ShapeContext2 context = new ShapeContext2();
      context.source = source;
      context.style = style;
      context.index = index;
      context.parent = parent;
      context.options = options;
      return context;
   }

   /**
    * source stays null and index stays 0 in a context built this way.
    */
   static ShapeContext2 createWithGeometry(DocumentFontTable parent, NameRegistry style, DocumentTheme geometry, ElementHandler options) {
      ShapeContext2 context = new ShapeContext2();
      context.style = style;
      context.parent = parent;
      context.geometry = geometry;
      context.options = options;
      return context;
   }
}
