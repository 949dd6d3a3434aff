/*
 * Writes a TextStyle's run formatting as XML elements through an ElementWriter. The two entry
 * points, writeRunProperties and writeRunPropertiesIfAny, check for a revision. When one is
 * present, they write the style copy without its revision as an outer w:rPr that is always opened,
 * then a w:rPrChange item and the original style's properties, then close the outer element.
 * writeRunPropertyBody does the main work in two passes: it reads every key of the style into
 * typed locals while counting the entries that will produce output, then, unless the count is
 * zero, opens w:rPr and writes the children in a fixed order, leaving the element open for the
 * caller. The WriteContext's isMath flag switches between camel-case and hyphenated element names
 * and adds theme attributes and w14 output.
 */
package com.solteto.writer;

import app.chart.Casts;
import app.chart.ArgbColor;
import app.chart.Strings;
import java.io.IOException;

/**
 * Holds only static helpers and no state; each call receives the style, document context and write
 * context it needs.
 */
class RunPropertiesWriter
{
    /**
     * The value must be a BoolExpr, or the cast throws. The property id is passed on so that the
     * node resolves against the property it belongs to. Gives a Boolean, or null for a REF value,
     * which takes the style's value and so writes nothing.
     */
    private static Object resolveValue(Object value, DocumentContext3 context, int propertyId) throws IOException
    {
        return ((BoolExpr)value).evaluate(context, propertyId);
    }

    /**
     * Gives the literal font name, or null for a missing or theme font, so that in the isMath
     * branch a theme font appears only through its theme attribute from themeFontName.
     */
    private static String fontName(FontName fontName)
    {
        String name;
        if (fontName == null || fontName.isTheme())
        {
            name = null;
        }
        else
        {
            name = fontName.getName();
        }
        return name;
    }

    /**
     * Writes nothing for a null style. Unlike writeRunPropertiesIfAny, it passes writeBoldItalic
     * as false so the character style reference is dropped, writes no math run properties, and
     * passes options 0 to the rPrChange item.
     */
    static void writeRunProperties(TextStyle textStyle, DocumentContext3 context, WriteContext writeContext) throws IOException
    {
        if (textStyle != null)
        {
            if (textStyle.getRevision() != null)
            {
                // The copy without its revision becomes the outer w:rPr; writeAlways is true so
                // its start tag is written even when the copy has no counted property, which keeps
                // the closeElement at the end matched.
                TextStyle revisionStyle = (TextStyle)textStyle.copy();
                revisionStyle.clearRevision();
                writeRunPropertyBody(revisionStyle, context, false, false, true, writeContext, false);
                // The revision item goes between the outer start tag and the original style's
                // properties.
                writeContext.getWriter().writeItem(textStyle.getRevision(), "w:rPrChange", 0);
                // skipPrefix is true so the nested properties omit the insert and delete marks;
                // this nested w:rPr is opened only if the original style has counted properties,
                // hence the conditional close.
                boolean body = writeRunPropertyBody(textStyle, context, false, false, false, writeContext, true);

                if (body)
                {
                    writeContext.getWriter().closeElement("w:rPr");
                }

                writeContext.getWriter().writeBody();
                // Closes the outer w:rPr opened by the first body call.
                writeContext.getWriter().closeElement("w:rPr");
            }
            else
            {
                // Without a revision the body is written once and closed only if it was opened, so
                // a style whose every entry is discounted produces no output.
                boolean body = writeRunPropertyBody(textStyle, context, false, false, false, writeContext, false);

                if (body)
                {
                    writeContext.getWriter().closeElement("w:rPr");
                }
            }
        }
    }

    /**
     * Writes the property raw when present and nothing when absent; a present value must be a
     * String or the cast throws.
     */
    private static void writeStringValue(ElementWriter writer, TextStyle textStyle, int id)
    {
        Object value = textStyle.getProperty(id);

        if (value != null)
        {
            writer.writeRaw((String)value);
        }
    }

    private static void writeEastAsianLayout(ElementWriter writer, EastAsianLayout layout, boolean open)
    {
        // open selects the camel-case attribute names over the hyphenated ones, and the caller
        // passes the isMath flag; the bracket code is turned into a name by ValueMaps.bracketName.
        writer.writeElementIfAny(open ? "w:eastAsianLayout" : "w:asianLayout", "w:id", Integer.valueOf(layout.getId()), "w:vert", Boolean.valueOf(
                                     layout.isVertical()), open ? "w:vertCompress" : "w:vert-compress", Boolean.valueOf(layout.isVertCompress()),
                                 "w:combine", Boolean.valueOf(layout.isCombine()), open ? "w:combineBrackets" : "w:combine-brackets", ValueMaps.bracketName(layout.getCombineBrackets()));
    }

