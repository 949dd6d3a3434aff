/*
 * Holds single-character strings for control characters and a few punctuation and spacing
 * characters, plus the two-character crlf. Most fields are set in their declarations; the rest are
 * set in the static block.
 */
package com.solteto.writer;

public class SpecialChars {
   static String soh = Character.toString((char)1);
   static String stx = Character.toString((char)2);
   static String enq = Character.toString((char)5);
   public static String bel = Character.toString((char)7);
   public static String tab = Character.toString((char)9);
   public static String lineFeed = Character.toString((char)10);
   /**
    * Holds the same character as lineFeed, as formFeedAlt and carriageReturnAlt do for their
    * pairs.
    */
   public static String lineFeedAlt = Character.toString((char)10);
   public static String verticalTab = Character.toString((char)11);
   public static String formFeed = Character.toString((char)12);
   public static String formFeedAlt = Character.toString((char)12);
   public static String carriageReturn = Character.toString((char)13);
   public static String carriageReturnAlt = Character.toString((char)13);
   public static String shiftOut = Character.toString((char)14);
   public static String crlf;
   static String deviceControl1;
   static String deviceControl2;
   static String deviceControl3;
   static String lessThan;
   static String greaterThan;
   static String space;
   public static String noBreakSpace;
   static String recordSeparator;
   static String unitSeparator;
   static String nonBreakingHyphen;
   static String softHyphen;

   
   static {
      // Static initializers run in textual order, so carriageReturn and lineFeed are already set
      // here, and crlf is character 13 followed by 10.
      crlf = carriageReturn + lineFeed;
      deviceControl1 = Character.toString((char)19);
      deviceControl2 = Character.toString((char)20);
      deviceControl3 = Character.toString((char)21);
      lessThan = Character.toString((char)60);
      greaterThan = Character.toString((char)62);
      space = Character.toString((char)32);
      noBreakSpace = Character.toString((char)160);
      recordSeparator = Character.toString((char)30);
      unitSeparator = Character.toString((char)31);
      // In Unicode, 8209 is the non-breaking hyphen, 173 the soft hyphen and 160 the no-break
      // space.
      nonBreakingHyphen = Character.toString((char)8209);
      softHyphen = Character.toString((char)173);
   }
}
