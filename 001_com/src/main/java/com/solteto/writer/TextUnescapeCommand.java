/*
 * Builds a field result by decoding each operand into one string. Plain operands and those from a
 * top-level section are copied as is. Others are tried as hex after Strings.hexPrefix, then as up
 * to three decimal digits, and are otherwise copied literally, with the first error stopping the
 * loop. parse sets either text or error, and createRunner turns that into a value or error result.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.Iterator;

import app.chart.Formats;
import app.chart.StringBuilderUtil;
import app.chart.Strings;

class TextUnescapeCommand extends Field
{
   private String text;
   private String error;

   /**
    * Integer.MIN_VALUE keeps the caller's error code, and '\r' gives 4. Any other value is
    * appended and gives 0; the cast to char keeps only its low 16 bits.
    */
   private int appendChar(StringBuilder builder, int codepoint, int paragrapherrorResult)
   {
      int errorResult = paragrapherrorResult;

      if (codepoint != Integer.MIN_VALUE)
         if ((char) codepoint == '\r')
            errorResult = 4;
         else
         {
            builder.append((char) codepoint);
            errorResult = 0;
         }
      return errorResult;
   }

   /**
    * Returns 1 without the prefix and 2 for the prefix alone; otherwise it parses the hex digits
    * and returns 3 when parsing yields Integer.MIN_VALUE.
    */
   private int appendHex(StringBuilder builder, String text)
   {
      int length = Strings.hexPrefix.length();
      int errorResult;
      if (Strings.startsWith(text, Strings.hexPrefix))

         if (text.length() == length)
            errorResult = 2;
         else
         {
            // With a prefix of length p and text of length p + 7, the end index is min(7, 4) + p =
            // p + 4, so at most four hex digits are read.
            String hex = text.substring(length, Math.min(text.length() - length, 4) + length);
            int codepoint = Formats.parseHexSafe(hex);
            errorResult = appendChar(builder, codepoint, 3);
         }
      else
         errorResult = 1;
      return errorResult;
   }

   /**
    * Only codes 2 to 4 have messages; parse never calls this with 0, and a 1 is reset to 0 by the
    * literal copy.
    */
   private String errorMessage(int errorResult)
   {
      String message;
      switch (errorResult)
      {
         case 2:
            message = "Error! Digit expected.";
            break;
         case 3:
            message = "Error! Not a valid Hex digit.";
            break;
         case 4:
            message = "Error! Cannot insert return character.";
            break;
         default:
            throw new IllegalArgumentException("Parameter name: errorResult");
      }
      return message;
   }

   private int appendDigits(StringBuilder builder, String text)
   {
      int errorResult;

      // text is non-empty here because parse skips empty operands.
      if (!Strings.isDigit(text.charAt(0)))
         errorResult = 1;
      else
      {
         // Only the first three characters are parsed, so "1234" is read as 123; a parse returning
         // Integer.MIN_VALUE gives error 2.
         int length = Math.min(text.length(), 3);
         if (text.length() > length)
            text = text.substring(0, length);
         int digits = Formats.parseIntSafe(text);
         errorResult = appendChar(builder, digits, 2);
      }
      return errorResult;
   }

   // Result 0 means success, 1 means the argument is not an escape and is
   // taken literally, anything else is an error.
   private void parse() throws IOException
   {
      // Both results are cleared so a previous run's text or error cannot survive this one.
      text = null;
      error = null;
      StringBuilder builder = new StringBuilder();
      int errorResult = 0;
      Iterator iterator = getFieldResult().getEntries().iterator();
      while (iterator.hasNext())
      {
         TextOperand operand = (TextOperand) iterator.next();
         String text = operand.getDisplayText();
         if (!Strings.isNotEmpty(text))
            continue;
         // Plain operands and operands whose source is a top-level section are copied verbatim without
         // decoding.
         if (operand.isPlain() || FieldUtil.isTopLevelSection(operand.getSource()))
         {
            StringBuilderUtil.appendNonNull(builder, text);
            continue;
         }
         errorResult = appendHex(builder, text);
         if (errorResult == 0)
            continue;
         if (errorResult != 1)
            break;
         errorResult = appendDigits(builder, text);
         if (errorResult == 0)
            continue;
         if (errorResult != 1)
            break;
         StringBuilderUtil.appendNonNull(builder, text);
         errorResult = 0;
      }

      if (errorResult == 0)
         this.text = builder.toString();
      else
         this.error = errorMessage(errorResult);
   }

   @Override
   FieldResult createRunner() throws IOException
   {
      parse();
      return error != null ? new ErrorResult(this, error)
            : new ResultWithValue(this, text);
   }
}
