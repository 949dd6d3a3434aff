/*
 * Walks a date/time string with a cursor (index and current) and turns it into tokens for a caller
 * that runs lex repeatedly with a state number. nextToken reads digit runs and whitespace itself
 * and hands every other character to the ColumnParser's tokenize. lex classifies that token, reads
 * the separator after it through getSeparatorToken, and writes numbers, month, year, weekday,
 * AM/PM mark, era and offsets into DateParts and ParseResult. The cursor is shared mutable state:
 * the advance, skip and trim methods move index or rewrite text and length, and not all of them
 * refresh current.
 */
package app.chart;

import java.util.Calendar;
import java.util.Locale;

/**
 * Cursor over a date/time string being parsed, with the tokenizing helpers used by the parser.
 */
public class Spacing {

  /**
   * Only indexOfSpaced uses these, as the characters that split a value into words: the ordinary
   * space and the no-break space.
   */
  private static char[] whitespaceChars = new char[] {' ','\u00A0'};
  /**
   * Longest digit run accepted; a longer run gives type 1 with value -1 in readToken and type 1 in
   * readDigits.
   */
  private static int maxDigits = 8;
  public static String gmtId = "GMT";
  public static String zuluId = "Z";
  
  public String text;
  public int index;
  /**
   * Cached text.length(); every bounds check uses it, so the trim methods reassign it whenever
   * they replace text.
   */
  public int length;

  /**
   * Character at index as last read; advance, advanceBy, advanceIf, setIndexFrom and readToken
   * refresh it, but skipSpacesForward, nextIsDigit, countRepeats and the '\0' branch of
   * consumeSpecial move index without touching it.
   */
  public char current;
  /**
   * Supplies the tokens that are neither digits nor whitespace: readToken calls it with mask 0xff
   * and getSeparatorToken with mask 0xff00.
   */
  private ColumnParser handler;

  /**
   * Twenty rows of eighteen entries, indexed by the state passed to lex. lex reads it only when a
   * separator comes back as type 3840, testing whether certain columns of the state's row equal 20
   * or exceed 20 to pick between two classifications, so the state must then be 0 to 19.
   */
  static int[][] stateTable = 
  {        
         { 0, 20, 34, 1, 3, 18,20, 6, 6, 16,17,0,11,11,20, 0, 0,20},
         {20, 21, 20, 2, 5, 20,24, 8, 9, 10, 20, 1,12,13,32, 1, 1,20},
         {21, 22, 34, 22, 20, 18,25,25, 20, 20, 17,2,38, 20,38,2,2, 20},
         {20, 21, 20, 4, 5, 20,24,7, 9, 20,        20, 3,12,13,32, 20, 3,20},
         {21, 22, 34, 22, 20, 18,25,25, 20, 26,17,4,38, 20,38,20,4,20},
         {20, 22, 22, 22, 20, 20,25,25, 20, 26,20,5,38, 20,38, 20,5,20},
         {20, 23, 20, 7, 9, 20,20,20,20,20,20, 6,14,15,33,20,6,20},
         {23, 25, 25, 25, 20, 18,20,20, 20, 26,17,7,31,20,31,20, 7,20},
         {24, 25, 25, 25, 20, 18,20,20,20, 26,17,8,31,20,31, 20, 8,20},
         {20,25,20,25,20,20,20,20,20,20,20,9,31,20,31,20,9,20},
         {28,29,29,29,20,18,20,20,20,10,17,10,20,20,20,20,10,20},
         {20,32,20,12,13,20,33,14,15,14,20,11,20,20,20,20,11,20},
         {32,30,30,30,20,20,31,31,20,20,20,12,20,20,20,20,12,20},
         {20,30,30,30,20,20,31,31,20,20,20,12,20,20,20,20,12,20},
         {33,31,31,31,20,20,20,20,20,20,20,14,20,20,20,20,14,20},
         {20,31,31,31,20,20,20,20,20,20,20,14,20,20,20,20,14,20},
         {26,27,34,18,20,18,20,20,20,16,17,16,20,20,20,20,16,20},
         {37,37,37,18,3,20,20,20,20,16,17,17,20,20,20,17,17,20},
         {20,35,35,35,20,19,24,8,20,20,17,20,20,20,20,18,18,35},
         {20,36,36,36,20,20,20,20,20,20,17,19,20,20,20,19,19,36}
   };
  
      static int STATE_ZERO = 0;
      static int STATE_ONE = 1;
      static int STATE_TWO = 2;
      static int STATE_THREE = 3;
      static int STATE_FOUR = 4;
      static int STATE_FIVE = 5;
      static int STATE_SIX = 6;
      static int STATE_SEVEN = 7;
      static int STATE_UNKNOWN = -1;

  /**
   * Starts the cursor before the first character, with index -1 and current '\0'; a null text
   * throws NullPointerException at text.length().
   */
  public Spacing(String text, ColumnParser handler)
  {
    this.handler = handler;
    index = -1;
    this.text = text;
    length = text.length();
    current = '\0';
  }

