/*
 * Orders strings by ordinal comparison of their CompoundFileWriter-sanitized forms; a non-string
 * argument fails the cast with ClassCastException.
 */
package com.solteto.writer;

import app.chart.StringUtils;
import java.util.Comparator;

class NameComparator implements Comparator {
   @Override
   public int compare(Object first, Object second) {
      return StringUtils.compareOrdinal(CompoundFileWriter.sanitizeName((String)first), CompoundFileWriter.sanitizeName((String)second));
   }

   final CompoundFileWriter owner;

   NameComparator(CompoundFileWriter owner) {
      this.owner = owner;
   }
}
