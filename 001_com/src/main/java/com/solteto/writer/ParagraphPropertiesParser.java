/*
 * Walks a WordML paragraph-properties element and its nested groups (list, indentation, frame,
 * spacing, tabs, borders), turning each child or attribute into a numbered property on a
 * ParagraphProperties. parseParagraphProperties is the entry point. It takes the reader from the
 * converter context, dispatches every child by its position in the shared KEYWORDS table, and
 * hands grouped children to the private helpers. Each helper reads the same reader forward and
 * returns once its element is consumed, so the caller's loop continues with the next sibling.
 * Enumerated string values become integer codes through WordMlValueMapper. Children without a case
 * of their own go to the run-property readers, and the boolean result tells the caller whether a
 * sectPr was read.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.StringUtils;

/**
 * Reads the children of a WordML pPr element into a ParagraphProperties. Each child is dispatched by its
 * position in KEYWORDS. Each loop runs until the reader leaves the element it was called on.
 */
class ParagraphPropertiesParser
{
    /**
     * One lookup table serves every element and attribute name handled in this class, and the case
     * labels below are positions in it. Inserting, removing or reordering an entry shifts every
     * later index and silently rebinds those cases, so new names belong at the end. Alternate
     * spellings such as "dropCap" and "drop-cap" get their own slots and are grouped under one
     * case. Names shared by several groups, such as "left" and "right", have a single slot that
     * the indentation and border readers both use.
     */
    private static final AttributeIndex KEYWORDS = new AttributeIndex(
            "pStyle",                   // 0
            "keepNext",                   // 1
            "keepLines",                  // 2
            "pageBreakBefore",            // 3
            "framePr",                    // 4
            "widowControl",               // 5
            "numPr",                      // 6
            "listPr",                     // 7
            "suppressLineNumbers",        // 8
            "supressLineNumbers",         // 9
            "pBdr",                       // 10
            "shd",                        // 11
            "tabs",                       // 12
            "suppressAutoHyphens",        // 13
            "kinsoku",                    // 14
            "wordWrap",                   // 15
            "overflowPunct",              // 16
            "topLinePunct",               // 17
            "autoSpaceDE",                // 18
            "autoSpaceDN",                // 19
            "bidi",                       // 20
            "adjustRightInd",             // 21
            "snapToGrid",                 // 22
            "spacing",                    // 23
            "ind",                        // 24
            "contextualSpacing",          // 25
            "suppressOverlap",            // 26
            "jc",                         // 27
            "textDirection",              // 28
            "textAlignment",              // 29
            "outlineLvl",                 // 30
            "divId",                      // 31
            "rPr",                        // 32
            "sectPr",                     // 33
            "pPrChange",                  // 34
            "annotation",                 // 35
            "mirrorIndents",              // 36
            "textboxTightWrap",           // 37
            "dropCap",                    // 38
            "drop-cap",                   // 39
            "lines",                      // 40
            "w",                          // 41
            "h",                          // 42
            "vSpace",                     // 43
            "vspace",                     // 44
            "hSpace",                     // 45
            "hspace",                     // 46
            "wrap",                       // 47
            "hAnchor",                    // 48
            "hanchor",                    // 49
            "vAnchor",                    // 50
            "vanchor",                    // 51
            "x",                          // 52
            "y",                          // 53
            "xAlign",                     // 54
            "x-align",                    // 55
            "yAlign",                     // 56
            "y-align",                    // 57
            "hRule",                      // 58
            "h-rule",                     // 59
            "anchorLock",                 // 60
            "anchor-lock",                // 61
            "left",                       // 62
            "start",                      // 63
            "right",                      // 64
            "end",                        // 65
            "firstLine",                  // 66
            "first-line",                 // 67
            "hanging",                    // 68
            "leftChars",                  // 69
            "left-chars",                 // 70
            "startChars",                 // 71
            "rightChars",                 // 72
            "right-chars",                // 73
            "endChars",                   // 74
            "firstLineChars",             // 75
            "first-line-chars",           // 76
            "hangingChars",               // 77
            "hanging-chars",              // 78
            "before",                     // 79
            "beforeLines",                // 80
            "before-lines",               // 81
            "beforeAutospacing",          // 82
            "before-autospacing",         // 83
            "after",                      // 84
            "afterLines",                 // 85
            "after-lines",                // 86
            "afterAutospacing",           // 87
            "after-autospacing",          // 88
            "line",                       // 89
            "lineRule",                   // 90
            "line-rule",                  // 91
            "tab",                        // 92
            "val",                        // 93
            "leader",                     // 94
            "pos",                        // 95
            "top",                        // 96
            "bottom",                     // 97
            "between",                    // 98
            "bar",                        // 99
            "ilvl",                       // 100
            "numId",                      // 101
            "ilfo",                       // 102
            "ins",                        // 103
            "numberingChange",            // 104
            "t",                          // 105
            "font"                        // 106
    );
    /**
     * Reads the list properties of a paragraph.
     */
    static void parseListProperties(WordmlElementReader reader, ParagraphProperties props)
    {
        // The name is captured before looping so that findElement stops at the end of whichever
        // element started the call; parseParagraphProperties sends both numPr and listPr here.
        String firstStart = reader.getElementName();
        
        while (reader.findElement(firstStart))
        {
            switch (KEYWORDS.indexOf(reader.getElementName()))
            {
                case 100: // ilvl
                    int val2 = reader.getIntValue();

                    // Negative levels are shifted up by 256, so -1 becomes 255 and -2 becomes 254,
                    // while 0 or 3 are stored unchanged.
                    if (val2 < 0)
                        val2 += 256;

                    props.setProperty(1110, val2);

                    break;
                // numId and ilfo fall through to the same key, so a list element carrying either
                // name yields the same property.
                case 101: // numId
                case 102: // ilfo
                    int val = reader.getIntValue();

                    props.setProperty(1120, val);

                    break;
                case 103: // ins
                    RevisionHandlers.readParagraphFormatChange(reader, props);

                    break;
                case 104: // numberingChange
                    RevisionHandlers.readMoveRangeChange(reader, props);

                    break;
                // t and font children inside listPr are not imported; abortWithMessage is called
                // with a fixed text naming the element.
                case 105: // t
                    reader.abortWithMessage(16711680,
                            14,
                            "Import of 't' element within 'listPr' is not supported in WordML format by Aspose.Words.");

                    break;
                case 106: // font
                    reader.abortWithMessage(16711680,
                            14,
                            "Import of 'font' element within 'listPr' is not supported in WordML format by Aspose.Words.");

                    break;
                // Inside listPr an annotation goes to readBookmarkMarker, whereas the same name
                // directly under pPr goes to readTextContent.
                case 35: // annotation
                    WordElementHandler.readBookmarkMarker(props, reader);

                    break;
                // Any other child is skipped to its end so that the next findElement call starts
                // after it rather than inside it.
                default:
                    reader.skipToEnd();

                    break;
            }
        }
    }

