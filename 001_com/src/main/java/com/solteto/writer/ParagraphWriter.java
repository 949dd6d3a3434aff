/*
 * Writes a paragraph's property set as a WordprocessingML w:pPr element, in either OOXML or the
 * older WordML dialect chosen by the context's isOoxml flag. writeParagraph is the entry point: it
 * calls writeParagraphContent, which either writes the properties directly or, when a revision is
 * present, writes the revision's properties, a w:pPrChange item and a nested w:pPr holding the
 * current properties. writeProperties works in two passes: a loop sorts each keyed attribute into
 * a local variable, then a fixed sequence of writer calls emits them, with writeTabs handling the
 * tab-stop list. All output goes through the context's ElementWriter, so element starts and ends
 * must stay balanced across these methods: when writeParagraphContent returns true, the outer
 * w:pPr is still open and the caller has to end it.
 */
package com.solteto.writer;

import java.io.IOException;

class ParagraphWriter {

    /**
     * Emits a w:tabs element with one w:tab child per stop, in the order the TabStops list holds
     * them; it is called from writeProperties after the shading and before the hyphenation
     * settings.
     */
    private static void writeTabs(TabStops tabStops, WriteContext context) {

        // A null or empty list writes nothing at all, not even an empty w:tabs wrapper, so the
        // caller can pass the tabs variable unchecked.
        if (tabStops == null || tabStops.size() == 0) {
            return;
        }

        boolean isOoxml = context.isOoxml();

        ElementWriter xw = context.getWriter();
        xw.startElement("w:tabs");

        for (int i = 0; i < tabStops.size(); i++) {
            TabStop tab = tabStops.getTabStop(i);
            // The leader and alignment mappings both take the dialect flag, because the value
            // names they return can differ between OOXML and WordML.
            String leader = WordMlValueMapper.formatLeader(tab.getAlignment(), isOoxml);
            // Positions below -31680 are raised to that floor and all others pass unchanged; for
            // example -40000 becomes -31680, while 720 stays 720.
            int position = Math.max(tab.getPosition(), -31680);

            // A mapped leader of "none" is passed as null rather than as the literal text, so that
            // value is never written out as a leader string.
            xw.writeElementIfAny("w:tab",
                "w:val", WordMlValueMapper.formatTabAlign(tab.getType(), isOoxml),
                "w:leader", "none".equals(leader)
                        ? null
                        : leader,
                "w:pos", position);
        }

        xw.endElement();
    }

    /**
     * Opens and fills w:pPr through writeParagraphContent, then ends the element only when that
     * call reported output; on a false result no element was started, so calling endElement here
     * would unbalance the writer.
     */
    static void writeParagraph(ParagraphProperties sourceParagraph,
                               WriteContext context) throws IOException {
        if (writeParagraphContent(sourceParagraph, context)) {
            context.getWriter().endElement();
        }
    }