  /**
   * Fills tokenTypeValue starting from current. Digit runs become type 1 or 2 by length, with the
   * cursor left on the first non-digit; whitespace is skipped and the method runs again on the
   * next character; anything else goes to the handler.
   */
  private void readToken(Token tokenTypeValue)
  {
    if (isDigit(current))
    {
      // we handle digits & pass everything else to specialized handler
      tokenTypeValue.value = (current - '0');
      trace("nextRegularToken", "= DIGIT = ", tokenTypeValue.value );
      // Start of the run; index minus this after the loop is the digit count, e.g. "2024-" read
      // from 0 ends at index 4, four digits, value 2024.
      int digitLength_current_pos = index;
      while (++index < length)
      {
        current = text.charAt(index);
        int index_diff = current - '0';
        // Stops on the first non-digit with current set to it; at the end of text current stays on
        // the last digit.
        if (index_diff < 0 || index_diff > 9) { break; }
        tokenTypeValue.value = index_diff + tokenTypeValue.value * 10;
      }  

      // More than eight digits may have overflowed value while accumulating, so it is replaced by
      // -1 rather than used.
      if (index - digitLength_current_pos > maxDigits)
      {
        tokenTypeValue.type = 1;
        tokenTypeValue.value = -1; // too many digits
        return ;
      }
      // One or two digits give type 1 with the value kept, e.g. "07" gives 7; three to eight
      // digits give type 2.
      if (index - digitLength_current_pos < 3)
      {
        tokenTypeValue.type = 1;
        return ;
      }

      tokenTypeValue.type = 2;
      return ;
    }
    
    else if (isWhitespace(current))
    {
      // keep processing whitespace 
      trace("nextRegularToken", "= isWhiteSpace = ", current);

      do
      {
        // Whitespace running to the end of text gives type 6, the same result nextToken returns
        // when called at the end.
        if (++index >= length) {
          tokenTypeValue.type = 6;
          return;
        }
        current = text.charAt(index);
      }
      while (isWhitespace(current));

      trace("nextRegularToken", "= = NOT A WHITESPACE NEED TO RE-RUN METHOD = = ", current, index);
      // The recursion goes one level only, because current is now a non-whitespace character.
      readToken(tokenTypeValue);
      return ;
    }
  
    // Every other character, including the '\0' current holds at the start position, is passed
    // with the cursor to handler.tokenize.
    handler.tokenize(0xff, tokenTypeValue, this);
  }

  // Debug tracing hook; does nothing.
  public static void trace(String caller, String message, Object... tracer) {
  }