    /**
     * Reads the information about indentation of a text in a WordML paragraph.
     */
    private static void parseIndentation(WordmlElementReader reader, ParagraphProperties props, ModeFlags options)
    {
        // Every name the reader yields for the ind element is handled; a name with no case is
        // reported but does not stop the loop.
        while (reader.advance())
        {
            int index = KEYWORDS.indexOf(reader.getElementName());
            switch (index)
            {
                case 62: // left
                         props.setProperty(1160, reader.getHangingSpacing());
                        break;
                // start stores under the same key as left and also flips the options' visible
                // flag; end does the same for right.
                case 63: // start
                         options.setVisible(true);
                         props.setProperty(1160, reader.getHangingSpacing());
                        break;
                case 64: // right
                         props.setProperty(1150, reader.getHangingSpacing());
                        break;
                case 65: // end
                         options.setVisible(true);
                         props.setProperty(1150, reader.getHangingSpacing());
                        break;
                case 66: // firstLine
                case 67: props.setProperty(1170, reader.getHangingSpacing());
                         break;
                // firstLine and hanging share key 1170 and differ only in sign: firstLine 360 is
                // stored as 360, hanging 360 as -360.
                case 68: // hanging
                         props.setProperty(1170, -reader.getHangingSpacing());
                         break;
                // The Chars variants are read with readInt as plain integers rather than through
                // getHangingSpacing, and use keys five above their length counterparts.
                case 69: // leftChars
                case 70: props.setProperty(1165, reader.readInt());
                    break;
                // This is startChars: it behaves like leftChars but also sets the visible flag, as
                // start does.
                case 71: options.setVisible(true);
                         props.setProperty(1165, reader.readInt());
                        break;
                case 72: // rightChars
                case 73: props.setProperty(1155, reader.readInt());
                    break;
                // This is endChars, handled like rightChars plus the visible flag.
                case 74: options.setVisible(true);
                         props.setProperty(1155, reader.readInt());
                    break;
                case 75: // firstLineChars
                case 76: props.setProperty(1175, reader.readInt());
                         break;
                // hangingChars is stored negated under the firstLineChars key, following the same
                // sign rule as hanging.
                case 77: // hangingChars
                case 78: props.setProperty(1175, -reader.readInt());
                         break;
               // The unrecognised name itself is passed as the message text.
               default: reader.reportMessage(16777216,
                                     15, reader.getElementName());
            }
        }
    }