    private static void writeMathRunProperties(WriteContext context, TextStyle textStyle)
    {
        ElementWriter writer = context.getWriter();

        // An empty style writes no m:rPr element at all.
        if (textStyle.size() > 0)
        {
            writer.startElement("m:rPr");
            writer.writeOnOff("m:lit", textStyle.getLiteral());
            writer.writeOnOff("m:nor", textStyle.getNormal());
            int script = textStyle.getScript();

            // A script code of zero is skipped, as is a style code of 2 below, so neither element
            // appears for those codes.
            if (script != 0)
            {
                writer.writeStringIfNotEmpty("m:scr", MathValues.scriptName(script));
            }

            int styleCode = textStyle.getStyleCode();

            if (styleCode != 2)
            {
                writer.writeStringIfNotEmpty("m:sty", MathValues.styleName(styleCode));
            }

            // The alignment break is written only when a math border object is set.
            if (textStyle.getMathBorder() != null)
            {
                OmmlWriter.writeAlignmentBreak(textStyle.getMathBorder(), writer);
            }

            writer.writeOnOff("m:aln", textStyle.getAlignment());
            writer.closeElement("m:rPr");
        }
    }

    /**
     * Returns whether a w:rPr element was written. The math run properties come first, before any
     * w:rPr, and do not affect the result.
     */
    static boolean writeRunPropertiesIfAny(TextStyle textStyle, DocumentContext3 context, boolean writeHyperlinkStyle, WriteContext writeContext) throws IOException
    {
        ElementWriter writer = writeContext.getWriter();

        if (textStyle.isMathRun())
        {
            // The null check lets a context that yields no WordmlWriter fall back to isMath alone.
            WordmlWriter wordMLWriter = (WordmlWriter)Casts.cast(writeContext, WordmlWriter.class);

            if ((writeContext.isMath()) || ((wordMLWriter != null) && (wordMLWriter.isMathEnabled())))
            {
                writeMathRunProperties(writeContext, textStyle);
            }
        }

        boolean haveProps;

        if (textStyle.getRevision() != null)
        {
            TextStyle revisionStyle = (TextStyle)textStyle.copy();
            revisionStyle.clearRevision();
            // Same layout as in writeRunProperties, except that here the outer copy carries the
            // hyperlink flag and the style reference while the nested original writes neither, and
            // the rPrChange item receives the context's options.
            writeRunPropertyBody(revisionStyle, context, true, writeHyperlinkStyle, true, writeContext, false);
            writer.writeItem(textStyle.getRevision(), "w:rPrChange", writeContext.getOptions());
            boolean body = writeRunPropertyBody(textStyle, context, true, false, false, writeContext, true);

            if (body)
            {
                writer.closeElement("w:rPr");
            }

            writer.writeBody();
            String propertyName = "w:rPr";
            writer.closeElement(propertyName);
            // Set without checking the nested call, since the outer w:rPr was opened with
            // writeAlways and so always exists.
            haveProps = true;
        }
        else
        {
            // The hyperlink flag is forwarded only here and in the outer copy above, never to a
            // nested body.
            haveProps = writeRunPropertyBody(textStyle, context, true, writeHyperlinkStyle, false, writeContext, false);

            if (haveProps)
            {
                writer.closeElement("w:rPr");
            }
        }

        return haveProps;
    }

