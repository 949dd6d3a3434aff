/*
 * Formats numbers from a semicolon-separated pattern in three steps. splitPatternSections picks
 * one section and returns its start and length through one-element arrays. parsePattern scans that
 * section, counting digit placeholders, grouping commas, percent and per-mille signs and the
 * decimal point. formatPattern on the resulting instance then walks the section again, filling
 * placeholders from caller-supplied integer, fraction and exponent strings. Both scans skip
 * backslash-escaped characters and text between matching quotes, which formatting copies through;
 * both must get the same start and count, since decimalPosition is an absolute pattern index.
 */
package app.chart;

import java.text.DecimalFormatSymbols;

class NumberPatternParser {
  public boolean groupingUsed = false;
  public int fractionDigits = 0;
  /**
   * Absolute pattern index of the first '.', or -1 when there is none or no fraction placeholder
   * follows it.
   */
  public int decimalPosition = -1;
  /**
   * Counts '#' placeholders after the last '0' in the fraction part, since each '0' resets it;
   * '.0##' gives 2.
   */
  public int optionalFractionDigits = 0;
  public int integerDigits = 0;
  public int optionalIntegerDigits = 0;
  public int firstDigitIndex = 0;
  public boolean exponentUsed = false;
  public int exponentDigits = 0;
  public int minExponentDigits = 0;
  public boolean applyDefault = true;
  /**
   * Three per comma left over after the last integer placeholder, so '0,,' gives 6.
   */
  public int paddingCount = 0;
  public int percentCount = 0;
  public int permilleCount = 0;

