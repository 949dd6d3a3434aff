/*
 * Base class for shorthand properties that expand into several child properties. A single inherit
 * keyword is expanded through each child's inheritedStyle and a single initial keyword through
 * each child's initialStyle. Any other value list is handed to the subclass's buildStyle. An empty
 * list, or a result with no declarations, yields null.
 */
package com.solteto.writer;

abstract class CompositeRule extends CssProperty {
   protected CompositeRule(String name, boolean inherits) {
      super(name, inherits);
   }

   @Override
   StyleDeclaration createValue(ValueList value, boolean allowBoolean) {
      if(value.size() == 0) {
         return null;
      } else {
         StyleDeclaration result = new StyleDeclaration();
         if(value.size() == 1 && value.get(0).matches(CssValue.inherit)) {
            ValueParser[] children = this.getChildren();
            int length = children.length;

            for(int i = 0; i < length; ++i) {
               ValueParser child = children[i];
               result.addAll(child.inheritedStyle(allowBoolean));
            }
         } else if(value.size() == 1 && value.get(0).matches(CssValue.initial)) {
            ValueParser[] children = this.getChildren();

            for(int i = 0; i < children.length; ++i) {
               ValueParser item = children[i];
               StyleDeclaration iv = item.initialStyle(allowBoolean);
               // A child with no initial style is skipped. Inherited results are added without
               // this null check.
               if(iv != null) {
                  result.addAll(iv);
               }
            }
         } else {
            result = this.buildStyle(value, allowBoolean);
         }

         return result != null && result.size() != 0?result:null;
      }
   }

   /**
    * Child parsers whose inherited or initial declarations are merged, in array order.
    */
   protected abstract ValueParser[] getChildren();

   protected abstract StyleDeclaration buildStyle(ValueList value, boolean allowBoolean);
}
