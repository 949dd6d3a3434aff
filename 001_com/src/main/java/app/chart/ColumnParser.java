/*
 * Builds per-locale date and time naming data (month, weekday and era names, AM/PM strings,
 * patterns, separators) and a 199-slot open-addressing token table that tokenize uses to recognize
 * words and separators in a date string. Constructors fill the fields either from a LocaleSpec
 * through applyLocaleInfo or from the JDK's DateFormatSymbols and SimpleDateFormat through
 * applyLocale, then clear the cached table. The table is built lazily by createTokenTable on the
 * first tokenize after a reset and kept in a static field, like the date and time separators, so
 * all instances share it. addToken and insertToken keep texts with the same first letter on one
 * probe chain, with longer texts placed ahead of their prefixes.
 */
package app.chart;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import lombok.SneakyThrows;

/**
 * Culture-specific date/time format data and the token hash table used when parsing date strings.
 */
public class ColumnParser {
  /**
   * When true, tokenize also accepts an entry whose flags are exactly 5 if Spacing.indexOfSpaced
   * finds it, not only on an exact prefix compare.
   */
  public static boolean allowPartialMonths = false;
  /**
   * Same as allowPartialMonths, but for entries whose flags are exactly 7.
   */
  public static boolean allowPartialDays = false;
  /**
   * Read only by applyLocale, which takes element 0 of each, so they must be assigned before a
   * Locale with no LocaleSpec is used.
   */
  public static String[] amSymbols;
  public static String[] pmSymbols;
  /**
   * Created on first call to getTaiwan or getJapanese and reused afterwards.
   */
  private static ColumnParser taiwanInstance;
  private static ColumnParser japaneseInstance;
  private static String[] englishEras;
  private static String[] eraAbbreviations = {"A.D.", "B.C", "AD", "BC"};
  /**
   * Shared table; null until createTokenTable runs, and set back to null by every constructor
   * through setUseExternalTokens.
   */
  private static CellRowParser[] tokenTable;
  /**
   * Static, so the last constructor to run decides the separators seen by every instance and by
   * the shared token table.
   */
  private static String timeSeparator;
  private static String dateSeparator;
  private static final String emptyString = "".intern();
  /**
   * Zero means not yet computed; computeFlags fills it. createTokenTable and adjustYearMonth read
   * it directly, so they see its bits only after something such as hasYearAdjustment has called
   * computeFlags.
   */
  public int flags = 0;
  /**
   * Chooses where createTokenTable gets its extra tokens: FrameParser.parseTokens when true, the
   * long date pattern when false; externalTokens caches the result until the next reset.
   */
  private boolean useExternalTokens = false;
  private String[] externalTokens = null;
  private Calendar calendar;
  private DateFormatSymbols formatSymbols;
  private String amString;
  private String pmString;
  private String amSymbol;
  private String pmSymbol;
  private String shortDatePattern;
  private String longDatePattern;
  private String shortTimePattern;
  private String longTimePattern;
  private String rfc1123Pattern;
  private String sortableDateTimePattern;
  private String universalSortablePattern;
  private String fullDateTimePattern;
  private String zonedPattern;
  /**
   * Filled once in the constructors; the month arrays always have 13 entries, and the name getters
   * read these caches rather than formatSymbols.
   */
  private String[] cachedShortWeekdays;
  private String[] cachedWeekdays;
  private String[] cachedShortMonths;
  private String[] cachedMonths;
  private String[] cachedEras;
  /**
   * Null when LocaleFactory has no entry for the tag; applyLocale then supplies the values.
   */
  private LocaleSpec localeInfo;
  private Locale locale;
  private String languageCode;
  private String localeTag;

  public ColumnParser() {
    this(DefaultLocales.getDefault());
  }

  public ColumnParser(LocaleSpec localeSpec) {
    localeTag = localeSpec.getTag();
    languageCode = localeSpec.getLocale().getLanguage(); //iso lang code
    calendar = Calendar.getInstance(localeSpec.getLocale());
    formatSymbols = new DateFormatSymbols(localeSpec.getLocale());
    // formatSymbols must exist before these calls, since each getter reads it.
    cachedShortWeekdays = getShortWeekdays();
    cachedWeekdays = getWeekdays();
    cachedShortMonths = getShortMonths();
    cachedMonths = getMonths();
    cachedEras = getEras2();
    this.localeInfo = localeSpec;
    applyLocaleInfo(localeInfo);
    // Clears the shared table and the cached external tokens so the next tokenize rebuilds them
    // from this locale's data.
    setUseExternalTokens(true);
  }