  /**
   * Reads one token and records what it means. styleInfo.type receives the classification,
   * DateParts and ParseResult receive the parsed fields, and the result is false only where a bad
   * format is detected. The separator after a number, month or year decides its classification,
   * and in states 18 and 19 a trailing signed offset is also consumed.
   */
  public static boolean lex (int state, Spacing theString, DateToken styleInfo, DateParts rawDateInfo, ParseResult style, ColumnParser parserParameters[])
  {
    // Left at 18 where no branch sets it, e.g. for the AM/PM and type-11 tokens or for token types
    // the switch does not list.
    styleInfo.type = 18;
    final Token tokenTypeValue = theString.nextToken();
    boolean Result_SimpleDateFormat = false;
    switch (tokenTypeValue.type)
    {
    case 6: /*end of string*/
      styleInfo.type = 0;
      trace("lex", "END OF STRINGT");
      break;
      
    case 5: /*month name*/
      trace("lex", "MONTH TOKEN", tokenTypeValue.value);
      SeparatorToken thisSeparatorToken = theString.getSeparatorToken();
      // Only a separator above 768 enters the first switch; types up to 768 go to the second, and
      // any type neither switch lists returns false.
      if (thisSeparatorToken.type > 768)
        switch (thisSeparatorToken.type)
        {
        case 3840:
          // When this state's row has 20 in column 8 and more than 20 in column 7, the cursor is
          // moved back to where getSeparatorToken started, so the separator text is left unread,
          // and the month is classed as 7.
          if (Spacing.stateTable[state][8] == 20
              && Spacing.stateTable[state][7] > 20)
          {
            theString.index = thisSeparatorToken.index;
            theString.current = thisSeparatorToken.character;
            styleInfo.type = 7 ;
          }
          else
            styleInfo.type = 8;
          rawDateInfo.monthIndex = tokenTypeValue.value ;
          return true;
        case 1536:
          styleInfo.type = 8;
          rawDateInfo.monthIndex = tokenTypeValue.value ;
          return true;
        default:
          break;
        }
      else
        switch (thisSeparatorToken.type)
        {
        case 512:
          styleInfo.type = 6;
          /* mon d, y */
          rawDateInfo.monthIndex = tokenTypeValue.value ;
          return true;
        case 768:
          styleInfo.type = 7;
          /* mon - x */
          rawDateInfo.monthIndex = tokenTypeValue.value ;
          return true;
        default:
          break;
        }
      trace("lex", "MONTH BAD FORMAT", tokenTypeValue.value);

      return Result_SimpleDateFormat;
      
    case 4:
    case 3:
      // Token types 3 and 4 carry the AM/PM mark: 0 for AM, 1 for PM.
      rawDateInfo.timeMark = tokenTypeValue.value ;
      return true;
      
    case 7: /*DAY OF WEEK*/
      // Any dayOfWeek other than -1 means one was already recorded, so a second day-of-week token
      // fails.
      if(rawDateInfo.dayOfWeek != -1) {
        trace("lex", "DAY OF WEEK ERROR FORMAT");
        return Result_SimpleDateFormat;
      }

      // The day is taken from the token.
      rawDateInfo.dayOfWeek = tokenTypeValue.value ;
      styleInfo.type = 11;
      trace("lex", "DAY OF WEEK", rawDateInfo.dayOfWeek);
      break;

    case 11:
      // A letter at the cursor fails at once; otherwise only a signed offset or text accepted by
      // consumeSpecial makes this token succeed.
      if (Character.isLetter(theString.current))
        return Result_SimpleDateFormat;
      int tempRawCurrentIndex ;
      if ( (theString.current == '-' || theString.current == '+') )
      {
        tempRawCurrentIndex = theString.index;
        style.offset = DateParser.parseTimeZone(theString);
        if (style.offset != null)
        {
          style.flags |= ParseFlags.NUMERIC_FLAG ;
          return true;
        }
        // A failed offset parse restores index, so consumeSpecial sees the sign again.
        theString.index = tempRawCurrentIndex;
      }
      if (consumeSpecial(theString))
        return true;
      trace("lex", "BAD FORAMT, UNKNOWN TOKEN");
      return false;
      
    case 8: /* UTC time zone */
      styleInfo.type = 15;
      style.flags |= ParseFlags.NUMERIC_FLAG;
      // A UTC token fixes the offset at zero and marks the zone as set.
      style.offset = new UtcOffset(0L);
      style.flags |= ParseFlags.ZONE_SET_FLAG;
      trace("lex", "TIME ZONE TOKEN");
      break;
      
    case 12:/*Hebrew*/
      // A value below 100 is handled like a short number with its separator; 100 or more is taken
      // as the year.
      if (tokenTypeValue.value < 100)
      {
        styleInfo.number = tokenTypeValue.value ;
        rawDateInfo.setNumber(styleInfo.number);
        SeparatorToken separatorToken = theString.getSeparatorToken();
        switch (separatorToken.type)
        {
        case 3840:
          if (Spacing.stateTable[state][4] == 20
              && Spacing.stateTable[state][3] > 20)
          {
            theString.index = separatorToken.index;
            theString.current = separatorToken.character;
            styleInfo.type = 3;
          }
          else
            styleInfo.type = 4;
          return true;
        case 768:
        case 1536:
          styleInfo.type = 4;
          return true;
        case 512:
          styleInfo.type = 1;
          return true;
        default:
          trace("Lex", "Hebrew tokenTypeValue.value < 100");
          return Result_SimpleDateFormat;
        }
      }
      // A year token when year already holds something other than -1 fails.
      if (rawDateInfo.year != -1)
      {
        trace("Lex", "Hebrew raw.year != -1");
        return Result_SimpleDateFormat;
      }

      rawDateInfo.year = tokenTypeValue.value ;
      thisSeparatorToken = theString.getSeparatorToken();
      switch (thisSeparatorToken.type)
      {
      case 3840:
        // Unlike the other 3840 checks, only column 12 is tested here, and when it is not above 20
        // the token fails.
        if (Spacing.stateTable[state][12] > 20)
        {
          theString.index = thisSeparatorToken.index;
          theString.current = thisSeparatorToken.character;
          styleInfo.type = 12;
          return true;
        }
        break;
      case 512:
        styleInfo.type = 14;
        return true;
      case 768:
        styleInfo.type = 12;
        return true;
      default:
        break;
      }
      trace("lex", "TokenType.HebrewNumber BAD FORMAT");
      return Result_SimpleDateFormat;
      

    case 1:
    case 2: /*number or year*/
      trace("lex", "NUMBER OR YEAR TOKEN");

      //figure if this our fraction
      if (state == 19 && theString.index < theString.length - 1) {
        // In state 19, with at least two characters left and a '.' at the cursor,
        // DateParser.parseFraction reads the fraction from the cursor.
        if (theString.text.charAt(theString.index) == '.') {
            double fractionValue = DateParser.parseFraction(theString);
            trace("lex", "FRACTION", fractionValue);
        }
      }

      // In states 18 and 19 a signed offset may follow after spaces; index skips them only when a
      // sign comes next, e.g. with " +02" at the cursor offsetFromIndex becomes 1 and index moves
      // onto '+'.
      if (state == 19 || state == 18) {
        // include spaces between time zone and offset

        if (theString.index < theString.length - 1) {

	        char nextOffSetChar = theString.text.charAt(theString.index);
	        int offsetFromIndex = 0;

	        // The bound keeps index plus offsetFromIndex at most length-1, so each charAt stays in
	        // range.
	        while (SpaceChars.isSpace(nextOffSetChar)  &&  theString.index + offsetFromIndex < theString.length - 1) {
	            offsetFromIndex++;
	            nextOffSetChar = theString.text.charAt(theString.index + offsetFromIndex);
	        }
	  
	        switch (nextOffSetChar) {
	        case '+':
	        case '-':
	            theString.index += offsetFromIndex;
	            style.flags |= (ParseFlags.NUMERIC_FLAG);
	            // Only the success of the parse is checked here; a null result returns false with
	            // NUMERIC_FLAG already set.
	            if (DateParser.parseTimeZone(theString) == null) {
	                return Result_SimpleDateFormat;
	            }
	            break;
	        }
        }
      }
      
      int raw_number = tokenTypeValue.value ;
      styleInfo.number = raw_number ;
      // Type 1 covers one or two digits and also an over-long run, which arrives with value -1;
      // type 2 (three to eight digits) is treated as a year below.
      if (tokenTypeValue.type != 2)
      {
        thisSeparatorToken = theString.getSeparatorToken();
        switch (thisSeparatorToken.type)
        {
        case 2048:
          // A short number before this separator is widened by DateParser.toFourDigitYear before
          // it is stored.
          styleInfo.number = DateParser.toFourDigitYear(raw_number);
          styleInfo.type = 9;
          styleInfo.value = thisSeparatorToken.type;
          break;
        case 2816:
        case 3072:
        case 3328:
          styleInfo.type = 10;
          styleInfo.value = thisSeparatorToken.type;
          break;
        case 768:
          styleInfo.type = 3;
          rawDateInfo.setNumber(styleInfo.number);
          break;
        case 512:
          styleInfo.type = 1;
          rawDateInfo.setNumber(styleInfo.number);
          break;
        case 3584:
          styleInfo.type = 19;
          rawDateInfo.setNumber(styleInfo.number);
          return true;
        case 2304:
        case 2560:
          styleInfo.type = 9;
          styleInfo.value = thisSeparatorToken.type;
          break;
        case 1536:
          styleInfo.type = 4;
          rawDateInfo.setNumber(styleInfo.number);
          break;
        case 1792:
          styleInfo.type = 5;
          rawDateInfo.setNumber(styleInfo.number);
          break;
        case 3840:
          if (Spacing.stateTable[state][4] == 20
              && Spacing.stateTable[state][3] > 20)
          {
            theString.index = thisSeparatorToken.index;
            theString.current = thisSeparatorToken.character;
            styleInfo.type = 3;
          }
          else
            styleInfo.type = 4;
          rawDateInfo.setNumber(styleInfo.number);
          return true;
        case 1024:
        case 1280:
          styleInfo.type = 2;
          // Separator 1024 sets the mark to 0 and 1280 to 1, the same 0/1 timeMark values that
          // token types 3 and 4 store.
          rawDateInfo.timeMark = thisSeparatorToken.type == 1024 ? 0 : 1;
          rawDateInfo.setNumber(styleInfo.number);     
          
          // In states 18 and 19 an offset may follow the mark, so the private parseTimeZone's
          // result becomes lex's result.
          if (state == 19 || state == 18) {
            return parseTimeZone(theString, style);
          }
          break;

        default:
          trace("lex", "1 BAD FORMAT");
          return Result_SimpleDateFormat;
        }
      }
      else
      {
        // A three-to-eight-digit number is stored as the year directly, replacing any earlier
        // value without the -1 check used for type 12.
        rawDateInfo.year = tokenTypeValue.value ;
        thisSeparatorToken = theString.getSeparatorToken();
        switch (thisSeparatorToken.type)
        {
        case 2048:
        case 2304:
        case 2560:                  
          styleInfo.type = 9;
          styleInfo.value = thisSeparatorToken.type;
          break;
        case 2816:
        case 3072:
        case 3328:
          styleInfo.type = 10;
          styleInfo.value = thisSeparatorToken.type;
          break;
        case 768:
          styleInfo.type = 12;
          break;
        case 512:
          styleInfo.type = 14;
          break;
        case 1536:
          styleInfo.type = 13;
          break;
        case 3840:
          // Same choice as in the month and number cases, here between 12 and 13 using columns 13
          // and 12.
          if (Spacing.stateTable[state][13] == 20
              && Spacing.stateTable[state][12] > 20)
          {
            theString.index = thisSeparatorToken.index;
            theString.current = thisSeparatorToken.character;
            styleInfo.type = 12;
          }
          else
            styleInfo.type = 13;
          break;

        case 1024:
        case 1280:
          // The mark is set and lex returns at once, without the state 18/19 offset check that the
          // short-number path makes.
          rawDateInfo.timeMark = thisSeparatorToken.type == 1024 ? 0 : 1;
          styleInfo.type = 12;
          return true;

        default:
          trace("lex", "BAD FORMAT 2");
          return Result_SimpleDateFormat;  
        }
      }
      break;
    case 9: /*era*/
      style.era = tokenTypeValue.value ;
      styleInfo.type = 0x10;
      trace("lex", "ERA TOKEN", tokenTypeValue.value);
     
      break;
    case 13: /*Japanese era*/
      // Calendar and parser are replaced before the era check, so they stay replaced even when it
      // fails; the token is accepted only when style.era already holds something other than -1.
      style.calendar = Calendar.getInstance(Locale.JAPANESE);
      parserParameters[0] = ColumnParser.getJapanese() ;
      if (style.era == -1)
      {
        trace("lex", "TokenType.JapaneseEraToken BAD FORMAT");
        return Result_SimpleDateFormat;
      }
      style.era = tokenTypeValue.value ;
      styleInfo.type = 0x10;
      break;
    case 14: /*Taiwan era*/
      // Same sequence as the Japanese era case, with the Taiwan locale and parser.
      style.calendar = Calendar.getInstance(Locale.TAIWAN);
      parserParameters[0] = ColumnParser.getTaiwan() ;
      if (style.era == -1)
      {
        trace("lex", "TokenType.TEraToken BAD FORMAT");
        return Result_SimpleDateFormat;
      }
      style.era = tokenTypeValue.value ;
      styleInfo.type = 0x10;
      break;
    default:
      break;
    }
    
    return true;
  }

