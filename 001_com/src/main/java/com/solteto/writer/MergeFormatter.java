/*
 * Applies a field's formatting switches to its computed value. applyAll tries number formatting by
 * the first general switch, then the \# pattern, then section numbering with an optional label,
 * then the \@ pattern or the field code, and finally every case switch, with each step writing its
 * text into array[0]. createFormatter separately picks a writer factory from the first format
 * switch. Switches are read from the owner's field result through a FieldSwitches object built on
 * first use and cached.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.AttributeIndex;
import app.chart.StringBuilderUtil;
import app.chart.Strings;

class MergeFormatter
{
    /**
     * Lower-case keywords whose index selects the behaviour: 0 dollartext, 1 and 2 format
     * switches, 3 to 9 number styles, 10 to 14 case changes.
     */
    private static final AttributeIndex keywords;
    private FieldSwitches fieldCache;
    private Field owner;
    
    static {
        keywords = new AttributeIndex("dollartext", "charformat", "mergeformat", "arabic", "roman", "alphabetic", "ordinal", "ordtext", "cardtext", "hex", "caps", "firstcap", "lower", "upper", "dbchar");
    }
    
    MergeFormatter(final Field owner) {
        this.owner = owner;
    }
    
    /**
     * Maps the section's separator index to a character: 0 '-', 1 '.', 2 ':', 3 em dash, 4 en
     * dash; any other index throws IllegalArgumentException.
     */
    private static char getSeparatorChar(final int index) {
        char c;
        
        switch (index) {
            case 0: {
                c = '-';
                break;
            }
            case 1: {
                c = '.';
                break;
            }
            case 2: {
                c = ':';
                break;
            }
            case 3: {
                c = '\u2014';
                break;
            }
            case 4: {
                c = '\u2013';
                break;
            }
            default: {
                throw new IllegalArgumentException("Parameter name: separator");
            }
        }
        
        return c;
    }
    
    /**
     * Only numbering with a non-zero heading level has a label. The method returns null when there
     * is none or no target paragraph is found. The section keys read here are 2190 (chapter
     * heading level), 2010 (page number style) and 2020 (chapter separator).
     */
    private String getCharacterStyle(final Group group) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String fieldTextAll = null;
        
        if (group.getState().getBreakPosition() != 0) {
            final ContentBlock target = ParagraphFinder.findTarget(this.owner, group);
            
            if (target != null) {
                fieldTextAll = FieldTextExtractor.getFieldTextAll(target.getTableFormat().getLabelFormat(), true);
            }
        }
        
        return fieldTextAll;
    }
    
    private String applyCase(String s) throws IOException {
        // Runs only when the string is non-empty and a first general switch exists; a successful
        // numeric format replaces the string, otherwise it is returned as given.
        if (Strings.isNotEmpty(s) && Strings.isNotEmpty(this.firstGeneralSwitch().firstGeneralSwitch())) {
            final String[] array = { null };
            final boolean applyNumericFormat = this.applyNumericFormat(new StringPropertyValue(s), array);
            
            if (applyNumericFormat) {
                s = array[0];
            }
        }
        
        return s;
    }
    
    private boolean applyNumbering(final String s, final String[] array) throws IOException {
        array[0] = s;
        boolean applied = false;
        
        // Every switch is visited in order, so several case switches apply one after another to
        // the running text.
        for (final String switchText : (Iterable<String>) this.firstGeneralSwitch()) {
            final int numberFormatCode = getNumberFormatCode(switchText);
            
            if (numberFormatCode != 0) {
                array[0] = EscapeUtil.applyTextCase(array[0], numberFormatCode);
                applied = true;
            }
        }
        
        return applied;
    }
    
    /**
     * Maps number-style keywords to NumberFormats codes; an unknown keyword gives 255.
     */
    private static int getCaseFlags(final String s) {
        switch (MergeFormatter.keywords.indexOf(s.toLowerCase())) {
            case 9: {
                return 8;
            }
            case 8: {
                return 6;
            }
            case 7: {
                return 7;
            }
            case 6: {
                return 5;
            }
            // Alphabetic and roman choose a lower- or upper-case style from the first letter of
            // the switch as written: "roman" gives 2, "Roman" gives 1.
            case 5: {
                return Character.isLowerCase(s.charAt(0)) ? 4 : 3;
            }
            case 4: {
                return Character.isLowerCase(s.charAt(0)) ? 2 : 1;
            }
            case 3: {
                return 0;
            }
            default: {
                return 255;
            }
        }
    }
    
    private boolean applyFieldName(final Value value, final String[] array) throws IOException {
        array[0] = value.getStringValue();
        
        String key = this.getBookmarkSwitch();
        
        // An empty \@ pattern falls back to the owner's field code as the key.
        if (!Strings.isNotEmpty(key)) {
            key = this.owner.getCode();
        }
        
        boolean found;
        
        if (!Strings.isNotEmpty(key)) {
            found = false;
        }
        else {
            // Date patterns take the East Asian language id of the field code (1041 gives Japanese
            // eras); the other language id is the locale the field is evaluated in.
            final String stringAt = value.getStringAt(key, this.owner.getFieldResult().getEndIndex());
            
            // A null from getStringAt leaves array[0] holding the plain string value.
            if (stringAt != null) {
                array[0] = stringAt;
                found = true;
            }
            else {
                found = false;
            }
        }
        
        return found;
    }
    
    /**
     * Case codes passed to EscapeUtil.applyTextCase; 0 means the switch is not a case switch and
     * is skipped.
     */
    private static int getNumberFormatCode(final String s) {
        switch (MergeFormatter.keywords.indexOf(s.toLowerCase())) {
            case 10: {
                return 3;
            }
            case 11: {
                return 4;
            }
            case 12: {
                return 2;
            }
            case 13: {
                return 1;
            }
            case 14: {
                return 5;
            }
            default: {
                return 0;
            }
        }
    }
    
    private boolean applyBookmarkText(final Value value, final String[] array) throws IOException {
        boolean applied = false;
        // array[0] is set to the plain string before the \# pattern is checked, so it holds usable
        // text even when no pattern applies.
        array[0] = value.getStringValue();
        
        final String fieldNameSwitch = this.getFieldNameSwitch();
        
        if (Strings.isNotEmpty(fieldNameSwitch)) {
            final String stringOrNull = value.getStringOrNull(fieldNameSwitch);
            
            if (stringOrNull != null) {
                array[0] = stringOrNull;
                applied = true;
            }
        }
        
        return applied;
    }
    
    private boolean applyNumericFormat(final Value value, final String[] array) throws IOException {
        boolean applied = false;
        // Cleared first so a failed attempt leaves null rather than stale text.
        array[0] = null;
        final double[] numberOut = { 0.0 };
        final boolean notNumber = !value.fillDoubles(numberOut);
        final double number = numberOut[0];
        
        if (!notNumber) {
            // The cast drops the fraction, and only 0 to 32767 is formatted: 12.7 becomes 12,
            // while -1 or 40000 leave the method returning false.
            final int wholePart = (int)number;
            
            if (wholePart >= 0 && wholePart <= 32767) {
                final String format = this.firstGeneralSwitch().firstGeneralSwitch();
                
                if (format != null) {
                    switch (MergeFormatter.keywords.indexOf(format.toLowerCase())) {
                        // dollartext uses the full number, fraction included, for currency words;
                        // every other keyword formats only the whole part.
                        case 0: {
                            array[0] = NumberToWords.toCurrencyWords(number);
                            break;
                        }
                        default: {
                            array[0] = NumberFormats.formatNumber(wholePart, getCaseFlags(format), false);
                            break;                            
                        }
                    }
                    
                    // Any non-null first switch counts as applied, even one that getCaseFlags maps
                    // to 255.
                    applied = true;
                }
            }
        }
        
        return applied;
    }
    
    private boolean applySeparatorFormat(final Value value, final String[] array) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean applied = false;
        array[0] = null;
        final double[] numberOut = { 0.0 };
        final boolean notNumber = !value.fillDoubles(numberOut);
        final double number = numberOut[0];
        
        if (!notNumber) {
            final Group rangeInfo = this.owner.getRangeInfo();
            
            // Without section range info there is no numbering style or label to use, so the
            // attempt fails.
            if (rangeInfo != null) {
                array[0] = NumberFormats.formatNumber((int)number, rangeInfo.getState().getBreakType(), false);
                
                final String characterStyle = this.getCharacterStyle(rangeInfo);
                
                // The label and separator are prefixed only when a label exists: if the number 5
                // formats as "5", label "2" with separator index 0 gives "2-5".
                if (Strings.isNotEmpty(characterStyle)) {
                    final char separatorChar = getSeparatorChar(rangeInfo.getState().getSectionOrientation());
                    array[0] = StringBuilderUtil.appendNonNull(StringBuilderUtil.appendNonNull(new StringBuilder(characterStyle.length() + 1 + array[0].length()), characterStyle).append(separatorChar), array[0]).toString();
                }
                
                applied = true;
            }
        }
        
        return applied;
    }
    
    DataWriterFactory createFormatter() throws IOException {
        final String firstFormatSwitch = this.firstGeneralSwitch().firstFormatSwitch();
        DataWriterFactory formatter;
        
        // Without a format switch, conditional or include fields get a NullProvider and every
        // other field a PageWriterFactory.
        if (firstFormatSwitch == null) {
            if (!FieldUtil.isConditionalOrInclude(this.owner.getFieldType())) {
                formatter = new PageWriterFactory(this.owner);
            }
            else {
                formatter = new NullProvider();
            }
        }
        else {
            // mergeformat and charformat are the only accepted format switches; any other keyword
            // throws IllegalStateException.
            switch (MergeFormatter.keywords.indexOf(firstFormatSwitch.toLowerCase())) {
                case 2: {
                    formatter = new HandlerFactory(this.owner);
                    break;
                }
                case 1: {
                    formatter = new PageWriterFactory(this.owner);
                    break;
                }
                default: {
                    throw new IllegalStateException();
                }
            }
        }
        
        return formatter;
    }
    
    boolean applyAll(final Value value, final String[] array) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean applied = false;
        boolean numericOrBookmark;
        
        // Order matters because each apply method overwrites array[0] on entry; later steps run
        // only when earlier ones fail, so the last step attempted decides the text.
        if (this.applyNumericFormat(value, array) || this.applyBookmarkText(value, array)) {
            numericOrBookmark = true;
        }
        else {
            numericOrBookmark = false;
        }
        
        boolean formatted = false;
        
        // Section numbering is tried only when neither number formatting nor the \# pattern
        // applied.
        if (numericOrBookmark || this.applySeparatorFormat(value, array)) {
            formatted = true;
        }
        
        boolean hasText = false;
        
        // applyFieldName runs only when nothing was formatted, and it always leaves array[0]
        // holding at least the value's plain string.
        if (formatted || this.applyFieldName(value, array)) {
            hasText = true;
        }
        
        // Only text from the \@ pattern or the plain value reaches applyCase, which may still
        // format it as a number by the first general switch.
        if (hasText && !formatted) {
            array[0] = this.applyCase(array[0]);
        }
        
        // Case switches are always applied, whatever was formatted before
        final boolean caseApplied = this.applyNumbering(array[0], array);
        
        // The result is true when any step produced text or a case switch changed it.
        if (hasText || caseApplied) {
            applied = true;
        }
        
        return applied;
    }
    
    String getFieldNameSwitch() throws IOException {
        return this.owner.getFieldResult().getTextByName("\\#");
    }

    String getBookmarkSwitch() throws IOException {
        return this.owner.getFieldResult().getTextByName("\\@");
    }
    
    /**
     * Built from the owner's field result on the first call and reused by every later call on this
     * formatter.
     */
    FieldSwitches firstGeneralSwitch() throws IOException {
        if (this.fieldCache == null) {
            this.fieldCache = new FieldSwitches(this.owner.getFieldResult());
        }
        
        return this.fieldCache;
    }
}
