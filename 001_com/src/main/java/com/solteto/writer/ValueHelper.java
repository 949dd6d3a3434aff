/*
 * Fills a Style stored in an AttributeSet2 from RTF tokens. The flags come from a plain integer or
 * a fixed-point fraction; the fill and line colours come from the context's text builder, indexed
 * by the token's number.
 */
package com.solteto.writer;

import java.io.IOException;

class ValueHelper {

   /**
    * A missing entry is created and stored before being returned, so later setters change the
    * stored instance. A non-Style value fails the cast.
    */
   static Style getOrCreate(AttributeSet2 attrs, int key) {
      Style field = (Style) attrs.getRawValue(key);

      if (field == null) {
         field = new Style();
         attrs.setValue(key, field);
      }
      return field;
   }

   static void setIntValue(Style field, int value) throws IOException {
      field.setFlagsValue(value);
   }
   
   static void setFloatValue(Style field, RtfToken token) throws IOException {
      // The token is read as a fixed-point fraction and turned back into the pattern code.
      field.setFlagsValue(EscapeUtil.toInt(RtfValues.fromFixed(token.readNumber())));
   }
   
   static void setStringValue(RtfWriterContext context, Style field, RtfToken token) throws IOException {
      // The token's number indexes the context's text builder, and the entry found becomes the
      // fill colour; setRefValue does the same for the line colour.
      field.setFillColor(context.getTextBuilder().get(token.readNumber()));
   }
   
   static void setRefValue(RtfWriterContext context, Style field, RtfToken token) throws IOException {
      field.setLineColor(context.getTextBuilder().get(token.readNumber()));
   }

}
