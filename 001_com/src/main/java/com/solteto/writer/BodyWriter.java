/*
 * Writes the RTF character formatting for one TextStyle. writeRun is the entry point. A style with
 * a revision is written twice: first its formatting with the revision data cleared, then a
 * creation-change block that holds \*\oldcprops. writeContent builds the run properties and stores
 * them in fields. It lets TableBorderWriter and FontWriter write their part, then writes the font
 * control word and then each remaining attribute. writeFont and writeAttributes read the state
 * that the latest writeContent call set, so they only work after it.
 */
package com.solteto.writer;

import app.chart.ValueCodec;
import app.chart.ArgbColor;
import java.io.IOException;

class BodyWriter {
    private RtfBuilder rtf;
    private StyleContext context;
    /**
     * Null until writeContent first runs. Each later call replaces it, including the nested call
     * made from writeCreationChange.
     */
    private ObjectProperties runs;
    private TableBorderWriter paragraphWriter;
    /**
     * After write or reset, its font hint picks which of the run's formatted font names writeFont
     * emits.
     */
    private FontWriter bodyWriter;
    /**
     * When false, writeAttributes skips key 50 (\cs). Every call shown here passes true.
     */
    private boolean useCharStyle;

    BodyWriter(StyleContext context) {
        this.context = context;
        this.rtf = context.getBuilder();
        this.paragraphWriter = new TableBorderWriter(context);
        this.bodyWriter = new FontWriter(context);
    }

    /**
     * Walks every property in runs and maps its integer key to one or more control words. Some
     * keys write nothing for zero or unmatched values. Any key without a case throws
     * IllegalStateException, so each new attribute key in ObjectProperties needs a case here.
     */
    private void writeAttributes() throws IOException {
        for (IndexedValue entry : (Iterable<IndexedValue>) this.runs.getProperties()) {
            Object value = entry.getValue();
            switch (entry.getKey()) {
                case 10:
                    rtf.writeIfValid("\\spv");
                    break;
                case 12:
                    // Keys 12 and 14 both go through writeChangeRevision, and keys 13 and 15 go
                    // through writeMoveRevision. The key only picks the handler; the value's own
                    // type field picks the markup.
                    writeChangeRevision((TrackedChange) value);
                    break;
                case 14:
                    writeChangeRevision((TrackedChange) value);
                    break;
                case 13:
                case 15:
                    writeMoveRevision((RtfFieldRun) value);
                    break;
                case 30: {
                    int rsid = (Integer) value;
                    // The id is registered with the context's rsid table before the control word
                    // that uses it is written. Key 40 does the same for \insrsid.
                    context.getRsidTable().addId(rsid);
                    rtf.writeControlWord("\\charrsid", rsid);
                    break;
                }
                case 40: {
                    int rsid = (Integer) value;
                    context.getRsidTable().addId(rsid);
                    rtf.writeControlWord("\\insrsid", rsid);
                    break;
                }
                case 45:
                    rtf.writeControlIfDiffers("\\lbr", ValueCodec.unwrap(value), 0);
                    break;
                case 20:
                    ArgbColor background = ColorConverter.convert((ArgbColor) value);
                    rtf.writeControlWord("\\highlight", context.colorIndex(ColorConverter.convert(background)));
                    break;
                case 130:
                    rtf.writeGroupFlag("\\v", ((BoolExpr) value).booleanValue());
                    break;
                case 210:
                    writeVerticalAlign((Integer) value);
                    break;
                case 140:
                    rtf.writeIfValid(RtfValueTables.getAccentName((Integer) value));
                    break;
                case 80:
                    rtf.writeGroupFlag("\\strike", ((BoolExpr) value).booleanValue());
                    break;
                case 300:
                    rtf.writeToggleWord("\\striked", ((BoolExpr) value).booleanValue());
                    break;
                case 110:
                    rtf.writeGroupFlag("\\scaps", ((BoolExpr) value).booleanValue());
                    break;
                case 120:
                    rtf.writeGroupFlag("\\caps", ((BoolExpr) value).booleanValue());
                    break;
                case 770:
                    rtf.writeIfValid(RtfValueTables.getUnderlineName((Integer) value));
                    break;
                case 450:
                    rtf.writeControlWord("\\ulc", context.colorIndex((ArgbColor) value));
                    break;
                case 160:
                    rtf.writeControlWord("\\cf", context.colorIndex((ArgbColor) value));
                    break;
                case 170:
                    rtf.writeGroupFlag("\\embo", ((BoolExpr) value).booleanValue());
                    break;
                case 100:
                    rtf.writeGroupFlag("\\shad", ((BoolExpr) value).booleanValue());
                    break;
                case 180:
                    rtf.writeGroupFlag("\\impr", ((BoolExpr) value).booleanValue());
                    break;
                case 90:
                    rtf.writeGroupFlag("\\outl", ((BoolExpr) value).booleanValue());
                    break;
                case 200:
                    int value1 = (Integer) value;
                    if (value1 > 0)
                        rtf.writeControlWord("\\up", value1);
                    else if (value1 < 0)
                        rtf.writeControlWord("\\dn", -value1);
                    break;
                case 50:
                    // A character style index is only emitted when the current writeContent call
                    // allows it.
                    if (useCharStyle)
                        rtf.writeControlWord("\\cs", (Integer) value);
                    break;
                case 370: {
                    Style backdrop = (Style) value;
                    // Shading goes through FrameWriter.writeDimensions with the three character
                    // shading words and a shading name looked up from the style's flags.
                    FrameWriter.writeDimensions(context, backdrop, "\\chshdng", "\\chcbpat", "\\chcfpat", RtfValueTables.getShadingName(backdrop.getFlags()));
                    break;
                }
                case 360:
                    // \chbrdr is written first, so the border details that follow attach to the
                    // character border.
                    rtf.writeIfValid("\\chbrdr");
                    BorderWriter.writeBorderIfSet(context, (BorderAttributes) value);
                    break;
                case 150:
                    // One value feeds both words. For \expnd it is converted by
                    // RtfValues.fromEighths and cast to int; for \expndtw it is written unchanged.
                    rtf.writeControlWord("\\expnd", (int) RtfValues.fromEighths((Integer) value));
                    rtf.writeControlWord("\\expndtw", (Integer) value);
                    break;
                case 290:
                    rtf.writeControlWord("\\charscalex", (Integer) value);
                    break;
                case 220:
                    rtf.writeControlWord("\\kerning", (Integer) value);
                    break;
                case 310:
                    rtf.writeControlWord("\\animtext", ValueCodec.unwrap(value));
                    break;
                case 780:
                    rtf.writeIfValid(RtfValueTables.getTwoInOneCode((ViewSettings) value));
                    break;
                case 440:
                    rtf.writeControlFlag("\\noproof", ((BoolExpr) value).booleanValue());
                    break;
                case 132:
                    rtf.writeControlFlag("\\webhidden", ((BoolExpr) value).booleanValue());
                    break;
                default:
                    throw new IllegalStateException("Unexpected attribute is encountered.");

            }
        }
    }

