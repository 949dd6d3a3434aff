/*
 * Parses text into DateTimeValue results for a locale described by ColumnParser, in two ways.
 * tryParse runs a free-form state machine: Spacing.lex classifies tokens, Spacing.stateTable moves
 * between states, and terminal states hand the numbers collected in DateParts to resolvers that
 * choose year, month and day order from the locale's patterns. tryParseExact and
 * tryParseExactMultiple instead walk a format string one pattern element at a time through
 * parseByFormat, matching the input in step. Both tryParseDotNet and doStrictParse fill a
 * ParseResult, default missing parts through fillDefaultParts, build the value and finish with
 * determineTimeZoneAdjustments; ISO 8601 input leaves the state machine for parseISO8601, which
 * builds the value itself. The exact path keeps per-parse flags in static CalendarState fields,
 * reset at the start of doStrictParse, so every caller shares them.
 */
package app.chart;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * All members are static; parse state travels in ParseResult, DateParts and the static fields of
 * CalendarState rather than in instances of this class.
 */
public class DateParser {

    /**
     * Upper bound of the two-digit year window used by toFourDigitYear; with 2099 every value from
     * 0 to 99 lands in 2000 to 2099.
     */
    private static int twoDigitYearMax = 2099;

    /**
     * Rejects negative years with IllegalArgumentException and leaves years of 100 or more
     * unchanged. Below 100 the century comes from twoDigitYearMax: for 45, i = 2099 / 100 - (45 <=
     * 99 ? 0 : 1) = 20, so the result is 45 + 2000 = 2045. The minus one would only apply if
     * twoDigitYearMax % 100 were smaller than the year.
     */
    public static int toFourDigitYear(int year) {
        log("toFourDigitYear" ,"year=" , year );
        if ((year < 0) ) {
            throw new IllegalArgumentException("wrong year " + year  );
        }
        if (year < 100) {
            int i = twoDigitYearMax / 100 - ((year <= twoDigitYearMax % 100) ? 0 : 1);
            year += (i * 100);
        }
        return year;
    }

    /**
     * Keeps the first value set for a field: a field still at -1 takes newValue, and a later,
     * different value is only logged while the earlier one is returned. Callers treat a -1 return
     * as failure, which happens only when both values are -1.
     */
    private static int checkNewValue(int currentValue, int newValue, char patternChar, ParseResult result) {
        if (currentValue == -1) {
            currentValue = newValue;
        } else {
            if (newValue != currentValue) {
                log("checkNewValue" ,  "Format_RepeatDateTimePattern", patternChar );
            }
        }
        return currentValue;
    }

    /**
     * Finds the order of year, month and day in the locale's short date pattern. Each run of 'y',
     * 'M' or 'd' outside quotes takes the next position 0, 1 or 2. For "MM/dd/yyyy" month is 0,
     * day 1 and year 2, which returns STATE_ONE; "yyyy-MM-dd" gives STATE_ZERO, "dd.MM.yyyy"
     * STATE_TWO and "yyyy/dd/MM" STATE_THREE. Any other arrangement, including a pattern that
     * lacks one of the fields, returns -1.
     */
    public static int getYearMonthDayOrder(ColumnParser info) {

        // dateParts holds the positions of year, month and day in that order; -1 means the field
        // was not found.
        int partIndex = 0, dateParts[] = new int[]{-1, -1, -1};
        int inx, runEnd ;
        boolean inQuote = false;
        String date = info.getShortDatePattern();

        if ((info.getLocale().getCountry().equals("ka")) && (info.getLocale().getLanguage().equals("GE"))) {
            date = info.getLongTimePattern();
        }

        log("getYearMonthDayOrder" ,  "datePattern" , date );

        // The loop stops once three fields are placed, so later letters in the pattern are
        // ignored.
        for (inx = 0; inx < date.length() && partIndex < 3; inx++) {
            char ch = date.charAt(inx);
            // A single or double quote toggles literal mode, so letters inside quotes are text,
            // not fields. The quote character itself falls through to the checks below but matches
            // no field letter.
            if ((ch == '\'') || (ch == '\"')) {
                inQuote = ! inQuote;
            }
            if ( ! inQuote) {
                if (ch == 'y') {
                    // Moves runEnd to the last 'y' of the run; assigning inx = runEnd lets the
                    // loop's increment step past the whole run, so "yyyy" counts once.
                    for (runEnd = inx; (runEnd + 1 < date.length()) && (date.charAt(runEnd + 1) == 'y'); runEnd++) {
                    }
                    dateParts[0] = partIndex;
                    partIndex++;
                    inx = runEnd;
                }
                else if (ch == 'M') {
                    for (runEnd = inx; (runEnd + 1 < date.length()) && (date.charAt(runEnd + 1) == 'M'); runEnd++) {
                    }
                    dateParts[1] = partIndex;
                    partIndex++;
                    inx = runEnd;
                }
                else if (ch == 'd') {
                    // remaining counts the run length: "d" and "dd" are day numbers, while "ddd"
                    // and longer are skipped so a weekday name takes no position.
                    int remaining = 1;
                    for (runEnd = inx; (runEnd + 1 < date.length()) && (date.charAt(runEnd + 1) == 'd'); runEnd++) {
                        remaining++;
                    }
                    inx = runEnd;
                    if (remaining <= 2) {
                        dateParts[2] = partIndex;
                        partIndex++;
                    } // else, ignore expressions like "ddd".
                }
            }
        }

        if (dateParts[0] == 0 && dateParts[1] == 1 && dateParts[2] == 2) {
            return Spacing.STATE_ZERO;
        } else if (dateParts[1] == 0 && dateParts[2] == 1 && dateParts[0] == 2) {
            return Spacing.STATE_ONE  ;
        } else if (dateParts[2] == 0 && dateParts[1] == 1 && dateParts[0] == 2) {
            return Spacing.STATE_TWO;
        } else if (dateParts[0] == 0 && dateParts[2] == 1 && dateParts[1] == 2) {
            return Spacing.STATE_THREE;
        } else {
            // Unknown date pattern.
            return -1;
        }
    }

    /**
     * A length of 1 accepts one or two digits, as "d" matching "7" or "17"; any other length
     * demands exactly that many digits.
     */
    public static int parseDigits(Spacing lexer, int digLen) {
        if (digLen == 1) {
            return parseDigitsRange(lexer, 1, 2);
        } else {
            return parseDigitsRange(lexer, digLen, digLen);
        }
    }

    /**
     * Reads up to maxDigLen digits and builds the number left to right: "123" gives 1, then 12,
     * then 123. nextIsDigit moves the cursor forward, so a non-digit is stepped back over. With
     * fewer than minDigLen digits the cursor returns to its starting position and -1 is returned;
     * for example "7/" with a minimum of 2 reads one digit and then fails.
     */
    private static int parseDigitsRange(Spacing lexer, int minDigLen, int maxDigLen) {
        int index = lexer.index;
        int num = 0;
        int idx;
        for (idx = 0; idx < maxDigLen; idx++) {
            if (!lexer.nextIsDigit()) {
                // Put back the character that is not a digit.
                lexer.index--;
                break;
            }
            num = num * 10 + lexer.digitValue();
        }
        if (idx < minDigLen) {
            // We need at least minDigLen numbers.  Fail.
            lexer.index = index;
            return -1;
        }
        return num;
    }

