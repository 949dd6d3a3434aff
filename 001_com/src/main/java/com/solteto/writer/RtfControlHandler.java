/*
 * Applies RTF character-formatting control words to a TextStyle. handleControl turns the word into
 * a case number through CONTROL_WORDS and writes integer-keyed values into the style of the
 * override context, if one was given, or else of the writer's current group. Any other case falls
 * to handleCustomToken, which acts on the current group's token kind, while handleKeyword tries
 * the underline and then the shading tables. Revision words share the firstRun, secondRun and
 * currentRun fields across calls, and the \ptabl words leave a pendingState that the next \pmartab
 * or \pindtab word consumes.
 */
package com.solteto.writer;

import app.chart.FontNameMapper;
import app.chart.Formats;
import app.chart.StringUtils;
import java.io.IOException;

class RtfControlHandler extends ControlHandler
{
    /**
     * getValue gives the case number used in handleControl. The cases follow list positions, so
     * \plain is 0, \f is 32 and \spv is 85, and inserting a word would shift every later case.
     */
    private static final app.chart.AttributeIndex CONTROL_WORDS = new app.chart.AttributeIndex("\\plain", "\\animtext", "\\caps", "\\charscalex", "\\embo", "\\impr", "\\noproof", "\\outl", "\\scaps", "\\shad", "\\v", "\\webhidden", "\\cs", "\\cf", "\\insrsid", "\\charrsid", "\\highlight", "\\ulc", "\\strike", "\\striked", "\\kerning", "\\lbr", "\\chbrdr", "\\sub", "\\super", "\\nosupersub", "\\ltrch", "\\rtlch", "\\fcs", "\\loch", "\\hich", "\\dbch", "\\f", "\\af", "\\alang", "\\lang", "\\langfe", "\\langnp", "\\langfenp", "\\fs", "\\afs", "\\b", "\\ab", "\\i", "\\ai", "\\up", "\\dn", "\\expnd", "\\expndtw", "\\chshdng", "\\chcbpat", "\\chcfpat", "\\revised", "\\mvauth", "\\revauth", "\\mvdate", "\\revdttm", "\\mvf", "\\mvt", "\\deleted", "\\revauthdel", "\\revdttmdel", "\\accnone", "\\accdot", "\\acccircle", "\\acccomma", "\\accunderdot", "\\horzvert", "\\twoinone", "\\ptabldot", "\\ptablminus", "\\ptabluscore", "\\ptablmdot", "\\ptablnone", "\\pmartabql", "\\pmartabqc", "\\pmartabqr", "\\pindtabql", "\\pindtabqc", "\\pindtabqr", "\\mnor", "\\mscr", "\\msty", "\\crauth", "\\crdate", "\\spv");
    
    /**
     * firstRun comes from \revised and secondRun from \deleted; currentRun is whichever was
     * created last and receives the \mvauth, \revauth, \mvdate and \revdttm values.
     */
    private TrackedChange firstRun;
    private TrackedChange secondRun;
    private TrackedChange currentRun;
    /**
     * Leader code for the next \pmartab or \pindtab run; it is 0 until \plain or a written run
     * sets it to 3.
     */
    private int pendingState;
    /**
     * Set only by the two-argument constructor. When present it supplies the output style, but
     * getState still reads the writer's current group.
     */
    private RtfStyleContext overrideState;
    
    RtfControlHandler(final RtfWriterContext writer) {
        super(writer);
    }
    
    RtfControlHandler(final RtfWriterContext writer, final RtfStyleContext styleContext) {
        super(writer);
        this.overrideState = styleContext;
    }
    
    /**
     * Handles \plain. The style is cleared first so the defaults written after it survive: both
     * size keys 190 and 350 get 24, the value \fs uses without a parameter. The pending text is
     * then reset and the leader code returns to 3.
     */
    private void resetDefaults() throws IOException {
        this.getOutput().clear();
        this.getState().enterGroup();
        this.getOutput().setValue(190, 24);
        this.getOutput().setValue(350, 24);
        this.getState().getPendingText().reset();
        this.pendingState = 3;
    }
    