    /**
     * Read paragraph properties.
     */
    static boolean parseParagraphProperties(AbstractDocumentConverter context, ParagraphProperties props, TextStyle style)
            throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
    {
        // Becomes true only when a sectPr child has been read, and is returned unchanged
        // otherwise.
        boolean sectionSet = false;
        WordmlElementReader reader = context.getReader();

        // Reads children until the reader leaves pPr; each case leaves the reader positioned for
        // the next sibling.
        while (reader.findElement("pPr"))
        {
            int index = KEYWORDS.indexOf(reader.getElementName());

            switch (index)
            {
                // The style value is resolved through the context's id lookup before being stored,
                // with 0 passed as the second argument.
                case 0: // pStyle
                    props.setProperty(1000, context.lookupId(reader.getValAttribute(), 0));
                    break;
                case 1: // keepNext
                    props.setProperty(1050, reader.getBoolValue());
                    break;
                case 2: // keepLines
                    props.setProperty(1040, reader.getBoolValue());
                    break;
                case 3: // pageBreakBefore
                    props.setProperty(1060, reader.getBoolValue());
                    break;
                case 4: // framePr
                    parseFrameProperties(reader, props);
                    break;
                case 5: // widowControl
                    props.setProperty(1470, reader.getBoolValue());
                    break;
                case 6: // numPr
                case 7: // listPr
                    parseListProperties(reader, props);

                    // A non-zero mode left on props after reading list properties is recorded in
                    // pendingBookmarks as true; a zero mode is not recorded.
                    if (props.getMode() != 0)
                    {
                        context.pendingBookmarks.put(props.getMode(), true);
                    }

                    break;
                case 8: // suppressLineNumbers
                case 9: // supressLineNumbers
                    props.setProperty(1130, reader.getBoolValue());
                    break;
                case 10: // pBdr
                    parseBorders(reader, props);
                    break;
                case 11: // shd
                    props.setProperty(1460, reader.readShadingProperties());
                    break;
                case 12: // tabs
                    parseTabs(reader, props);
                    break;
                case 13: // suppressAutoHyphens
                    props.setProperty(1410, reader.getBoolValue());
                    break;
                case 14: // kinsoku
                    props.setProperty(1070, reader.getBoolValue());
                    break;
                case 15: // wordWrap
                    props.setProperty(1080, reader.getBoolValue());
                    break;
                case 16: // overflowPunct
                    props.setProperty(1090, reader.getBoolValue());
                    break;
                case 17: // topLinePunct
                    props.setProperty(1100, reader.getBoolValue());
                    break;
                case 18: // autoSpaceDE
                    props.setProperty(1240, reader.getBoolValue());
                    break;
                case 19: // autoSpaceDN
                    props.setProperty(1250, reader.getBoolValue());
                    break;
                case 20: // bidi
                    props.setProperty(1560, reader.getBoolValue());
                    break;
                case 21: // adjustRightInd
                    props.setProperty(1270, reader.getBoolValue());
                    break;
                case 22: // snapToGrid
                    props.setProperty(1260, reader.getBoolValue());
                    break;
                case 23: // spacing
                    parseSpacing(reader, props);
                    break;
                case 24: // ind
                    // The context options are passed so that start, end, startChars and endChars
                    // can set the visible flag on them.
                    parseIndentation(reader, props, context.getOptions());
                    break;
                case 25: // contextualSpacing
                    props.setProperty(1022, reader.getBoolValue());
                    break;
                case 26: // suppressOverlap
                    props.setProperty(1660, reader.getBoolValue());
                    break;
                case 27: // jc
                    // jc values go through parseTextDirection: center gives 1, right or end 2,
                    // both 3, distribute 4, and anything else 0.
                    props.setProperty(1020, WordMlValueMapper.parseTextDirection(reader.getValAttribute()));
                    break;
                case 28: // textDirection
                    // textDirection is converted by WordValueMapper.parseBorderFlags, which also
                    // receives the context options.
                    props.setProperty(1480,
                        WordValueMapper.parseBorderFlags(reader.getValAttribute(), context.getOptions()));
                    break;
                case 29: // textAlignment
                    props.setProperty(1510,
                        WordMlValueMapper.parseVAlign(reader.getValAttribute()));
                    break;
                case 30: // outlineLvl
                    props.setProperty(1280, reader.getIntValue());
                    break;
                case 31: // divId
                    props.setProperty(1585, reader.getIntValue());
                    break;
                // Run properties nested in pPr are read into the style argument, not into props.
                case 32: // rPr
                    // Nested contexts use StyleParser and the others use
                    // RunPropertiesReader. The default branch makes the same choice.
                    if (context.isNested())
                        StyleParser.readRunProperties(context, style);
                    else
                        RunPropertiesReader.readRunProperties(context, style);

                    break;
                case 33: // sectPr
                    // The context's current node must be a ContentBlock here; any other node type
                    // makes the cast throw ClassCastException.
                    SectionParser.readSection(context, ((ContentBlock)context.currentNode()).getFirstRun());

                    sectionSet = true;
                    break;
                case 34: // pPrChange
                    RevisionHandlers.readParagraphPropsChange(context, props, style);
                    break;
                case 35: // annotation
                    WordElementHandler.readTextContent(context, props, style);
                    break;
                case 36: // mirrorIndents
                    props.setProperty(1145, reader.getBoolValue());
                    break;
                case 37: // textboxTightWrap
                    props.setProperty(1590, WordMlValueMapper.parseTextboxTightWrap(reader.getValAttribute()));
                    break;
                default:
                    // Every pPr child without its own case, including names from the nested groups
                    // such as "left", is read as a single run property into style.
                    if (context.isNested())
                        StyleParser.readRunProperty(context, style);
                    else
                        RunPropertiesReader.readRunProperty(context, style);

                    break;
            }
        }

        // Callers learn from this whether section properties were applied while reading the
        // paragraph.
        return sectionSet;
    }

