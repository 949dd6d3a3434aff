/*
 * Supplies German word tables and settings to the NumberWords base through overridden getters. It
 * keeps cardinal and ordinal words for one to nineteen and for the tens from twenty to ninety,
 * plus three large-number words. The ones and tens name getters hand out the ordinal tables, the
 * feminine getters hand out the cardinal tables, and getTeensNames returns the large-number words.
 * appendNumber writes a hundreds group, adding the ordinal suffix only when an ordinal has nothing
 * after the hundreds.
 */
package com.solteto.writer;

class GermanNumberWords extends NumberWords {
   /**
    * Index 0 holds one; units and ordinalUnits have 19 entries each, while tens and ordinalTens
    * have 8 entries starting at twenty.
    */
   private static String[] units = new String[]{"ein", "zwei", "drei", "vier", "fünf", "sechs", "sieben", "acht", "neun", "zehn", "elf", "zwölf", "dreizehn", "vierzehn", "fünfzehn", "sechzehn", "siebzehn", "achtzehn", "neunzehn"};
   private static String[] tens = new String[]{"zwanzig", "dreißig", "vierzig", "fünfzig", "sechzig", "siebzig", "achtzig", "neunzig"};
   private static String[] ordinalUnits = new String[]{"erste", "zweite", "dritte", "vierte", "fünfte", "sechste", "siebte", "achte", "neunte", "zehnte", "elfte", "zwölfte", "dreizehnte", "vierzehnte", "fünfzehnte", "sechzehnte", "siebzehnte", "achtzehnte", "neunzehnte"};
   private static String[] ordinalTens = new String[]{"zwanzigste", "dreißigste", "vierzigste", "fünfzigste", "sechzigste", "siebzigste", "achtzigste", "neunzigste"};
   private static String[] largeNumbers = new String[]{"tausend", "million", "millarde"};

   @Override
   String getConnector() {
      return "ste";
   }

   @Override
   boolean hasGenders() {
      return true;
   }

   @Override
   void appendNumber(StringBuilder builder, int hundreds, boolean cardinal, boolean hasRemainder) {
      // hundreds indexes units from 1, so it must lie between 1 and 19; e.g. 3 appends drei and
      // hundert, and for an ordinal with no remainder also ste.
      appendWord(builder, units[hundreds - 1], false);
      appendWord(builder, "hundert", false);
      if(!cardinal && !hasRemainder) {
         appendWord(builder, "ste", false);
      }

   }

   @Override
   protected String getMinusWord() {
      return "und";
   }

   @Override
   protected String getSeparator() {
      return "";
   }

   @Override
   protected String getSeparatorAfterTens() {
      return "";
   }

   @Override
   protected String[] getOnesNames() {
      return ordinalUnits;
   }

   @Override
   protected String[] getOnesFeminineNames() {
      return units;
   }

   @Override
   protected String[] getTensNames() {
      return ordinalTens;
   }

   @Override
   protected String[] getTensFeminineNames() {
      return tens;
   }

   @Override
   String getZero() {
      return "null";
   }

   @Override
   String[] getTeensNames() {
      return largeNumbers;
   }

   @Override
   protected boolean isEinsAllowed() {
      return true;
   }

   @Override
   boolean usesDualForm() {
      return true;
   }
}