    /**
     * Picks rtlKey when the pending text is RTL. The values 1037 and 1085 switch it to RTL first,
     * so \lang1037 after \ltrch still lands under 340 and leaves the pending text RTL.
     */
    private void writeSizedValue(final int normalKey, final int rtlKey, final int value) throws IOException {
        if (this.isSpecialCode(value)) {
            this.getState().getPendingText().setRtl();
        }
        this.getOutput().setValue(this.getState().getPendingText().isRtl() ? rtlKey : normalKey, value);
    }
    
    /**
     * Builds a Scanner over the document and current style, with depth and count parsed from the
     * word and the pending leader code as its limit. The Scanner goes to the document builder, and
     * the leader is then reset to 3 so it applies to this run only.
     */
    private void writeTextRun(final String s) throws IOException {
        final Scanner scanner = new Scanner(this.getWriter().getDocument(), this.getOutput());
        scanner.setDepth(RtfValues.parseFrameMode(s));
        scanner.setCount(RtfValues.parseStyleFlag(s));
        scanner.setLimit(this.pendingState);
        this.getWriter().getHandler().appendTokenInContext(scanner);
        this.pendingState = 3;
    }
    
    private boolean isSpecialCode(final int n) {
        return n == 1037 || n == 1085;
    }
    
    /**
     * Looks up the font name for index n in the font cache. A fallback font with font kind 0
     * switches the pending text to double byte before the kind switch runs. Kinds 1 to 4 each set
     * one font key plus a 400 value, and any other kind sets both 230 and 240.
     */
    private void writeFontStyle(final int n) throws IOException {
        this.getState().getPendingText().beginFont();
        final String fontName = this.getWriter().getPictureData(n);
        if (FontNameMapper.isFallbackFont(fontName) && this.getState().getPendingText().getFontKind() == 0) {
            this.getState().getPendingText().setDoubleByte();
        }
        switch (this.getState().getPendingText().getFontKind()) {
            case 1: {
                this.getOutput().setValue(230, FontName.ofName(fontName));
                this.getOutput().setValue(400, 0);
                break;
            }
            case 2: {
                this.getOutput().setValue(240, FontName.ofName(fontName));
                this.getOutput().setValue(400, 0);
                break;
            }
            case 3: {
                this.getOutput().setValue(235, FontName.ofName(fontName));
                this.getOutput().setValue(400, 1);
                break;
            }
            case 4: {
                this.getOutput().setValue(270, FontName.ofName(fontName));
                this.getOutput().setValue(400, 2);
                break;
            }
            default: {
                this.getOutput().setValue(230, FontName.ofName(fontName));
                this.getOutput().setValue(240, FontName.ofName(fontName));
                break;
            }
        }
    }
    
    private TextStyle getOutput() throws IOException {
        return this.getContext().getTextStyle();
    }
    
    /**
     * The override context wins; otherwise the writer's current group supplies the style.
     */
    private RtfStyleContext getContext() {
        return (this.overrideState != null) ? this.overrideState : this.getWriter().getHandlerContext().getCurrent();
    }
    
    private boolean handleCustomToken(final RtfToken rtfToken) throws IOException {
        boolean handled = true;
        // Switches on the current group's token kind, not on the word, so any unlisted word counts
        // as handled while the group is kind 200 or 201; kind 201 does nothing with it.
        switch (this.getWriter().getHandlerContext().getCurrent().getToken().getValue()) {
            case 200: {
                final ClampedByte clampedByte = new ClampedByte();
                // Kind 200 (\mbrk) parses the token text as an integer and sets it as the math break
                // of the parent group's style, not the current one.
                clampedByte.setValue(Formats.parseIntSafe(StringUtils.trim(rtfToken.getText())));
                this.getWriter().getHandlerContext().getParent().getTextStyle().setBreak(clampedByte);
                break;
            }
            case 201: {
                break;
            }
            default: {
                handled = false;
                break;
            }
        }
        return handled;
    }
    
    /**
     * Value under key 370, created on first use. The \chshdng, \chcbpat and \chcfpat words and the
     * shading keywords write into it.
     */
    private Style getSpacing() throws IOException {
        return ValueHelper.getOrCreate(this.getOutput(), 370);
    }
    
    private GroupState getState() {
        return this.getWriter().getHandlerContext().getCurrent();
    }
    
