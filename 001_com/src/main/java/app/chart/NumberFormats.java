/*
 * Formats and parses numbers with fixed US-locale DecimalFormat patterns, which the constructor
 * builds once per instance for the format methods to reuse. Several format methods round the value
 * themselves first, half away from zero to a count of decimals and then to 15 significant digits,
 * so the pattern only drops trailing zeros. Parsing goes through parseNumber, which accepts a
 * value only when all of the trimmed text parses; parseLocalized retries with the default locale's
 * currency and plain formats. DecimalFormat is not thread-safe and toHex reuses one char buffer,
 * so concurrent calls on one instance can interfere.
 */
package app.chart;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

class NumberFormats
{
   NumberFormats()
   {
      plainFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
      plainFormat.applyPattern("0.##################");
      expFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
      expFormat.applyPattern("0.##############E00");
      shortExpFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
      shortExpFormat.applyPattern("0.#E0");
      digitFormats = new DecimalFormat[10];
      String pat = "0";
      // Index i allows up to i decimals: the patterns run "0", "0.#", "0.##" and so on, so
      // digitFormats[2] turns 3.14159 into "3.14".
      for (int i = 0; i < 10; ++i)
      {
         digitFormats[i] = (DecimalFormat)NumberFormat.getInstance(Locale.US);
         digitFormats[i].applyPattern(pat);
         pat = i == 0 ? pat + ".#" : pat + "#";
      }
      twoDecimalFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
      twoDecimalFormat.applyPattern("0.##");
      nineDecimalFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
      nineDecimalFormat.applyPattern("0.#########");
      expTwoFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
      expTwoFormat.applyPattern("0E0");
      expTwoFormat.setMinimumIntegerDigits(2);
      expElevenFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
      expElevenFormat.applyPattern("0E0");
      expElevenFormat.setMinimumIntegerDigits(11);
      eightDecimalFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
      eightDecimalFormat.applyPattern("0.########");
      nineDecimalAltFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
      nineDecimalAltFormat.applyPattern("0.#########");
      twoDigitFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
      twoDigitFormat.applyPattern("00");
      threeDigitFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
      threeDigitFormat.applyPattern("000");
      fourDigitFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
      fourDigitFormat.applyPattern("0000");
      tenDigitFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
      tenDigitFormat.applyPattern("0000000000");
   }
   
   double parseDouble(String s)
   {
      return parseNumber(s, plainFormat);
   }
   String formatDouble(double value)
   {
      double t = Math.abs(value);
      // Nonzero magnitudes below 0.0001 use the exponent pattern. Everything else, 0 included, is
      // rounded to 15 significant digits and printed plainly, so 0.1 + 0.2 prints as 0.3.
      boolean expMode = t > 0 && t < 0.0001;
      if (expMode)
         return expFormat.format(value);
      return plainFormat.format(round15(value));
   }
   String formatDigits(double number, int digits)
   {
      assert digits >= 0 && digits <= 9;
      return digitFormats[digits].format(number);
   }
   String formatFloat(float value)
   {
      // Rounds half away from zero to 8 decimals, then to 15 significant digits, before the
      // 8-decimal pattern is applied.
      double print = round15(roundDigits(value, 8));
      return eightDecimalFormat.format(print);
   }
   String formatInt(int value)
   {
      // Prints at least two digits: 7 gives "07" and 123 stays "123".
      return twoDigitFormat.format(value);
   }
   String formatTwo(double value)
   {
      double p = round15(roundDigits(value, 2));
      return twoDecimalFormat.format(p);
   }
   String formatNine(double value)
   {
      double n = round15(roundDigits(value, 9));
      return nineDecimalFormat.format(n);
   }
   String formatExp(double value)
   {
      // The exponent marker is printed as a lower-case e.
      return expElevenFormat.format(value).replace('E', 'e');
   }
   String formatFloatNine(float value)
   {
      double print = round15(roundDigits(value, 9));
      return nineDecimalAltFormat.format(print);
   }
   String formatShortExp(double value)
   {
      // Keeps one integer digit and at most one decimal, so 12345 prints as "1.2E4".
      return shortExpFormat.format(value);
   }
   String formatInt3(int value)
   {
      return threeDigitFormat.format(value);
   }
   String formatInt4(int value)
   {
      return fourDigitFormat.format(value);
   }
   String formatInt10(int value)
   {
      return tenDigitFormat.format(value);
   }
   String toHex(int number, int precision, boolean upper)
   {
      char[] digits = upper ? HEX_UPPER : HEX_LOWER;
      int offset = 7;
      // Fills hexBuffer from position 7 down, one nibble each, and offset ends at the highest
      // nonzero digit. 0 stays at offset 7 and gives "0", and -1 gives "FFFFFFFF". With precision
      // the string is zero-padded: 0x1A with precision 4 takes off = min(4, 6) = 4 and gives
      // "001A". hexBuffer is an instance field shared by every call.
      for (int i = 7; i >= 0; --i)
      {
         int digit = number & 15;
         if (digit != 0)
            offset = i;
         hexBuffer[i] = digits[digit];
         number >>= 4;
      }
      String res;
      if (precision <= 0)
         res = new String(hexBuffer, offset, hexBuffer.length - offset);
      else 
      {
         int off = Math.min(8 - precision, offset);
         res = new String(hexBuffer, off, hexBuffer.length - off);
      }
      return res;
   }
   