  /**
   * Accepts two leftover forms at the cursor: text built around one pair of '#' marks, or a tail
   * made only of '\0' characters; any other character at the cursor returns false.
   */
  private static boolean consumeSpecial(Spacing lexer)
  {
    boolean result = false;   

    char charValue = lexer.text.charAt(lexer.index);
    if (charValue == '#')
    {
      boolean sawOpeningHash = false, sawClosingHash = false;
      // The scan starts at 0, not at the cursor, so earlier characters count too. A third '#'
      // fails, characters between the pair pass, characters SpaceChars.isSpace accepts pass
      // anywhere, and any other character outside the pair fails; e.g. "#x#" passes and "#x##"
      // fails on the third '#'.
      for (int i = 0; i < lexer.length; ++i)
      {
        char ch = lexer.text.charAt(i);
        if (ch == '#')
        {
          if (sawOpeningHash)
          {
            if (sawClosingHash)
              return false;
            else
              sawClosingHash = true;
          }
          else
            sawOpeningHash = true;
        }
        else
        {
          // '\0' passes only once the closing '#' has been seen.
          if (ch == 0)
          {
            if (sawClosingHash)
              continue;
            else
              return false;
          }
          if (SpaceChars.isSpace(ch))
            continue;
          if (sawOpeningHash && !sawClosingHash)
            continue;
          return false;
        }
      }
      // A lone '#' never sets sawClosingHash, so e.g. "#x" returns false; on success only one
      // character, the '#' at the cursor, is consumed.
      if (sawClosingHash)
      {
        lexer.advance();
        result = true;
      }
    }
    else if (charValue == 0)
    {
      // Every character from the cursor to the end must be '\0'; the whole tail is then consumed,
      // without refreshing current.
      for (int i = lexer.index; i < lexer.length; ++i)
      {
        if (lexer.text.charAt(i) != 0)
          return false;
      }
      lexer.index = lexer.length;
      return true;
    }
    return result;
  }