    /**
     * Reads the frame properties of a paragraph.
     */
    private static void parseFrameProperties(WordmlElementReader reader, ParagraphProperties props)
    {
        // Each name the reader yields for framePr is matched; names without a case are ignored
        // without a message.
        while (reader.advance())
        {
            switch (KEYWORDS.indexOf(reader.getElementName()))
            {
                // Drop cap values map drop to 1, margin to 2 and anything else to 0.
                case 38: // dropCap
                case 39:
                    props.setProperty(1440, WordMlValueMapper.parseDropCap(reader.getAttributeValue()));

                    break;
                case 40: // lines
                    props.setProperty(1450, reader.readInt());

                    break;
                case 41: // w
                    // Width, height, spacing and x/y positions are read with getHangingSpacing,
                    // like the indentation lengths.
                    props.setProperty(1310, reader.getHangingSpacing());

                    break;
                case 42: // h
                    props.setProperty(1420, reader.getHangingSpacing());

                    break;
                case 43: // vSpace
                case 44:
                    props.setProperty(1490, reader.getHangingSpacing());

                    break;
                case 45: // hSpace
                case 46:
                    props.setProperty(1500, reader.getHangingSpacing());

                    break;
                // wrap uses parseJustification: auto gives 0, notBeside 1, around 2, none 3, tight
                // 4, through 5, and an unknown value also 3.
                case 47: // wrap
                    props.setProperty(1340, WordMlValueMapper.parseJustification(reader.getAttributeValue()));

                    break;
                case 48: // hAnchor
                // hAnchor goes through parseVRelative (margin 0, page 1, anything else 2), and
                // vAnchor through parseHRelative (text 2, page 1, anything else 0).
                case 49:
                    props.setProperty(1320, WordMlValueMapper.parseVRelative(reader.getAttributeValue()));

                    break;
                case 50: // vAnchor
                case 51:
                    props.setProperty(1330, WordMlValueMapper.parseHRelative(reader.getAttributeValue()));

                    break;
                case 52: // x
                    props.setProperty(1292, reader.getHangingSpacing());

                    break;
                case 53: // y
                    props.setProperty(1302, reader.getHangingSpacing());

                    break;
                case 54: // xAlign
                // xAlign codes are left 1, center 2, right 3, inside 4, outside 5, else 0; yAlign
                // codes are top 1, center 2, bottom 3, inside 4, outside 5, inline -1, else 0.
                case 55:
                    props.setProperty(1290, WordMlValueMapper.parseTabAlign(reader.getAttributeValue()));

                    break;
                case 56: // yAlign
                case 57:
                    props.setProperty(1300, WordMlValueMapper.parseFrameAlign(reader.getAttributeValue()));

                    break;
                case 58: // hRule
                // hRule values give exact 1, atLeast or at-least 0, and anything else 2; the rule
                // written below for a height without a rule is the atLeast code.
                case 59:
                    props.setProperty(1430, WordMlValueMapper.parseFrameAutoWrap(reader.getAttributeValue()));

                    break;
                case 60: // anchorLock
                case 61:
                    props.setProperty(1520, reader.getBoolAttr());

                    break;
            }
        }

        // a frame height without a height rule gets the rule 0
        if (props.hasProperty(1420) && !props.hasProperty(1430))
            props.setProperty(1430, 0);
    }