    @Override
    protected boolean handleControl(final RtfToken rtfToken) throws IOException {
        boolean handled = true;
        switch (RtfControlHandler.CONTROL_WORDS.getValue(rtfToken.getString())) {
            case 0: {
                this.resetDefaults();
                break;
            }
            case 1: {
                this.getOutput().setValue(310, rtfToken.readNumber());
                break;
            }
            case 2: {
                this.getOutput().setValue(120, rtfToken.toTriState());
                break;
            }
            case 3: {
                this.getOutput().setValue(290, rtfToken.readNumber());
                break;
            }
            case 4: {
                this.getOutput().setValue(170, rtfToken.toTriState());
                break;
            }
            case 5: {
                this.getOutput().setValue(180, rtfToken.toTriState());
                break;
            }
            case 6: {
                this.getOutput().setValue(440, BoolExpr.TRUE);
                break;
            }
            case 7: {
                this.getOutput().setValue(90, rtfToken.toTriState());
                break;
            }
            case 8: {
                this.getOutput().setValue(110, rtfToken.toTriState());
                break;
            }
            case 9: {
                this.getOutput().setValue(100, rtfToken.toTriState());
                break;
            }
            case 10: {
                this.getOutput().setValue(130, rtfToken.toTriState());
                break;
            }
            case 11: {
                this.getOutput().setValue(132, BoolExpr.TRUE);
                break;
            }
            case 12: {
                // \cs maps the style number through the writer's id map, and an unmapped number
                // yields 10.
                this.getOutput().setValue(50, this.getWriter().lookupId(Integer.valueOf(rtfToken.readNumber()), 10));
                break;
            }
            case 13: {
                this.getOutput().setValue(160, this.getWriter().getTextBuilder().get(rtfToken.readNumber()));
                break;
            }
            case 14: {
                this.getOutput().setValue(40, rtfToken.readNumber());
                break;
            }
            case 15: {
                this.getOutput().setValue(30, rtfToken.readNumber());
                break;
            }
            case 16: {
                this.getOutput().setValue(20, this.getWriter().getTextBuilder().get(rtfToken.readNumber()));
                break;
            }
            case 17: {
                this.getOutput().setValue(450, this.getWriter().getTextBuilder().get(rtfToken.readNumber()));
                break;
            }
            case 18: {
                this.getOutput().setValue(80, rtfToken.toTriState());
                break;
            }
            case 19: {
                this.getOutput().setValue(300, rtfToken.toTriState());
                break;
            }
            case 20: {
                this.getOutput().setValue(220, rtfToken.readNumber());
                break;
            }
            case 21: {
                this.getOutput().setValue(45, rtfToken.readNumber());
                break;
            }
            case 22: {
                // \chbrdr stores a new BorderAttributes under key 360 and also makes it the
                // writer's current image.
                this.getWriter().beginImage(this.getOutput(), 360);
                break;
            }
            case 23: {
                // \sub, \super and \nosupersub share key 210, with the values 2, 1 and 0.
                this.getOutput().setValue(210, 2);
                break;
            }
            case 24: {
                this.getOutput().setValue(210, 1);
                break;
            }
            case 25: {
                this.getOutput().setValue(210, 0);
                break;
            }
            case 26: {
                // Direction words also update the pending text, so later \lang, \fs, \b and \i
                // words pick their RTL or normal key.
                this.getState().getPendingText().setLtr();
                this.getOutput().setValue(265, BoolExpr.FALSE);
                break;
            }
            case 27: {
                this.getState().getPendingText().setRtl();
                this.getOutput().setValue(265, BoolExpr.TRUE);
                break;
            }
            case 28: {
                final boolean onFlag = rtfToken.isOnFlag();
                this.getState().getPendingText().setComplexScript(onFlag);
                this.getOutput().setValue(268, BoolExpr.of(onFlag));
                break;
            }
            case 29: {
                this.getState().getPendingText().setLowAnsi();
                break;
            }
            case 30: {
                this.getState().getPendingText().setHighAnsi();
                break;
            }
            case 31: {
                this.getState().getPendingText().setDoubleByte();
                break;
            }
            case 32: {
                final int number = rtfToken.readNumber();
                // Inside group kinds 29 to 31 the font still applies to the style, but the group
                // marker that getCurrentColorIndex reads for the code page stays unchanged.
                if (!this.getWriter().isSpecialMode()) {
                    this.getState().setMarker(number);
                }
                this.writeFontStyle(number);
                break;
            }
            case 33: {
                // \af changes only the style, never the marker.
                this.writeFontStyle(rtfToken.readNumber());
                break;
            }
            case 34:
            case 35: {
                final int number = rtfToken.readNumber();
                // A parameter of 1024 sets key 440 to TRUE, as \noproof does, and writes no
                // language value.
                if (number == 1024) {
                    this.getOutput().setValue(440, BoolExpr.TRUE);
                    break;
                }
                this.writeSizedValue(380, 340, number);
                break;
            }
            case 36: {
                final int number = rtfToken.readNumber();
                if (number == 1024) {
                    this.getOutput().setValue(440, BoolExpr.TRUE);
                    break;
                }
                this.getOutput().setValue(390, number);
                break;
            }
            // \langnp uses the same RTL key choice as \lang, while \langfenp stores key 390
            // directly, as \langfe does.
            case 37: {
                this.writeSizedValue(380, 340, rtfToken.readNumber());
                break;
            }
            case 38: {
                this.getOutput().setValue(390, rtfToken.readNumber());
                break;
            }
            case 40:
            case 39: {
                int number;
                // A raw parameter of 0 or less uses 24, and a value
                // FontNameMapper.isInvalidCharset flags is replaced through normalizeCharset with
                // 24 as its default. For example, \fs20 stores 20 under 190, or under 350 after
                // \rtlch.
                if (rtfToken.getIntValueRaw() > 0) {
                    number = rtfToken.readNumber();
                }
                else {
                    number = 24;
                }
                final int n = FontNameMapper.isInvalidCharset(number) ? FontNameMapper.normalizeCharset(number, 24) : number;
                this.getOutput().setValue(this.getState().getPendingText().isRtl() ? 350 : 190, n);
                break;
            }
            case 42:
            case 41: {
                // \b and \ab are handled alike: the pending direction, not the word, picks key 250
                // or 60. \i and \ai pick 260 or 70 in the same way.
                this.getOutput().setValue(this.getState().getPendingText().isRtl() ? 250 : 60, rtfToken.toTriState());
                break;
            }
            case 43:
            case 44: {
                this.getOutput().setValue(this.getState().getPendingText().isRtl() ? 260 : 70, rtfToken.toTriState());
                break;
            }
            case 45: {
                this.getOutput().setValue(200, rtfToken.readNumber());
                break;
            }
            case 46: {
                this.getOutput().setValue(200, -rtfToken.readNumber());
                break;
            }
            case 47: {
                // \expnd goes through RtfValues.toEighths while \expndtw is stored as is; both use
                // key 150.
                this.getOutput().setValue(150, RtfValues.toEighths(rtfToken.readNumber()));
                break;
            }
            case 48: {
                this.getOutput().setValue(150, rtfToken.readNumber());
                break;
            }
            case 49: {
                ValueHelper.setFloatValue(this.getSpacing(), rtfToken);
                break;
            }
            case 50: {
                ValueHelper.setStringValue(this.getWriter(), this.getSpacing(), rtfToken);
                break;
            }
            case 51: {
                ValueHelper.setRefValue(this.getWriter(), this.getSpacing(), rtfToken);
                break;
            }
            case 52: {
                // \revised replaces any earlier first run and becomes the current run. Later
                // \mvauth, \revauth and date words go to it until \deleted starts a second run.
                this.firstRun = new TrackedChange(0);
                this.currentRun = this.firstRun;
                this.getOutput().setValue(14, this.firstRun);
                break;
            }
            case 53:
            case 54: {
                // Author and date words that come before any \revised or \deleted are ignored. An
                // author index past the end of the list becomes "Unknown".
                if (this.currentRun != null) {
                    this.currentRun.setAuthor(this.getWriter().getAuthors().getAuthor(rtfToken.readNumber()));
                }
                break;
            }
            case 56:
            case 55: {
                if (this.currentRun != null) {
                    this.currentRun.setDate(RtfValues.unpackDate(rtfToken.readNumber()));
                }
                break;
            }
            case 57: {
                if (this.currentRun != null) {
                    // \mvf replaces the key-12 value that \deleted sets with a kind-0 RtfFieldRun
                    // carrying the current run's author and date.
                    this.getOutput().remove(12);
                    final RtfFieldRun rtfFieldRun = new RtfFieldRun(0, this.currentRun.getAuthor(), this.currentRun.getDate());
                    this.getOutput().setValue(13, rtfFieldRun);
                    break;
                }
                break;
            }
            case 58: {
                if (this.currentRun != null) {
                    // \mvt does the same for key 14 from \revised, writing a kind-1 run under key
                    // 15.
                    this.getOutput().remove(14);
                    final RtfFieldRun rtfFieldRun = new RtfFieldRun(1, this.currentRun.getAuthor(), this.currentRun.getDate());
                    this.getOutput().setValue(15, rtfFieldRun);
                    break;
                }
                break;
            }
            case 59: {
                this.secondRun = new TrackedChange(1);
                this.currentRun = this.secondRun;
                this.getOutput().setValue(12, this.secondRun);
                break;
            }
            case 60: {
                // \revauthdel and \revdttmdel go only to the second run, even while the first run
                // is current.
                if (this.secondRun != null) {
                    this.secondRun.setAuthor(this.getWriter().getAuthors().getAuthor(rtfToken.readNumber()));
                }
                break;
            }
            case 61: {
                if (this.secondRun != null) {
                    this.secondRun.setDate(RtfValues.unpackDate(rtfToken.readNumber()));
                }
                break;
            }
            case 62:
            case 63:
            case 64:
            case 65:
            case 66: {
                // All five accent words, \accnone included, go through getAccentCode; \accnone is
                // not in its index and yields 0.
                this.getOutput().setValue(770, RtfValueTables.getAccentCode(rtfToken.getString()));
                break;
            }
            case 67: {
                final ViewSettings viewSettings = new ViewSettings();
                viewSettings.setLocked(true);
                // \horzvert marks the setting locked and sets hidden from a non-zero parameter.
                // \twoinone marks auto-format with the parameter as its count, and getTwoInOneCode
                // turns both back into words.
                viewSettings.setHidden(rtfToken.readNumber() != 0);
                this.getOutput().setValue(780, viewSettings);
                break;
            }
            case 68: {
                final ViewSettings viewSettings = new ViewSettings();
                viewSettings.setAutoFormat(true);
                viewSettings.setCount(rtfToken.readNumber());
                this.getOutput().setValue(780, viewSettings);
                break;
            }
            case 69:
            case 70:
            case 71:
            case 72:
            case 73: {
                // The leader code waits in pendingState until the next \pmartab or \pindtab word.
                this.pendingState = RtfValues.parseTabAlign(rtfToken.getString());
                break;
            }
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79: {
                this.writeTextRun(rtfToken.getString());
                break;
            }
            case 80: {
                this.getOutput().setNormalText(true);
                break;
            }
            case 81: {
                this.getOutput().setScript(rtfToken.readNumber());
                break;
            }
            case 82: {
                this.getOutput().setMathStyle(rtfToken.readNumber());
                break;
            }
            case 83: {
                // \crauth resolves its parameter through the author list and stores the resulting
                // name as the document language.
                this.getWriter().setDocumentLanguage(this.getWriter().getAuthors().getAuthor(rtfToken.readNumber()));
                break;
            }
            case 84: {
                // \crdate's packed date is unpacked and kept as the writer's section state.
                this.getWriter().setSectionState(RtfValues.unpackDate(rtfToken.readNumber()));
                break;
            }
            case 85: {
                this.getOutput().setValue(10, BoolExpr.TRUE);
                break;
            }
            default: {
                // Any other case number falls through to the group-kind check.
                handled = this.handleCustomToken(rtfToken);
                break;
            }
        }
        return handled;
    }
    
    @Override
    protected boolean handleKeyword(final RtfToken rtfToken) throws IOException {
        boolean handled = true;
        // Underline is tried first, against the current value under key 140, so an off flag clears
        // only a plain or matching underline. A word that is neither an underline nor a shading
        // word returns false.
        final int underlineValue = RtfValueTables.getUnderlineValue(rtfToken.getString(), this.getOutput().getRawValue(140), rtfToken.isOnFlag());
        if (underlineValue != Integer.MIN_VALUE) {
            this.getOutput().setValue(140, underlineValue);
        }
        else {
            final int shadingValue = RtfValueTables.getShadingValue(rtfToken.getString());
            if (shadingValue != Integer.MIN_VALUE) {
                // Shading words write their pattern code into the shared key-370 value.
                ValueHelper.setIntValue(this.getSpacing(), shadingValue);
            }
            else {
                handled = false;
            }
        }
        return handled;
    }
}