  /**
   * Skips spaces and parses a signed offset into style.offset. Returns false only when a '+' or
   * '-' is found and fails to parse. Any other character, or fewer than two characters left from
   * index, returns true with index unchanged.
   */
  private static boolean parseTimeZone(Spacing raw, ParseResult style)
  {
    boolean Result_SimpleDateFormat = false;
    char nextOffSetChar;
    int Result_SimpleDateFormat_1 = 0;
    trace("handleTimeZone", "");
    if (raw.index < raw.length - 1) {

        nextOffSetChar = raw.text.charAt(raw.index);

        // Same space skip as in lex: the bound keeps index plus the count at most length-1 for
        // charAt.
        while (SpaceChars.isSpace(nextOffSetChar)  &&  raw.index + Result_SimpleDateFormat_1 < raw.length - 1) {
            Result_SimpleDateFormat_1++;
            nextOffSetChar = raw.text.charAt(raw.index + Result_SimpleDateFormat_1);
        }
        switch (nextOffSetChar) {
          case '+':
          case '-':
            // Index moves past the skipped spaces only when a sign follows them; the parsed offset
            // replaces style.offset.
            raw.index += Result_SimpleDateFormat_1;
            style.offset = DateParser.parseTimeZone(raw);
            if (style.offset == null) {
              trace("handleTimeZone", "Time Zone Error");
              return Result_SimpleDateFormat;
            }
            break;
          default:
              return true;
        }
    }
    return true;
  }