    /**
     * Writes every attribute it recognises in a fixed element order; writeParagraphStart decides
     * whether it opens w:pPr itself, and insideChange suppresses the list state. It returns false,
     * having written nothing, when no attribute counts as output.
     */
    private static boolean writeProperties(
            AttributeSet properties,
            boolean writeParagraphStart,
            WriteContext writeContext,
            boolean insideChange) throws IOException {
        boolean isOoxml = writeContext.isOoxml();

        ElementWriter xw = writeContext.getWriter();

        // number of properties that produce output
        int validAttributes = 0;

        String styleName = null;

        Object keepNext = null;

        Object keepLines = null;

        Object pageBreakBefore = null;

        String frameDropCap = null;
        Object frameLines = null;
        Object frameWidth = null;
        Object frameHeight = null;
        Object frameVSpace = null;
        Object frameHSpace = null;
        String frameWrap = null;
        String frameHAnchor = null;
        String frameVAnchor = null;
        Object frameX = null;
        String frameXAlign = null;
        Object frameY = null;
        String frameYAlign = null;
        Object frameAnchorLock = null;

        String frameHRule = null;

        Object suppressAutoHyphens = null;
        String jc = null;
        String textDirection = null;
        String textAlignment = null;
        Object widowControl = null;
        Object ilvl = null;
        Object numId = null;
        Object suppressLineNumbers = null;

        BorderAttributes pBdrTop = null;
        BorderAttributes pBdrLeft = null;
        BorderAttributes pBdrBottom = null;
        BorderAttributes pBdrRight = null;
        BorderAttributes pBdrBetween = null;
        BorderAttributes pBdrBar = null;

        Style shading = null;

        TabStops tabs = null;

        Object kinsoku = null;

        Object wordWrap = null;

        Object overflowPunct = null;

        Object topLinePunct = null;

        Object autoSpaceDE = null;

        Object autoSpaceDN = null;

        Object bidi = null;

        Object adjustRightInd = null;

        Object snapToGrid = null;

        Object spacingBefore = null;
        Object spacingBeforeLines = null;
        Object spacingBeforeAuto = null;
        Object spacingAfter = null;
        Object spacingAfterLines = null;
        Object spacingAfterAuto = null;
        Integer spacingLine = null;
        String spacingLineRule = null;

        Object mirrorIndents = null;
        Object indLeft = null;
        Object indRight = null;
        Integer indHanging = null;
        Object indFirstLine = null;
        Object indLeftChars = null;
        Object indRightChars = null;
        Integer indHangingChars = null;
        Object indFirstLineChars = null;
        Object contextualSpacing = null;
        Object suppressOverlap = null;
        Integer outlineLvl = null;
        Object divId = null;
        String textboxTightWrap = null;

        StyleState listState = null;

        int i = 0;
        while (i < properties.size()) {

            int j = properties.keyAt(i);

            Object val = properties.valueAt(i);

            // Each entry is counted up front; the cases below subtract again for entries that will
            // produce no output, so a set holding only such entries leads to the early false
            // return.
            validAttributes++;

            switch (j) {
                // A style id of 0 means no style and is not counted. A nonzero id is turned into a
                // name, but the name is dropped and uncounted again when the section fetched by
                // that same number has type 4, or when the writer reports it is skipping output.
                case 1000: {
                    String name = null;
                    if (((Integer) val).intValue() != 0) {
                        name = writeContext.getStyleName((Integer) val);
                    } else {
                        validAttributes--;
                    }

                    if (name != null
                            && (writeContext.getDocument().getSections()
                                    .fetchByIndex(((Integer) val).intValue(), false).getType() == 4
                                || xw.isSkipped())) {
                        name = null;
                        validAttributes--;
                    }
                    styleName = name;
                    break;
                }
                case 1020:
                    jc = WordMlValueMapper.formatJustification(((Integer) val).intValue());
                    break;
                case 1022:
                    contextualSpacing = val;
                    break;
                case 1040:
                    keepLines = val;
                    break;
                case 1050:
                    keepNext = val;
                    break;
                case 1060:
                    pageBreakBefore = val;
                    break;
                case 1070:
                    kinsoku = val;
                    break;
                case 1080:
                    wordWrap = val;
                    break;
                case 1090:
                    overflowPunct = val;
                    break;
                case 1100:
                    topLinePunct = val;
                    break;
                case 1110:
                    ilvl = val;
                    break;
                case 1120:
                    numId = val;
                    break;
                // An unformatted list state is dropped and uncounted, so it cannot force an
                // otherwise empty w:pPr to be opened.
                case 1125:
                    // list state is not written for the properties inside a change record
                    if (!insideChange) {
                        listState = (StyleState) val;
                        if (!listState.isAnyFormatted()) {
                            listState = null;
                            validAttributes--;
                        }
                    }
                    break;
                case 1130:
                    suppressLineNumbers = val;
                    break;
                case 1140:
                    tabs = (TabStops) val;
                    break;
                case 1145:
                    mirrorIndents = val;
                    break;
                case 1150:
                    indRight = val;
                    break;
                case 1155:
                    indRightChars = val;
                    break;
                case 1160:
                    indLeft = val;
                    break;
                case 1165:
                    indLeftChars = val;
                    break;
                case 1170:
                    // a negative first-line indent is written as a hanging indent
                    if (((Integer) val).intValue() < 0) {
                        // The sign is flipped so the hanging value is positive; a stored -360
                        // yields w:hanging of 360 and leaves indFirstLine null, so at most one of
                        // the two is ever written.
                        indHanging = -((Integer) val).intValue();
                    } else {
                        indFirstLine = val;
                    }
                    break;
                case 1175:
                    // Same split as the plain indent, measured in characters; -100 gives a
                    // hanging-chars value of 100.
                    if (((Integer) val).intValue() < 0) {
                        indHangingChars = -((Integer) val).intValue();
                    } else {
                        indFirstLineChars = val;
                    }
                    break;
                case 1200:
                    spacingBefore = val;
                    break;
                case 1205:
                    spacingBeforeLines = val;
                    break;
                case 1210:
                    spacingBeforeAuto = val;
                    break;
                case 1220:
                    spacingAfter = val;
                    break;
                case 1225:
                    spacingAfterLines = val;
                    break;
                case 1230:
                    spacingAfterAuto = val;
                    break;
                case 1240:
                    autoSpaceDE = val;
                    break;
                case 1250:
                    autoSpaceDN = val;
                    break;
                case 1260:
                    snapToGrid = val;
                    break;
                case 1270:
                    adjustRightInd = val;
                    break;
                case 1280:
                    outlineLvl = (Integer) val;
                    break;
                case 1290:
                    frameXAlign = WordMlValueMapper.formatHAlign(((Integer) val).intValue());
                    break;
                case 1292:
                    // a zero frame position is left out
                    frameX = val != null && ((Integer) val).intValue() == 0 ? null : val;
                    break;
                case 1300:
                    frameYAlign = WordMlValueMapper.formatFrameAlign(((Integer) val).intValue());
                    break;
                case 1302:
                    // Same rule as the x position: a zero y offset is not written, although the
                    // entry still counts toward validAttributes.
                    frameY = val != null && ((Integer) val).intValue() == 0 ? null : val;
                    break;
                case 1310:
                    frameWidth = val;
                    break;
                case 1320:
                    frameHAnchor = WordMlValueMapper.formatHRelative(((Integer) val).intValue());
                    break;
                case 1330:
                    frameVAnchor = WordMlValueMapper.formatVRelative(((Integer) val).intValue());
                    break;
                case 1340:
                    frameWrap = WordMlValueMapper.formatWrapType(((Integer) val).intValue(), isOoxml);
                    break;
                case 1350:
                    pBdrTop = (BorderAttributes) val;
                    break;
                case 1360:
                    pBdrLeft = (BorderAttributes) val;
                    break;
                case 1370:
                    pBdrBottom = (BorderAttributes) val;
                    break;
                case 1380:
                    pBdrRight = (BorderAttributes) val;
                    break;
                case 1390:
                    pBdrBetween = (BorderAttributes) val;
                    break;
                case 1400:
                    pBdrBar = (BorderAttributes) val;
                    break;
                case 1410:
                    suppressAutoHyphens = val;
                    break;
                case 1420:
                    frameHeight = val;
                    break;
                case 1430:
                    frameHRule = WordMlValueMapper.formatLineRule(((Integer) val).intValue(), isOoxml);
                    break;
                case 1440:
                    frameDropCap = WordMlValueMapper.formatDropCap(((Integer) val).intValue());
                    break;
                case 1450:
                    frameLines = val;
                    break;
                case 1460:
                    shading = (Style) val;
                    break;
                case 1470:
                    widowControl = val;
                    break;
                case 1480:
                    textDirection = WordValueMapper.textDirectionName(
                        ((Integer) val).intValue(),
                        isOoxml);
                    break;
                case 1490:
                    frameVSpace = val;
                    break;
                case 1500:
                    frameHSpace = val;
                    break;
                case 1510:
                    textAlignment = WordMlValueMapper.formatVAlign(
                        ((Integer) val).intValue());
                    break;
                case 1520:
                    frameAnchorLock = val;
                    break;
                case 1560:
                    bidi = val;
                    break;
                case 1585:
                    divId = val;
                    break;
                case 1590:
                    textboxTightWrap = WordMlValueMapper.formatTextboxTightWrap(((Integer) val).intValue());
                    break;
                case 1650: {
                    // One attribute carries both line settings: the point's x is the line value
                    // and its y is a rule code that is mapped to the dialect's rule name.
                    GridPoint lineSpacing = (GridPoint) val;
                    spacingLine = lineSpacing.getX();
                    spacingLineRule = WordMlValueMapper.formatLineRule(lineSpacing.getY(), isOoxml);
                    break;
                }
                case 1660:
                    suppressOverlap = val;
                    break;
                // This key and any key not listed above are read but never written, so they are
                // removed from the count.
                case 10010:
                    validAttributes--;
                    break;
                default:
                    validAttributes--;
                    break;
            }
            i++;
        }

        // Returning here, before any element is started, is what lets the callers skip the
        // matching endElement.
        if (validAttributes == 0) {
            return false;
        }

        // When called from the revision path the caller has already opened w:pPr, so this method
        // must not open a second one.
        if (writeParagraphStart) {
            xw.startElement("w:pPr");
        }

        // The output order follows the order of the calls from here on, so a newly supported
        // property has to be written at its intended place in this sequence rather than appended
        // at the end.
        xw.writeStringIfNotEmpty("w:pStyle", styleName);

        xw.writeValue("w:textboxTightWrap", (Object) textboxTightWrap);

        xw.writeValue("w:divId", divId);

        xw.writeValue("w:keepNext", keepNext);

        xw.writeValue("w:keepLines", keepLines);

        xw.writeValue("w:pageBreakBefore", pageBreakBefore);

        // Attribute names are camelCase in OOXML and hyphenated in WordML; the values were mapped
        // to strings in the loop, except for the numeric sizes and offsets.
        xw.writeElementIfAny("w:framePr",

            isOoxml ? "w:dropCap" : "w:drop-cap", frameDropCap,

            "w:lines", frameLines,

            "w:w", frameWidth,

            "w:h", frameHeight,

            isOoxml ? "w:hRule" : "w:h-rule", frameHRule,

            isOoxml ? "w:hSpace" : "w:hspace", frameHSpace,

            isOoxml ? "w:vSpace" : "w:vspace", frameVSpace,

            "w:wrap", frameWrap,

            isOoxml ? "w:vAnchor" : "w:vanchor", frameVAnchor,

            isOoxml ? "w:hAnchor" : "w:hanchor", frameHAnchor,

            "w:x", frameX,

            isOoxml ? "w:xAlign" : "w:x-align", frameXAlign,

            "w:y", frameY,

            isOoxml ? "w:yAlign" : "w:y-align", frameYAlign,

            isOoxml ? "w:anchorLock" : "w:anchor-lock", frameAnchorLock);

        xw.writeValue("w:widowControl", widowControl);

        boolean hasIlvl = ilvl != null;
        boolean hasNumId = numId != null;

        // The current font name and family are read only for WordML, by casting the context to
        // WordmlWriter; in OOXML both stay null and add nothing to the list element.
        String listText = isOoxml
                ? null
                : ((WordmlWriter) writeContext).getCurrentFontName();
        String listFontFamily = isOoxml
                ? null
                : ((WordmlWriter) writeContext).getCurrentFontFamily();
        // The isAnyFormatted check is repeated here, but listState is already null in every case
        // where it would fail, including whenever insideChange is true.
        boolean hasListState = listState != null && listState.isAnyFormatted();

        // The list element is opened if any list part is present, so in WordML a current font name
        // alone is enough to produce a w:listPr wrapper.
        if (hasIlvl || hasNumId || hasListState
            || listText != null || listFontFamily != null) {
            xw.startElement(isOoxml ? "w:numPr" : "w:listPr");

            if (hasIlvl) {
                xw.writeValue("w:ilvl", ilvl);
            }

            if (hasNumId) {
                // The numbering reference is named numId in OOXML and ilfo in WordML, while the
                // level keeps the same name in both.
                xw.writeValue(isOoxml ? "w:numId" : "w:ilfo", numId);
            }

            if (listText != null) {
                xw.writeStringIfNotEmpty("wx:t", listText);
            }

            if (listFontFamily != null) {
                xw.writeStringIfNotEmpty("wx:font", listFontFamily);
            }

            if (hasListState) {
                xw.writeItem(listState, writeContext.getWriteOptions());
            }

            xw.endElement();
        }

        // The WordML element name is spelled with a single p, and the code keeps that spelling for
        // the WordML dialect.
        xw.writeValue(isOoxml ? "w:suppressLineNumbers" : "w:supressLineNumbers",
                suppressLineNumbers);

        // The six border sides are passed as name and value pairs under one w:pBdr parent, in the
        // order top, left, bottom, right, between, bar.
        xw.writeChildren("w:pBdr",

            "w:top", pBdrTop,

            "w:left", pBdrLeft,

            "w:bottom", pBdrBottom,

            "w:right", pBdrRight,

            "w:between", pBdrBetween,

            "w:bar", pBdrBar);

        // Shading is a Style object written through the writer's own item logic instead of as a
        // named value.
        xw.writeEmptyContent(shading);

        // Tabs are written here so w:tabs comes after shading and before the hyphenation and
        // line-break settings.
        writeTabs(tabs, writeContext);

        xw.writeValue("w:suppressAutoHyphens", suppressAutoHyphens);

        xw.writeValue("w:kinsoku", kinsoku);

        xw.writeValue("w:wordWrap", wordWrap);

        xw.writeValue("w:overflowPunct", overflowPunct);

        xw.writeValue("w:topLinePunct", topLinePunct);

        xw.writeValue("w:autoSpaceDE", autoSpaceDE);

        xw.writeValue("w:autoSpaceDN", autoSpaceDN);

        xw.writeValue("w:bidi", bidi);

        xw.writeValue("w:adjustRightInd", adjustRightInd);

        xw.writeValue("w:snapToGrid", snapToGrid);

        // Line spacing and its rule both come from the single grid-point attribute, so they are
        // either both set or both null.
        xw.writeElementIfAny("w:spacing",

            "w:before", spacingBefore,

            isOoxml ? "w:beforeLines" : "w:before-lines", spacingBeforeLines,

            isOoxml ? "w:beforeAutospacing" : "w:before-autospacing",

            spacingBeforeAuto,

            "w:after", spacingAfter,

            isOoxml ? "w:afterLines" : "w:after-lines", spacingAfterLines,

            isOoxml ? "w:afterAutospacing" : "w:after-autospacing",

            spacingAfterAuto,

            "w:line", spacingLine,

            isOoxml ? "w:lineRule" : "w:line-rule", spacingLineRule);

        // Hanging and first-line values come from the same source key, so for each unit (twips or
        // chars) only one of the pair is ever non-null.
        xw.writeElementIfAny("w:ind",

            "w:left", indLeft,

            "w:right", indRight,

            "w:hanging", indHanging,

            isOoxml ? "w:firstLine" : "w:first-line", indFirstLine,

            isOoxml ? "w:leftChars" : "w:left-chars", indLeftChars,

            isOoxml ? "w:rightChars" : "w:right-chars", indRightChars,

            isOoxml ? "w:hangingChars" : "w:hanging-chars",

            indHangingChars,

            isOoxml ? "w:firstLineChars" : "w:first-line-chars",

            indFirstLineChars);

        xw.writeValue("w:contextualSpacing", contextualSpacing);

        xw.writeValue("w:suppressOverlap", suppressOverlap);

        xw.writeStringIfNotEmpty("w:jc", jc);

        xw.writeStringIfNotEmpty("w:textDirection", textDirection);

        xw.writeStringIfNotEmpty("w:textAlignment", textAlignment);

        xw.writeValue("w:outlineLvl", outlineLvl);

        // Mirrored indents exist only in OOXML; in WordML the value is not written and a warning
        // with the given code is raised instead, still after all other output.
        if (isOoxml) {
            xw.writeValue("w:mirrorIndents", mirrorIndents);
        } else if (mirrorIndents != null) {
            writeContext.warn(
                16711680,
                "MirrorIndents is not supported in WordML.");
        }

        // The caller now owns any w:pPr opened above and must end it.
        return true;
    }