    /**
     * Resolves the name for the given hint from the current runs and writes it as a plain (not
     * complex) font reference.
     */
    private void writeFont(int fontHint) throws IOException {
        String bodyFont = runs.getFormattedName(fontHint);
        BodyWriter.writeFontName(context, false, bodyFont);
    }

    /**
     * Static so code outside this class can emit a font reference. A null name writes nothing.
     * Otherwise the name's string index in the context is the font id, written as \af when complex
     * is true and as \f when it is false.
     */
    static void writeFontName(StyleContext context, boolean complex, String bodyFont) throws IOException {
        if (bodyFont == null)
            return;
        int fontId = context.stringIndex(bodyFont);
        context.getBuilder().writeControlWord(complex ? "\\af" : "\\f", fontId);
    }

    private void writeMoveRevision(RtfFieldRun moveRevision) throws IOException {
        if (moveRevision == null)
            return;
        // The author index and packed date are computed once and shared by the revision words and
        // the move words.
        int authorId = context.getAuthorList().indexOfAuthor(moveRevision.getAuthor());
        int rsid = RtfValues.packDate(moveRevision.getDate());
        // Type 1 writes the destination-side markup (\revised plus \mvt), type 0 writes the
        // source-side markup (\deleted plus \mvf), and any other type writes nothing.
        switch (moveRevision.getType()) {
            case 1:
                rtf.writeIfValid("\\revised");
                rtf.writeControlWord("\\revauth", authorId);
                rtf.writeControlWord("\\revdttm", rsid);
                rtf.writeControlWord("\\mvauth", authorId);
                rtf.writeControlWord("\\mvdate", rsid);
                rtf.writeIfValid("\\mvt");
                break;
            case 0:
                rtf.writeIfValid("\\deleted");
                rtf.writeControlWord("\\mvauth", authorId);
                rtf.writeControlWord("\\mvdate", rsid);
                rtf.writeIfValid("\\mvf");
                rtf.writeControlWord("\\revauthdel", authorId);
                rtf.writeControlWord("\\revdttmdel", rsid);
                break;
        }
    }