    /**
     * Reads the information about spaces between a text in the paragraph.
     */
    private static void parseSpacing(WordmlElementReader reader, ParagraphProperties props)
    {
        // Spacing names are matched one by one; unmatched names are ignored.
        while (reader.advance())
        {
            switch (KEYWORDS.indexOf(reader.getElementName()))
            {
                // Negative before and after distances are dropped by putNonNegative, so -20 leaves
                // the property unset while 0 is stored.
                case 79: // before
                    putNonNegative(props, 1200, reader.getHangingSpacing());

                    break;
                case 80: // beforeLines
                case 81:
                    props.setProperty(1205, reader.readInt());

                    break;
                case 82: // beforeAutospacing
                case 83:
                    // The value is stored only when ValueConverter.parseOnOff returns true for it;
                    // otherwise nothing is stored and a message naming the value and element is
                    // reported.
                    if (ValueConverter.parseOnOff(reader.getAttributeValue()))
                        props.setProperty(1210, reader.getBoolAttr());
                    else
                        reader.reportMessage(16711680, 10,
                                    StringUtils.format("Unknown value '{0}' for '{1}' element.",
                                    new Object[] { reader.getAttributeValue(), reader.getElementName() }));
                    break;
                case 84: // after
                    putNonNegative(props, 1220, reader.getHangingSpacing());

                    break;
                case 85: // afterLines
                case 86:
                    props.setProperty(1225, reader.readInt());

                    break;
                case 87: // afterAutospacing
                case 88:
                    props.setProperty(1230, reader.getBoolAttr());

                    break;
                case 89: // line
                    // The line distance is stored as its absolute value, so -240 becomes 240;
                    // Math.abs leaves Integer.MIN_VALUE negative.
                    props.addSegment(Math.abs(reader.getHangingSpacing()));

                    break;
                case 90: // lineRule
                case 91:
                    // lineRule goes through parseFlag: auto gives 2, exact 1, and anything else,
                    // atLeast included, 0.
                    props.addSegmentBreak(WordMlValueMapper.parseFlag(reader.getAttributeValue()));

                    break;
            }
        }
    }