    /**
     * Returns true when it leaves an open w:pPr for the caller to end, and false when there is
     * nothing to write.
     */
    static boolean writeParagraphContent(
            ParagraphProperties properties,
            WriteContext writeContext) throws IOException {
        // A null or empty set is treated as no properties and writes nothing.
        if ((properties == null) || (properties.size() == 0)) {
            return false;
        }

        ElementWriter xw = writeContext.getWriter();

        // With a revision, the outer w:pPr is opened here unconditionally, so the method returns
        // true even if neither property set writes anything.
        if (properties.getRevision() != null) {
            xw.startElement("w:pPr");

            AttributeSet oldPropsSprms = properties.getRevision().getRevisionProperties();

            // The revision's attribute set is normalized in place before it is written, so this
            // call changes the revision object itself.
            oldPropsSprms.normalize();

            // The revision's properties go directly under the outer w:pPr, with the list state
            // allowed.
            writeProperties(oldPropsSprms, false, writeContext, false);

            // The revision item is written as w:pPrChange; the nested w:pPr that follows carries
            // the paragraph's current properties.
            xw.writeItem(properties.getRevision(), "w:pPrChange", writeContext.getWriteOptions());

            xw.startElement("w:pPr");

            // insideChange is true here, so the current properties are written without their list
            // state.
            writeProperties(properties, false, writeContext, true);

            // This closes only the nested w:pPr by name; the outer one is still open for
            // writeParagraph to end.
            xw.closeElement("w:pPr");

            xw.writeBody();
            return true;
        }
        // Without a revision, writeProperties opens w:pPr itself and its result tells the caller
        // whether it did.
        return writeProperties(properties, true, writeContext, false);
    }

}