  public ColumnParser(Locale locale) {
    // Tag in language-country form, e.g. "de-DE"; a Locale with no country gives "de-".
    localeTag = locale.getLanguage() + "-" + locale.getCountry();
    // Java reports Hebrew under the legacy code "iw", so the tag is rewritten to match isHebrew
    // and LocaleFactory.
    if ("iw-IL".equals(localeTag)) {
      localeTag = "he-IL";
    }
    languageCode = locale.getLanguage(); //iso language code
    this.locale = locale;
    calendar = Calendar.getInstance(locale);
    formatSymbols = new DateFormatSymbols(locale);
    cachedShortWeekdays = getShortWeekdays();
    cachedWeekdays = getWeekdays();
    cachedShortMonths = getShortMonths();
    cachedMonths = getMonths();
    cachedEras = getEras2();
    // A known tag takes its separators and patterns from the LocaleSpec; otherwise the JDK data is
    // used.
    localeInfo = LocaleFactory.forTag(localeTag);
    if (localeInfo != null) {
      applyLocaleInfo(localeInfo);
    } else {
      applyLocale(locale);
    }
    setUseExternalTokens(true);
  }

  public static ColumnParser getInvariant() {
    trace("getInvariantInfo", "TODO", new Object[0]);
    return LocaleFactory.invariant();
  }

  public static ColumnParser getJapanese() {
    if (japaneseInstance == null) {
      japaneseInstance = new ColumnParser(LocaleSpec.parse("ja-JP"));
    }
    return japaneseInstance;
  }

  public static ColumnParser getTaiwan() {
    if (taiwanInstance == null) {
      taiwanInstance = new ColumnParser(LocaleSpec.parse("zh-TW"));
    }
    return taiwanInstance;
  }

