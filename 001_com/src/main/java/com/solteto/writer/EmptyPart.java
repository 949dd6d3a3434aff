/*
 * createEmpty returns a new EmptyPart, so empty copies keep this type.
 */
package com.solteto.writer;

public class EmptyPart extends PropertyCollection {
   EmptyPart() {}

   @Override
   PropertyCollection createEmpty() {
      return new EmptyPart();
   }
}