  /**
   * For '#,##0.00' at start 0 the result is integerDigits 4, optionalIntegerDigits 3, groupingUsed
   * true, decimalPosition 4, fractionDigits 2 and optionalFractionDigits 0.
   */
  public static NumberPatternParser parsePattern(String pattern, int start, int count) {
    NumberPatternParser result = new NumberPatternParser();
    int groupingCount = 0;
    boolean allHashes = true;
    boolean afterDecimal = false;
    boolean inIntegerPart = true;
    char quote = '\0';
    for (int index = start; index - start < count; index++) {
      char charAt = pattern.charAt(index);
      // A quoted run ends only at the same quote character that opened it; everything between is
      // ignored.
      if (charAt == quote && charAt != '\0') {
        quote = '\0';
        continue;
      }
      if (quote != '\0') {
        continue;
      }
      switch (charAt) {
        case '\\': {
          index++;
          break;
        }
        case '\'':
        case '"': {
          if ((charAt == '"') || (charAt == '\'')) {
            quote = charAt;
          }
          break;
        }
        case '.': {
          if (result.decimalPosition == -1) {
            result.decimalPosition = index;
          }
          afterDecimal = true;
          inIntegerPart = false;
          break;
        }
        case ',': {
          // Only commas after at least one integer placeholder count; a later placeholder turns
          // them into grouping, otherwise they stay for paddingCount.
          if ((inIntegerPart) && (result.integerDigits > 0)) {
            groupingCount++;
          }
          break;
        }
        case '0':
        case '#': {
          // A '#' counts as optional in the integer part only while no '0' has been seen there.
          if ((charAt == '0') || (!allHashes) || (!inIntegerPart)) {
            if (afterDecimal) {
              result.optionalFractionDigits += 1;
            }
          } else {
            result.optionalIntegerDigits += 1;
          }
          if (charAt != '#') {
            if (afterDecimal) {
              result.optionalFractionDigits = 0;
            }
            allHashes = false;
          }
          if (result.firstDigitIndex == -1) {
            result.firstDigitIndex = index;
          }
          if (inIntegerPart) {
            result.integerDigits += 1;
            if (groupingCount > 0) {
              result.groupingUsed = true;
            }
            groupingCount = 0;
          } else if (afterDecimal) {
            result.fractionDigits += 1;
          }
          break;
        }
        case '%': {
          result.percentCount += 1;
          break;
        }
        case '‰': {
          result.permilleCount += 1;
        }
      }
    }
    if (result.exponentDigits == 0) {
      result.exponentUsed = false;
    } else {
      result.optionalIntegerDigits = 0;
    }
    // A '.' with no fraction placeholder is not kept as a decimal point, so formatPattern copies
    // it as a literal.
    if (result.fractionDigits == 0) {
      result.decimalPosition = -1;
    }
    result.paddingCount += groupingCount * 3;
    return result;
  }
  /**
   * Records each section's length in sectionEnds for up to three unquoted, unescaped ';'
   * separators, then writes the chosen section to starts[0] and lengths[0]; consumed[0] is read
   * and may be set. For '0;-0;zero' with negative, sectionEnds are 1 and 2, so starts[0] = 1 + 2 +
   * 2 = 5 and the section is 'zero'.
   */
  public static void splitPatternSections(String pattern, boolean[] consumed, boolean negative, int[] starts, int[] lengths) {
    int[] sectionEnds = new int[3];
    int i = 0;
    int lastEnd = 0;
    boolean inQuote = false;
    for (int index = 0; index < pattern.length(); index++) {
      char charAt = pattern.charAt(index);
      // Either quote character toggles the one shared flag, unless a backslash precedes it.
      if ((charAt == '"') || (charAt == '\'')) {
        if ((index == 0) || (pattern.charAt(index - 1) != '\\')) {
          if (!inQuote) {
            inQuote = true;
          } else {
            inQuote = false;
          }
        }
      } else {
        if ((charAt != ';') || (inQuote) || ((index != 0) && (pattern.charAt(index - 1) == '\\'))) {
          continue;
        }
        int count = i + 1;
        sectionEnds[i] = (index - lastEnd);
        lastEnd = index + 1;
        if (count == 3) {
          i = count;
          break;
        }
        i = count;
      }
    }
    if (i == 0) {
      starts[0] = 0;
      lengths[0] = pattern.length();
    } else if (i == 1) {
      // With one separator and neither consumed nor negative, the second section is taken and
      // consumed set, unless that section is empty.
      if ((!consumed[0]) && (!negative)) {
        if (sectionEnds[0] + 1 < pattern.length()) {
          consumed[0] = true;
          starts[0] = (sectionEnds[0] + 1);
          lengths[0] = (pattern.length() - starts[0]);
        } else {
          starts[0] = 0;
          lengths[0] = sectionEnds[0];
        }
      } else {
        starts[0] = 0;
        lengths[0] = sectionEnds[0];
      }
    } else if (i == 2) {
      // With two separators, negative takes the third section to the end; otherwise the second is
      // taken once if non-empty, else the first.
      if (negative) {
        starts[0] = (sectionEnds[0] + sectionEnds[1] + 2);
        lengths[0] = (pattern.length() - starts[0]);
      } else if (consumed[0]) {
        starts[0] = 0;
        lengths[0] = sectionEnds[0];
      } else if (sectionEnds[1] > 0) {
        consumed[0] = true;
        starts[0] = (sectionEnds[0] + 1);
        lengths[0] = sectionEnds[1];
      } else {
        starts[0] = 0;
        lengths[0] = sectionEnds[0];
      }
    } else if (i == 3) {
      // Same as with two separators, except the third section stops at the third ';'.
      if (negative) {
        starts[0] = (sectionEnds[0] + sectionEnds[1] + 2);
        lengths[0] = sectionEnds[2];
      } else if (consumed[0]) {
        starts[0] = 0;
        lengths[0] = sectionEnds[0];
      } else if (sectionEnds[1] > 0) {
        consumed[0] = true;
        starts[0] = (sectionEnds[0] + 1);
        lengths[0] = sectionEnds[1];
      } else {
        starts[0] = 0;
        lengths[0] = sectionEnds[0];
      }
    } else
      throw new IllegalArgumentException();
  }
  /**
   * The caller supplies integerText, fractionText and exponentText as characters; this method only
   * places them according to the parsed fields, and may clear groupingUsed.
   */
  String formatPattern(String pattern, int start, int count, DecimalFormatSymbols symbols, boolean positive, StringBuilder integerText, StringBuilder fractionText, StringBuilder exponentText) {
    StringBuilder result = new StringBuilder();
    char quote = '\0';
    boolean integerPhase = true;
    int digitsSeen = 0;
    int fractionIndex = 0;
    int[] groupSizes = { 3 };
    String defaultSeparator = Character.toString(symbols.getGroupingSeparator());
    int groupTotal = 0;
    int groupIndex = 0;
    int groupSize;
    int groupRemaining;
    int remainingDigits;
    if ((!groupingUsed) || (groupSizes.length <= 0)) {
      groupingUsed = false;
      groupIndex = 0;
      groupSize = 0;
      groupRemaining = 0;
      remainingDigits = 0;
    } else {
      // With the single group size 3, the leftmost group takes the leftover digits; 7 integer
      // digits give overflowDigits 4, groupIndex 2 and groupRemaining 1, so the output reads
      // 1,234,567.
      remainingDigits = integerText.length();
      for (int k = 0; k < groupSizes.length; k++) {
        groupTotal += groupSizes[k];
        if (groupTotal <= remainingDigits) {
          groupIndex = k;
        }
      }
      groupSize = groupSizes[groupIndex];
      int overflowDigits = (remainingDigits > groupTotal) ? remainingDigits - groupTotal : 0;
      if (groupSize == 0) {
        while ((groupIndex >= 0) && (groupSizes[groupIndex] == 0)) {
          groupIndex--;
        }
        groupSize = (overflowDigits > 0) ? overflowDigits : groupSizes[groupIndex];
      }
      if (overflowDigits == 0) {
        groupRemaining = groupSize;
      } else {
        groupIndex += overflowDigits / groupSize;
        groupRemaining = overflowDigits % groupSize;
        if (groupRemaining == 0) {
          groupRemaining = groupSize;
        } else {
          groupIndex ++;
        }
      }
    }
    int j = 0;
    StringBuilder exponentSource = exponentText;
    for (int index = start; index - start < count; index++) {
      char charAt = pattern.charAt(index);
      if (charAt == quote && charAt != '\0') {
        quote = '\0';
        continue;
      }
      if (quote != '\0') {
        result.append(charAt);
        continue;
      }
      switch (charAt) {
        case '\\': {
          index++;
          if (index - start < count) {
            result.append(pattern.charAt(index));
          }
          break;
        }
        case '\'':
        case '"': {
          if ((charAt == '"') || (charAt == '\'')) {
            quote = charAt;
          }
          break;
        }
        case '.': {
          // At the recorded decimal point, integer digits not yet printed are flushed first; the
          // locale separator appears only if fraction digits exist.
          if (decimalPosition == index) {
            if (fractionDigits > 0) {
              while (j < integerText.length()) {
                result.append(integerText.charAt(j));
                j++;
              }
            }
            if (fractionText.length() > 0) {
              StringBuilderUtil.appendIfNotNull(result, Character.valueOf(symbols.getDecimalSeparator()));
            }
          } else {
            result.append(charAt);
          }
          integerPhase = false;
          break;
        }
        case ',': {
          break;
        }
        case '#':
        case '0': {
          if (integerPhase) {
            digitsSeen++;
            // Digits beyond the placeholders still ahead all go to this one, and later
            // placeholders take one each; '#0' with '12345' puts 1234 at '#' and 5 at '0', while
            // with '5' the '#' becomes a space.
            if ((integerDigits - digitsSeen < integerText.length() + j) || (charAt == '0')) {
              while (integerDigits - digitsSeen + j < integerText.length()) {
                result.append(integerText.charAt(j));
                j++;
                // remainingDigits counts unprinted integer digits, so no separator follows the
                // last one.
                if ((groupingUsed) && (--remainingDigits > 0)) {
                  if (--groupRemaining == 0) {
                    StringBuilderUtil.appendNonNull(result, defaultSeparator);
                    groupIndex--;
                    if ((groupIndex < groupSizes.length) && (groupIndex >= 0)) {
                      groupSize = groupSizes[groupIndex];
                    }
                    groupRemaining = groupSize;
                  }
                }
              }
            } else {
              result.append(' ');
            }
          } else if (fractionIndex < fractionText.length()) {
            result.append(fractionText.charAt(fractionIndex++));
          } else if (charAt == '#') {
            result.append(' ');
          }
          break;
        }
        case 'E':
        case 'e': {
          if ((exponentSource != null) && (exponentUsed)) {
            boolean ok = false;
            boolean sawZero = false;

            // An exponent marker needs an optional sign and then zeros, or the section end; the
            // scanned sign and zeros are not copied, and only the first marker receives
            // exponentText.
            int scan = index + 1;
            while (true) {
              if (scan - start >= count) {
                ok = true;
                break;
              }
              if (pattern.charAt(scan) == '0') {
                sawZero = true;
                scan++; continue;
              }
              if ((scan == index + 1) && ((pattern.charAt(scan) == '+') || (pattern.charAt(scan) == '-'))) {
                scan++;
                continue;
              }
              if (!sawZero) {
                break;
              }
              ok = true;
              break;
            }
            if (ok) {
              index = scan - 1;
              // After the exponent, digit placeholders return to the integer phase only when the
              // pattern has no decimal point.
              integerPhase = decimalPosition < 0;
              result.append(charAt);
              StringBuilderUtil.appendIfNotNull(result, exponentSource);
              exponentSource = null;
            } else {
              result.append(charAt);
            }
          } else {
            result.append(charAt);
          }
          break;
        }
        case '%': {
          StringBuilderUtil.appendIfNotNull(result, Character.valueOf(symbols.getPercent()));
          break;
        }
        case '‰': {
          StringBuilderUtil.appendIfNotNull(result, Character.valueOf(symbols.getPerMill()));
          break;
        }
        default: {
          result.append(charAt);
        }
      }
    }
    if (!positive) {
      // The minus sign goes before everything, including any literal prefix text.
      result.insert(0, symbols.getMinusSign());
    }
    return result.toString();
  }
}