  /**
   * Returns the shared table if one exists; otherwise fills a new 199-slot table in a fixed order
   * and publishes it. Because addToken merges an equal text into the existing entry instead of
   * adding a second one, the order decides which flags and index an entry ends with.
   */
  private CellRowParser[] createTokenTable() {
    CellRowParser[] table = null;
    ColumnParser.trace("createTokenHashTable", "== createTokenHashTable ===");
    CellRowParser[] hashTable = tokenTable;
    if (hashTable == null) {
      hashTable = new CellRowParser[199];
      addToken(hashTable, ",", 15, 0);
      addToken(hashTable, ".", 15, 0);
      addToken(hashTable, ColumnParser.timeSeparator, 1792, 0);
      // AM is stored with index 0 and PM with index 1, so tokenize's value tells them apart.
      addToken(hashTable, amString, 1027, 0);
      addToken(hashTable, pmString, 1284, 1);
      // This locale also gets dotted forms of the AM and PM strings.
      if ("sq-AL".equals(localeTag)) {
        addToken(hashTable, '.' + amString, 1027, 0);
        addToken(hashTable, '.' + pmString, 1284, 1);
      }
      addToken(hashTable, "\u5e74", 2048, 0); //Year
      addToken(hashTable, "\uB144", 2048, 0); //Year
      addToken(hashTable, "\u6708", 2304, 0); //Month
      addToken(hashTable, "\uC6D4", 2304, 0); //Month
      addToken(hashTable, "\u65E5", 2560, 0); //Day
      addToken(hashTable, "\uC77C", 2560, 0); //Day
      addToken(hashTable, "\u6642", 2816, 0); //Hour
      addToken(hashTable, "\u65F6", 2816, 0); //Hour
      addToken(hashTable, "\u5206", 3072, 0); //Minute
      addToken(hashTable, "\u79D2", 3328, 0); //Second
      if ("ko".equals(languageCode)) {
        addToken(hashTable, "\uC2DC", 2816, 0); //Hour
        addToken(hashTable, "\uBD84", 3072, 0); //Minute
        addToken(hashTable, "\uCD08", 3328, 0); //Second
      }
      // Here the hyphen gets separator flags 15 like "," and "."; elsewhere it gets 3840.
      if ("ky-KG".equals(localeTag)) {
        addToken(hashTable, "-", 15, 0); //date separator
      } else {
        addToken(hashTable, "-", 3840, 0); //date separator
      }
      //gather token list
      if (externalTokens == null) {
        if (useExternalTokens) {
          FrameParser frameParser = new FrameParser();
          externalTokens = frameParser.parseTokens(this);
        } else {
          externalTokens = getLongDatePatterns();
        }
      }
      //process tokens
      boolean dateSeparatorFound = false;
      if (externalTokens != null) {
        String tok = null;
        String temp = null;
        for (int linc = 0; linc < externalTokens.length; linc++) {
          tok = externalTokens[linc];
          // The first character picks how a token is added, so every external token must be
          // non-empty or charAt(0) throws.
          switch (tok.charAt(0)) {
            case '\ue000':
              // month names followed by the given suffix
              addMonthTokens(hashTable, tok.substring(1));
              break;
            case '\ue001':
              // separator token
              temp = tok.substring(1);
              addToken(hashTable, temp, 15, 0);
              // Compared after trimming the locale separator; a match skips the fallback insertion
              // below.
              if (getDateSeparator().trim().equals(temp)) {
                dateSeparatorFound = true;
              }
              break;
            default:
              addToken(hashTable, tok, 10, 0);
              if ("eu-ES".equals(localeTag)) {
                addToken(hashTable, '.' + tok, 10, 0);
              }
              break;
          }
        }
      }
      // If we could not find a date separator, then inject a default one.
      if (!dateSeparatorFound) {
        // The fallback uses the same flags as the fixed "/" entry added at the end.
        addToken(hashTable, getDateSeparator(), 1536, 0);
      }
      //expand month name labels
      addMonthTokens(hashTable, null);
      // Month 13 reads the padding slot of the 13-entry arrays; when it is empty, addToken ignores
      // it.
      for (int iTmp = 1; iTmp <= 13; iTmp++) {
        addToken(hashTable, getShortMonthName(iTmp), 5, iTmp);
      }
      // Long month names with "de" appended are added for this locale as month tokens.
      if ("gl-ES".equals(localeTag)) {
        String tstr = null;
        for (int iTmp = 1; iTmp <= 13; iTmp++) {
          tstr = getLongMonthName(iTmp);
          if (tstr.length() > 0) {
            addToken(hashTable, tstr + "de", 5, iTmp);
          }
        }
      }
      // getStyledMonthName returns the plain long name whatever the style, so these two loops add
      // texts already entered by addMonthTokens.
      if ((flags & 1) != 0) {
        for (int iTmp = 1; iTmp <= 13; iTmp++) {
          addToken(hashTable, getStyledMonthName(iTmp, 1, false), 5, iTmp);
        }
      }
      if ((flags & 2) != 0) {
        for (int iTmp = 1; iTmp <= 13; iTmp++) {
          addToken(hashTable, getStyledMonthName(iTmp, 2, false), 5, iTmp);
        }
      }
      //expand day names
      for (int iTmp = 0; iTmp <= 7; iTmp++) {
        addToken(hashTable, getWeekdayName(iTmp), 7, iTmp);
        addToken(hashTable, getShortWeekdayName(iTmp), 7, iTmp);
      }
      //expand eras
      int[] saTmp = {1, 0};
      for (int iTmp = 1; iTmp <= saTmp.length; iTmp++) {
        addToken(hashTable, getEraName(iTmp), 9, iTmp);
        addToken(hashTable, getEraAbbreviation(iTmp), 9, iTmp);
      }
      if ("ja".equals(languageCode)) {
        for (int iTmp = 0; iTmp <= 7; iTmp++) {
          addToken(hashTable, '(' + getShortWeekdayName(iTmp) + ')', 7, iTmp);
        }
        // Era names come from the shared Japanese instance plus the English era names, all
        // one-based with flags 13; the loop count comes from the JDK's Japanese era list.
        if (isJapanese()) {
          ColumnParser culture = ColumnParser.getJapanese();
          DateFormatSymbols dfsJa = new DateFormatSymbols(Locale.JAPANESE);
          for (int iTmp = 1; iTmp <= dfsJa.getEras().length; iTmp++) {
            addToken(hashTable, culture.getEraName(iTmp), 13, iTmp);
            addToken(hashTable, culture.getEraAbbreviation(iTmp), 13, iTmp);
            //also add the english era name
            String temp2 = culture.getEnglishEras()[iTmp - 1];
            addToken(hashTable, temp2, 13, iTmp);
          }
        }
      } else if ("zh-TW".equals(localeTag)) {
        DateFormatSymbols dfsAlt = new DateFormatSymbols(Locale.TAIWAN);
        ColumnParser culture = ColumnParser.getTaiwan();
        for (int iTmp = 1; iTmp <= dfsAlt.getEras().length; iTmp++) {
          if (culture.getEraName(iTmp).length() > 0) {
            addToken(hashTable, culture.getEraName(iTmp), 14, iTmp);
          }
        }
      }
      // These repeat the entries added at the start; addToken ignores them when the same text with
      // the same bits 8 to 15 is already present.
      addToken(hashTable, amString, 1027, 0);
      addToken(hashTable, pmString, 1284, 1);
      // make sure long month names can be identified
      for (int iTmp = 1; iTmp <= 12; iTmp++) {
        addToken(hashTable, getLongMonthName(iTmp), 5, iTmp);
        addToken(hashTable, getShortMonthName(iTmp), 5, iTmp);
      }
      //expand day names
      for (int iTmp = 0; iTmp <= 7; iTmp++) {
        addToken(hashTable, getWeekdayName(iTmp), 7, iTmp);
        addToken(hashTable, getShortWeekdayName(iTmp), 7, iTmp);
      }
      for (int iTmp = 0; iTmp < cachedEras.length; iTmp++) {
        //eras are stored one-based in the token table
        addToken(hashTable, cachedEras[iTmp], 9, (iTmp + 1));
      }
      //add any remaining specialty stuff
      addToken(hashTable, "T", 3584, 0);
      addToken(hashTable, "GMT", 8, 0);
      addToken(hashTable, "Z", 8, 0);
      addToken(hashTable, "/", 1536, 0);
      addToken(hashTable, ":", 1792, 0);
      // Publishing to the static field makes later tokenize calls skip the rebuild.
      tokenTable = hashTable; //pass to fast lookup
      table = hashTable;
    } else {
      table = hashTable;
    }
    return table;
  }

