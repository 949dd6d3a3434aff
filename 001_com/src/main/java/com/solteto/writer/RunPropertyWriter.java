/*
 * Reads RTF section-formatting control words into a SectionProperties target, one setValue per
 * word. handleControl covers the words in SECTION_KEYWORDS and takes numbers via token.readNumber.
 * handleKeyword covers the valueless words through SectionKeywords lookups. The target is fixed at
 * construction or else looked up from the writer's current handler context on every use.
 * Per-column entries live in a list under key 2380 that is created on first use. The section field
 * points at the entry that \colw and \colsr update, and \sectd clears it.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Casts;
import app.chart.Formats;
import java.io.IOException;

class RunPropertyWriter extends ControlHandler {
    /**
     * The position of a word in this table is its case label in handleControl. Inserting or
     * reordering an entry shifts every later case.
     */
    private static final AttributeIndex SECTION_KEYWORDS = new AttributeIndex(
            "\\sectd"
            , "\\ltrsect"
            , "\\rtlsect"
            , "\\binfsxn"
            , "\\binsxn"
            , "\\sectunlocked"
            , "\\cols"
            , "\\colsx"
            , "\\linebetcol"
            , "\\linemod"
            , "\\linex"
            , "\\linestarts"
            , "\\pgwsxn"
            , "\\pghsxn"
            , "\\marglsxn"
            , "\\margrsxn"
            , "\\margtsxn"
            , "\\margbsxn"
            , "\\guttersxn"
            , "\\headery"
            , "\\footery"
            , "\\pgnstarts"
            , "\\pgnrestart"
            , "\\titlepg"
            , "\\pgnhn"
            , "\\stextflow"
            , "\\rtlgutter"
            , "\\pgbrdrl"
            , "\\pgbrdrr"
            , "\\pgbrdrt"
            , "\\pgbrdrb"
            , "\\psz"
            , "\\endnhere"
            , "\\colno"
            , "\\colw"
            , "\\colsr"
            , "\\lndscpsxn"
            , "\\pgbrdropt"
            , "\\sftnstart"
            , "\\saftnstart"
            , "\\sectlinegrid"
            , "\\sectexpand"
            , "\\srauth"
            , "\\srdate"
            , "\\pgncont"
            , "\\sectrsid"
    );

    /**
     * When null, getTarget falls back to the current handler context on each call.
     */
    private SectionProperties target;
    /**
     * Points at the column entry that \colw and \colsr write to. \colno sets it, \sectd clears it,
     * and ensureSection defaults it to the first entry.
     */
    private Extent section;

    RunPropertyWriter(RtfWriterContext context) {
        super(context);
    }

    RunPropertyWriter(RtfWriterContext context, SectionProperties target) {
        super(context);
        this.target = target;
    }

    /**
     * Clears the target's attributes, hands the target to the writer's content, and drops the
     * column cursor. The next section's \colw then starts again at column 0.
     */
    private void finishSection() throws IOException {
        getTarget().clearAttributes();
        getWriter().appendContent(getTarget());
        this.section = null;
    }

    // Page border option bits
    private void applyFlags(int flags) throws IOException {
        // Bits are tested independently and later ones can overwrite earlier ones. Flags 0x03
        // leave key 2220 at 2. Flags 0x09 set 2220 to 1 and 2230 to false. Bits not tested here
        // are ignored.
        if ((flags & 0x01) != 0)
            getTarget().setValue(2220, 1);
        if ((flags & 0x02) != 0)
            getTarget().setValue(2220, 2);
        if ((flags & 0x08) != 0)
            getTarget().setValue(2230, false);
        if ((flags & 0x20) != 0)
            getTarget().setValue(2240, 0x01);
    }

    // Returns the column entry at the index, growing the list as needed
    private Extent sectionAt(int index) throws IOException {
        ElementList sections = getSections();
        // For example, index 2 on an empty list adds three Extents and returns the third one.
        while (sections.size() <= index)
            sections.add(new Extent());
        return sections.get(index);
    }

    private ElementList getSections() throws IOException {
        // The list is created on first use and stored on the target, so later calls return the
        // same list as long as the target stays the same.
        Object value = getTarget().getRawValue(2380);
        if (value == null) {
            value = new ElementList();
            getTarget().setValue(2380, value);
        }
        return Casts.cast(value, ElementList.class);
    }

    private void ensureSection() throws IOException{
        // \colw or \colsr seen before any \colno applies to the first column.
        if (this.section == null)
            this.section = sectionAt(0);
    }

    private SectionProperties getTarget() throws IOException {
        if (this.target != null)
            return this.target;
        return getWriter().getHandlerContext().getCurrent().ensureCharProps();
    }

    @Override
    protected boolean handleControl(RtfToken token) throws IOException {
        boolean handled = true;
        // Any index that no case matches, including words not in the table, falls to default. The
        // method then returns false.
        switch (SECTION_KEYWORDS.indexOf(token.getString())) {
            case 0:
                finishSection();
                break;
            case 1:
                // \ltrsect and \rtlsect share key 2450, and the last one seen wins.
                getTarget().setValue(2450, false);
                break;
            case 2:
                getTarget().setValue(2450, true);
                break;
            case 3:
                getTarget().setValue(2070, token.readNumber());
                break;
            case 4:
                getTarget().setValue(2080, token.readNumber());
                break;
            case 5:
                getTarget().setValue(2390, true);
                break;
            case 6:
                getTarget().setValue(2350, token.readNumber());
                break;
            case 7:
                getTarget().setValue(2370, token.readNumber());
                break;
            case 8:
                getTarget().setValue(2060, true);
                break;
            case 9:
                getTarget().setValue(2120, token.readNumber());
                break;
            case 10:
                getTarget().setValue(2400, token.readNumber());
                break;
            case 11:
                getTarget().setValue(2180, token.readNumber());
                break;
            case 12:
                getTarget().setValue(2260, token.readNumber());
                break;
            case 13:
                getTarget().setValue(2270, token.readNumber());
                break;
            case 14:
                getTarget().setValue(2280, token.readNumber());
                break;
            case 15:
                getTarget().setValue(2290, token.readNumber());
                break;
            case 16:
                getTarget().setValue(2300, token.readNumber());
                break;
            case 17:
                getTarget().setValue(2310, token.readNumber());
                break;
            case 18:
                getTarget().setValue(2312, token.readNumber());
                break;
            case 19:
                getTarget().setValue(2320, token.readNumber());
                break;
            case 20:
                getTarget().setValue(2330, token.readNumber());
                break;
            case 21:
                getTarget().setValue(2200, token.readNumber());
                break;
            case 22:
                getTarget().setValue(2050, true);
                break;
            case 23:
                getTarget().setValue(2040, true);
                break;
            case 24:
                getTarget().setValue(2190, token.readNumber());
                break;
            case 25:
                getTarget().setValue(2440, token.readNumber());
                break;
            case 26:
                getTarget().setValue(2410, true);
                break;
            case 27:
                // Each page border side is passed to the writer's beginImage with its own key:
                // 2140, 2160, 2130 or 2150.
                getWriter().beginImage(getTarget(), 2140);
                break;
            case 28:
                getWriter().beginImage(getTarget(), 2160);
                break;
            case 29:
                getWriter().beginImage(getTarget(), 2130);
                break;
            case 30:
                getWriter().beginImage(getTarget(), 2150);
                break;
            case 31:
                getTarget().setValue(2090, token.readNumber());
                break;
            case 32:
                getTarget().setValue(2100, false);
                break;
            case 33: {
                // \colno is 1-based, and key 2360 is set to false whatever its number. For
                // example, \colno3 gives index 2. That index is accepted only while it is at most
                // the current list size, so the list grows by at most one entry. A number of 0 or
                // less leaves the cursor unchanged.
                getTarget().setValue(2360, false);
                int columnIndex = token.readNumber() - 1;
                if (columnIndex >= 0 && columnIndex <= getSections().size())
                    this.section = sectionAt(columnIndex);
                break;
            }
            case 34:
                ensureSection();
                // The \colw number is stored via setStart and the \colsr number via setEnd.
                this.section.setStart(token.readNumber());
                break;
            case 35:
                ensureSection();
                this.section.setEnd(token.readNumber());
                break;
            case 36:
                getTarget().setValue(2210, 2);
                break;
            case 37:
                applyFlags(token.readNumber());
                break;
            case 38:
                getTarget().setValue(2520, token.readNumber());
                break;
            case 39:
                getTarget().setValue(2620, token.readNumber());
                break;
            case 40:
                getTarget().setValue(2170, token.readNumber());
                break;
            case 41:
                getTarget().setValue(2420, token.readNumber());
                break;
            case 42:
                // The \srauth number is turned into a decimal string and passed to
                // setDocumentLanguage.
                getWriter().setDocumentLanguage(Formats.intToString(token.readNumber()));
                break;
            case 43:
                // The \srdate number is unpacked with RtfValues.unpackDate and handed to the
                // writer as section state.
                getWriter().setSectionState(RtfValues.unpackDate(token.readNumber()));
                break;
            case 44:
                // \pgncont undoes \pgnrestart by removing the key 2050 that it set to true.
                getTarget().remove(2050);
                break;
            case 45:
                getTarget().setValue(2250, token.readNumber());
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    protected boolean handleKeyword(RtfToken token) throws IOException {
        // Tries each SectionKeywords table in a fixed order, and the first result that is not
        // Integer.MIN_VALUE is stored under that table's key. A result of 0 counts as a match. If
        // a word were found in two tables, only the earlier one would apply.
        int value = SectionKeywords.sectionBreakCode(token.getString());
        if (value != Integer.MIN_VALUE)
            getTarget().setValue(2030, value);
        else if ((value = SectionKeywords.lineNumberingCode(token.getString())) != Integer.MIN_VALUE)
            getTarget().setValue(2110, value);
        else if ((value = SectionKeywords.pageNumberFormatCode(token.getString())) != Integer.MIN_VALUE)
            getTarget().setValue(2010, value);
        else if ((value = SectionKeywords.verticalAlignCode(token.getString())) != Integer.MIN_VALUE)
            getTarget().setValue(2340, value);
        else if ((value = SectionKeywords.chapterSeparatorCode(token.getString())) != Integer.MIN_VALUE)
            getTarget().setValue(2020, value);
        else if ((value = SectionKeywords.footnotePlacementCode(token.getString())) != Integer.MIN_VALUE)
            getTarget().setValue(2500, value);
        else if ((value = SectionKeywords.footnoteRestartCode(token.getString())) != Integer.MIN_VALUE)
            getTarget().setValue(2510, value);
        else if ((value = SectionKeywords.endnoteRestartCode(token.getString())) != Integer.MIN_VALUE)
            getTarget().setValue(2610, value);
        else if ((value = SectionKeywords.footnoteFormatCode(token.getString())) != Integer.MIN_VALUE)
            getTarget().setValue(2530, value);
        else if ((value = SectionKeywords.endnoteFormatCode(token.getString())) != Integer.MIN_VALUE)
            getTarget().setValue(2630, value);
        else if ((value = SectionKeywords.sectionColumnLayoutCode(token.getString())) != Integer.MIN_VALUE)
            getTarget().setValue(2430, value);
        else
            return false;
        // Reached only when one of the lookups matched. If none match, the method returns false.
        return true;
    }
}