    private void writeChangeRevision(TrackedChange changeRevision) throws IOException {
        if (changeRevision == null)
            return;
        // A size of 0 writes insertion markup and a size of 1 writes deletion markup. Any other
        // value, like a null change, writes nothing.
        switch (changeRevision.getSize()) {
            case 0:
                rtf.writeIfValid("\\revised");
                rtf.writeControlWord("\\revauth", context.getAuthorList().indexOfAuthor(changeRevision.getAuthor()));
                rtf.writeControlWord("\\revdttm", RtfValues.packDate(changeRevision.getDate()));
                break;
            case 1:
                rtf.writeIfValid("\\deleted");
                rtf.writeControlWord("\\revauthdel", context.getAuthorList().indexOfAuthor(changeRevision.getAuthor()));
                rtf.writeControlWord("\\revdttmdel", RtfValues.packDate(changeRevision.getDate()));
                break;
        }
    }

    private void writeVerticalAlign(int align) throws IOException {
        // 2 maps to \sub and 1 maps to \super. Any other value writes nothing.
        switch (align) {
            case 2:
                rtf.writeIfValid("\\sub");
                break;
            case 1:
                rtf.writeIfValid("\\super");
                break;
        }
    }

    /**
     * Writes \crauth and \crdate before opening the \*\oldcprops group. The group body is the
     * style's full formatting, written by a nested writeContent, and endGroup closes it.
     */
    private void writeCreationChange(TextStyle style) throws IOException {
        Revision creationChange = style.getFormatChange();
        rtf.writeControlWord("\\crauth", context.getAuthorList().indexOfAuthor(creationChange.getName()));
        // The date word is packed from the format change's getType value.
        rtf.writeControlWord("\\crdate", RtfValues.packDate(creationChange.getType()));
        rtf.newlineIfEnabled();
        rtf.writeGroupText("\\*\\oldcprops");
        writeContent(style, true);
        rtf.endGroup();
    }

    void writeRun(TextStyle style) throws IOException {
        if (style.hasRevision()) {
            // Write the formatting without revision data, then emit it again as the old properties
            // while keeping the revision and rsid values of the base style.
            TextStyle oldStyle = (TextStyle) style.copy();
            oldStyle.clearRevision();
            writeContent(oldStyle, true);
            // copyFrom overwrites style1 with oldStyle's revision-cleared values, so the six
            // revision and rsid keys are read here first.
            TextStyle style1 = (TextStyle) style.copy();
            Object stringValue = style1.getRawValue(14);
            Object ruler = style1.getRawValue(12);
            Object lang = style1.getRawValue(13);
            Object langIndicator = style1.getRawValue(15);
            Object fontName = style1.getRawValue(40);
            Object type = style1.getRawValue(30);
            // Each saved key that was non-null is put back. A key that was null keeps whatever
            // oldStyle holds.
            style1.copyFrom(oldStyle);
            if (stringValue != null)
                style1.setValue(14, stringValue);
            if (ruler != null)
                style1.setValue(12, ruler);
            if (lang != null)
                style1.setValue(13, lang);
            if (langIndicator != null)
                style1.setValue(15, langIndicator);
            if (fontName != null)
                style1.setValue(40, fontName);
            if (type != null)
                style1.setValue(30, type);
            writeCreationChange(style1);
        } else
            writeContent(style, true);
    }

    void writeContent(TextStyle style, boolean useCharStyle) throws IOException {
        // Runs are rebuilt on each call, font names resolved through the document layout engine;
        // writeAttributes reads this state.
        this.runs = new ObjectProperties(style, context.getDocument().getLayoutEngine());
        this.useCharStyle = useCharStyle;
        // With page info enabled, the border writer gets true and FontWriter is only reset.
        // Otherwise FontWriter writes the runs itself, and its resulting hint steers writeFont.
        if (context.getPageInfo().isEnabled()) {
            paragraphWriter.write(runs, true);
            bodyWriter.reset();
        } else {
            paragraphWriter.write(runs, false);
            bodyWriter.write(runs);
        }
        // The font reference is written before every other attribute of the run.
        this.writeFont(bodyWriter.getFontHint());
        this.writeAttributes();
    }

}