  private String[] getCachedShortWeekdays() {
    return cachedShortWeekdays;
  }

  private String[] getCachedWeekdays() {
    return cachedWeekdays;
  }

  private String[] getPmSymbols() {
    String[] sa = {getPmSymbol()};
    return sa;
  }

  /**
   * One-element arrays let getFormatPatterns and crossProduct treat every pattern source alike.
   */
  private String[] getShortTimePatterns() {
    String[] sa = {getShortTimePattern()};
    return sa;
  }

  private String[] getLongDatePatterns() {
    String[] sa = {getLongDatePattern()};
    return sa;
  }

  /**
   * Caches the FrameParser bits in flags. Because 0 means not computed, a locale whose bits all
   * come out 0 recomputes on every call. Without useExternalTokens the result stays 0.
   */
  private int computeFlags() {
    if (flags == 0) {
      if (useExternalTokens) {
        flags = flags
            | FrameParser.monthFlags(getMonths(), getGenitiveMonthNames(false), getShortMonths(),
            getGenitiveMonthNames(true))
            | FrameParser.monthFlagsAlt(getMonths(), getGenitiveMonthNames(false),
            getShortMonths(), getGenitiveMonthNames(true))
            | FrameParser.weekdayFlags(getCachedWeekdays(), getCachedShortWeekdays())
            | FrameParser.localeFlags(calendar, localeTag);

      }
    }
    return flags;
  }

  public static ColumnParser create() {
    return new ColumnParser(DefaultLocales.getDefault());
  }

  /**
   * Copies each LocaleSpec value into the field it feeds. dateSeparator and timeSeparator are
   * static, so this changes them for all instances.
   */
  private void applyLocaleInfo(LocaleSpec localeInfo) {
    dateSeparator = localeInfo.getTimeStyle();
    timeSeparator = localeInfo.getNumberStyle();
    amSymbol = localeInfo.getCollation();
    pmSymbol = localeInfo.getDateStyle();
    amString = localeInfo.getPaperSize();
    pmString = localeInfo.getMeasurement();
    shortDatePattern = localeInfo.getCurrency();
    longDatePattern = localeInfo.getVariant();
    shortTimePattern = localeInfo.getCalendar();
    longTimePattern = localeInfo.getRegion();
    rfc1123Pattern = localeInfo.getKeyword();
    sortableDateTimePattern = localeInfo.getExtension();
    universalSortablePattern = localeInfo.getPrivateUse();
    fullDateTimePattern = localeInfo.getCurrencyStyle();
    locale = localeInfo.getLocale();
  }

  /**
   * Forwards to Spacing.trace.
   */
  public static void trace(String method, String reason, Object... params) {
    Spacing.trace(method, reason, params);
  }