  /**
   * Case-insensitive comparison of matcher with the text starting at index, with end meant as
   * index plus the matcher's length; the cursor is not moved.
   */
  private boolean matchesAt (String matcher, int end)
  {
    int charCount = end - index;
    // Fails when the span is not exactly the matcher's length or runs past the text, e.g. "mon" at
    // index 4 of "Sat mo" fails because 4+3 exceeds 6.
    if (charCount != matcher.length() || index + charCount > length)
      return false;
    return compareRegion(text, index, charCount, matcher, 0, charCount, true) == 0;
  }

  /**
   * ASCII digits only, unlike Character.isDigit, which also accepts other Unicode digits.
   */
  public static boolean isDigit (char c)
  {
    return c >= '0' && c <= '9';
  }

  /**
   * Java's Character.isWhitespace excludes the no-break space that whitespaceChars lists; the
   * other space tests in this class go through SpaceChars.isSpace instead.
   */
  private boolean isWhitespace(char c) {
    return Character.isWhitespace(c); 
  }

  /**
   * Classifies what follows a token, leaving the cursor past any whitespace. The position and
   * character before skipping are saved so lex can rewind on a 3840 result. Nothing but whitespace
   * left gives 512; a digit after whitespace gives 768, e.g. the gap in "5 6"; anything else takes
   * the handler's type, or 768 when tokenize returns false.
   */
  private SeparatorToken getSeparatorToken() {
    boolean result = true;

    final SeparatorToken separatorToken = new SeparatorToken();
    separatorToken.index = index;
    separatorToken.character = current;
    
    if (!skipSpaces()) {
      separatorToken.type = 512; // SIMPLE
    
    } else {
      if (!isDigit(current))
      {
        Token token = new Token();
        result = handler.tokenize (0xff00, token, this);
        separatorToken.type = token.type;
        if (!result)
        {
          separatorToken.type = 768;
        }
      } else {
        separatorToken.type = 768;
      }
      trace("getSeparatorToken", separatorToken.type + " indexBefore=" + separatorToken.index +
              " charBefore=" + separatorToken.character);
    }
    
    return separatorToken;
  }


  /**
   * Moves past a whitespace run at the cursor. Returns true when the cursor then rests on a
   * non-whitespace character, false when the text ends first; then index equals length and current
   * keeps the last whitespace character.
   */
  private boolean skipSpaces() {
    boolean result = false;
    if (index < length) {
      if (isWhitespace(current)) {
        while (true) {
          if (++index >= length) return result;
          current = text.charAt(index);
          if (isWhitespace(current)) continue;
          result = true;
          break;
        } 
      } else {
        result = true;
      }
    }
    return result;

  }

  /**
   * Compares a region of one string with a region of another.
   * Each region starts at its offset and spans its given length, cut off at the end of its own
   * string.
   * 
   * @param string1
   *          The first string.
   * @param offset1
   *          The beginning index of the first string.
   * @param length1
   *          The length of the first region.
   * @param string2
   *          The second string.
   * @param offset2
   *          The beginning index of the second string.
   * @param length2
   *          The length of the second region.
   * @param ignoreCase
   *          Flag indicating whether to ignore case.
   * @return 0 if the regions are equal, negative if the first precedes the second, or positive if the second precedes the first.
   */
  public int compareRegion (String string1, int offset1, int length1, String string2, int offset2, int length2,
      boolean ignoreCase)
  {

    trace("compare", "CompareInfo compare string1 =" + string1 + " offset1=" + offset1 + " length1 " + length1 + " string2=" + string2 + " offset2="
        + offset2 + " length2=" + length2 + " ignoreCase=" + ignoreCase);
    // Get the actual end index.
    int endIndex1 = offset1 + length1;
    // Each end is clamped to its string's length; an offset past its string's end then makes
    // substring throw StringIndexOutOfBoundsException.
    if (endIndex1 > string1.length ())
    {
      endIndex1 = string1.length ();
    }
    // Get the actual end index.
    int endIndex2 = offset2 + length2;
    if (endIndex2 > string2.length ())
    {
      endIndex2 = string2.length ();
    }

    trace("compare", "Compare 1= from " + offset1 + " to " + endIndex1 + " 2 from " + offset2 + " to " + endIndex2);
    String tmp1 = string1.substring (offset1, endIndex1);
    String tmp2 = string2.substring (offset2, endIndex2);
    // Regions of different lengths are unequal even when one is a prefix of the other, e.g. "Mon"
    // against "Mond" gives a negative result.
    return ignoreCase ? tmp1.compareToIgnoreCase (tmp2) : tmp1.compareTo (tmp2);
  }
  
