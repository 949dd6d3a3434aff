/*
 * Writes text runs as HTML span elements while tracking the horizontal position, baseOffset plus
 * offset in points, so that tab stops can be imitated with fixed-width spacer spans or rows of
 * fill characters. setSection fixes the paragraph and clears the cached tab list, and reset
 * restarts the position after a break. writeRun draws a type 0 stop at once, but holds types 1 and
 * 2 in pendingTab until writeRunText measures the next text and aligns it by half or all of that
 * text's width. Text widths come from the document's font provider.
 */
package com.solteto.writer;

import app.chart.FontNameMapper;
import app.chart.ListUtils;
import app.chart.MathUtil;
import app.chart.NumberUtils;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;
import java.util.ArrayList;

class HtmlRunWriter
{
    private ContentBlock section;

    /**
     * Stop of type 1 or 2 waiting for the width of the next text; alignTab clears it once placed
     * or dropped.
     */
    private TabStop pendingTab;

    /**
     * Built lazily by getTabs and kept until setSection switches to another section.
     */
    private TabStop[] cachedTabs;

    private int flags;

    /**
     * Distance advanced since the last setSection or reset, added to baseOffset to give the
     * current position.
     */
    private double offset;

    private double baseOffset;

    private DocumentBase document;

    private Reporter view;

    private HtmlWriterBase writer;

    private TextEscaper escaper;

    private DirectionTracker styleTracker;

    HtmlRunWriter(DocumentBase document, Reporter view, HtmlWriterBase writer,
               DirectionTracker styleTracker)
    {
        this.document = document;
        this.view = view;
        this.writer = writer;
        this.styleTracker = styleTracker;

        escaper = new TextEscaper();
    }

    /**
     * Returns the first stop, in cached order, lying strictly right of position, skipping type 7;
     * null when there is none.
     */
    private TabStop findTabAfter(double position) throws IOException
    {
        TabStop[] tabs = getTabs();
        int size = tabs.length;

        for(int i = 0; i < size; i++)
        {
            TabStop next = tabs[i];

            if (next.getType() == 7)
                continue;

            if (next.getPoints() > position)
                return next;
        }

        return null;
    }

    /**
     * Alignment 0 draws a blank spacer of the full width. The other listed alignments fill the gap
     * with a repeated character, and unlisted values draw nothing.
     */
    private void drawTab(TabStop tab, Run character, double width) throws IOException
    {
        int ch = 0;

        switch(tab.getAlignment())
        {
            case 0:
            {
                writeSpacer(width);
                break;
            }
            case 1:
            {
                ch = 46;
                break;
            }
            case 3:
            case 4:
            {
                ch = 95;
                break;
            }
            case 2:
            {
                ch = 45;
                break;
            }
            case 5:
            {
                ch = 183;
                break;
            }
        }

        if (ch != 0)
        {
            double singleCharacterWidth = measureText(character, StringUtils.repeat((char)ch, 1));
            // Example: a width of 30 with a 4-point character gives truncate(7.5) = 7 characters,
            // then a 2-point spacer for the rest.
            int characterCount = (int)NumberUtils.truncate(width / singleCharacterWidth);

            if (characterCount != 0)
            {
                writeSpan(character, StringUtils.repeat((char)ch, characterCount), 3, false, 0);
            }

            double remainder = width - characterCount * singleCharacterWidth;

            if (!MathUtil.isZero(remainder))
                writeSpacer(remainder);
        }
    }

    private void writeText(Run character, String text, int flags) throws IOException
    {
        writeRunText(character, text, 3, false, flags);
    }

    private void writeSpacer(double width)
    {
        getWriter().beginElement("span");
        StyleBuilder style = new StyleBuilder();
        style.setRawString("display", "inline-block");
        style.setScaledLength("width", width, 4);
        getWriter().writeAttributeEscaped("style", style.toCss(false));
        getWriter().endElement();
    }

    private void writeNbsp(Run character) throws IOException
    {
        // Text in a symbol font is swapped for a copy of its properties set to Arial, so the
        // spaces are written in that font rather than the symbol one.
        if (FontNameMapper.isSymbolFont(character.getFontName())
                && character.getStore() instanceof TextElement)
        {
            TextElement element = (TextElement) character.getStore();
            character = new Run((TextStyle)element.getRunProps().deepClone(), element.getDocument());
            character.setFontName("Arial");
        }

        writeString(character, "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 ");
    }

    /**
     * Places a pending stop using the width of the text about to be written. Type 1 centers the
     * text: stop 100, text width 20 and position 50 give 100 - 10 - 50 = 40. Type 2 ends the text
     * at the stop: 100 - 20 - 50 = 30. A gap that is not positive drops the stop and writes
     * non-breaking spaces instead.
     */
    private void alignTab(Run character, String text) throws IOException
    {
        if (pendingTab == null)
            return;

        double pendingSize;

        if (Strings.isNotEmpty(text))
            pendingSize = measureText(character, text);
        else
            pendingSize = 0;

        double position = baseOffset + offset;

        double delta;

        switch(pendingTab.getType())
        {
            case 1:
            {
                delta = pendingTab.getPoints() - pendingSize / 2 - position;
                break;
            }
            case 2:
            {
                delta = pendingTab.getPoints() - pendingSize - position;
                break;
            }
            default:
            {
                delta = -1;
            }
        }

        if (delta > 0)
        {
            drawTab(pendingTab, character, delta);
            offset += delta;
            pendingTab = null;
        }
        else
        {
            pendingTab = null;
            writeNbsp(character);
        }
    }