    /**
     * Matches an era at the next input position, trying each era's full name and then its
     * abbreviation, and returns the 0-based era index or -1. advance must succeed first, so end of
     * input fails. On a match the cursor moves by the name length minus one, because it already
     * sits on the name's first character.
     */
    private static int matchEraName(Spacing lexer, ColumnParser info) {
        if (!lexer.advance()) {
            return -1;
        }
        String eras[] = info.getEras2();
        if (eras == null)
            return -1;
        for (int i = 0; i < eras.length; i++) {
            // Full names are fetched with a 1-based index, while abbreviations below use the
            // 0-based index i.
            String eraName = info.getEraName(i + 1);

            if (lexer.matchesWord(eraName)) {
                lexer.index += (eraName.length() - 1);
                return i;
            }
            String abbrEraName = info.getEraAbbreviation(i);

            if (lexer.matchesWord(abbrEraName)) {
                lexer.index += (abbrEraName.length() - 1);
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies a quoted literal that starts at idx into str and returns how many characters it
     * spans, counting both quotes. It returns 0 when the closing quote is missing or the text ends
     * right after a backslash. A backslash copies the next character as it is, which allows an
     * escaped quote. For the lexeme "'at'x" starting at 0, 'a' and 't' are copied, the closing
     * quote sits at 3, and the result is 4.
     */
    private static int parseQuotedString(String lexeme, int idx, StringBuilder str) {

        int lexLen = lexeme.length();
        int beginIndex = idx;
        // The opening character chooses the closing one, so a literal opened with a double quote
        // ends only at a double quote, and a single quote inside it is copied.
        char quote = lexeme.charAt(idx++);
        boolean foundQuote = false;
        while (idx < lexLen) {
            char ch = lexeme.charAt(idx++);
            if (ch == quote) {
                foundQuote = true;
                break;
            } else if (ch == '\\') {
                if (idx < lexLen) {
                    str.append(lexeme.charAt(idx++));
                } else {
                    // The last character is '\'.
                    return 0;
                }
            } else {
                str.append(ch);
            }
        }
        if (!foundQuote) {
            // Here we can't find the matching quote.
            return 0;
        }
        //
        // Return the number of characters including the beginning and ending quote chars.
        //
        return idx - beginIndex;

    }

    /**
     * Finds whether year or month comes first in a year-month pattern, counting only the first two
     * runs of 'y' or 'M' outside quotes. "yyyy MMMM" returns STATE_FOUR, "MMMM yyyy" returns
     * STATE_FIVE, and anything else returns STATE_UNKNOWN.
     */
    private static int getYearMonthOrder(String datePattern, ColumnParser info) {
        boolean inQuote = false;
        int partIndex = 0, yearDatePart = -1, monthDatePart = -1;
        int inx, runEnd ;

        // partIndex stops at 2, so a third field can never overwrite the first two positions.
        for (inx = 0; inx < datePattern.length() && partIndex < 2; inx++) {
            char ch = datePattern.charAt(inx);
            switch (ch) {
            case '\'':
            case '\"':
                inQuote = !inQuote;
                break;
            }
            if (!inQuote) {
                switch (ch) {
                case 'M':
                    for (runEnd = inx; (runEnd + 1 < datePattern.length()) &&
                                (datePattern.charAt(runEnd + 1) == 'M'); runEnd++) {
                    }
                    monthDatePart = partIndex;
                    partIndex++;
                    inx = runEnd;
                    break;
                case 'y':
                    for (runEnd = inx; (runEnd + 1 < datePattern.length()) &&
                                    (datePattern.charAt(runEnd + 1) == 'y'); runEnd++) {
                    }
                    yearDatePart = partIndex;
                    partIndex++;
                    inx = runEnd;
                    break;
                } // end switch
            } // end inQuote
        }

        if ((yearDatePart == 0) && (monthDatePart == 1)) {
            return Spacing.STATE_FOUR;
        } else if ((monthDatePart == 0) && (yearDatePart == 1)) {
            return Spacing.STATE_FIVE;
        } else {
            return Spacing.STATE_UNKNOWN  ;
        }
    }

    /**
     * Reads an offset such as "+05:30", "-0800" or "+5" and returns it as a UtcOffset, or null
     * when the text does not fit. The sign must be a one-character token. A three- or four-digit
     * number is split as hhmm, so "0530" with value 530 gives hour 5 and minute 30. One or two
     * digits are hours, optionally followed by ':' and one or two minute digits. Minutes must lie
     * in 0 to 59. Each accepted token advances the lexer through setIndexFrom.
     */
    public static UtcOffset parseTimeZone(Spacing lexer) {
        UtcOffset result = null;
        log( "parseTimeZone" , "" );
        TokenScan token = lexer.readDigits();
        if (token.length != 1)
            return result;
        char first = token.charAt(0);
        if (first != '+' && first != '-')
            return result;
        // true means '+', so the offset below is negated only for '-'.
        boolean sign = (first == '+');
        lexer.setIndexFrom(token);
        token = lexer.readDigits();
        // Kind 2 is a number token.
        if (token.type != 2)
            return result;
        int hour = 0, minute = 0;
        int val = token.value;
        switch (token.length) {
        case 3:
        case 4:
            minute = val % 100;
            hour = val / 100;
            lexer.setIndexFrom(token);
            break;
        case 1:
        case 2:
            hour = val;
            lexer.setIndexFrom(token);
            // With a short hour the colon is optional; without it the minutes stay 0, so "+05"
            // gives five hours.
            TokenScan ch = lexer.readDigits();
            if (ch.length == 1 && ch.charAt(0) == ':') {
                lexer.setIndexFrom(ch);
                token = lexer.readDigits();
                if (token.type != 2)
                    return result;
                if (token.length < 1 || token.length > 2)
                    return result;
                minute = token.value;
                lexer.setIndexFrom(token);
            }
            break;
        default:
            return result;
        }
        if (minute < 0 || minute >= 60)
            return result;
        result = new UtcOffset(hour, minute, 0);
        if (!sign) {
            result = result.negate();
        }
        log( "parseTimeZone" , "= PARSE TIME ZONE FOR " + lexer + "  IS " + result );

        return result;
    }

    /**
     * Finishes an ISO 8601 style input once the lexer has reached the time part: year, month and
     * day already sit in dateParts, and this reads HH:mm[:ss[.fff]] and an optional zone. Spaces
     * around the separators are skipped, and any failure returns DateTimeValue.INVALID. After the
     * zone, only '#' or trailing '\0' punctuation may follow, and any other leftover character
     * fails. The built value then goes through determineTimeZoneAdjustments.
     */
    private static DateTimeValue parseISO8601(DateParts dateParts,
                                     Spacing lexer,
                                     int parseFlags,
                                     ParseResult result) {

        log( "parseISO8601" , "" );

        if (dateParts.year >= 0 && dateParts.part(0) >= 0) {
            dateParts.part(1);
        }

        double fraction = 0;
        int hour = 0, minute = 0, second = 0;

        //
        // Check the next char after the time.
        //

        lexer.index--;

        //
        // Parse HH:mm
        //

        lexer.skipSpacesForward();

        // Passing 2 makes parseDigits require exactly two digits: "09" is read, while "9" returns
        // -1 and the parse fails.
        hour = parseDigits(lexer, 2);

        if (hour == -1) {
            log( "parseISO8601" , "= PARSE DIGITS ERROR 1" );
            return DateTimeValue.INVALID;
        }

        lexer.skipSpacesForward();

        // Minutes are required, so an hour without ":mm" fails.
        if (!lexer.advanceIf(':')) {
            return DateTimeValue.INVALID;
        }

        lexer.skipSpacesForward();

        minute = parseDigits(lexer, 2);

        if (minute == -1) {
            log( "parseISO8601" , "= PARSE DIGITS ERROR 2" );
            return DateTimeValue.INVALID;
        }

        //
        // Parse optional :ss
        //

        lexer.skipSpacesForward();

        // Seconds are optional; without a second colon the value keeps second 0.
        if (lexer.advanceIf(':')) {

            //
            // Scan digits for seconds.
            //

            lexer.skipSpacesForward();

            second = parseDigits(lexer, 2);
            if (second == -1) {
                log( "parseISO8601" , "= PARSE DIGITS ERROR 3" );
                return DateTimeValue.INVALID;
            }

            //
            // Parse optional fraction representing milliseconds.
            //

            if (lexer.advanceIf('.')) {
                // parseFraction reads every following digit, so "05.125" gives 0.125 whatever the
                // digit count; a '.' with no digit after it returns -1 and fails.
                fraction = parseFraction(lexer);
                if (fraction == -1) {
                    log( "parseISO8601" , "= PARSE DIGITS ERROR 4" );
                    return DateTimeValue.INVALID;
                }
                // Do this retract so we don't trigger the code below to
                // skip spaces forward.
                lexer.index--;
            }
            lexer.skipSpacesForward();
        }
        //
        // Parse time zone indicator: 'Z', '+' or '-'
        //

        if (lexer.advance()) {

            // When input remains, its next character decides the zone: 'z' or 'Z' means UTC and
            // marks the zone as set, '+' or '-' starts a numeric offset, and anything else is put
            // back for the punctuation checks below.
            switch (lexer.currentChar()) {
            case 'z':
            case 'Z':
                //
                // Set the result to be "Z"
                //
                result.flags |= ParseFlags.NUMERIC_FLAG;
                result.offset = UtcOffset.UTC;
                result.flags |= ParseFlags.ZONE_SET_FLAG;
                break;
            case '+':
            case '-':
                result.flags |= ParseFlags.NUMERIC_FLAG;

                // parseTimeZone returns null on a malformed offset, which ends the parse; a valid
                // offset is stored without raising ZONE_SET_FLAG, unlike the 'Z' case.
                UtcOffset value = parseTimeZone(lexer);

                if (value == null) {
                    log( "parseISO8601" , "= PARSE TIME ZONE ERROR 1 =" );
                    return DateTimeValue.INVALID;
                }

                result.offset = value;
                break;
            default:
                //
                // Put back the character to be processed later.
                //
                lexer.index--;
                break;
            }

            //
            // Check the next char.
            //
            lexer.skipSpacesForward();

            // A '#' after the time leads to verifyValidPunctuation, which requires the whole text
            // to be wrapped in one pair of '#'.
            if  ( lexer.advanceIf('#') ) {
                //
                // Validate the rest of the string.
                //

                if (!verifyValidPunctuation(lexer)) {
                    log( "parseISO8601" , "= verifyValidPunctuation == ERROR  = 1" );
                    return DateTimeValue.INVALID;
                }
                lexer.skipSpacesForward();
            }
            // Trailing '\0' characters are accepted only if nothing else follows them.
            if ( lexer.advanceIf('\0')) {
                if (!verifyValidPunctuation(lexer)) {
                    log( "parseISO8601" , "= verifyValidPunctuation == ERROR  = 2" );
                    return DateTimeValue.INVALID;
                }
            }

            // Any character still left here is text the ISO form does not allow, so the result is
            // INVALID.
            if (lexer.advance()) {
                return DateTimeValue.INVALID;
            }
        }
        try {
            // The constructor gets dateParts.part(0) as the month and part(1) as the day; any
            // exception it throws turns into INVALID.
            result.result = new DateTimeValue(dateParts.year,
                                dateParts.part(0),
                                dateParts.part(1), hour, minute, second, 0, result.era);
            // The fraction is scaled by 10,000,000 and rounded: 0.25 gives 2,500,000 ticks, which
            // are added to the value built above.
            long ticks = Math.round(10000000 * fraction);
            result.result = result.result.addTicks(ticks);

        } catch (Exception ex) {

            return DateTimeValue.INVALID;
        }
        if ( !determineTimeZoneAdjustments(result, parseFlags, false)) {
            log( "parseISO8601" , "= determineTimeZoneAdjustments error=" );
            return DateTimeValue.INVALID;
        }
        return result.result;
    }

    /**
     * Free-form entry point that delegates to tryParseDotNet and returns DateTimeValue.INVALID
     * when the text cannot be read.
     */
    public static DateTimeValue tryParse(String text, ColumnParser info, int flags) {
        return tryParseDotNet(text, info, flags);
    }

    /**
     * Parses text that must match exactFormat through doStrictParse with a fresh ParseResult,
     * returning the built value or DateTimeValue.INVALID. A one-character format is a standard
     * format letter, which doStrictParse expands through the locale's patterns.
     */
    public static DateTimeValue tryParseExact(
                                    String text, String exactFormat, ColumnParser info,
                                    int flags) {

            log( "tryParseExact " , " TODO " + text + " Format=" + exactFormat);

            ParseResult result = new ParseResult();
            result.reset();

            boolean parsed = doStrictParse(text, exactFormat, flags, info, result);

            DateTimeValue value = null;

            if (!parsed) {
                value = DateTimeValue.INVALID;
                return value;
            }
            return result.result;
    }

    /**
     * Tries each format in array order and returns the first result that is not
     * DateTimeValue.INVALID. A null or empty entry stops the search at once with INVALID, even if
     * a later format would have matched, and an empty array also yields INVALID. Results are
     * compared with the INVALID sentinel by reference.
     */
    public static DateTimeValue tryParseExactMultiple(String s, String[] formats, ColumnParser dtfi, int style)
    {
        log("tryParseExactMultiple", "", s, formats);
        DateTimeValue date = DateTimeValue.INVALID;
        for (int i = 0; i < formats.length; i++)
        {
            if (formats[i] == null || formats[i].length() == 0)
            {
                log("tryParseExactMultiple" , "Format_BadFormatSpecifier" );
                date = DateTimeValue.INVALID;
                break;
            }
            date = tryParseExact(s, formats[i], dtfi, style);
            if ( date != DateTimeValue.INVALID) {
                break;
            }
        }
        return date;
    }

    /**
     * Turns a one-letter standard format into a pattern string from info.getFormatPatterns, taking
     * its first entry, and returns null if that lookup throws. For 'O', 'o', 's', 'R', 'r', 'u'
     * and 'U' it first sets the static CalendarState.calendar to a Gregorian calendar, replacing
     * the one doStrictParse installed. All of those letters but 'U' also look up the pattern in
     * the invariant ColumnParser.
     */
    private static String expandStandardFormat(String format,  ColumnParser info,
            CalendarState state,  ParseResult result) {

        switch (format.charAt(0)) {

            case 'O':
            case 'o':
                CalendarState.calendar = GregorianCalendar.getInstance();
                // Replacing info changes only the pattern lookup below; the caller keeps using its
                // own ColumnParser for names and separators while matching.
                info = ColumnParser.getInvariant();
                break;

            case 's':
                info = ColumnParser.getInvariant();
                CalendarState.calendar = GregorianCalendar.getInstance();
                break;

            case 'R':
            case 'r':
                CalendarState.calendar = GregorianCalendar.getInstance();
                info = ColumnParser.getInvariant();
                // Lets a quoted literal equal to Spacing.gmtId be read as UTC in
                // parseByFormat.
                if ((result.flags & ParseFlags.ERA_FLAG) != 0) {
                    result.flags |= ParseFlags.OFFSET_FLAG;
                }
                break;

            case 'u':
                CalendarState.calendar = GregorianCalendar.getInstance();
                info = ColumnParser.getInvariant();
                // Lets a quoted literal equal to Spacing.zuluId be read as UTC in
                // parseByFormat.
                if ((result.flags & ParseFlags.ERA_FLAG) != 0) {
                    result.flags |= ParseFlags.SPECIAL_FLAG;
                }
                break;

            // 'U' fixes the offset at zero and marks the zone as set before any input is read;
            // doStrictParse refuses 'U' when ERA_FLAG is set.
            case 'U':
                CalendarState.calendar = GregorianCalendar.getInstance();
                result.flags |= ParseFlags.NUMERIC_FLAG;
                result.offset = new UtcOffset(0L);
                result.flags |= ParseFlags.ZONE_SET_FLAG;
                break;

            default:
                break;
            }

        String val = null;
        try {
            // Only the first pattern for the letter is used; an unknown letter or a failing lookup
            // leaves val null.
            val = info.getFormatPatterns(format.charAt(0))[0] ;
        } catch (Exception ex ) {
        }
        return val;
    }

    /**
     * When the input had no AM or PM designator, this infers one if the locale defines only one of
     * them: an empty AM string with a non-empty PM string sets timeMark 0, and the reverse sets 1.
     * With both strings non-empty, or either null, timeMark stays -1 and adjustHourForMeridiem
     * leaves the hour as read.
     */
    private static void adjustTimeMark( ColumnParser dtfi,
                                        DateParts dateParts) {

        log( "adjustTimeMark" , ""  );

        if (dateParts.timeMark == -1) {
            if ((dtfi.getAmString() != null) &&
                   (dtfi.getPmString() != null)) {
               // When only one designator is defined, the time mark follows from it.
               if ((dtfi.getAmString().length() == 0) &&
                   (dtfi.getPmString().length() != 0)) {
                    dateParts.timeMark = 0;
                }
               if ((dtfi.getPmString().length() == 0) &&
                   (dtfi.getAmString().length() != 0)) {
                    dateParts.timeMark = 1;
                }
            }
        }
    }
    
    /**
     * Every trace message of the parser passes through here to Spacing.trace, with the calling
     * method's name first.
     */
    public static void log(String from,  String to , Object... cf) {
        Spacing.trace( from, to , cf );
    }


    private static boolean isValidDay(int year, int month, int day, int era, Calendar cal) {
        log(  "isValidDay" , "= TODO : isValid Day =" );
        return true;
     }

    /**
     * Resolves a terminal state of the free-form machine by handing the numbers gathered in
     * dateParts to the resolver for that state, which writes date or time fields into result. A
     * state without a resolver leaves ok true and result untouched. The return value is the
     * resolver's success flag, which tryParseDotNet turns into INVALID when it is false.
     */
    private static boolean processTerminalState(int nextState, ParseResult result,
                                             int parseFlags, DateParts dateParts, ColumnParser dtfi) {
        boolean ok = true;

        log(  "processTerminalState" , " TerminalState "+nextState);

        switch (nextState) {
            case 21:
                    log(  "processTerminalState" , "DS.DX_NN State 21: " );
                    ok = getDayOfNN( dtfi, result, parseFlags, dateParts);
                    break;
            case 22:
                    log(  "processTerminalState" , "DS.DX_NN State 22: " );
                    ok = getDateOfNNN( result, dateParts, dtfi);
                    break;
            case 23:
                    log(  "processTerminalState" , "DS.DX_MN State 23: " );
                    ok = getDayOfMN( dtfi, result, parseFlags, dateParts);
                    break;
            case 24:
                    log(  "processTerminalState" , "DS.DX_NM State 24: " );
                    ok = getDayOfNM( dtfi, result, parseFlags, dateParts);
                    break;
            case 25:
                    log(  "processTerminalState" , "DS.DX_MNN State 25: " );
                    ok = getDayOfMNN( result, dateParts, dtfi);
                    break;
            case 27:
                    log(  "processTerminalState" , "DS.DX_DSN State 27: " );
                    ok = getDateOfDSN( dtfi, result, parseFlags, dateParts);
                    break;
            case 28:
                    log(  "processTerminalState" , "DS.DX_DSN State 28: " );
                    ok = getDateOfNDS( dtfi, result, parseFlags, dateParts);
                    break;
            case 29:
                    log(  "processTerminalState" , "DS.DX_DSN State 29: " );  
                    ok = getDateOfNNDS( dtfi, result, parseFlags, dateParts);
                    break;
            case 30:
                    log(  "processTerminalState" , "DS.DX_YNN State 30: " );
                    ok = getDayOfYNN( dtfi, result, dateParts);
                    break;
            case 31:
                    log(  "processTerminalState" , "DS.DX_YMN State 31: " );
                    ok = getDayOfYMN( dtfi, result, dateParts);
                    break;
            case 32:
                    log(  "processTerminalState" , "DS.DX_YN State 32: " );
                    ok = getDayOfYN( dtfi, result, dateParts);
                    break;

            case 33:
                    log(  "processTerminalState" , "DS.DX_YM State 33: " );                    
                    ok = getDayOfYM( dtfi, result, dateParts);
                    break;

            case 34:
                    log(  "processTerminalState" , "DS.TX_N State 34: " );
                    ok = getTimeOfN( dtfi, result, dateParts);
                    break;
            case 35:
                    log(  "processTerminalState" , "DS.TX_NN State 35: " );
                    ok = getTimeOfNN( dtfi, result, dateParts);
                    break;
            case 36:
                    log(  "processTerminalState" , "DS.TX_NNN State 36: " );                    
                    ok = setTimeFromValues( dtfi, result, dateParts);
                    break;
            case 37:
                    log(  "processTerminalState" , "DS.TX_TS State 37: NOT IMPLEMENTED YET" );
                    break;
            case 38:
                    log(  "processTerminalState" , "DS.DX_NNY State 38: " );
                    ok = getDayOfNNY( result, dateParts, dtfi);
                    break;
            default:
                break;
        }
        // Setting count to 0 starts the next group of numbers afresh; getDateOfDSN, for one,
        // relies on count to know how many were read since the last terminal state.
        if (nextState > 20) {
            dateParts.count = 0;
        }
        log(  "processTerminalState" , " == DATE OF DSN ==AFTER STATE ="+nextState+" is "+ok );
        return ok;
    }

    /**
     * Resolves two numbers plus a date suffix when the year is already known. With neither day nor
     * month set, the numbers are month then day, so year 2024 with 3 and 14 gives 2024-03-14. With
     * a month already set, the locale's order decides: for STATE_ZERO the first number is the year
     * and the second the day, and otherwise the second is the year and the first the day. Any
     * other mix fails.
     */
    private static boolean getDateOfNNDS(ColumnParser dtfi, ParseResult result,
                                          int parseFlags, DateParts dateParts) {
        boolean ok =true;
        log( "getDateOfNNDS" , " TODO "  );
        if ((dateParts.year != -1) &&
            (result.day == -1) &&
            (result.month == -1)) {
            result.year = normalizeYear( result, dateParts.year );
            if ((!setDateYMD( result, result.year, dateParts.part(0), dateParts.part(1)))) {
                ok =false;
            }
        } else if ((dateParts.year != -1) &&
                 (result.day == -1) &&
                 (result.month != -1)) {

            int order = DateParser.getYearMonthDayOrder(dtfi);
            if (order == Spacing.STATE_UNKNOWN) {
                return false;
            }
            if (order == Spacing.STATE_ZERO) {
                if ((!setDateYMD( result, normalizeYear( result, dateParts.part(0)), result.month, dateParts.part(1)))) {
                    ok =false;
                }
            } else {
                if ((!setDateYMD( result, normalizeYear( result, dateParts.part(1)), result.month, dateParts.part(0)))) {
                    ok =false;
                }
            }
        }
        else {
            ok =false;
        }
        return ok;
    }

    /**
     * A lone number becomes the hour only when a time mark was read with it: "5 PM" sets hour 5,
     * which adjustHourForMeridiem later turns into 17. Without a mark the state fails.
     */
    private static boolean getTimeOfN(ColumnParser dtfi, ParseResult result, DateParts dateParts) {
        boolean ok =false;
        log( "getTimeOfN" , "" );
        if (dateParts.timeMark != -1) {
            result.hour = dateParts.part(0);
            ok =true;
        }
        return ok;
    }

    /**
     * Matches the format element at format's cursor against dateStr and stores what it reads into
     * result or the static CalendarState fields; doStrictParse calls it once per format position.
     * The run length of a letter comes from format.countRepeats. It returns false at the first
     * mismatch and true once the element is matched. Some branches move format further themselves,
     * such as past a quoted literal or an escaped character.
     */
    private static boolean parseByFormat( Spacing dateStr,
                                        Spacing format,
                                        CalendarState calendarState,
                                        ColumnParser dtfi,
                                        ParseResult result) {

        int tmpValue,value;

        // patternChar is the format character at the cursor; the switch below decides how much
        // input it takes.
        char patternChar = (char) format.currentChar();

        boolean success = false;

        switch (patternChar) {
            case 'M':
                // One or two 'M' read a month number through parseDigits: "M" accepts "3" or "12",
                // while "MM" needs two digits. If that fails and CalendarState.hasZone is set,
                // calendarState.parseDigits gets a second try.
                int monthLen = format.countRepeats();

                if (monthLen <= 2) {
                    value = parseDigits(dateStr, monthLen);
                    if (value == -1) {
                        if (!CalendarState.hasZone) {
                            log( "parseByFormat" , "Format_BadDateTime" );
                            return success;
                        }
                        value = calendarState.parseDigits( dateStr, monthLen);
                        if (value == -1) {
                            log( "parseByFormat" , "Format_BadDateTime" );
                            return success;
                        }
                    }
                } else {
                    // "MMM" matches an abbreviated month name and "MMMM" or longer a full name;
                    // either way HOUR_FLAG is raised, which doStrictParse passes on to
                    // adjustYearMonth.
                    if (monthLen == 3) {
                        value = matchAbbreviatedMonthName(dateStr, dtfi);
                        if (value == -1) {
                            log( "parseByFormat" , "matchAbbreviatedMonthName, Format_BadDateTime" );
                            return success;
                        }
                    } else {
                        value = matchMonthName(dateStr, dtfi);
                        if (value == -1) {
                            log( "parseByFormat" , "matchMonthName Format_BadDateTime" );
                            return success;
                        }
                    }
                    result.flags |= ParseFlags.HOUR_FLAG;
                }
                // A repeated month goes through checkNewValue, which logs a differing value; only
                // a -1 return stops the parse here.
                if (checkNewValue( result.month, value, patternChar, result) == -1) {
                    return success;
                }
                result.month = value;
                break;

            case 'y':
                // When isTwoDigitYearForced holds, the year takes one to four digits whatever the
                // run length. Otherwise the run length sets the width, and a run of one or two
                // raises CalendarState.hasEra, which makes doStrictParse demand a year under 100
                // and expand it through toFourDigitYear, so "yy" with "45" ends as 2045.
                int lenDigits = format.countRepeats();

                if (dtfi.isTwoDigitYearForced()) {
                    value = parseDigitsRange(dateStr, 1, 4);
                } else {
                    if (lenDigits <= 2) {
                        CalendarState.hasEra = true;
                    }
                    value = parseDigits(dateStr, lenDigits);
                }

                // A failed read gets a second try through calendarState.parseDigits only when
                // CalendarState.hasZone is set.
                if ((value == -1) && (CalendarState.hasZone != false)) {

                    value = calendarState.parseDigits( dateStr, lenDigits);
                }
                if (value == -1) {
                    log( "parseByFormat" , "Format_BadDateTime" );
                    return success;
                }
                if (checkNewValue( result.year, value, patternChar, result) == -1) {
                    return success;
                }
                else {
                    result.year = value;
                }
                break;

            case 'd':
                // "d" and "dd" read the day of month as a number.
                int field = format.countRepeats();

                if (field <= 2)
                {
                    value = parseDigits(dateStr, field);
                    if (value == -1) {
                        return success;
                    }
                    if (checkNewValue(result.day, value, patternChar, result) == -1) {
                        return success;
                    }
                }
                else {
                    // Three 'd' match an abbreviated weekday name and four or more a full one. The
                    // 0-based match plus one goes into CalendarState.yearValue, which
                    // doStrictParse compares with Calendar.DAY_OF_WEEK of the built date, a value
                    // from 1 to 7.
                    if (field == 3)
                    {
                        tmpValue = matchAbbreviatedDayName(dateStr, dtfi);
                        if (tmpValue == -1) {
                            log( "parseByFormat" , "matchAbbreviatedDayName Format_BadDateTime" );
                            return success;
                        }
                    }
                    else {
                        tmpValue = matchDayName(dateStr, dtfi);
                        if (tmpValue == -1) {
                            log( "parseByFormat" , "matchDayName Format_BadDateTime" );
                            return success;
                        }
                    }
                    tmpValue = checkNewValue(CalendarState.yearValue, tmpValue + 1, patternChar, result);
                    if (tmpValue == -1) {
                        return success;
                    }
                    CalendarState.yearValue = tmpValue;
                    // value takes result.day, so the assignment below leaves the day of month as
                    // it was.
                    value = result.day;
                }
                result.day = value;
                break;

            case 'f':
            case 'F':
                // An 'f' or 'F' run gives the number of fraction digits, at most 7.
                // parseFractionDigits needs exactly that many, so "fff" with "125" yields 0.125. A
                // failed read ends the parse for 'f', while 'F' lets it through with -1, which
                // doStrictParse passes over since it adds only a fraction above 0.
                int uneat_nums = format.countRepeats();
                if (uneat_nums <= 7)
                {
                    double fractionValue = parseFractionDigits( dateStr, uneat_nums);

                    if ((fractionValue == -1) && (patternChar == 'f'))
                    {
                        log( "parseByFormat" , "Format_BadDateTime" );
                        return success;
                    }

                    // A negative result.fraction counts as unset here; once set, a later fraction
                    // must be equal to it.
                    if (result.fraction < 0) {
                        result.fraction = fractionValue;
                    }
                    else {
                        if (fractionValue != result.fraction)
                        {
                            log( "parseByFormat" , "Format_RepeatDateTimePattern" , patternChar );
                            return success;
                        }
                    }
                    result.fraction = fractionValue;
                    break;
                } else {
                    //
                    // Invalid format for DateTime.
                    //
                    log( "parseByFormat" , "Format_BadDateTime" );
                    return success;
                }

            case 'K':
                // 'K' takes an optional zone: 'Z' means a zero offset with the zone marked set,
                // '+' or '-' starts a numeric offset, and anything else consumes no input and
                // succeeds.
                if (dateStr.advanceIf('Z')) {

                    if ((result.flags & ParseFlags.NUMERIC_FLAG) != 0) {
                        if (result.offset != UtcOffset.UTC) {
                            log( "parseByFormat" , "Format_RepeatDateTimePattern" , 'K' );
                            return success;
                        }
                    }

                    result.flags |= ParseFlags.NUMERIC_FLAG;

                    result.offset = new UtcOffset(0L);

                    //
                    // Flag that the time zone has been set.
                    //

                    result.flags |= ParseFlags.ZONE_SET_FLAG;

                    break;
                } else if ((dateStr.advanceIf('+')) || (dateStr.advanceIf('-'))) {
                    // The sign is put back so parseOffset can read it itself; repeat 3 selects the
                    // hours, optional colon and minutes form, as in "+05:30".
                    dateStr.index--;

                    UtcOffset offset = new UtcOffset(0L);

                    offset = parseOffset( dateStr, 3 ) ;

                    if (offset == null ) {
                        log( "parseByFormat" , "Format_BadDateTime" );
                        return success;

                    }

                    if ((result.flags & ParseFlags.NUMERIC_FLAG )!= 0) {
                        if (offset != result.offset)
                        {
                            log( "parseByFormat" , "Format_RepeatDateTimePattern" , 'K' );
                            return success;
                        }
                    }
                    result.offset = offset;
                    result.flags |= ParseFlags.NUMERIC_FLAG;

                    break;

                }
                break;

            case ':':
                // ':' and '/' stand for the locale's time and date separators, and only their
                // first characters are matched, so with a time separator of "." the format "HH:mm"
                // accepts "10.30".
                if (!dateStr.advanceIf(dtfi.getTimeSeparator().charAt(0))) {
                    log( "parseByFormat" , "Format_BadDateTime" );
                    return success;
                }
                break;

            case '/':
                if (!dateStr.advanceIf(dtfi.getDateSeparator().charAt(0))) {
                    log( "parseByFormat" , "Format_BadDateTime" );
                    return success;
                }
                break;

            case '\'':
            case '\"':
                // A quoted literal is copied out by parseQuotedString, and each of its characters
                // must then appear in the input, except that a space skips any run of input white
                // space when CalendarState.hasMonth is set.
                StringBuilder enquotedString = new StringBuilder();
                int tempIndex = parseQuotedString(format.text, format.index, enquotedString);
                if (tempIndex == 0) {
                    log( "parseByFormat" , "Format_BadQuote" , patternChar );
                    return success;
                }
                // tempIndex counts both quotes and format already stands on the opening one, so
                // moving by tempIndex - 1 leaves it on the closing quote, ready for the caller's
                // next advance.
                format.index += (tempIndex - 1);
                String str = enquotedString.toString();
                for (int i = 0; i < str.length(); i++) {
                    if ((str.charAt(i) == ' ') && (CalendarState.hasMonth != false)) {
                        //spaces can be nice in some cases
                        dateStr.skipSpacesForward();
                    }
                    else { if (!dateStr.advanceIf(str.charAt(i))) {
                         log( "parseByFormat" , "Format_BadDateTime" );
                        return success;
                    }
                    }}
                //check quoted string for special things
                if ((result.flags & ParseFlags.ERA_FLAG) != 0)
                {
                    // With ERA_FLAG set, a literal equal to gmtId, under the OFFSET_FLAG that 'R'
                    // raises, or to zuluId, under the SPECIAL_FLAG that 'u' raises, marks the
                    // offset as UTC.
                    if ((result.flags & ParseFlags.OFFSET_FLAG) != 0 && Spacing.gmtId.equals(str))
                    {
                        result.flags |= ParseFlags.NUMERIC_FLAG;
                        result.offset = UtcOffset.UTC;
                        break;
                    }
                    if ((result.flags & ParseFlags.SPECIAL_FLAG) != 0 && Spacing.zuluId.equals(str))
                    {
                        result.flags |= ParseFlags.NUMERIC_FLAG;
                        result.offset = UtcOffset.UTC;
                    }
                }
                break;

            case '%':
                // A '%' must be followed by a pattern character other than '%'.
                if (format.index < format.text.length() - 1 && format.text.charAt(format.index + 1) != '%') {
                    // The '%' itself consumes no input; the caller's next advance reaches the
                    // letter after it, so "%d" parses like a lone "d".
                    break;
                }
                log( "parseByFormat" , "Format_BadFormatSpecifier" );
                return success;
                
            case '.':
                if (!dateStr.advanceIf(patternChar)){ 
                    // A missing fraction is accepted when the format continues with 'F'.
                    if (format.advance() && format.advanceIf('F')) {
                        // The 'F' run is passed over here, so "ss.FFF" accepts "05" as well as
                        // "05.125".
                        format.countRepeats();
                        break;
                    }
                    log( "parseByFormat" , "Format_BadDateTime ." );
                    return success;
                }
                break;
            case '\\':
                // Escaped character.  Can be used to insert a character into entered string (e.g. '\d' to insert
                // the character 'd' into the entered string)

                if (!format.advance()) {
                    //
                    // End of input but we're looking for another character.
                    //
                    log( "parseByFormat" , "Format_BadFormatSpecifier" );
                    return success;
                }

                // The character after the backslash must appear as it is in the input; "\d"
                // requires a literal 'd'.
                if ( !dateStr.advanceIf((char) format.currentChar())) {
                    log( "parseByFormat" , "ParseFailureKind.Format, Format_BadDateTime" );
                    return success;
                }

                break;
                
            case 's':
                // For 's', 'm', 'h' and 'H', a single letter accepts one or two digits and a
                // double letter exactly two: "s" takes "5" or "59", while "ss" needs "05".
                tmpValue = parseDigits(dateStr, (format.countRepeats() < 2 ? 1 : 2));
                if (tmpValue == -1) {
                    log( "parseByFormat" , "Format_BadDateTime" );
                    return success;
                }
                if (checkNewValue( result.second, tmpValue, patternChar, result) == -1) {
                    return success;
                }
                result.second = tmpValue;
                break;
            case 'm':
                tmpValue = parseDigits(dateStr, (format.countRepeats() < 2 ? 1 : 2));
                if (tmpValue == -1) {
                    log( "parseByFormat" , " m Format_BadDateTime" );
                    return success;
                }
                if (checkNewValue( result.minute, tmpValue, patternChar, result) == -1) {
                    return success;
                }
                result.minute = tmpValue;
                break;
            case 'h':
                // 'h' raises CalendarState.hasDay, which makes doStrictParse treat the hour as
                // 12-hour based: it rejects hours over 12 and applies the AM or PM mark.
                CalendarState.hasDay = true;
                tmpValue = parseDigits(dateStr, (format.countRepeats() < 2 ? 1 : 2));
                if (tmpValue == -1) {
                    log( "parseByFormat" , "parseDigits tempHour Format_BadDateTime" );
                    return success;
                }
                if (checkNewValue( result.hour, tmpValue, patternChar, result) == -1) {
                    return success;
                }
                result.hour = tmpValue;
                break;
            case 'H':
                tmpValue = parseDigits(dateStr, (format.countRepeats() < 2 ? 1 : 2));
                if (tmpValue == -1) {
                    log( "parseByFormat" , "H Format_BadDateTime" );
                    return success;
                }
                if (checkNewValue( result.hour, tmpValue, patternChar, result) == -1) {
                    return success;
                }
                result.hour = tmpValue;
                break;
            case 't':
                // A single 't' matches only the first character of the AM or PM designator through
                // matchDateSeparator; "tt" or longer matches the whole designator through
                // matchTimeMark. Both yield 0 for AM and 1 for PM.
                if (format.countRepeats() == 1) {
                    tmpValue = matchDateSeparator(dateStr, dtfi);
                    if (tmpValue == -1) {
                        log( "parseByFormat" , "Format_BadDateTime" );
                        return success;
                    }
                } else {
                    tmpValue = matchTimeMark(dateStr, dtfi);
                    if (tmpValue == -1) {
                        log( "parseByFormat" , "matchTimeMark Format_BadDateTime" );
                        return success;
                    }
                }
                // The mark goes into CalendarState.monthValue, and a second 't' element must give
                // the same mark or the parse fails.
                if (CalendarState.monthValue == -1) {
                    CalendarState.monthValue = tmpValue;
                    break;
                }
                if (CalendarState.monthValue != tmpValue) {
                    log( "parseByFormat" , "Format_RepeatDateTimePattern" , patternChar );
                    return success;
                }
                break;
            case 'z':    
                // The 'z' run length selects the parseOffset form: "z" reads a sign with one or
                // two hour digits, "zz" exactly two, and "zzz" or longer hours plus minutes.
                // parseOffset returns null only when no sign is present.
                int savedZZZFormat = format.countRepeats();

                UtcOffset parsedOffset = new UtcOffset(0L);

                parsedOffset = parseOffset( dateStr, savedZZZFormat ) ;

                if (parsedOffset == null) {
                    log( "parseByFormat" , "Format_BadDateTime" );
                    return success;

                }

                if ((result.flags & ParseFlags.NUMERIC_FLAG) != 0) {
                    if (parsedOffset != result.offset)
                    {
                        log( "parseByFormat" , "Format_RepeatDateTimePattern" , 'z' );
                        return success;
                    }
                } 

                result.offset = parsedOffset;
                result.flags |= ParseFlags.NUMERIC_FLAG;
                break;
                               
            // 'Z' consumes no character itself. The input must then carry Spacing.gmtId or
            // zuluId as a whole word.
            case 'Z':
                // 'Z' requires that any offset set earlier is UtcOffset.UTC.
                if ((result.flags & ParseFlags.NUMERIC_FLAG) != 0) {
                    if (result.offset != UtcOffset.UTC) {
                        log( "parseByFormat" , "Format_RepeatDateTimePattern" , 'Z' );
                        return success;
                    }
                } 

                result.flags |= ParseFlags.NUMERIC_FLAG;

                result.offset = new UtcOffset(0L);

                // Flag that the time zone has been set.

                result.flags |= ParseFlags.ZONE_SET_FLAG;

                // The step forward puts the cursor on the first unread character, where matchWord
                // compares; the step back after a match leaves it on the word's last character,
                // which the following advance expects. matchUtcSuffix needs gmtId or zuluId there
                // as a whole word.
                dateStr.index++;

                //Resync
                if (!matchUtcSuffix(dateStr)) {
                    log( "parseByFormat" , "Format_BadDateTime" );
                    return success;
                }
                dateStr.index--;

                break;
            case 'g':
                
                // The 'g' run is passed over; any run length matches an era name through
                // matchEraName, and the era index goes into result.era.
                format.countRepeats();
                
                if ( (result.era = matchEraName(dateStr,dtfi)) == -1 ) {
                    log( "parseByFormat" , "matchEraName Format_BadDateTime");
                    return success;
                }
                break;            
            case ' ':
                // A format space matches without consuming input when CalendarState.hasMonth is
                // set, since white space was already skipped before the element; otherwise it
                // needs a space in the input.
                if (CalendarState.hasMonth || dateStr.advanceIf(patternChar)) {
                    break;
                }
                if (CalendarState.allowTrailingWhite && format.advance()) {
                    // The space may have been trimmed away, so try the next format character instead.
                    return parseByFormat( dateStr,
                                           format,
                                           calendarState,
                                           dtfi,
                                           result);
                }
                log( "parseByFormat" , "Format_BadDateTime" );
                return success;
            default:
                // A format word equal to Spacing.gmtId sets a UTC offset and is skipped
                // whole in the format. Any other character must match itself.
                if (format.matchesWord( Spacing.gmtId )) {
                    format.index += (Spacing.gmtId.length() - 1);
                    result.flags |= ParseFlags.NUMERIC_FLAG;
                    result.offset = UtcOffset.UTC;
                    //Resync
                    if (!dateStr.advanceIf( Spacing.gmtId.charAt(0)) ) {
                        log( "parseByFormat" , "Format_BadDateTime" );
                        return success;
                    }
                } else {
                    if (!dateStr.advanceIf(patternChar)) {
                        log( "parseByFormat" , "Format_BadDateTime" );
                        return success;
                    }
                }
                break;
        }

        return true;

    }

    /**
     * Succeeds when word appears at the cursor and is followed by the end of text or a non-letter,
     * so "ab" matches in "ab+1" but not in "abc". On success the cursor moves past the word, and
     * current is refreshed while the cursor is still inside the text. A word longer than the
     * remaining text fails at once.
     */
    private static boolean matchWord(Spacing lexer, String word) {
        boolean result = false;
        int len = word.length();
        if (len > (lexer.text.length() - lexer.index)) {
            return false;
        }

        if ( lexer.compareRegion( lexer.text, lexer.index,  len,
                            word, 0, len, true ) == 0 )
        {
            int index = (lexer.index + word.length());
            if ((index >= lexer.text.length()) ||
                (Character.isLetter(lexer.text.charAt(index)) == false)) {
                lexer.index = index;
                if (lexer.index < lexer.length) {
                    lexer.current = lexer.text.charAt(lexer.index);
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Moves the parsed value to universal time by subtracting the offset's ticks; a result below
     * zero is moved forward by one day's ticks. When the ticks fall outside the accepted range it
     * returns false and leaves result unchanged; otherwise it stores a new DateTimeValue built
     * from the ticks.
     */
    private static boolean adjustTimeZoneToUniversal(ParseResult result) {
        log( "adjustTimeZoneToUniversal" , "" );
        boolean ok =false;
        long ticks = result.result.getTicks();
        ticks -= result.offset.getTicks();
            if (ticks < 0) {
            // Ticks per day.
            ticks += 864000000000L;
        }
        if ((ticks >= 0) &&
            (ticks <= 3155378975999999999L)) {
            result.result = new DateTimeValue(ticks , 1L);
            ok =true;
        }
        return ok;
    }

    private static boolean dateTimeOffsetTimeZonePostProcessing(ParseResult result, int parseFlags) {
        log( "dateTimeOffsetTimeZonePostProcessing" , "TODO" );
        return false;
    }

    private static boolean setDateYDM(ParseResult result, int year, int month, int day) {
        return setDateYMD(result, year, day, month) ;
    }

    /**
     * Applies the caller's flags to the parsed value. With ERA_FLAG set the work goes to
     * dateTimeOffsetTimeZonePostProcessing. Otherwise, when no offset was read, bit 0x20 either
     * applies adjustBy(…, 2) and stops (0x10 clear) or adopts the default zone's offset; without
     * 0x20, bit 0x40 is needed to go on, and then 0x10 applies adjustBy(…, 1) and stops while its
     * absence assumes UTC. Finally bit 0x80 with a set zone applies adjustBy(…, 1), bit 0x10
     * converts to universal time, and other non-zero flags convert to local time.
     */
    private static boolean determineTimeZoneAdjustments(ParseResult result, int flags ,boolean bTimeOnly) {
        log( "determineTimeZoneAdjustments" , ""  );
        boolean ok = true;
        if ((result.flags & ParseFlags.ERA_FLAG) != 0) {
            ok = dateTimeOffsetTimeZonePostProcessing(result, flags);
        } else {
            if ((result.flags & ParseFlags.NUMERIC_FLAG) == 0) {
                if ((flags & 0x20) != 0) {
                    if ((flags & 0x10) == 0) {
                        result.result = DateTimeValue.adjustBy(result.result, 2);
                        return ok;
                    }

                    // The adopted offset is TimeZone.getOffset of the default zone at the parsed
                    // instant, in milliseconds and including any daylight saving shift.
                    result.flags |= ParseFlags.NUMERIC_FLAG;

                    // Use the local offset at the parsed moment.
                    result.offset = new UtcOffset(Calendar.getInstance().getTimeZone().getOffset(result.result.getEpochMillis()));
                } else {
                    if ((flags & 0x40) == 0) {
                        return ok;
                    }
                    if ((flags & 0x10) != 0) {
                        result.result = DateTimeValue.adjustBy(result.result, 1);
                        return ok;
                    }
                    //
                    // If we didn't set a time zone, then flag it as 'Z' to indicate explicit UTC.
                    //
                    result.flags |= ParseFlags.NUMERIC_FLAG;
                    result.offset = UtcOffset.UTC;
                }
            }
            if ((flags & 0x80) != 0 && (result.flags & ParseFlags.ZONE_SET_FLAG) != 0) {
                result.result= DateTimeValue.adjustBy(result.result, 1);
            } else if ((flags & 0x10) != 0) {
                ok = adjustTimeZoneToUniversal(result);
            } else if ((flags != 0)) {
                ok = adjustTimeZoneToLocal(result, bTimeOnly);
            }
        }
        return ok;
    }

    /**
     * Applies the AM or PM mark to the hour. With AM (0) the hour must be 0 to 12 and 12 becomes
     * 0, so "12 AM" is 0; with PM (1) the hour must be 0 to 23 and values below 12 gain 12, so "3
     * PM" is 15 while "15 PM" stays 15. Without a mark the hour stays as it is. An hour still at
     * -1 fails whenever a mark is present.
     */
    private static boolean adjustHourForMeridiem( ParseResult result, DateParts dateParts) {
        boolean success = false;
        int hour = result.hour;
        int am = dateParts.timeMark;

        if (am != -1) {
            if (am == 0) {
                if  ((hour < 0) || (hour > 12))  {
                    return success;
                }
                hour = ((hour != 12) ? hour : 0);
            } else {
                if ((hour < 0) || (hour > 23)) {
                    return success;
                }
                if (hour < 12) {
                    hour += 12;
                }
            }
        }
        result.hour = hour;
        dateParts.timeMark = am;
        return true;
    }

    /**
     * Resolves a month name with two numbers; the month comes from dateParts.monthIndex. The order
     * from getYearMonthDayOrder picks which number is the year: for 1 and 2 the second is tried as
     * the year first, for 0 the first, and each case falls back to the swapped reading when
     * isValidDay rejects the first one. Other orders fail. Years pass through normalizeYear, so
     * "March 5 24" under order 1 gives 2024-03-05.
     */
    private static boolean getDayOfMNN(ParseResult result, DateParts dateParts, ColumnParser dtfi) {

        boolean ok = false;
        log(  "getDayOfMNN" , "" );

        int first = dateParts.part(0);
        int second = dateParts.part(1);

        int order = getYearMonthDayOrder(dtfi);
        int year;

        if (order != Spacing.STATE_UNKNOWN)
        {
            if (order == 1) {
                year = normalizeYear( result, second);
                if ((isValidDay( year, dateParts.monthIndex, first, result.era, result.calendar))) {
                    result.setDate( year, dateParts.monthIndex, first );
                    ok = true;
                } else {
                    year = normalizeYear( result, first);
                    if ((isValidDay( year, dateParts.monthIndex, second, result.era, result.calendar))) {
                        result.setDate( year, dateParts.monthIndex, second );
                        ok = true;
                    }
                }
            } else if (order == 0) {
                year = normalizeYear( result, first);
                if ((isValidDay( year, dateParts.monthIndex, second, result.era, result.calendar))) {
                    result.setDate(year, dateParts.monthIndex, second);
                    ok = true;
                } else {
                    year = normalizeYear( result, second);
                    if ((isValidDay( year, dateParts.monthIndex, first, result.era, result.calendar)))  {
                        result.setDate( year, dateParts.monthIndex, first);
                        ok = true;
                    }
                }
            } else if (order == 2) {
                year = normalizeYear( result, second);
                if ((isValidDay( year, dateParts.monthIndex, first, result.era, result.calendar))) {
                    result.setDate( year, dateParts.monthIndex, first);
                    ok = true;
                } else {
                    year = normalizeYear( result, first);
                    if ((isValidDay( year, dateParts.monthIndex, second, result.era, result.calendar)) ) {
                        result.setDate( year, dateParts.monthIndex, second);
                        ok = true;
                    }
                }
            }
        }
        return ok;
    }


    /**
     * Applies a suffix token that followed a number: value 2048 stores the number as the year,
     * 2304 as the month, 2560 as the day, 2816 as the hour, 3072 as the minute and 3328 as the
     * second. Each value has its own flag in result.flags, so a second suffix of the same kind
     * fails. Other values are passed over and succeed.
     */
    private static boolean processDateTimeSuffix(ParseResult result, DateParts dateParts,  DateToken lexResult) {

        log(  "processDateTimeSuffix" , " TODO " );
        boolean ok = false;
        switch (lexResult.value) {
            case 2048:
                if ((result.flags & ParseFlags.YEAR_FLAG ) == 0) {
                    result.flags |= ParseFlags.YEAR_FLAG;
                    result.year = dateParts.year = lexResult.number;
                } else {
                    return ok;
                }
                break;
            case 2304:
                if ((result.flags & ParseFlags.DAY_FLAG) == 0) {
                    result.flags |= ParseFlags.DAY_FLAG;
                    result.month = dateParts.monthIndex = lexResult.number;
                } else {
                    return ok;
                }
                break;
            case 2560:
                if ((result.flags & ParseFlags.FRACTION_FLAG) == 0) {
                    result.flags |= ParseFlags.FRACTION_FLAG;
                    result.day = lexResult.number;
                } else {
                    return ok;
                }
                break;
            case 2816:
                if ((result.flags & ParseFlags.SECOND_FLAG) == 0) {
                    result.flags |= ParseFlags.SECOND_FLAG;
                    result.hour = lexResult.number;
                } else {
                    return ok;
                }
                break;
            case 3072:
                if ((result.flags & ParseFlags.MINUTE_FLAG) == 0) {
                    result.flags |= ParseFlags.MINUTE_FLAG;
                    result.minute = lexResult.number;
                } else {
                    return ok;
                }
                break;
            case 3328:
                if ((result.flags & ParseFlags.WEEK_FLAG ) == 0) {
                    result.flags |= ParseFlags.WEEK_FLAG;
                    result.second = lexResult.number;
                } else {
                    return ok;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Rebuilds the value as local time: the parsed fields are set on a Calendar in a fixed zone at
     * the parsed offset, and the same instant is read back from a Calendar in the default zone.
     * For a +02:00 offset, a parsed 10:00 becomes 08:00 universal time and then that instant's
     * local wall time.
     */
    private static boolean adjustTimeZoneToLocal(ParseResult result, boolean bTimeOnly) {

        log(  "adjustTimeZoneToLocal" , " TODO and IMPROVE" );

        Calendar utcCalendar = Calendar.getInstance();
        // Dividing the offset's ticks by 10000 gives the raw offset in milliseconds that the
        // SimpleTimeZone constructor takes.
        utcCalendar.setTimeZone(new SimpleTimeZone((int) (result.offset.getTicks() / 10000L), "GMT"));

        // Calendar months count from 0, so the parsed month is lowered by one here and raised
        // again when read back below.
        utcCalendar.set(Calendar.YEAR, result.result.getYear());
        utcCalendar.set(Calendar.MONTH, result.result.getMonth() - 1);
        utcCalendar.set(Calendar.DATE, result.result.getDay());

        utcCalendar.set(Calendar.HOUR_OF_DAY, result.result.getHour());
        utcCalendar.set(Calendar.MINUTE, result.result.getMinute());
        utcCalendar.set(Calendar.SECOND, result.result.getSecond());
        Calendar localCalendar = Calendar.getInstance();
        // setTime carries over the instant, so localCalendar shows the same moment in the default
        // zone's fields.
        localCalendar.setTime(utcCalendar.getTime());

        log(  "adjustTimeZoneToLocal" , "month="+utcCalendar.get(Calendar.MONTH)+" parsed="+result.result.getMonth()  );
        result.result = new DateTimeValue(
                localCalendar.get(Calendar.YEAR),
                localCalendar.get(Calendar.MONTH)+1,
                localCalendar.get(Calendar.DAY_OF_MONTH),
                localCalendar.get(Calendar.HOUR_OF_DAY),
                localCalendar.get(Calendar.MINUTE),
                utcCalendar.get(Calendar.SECOND)
        );
        log(  "adjustTimeZoneToLocal" , "NEW TIME=="+result.result+" MUST BE ="+utcCalendar.getTime()  );
        return true;
    }

    /**
     * Runs an exact parse: sets the static CalendarState flags from parseFlags, expands a
     * one-letter format, then walks format and input in step through parseByFormat. After the walk
     * it rejects leftover input, expands two-digit years, applies 12-hour marks, fills missing
     * parts, checks the year and month with the calendar, builds the value, adds the fraction,
     * checks any weekday name against the date, and ends with determineTimeZoneAdjustments. It
     * returns false at the first failure; the built value is left in result.result.
     */
    private static boolean doStrictParse( String text, String exactFormat, int parseFlags, ColumnParser dtfi, ParseResult result) {

        DateTimeValue parsedTime  = DateTimeValue.INVALID;

        // The flags read below are static CalendarState fields cleared by reset; the instance is
        // only used by parseByFormat for its parseDigits fallback.
        CalendarState dateParse = new CalendarState();
        CalendarState.reset();
        CalendarState.calendar  = dtfi.getCalendar();

        // Bit 4 skips input white space before each format element and makes format spaces
        // lenient; bit 2 allows trailing white space by trimming both texts; bit 1, below, skips
        // leading white space.
        CalendarState.hasMonth = ((parseFlags & 4) != 0);
        CalendarState.allowTrailingWhite = ((parseFlags & 2) != 0);

        // A one-character format is a standard letter expanded through expandStandardFormat; 'U'
        // is refused when ERA_FLAG is set.
        if (exactFormat.length() == 1) {
            if ((result.flags & ParseFlags.ERA_FLAG) != 0 &&
                (exactFormat.charAt(0) == 'U')) {
                log(  "doStrictParse" , "ERROR The 'U' format is not allowed for DateTimeOffset" );
                return false;
            }
            exactFormat = expandStandardFormat( exactFormat, dtfi, dateParse, result);
        }
        result.calendar = CalendarState.calendar;
        // Time fields start at -1 so fillDefaultParts can tell which were never read and set them
        // to 0.
        result.second = -1;
        result.minute = -1;
        result.hour = -1;
        Spacing format = new Spacing( exactFormat , dtfi);
        Spacing dateStr = new Spacing( text , dtfi);

        if (CalendarState.allowTrailingWhite) {
            format.trimTrailingSpaces();
            format.trimTrailingQuote();
            dateStr.trimTrailingSpaces();
        }

        if ((parseFlags & 1) != 0) {
                format.skipSpacesForward();
                format.trimLeadingQuote();
                
                dateStr.skipSpacesForward();
        }

        // Each advance moves the format cursor to its next character, and parseByFormat consumes
        // the matching element from dateStr.
        while ( format.advance() ) {

            if (CalendarState.hasMonth) {
                dateStr.skipSpacesForward();
            }
            if ((!parseByFormat( dateStr, format, dateParse, dtfi, result))) {
                return false;
            }
        }

        // Input left over after the format is exhausted means the text has extra characters, which
        // fails the parse.
        if (dateStr.advance()) {
            log(  "doStrictParse" , "Format_BadDateTime" );
            return false;
        }

        // Format flag 8 selects the Hebrew rules, which keep two digit years.
        if ((CalendarState.hasEra != false) && !dtfi.hasYearAdjustment()) {
            // A short year run allows at most two digits: 45 becomes 2045 through toFourDigitYear,
            // while 145 fails.
            if (result.year >= 100) {
                log(  "doStrictParse" , "Format_BadDateTime" );
                return false;
            }
            result.year = toFourDigitYear( result.year);
        }

        // For an 'h' pattern the hour is 12-hour based: a missing mark counts as AM, AM turns 12
        // into 0, and PM adds 12 to anything but 12, so "03 PM" is 15 and "12 AM" is 0. Hours
        // above 12 fail.
        if (CalendarState.hasDay != false) {
            if (CalendarState.monthValue == -1) {
                CalendarState.monthValue = 0;
            }
            if (result.hour > 12) {
                log(  "doStrictParse" , "Format_BadDateTime" );
                return false;
            }
            if (CalendarState.monthValue == 0) {
                result.hour = ((result.hour == 12) ?  0 : result.hour);
            }
            else {
                result.hour = ((result.hour == 12) ?  12 : result.hour + 12);
            }
        }

        boolean timeOnly = false;

        // timeOnly is taken before defaults are filled, while missing date fields are still -1.
        if (result.year == -1 && result.month == -1 && result.day == -1) {
            timeOnly = true;
        } else {
            timeOnly = false;
        }

        if ((!fillDefaultParts( result, parseFlags))) {
            return false;
        }

        // With year adjustment, adjustYearMonth gets the year and month in a fresh array and
        // whether the month was read as a name; only its boolean result is used.
        if ((timeOnly == false) &&(dtfi.hasYearAdjustment() != false) &&
            (!dtfi.adjustYearMonth(new int[]{result.year, result.month},  (result.flags & ParseFlags.HOUR_FLAG )!= 0) )) {
            log(  "doStrictParse" , "Format_BadDateTimeCalendar" );
            return false;
        }

        // Any exception from the constructor is caught, and the null check below turns it into a
        // failed parse.
        try {
            result.result = new DateTimeValue(result.year, result.month, result.day, result.hour, result.minute, result.second, 0, result.era );
        }
        catch (Exception e)  {
            result.result =  null ;
        }

        if (result.result == null) {
            log(  "doStrictParse" , "result.parsedDate == null Format_BadDateTimeCalendar" );
            return(false);
        } else {

            // A fraction of 0.5 adds Math.round(0.5 * 1E07) = 5,000,000 ticks.
            if (result.fraction > 0) {

                long ticks = Math.round(result.fraction * 1E07);
                result.result = result.result.addTicks(ticks);

            }
            // When a weekday name was read, the date's Calendar.DAY_OF_WEEK, taken from a GMT copy
            // of the parse calendar, must equal it or the parse fails. Cloning leaves the shared
            // CalendarState.calendar untouched.
            if (CalendarState.yearValue != -1) {
                Calendar cal = (Calendar)CalendarState.calendar.clone();
                cal.setTimeZone(TimeZone.getTimeZone("GMT"));
                cal.setTime(result.result.toDate());
                if (CalendarState.yearValue != cal.get(Calendar.DAY_OF_WEEK)) {
                    log(  "doStrictParse" , "Format_BadDayOfWeek" );
                    return(false);
                }
            }
        }

        boolean ok =  determineTimeZoneAdjustments(result, parseFlags, timeOnly);
        return ok;
    }

    /**
     * Reads the digits after the current position as a decimal fraction, each scaled by one tenth
     * more than the one before: "125" gives 0.1 + 0.02 + 0.005 = 0.125. The first non-digit is
     * consumed by advance and ends the loop; with no digit at all the result is -1.0.
     */
    public static double parseFraction(Spacing p) {
        log(  "parseFraction" , "" );
        double fraction = 0;
        double scaleVal = 0.1;
        int index = 0;

        while (p.advance()) {
            int cde = p.current;

            if (!Spacing.isDigit( (char)cde)) {
                break;
            }
            fraction += (cde - '0') * scaleVal;
            scaleVal *= 0.1;
            index++;
        }
        if (index <= 0) return -1.0;
        return fraction;
    }

    /**
     * Reads exactly maxDigLen digits as a fraction, so "125" with 3 gives 125 / 10^3 = 0.125.
     * Fewer digits leave -1.0, with the first non-digit stepped back over; a non-digit at the
     * start is put back as well.
     */
    private static double parseFractionDigits(Spacing lexer, int maxDigLen) {
        double fraction = -1.0;
        if (lexer.nextIsDigit()) {
            double value = lexer.digitValue();
            int digits;
            for (digits = 1; digits < maxDigLen; digits++) {
                if (!lexer.nextIsDigit()) {
                    lexer.index--;
                    break;
                }
                value = value * 10.0 + lexer.digitValue();
            }
            if (digits == maxDigLen) {
                fraction = value / Math.pow(10.0, digits);
            }
            return fraction;
        }
        lexer.index--;
        return fraction;
    }

    /**
     * Finds the longest weekday name that indexOfSpaced reports at the next input position and
     * returns its 0-based index, or -1. A strictly longer match is needed to replace an earlier
     * one, so on equal lengths the first name wins. The cursor then moves past the name, less the
     * character it already stands on.
     */
    private static int matchDayName(Spacing p, ColumnParser dtfi) {
        int maxMatchStrLen = 0;
        int result = -1;
        int count = 0;

        if (p.advance()) {
            for (count = 0; count <= 6 ; count++) {
                int cl = p.indexOfSpaced(dtfi.getWeekdayName(count + 1), false);
                if (cl > maxMatchStrLen) {
                    maxMatchStrLen = cl;
                    result = count;
                }
            }
        }
        if (result >= 0) {
            p.index += ( maxMatchStrLen - 1);
        }
        return result;
    }

    /**
     * Works like getYearMonthDayOrder but for month and day only, using the first two runs of 'M'
     * and of one or two 'd' outside quotes in the given pattern. "MM/dd" returns STATE_SIX, "dd
     * MMMM" returns STATE_SEVEN, and anything else STATE_UNKNOWN.
     */
    private static int getMonthDayOrder(String date, ColumnParser info) {

        boolean inQuote = false;
        int inx, runEnd, partIndex = 0, monthDatePart = -1, dayDatePart = -1;
        for (inx = 0; inx < date.length() && partIndex < 2; inx++) {
            char ch = date.charAt(inx);
            switch (ch) {
            case '\'':
            case '\"':
                inQuote = !inQuote;
                break;
            }
            if (!inQuote) {
                switch (ch) {
                    case 'M':
                    {
                        for (runEnd = inx; (runEnd + 1 < date.length()) && (date.charAt(runEnd + 1) == 'M'); runEnd++) {
                        }
                        monthDatePart = partIndex;
                        partIndex++;
                        inx = runEnd;
                        break;
                    }
                    case 'd':
                    {
                        int firstld = 1;
                        for (runEnd = inx; (runEnd + 1 < date.length()) && (date.charAt(runEnd + 1) == 'd'); runEnd++) {
                            firstld++;
                        }
                        inx = runEnd;
                        if (firstld <= 2) {
                            dayDatePart = partIndex;
                            partIndex++;
                        } // else, ignore expressions like "ddd".
                        break;
                    }
                }
            }
        }
        if (monthDatePart == 0 && dayDatePart == 1)
        {
            // date is 'month/day'
            return (Spacing.STATE_SIX);
        } else if (dayDatePart == 0 && monthDatePart == 1)
        {
            // date is 'day/month'
            return (Spacing.STATE_SEVEN);
        } else
        {
            return (Spacing.STATE_UNKNOWN);
        }
    }
    /**
     * Reads a signed offset for 'z' or 'K'. A repeat of 1 reads hours of one or two digits and 2
     * exactly two digits; larger values read hours of one or two digits, then minutes of exactly
     * two digits, with an optional colon, so "+05:30" gives 5 h 30 min. A missing sign returns
     * null, while bad digits or minutes outside 0 to 59 return UtcOffset.UTC. A '-' sign negates
     * the offset.
     */
    private static UtcOffset parseOffset(Spacing dateStr, int repeat) {

        int minute = 0;
        int hour;
        boolean timeZoneNegative = false;

        switch (repeat) {
        //Land here if only one z.
        case 1:
        case 2:
            try {
                // parseSign throws when the next character is not '+' or '-', or when the input
                // has ended; catching it turns that case into a null result.
                timeZoneNegative = parseSign( dateStr);
            }
            catch (Exception e)    {
                return null;
            }

            hour = parseDigits( dateStr, repeat);
            if (hour == -1) {
                return UtcOffset.UTC;
            }
            break;
        default:
            try {
                timeZoneNegative = parseSign( dateStr);
            }
            catch (Exception e)    {
                return null;
            }

            hour = parseDigits( dateStr, 1);

            if (hour == -1) {
                return UtcOffset.UTC;
            }

            if (dateStr.advanceIf(':')){

                minute = parseDigits( dateStr, 2);
                if (minute == -1) {
                    return UtcOffset.UTC;
                }
            } else     {
                dateStr.index--;

                minute = parseDigits( dateStr, 2);
                if (minute == -1) {
                    return UtcOffset.UTC;
                }
            }
            break;
        }

        if (minute < 0 || minute >= 60) {
            return UtcOffset.UTC;
        }

        UtcOffset result = new UtcOffset(hour, minute, 0);
        if (!timeZoneNegative)  {
            result  = result.negate();
        }
        return result;
    }

    /**
     * The current date and time supply the date parts that the input leaves out.
     */
    private static DateTimeValue getDefaultDateTime(ParseResult result){        
       return DateTimeValue.current();
    }
    
    /**
     * A free-form parse driven by Spacing.stateTable. Each token moves the state, and states
     * above 20 are terminal: they resolve the collected numbers and restart the machine at 0.
     * Parsing ends at token 0, 1 or 6, and only after at least one terminal state.
     */
    private static DateTimeValue tryParseDotNet(String text, ColumnParser info, int flags) {
                 
        log( "tryParseDotNet" , "LOCALE=" + info.getLocale() + " DATE STYLE=" + flags );

        Spacing lexer = new Spacing(text, info);
        ParseResult result = new ParseResult();
        result.reset();
        DateParts dateParts = new DateParts();
        // setParts gives DateParts an array of twelve slots for the numbers the lexer collects.
        dateParts.setParts( new int[12] );
        // The calendar follows the locale of info.
        result.calendar = Calendar.getInstance( info.getLocale() );

        result.era = 0;
               
        int nextState = 0;
        int tempIndex = 0; // Set once a terminal state has been processed.
        DateToken lexResult = new DateToken();
        // 256 marks that no suffix is pending; any other value is handled as a suffix in the loop
        // and then set back to 256.
        lexResult.value = 256;
        // The first advance places the lexer on the first character before Spacing.lex reads
        // tokens.
        lexer.advance();

        ColumnParser dtfi = info;

        log(  "tryParseDotNet" , "ShortDatePattern="+info.getShortDatePattern()+" LongTimePattern="+info.getLongTimePattern()+" TimeSep="+info.getTimeSeparator() );

        // Spacing.lex reads the next token into lexResult and may add numbers to dateParts; when
        // it returns false the loop ends and the result is INVALID.
        while (Spacing.lex(nextState, lexer, lexResult, dateParts, result, new ColumnParser[]{ dtfi })) {

            // Token 18 is skipped without changing the state.
            if (lexResult.type != 18) {
                if (lexResult.value != 256)  {
                    if (!processDateTimeSuffix( result, dateParts, lexResult)) {
                        log(  "tryParseDotNet" , "NOT PROCCESED DATE TIME" );
                        return DateTimeValue.INVALID;
                    }
                    lexResult.value = 256;
                }

                if (lexResult.type == 19) {

                    // A type 19 token is only valid in states 12 and 13, where the date is
                    // complete and parseISO8601 reads the rest of the input itself.
                    if ((nextState == 13) || (nextState == 12)) {
                        // Parse ISO 8601 format with upper case "Z"
                        return parseISO8601( dateParts, lexer, flags, result);
                    } else {
                        log( "tryParseDotNet" , "ERROR PARSE ISO8601" );
                        return DateTimeValue.INVALID;
                    }
                }

                // The next state comes from the current state and the token type; 20 is the error
                // state and anything above it is terminal.
                nextState = Spacing.stateTable[nextState][ lexResult.type];

                if (nextState == 20) { // Error
                    return DateTimeValue.INVALID;
                } else if (nextState > 20) {
                    //
                    // Reach some terminal state.
                    //
                    if (info.hasYearAdjustment()) {
                        // Locales with year adjustment resolve terminal states through
                        // processHebrewTerminalState, which accepts fewer states.
                        if (!processHebrewTerminalState(
                                nextState,
                                result,
                                flags,
                                dateParts,
                                dtfi)) {                        
                            return DateTimeValue.INVALID;
                        }
                    } else {
                        if (!processTerminalState(
                                nextState,
                                result,
                                flags,
                                dateParts,
                                dtfi)) {                        
                            return DateTimeValue.INVALID;
                        }
                    }
                    log( "tryParseDotNet" , "DS = BEGIN " );
                    tempIndex = 1;
                    nextState = 0;
                }
            }

            // Only tokens 0, 1 and 6 finish the parse.
            if (lexResult.type != 0 && lexResult.type != 1 && lexResult.type != 6) {
                continue;
            }

            // tempIndex is still 0 when no terminal state was reached, so input that ends partway
            // through a pattern fails.
            if (tempIndex == 0) {
                log( "tryParseDotNet" , "= BAD FORMAT NOT REACHED TERMINAL STATE =" );
                return DateTimeValue.INVALID;
            }

            adjustTimeMark( dtfi, dateParts);
            if ((!adjustHourForMeridiem( result, dateParts))) {                    
                log( "tryParseDotNet" , "= CAN'T ADJUST HOURS =" );
                return DateTimeValue.INVALID;
            }

            // timeOnly is taken before fillDefaultParts replaces the -1 markers.
            boolean timeOnly = (result.year == -1 &&
                                 result.month == -1 &&
                                 result.day== -1);
            if ((!fillDefaultParts( result, flags))) {                    
                log( "tryParseDotNet" , "= DEFAULT DATE TIME IS WRONG =" );
                return DateTimeValue.INVALID;
            }
            // Verify the tokens
            if (result.month <= 0 || result.month > 12 || result.day <= 0 || result.hour < 0 || result.hour > 23 || result.minute < 0 ||
                result.minute > 59 || result.second < 0 || result.second > 59) {                    
                log( "tryParseDotNet" , "month or day or hour or minute or second is wrong=" , dateParts.monthIndex , result.day , result.hour , result.minute , result.second );
                return DateTimeValue.INVALID;
            }

            // Reaching here means month 1 to 12, day above 0, hour 0 to 23 and minute and second 0
            // to 59 passed the check above; the value is built without an era.
            DateTimeValue temp = new DateTimeValue( result.year, result.month, result.day, result.hour, result.minute, result.second, 0);
            // A fraction from the lexer is added as ticks, so 0.5 adds 5,000,000.
            if (dateParts.fraction > 0) {
                // Get the absolute ticks out of the fraction
                long additionalTicks = Math.round(dateParts.fraction * 1E07);
                temp = temp.addTicks( additionalTicks );
            }
            result.result = temp;

            if (( !determineTimeZoneAdjustments( result, flags, timeOnly ))) {                    
                log( "tryParseDotNet" , "= DETERMINE TIME ZONE ADJUSTMENTS IS WRONG =" );
                return DateTimeValue.INVALID;
            }
            
            return result.result;                                
        }

        return DateTimeValue.INVALID;
    }

    /**
     * Resolves terminal states for locales with year adjustment. States 24 and 25 and the
     * year-month states 31 and 33 first ask adjustYearMonth about the year and month, and fail
     * when it refuses; 34 to 36 read times as processTerminalState does, and every other state
     * fails. State 24 first fills in the current year, and 25 takes the second collected number as
     * the year. The arrays given to adjustYearMonth are built inline, so only its boolean result
     * is used.
     */
    private static boolean processHebrewTerminalState(int nextState,
                                             ParseResult result,
                                             int dateStyle,
                                             DateParts dateParts,
                                             ColumnParser dtfi){

        boolean ok = false;

        log( "processHebrewTerminalState" , "TODO" );
        switch (nextState) {
            case 24:
                setDefaultYear(result, dateStyle);
                if ((dtfi.adjustYearMonth( new int[]{ result.year, dateParts.monthIndex }, true))){
                    if (!getHebrewDayOfNM( result, dateParts, dtfi)) {                        
                        return ok;
                    }
                } else {
                    log( "processHebrewTerminalState" , "Format_BadDateTimeCalendar DX_NM" );
                    return ok;
                }
                break;
            case 25:
                dateParts.year = dateParts.part(1);
                if ((dtfi.adjustYearMonth( new int[]{ dateParts.year, dateParts.monthIndex }, true))){
                    if (!getDayOfMNN( result, dateParts, dtfi)){
                        
                        return ok;
                    }
                } else {
                    log( "processHebrewTerminalState" , "Format_BadDateTimeCalendar DX_MNN" );
                    return ok;
                }
                break;
            case 33:
                if ((dtfi.adjustYearMonth( new int[]{ dateParts.year, dateParts.monthIndex }, true))) {
                    if (!getDayOfYM( dtfi, result, dateParts)) {  
                        return ok;
                    }
                } else {
                    log( "processHebrewTerminalState" , "Format_BadDateTimeCalendar DX_YM" );
                    return ok;
                }
                break;
            case 31:
                if ((dtfi.adjustYearMonth( new int[]{ dateParts.year, dateParts.monthIndex }, true))) {
                    if (!getDayOfYMN( dtfi, result, dateParts)) {
                        return ok;
                    }
                } else {
                    log( "processHebrewTerminalState" , "Format_BadDateTimeCalendar DX_YMN" );
                    return ok;
                }
                break;
            case 34:
                if (!getTimeOfN( dtfi, result, dateParts)) {                    
                    return ok;
                }
                break;
            case 35:
                if (!getTimeOfNN( dtfi, result, dateParts)) {                     
                    return ok;
                }
                break;
            case 36:
                if (!setTimeFromValues( dtfi, result, dateParts)) {                   
                    return ok;
                }
                break;
            default:
                log( "processHebrewTerminalState" , "==Bad Format==" );
                return ok;
        }
        if (nextState > 20) {
            dateParts.count = 0;
        }
        return true;
    }

    /**
     * Resolves a number followed by a date suffix when the month is known but the year is not: the
     * number becomes the year through normalizeYear. Any other combination fails.
     */
    private static boolean getDateOfNDS(ColumnParser dtfi, ParseResult result,
                                         int parseFlags, DateParts dateParts) {
        boolean success = false;
        log(  "getDateOfNDS" , "" );
        if ((result.month != -1) && (result.year == -1)) {
              result.year = normalizeYear(result, dateParts.part(0));
            //
            // Set the day to 1 since we have no idea what was in there.
            //
            result.day = 1;
        } else { return success; }
        return true;
    }

    /**
     * With year and month both known, the date is the first day of that month.
     */
    private static boolean getDayOfYM(ColumnParser dtfi, ParseResult result, DateParts dateParts) {
        log( "getDayOfYM" , "");
        return setDateYMD( result, dateParts.year, dateParts.monthIndex, 1);
    }

    /**
     * Fills in the parts the input left out. With no date fields at all, bit 8 of parseFlags gives
     * 1/1/1 and otherwise today's date; a year alone gets January 1. With a month or day present,
     * a missing year comes from today and a missing month or day becomes 1, so a day of 14 alone
     * gives January 14 of the current year. Time fields and era default to 0. It always returns
     * true.
     */
    private static boolean fillDefaultParts(ParseResult result, int parseFlags ){
        //
        // Date (year, month, day)
        //
        if ((result.year == -1) || (result.month == -1) || (result.day == -1)) {

            DateTimeValue defaultDate = getDefaultDateTime(result);

            if ((result.month == -1) && (result.day == -1)) {
                if (result.year == -1) {
                    //
                    // Year/month/day are missing.
                    //
                    if ((parseFlags & 8) != 0)  {
                        result.year=1;
                        result.month=1;
                        result.day=1;
                    }  else { 
                        result.year = defaultDate.getYear();
                        result.month = defaultDate.getMonth();
                        result.day = defaultDate.getDay();                        
                    }
                }
                else {
                    //
                    // Month/day are missing.  Use 1/1.
                    //
                    result.month = 1;
                    result.day = 1;
                }
            }
            else {
                if (result.year == -1) {
                    // Year is missing, get the value from system's default value.
                    result.year = defaultDate.getYear();
                }
                if (result.month == -1) {
                    // Month is missing.and we already have a day value.
                    result.month = 1;
                }
                if (result.day == -1) {
                    // Day is missing.and we already have a month value.
                    result.day= 1;
                }
            }
        }

        if (result.hour == -1) {
            result.hour = 0;
        }
        if (result.minute == -1) {
            result.minute = 0;
        }
        if (result.second == -1) {
            result.second = 0;
        }
        if (result.era == -1) {
            result.era = 0;
        }
        return true;
    }

    /**
     * Takes day, month and year and passes them on as year, month and day.
     */
    private static boolean setDateDMY(ParseResult result, int value, int month, int year) {
        return (setDateYMD(result, year, month, value));
    }

    /**
     * Resolves three numbers by the locale's field order: STATE_ZERO reads them as year, month,
     * day; STATE_ONE as month, day, year; STATE_TWO as day, month, year; STATE_THREE as year, day,
     * month. Only the number placed as the year goes through normalizeYear, so "3 14 24" under
     * STATE_ONE gives 2024-03-14. An unknown order fails.
     */
    private static boolean getDateOfNNN(ParseResult result, DateParts dateParts, ColumnParser dtfi) {
        boolean success = false ;

        int first = dateParts.part(0);
        int second = dateParts.part(1);
        int third = dateParts.part(2);

        int order = getYearMonthDayOrder(dtfi);
        if (order != Spacing.STATE_UNKNOWN) {
            if (order == Spacing.STATE_ZERO) {
                if ((setDateYMD( result, normalizeYear(result, first), second, third))) {
                    return true;
                } else {
                    return success;
                }
            } else if (order == Spacing.STATE_ONE) {
                if ((setDateMDY( result, first, second, normalizeYear( result, third)))) {
                    return true;
                } else return success;
            } else if (order == Spacing.STATE_TWO) {
                if ((setDateDMY( result, first, second, normalizeYear( result, third))))
                {
                    return true;
                } else return success;
            } else if (order == Spacing.STATE_THREE) {
                if ((setDateYDM( result, normalizeYear( result, first), second, third)))
                {
                    return true;
                } else return success;
            } else return success;
        } else return success;
    }

    /**
     * Matches the AM designator, then the PM one, as whole words at the next position and returns
     * 0 or 1. When neither matches, the cursor is put back and a default applies: 0 if the AM
     * string is empty, 1 if the PM string is empty, the latter winning if both are, and -1
     * otherwise. At end of input the same default is returned.
     */
    private static int matchTimeMark(Spacing p, ColumnParser dtfi) {

        int timeMark = dtfi.getAmString().length() == 0 ? 0 : -1;
        if (dtfi.getPmString().length() == 0) timeMark = 1;

        if (p.advance()) {

            String AM = dtfi.getAmString();
            if (AM.length() > 0) {
                if ((p.matchesWord(AM))) {
                    p.index += (AM.length() - 1);
                    timeMark = 0;
                    return timeMark;
                }
            }

            String PM = dtfi.getPmString();
            if (PM.length() > 0) {
                if ((p.matchesWord(PM))) {
                    p.index += (PM.length() - 1);
                    timeMark = 1;
                    return timeMark;
                }
            }
            //
            // Restore the position.
            //
            p.index--;
        }
        return timeMark;
    }

    /**
     * Sets result.year to the current year from getDefaultDateTime.
     */
    private static void setDefaultYear(ParseResult result, int dateStyle) {

        DateTimeValue defaultDate = getDefaultDateTime(result);

        result.year = defaultDate.getYear();
    }

    /**
     * Fails when more than one number was collected or a day is already set, so a second day value
     * is refused.
     */
    private static boolean getDateOfDSN(ColumnParser dtfi, ParseResult result,
                                         int parseFlags, DateParts dateParts) {
        boolean success = true;
        log(  "getDateOfDSN" , "" );
        if (dateParts.count == 1 && result.day == -1) {
            // A single value is taken as the day.
            result.day = dateParts.part(0);
        }
        else {
            success = false;
        }
        return( success );
    }

    /**
     * With a year and one number, the number is the month and the day is 1.
     */
    private static boolean getDayOfYN(ColumnParser dtfi, ParseResult result, DateParts dateParts){
        log(  "getDayOfYN" , "" );

        return setDateYMD( result, dateParts.year, dateParts.part(0), 1);
    }

    /**
     * Whole-word match of gmtId, then of zuluId, at the cursor; on success the cursor moves past
     * the word.
     */
    private static boolean matchUtcSuffix(Spacing p ){
        return ( matchWord( p, Spacing.gmtId) || matchWord( p, Spacing.zuluId));
    }

    private static boolean setDateMDY(ParseResult result, int month, int day, int year) {
        return(setDateYMD(result, year, month, day));
    }

    /**
     * Two numbers followed by a known year: STATE_ZERO and STATE_ONE read month then day, and
     * other known orders day then month, so "25 12 2024" under STATE_TWO gives 2024-12-25. An
     * unknown order fails.
     */
    private static boolean getDayOfNNY(ParseResult result, DateParts dateParts, ColumnParser dtfi){

        log( "getDayOfNNY" , "");
        boolean success = false;

        int first = dateParts.part(0);
        int second = dateParts.part(1);
        int order = getYearMonthDayOrder(dtfi);
        if (order != Spacing.STATE_UNKNOWN) {
            if (order == Spacing.STATE_ZERO || order == Spacing.STATE_ONE) {
                if ((setDateYMD( result, dateParts.year, first, second))) {
                    return true;
                }
            } else {
                if ((setDateYMD( result, dateParts.year, second, first)))
                {
                    return true;
                }
            }
            log(  "getDayOfNNY" , "BAD FORMAT" );
        }
        return success;
    }
    
     /**
      * Matches only the first character of the AM designator, then of the PM designator, and
      * returns 0 or 1, or -1 when neither matches or the input has ended. The character read by
      * advance is not put back.
      */
     private static int matchDateSeparator(Spacing p, ColumnParser dtfi) {
        int returnVal = -1;

        if (p.advance()) {

            int cs = p.currentChar();

            returnVal = 0;

            if  ( dtfi.getAmString().length() > 0 && cs == dtfi.getAmString().charAt(0)) {
            return returnVal;
            }

            returnVal = 1;

            if ( dtfi.getPmString().length() > 0 && cs == dtfi.getPmString().charAt(0)) {
                return returnVal;
            }
            returnVal = -1;
        } else {
            returnVal = -1;
        }
        return returnVal;
    }
     
     /**
      * Years under 100 become four digits through toFourDigitYear; a negative year makes that call
      * throw IllegalArgumentException.
      */
     private static int normalizeYear(ParseResult result, int year) {
        if (year < 100) {
            year = toFourDigitYear( year);
        }
        return year;
    }
     
     /**
      * With year and month known, the one collected number becomes the day.
      */
     private static boolean getDayOfYMN(ColumnParser dtfi, ParseResult result, DateParts dateParts) {
        log( "getDayOfYMN" , "" );

        return setDateYMD( result, dateParts.year, dateParts.monthIndex, dateParts.part(0));
    }

    /**
     * Two numbers with no year: the year is the current one, and the month-day order of the
     * pattern passed to getMonthDayOrder decides: STATE_SIX reads month then day, the other known
     * order day then month. An unknown order fails but leaves the year set.
     */
    private static boolean getDayOfNN(ColumnParser dtfi, ParseResult result,
                                       int parseFlags, DateParts dateParts) {
        boolean success = false;
        log(  "getDayOfNN" , "");
        int first = dateParts.part(0);
        int second = dateParts.part(1);

        setDefaultYear(result, parseFlags);

        int order = getMonthDayOrder(dtfi.getAmSymbol(), dtfi);
        if (order != Spacing.STATE_UNKNOWN) {
            if (order == Spacing.STATE_SIX) {
                if ((setDateYMD( result, result.year, first, second))) {
                    success = true;
                }
            } else {
                if ((setDateYMD( result, result.year, second, first))) {
                    success = true;
                }
            }
        }
        return success;
    }
    
    /**
     * Returns true for '+' and false for '-', and throws IllegalStateException for any other
     * character or at end of input; parseOffset turns that exception into a null offset.
     */
    private static boolean parseSign(Spacing p) {
        if (p.advance()) {

            char cy = (char) p.currentChar();
            switch (cy) {
            case '+':
                return(true);
            case '-':
                return(false);
            default:
                throw new IllegalStateException("A sign symbol ('+' or '-') is expected.");
            }

        } else {
            throw new IllegalStateException(" A sign symbol ('+' or '-') is expected. However, end of string is encountered.");
        }

    }

    /**
     * Stores year, month and day through result.setDate and reports success.
     */
    private static boolean setDateYMD(ParseResult result, int year, int month, int day) {
        log( "setDateYMD" , " SET DATE == Y="+year+" M="+month+" D="+day);
        result.setDate(year, month, day) ;
        return true;
    }

    /**
     * With year adjustment, a number next to a month name becomes the day only when the pattern
     * order is 7 and isValidDay accepts it; the month comes from dateParts.monthIndex. An order of
     * -1 fails at once.
     */
    private static boolean getHebrewDayOfNM(ParseResult result, DateParts dateParts, ColumnParser dtfi){
        boolean success = false;

        int order = getMonthDayOrder(dtfi.getAmSymbol(), dtfi);
        if (order == -1) {
            log( "getHebrewDayOfNM" , "Format_BadDatePattern" , dtfi.getAmSymbol());
            return success;
        }

        result.month = dateParts.monthIndex;
        if ((order == 7) &&
            (isValidDay( result.year, result.month, dateParts.part(0), result.era, result.calendar))) {
            result.day = dateParts.part(0);
            success = true;
        } else {
            log( "getHebrewDayOfNM" , "Format_BadDatePattern" );
        }
        return success;
    }

    /**
     * Finds the longest full month name that indexOfSpaced reports at the next input position and
     * returns its 1-based number, or -1. A thirteenth month is tried only when
     * getLongMonthName(13) is not empty. The cursor then moves past the name, less the character
     * it already stands on.
     */
    private static int matchMonthName(Spacing p, ColumnParser dtfi){

        int maxMatchStrLen = 0;
        int monthNo = -1;
        int count = 0;

        if (p.advance()) {

            if (dtfi.getLongMonthName(13).length() == 0) {
                count = 12;
            }
            else {
                count = 13;
            }
            for (int i = 1; i <= count; i++) {
                String monthName = dtfi.getLongMonthName(i);

                int cl = p.indexOfSpaced(monthName, false);
                if (cl > maxMatchStrLen) {
                    maxMatchStrLen = cl;
                    monthNo = i;
                }
            }
        }
        if (monthNo > 0) {
            p.index += (maxMatchStrLen - 1);
        }
        return monthNo;
    }

    /**
     * A number with a month name: if the pattern is month-day (STATE_SIX) and year-month
     * (STATE_FOUR), the number is a year and the day is 1, while an unknown year-month order
     * fails. Otherwise the year is the current one and the number is the day. An unknown month-day
     * order fails.
     */
    private static boolean getDayOfNM(ColumnParser dtfi, ParseResult result,
                                       int dateStyle, DateParts dateParts) {
        boolean success = false;
        log(  "getDayOfNM" , "" );

        int order = getMonthDayOrder(dtfi.getAmSymbol(), dtfi);
        if (order != Spacing.STATE_UNKNOWN) {
            if (order == Spacing.STATE_SIX) {
                int yearMonthOrder = getYearMonthOrder(dtfi.getPmSymbol(), dtfi);
                if (yearMonthOrder == Spacing.STATE_UNKNOWN) {
                    return success;
                } else if (yearMonthOrder == Spacing.STATE_FOUR) {
                    if ((setDateYMD( result, normalizeYear( result, dateParts.part(0)), dateParts.monthIndex, 1))){
                        success = true;
                    }
                    return success;
                }
            }
            setDefaultYear(result, dateStyle);
            if ((setDateYMD( result, result.year, dateParts.monthIndex, dateParts.part(0)))) {
                success = true ;
            }
        }

        return( success );
    }

    /**
     * A year followed by two numbers: STATE_THREE reads them as day then month, and every other
     * order as month then day, so 2024, 3, 14 gives 2024-03-14 outside STATE_THREE.
     */
    private static boolean getDayOfYNN(ColumnParser dtfi, ParseResult result,  DateParts dateParts){
        log(  "getDayOfYNN" , ""  );

        int first = dateParts.part(0);
        int second = dateParts.part(1);

        if (getYearMonthDayOrder(dtfi) == Spacing.STATE_THREE)
        {
            return setDateYMD( result, dateParts.year, second, first);
        }
        else
        {
            return setDateYMD( result, dateParts.year, first, second);
        }
    }

    /**
     * Checks what may follow the parsed text. If the cursor is on '#', the whole text is scanned
     * from its start: one opening '#' must come before any other non-space character, one closing
     * '#' must follow, and after it only white space or '\0' may appear, while a '\0' before the
     * closing '#' fails. Otherwise the cursor must be on '\0', every remaining character must be
     * '\0', and the cursor moves to the end.
     */
    private static boolean verifyValidPunctuation(Spacing lexer){
        log( "verifyValidPunctuation" , "");
        boolean success = false;
        char c = lexer.text.charAt(lexer.index);
        if (c == '#') {
            // If the date is starting with #, a valid ending
            // punctuation is '#'.
            boolean sawPound = false;
            boolean sawDate = false;
            // The scan starts at index 0 rather than the cursor, so text before the date counts
            // too.
            for (int i = 0; i < lexer.length; i++) {
                char ch = lexer.text.charAt(i);
                if (ch == '#') {
                    if (sawDate) {
                        if (sawPound) {
                            // We have already seen ending '#'
                            return success;
                        }
                        // Found ending '#'.
                        sawPound = true;
                    } else {
                        // Found beginning '#'.
                        sawDate = true;
                    }
                } else {
                    if (ch == '\0') {
                        if (sawPound == false) {
                            return success;
                        }
                        continue;
                    }
                    // ignore white spaces.
                    if (SpaceChars.isSpace(ch)) {
                        continue;
                    }
                    if (sawDate) {
                        if (sawPound) {
                            // We have already seen ending '#'.
                            return success;
                        }
                    } else {
                        return success;
                    }
                }
            }
            // After a valid closing '#' one advance steps the lexer on, and the check succeeds.
            if( sawPound )
            {
                lexer.advance();
                success = true ;
            }
            return success;
        }
        if (c != '\0') {
            return success;
        }

        // Check if we only have trailing null characters.
        for (int i = lexer.index; i < lexer.length; i++) {
            if (lexer.text.charAt(i) != '\0') {
                return success;
            }
        }
        // Move to the end of the string.
        lexer.index = lexer.length;
        return true;
    }
    
    /**
     * Uses the same longest-match search as matchMonthName over abbreviated names; a -1 from
     * indexOfSpaced never counts as a match.
     */
    private static int matchAbbreviatedMonthName(Spacing p, ColumnParser dtfi){
        int maxMatchStrLen = 0;
        int monthNo = -1;
        int count = 0;
        if (p.advance()) {
            if (dtfi.getLongMonthName(13).length() == 0) {
                count = 12;
            }
            else {
                count = 13;
            }
            int i = 1;
            for (; i <= count; i++) {
                String abbrMonthName = dtfi.getShortMonthName(i);

                int num = p.indexOfSpaced(abbrMonthName, false);
                if ((num != -1) && (num > maxMatchStrLen)) {
                    maxMatchStrLen = num;
                    monthNo = i;
                }
            }

        }
        if (monthNo > 0) {
            p.index += (maxMatchStrLen - 1);
        }
        return monthNo;
    }
    
    /**
     * A number with a month name in the other order: if the pattern is day-month (STATE_SEVEN) and
     * month-year (STATE_FIVE), the number is a year with day 1, while an unknown year-month order
     * fails. Otherwise the number is the day in the current year.
     */
    private static boolean getDayOfMN(ColumnParser dtfi, ParseResult result, int dateStyle,
                             DateParts dateParts)       {

        boolean success;
        log(  "getDayOfMN" , "" );

        success = false;

        int order = getMonthDayOrder(dtfi.getAmSymbol(), dtfi);
        if (order != Spacing.STATE_UNKNOWN) {
            if (order == Spacing.STATE_SEVEN) {
                int yearMonthOrder = getYearMonthOrder(dtfi.getPmSymbol(), dtfi);
                if (yearMonthOrder == Spacing.STATE_UNKNOWN) {
                    return success;
                } else if (yearMonthOrder == Spacing.STATE_FIVE) {

                    if ((setDateYMD( result, normalizeYear( result, dateParts.part(0)), dateParts.monthIndex, 1)))  {
                        success = true;
                    }
                    return success;
                }
            }
            setDefaultYear(result, dateStyle);

            if ((setDateYMD( result, result.year, dateParts.monthIndex, dateParts.part(0)))) {
                success = true;
            }
        }

        return( success );
    }

    /**
     * Three numbers are hour, minute and second in that order; their ranges are checked later in
     * tryParseDotNet, after defaults are filled.
     */
    private static boolean setTimeFromValues( ColumnParser dtfi, ParseResult result, DateParts dateParts) {
        result.hour = dateParts.part(0);
        result.minute = dateParts.part(1);
        result.second = dateParts.part(2);
        return true;
    }

    /**
     * Finds the longest abbreviated weekday name at the next position and returns its 0-based
     * index or -1; ties keep the earlier name, and the cursor moves past the match.
     */
    private static int matchAbbreviatedDayName(Spacing p, ColumnParser dtfi)
    {
        int result = -1;
        int maxMatchStrLen;
        if (p.advance()) {
            maxMatchStrLen = 0;
            for (int i = 0; i <= 6; i++) {
                String abbrDayName = dtfi.getShortWeekdayName(i + 1);
                int num = p.indexOfSpaced(abbrDayName, false);
                if (num > maxMatchStrLen) {
                    maxMatchStrLen = num;
                    result = i;
                }
            }
        } else {
            maxMatchStrLen = 0;
        }
        if (result >= 0) {
            p.index += (maxMatchStrLen - 1);
        }
        return result;
    }

    /**
     * Two numbers are hour and minute; the seconds are left as they are.
     */
    private static boolean getTimeOfNN(ColumnParser dtfi, ParseResult result, DateParts dateParts) {
        log(  "getTimeOfNN" , "GETTING TIME OF NN"  );

        result.hour = dateParts.part(0);
        result.minute = dateParts.part(1);

        return true;
    }


}