  /**
   * Defaults used when LocaleFactory has no LocaleSpec: "/" and ":" separators, AM/PM symbols from
   * the static arrays, and date and time patterns taken from the JDK's SHORT and LONG formats.
   */
  private void applyLocale(Locale locale) {
    dateSeparator = "/";
    timeSeparator = ":";
    amSymbol = amSymbols[0];
    pmSymbol = pmSymbols[0];
    // The override must come before getAmPmStrings below so that New Zealand gets "a.m." and
    // "p.m." as its AM/PM strings.
    if ("NZ".equals(locale.getCountry())) {
      String[] sa = {"a.m.", "p.m."};
      formatSymbols.setAmPmStrings(sa);
    }
    // Stay empty if the JDK returns fewer than two AM/PM strings; addToken later ignores empty
    // texts.
    amString = emptyString;
    pmString = emptyString;
    String[] sa2 = formatSymbols.getAmPmStrings();
    if (sa2 != null && sa2.length > 1) {
      amString = sa2[0];
      pmString = sa2[1];
    }
    // The casts rely on the JDK factories returning SimpleDateFormat, whose toPattern gives the
    // pattern text.
    shortDatePattern = ((SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, locale)).toPattern();
    longDatePattern = ((SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, locale)).toPattern();
    shortTimePattern = ((SimpleDateFormat) SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, locale)).toPattern();
    longTimePattern = ((SimpleDateFormat) SimpleDateFormat.getTimeInstance(SimpleDateFormat.LONG, locale)).toPattern();
    rfc1123Pattern = "EEE, dd MMM yyyy HH:mm:ss z";
    sortableDateTimePattern = "yyyy-MM-dd'T'HH:mm:ss";
    universalSortablePattern = "yyyy-MM-dd HH:mm:ss'Z'";
    fullDateTimePattern = "EEEE, dd MMMM yyyy HH:mm:ss";
  }

  /**
   * Clearing both caches here is what makes a later createTokenTable rebuild the table with the
   * new setting.
   */
  private void setUseExternalTokens(boolean useExternalTokens) {
    tokenTable = null;
    this.externalTokens = null;
    this.useExternalTokens = useExternalTokens;
  }

  /**
   * A month whose long name is empty gets no long-name token, but its short name is still passed
   * on, and addToken drops it if it is empty too.
   */
  private void addMonthTokens(CellRowParser[] hashTable, String appendString) {
    for (int iTmp = 1; iTmp <= 13; iTmp++) {
      String tstr = getLongMonthName(iTmp);
      if (tstr.length() > 0) {
        if (appendString != null) {
          addToken(hashTable, tstr + appendString, 5, iTmp);
        } else {
          addToken(hashTable, tstr, 5, iTmp);
        }
      }
      addToken(hashTable, getShortMonthName(iTmp), 5, iTmp);
    }
  }

  /**
   * Puts the new entry at iX and moves the displaced one further along the same probe chain (step
   * iY, wrapping at 199). It drops into the next slot that is empty or whose text starts with the
   * same lowercase letter; an entry found there is displaced in turn. Slots for other letters are
   * passed over, so each letter's chain keeps its order. iKY continues addToken's probe count, so
   * at most 199 steps are taken in total.
   */
  private static void insertToken(CellRowParser[] table, String text1, char beginChar, int flags, int index, int iKY,
                                  int iX, int iY) {
    CellRowParser tma = table[iX];
    // insert new elem overwriting the old one
    table[iX] = new CellRowParser(text1, flags, index);
    // push old element down the sequence until we find a match to the first letter or a null
    while (++iKY < 199) {
      iX += iY;
      if (iX >= 199) {
        // Wrap around the table
        iX -= 199;
      }
      CellRowParser t2 = table[iX];
      // beginChar is already lowercase, so only the slot text's first character needs lowering.
      if (t2 == null || Character.toLowerCase(t2.text.charAt(0)) == beginChar) {
        table[iX] = tma;
        if (t2 == null) {
          return;
        }
        tma = t2;
      }
    }
  }

  /**
   * Null, empty and all-whitespace texts are ignored, and outer whitespace is trimmed. The slot
   * comes from the lowercased first char c: start c % 199, step c % 197 + 1. For example ',' (44)
   * probes 44, 89, 134, 179, then 25 after wrapping 224. The step lies in 1..197 and 199 is prime,
   * so 199 probes visit every slot.
   */
  private static void addToken(CellRowParser[] table, String text1, int flags, int index) {
    if (!(text1 == null || text1.length() == 0)) {
      String tstr = "";
      int iKY = 0;
      if (SpaceChars.isSpace(text1.charAt(0)) || SpaceChars.isSpace(text1.charAt(text1.length() - 1))) {
        tstr = text1.trim();
        if (tstr.length() == 0) {
          return;
        }
      } else {
        tstr = text1;
      }
      char beginChar = Character.toLowerCase(tstr.charAt(0));
      int iX = (int) beginChar % 199;
      int iY = (int) beginChar % 197 + 1;
      for (;;) {
        CellRowParser t2 = table[iX];
        if (t2 == null) {
          // found an empty slot
          table[iX] = new CellRowParser(tstr, flags, index);
          break;
        }
        //does our token begin with the token string from slot?
        if (tstr.length() < t2.text.length()
            || StringUtils.regionCompare(tstr, 0, t2.text, 0, t2.text.length(), true) != 0) {
          iKY += 1;
          iX += iY;
          if (iX >= 199) {
            // Wrap around the table
            iX -= 199;
          }
          // After 199 probes without a place, the text is not added.
          if (iKY >= 199) {
            break;
          } else {
            continue;
          }
        }
        // Equal length here means the same text, so the entry is merged. Equal bits 8 to 15 leave
        // it unchanged; otherwise the flags are ORed, e.g. 15 with 1536 gives 1551, and a non-zero
        // index replaces the old one.
        if (tstr.length() <= t2.text.length()) {
          // compare successful, now apply the flags
          if ((0xff00 & flags) == (0xff00 & t2.flags)) {
            return;
          }
          t2.flags |= flags;
          if (index == 0) {
            return;
          }
          t2.index = index;
          return;
        }
        // The slot text is a prefix of the new, longer text. Inserting ahead of it makes tokenize,
        // which takes the first match on the chain, try the longer text first.
        ColumnParser.insertToken(table, tstr, beginChar, flags, index, iKY, iX, iY);
        break;
      }
    }
  }

  /**
   * Scans from pp.index, classifying each char with CharClassifier. Class 0 or 1 stops with false.
   * Any other class continues until class 2, which advances pp over every char read and stores
   * ns.value. Reaching the end of the text without class 2 also returns false. On failure
   * token.value stays -1 and pp is unchanged.
   */
  private static boolean parseNumberToken(Spacing pp, Token token) {
    int val2;
    NumberState ns;
    boolean x = true;
    boolean funcRetVal = false;
    token.value = -1;
    val2 = pp.index;
    if (CharClassifier.isNumberStart(pp.text.charAt(val2))) {
      ns = new NumberState(0);
      while (x) {
        char ch = pp.text.charAt(val2);
        val2 += 1; //next char
        int xx = CharClassifier.classify(ch, ns);
        switch (xx) {
          case 1:
          case 0:
            x = false;
            break;
          default:
            if (val2 < pp.text.length() && xx != 2) {
              x = true;
              continue;
            }
            //finish
            if (xx == 2) {
              pp.advanceBy(val2 - pp.index);
              token.value = ns.value;
              funcRetVal = true;
            } else {
              funcRetVal = false;
            }
            x = false;
        } //end switch
      } //end while
    } else {
      funcRetVal = false;
    }
    return funcRetVal;
  }

  /**
   * Row-major pairs: {"a","b"} with {"x"} and " " gives {"a x","b x"}; an empty input gives an
   * empty result.
   */
  private String[] crossProduct(String[] mid1, String[] mid2, String sepStr) {
    String[] tempPatterns = new String[mid1.length * mid2.length];
    for (int i = 0; i < mid1.length; i++) {
      for (int j = 0; j < mid2.length; j++) {
        tempPatterns[i * mid2.length + j] = mid1[i] + sepStr + mid2[j];
      }
    }
    return tempPatterns;
  }

  /**
   * Code points 1424 to 1535 are the Unicode Hebrew block.
   */
  private static boolean isHebrewChar(char ch) {
    return ch >= 1424 && ch <= 1535;
  }

  /**
   * Returns the cached short month names whether abr is true or false.
   */
  private String[] getGenitiveMonthNames(boolean abr) {
    ColumnParser.trace("internalGetGenitiveMonthNames", "abr="+abr);
    return cachedShortMonths;
  }

  /**
   * Built on first call and cached, so later pattern changes do not reach it.
   */
  public String getZonedPattern() {
    if (zonedPattern == null) {
      this.zonedPattern = getShortDatePattern() + " " + getLongDatePattern() + " zzz";
    }
    return zonedPattern;
  }

  public Locale getLocale() {
    return locale;
  }

  public String[] getShortDatePatterns() {
    String[] sa = {getShortDatePattern()};
    return sa;
  }

  public String[] getLongTimePatterns() {
    String[] sa = {getLongTimePattern()};
    return sa;
  }

  /**
   * Computing the flags here also fills the field that adjustYearMonth reads.
   */
  public boolean hasYearAdjustment() {
    return (computeFlags() & 8) != 0;
  }

  public boolean isHebrew() {
    return "he-IL".equals(localeTag);
  }

  public boolean isJapanese() {
    return "ja-JP".endsWith(localeTag);
  }

  public boolean isTaiwanese() {
    return "zh-TW".endsWith(localeTag);
  }

  /**
   * One-based: month 1 reads index 0, and month 13 reads the padding entry.
   */
  public String getShortMonthName(int month) {
    if (month < 0 || month > cachedMonths.length) {
      throw new IllegalArgumentException("Out of month range" + month);
    } else {
      return cachedShortMonths[month - 1];
    }
  }

  /**
   * Style and abr only go to the trace; the long name is returned.
   */
  public String getStyledMonthName(int month, int style, boolean abr) {
    ColumnParser.trace("getInternalGetMonthName", "with styles", month, style, abr);
    return getLongMonthName(month);
  }

  public String getMonthName(int month, boolean abr) {
    ColumnParser.trace("getInternalGetMonthName", "TODO", month, abr);
    return getLongMonthName(month);
  }

  /**
   * Looks up the token at pp.current with the same start slot and step as addToken, building the
   * table on first use. An entry is tried only if it shares a bit with tokenType and fits in the
   * remaining input. The first entry on the chain whose text matches at pp.index wins. On success
   * the type is the entry's flags masked by tokenType, the value is its index, and pp advances
   * past the text. An empty slot ends the search with false.
   */
  public boolean tokenize(int tokenType, Token tokenOut, Spacing pp) {
    int iX;
    int iY;
    int tableSize = 0;
    tokenOut.type = 11/*TT_Unknown*/;
    tokenOut.value = 0;
    char ch = pp.current;
    // compare the current character case-insensitively
    boolean isChar = Character.isLetter(ch);
    if (isChar) {
      ch = Character.toLowerCase(ch);
      // With tokenType 255, a Hebrew letter is first tried as a number through parseNumberToken.
      if (isHebrewChar(ch) && tokenType == 255 && parseNumberToken(pp, tokenOut)) {
        tokenOut.type = 12 /* TT_Number */;
        return true;
      }
    }
    // select an entry offset in the hash table
    iX = (int) ch % 199;
    trace("tokenize", " START TO TOKENIZE ==" + ch + " with index=" + iX);
    iY = (int) ch % 197 + 1;
    int remainingChars = pp.length - pp.index; //remaining length
    CellRowParser[] table = tokenTable;
    if (tokenTable == null) {
      table = createTokenTable();
    }
    for (;;) {
      CellRowParser t2 = table[iX];
      if (t2 == null) {
        return false;
      } else if ((t2.flags & tokenType) > 0 && t2.text.length() <= remainingChars) {
        // match character text
        if (StringUtils.regionCompare(pp.text, pp.index, t2.text, 0, t2.text.length(), true) == 0) {
          // A match that starts with a letter fails when a letter follows it. For example, "Mar"
          // against "Marx" returns false at once, without trying later entries.
          if (isChar) {
            int end = pp.index + t2.text.length();
            if (end < pp.length) {
              if (Character.isLetter(pp.text.charAt(end))) {
                return false;
              }
            }
          }
          tokenOut.type = t2.flags & tokenType;
          tokenOut.value = t2.index;
          pp.advanceBy(t2.text.length());
          return true;
        } else if (t2.flags == 5 && allowPartialMonths) {
          int len = pp.indexOfSpaced(t2.text, true);
          if (len != -1) {
            tokenOut.type = t2.flags & tokenType;
            tokenOut.value = t2.index;
            pp.advanceBy(len);
            return true;
          }
        } else if (t2.flags == 7 && allowPartialDays) {
          int len = pp.indexOfSpaced(t2.text, true);
          if (len != -1) {
            tokenOut.type = t2.flags & tokenType;
            tokenOut.value = t2.index;
            pp.advanceBy(len);
            return true;
          }
        }
      }
      // The count stops the search after 199 probes, when every slot has been visited.
      tableSize += 1;
      iX += iY;
      if (iX >= 199) {
        // Wrap around the table
        iX -= 199;
      }
      if (tableSize >= 199) {
        return false;
      }
    }
  }

  /**
   * Acts only when bit 8 of flags is set. It changes the array in place: a year below 1000 gets
   * 5000 added, then a year outside 0 to 2999 fails. When bool is set and the year is not a leap
   * year, month 7 fails and months 8 and up drop by one, so {2021, 9} becomes {2021, 8}. All other
   * cases return true.
   */
  public boolean adjustYearMonth(int[] iArrayy, boolean bool) {
    boolean bby = false;
    trace("yearMonthAdjustment", "TODO");
    if ((flags & 8) != 0) {
      if (iArrayy[0] < 1000) {
        iArrayy[0] += 5000;
      }
      if (iArrayy[0] < 0 || iArrayy[0] > 2999) {
        return bby;
      }
      if (bool && !isLeapYear2(iArrayy[0])) {
        if (iArrayy[1] >= 8) {
          iArrayy[1]--;
        } else if (iArrayy[1] == 7) {
          return bby;
        }
      }
    }
    return true;
  }

  // returns the patterns that belong to a standard format specifier
  @SneakyThrows
  public String[] getFormatPatterns(char ch) throws Exception {
    String[] tempPatterns;
    switch (ch)
    {
      case 'm':
      case 'M':
        String[] sa = {getAmSymbol()};
        tempPatterns = sa;
        break;
      case 'y':
      case 'Y':
        tempPatterns = getPmSymbols();
        break;
      case 'd':
        tempPatterns = getShortDatePatterns();
        break;
      case 'D':
        tempPatterns = getLongDatePatterns();
        break;
      case 'r':
      case 'R':
        String[] xa = {getRfc1123Pattern()};
        tempPatterns = xa;
        break;
      case 't':
        tempPatterns = getShortTimePatterns();
        break;
      case 'T':
        tempPatterns = getLongTimePatterns();
        break;
      case 'f':
        tempPatterns = crossProduct(getLongDatePatterns(), getShortTimePatterns(), " ");
        break;
      case 'F':
        tempPatterns = crossProduct(getLongDatePatterns(), getLongTimePatterns(), " ");
        break;
      case 'g':
        tempPatterns = crossProduct(getShortDatePatterns(), getShortTimePatterns(), " ");
        break;
      case 'G':
        tempPatterns = crossProduct(getShortDatePatterns(), getLongTimePatterns(), " ");
        break;
      case 's':
        String[] xa2 = {sortableDateTimePattern};
        tempPatterns = xa2;
        break;
      case 'U':
        tempPatterns = crossProduct(getLongDatePatterns(), getLongTimePatterns(), " ");
        break;
      case 'u':
        String[] xa3 = {universalSortablePattern};
        tempPatterns = xa3;
        break;
      case 'o':
      case 'O':
        String[] xa4 = {"yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK"};
        tempPatterns = xa4;
        break;
      default:
        throw new Exception("Argument_BadFormatSpecifier");
    }
    return tempPatterns;
  }

  /**
   * One-based like getShortMonthName; month 13 gives the padding entry.
   */
  public String getLongMonthName(int month) {
    if (month < 0 || month > cachedMonths.length) {
      throw new IllegalArgumentException("Out of month range" + month);
    } else {
      return cachedMonths[month - 1];
    }
  }

  public String[] getShortWeekdays() {
    return formatSymbols.getShortWeekdays();
  }

  public String getEraAbbreviation(int eraOneBased) {
    if (eraOneBased < 0 || eraOneBased > eraAbbreviations.length) {
      throw new IllegalArgumentException("Out of range " + eraOneBased);
    } else {
      return eraAbbreviations[eraOneBased];
    }
  }

  public String[] getWeekdays() {
    return formatSymbols.getWeekdays();
  }

  /**
   * One-based: era 1 reads cachedEras[0].
   */
  public String getEraName(int eraOneBased) {
    if (eraOneBased < 0 || eraOneBased > cachedEras.length) {
      throw new IllegalArgumentException("Out of range " + eraOneBased);
    } else {
      return cachedEras[eraOneBased - 1]; // eras start at one
    }
  }

  /**
   * A 12-entry JDK array is padded with "" to 13 entries; a 13-entry array is copied whole.
   */
  public String[] getMonths() {
    String[] a = formatSymbols.getMonths();
    String[] b = new String[13]; // add thirteenth empty array element
    System.arraycopy(a, 0, b, 0, a.length);
    if (a.length == 12) {
      b[12] = "";
    }
    return b;
  }

  /**
   * Valid days are 0 to 7 for the JDK's 8-entry arrays, where slot 0 is empty and 1 is Sunday.
   */
  public String getShortWeekdayName(int day) {
    if (day < 0 || day > cachedWeekdays.length - 1) {
      throw new IllegalArgumentException("Out of range " + day);
    } else {
      return cachedShortWeekdays[day];
    }
  }

  public String[] getShortMonths() {
    String[] a = formatSymbols.getShortMonths();
    String[] b = new String[13]; // add thirteenth empty array element
    System.arraycopy(a, 0, b, 0, a.length);
    if (a.length == 12) {
      b[12] = "";
    }
    return b;
  }

  public String getWeekdayName(int day) {
    if (day < 0 || day > cachedWeekdays.length - 1) {
      throw new IllegalArgumentException("Out of range " + day);
    } else {
      return cachedWeekdays[day];
    }
  }

  public String[] getEras2() {
    return formatSymbols.getEras();
  }

  /**
   * The locale's Calendar must be a GregorianCalendar, or the cast throws.
   */
  public boolean isLeapYear2(int year) {
    return ((GregorianCalendar) calendar).isLeapYear(year);
  }

  /**
   * Static cache shared by all instances, filled from the English JDK symbols on first call.
   */
  public String[] getEnglishEras() {
    if (englishEras == null) {
      DateFormatSymbols dfsAlt = new DateFormatSymbols(Locale.ENGLISH);
      englishEras = dfsAlt.getEras();
    }
    return englishEras;
  }

  public String getAmSymbol() {
    return amSymbol;
  }

  public String getPmSymbol() {
    return pmSymbol;
  }

  public String getAmString() {
    return amString;
  }

  public String getPmString() {
    return pmString;
  }

  public String getTimeSeparator() {
    return timeSeparator;
  }

  public String getDateSeparator() {
    return dateSeparator;
  }

  public String getShortDatePattern() {
    return shortDatePattern;
  }

  public String getLongDatePattern() {
    return longDatePattern;
  }

  public String getLongTimePattern() {
    return longTimePattern;
  }

  public String getShortTimePattern() {
    return shortTimePattern;
  }

  public String getRfc1123Pattern() {
    return rfc1123Pattern;
  }

  public String getSortableDateTimePattern() {
    return sortableDateTimePattern;
  }

  public String getUniversalSortablePattern() {
    return universalSortablePattern;
  }

  public String getFullDateTimePattern() {
    return fullDateTimePattern;
  }

  /**
   * Short date and time patterns joined by a single space.
   */
  public String getShortDateTimePattern() {
    return getShortDatePattern() + " " + getShortTimePattern();
  }

  public String getShortDateLongTimePattern() {
    return getShortDatePattern() + " " + getLongTimePattern();
  }

  /**
   * A clone, so callers cannot change this object's calendar.
   */
  public Calendar getCalendar() {
    return (Calendar) calendar.clone();
  }

  /**
   * Forced for the Japanese and Taiwanese checks only.
   */
  public boolean isTwoDigitYearForced() {
    trace("hasForceTwoDigitYears","");
    return isJapanese() || isTaiwanese();
  }

  public boolean isSupported() {
    return true;
  }

}
