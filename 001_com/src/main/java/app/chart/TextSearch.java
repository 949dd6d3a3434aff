/*
 * Case-insensitive text matching. indexOf skips ahead to each place where the pattern's first char
 * matches and then compares the remaining chars with charMatches. regionMatches and
 * equalsIgnoreCase delegate to StringUtils, and compareCollated orders strings with the default
 * collator plus extra rules.
 */
package app.chart;

import java.text.Collator;
import java.text.RuleBasedCollator;

public class TextSearch
{
   private static boolean charMatches(int c1, int c2)
   {
      boolean result = false;
      // (c1 | c2) <= 127 holds only when both values are in 0..127; there 'a'..'z' are folded by
      // flipping bit 0x20, so 97 ('a') becomes 65 ('A'). Other chars match when they are equal or
      // when their upper-case or lower-case forms agree.
      if ((((c1 | c2) <= 127)))
      {
         // ASCII: compare with 'a'..'z' folded to upper case
         int upper1 = c1 >= 'a' && c1 <= 'z' ? c1 ^ 0x20 : c1;
         int upper2 = c2 >= 'a' && c2 <= 'z' ? c2 ^ 0x20 : c2;
         if (upper1 != upper2)
            return result;
      }
      else 
      {
         if (c1 != c2)
         {
            char ch1 = CharUtils.toUpperChar((char)(c1));
            char ch2 = CharUtils.toUpperChar((char)(c2));
            if (ch1 != ch2 && CharUtils.toLowerChar(ch1) != CharUtils.toLowerChar(ch2))
               return result;
         }
      }
      return true;
   }
   
   public static boolean regionMatches(String text, int offset, String other, int otherOffset, int length)
   {
      return StringUtils.regionCompare(text, offset, other, otherOffset, length, false) == 0;
   }
   
   public static boolean equalsIgnoreCase(String str1, String str2)
   {
      return StringUtils.compareStrings(str1, str2, true) == 0;
   }
   
   public static int indexOf(String s, String pattern)
   {
      int i = 0;
      int src_len = s.length();
      int patLen = pattern.length();
      // An empty pattern matches at 0, even in an empty string, and an empty string with a
      // nonempty pattern gives -1.
      if (src_len == 0 || patLen == 0)
      {
         if (patLen != 0)
            i = -1;
      }
      else 
      {
         char c = pattern.charAt(0);
         int maxpos = src_len - patLen;
         // maxpos is the last start that leaves room for the whole pattern; when the pattern is
         // longer than s it is negative, the loop never runs and -1 results. In "xAbc" with "ab"
         // the scan stops at 1, compares 'b' with 'b' and returns 1.
         for (; i <= maxpos; ++i)
         {
            if (!charMatches(s.charAt(i), c))
            {
               while (++i <= maxpos && !charMatches(s.charAt(i), c))
               {
               }
            }
            if (i <= maxpos)
            {
               int j = i + 1;
               int end = j + patLen - 1;
               int k = 1;
               while (j < end && charMatches(s.charAt(j), pattern.charAt(k)))
               {
                  ++j;
                  ++k;
               }
               if (j == end)
               {
                  /* found it */
                  return i;
               }
            }
         }
         i = -1;
      }
      return i;
   }
   
   public static int compareCollated(String s1, String s2)
   {
      try
      {
         RuleBasedCollator defaultColl = (RuleBasedCollator)java.text.Collator.getInstance();
         // A new collator is built on each call by appending a reset at the space char and further
         // orderings to the default rules. A rule parse failure or a failed cast is rethrown as a
         // RuntimeException.
         RuleBasedCollator writColl = new RuleBasedCollator(defaultColl.getRules() + "&' '<'-'<'''<0");
         return writColl.compare(s1, s2);
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }
}
