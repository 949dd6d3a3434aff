/*
 * Static character tests that sort chars into script groups, number characters and text direction,
 * using fixed inclusive code-point ranges and small switch tables. Most tests are built from
 * smaller ones: isCjk joins the kana, ideograph, full-width and punctuation checks, isRightToLeft
 * joins the Hebrew and Arabic ranges, and getScriptType picks one of three codes from these. The
 * category and type checks read ArabicCharData, so their results depend on that table. No state is
 * kept between calls.
 */
package com.solteto.writer;

class CharClass {
   static boolean isDigit(char c) {
      return Character.isDigit(c);
   }

   static boolean isNumberSeparator(char c, boolean includeOperators) {
      // Java's && binds tighter than ||, so includeOperators only gates the operator test; Latin
      // and Arabic separators count either way.
      return isLatinSeparator(c) || isArabicSeparator(c) || includeOperators && isOperator(c);
   }

   static boolean isArabicCodePoint(int codePoint) {
      return codePoint >= 1536 && codePoint <= 1791 || codePoint >= 1872 && codePoint <= 1919 || codePoint >= 64336 && codePoint <= 65023 || codePoint >= 65136 && codePoint <= 65279;
   }

   static boolean containsKana(String text) {
      boolean found = false;

      // Stops at the first kana char; empty text returns false.
      for(int i = 0; i < text.length(); ++i) {
         if (isKana(text.charAt(i))) {
            found = true;
            break;
         }
      }

      return found;
   }

   static boolean isAsciiDigit(char c) {
      // Accepts only '0' to '9', unlike isDigit, whose Character.isDigit also accepts decimal
      // digits from other scripts.
      return c >= 48 && c <= 57;
   }

   static boolean isNeutralCategory(char c) {
      int category = ArabicCharData.getCategory(c);
      return category == 0 || category == 1;
   }

   static boolean isDefaultType(char c) {
      return ArabicCharData.getType(c) == 0;
   }

   static boolean isRightToLeft(char c) {
      return isHebrew(c) || isArabic(c);
   }

   static boolean isHebrew(char c) {
      return c >= 1424 && c <= 1535 || c >= 64285 && c <= 64335;
   }

   static boolean isArabic(char c) {
      return isArabicCodePoint((int)c);
   }

   static boolean isArabicSeparator(char c) {
      boolean result;
      switch(c) {
      case '\u060c':
      case '\u066b':
      case '\u066c':
         result = true;
         break;
      default:
         result = false;
      }

      return result;
   }

   static boolean isOperator(char c) {
      boolean result = false;
      label29: {
         // The four operator cases fall through to the break and leave the labeled block to set
         // true; any other char jumps out with false.
         switch(c) {
         case '%':
         case '+':
         case '-':
         case '/':
            break;
         default:
            result = false;
            break label29;
         }

         result = true;
      }

      return result;
   }

   static boolean isCjk(char c) {
      return isKana(c) || isCjkIdeograph(c) || isFullWidth(c) || isCjkPunctuation(c);
   }

   static boolean isCjkExceptPunctuation(char c) {
      return isKana(c) || isCjkIdeograph(c) || isFullWidth(c);
   }

   static boolean isCjkIdeograph(char c) {
      return c >= 19968 && c <= 40959;
   }

   static boolean isKana(char c) {
      return c >= 12352 && c <= 12543;
   }

   static boolean isFullWidth(char c) {
      return c >= '！' && c <= '～';
   }

   static boolean isCjkPunctuation(char c) {
      return c == '、' || c == '。' || c == '・';
   }

   static boolean isHangul(char c) {
      return c >= '가' && c <= '힯';
   }

   static boolean isRtl(char c) {
      return isRightToLeft(c);
   }

   static boolean isLtrOrNeutral(char c) {
      // Unlike isLtr, neutral chars also pass here.
      return !isRightToLeft(c);
   }

   // A strong left-to-right character: neither right-to-left nor neutral.
   static boolean isLtr(char c) {
      return !isRightToLeft(c) && !isNeutralCategory(c);
   }

   static boolean isNumberChar(char c, boolean includeOperators) {
      // The flag is passed on, so '%', '+', '-' and '/' count as number chars only when
      // includeOperators is true.
      return isDigit(c) || isNumberSeparator(c, includeOperators);
   }

   // A digit shaped by the language, which only happens where the language uses its own digits.
   static boolean isLocalDigit(char c, boolean localDigits) {
      return localDigits && isDigit(c);
   }

   static int getScriptType(char c) {
      byte type;
      // CJK and Hangul are tested first and give 2, right-to-left gives 3, and anything else gives
      // 1. For example '가' gives 2, code 1488 (in the Hebrew range) gives 3, and 'A' gives 1.
      if (!isCjk(c) && !isHangul(c)) {
         if (isRightToLeft(c)) {
            type = 3;
         } else {
            type = 1;
         }
      } else {
         type = 2;
      }

      return type;
   }

   private static boolean isLatinSeparator(char c) {
      boolean result = false;
      label29: {
         // Only ',', '.' and ':' return true, using the same labeled-block fall-through as
         // isOperator.
         switch(c) {
         case ',':
         case '.':
         case ':':
            break;
         default:
            result = false;
            break label29;
         }

         result = true;
      }

      return result;
   }
}
