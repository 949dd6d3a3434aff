/*
 * Writes a positive int as Chinese numerals in style 34, 35 or 39. Style 34 draws digits and units
 * from formalNumerals, and styles 35 and 39 draw them from commonNumerals. Other styles throw
 * IllegalArgumentException as soon as a character is needed. format walks the decomposed digits
 * from the highest index down and folds each run of zeros into one zero char. formatDigit writes
 * each non-zero digit with its unit inside a group of four, then one ten-thousand char per full
 * group of four positions below it.
 */
package com.solteto.writer;

import app.chart.IntList;
import app.chart.StringBuilderUtil;

class ChineseNumberFormatter {
   private static char[][] formalNumerals = new char[][]{{'壹', '貳', '參', '肆', '伍', '陸', '柒', '捌', '玖'}, {'拾', '佰', '仟'}};
   private static char[][] commonNumerals = new char[][]{{'一', '二', '三', '四', '五', '六', '七', '八', '九'}, {'十', '百', '千'}};

   private static char tenThousandChar(int style) {
      char result;
      switch(style) {
      case 34:
      case 35:
         result = '萬';
         break;
      case 39:
         result = '万';
         break;
      default:
         throw new IllegalArgumentException("Parameter name: numberStyle");
      }

      return result;
   }

   static String format(int number, int style) {
      Object result;
      // Zero returns an empty string before the style is checked, so a bad style only fails for
      // non-zero numbers.
      if (number == 0) {
         result = "";
      } else {
         IntList digits = NumberSplitter.decompose(number, 1);
         StringBuilder builder = new StringBuilder();
         boolean pendingZero = false;

         // The list index is used as the digit's power of ten. For example, 105 in style 35 writes
         // '一百', a pending zero, then '零五', giving '一百零五'. Trailing zeros stay pending and are
         // never written, so 100 gives '一百'.
         for(int position = digits.size() - 1; position >= 0; --position) {
            int digit = digits.get(position);
            if (digit == 0) {
               pendingZero = true;
            } else {
               // a run of zeros is written as a single zero before the next non-zero digit
               if (pendingZero) {
                  builder.append(zeroChar(style));
                  pendingZero = false;
               }

               StringBuilderUtil.appendNonNull(builder, formatDigit(digit, position, number, style));
            }
         }

         result = builder.toString();
      }

      return (String)result;
   }

   private static String formatDigit(int digit, int position, int number, int style) {
      StringBuilder builder = new StringBuilder();
      int unit = position % 4;
      // in styles 35 and 39 numbers below twenty drop the leading one before the tens unit
      if (style != 35 && style != 39 || number >= 20 || position != 1) {
         builder.append(digitChar(digit, style));
      }

      if (unit != 0) {
         builder.append(unitChar(unit, style));
      }

      // One ten-thousand char is added per full group of four positions. For example, 10000 in
      // style 35 is digit 1 at position 4 with unit 0, so it writes '一' plus one '萬', giving '一萬'.
      StringBuilderUtil.appendRepeated(builder, tenThousandChar(style), position / 4);
      return builder.toString();
   }

   private static char zeroChar(int style) {
      char result;
      switch(style) {
      case 34:
      case 35:
         result = '零';
         break;
      case 39:
         result = '〇';
         break;
      default:
         throw new IllegalArgumentException("Parameter name: numberStyle");
      }

      return result;
   }

   private static char digitChar(int digit, int style) {
      char result;
      switch(style) {
      case 34:
         result = formalNumerals[0][digit - 1];
         break;
      case 35:
      case 39:
         result = commonNumerals[0][digit - 1];
         break;
      default:
         throw new IllegalArgumentException("Parameter name: numberStyle");
      }

      return result;
   }

   private static char unitChar(int unit, int style) {
      char result;
      if (unit == 4) {
         result = tenThousandChar(style);
      } else {
         switch(style) {
         case 34:
            result = formalNumerals[1][unit - 1];
            break;
         case 35:
         case 39:
            result = commonNumerals[1][unit - 1];
            break;
         default:
            throw new IllegalArgumentException("Parameter name: numberStyle");
         }
      }

      return result;
   }
}