    /**
     * Returns false and writes nothing for a null style, or when no counted entry remains and
     * writeAlways is false. Otherwise it opens w:pPr first when writeHyperlinkStyle is set, then
     * w:rPr, which the caller must close.
     */
    private static boolean writeRunPropertyBody(TextStyle textStyle, DocumentContext3 context, boolean writeBoldItalic, boolean writeHyperlinkStyle, boolean writeAlways, WriteContext writeContext, boolean skipPrefix) throws IOException
    {
        boolean written;

        if (textStyle == null)
        {
            written = false;
        }
        else
        {
            boolean mathWriter = writeContext.isMath();
            // propsCount gains one per style entry and loses one for each entry that will produce
            // no output; only its final zero check matters. Example: a style without isMath
            // holding a theme ascii font (230) and an unlisted id counts 2, loses 2, ends at 0,
            // and so writes nothing unless writeAlways.
            int propsCount = 0;
            String styleName = null;
            FontName ascii = null;
            FontName hansi = null;
            FontName eastAsia = null;
            FontName cs = null;
            String hint = null;
            Object bold = null;
            Object boldCs = null;
            Object italic = null;
            Object italicCs = null;
            Object caps = null;
            Object smallCaps = null;
            Object strike = null;
            Object doubleStrike = null;
            Object outline = null;
            Object shadow = null;
            Object emboss = null;
            Object imprint = null;
            Object noProof = null;
            Object snapToGrid = null;
            Object vanish = null;
            Object webHidden = null;
            Object color = null;
            Object themeColor = null;
            Object themeShade = null;
            Object themeTint = null;
            Object spacing = null;
            Object width = null;
            Object kern = null;
            Object position = null;
            Object size = null;
            Object sizeCs = null;
            String highlight = null;
            String underline = null;
            String underlineColor = null;
            String effect = null;
            BorderAttributes border = null;
            Style shading = null;
            String vertAlign = null;
            Object rtl = null;
            Object complexScript = null;
            String emphasis = null;
            String hyphenRule = null;
            String lang = null;
            String langFE = null;
            String langBidi = null;
            EastAsianLayout eastAsianLayout = null;
            Object specVanish = null;
            boolean oMath = false;
            // The document's layout engine is kept to resolve font names in the branch without
            // isMath.
            DocumentTheme fontStyle = writeContext.getDocumentContext().getLayoutEngine();

            // The first pass only collects values; nothing is written until every key has been
            // seen, because whether the element opens depends on the final count.
            for (int i = 0; i < textStyle.size(); i++)
            {
                int id = textStyle.keyAt(i);
                Object value = textStyle.valueAt(i);
                propsCount++;

                switch (id)
                {
                    case 10:
                        // Each id routed through resolveValue leaves its local null for a REF
                        // value, and that null is later handed to writeValue.
                        specVanish = resolveValue(value, context, id);
                        break;
                    case 12:
                    case 14:
                        // revision marks are only written for paragraph contexts
                        if (!skipPrefix && !(context instanceof ContentBlock))
                        {
                            // These entries are not kept in locals; the insert and delete
                            // revisions are read from the style itself when the element is
                            // written.
                            propsCount--;
                        }
                        break;
                    case 20:
                        // The value must be an ArgbColor, and the name chosen depends on the
                        // isMath flag.
                        highlight = ValueMaps.colorName((ArgbColor)value, mathWriter);
                        break;
                    case 50:
                        // The style reference is kept only when writeBoldItalic is set; otherwise
                        // the entry is discounted, so a style holding nothing but a style id
                        // writes no element from writeRunProperties.
                        if (writeBoldItalic)
                        {
                            styleName = writeContext.getStyleId((Integer)value);
                        }
                        else
                        {
                            propsCount--;
                            styleName = null;
                        }
                        break;
                    case 60:
                        bold = resolveValue(value, context, id);
                        break;
                    case 70:
                        italic = resolveValue(value, context, id);
                        break;
                    case 80:
                        strike = resolveValue(value, context, id);
                        break;
                    case 90:
                        outline = resolveValue(value, context, id);
                        break;
                    case 100:
                        shadow = resolveValue(value, context, id);
                        break;
                    case 110:
                        smallCaps = resolveValue(value, context, id);
                        break;
                    case 120:
                        caps = resolveValue(value, context, id);
                        break;
                    case 130:
                        vanish = resolveValue(value, context, id);
                        break;
                    case 132:
                        webHidden = resolveValue(value, context, id);
                        break;
                    case 140:
                        // Underline style, text effect, emphasis mark, locale and language hint
                        // codes are likewise mapped to names chosen by the isMath flag; the value
                        // must be an Integer.
                        underline = ValueMaps.underlineStyleName(((Integer)value).intValue(), mathWriter);
                        break;
                    case 150:
                        // Spacing, colour, size, position, kerning and width values are stored as
                        // they are and passed to writeValue without conversion.
                        spacing = value;
                        break;
                    case 160:
                        color = value;
                        break;
                    case 170:
                        emboss = resolveValue(value, context, id);
                        break;
                    case 180:
                        imprint = resolveValue(value, context, id);
                        break;
                    case 190:
                        size = value;
                        break;
                    case 200:
                        position = value;
                        break;
                    case 210:
                        vertAlign = ValueMaps.verticalAlignName(((Integer)value).intValue());
                        break;
                    case 220:
                        kern = value;
                        break;
                    case 230:
                        ascii = (FontName)value;
                        // A theme font does not count toward opening w:rPr without isMath, but it
                        // is still stored and passed to FontName.resolveName when the element
                        // opens for another entry.
                        if (!mathWriter && ascii.isTheme())
                        {
                            propsCount--;
                        }
                        break;
                    case 235:
                        eastAsia = (FontName)value;
                        if (!mathWriter && eastAsia.isTheme())
                        {
                            propsCount--;
                        }
                        break;
                    case 240:
                        hansi = (FontName)value;
                        if (!mathWriter && hansi.isTheme())
                        {
                            propsCount--;
                        }
                        break;
                    case 250:
                        boldCs = resolveValue(value, context, id);
                        break;
                    case 260:
                        italicCs = resolveValue(value, context, id);
                        break;
                    case 265:
                        rtl = resolveValue(value, context, id);
                        break;
                    case 268:
                        complexScript = resolveValue(value, context, id);
                        break;
                    case 270:
                        cs = (FontName)value;
                        if (!mathWriter && cs.isTheme())
                        {
                            propsCount--;
                        }
                        break;
                    case 290:
                        width = value;
                        break;
                    case 300:
                        doubleStrike = resolveValue(value, context, id);
                        break;
                    case 310:
                        effect = ValueMaps.textEffectName(((Integer)value).intValue(), mathWriter);
                        break;
                    case 330:
                        snapToGrid = resolveValue(value, context, id);
                        break;
                    case 340:
                        langBidi = ValueMaps.lookupLocaleName(((Integer)value).intValue(), mathWriter);
                        // A locale code that maps to an empty name is discounted; lang and langFE
                        // below follow the same rule.
                        if (!Strings.isNotEmpty(langBidi))
                        {
                            propsCount--;
                        }
                        break;
                    case 350:
                        sizeCs = value;
                        break;
                    case 360:
                        border = (BorderAttributes)value;
                        break;
                    case 370:
                        shading = (Style)value;
                        break;
                    case 380:
                        lang = ValueMaps.lookupLocaleName(((Integer)value).intValue(), mathWriter);
                        if (!Strings.isNotEmpty(lang))
                        {
                            propsCount--;
                        }
                        break;
                    case 390:
                        langFE = ValueMaps.lookupLocaleName(((Integer)value).intValue(), mathWriter);
                        if (!Strings.isNotEmpty(langFE))
                        {
                            propsCount--;
                        }
                        break;
                    case 400:
                        hint = ValueMaps.languageHintName(((Integer)value).intValue(), mathWriter);
                        break;
                    case 440:
                        noProof = resolveValue(value, context, id);
                        break;
                    case 450:
                        underlineColor = ValueConverter.colorToString((ArgbColor)value);
                        break;
                    case 460:
                        if (mathWriter)
                        {
                            propsCount--;
                        }
                        else
                        {
                            // Only without isMath is this entry stored; its name comes from
                            // ValueMaps.revisionTypeName.
                            hyphenRule = ValueMaps.revisionTypeName(((Integer)value).intValue());
                        }
                        break;
                    case 500:
                        if (mathWriter)
                        {
                            // Theme colour, shade and tint are kept only with isMath, where they
                            // become attributes of w:color; without it each is discounted.
                            themeColor = value;
                        }
                        else
                        {
                            propsCount--;
                        }
                        break;
                    case 510:
                        if (mathWriter)
                        {
                            themeShade = value;
                        }
                        else
                        {
                            propsCount--;
                        }
                        break;
                    case 520:
                        if (mathWriter)
                        {
                            themeTint = value;
                        }
                        else
                        {
                            propsCount--;
                        }
                        break;
                    case 521:
                    case 522:
                    case 523:
                        if (mathWriter)
                        {
                            // the value must be a string but is not written
                            String text = (String)value;
                        }
                        else
                        {
                            propsCount--;
                        }
                        break;
                    case 760:
                        // This entry counts in both branches, but w:oMath is written only with
                        // isMath.
                        oMath = true;
                        break;
                    case 770:
                        emphasis = ValueMaps.emphasisMarkName(((Integer)value).intValue(), mathWriter);
                        break;
                    case 780:
                        eastAsianLayout = (EastAsianLayout)value;
                        break;
                    case 810:
                    case 815:
                    case 820:
                    case 825:
                    case 830:
                    case 835:
                    case 840:
                    case 850:
                    case 855:
                    case 860:
                    case 865:
                    case 870:
                    case 10010:
                        // counted here, written elsewhere
                        break;
                    case 45:
                    case 470:
                    default:
                        // Ids 45 and 470 and any id not listed are discounted and never written.
                        propsCount--;
                        break;
                }
            }

            // With writeAlways the element opens even at a count of zero, which both revision
            // callers rely on to keep their final close matched.
            if (propsCount == 0 && !writeAlways)
            {
                written = false;
            }
            else
            {
                ElementWriter writer = writeContext.getWriter();

                if (writeHyperlinkStyle)
                {
                    writer.startElement("w:pPr");
                }

                writer.startElement("w:rPr");

                // Insert and delete marks come first inside w:rPr, and only for a ContentBlock
                // context without skipPrefix, so the nested copy under w:rPrChange does not repeat
                // them.
                if (!skipPrefix && context instanceof ContentBlock)
                {
                    if (textStyle.isInserted())
                    {
                        writer.writeItem(textStyle.getInsertRevision(), writeContext.getOptions());
                    }

                    if (textStyle.isDeleted())
                    {
                        writer.writeItem(textStyle.getDeleteRevision(), writeContext.getOptions());
                    }
                }

                writer.writeStringIfNotEmpty("w:rStyle", styleName);

                if (mathWriter)
                {
                    writer.writeOnOff("w:oMath", oMath);
                    // Each font slot yields a name through fontName or a theme attribute through
                    // themeFontName, never both. Example: a theme ascii font gives w:ascii as null
                    // and w:asciiTheme as its theme name.
                    writer.writeElementIfAny("w:rFonts", "w:ascii", fontName(ascii), "w:eastAsia", fontName(eastAsia), "w:hAnsi", fontName(hansi), "w:asciiTheme",
                                             themeFontName(ascii), "w:eastAsiaTheme", themeFontName(eastAsia), "w:hAnsiTheme", themeFontName(hansi), "w:cs", fontName(cs), "w:cstheme",
                                             themeFontName(cs), "w:hint", hint);
                }
                else
                {
                    // Without isMath, the hyphenated attribute names are used and no theme
                    // attributes exist; each font goes with the layout engine to resolveName
                    // instead.
                    writer.writeElementIfAny("w:rFonts", "w:ascii", FontName.resolveName(ascii, fontStyle), "w:fareast", FontName.resolveName(eastAsia, fontStyle), "w:h-ansi",
                                             FontName.resolveName(hansi, fontStyle), "w:cs", FontName.resolveName(cs, fontStyle), "w:hint", hint);
                }

                // Children follow a fixed order that sets their order in the output.
                writer.writeValue("w:b", bold);
                writer.writeValue(mathWriter ? "w:bCs" : "w:b-cs", boldCs);
                writer.writeValue("w:i", italic);
                writer.writeValue(mathWriter ? "w:iCs" : "w:i-cs", italicCs);
                writer.writeValue("w:caps", caps);
                writer.writeValue("w:smallCaps", smallCaps);
                writer.writeValue("w:strike", strike);
                writer.writeValue("w:dstrike", doubleStrike);
                writer.writeValue("w:outline", outline);
                writer.writeValue("w:shadow", shadow);
                writer.writeValue("w:emboss", emboss);
                writer.writeValue("w:imprint", imprint);
                writer.writeValue("w:noProof", noProof);
                writer.writeValue("w:snapToGrid", snapToGrid);
                writer.writeValue("w:vanish", vanish);
                writer.writeValue("w:webHidden", webHidden);

                if (mathWriter)
                {
                    // With isMath, the colour and its theme parts share one w:color element;
                    // otherwise only the plain colour value is written.
                    writer.writeElementIfAny("w:color", "w:val", color, "w:themeColor", themeColor, "w:themeShade", themeShade, "w:themeTint", themeTint);
                }
                else
                {
                    writer.writeValue("w:color", color);
                }

                writer.writeValue("w:spacing", spacing);
                writer.writeValue("w:w", width);
                writer.writeValue("w:kern", kern);
                writer.writeValue("w:position", position);
                writer.writeValue("w:sz", size);
                writer.writeValue(mathWriter ? "w:szCs" : "w:sz-cs", sizeCs);
                writer.writeValue("w:highlight", (Object)highlight);
                // Underline style and colour are combined into a single w:u element.
                writer.writeElementIfAny("w:u", new Object[] {"w:val", underline, "w:color", underlineColor});
                writer.writeStringIfNotEmpty("w:effect", effect);
                writer.writeChildElement("w:bdr", border);
                writer.writeEmptyContent(shading);
                writer.writeElementIfAny("w:fitText", new Object[] {"w:val", null, "w:id", null});
                writer.writeStringIfNotEmpty("w:vertAlign", vertAlign);
                writer.writeValue("w:rtl", rtl);
                writer.writeValue("w:cs", complexScript);
                writer.writeStringIfNotEmpty("w:em", emphasis);

                if (!mathWriter)
                {
                    writer.writeElementIfAny("w:hyphen", new Object[] {"w:val", null, "w:rule", hyphenRule});
                }

                writer.writeElementIfAny("w:lang", "w:val", lang, mathWriter ? "w:eastAsia" : "w:fareast", langFE, "w:bidi", langBidi);

                if (eastAsianLayout != null)
                {
                    // Passing the isMath flag here selects the camel-case names of the layout
                    // element.
                    writeEastAsianLayout(writer, eastAsianLayout, mathWriter);
                }

                writer.writeValue("w:specVanish", specVanish);

                if (mathWriter)
                {
                    // Only with isMath do ids 810 to 870 reach the output, through this call
                    // placed after w:specVanish; id 10010 is not written by it.
                    writeExtendedProperties(writeContext, textStyle);
                }

                if (!mathWriter)
                {
                    writer.writeValue("wx:font", (Object)null);
                    writer.writeElementIfAny("wx:sym", new Object[] {"wx:font", null, "wx:char", null});
                }

                written = true;
            }
        }

        return written;
    }

