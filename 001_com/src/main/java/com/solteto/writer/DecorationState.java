/*
 * Holds a text-decoration value list and reports whether underline, overline or line-through
 * appears in it. DEFAULT holds only none, so all three checks return false for it.
 */
package com.solteto.writer;

class DecorationState extends CssValueList {
   static DecorationState DEFAULT = new DecorationState(CssValue.none);

   DecorationState(CssValue value) {
      super(new ValueList(value));
   }

   DecorationState(ValueList values) {
      super(values);
   }

   boolean hasUnderline() {
      return this.findIndex(CssValue.underline) != -1;
   }

   boolean hasOverline() {
      return this.findIndex(CssValue.overline) != -1;
   }

   boolean hasLineThrough() {
      return this.findIndex(CssValue.lineThrough) != -1;
   }
}