  /**
   * Returns how many text characters from index match value ignoring case, or -1; the cursor is
   * not moved. Each space in value needs at least one space in the text, and every extra space
   * there raises the count. E.g. value "de mayo" against "de   mayo 5" at index 0 returns 9,
   * covering all three spaces.
   */
  public int indexOfSpaced(String value, boolean tryRemoveTokens) {
    int startIndex = 0;
    int remaining = text.length () - index;
    int result = value.length();
    if (result > remaining || compareRegion (text, index, result, value, 0, result, true) != 0)
    {
      // no match as a whole, so compare part by part; a run of spaces in the text stands for one space in the value
      int compareStart = index;
      // Without a space in value the part-by-part match cannot help, so the whole-match failure is
      // final.
      int currentIndex = StringUtils.indexOfAny (value, whitespaceChars, 0);
      if (currentIndex == -1)
      {
        return -1;
      }
      do
      {
        int tmpLength = currentIndex - startIndex;
        if (compareStart >= text.length () - tmpLength)
          return -1;
        // Two spaces in a row in value give an empty segment; that value character matches no
        // text, so the count drops by one.
        if (tmpLength == 0)
          --result;
        else
        {
          // Each segment must be followed in the text by a space, which stands for the space in
          // value and is consumed by the step to compareStart + tmpLength + 1.
          if (!SpaceChars.isSpace (text.charAt(compareStart + tmpLength)))
            return -1;
          if (compareRegion (text, compareStart, tmpLength, value, startIndex, tmpLength, true) != 0)
            return -1;
          compareStart = compareStart + tmpLength + 1;
        }
        
        startIndex = currentIndex + 1;
        // Extra spaces in the text are skipped and each adds to the result; in the example above
        // compareStart moves from 3 to 5 and the result from 7 to 9.
        while (compareStart < text.length () && SpaceChars.isSpace (text.charAt(compareStart)))
        {
          ++compareStart;
          ++result;
        }

        currentIndex = StringUtils.indexOfAny (value, whitespaceChars, startIndex);
      }
      while (currentIndex >= 0);
      
      // The part of value after its last space must match next, e.g. "mayo" at text position 5.
      if (startIndex < value.length ())
      {
        int tmpLength = value.length () - startIndex;
        if (compareStart > text.length () - tmpLength)
          return -1;
        if (compareRegion (text, compareStart, tmpLength, value, startIndex, tmpLength, true) != 0)
          return -1;
      }                 
    }
    
    
    // E.g. value "May" against "Mayo" matches three characters, but the 'o' after them is a
    // letter, so the result becomes -1.
    if (tryRemoveTokens)
    {
      int afterSeparatorIndex = index + result;
      if (afterSeparatorIndex < text.length ())
      {
         char charAtEnd = text.charAt (afterSeparatorIndex);
         if (Character.isLetter (charAtEnd))
         {
           //its invalid to parse this tokens since they are a part of letters
           result = -1;
         }
      }
    }

    return result;
  }
  
  /**
   * Delegates to StringUtils.removeRange; the trim methods below pass the start and length of a
   * whitespace run.
   */
  public String removeRange(String value, int offset, int count) {
    trace("remove", "", value, offset, count);
    return StringUtils.removeRange (value, offset, count);
  }

  /**
   * Places the cursor just past a run read by readDigits; current is refreshed only when that
   * position is inside the text.
   */
  public void setIndexFrom(TokenScan scan) {
    index = scan.start + scan.length;
    if (index < length) {
      current = text.charAt(index);
    }
  }

  /**
   * At the end index still increases and current keeps its old character; the false result signals
   * the end.
   */
  public boolean advance() {
    index++;
    if (index < length) {
      current = text.charAt(index);
      return true;
    } else {
      return false;
    } 
  }

  /**
   * Consumes the next character only when it equals value; otherwise index is put back and false
   * returned. At the end of text index stays one further on.
   */
  public boolean advanceIf(char value) {

    ++index;
    if (index < length) {
      if (text.charAt(index) == value) {
        current = value;
        return true;
      }
      index--;
      return false;
    } else {
      return false;
    }

  }
  
  /**
   * Same as advance for any step size; a step that takes index below zero makes charAt throw.
   */
  public boolean advanceBy(int delta) {
    index+= delta;
    if (index < length) {
      current = text.charAt(index);
      return true;
    } else {
      return false;
    } 
  }

  /**
   * Case-insensitive match of value at the cursor without moving it; see matchesAt.
   */
  public boolean matchesWord(String value) {
    return matchesAt(value, index + value.length ());
  }

  /**
   * Returns type 6 at or past the end without reading; otherwise reading starts from current, so
   * current must agree with text at index.
   */
  public Token nextToken() {
    final Token tokenTypeValue = new Token();
    if (index >= length)
    {
      trace("getRegularToken", "END");
      tokenTypeValue.type = 6;
      return tokenTypeValue;
    }
    readToken(tokenTypeValue);
    trace("getRegularToken", "current=" + current + " index=" + index + " val=" + text);
    
    return tokenTypeValue;
  }

  /**
   * Leaves index on the last whitespace character of the run after the cursor, not past it, and
   * does not refresh current.
   */
  public void skipSpacesForward() {
    while (index + 1 < length && SpaceChars.isSpace(text.charAt(index+1))) {
      index++;
    }
  }