    /**
     * Maps a theme font's index to its theme name, and gives null for a missing or non-theme font.
     */
    private static String themeFontName(FontName fontName)
    {
        return fontName != null && fontName.isTheme() ? ValueMaps.themeFontName(fontName.getThemeIndex()) : null;
    }

    /**
     * The context must be an AbstractDocxExporter, or the cast throws. Ids 850, 855 and 860 must hold
     * Integers and are written through name lookups, and 870 must hold a Boolean. The other ids
     * are written as raw strings.
     */
    private static void writeExtendedProperties(WriteContext context, TextStyle textStyle)
    {
        // w14 elements are only written for this target version
        if (((AbstractDocxExporter)context).getSectionIndex() == 1)
        {
            // The fixed order of the calls below sets the order of these children in the output.
            ElementWriter writer = context.getWriter();
            writeStringValue(writer, textStyle, 810);
            writeStringValue(writer, textStyle, 815);
            writeStringValue(writer, textStyle, 820);
            writeStringValue(writer, textStyle, 825);
            writeStringValue(writer, textStyle, 830);
            writeStringValue(writer, textStyle, 835);
            writeStringValue(writer, textStyle, 840);
            Object ligatures = textStyle.getProperty(850);

            if (ligatures != null)
            {
                // Each lookup runs only when its id is present, so an absent id writes nothing and
                // needs no Integer.
                writer.writeStringIfNotEmpty("w14:ligatures", MathValues.ligaturesName(((Integer)ligatures).intValue()));
            }

            Object numberForm = textStyle.getProperty(855);

            if (numberForm != null)
            {
                writer.writeStringIfNotEmpty("w14:numForm", MathValues.numberFormName(((Integer)numberForm).intValue()));
            }

            Object numberSpacing = textStyle.getProperty(860);

            if (numberSpacing != null)
            {
                writer.writeStringIfNotEmpty("w14:numSpacing", MathValues.numberSpacingName(((Integer)numberSpacing).intValue()));
            }

            writeStringValue(writer, textStyle, 865);

            // hasProperty is checked first so that a missing 870 writes no flag and the Boolean
            // cast is never reached.
            if (textStyle.hasProperty(870))
            {
                writer.writeFlag("w14:cntxtAlts", ((Boolean)textStyle.getProperty(870)).booleanValue());
            }
        }
    }
}