   //////////////////////////////////////////////////////////////////////////////////
   /////////////////////////////////// Parse Number /////////////////////////////////
   //////////////////////////////////////////////////////////////////////////////////
   double parseAlternate(String s)
   {
      DecimalFormat fmt = createLocaleFormat();
      return parseNumber(s, fmt);
   }
   // currently parse using locale rules
   double parseLocalized(String s)
   {
      // Tries the currency format, then the plain locale format, then the plain format again after
      // removing the locale's currency symbol and grouping separator. NaN comes back if every
      // attempt fails.
      DecimalFormat fmt = createCurrencyFormat();
      double res = parseNumber(s, fmt);
      if (Double.isNaN(res))
         res = parseAlternate(s);
      if (Double.isNaN(res))
      {
         String sCurrency = Formats.currencySymbol();
         String sGroupSeparator = String.valueOf(Formats.groupingSeparator());
         s = s.replace(sCurrency, "");
         s = s.replace(sGroupSeparator, "");
         res = parseAlternate(s);
      }
      return res;
   }
   // can be used for all locale based parsing
   private static double parseNumber(String s, DecimalFormat fmt)
   {
      double res = Double.NaN;
      if (Strings.isNotEmpty(s))
      {
         // Exponents are turned into the upper-case form, so "1.5e+3" becomes "1.5E3".
         s = s.replace("e+", "E").replace('e', 'E');
         int firstNonWS = 0;
         int lastNonWS = s.length() - 1;
         // Both trimming loops stop when the two ends meet, so at least one char is always kept.
         while (firstNonWS < lastNonWS && SpaceChars.isSpace(s.charAt(firstNonWS)))
            ++firstNonWS;
         while (firstNonWS < lastNonWS && SpaceChars.isSpace(s.charAt(lastNonWS)))
            --lastNonWS;
         // One leading '+' is skipped, so "+" alone leaves nothing to parse and gives NaN.
         if (s.charAt(firstNonWS) == '+')
            ++firstNonWS;
         if (firstNonWS <= lastNonWS)
         {
            try
            {
               ParsePosition pos = new ParsePosition(firstNonWS);
               Number num = fmt.parse(s, pos);
               if (pos.getErrorIndex() > -1)
                  return res;
               // The parse must consume every char up to the last non-space one: "12abc" parses 12
               // but stops at index 2, so the result stays NaN.
               if (pos.getIndex() > lastNonWS)
                  res = num.doubleValue();
            }
            catch (Exception e)
            {// here we can be sure that NaN will be returned
            }
         }
      }
      return res;
   }
   // used Mask formatter for format with parttern
   static String formatWithPattern(double value, String pattern)
   {
      try
      {
         pattern = pattern.replace('0', '#');
         MaskFormatter formatter = new MaskFormatter(pattern);
         formatter.setOverwrite(false);
         // The value is truncated toward zero to a long first, and a ParseException becomes a
         // RuntimeException naming the value and the pattern.
         return formatter.format(Long.valueOf((long) value));
      }
      catch (ParseException e)
      {
         throw new RuntimeException("Can't format value '" + value + "' with format '" + pattern + "'.", e);
      }
   }
   static DecimalFormat createLocaleFormat()
   {
      DecimalFormat fmt = (DecimalFormat)NumberFormat.getInstance(DefaultLocales.getDefault());
      applyLocaleSymbols(fmt);
      return fmt;
   }
   
