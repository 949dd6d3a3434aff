package com.solteto.writer;

import java.util.HashMap;

import app.chart.Formats;
import app.chart.StringUtils;
import app.chart.TextEncoding;

/**
* Provides text hyphenation.
*/
class Hyphenator
{
private HashMap patterns;
int leftMin;
int rightMin;
int compoundLeftMin;
int compoundRightMin;
private HashMap savedPatterns;
char[] noHyphenChars;
private char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
// Encoding read from the pattern file.
private TextEncoding language;
//-------------------------------------------------
/**
 * Constructor.  Loads hyphenation patterns.
 * @param resName name of the pattern data
 */
Hyphenator(String resName)
{
    patterns = new HashMap();
    StringBuilder sb = new StringBuilder();
    int mode = 0;
    TextEncoding[] langmotoref = { null };
    String[] ptrnerns = PatternReader.readPatterns(resName, langmotoref);
    language = langmotoref[0];

    for (int pati = 0; pati < ptrnerns.length; ++pati)
    {
        String patern = ptrnerns[pati];
        // Single-element arrays receive the parsed minima.
        int[] lefthymmim = { leftMin };
        int[] righthymmim = { rightMin };
        int[] complefthymmim = { compoundLeftMin };
        int[] comprighthymmim = { compoundRightMin };

        boolean parsed = (patern.startsWith("%") || patern.startsWith("#")) ||
             parseMinimum(patern, "LEFTHYPHENMIN", lefthymmim) ||
             parseMinimum(patern, "RIGHTHYPHENMIN", righthymmim) ||
             parseMinimum(patern, "COMPOUNDLEFTHYPHENMIN", complefthymmim) ||
             parseMinimum(patern, "COMPOUNDRIGHTHYPHENMIN", comprighthymmim);

        leftMin = lefthymmim[0];
        rightMin = righthymmim[0];
        compoundLeftMin = complefthymmim[0];
        compoundRightMin = comprighthymmim[0];

        if (!parsed)
        {
            if (patern.startsWith("NEXTLEVEL"))
            {
                if (mode != 0)
                    throw new HyphenationFormatException(resName);

                savedPatterns = patterns;
                patterns = new HashMap();
                mode = 1;
            }
            else if (patern.startsWith("NOHYPHEN"))
            {
                String hypernichars = patern.substring("NOHYPHEN".length());
                String[] wild = StringUtils.split(StringUtils.trimChars(hypernichars, new char[] {}), ',');
                noHyphenChars = new char[wild.length];

                for (int nt = 0; nt < wild.length; ++nt)
                    noHyphenChars[nt] = StringUtils.stripLeadingChars(wild[nt], new char[] {}).charAt(0);
            }
            else
            {
                if (!patern.contains("/"))
                    patterns.put(stripDigits(patern, sb), patern);
            }
        }
    }

    if (mode == 0)  // No "NEXTLEVEL" directive, supply the default.
    {
        savedPatterns = new HashMap();

        if (compoundLeftMin == 0)
            compoundLeftMin = (leftMin > 0) ? leftMin : 2;

        if (compoundRightMin == 0)
            compoundRightMin = (rightMin > 0) ? rightMin : 2;

        int noc = language.equals(TextEncoding.getUtf8Encoding()) ? 4 : 2;
        noHyphenChars = new char[noc];
        noHyphenChars[0] = '\'';
        noHyphenChars[1] = '-';
        savedPatterns.put("-", "1-1");
        savedPatterns.put("'", "1'1");

        if (language.equals(TextEncoding.getUtf8Encoding()))
        {
            noHyphenChars[2] = (char) 0x2013;
            noHyphenChars[3] = (char) 0x2019;
            savedPatterns.put(Character.toString((char) 0x2013), StringUtils.format("1{0}1", new Object[] {Character.valueOf((char) 0x2013)}));
            savedPatterns.put(Character.toString((char) 0x2019), StringUtils.format("1{0}1", new Object[] {Character.valueOf((char) 0x2019)}));
        }
    }
    // Default minima if not specified in the pattern file.
    if (leftMin == 0)
        leftMin = 2;

    if (rightMin == 0)
        rightMin = 2;
}
//-------------------------------------------------
/**
 * Removes digits from a String.
 * @param input the String whose digits will be stripped
 * @param sb the StringBuilder to use
 * @return the String without digits
 */
private static String stripDigits(String input, StringBuilder sb)
{
    sb.setLength(0);

    for (int i = 0; i < input.length(); ++i)
    {
        if ((input.charAt(i) < '0') || (input.charAt(i) > '9'))
            sb.append(input.charAt(i));
    }

    return sb.toString();
}
//-------------------------------------------------
/**
 * Hyphenates a word and copies its hyphenation levels into an array.
 * @param word the StringBuilder holding the word
 * @param hyphenPoints the array of hyphenation levels to update
 * @param startPos the position in the original text where the word begins
 * @param inverse true to leave all-caps words unhyphenated
 */
private void markWord(StringBuilder word, int[] hyphenPoints, int startPos, boolean inverse)
{
    if (word.length() != 0)
    {
        boolean lower = true;
        boolean upper = true;

        for (int i = 0; i < word.length(); ++i)
        {
            lower = lower && Character.isLowerCase(word.charAt(i));
            upper = upper && Character.isUpperCase(word.charAt(i));
        }
        // Skip all-caps words when requested.
        if (!inverse || !upper)
        {
            String qword = word.toString();

            if (!lower)
                qword = qword.toLowerCase();

            HyphenationResult hb = hyphenate(qword);
            int[] eins = hb.getPoints();

            for (int zwei : eins)
                hyphenPoints[startPos++] = zwei;
        }
    }
}
//-------------------------------------------------
/**
 * Reads a minimum setting.
 * @param rigor the pattern being processed
 * @param field the field identifier (e.g. "LEFTHYPHENMIN")
 * @param value the array in which to store the result
 * @return true if the pattern starts with the field identifier; false
 * otherwise
 */
private static boolean parseMinimum(String rigor, String field, int[] value)
{
    boolean tea = false;

    if (rigor.startsWith(field))
    {
        value[0] = Formats.parseIntTrimmed(rigor.substring(field.length()));
        tea = true;
    }

    return tea;
}
//-------------------------------------------------
/**
 * Computes the hyphenation levels of a word and clears those within the
 * edge minima.
 * @param word the word being processed
 * @param left the left minimum
 * @param right the right minimum
 * @param edgel true to keep hyphens within the left edge
 * @param edger true to keep hyphens within the right edge
 * @return the hyphenation levels, one per character of the word
 */
private int[] applyEdgeLimits(String word, int left, int right, boolean edgel, boolean edger)
{
    int[] hyphenPoints = computeHyphenLevels(word, patterns);

    // Disable hyphens within edge.
    if (!edgel)
    {
        for (int i = 0; i < left - 1; ++i)
        {
            if (i < hyphenPoints.length)
                hyphenPoints[i] = 0;
        }
    }

    if (!edger)
    {
        int rightEdge = word.length() - right;

        if (rightEdge <= 0)
            rightEdge = 0;

        for (int i = rightEdge; i < word.length(); ++i)
            hyphenPoints[i] = 0;
    }

    return hyphenPoints;
}
//-------------------------------------------------
/**
 * Computes the hyphenation level values for a given word.
 * @param word the word to hyphenate
 * @param patterns hyphenation pattern map
 * @return an array where each element indicates the hyphenation level
 * of the corresponding word position
 */
private int[] computeHyphenLevels(String word, HashMap patterns)
{
    String rigor = StringUtils.format(".{0}.", new Object[] { word });
    int[] hyphenPoints = new int[word.length()];

    for (int start = 0; start < rigor.length() - 1; ++start)
    {
        for (int length = (start == 0) ? 2 : 1; length <= rigor.length() - start; ++length)
        {
            String subrigor = rigor.substring(start, start + length);

            if (patterns.containsKey(subrigor))
            {
                String pattern = (String) patterns.get(subrigor);
                int position = rigor.indexOf(subrigor, 0);

                while (position != -1)
                {
                    // Update the hyphenation points with this pattern.
                    int digitIdx = StringUtils.indexOfAny(pattern, digits, 0);
                    int offset = 0;

                    while (digitIdx != -1)
                    {
                        ++offset;
                        int pos = position + digitIdx - offset;

                        // Ignore hits on the leading "." prefix.
                        if (pos > 0)
                        {
                            int val = pattern.charAt(digitIdx) - '0';

                            if (hyphenPoints[pos - 1] < val)
                                hyphenPoints[--pos] = val;
                        }
                        else
                        {
                            digitIdx = 1;
                        }

                        digitIdx = StringUtils.indexOfAny(pattern, digits, digitIdx + 1);
                    }
                    position = rigor.indexOf(subrigor, position + 1);
                }
            }
        }
    }

    return hyphenPoints;
}
//-------------------------------------------------
/**
 * Hyphenates a word, splitting it into compound components where the
 * compound patterns give an odd level and hyphenating each component.
* @param word the word to hyphenate
* @param leftMin minimum length of word-initial substring with no hyphen
* @param rightMin minimum length of word-terminal substring with no hyphen
* @param edgel true to keep hyphens within the left edge
* @param edger true to keep hyphens within the right edge
* @return the hyphenation levels, one per character of the word; odd
* values mark permissible hyphenation points
*/
private int[] hyphenateCompound(String word, int leftMin, int rightMin, boolean edgel, boolean edger)
{
    StringBuilder sb = new StringBuilder();
    int[] hyphenPoints = computeHyphenLevels(word, savedPatterns);
    int discardStart = 0;
    int componentCount = 0;

    for (int i = 0; i < hyphenPoints.length; ++i)
    {
        sb.append(word.charAt(i));

        if (hyphenPoints[i] % 2 == 1)
        {
            String latest = sb.toString();
            sb.setLength(0);
            // Stop at the final character.
            if (i == hyphenPoints.length - 1)
                break;

            if (latest.length() > 1)
            {
                int[] elements = hyphenateCompound(latest, leftMin, rightMin, edgel && (discardStart == 0),
                        edger && (i == hyphenPoints.length - 1));

                for (int j = discardStart; j < i - 1; ++j)
                    hyphenPoints[j] = elements[j - discardStart];
            }

            ++componentCount;
            discardStart = i + 1;
            edgel = false;
        }
    }

    if (componentCount == 0)	// No compound components, so hyphenate the word as a whole.
    {
        hyphenPoints = applyEdgeLimits(word, leftMin, rightMin, edgel, edger);
    }
    else	// Process the last component.
    {
        String latest = sb.toString();

        if (latest.length() > 1)
        {
            int[] elements = hyphenateCompound(latest, leftMin, rightMin, edgel && (discardStart == 0), edger);

            for (int i = discardStart; i < hyphenPoints.length; ++i)
                hyphenPoints[i] = elements[i - discardStart];
        }
    }

    return hyphenPoints;
}
//-------------------------------------------------
/**
 * Hyphenates a word using the hyphenation patterns.
 * @param word the word to hyphenate
 * @return a HyphenationResult holding the word and its hyphenation levels
 */
HyphenationResult hyphenate(String word)
{
    // Start with the compound minima.
    int[] hyphenPoints = hyphenateCompound(word, compoundLeftMin, compoundRightMin, true, true);

    // Disable hyphens within edge.
    for (int i = 0; i < leftMin - 1; ++i)
    {
        if (i < hyphenPoints.length)
            hyphenPoints[i] = 0;
    }

    int rightEdge = word.length() - rightMin;

    if (rightEdge <= 0)
        rightEdge = 0;

    for (int i = rightEdge; i < word.length(); ++i)
        hyphenPoints[i] = 0;
    // Disable hyphens at and just before no-hyphen characters.
    if (noHyphenChars != null)
    {
        for (char nhc : noHyphenChars)
        {
            int pos = word.indexOf(nhc);

            while (pos >= 0)
            {
                hyphenPoints[pos] = 0;

                if (pos > 0)
                    hyphenPoints[pos - 1] = 0;

                pos = word.indexOf(nhc, pos + 1);
            }
        }
    }

    HyphenationResult result = new HyphenationResult(word, hyphenPoints);
    return(result);
}
//-------------------------------------------------
/**
* Hyphenates each run of letters in a text; non-letters get no hyphen.
* @param word the text to hyphenate
* @param inverse true to leave all-caps words unhyphenated
* @return a HyphenationResult holding the text and its hyphenation levels
*/
HyphenationResult hyphenateLetters(String word, boolean inverse)
{
    StringBuilder sb = new StringBuilder();
    // Zeros means no hyphenation.
    int[] hyphenPoints = new int[word.length()];
    int wordStart = 0;

    for (int i = 0; i < word.length(); ++i)
    {
        boolean letter = Character.isLetter(word.charAt(i));

        if (letter)
        {
            if (sb.length() == 0)
                wordStart = i;

            sb.append(word.charAt(i));
        }
        else
        {
            hyphenPoints[i] = 0;
        }

        if (!letter || (i == word.length() - 1))
        {
            markWord(sb, hyphenPoints, wordStart, inverse);
            sb.setLength(0);
        }
    }

    HyphenationResult result = new HyphenationResult(word, hyphenPoints);
    return(result);
}
//-------------------------------------------------
}