    /**
     * The flags set through setFlags are ORed with the per-span spanFlags. With letterSpacing the
     * text is first shaped by the font provider and written through writeText; otherwise the
     * escaped text is written raw.
     */
    private void writeSpan(Run character, String text, int classes, boolean letterSpacing,
                           int spanFlags) throws IOException
    {
        getWriter().beginElement("span");
        writer.writeText(character, classes, (flags | spanFlags));

        styleTracker.enterText(character, classes);

        if (letterSpacing)
        {
            FontGlyphProvider provider = document.getSettings().getFontProvider();
            text = provider.getShapingFont(character.getFontByScheme(classes),
                    character.getFlags(), null).shape(text);
        }

        text = escaper.escape(text);

        if (letterSpacing)
        {
            getWriter().writeText(text);
        }
        else
        {
            getWriter().writeRaw(text);
        }

        getWriter().closeElement("span");
    }

    /**
     * A negative spacing-after adds an extra stop at its magnitude past baseOffset. With explicit
     * stops, clear-type stops are dropped and the extra stop goes before the first stop beyond it.
     * With no stops, a grid at every page width runs up to the first run's box width, and grid
     * points up to the extra stop are left out until it is placed. Example: step 36, extra stop 50
     * and width 200 give 50, 72, 108, 144, 180.
     */
    private TabStop[] getTabs() throws IOException
    {
        if (cachedTabs != null)
            return cachedTabs;

        boolean lineWasAdded = false;

        TabStop line;

        if (section.getParagraphFormat().getSpacingAfter() < 0.0)
            line = new TabStop(-section.getParagraphFormat().getSpacingAfter() + baseOffset);
        else
            line = null;

        ArrayList<TabStop> svc = ListUtils.toList(section.getTabStops());

        if (svc.size() == 0)
        {
            double step = ((Document2) section.getDocument()).getPageWidth();

            if (step > 0)
            {
                for(double x = step; x < section.getFirstRun().getBoxStyle().getWidth(); x += step)
                {
                    if (line != null && (!lineWasAdded && line.getPoints() < x))
                    {
						lineWasAdded = true;
                        ListUtils.add(svc, line);
                    }

                    if (line == null || lineWasAdded)
                    {
                        ListUtils.add(svc, new TabStop(x));
                    }
                }
            }
            else if (line != null)
            {
                ListUtils.add(svc, line);
            }
        }
        else
        {
            int i = 0;

            while (i < svc.size())
            {
                TabStop tab = svc.get(i);

                if (tab.isClearType())
                {
                    svc.remove(i);
                    continue;
                }

                if (line != null && (!lineWasAdded && line.getPoints() < tab.getPoints()))
                {
                    svc.add(i, line);
					lineWasAdded = true;
                }

                i++;
            }
        }

        cachedTabs = (TabStop[]) ListUtils.toArray(svc, TabStop.class);
        return cachedTabs;
    }

    private double measureText(Run character, String text) throws IOException
    {
        FontGlyphProvider xpp = section.getDocument().getSettings().getFontProvider();

        return xpp.getFont(character.getFontName(),
                (float)character.getFontSizeValue(), 
                character.getFlags()).stringWidth(text);
    }

    private MessageSink getWriter()
    {
        return view.getSummary();
    }

    void reset() throws IOException
    {
        offset = 0;
        pendingTab = null;

        if (section != null)
            baseOffset = section.getParagraphFormat().getFirstLineIndent();
    }

    void setFlags(int flags)
    {
        this.flags = flags;
    }

    /**
     * The same section returns early, so the tab cache and position carry over. A new section
     * starts at first-line indent plus spacing-after, while reset uses the first-line indent only.
     */
    void setSection(ContentBlock section) throws IOException
    {
        if (this.section == section)
            return;

        this.section = section;
        offset = 0;
        baseOffset = section.getParagraphFormat().getFirstLineIndent() + section.getParagraphFormat().getSpacingAfter();
        cachedTabs = null;
    }

    void writeRun(Run character) throws IOException
    {
        // Resolves any stop still pending at zero width before a new stop is sought.
        alignTab(character, "");
        boolean wasWritten = false;

        if (section != null)
        {
            double position = baseOffset + offset;
            TabStop svc = findTabAfter(position);

            if (svc != null)
            {
                pendingTab = null;

                // Type 0 is drawn out to its position now and types 1 and 2 become pending. Any
                // other type, no stop, or no section leaves wasWritten false, so non-breaking
                // spaces are written.
                switch(svc.getType())
                {
                    case 0:
                    {
                        double delta = svc.getPoints() - position;
                        drawTab(svc, character, delta);
                        offset += delta;
                        wasWritten = true;
                        break;
                    }
                    case 1:
                    case 2:
                    {
                        pendingTab = svc;
                        wasWritten = true;
                        break;
                    }
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                    {
                        break;
                    }
                }
            }
        }

        if (!wasWritten)
            writeNbsp(character);
    }

    /**
     * Writes a single non-breaking space; no tab stop is consulted here.
     */
    void writeTab(Run character, int spanFlags) throws IOException
    {
        writeText(character, "\u00a0", spanFlags);
    }

    void writeString(Run character, String text) throws IOException
    {
        writeText(character, text, 0);
    }

    void writeRunText(Run character, String text, int classes, boolean letterSpacing,
                      int spanFlags) throws IOException
    {
        // The pending stop is aligned before the span so that it uses this text's width. The
        // position then advances by that width, but only once a section is set.
        alignTab(character, text);
        writeSpan(character, text, classes, letterSpacing, spanFlags);

        if (section != null)
            offset += measureText(character, text);
    }
}