    /**
     * Stores value under key only when it is zero or greater; negative values leave any earlier
     * value under that key in place.
     */
    private static void putNonNegative(ParagraphProperties props, int key, int value)
    {
        if (value >= 0)
            props.setProperty(key, value);
    }

    /**
     * Handles WordML tabulation information.
     */
    private static void parseTabs(WordmlElementReader reader, ParagraphProperties props)
    {
        // A fresh collection is built per tabs element and attached to props only after all its
        // tab children are read.
        TabStops tabs = new TabStops();

        while (reader.findElement("tabs"))
        {
            switch (KEYWORDS.indexOf(reader.getElementName()))
            {
                case 92: // tab
                    // Defaults for a tab without val, leader or pos: no leader (0), type 7, which
                    // parseTabType also returns for clear and unknown values, and position 0.
                    int kind = 0,
                        type = 7,
                        pos = 0;

                    while (reader.advance())
                    {
                        switch (KEYWORDS.indexOf(reader.getElementName()))
                        {
                            case 93: // val
                                type = WordMlValueMapper.parseTabType(reader.getAttributeValue());

                                break;
                            case 94: // leader
                                kind = WordMlValueMapper.parseBorderStyle(reader.getAttributeValue());

                                break;
                            case 95: // pos
                                pos = reader.getHangingSpacing();
                                break;
                        }
                    }

                    // For example val="decimal" leader="dot" pos="720" gives TabStop(720, 3, 1),
                    // since decimal maps to 3 and dot to 1.
                    tabs.addTabStop(new TabStop(pos, type, kind));
                    break;
            }
        }

        // An empty tabs element sets no property at all, rather than an empty collection.
        if (tabs.size() > 0)
            props.setProperty(1140, tabs);
    }

    /**
     * Reads the border information.
     */
    private static void parseBorders(WordmlElementReader reader, ParagraphProperties props) throws IOException
    {
        // Each border side is read with readBorder into its own key; children without a case are
        // not read.
        while (reader.findElement("pBdr"))
        {
            switch (KEYWORDS.indexOf(reader.getElementName()))
            {
                // left and right reuse the KEYWORDS slots 62 and 64 that the indentation reader
                // also matches.
                case 62: // left
                    props.setProperty(1360, reader.readBorder());

                    break;
                case 64: // right
                    props.setProperty(1380, reader.readBorder());

                    break;
                case 96: // top
                    props.setProperty(1350, reader.readBorder());

                    break;
                case 97: // bottom
                    props.setProperty(1370, reader.readBorder());

                    break;
                case 98: // between
                    props.setProperty(1390, reader.readBorder());

                    break;
                case 99: // bar
                    props.setProperty(1400, reader.readBorder());

                    break;
            }
        }
    }
}