  /**
   * Reads text directly rather than the current field; an index outside the text throws.
   */
  public int currentChar() {
    return text.charAt(index);
  }

  /**
   * Moves index forward by one even when the result is false, and leaves current unchanged.
   */
  public boolean nextIsDigit() {

      index++;
      if (index >= length)
        return false;
      return isDigit(text.charAt(index));
  }

  /**
   * No check is made; a non-digit gives a number outside 0 to 9.
   */
  public int digitValue() {
    return (text.charAt(index) - '0');
  }

  /**
   * Scans from index without moving the cursor; setIndexFrom moves past the result. Type 2 is a
   * digit run with its value, 4 a single non-digit, 3 nothing left, and 1 a run longer than
   * maxDigits; e.g. "0930Z" gives type 2, value 930, length 4.
   */
  public TokenScan readDigits() {
    final TokenScan tokenTypeValue = new TokenScan();
    tokenTypeValue.start = index;
    tokenTypeValue.text = text;
    tokenTypeValue.value = 0;
    tokenTypeValue.length = 0;
    
    while (index + tokenTypeValue.length < length) {
      char charValue = text.charAt(index + tokenTypeValue.length);
          int digitValue; 
      if (charValue >= '0' && charValue <= '9')
      {
        digitValue = 2;
      }
      else 
      {
        digitValue = 4;
      }
      // The first character fixes the run's kind; a later character of the other kind ends the run
      // without being counted.
      if (tokenTypeValue.length == 0)
      {
        tokenTypeValue.type = digitValue;
      }
      else
      {
        if (tokenTypeValue.type != digitValue)
          break;
      }
      ++tokenTypeValue.length;
      // A non-digit run never grows past one character. The digit limit is checked before
      // accumulating, so value holds at most eight digits and cannot overflow an int.
      if (digitValue != 2)
        break;
      else if (tokenTypeValue.length > maxDigits/*8*/) /* the maximum number of digits we accept */
      {
        tokenTypeValue.type = 1; //errortype
        return tokenTypeValue;
      }
      else
      {
        tokenTypeValue.value = (charValue - '0') + tokenTypeValue.value * 10;
      }
    }
    if (tokenTypeValue.length == 0)
      tokenTypeValue.type = 3;    
    return tokenTypeValue;

  }

  /**
   * Returns the length of the run of the character at index, at least 1, and leaves index on the
   * run's last character, not past it, without refreshing current; e.g. "yyyy-" from 0 returns 4
   * with index 3.
   */
  public int countRepeats() {
    char charValue = text.charAt(index);
    int start = index + 1;
    while (start < length) {
      if (text.charAt(start) != charValue) break;
      start++;
    }
    // This local shadows the length field, which stays unchanged.
    int length = start - index;
    index = start - 1;
    return length;
  }

  /**
   * Removes characters SpaceChars.isSpace accepts from the end of text; all-whitespace text
   * becomes empty. index and current are not adjusted to the shorter text.
   */
  public void trimTrailingSpaces() {
      int trailingIndex = length - 1;
      for (trailingIndex = length - 1;
              trailingIndex >= 0
              && SpaceChars.isSpace(text.charAt(trailingIndex));
              --trailingIndex)
      ;
      text = text.substring(0, trailingIndex + 1);
      length = text.length();
  }

  /**
   * Removes the whitespace run just before a closing quote while keeping the quote; needs at least
   * three characters, a quote last and whitespace second to last.
   */
  public void trimTrailingQuote() {
      int trailingIndex = length - 1;

      if (trailingIndex > 1) {
          char charAtEnd = text.charAt(length - 1);
          if (charAtEnd == '\'' || charAtEnd == '"') {

            if (SpaceChars.isSpace(text.charAt(length - 2))) {
              trailingIndex--;
              for (;
              trailingIndex >= 1
                      && SpaceChars.isSpace(text.charAt(trailingIndex - 1));
              --trailingIndex);
                // The loop leaves trailingIndex on the first space of the run, so the count covers
                // the run exactly: with two spaces before the quote in a six-character text it
                // ends at 3 and the count is 6-1-3 = 2.
                text = removeRange(text, trailingIndex, text.length() - 1 - trailingIndex);
                length = text.length();
              }
            }
      }
  }

  /**
   * Removes whitespace right after an opening quote while keeping the quote; needs more than two
   * characters.
   */
  public void trimLeadingQuote() {
    if (length > 2) {
        char charAtBeginning = text.charAt(0);
        if (charAtBeginning == '\'' || charAtBeginning == '"') {
        int leadingIndex = 0;
        // leadingIndex counts the whitespace characters after the quote and becomes the count
        // removed from position 1; zero leaves text as it is.
        for (leadingIndex = 0;
                leadingIndex + 1 < length
                        && SpaceChars.isSpace(text.charAt(leadingIndex + 1));
                ++leadingIndex);
        if (leadingIndex != 0) {
            text = removeRange(text, 1, leadingIndex);
            length = text.length();
        }
      }
    }
  }

  

}