   static DecimalFormat createCurrencyFormat(){

      DecimalFormat fmt = (DecimalFormat)NumberFormat.getCurrencyInstance(DefaultLocales.getDefault());
      applyLocaleSymbols(fmt);
      return fmt;
      
   }

   private static void applyLocaleSymbols(DecimalFormat fmt)
   {
      // The grouping separator becomes a no-break space and the currency symbol a fixed string,
      // but only when XmlNames.matchesVersion holds for the given version string and the locale
      // tag is uk-UA.
      if (XmlNames.matchesVersion("1.6.0_25") && "uk-UA".equals(PlatformUtil.getLocaleTag()))
      {
         DecimalFormatSymbols symbols = fmt.getDecimalFormatSymbols();
         symbols.setGroupingSeparator('\u00A0');
         symbols.setCurrencySymbol("\u0433\u0440\u043D.");
         fmt.setDecimalFormatSymbols(symbols);
      }
   }

   private static double roundDigits(double value, int digits)
   {

      if (value == 0 || value == -0)
         return 0;

      // Scales by 10^digits, rounds and scales back: 0.125 with 2 digits gives 12.5, then 13, then
      // 0.13, and -0.125 gives -0.13.
      double m = Math.pow(10, digits);
      double num = value * m;
      double round = roundHalfUp(num);

      return round / m;
   }
   
   private static double round15(double value)
   {
      return roundSignificant(value, 15);
   }
   private static double roundHalfUp(double value)
   {
      // Rounds half away from zero, so 2.5 gives 3 and -2.5 gives -3.
      return Math.signum(value) * Math.floor(Math.abs(value) + 0.5);
   }
   static String truncateSection(String fmt)
   {
      // Keeps the text before the second ';', so "a;b;c" gives "a;b"; with fewer than two
      // separators it is returned unchanged.
      int cntr = 0;
      for (int i = 0; i < fmt.length(); ++i)
      {
         if (fmt.charAt(i) == ';')
         {
            if (++cntr >= 2)
            {
               fmt = fmt.substring(0, i);
               break;
            }
         }
      }
      return fmt;
   }

   private static double roundSignificant(double value, int sigdigits)
   {
      if (value == 0 || value == -0)
         return 0;

      double log10 = value < 0 ? -value : value;
      // sign is the number of integer digits. For 123.456 with 4 significant digits it is 3, so m
      // is 10, 1234.56 rounds to 1235, and the result is 123.5.
      int sign = (int)Math.ceil(Math.log10(log10));
      double m = Math.pow(10, sigdigits - sign);
      double num = value * m;
      double round = Math.round(num);

      return round / m;
   }

   //buffers
   private char[] hexBuffer = new char[8];
/////////////////////////////// data members 
   private DecimalFormat plainFormat;
   private DecimalFormat expFormat;
   private DecimalFormat shortExpFormat;
   private DecimalFormat[] digitFormats;
   private DecimalFormat twoDecimalFormat;
   private DecimalFormat nineDecimalFormat;
   private DecimalFormat expTwoFormat;
   private DecimalFormat expElevenFormat;
   private DecimalFormat eightDecimalFormat;
   private DecimalFormat nineDecimalAltFormat;
   private DecimalFormat twoDigitFormat;
   private DecimalFormat threeDigitFormat;
   private DecimalFormat fourDigitFormat;
   private DecimalFormat tenDigitFormat;
/////////////////////////// Static data members //////////////////////
   private static final char[] HEX_UPPER = {
      '0', '1', '2', '3', 
      '4', '5', '6', '7', 
      '8', '9', 'A', 'B', 
      'C', 'D', 'E', 'F' };
   private static final char[] HEX_LOWER = {
      '0', '1', '2', '3', 
      '4', '5', '6', '7', 
      '8', '9', 'a', 'b', 
      'c', 'd', 'e', 'f' };
}
