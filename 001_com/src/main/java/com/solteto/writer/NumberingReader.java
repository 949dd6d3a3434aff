/*
 * Reads the numbering part of a WordprocessingML package into the document's styles. readNumbering
 * walks the children of numbering in document order. Picture bullets go through VmlImporter into
 * the styles' bullet list. Each abstractNum becomes a CellNode that is added to the styles and
 * also stored in the parse context's numbering registry under its abstractNumId. Each num becomes
 * a DataStyle whose offset comes from that registry, so a num resolves its abstractNumId only if
 * that abstractNum came earlier in the part. abstractNum levels and lvlOverride levels are both
 * filled by readLevel.
 */
package com.solteto.writer;

import app.chart.Formats;
import app.chart.IntObjectMap;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class NumberingReader
{
    /**
     * Each case label below is a position in this list: "lvl" is at 11 (0x0b) and "startOverride"
     * at 31 (0x1f). Inserting or reordering a name shifts every later case.
     */
    private static final app.chart.AttributeIndex TAG_NAMES = new app.chart.AttributeIndex(
            "numPicBullet",
            "abstractNum",
            "num",
            "pict",
            "abstractNumId",
            "nsid",
            "multiLevelType",
            "tmpl",
            "name",
            "styleLink",
            "numStyleLink",
            "lvl",
            "tplc",
            "tentative",
            "start",
            "numFmt",
            "lvlRestart",
            "pStyle",
            "isLgl",
            "suff",
            "lvlText",
            "lvlPicBulletId",
            "legacy",
            "lvlJc",
            "pPr",
            "rPr",
            "val",
            "null",
            "legacySpace",
            "legacyIndent",
            "lvlOverride",
            "startOverride");

    // Replaces the level placeholders %1..%10 with the characters 0..9.
    private static String decodePlaceholders(String value)
    {
        for (int i = 0; i < 10; i++)
        {
            // The replacement is the char whose code is i, not the digit character, so "%1.%2."
            // becomes code 0, '.', code 1, '.'.
            value = value.replace("%" + (i + 1), Character.toString((char)i));
        }

        return value;
    }

    private static void readLevel(ListLevelFormat listLevel, BaseDocumentWriter parseContext) throws
            IOException,
            IllegalAccessException,
            InstantiationException,
            NoSuchMethodException,
            InvocationTargetException,
            ParserConfigurationException, SAXException
    {
        // The reader is on a lvl element: the first loop reads its attributes (tplc, tentative)
        // and the second reads its children up to the end of lvl.
        WordmlElementReader reader = parseContext.getReader();

        boolean numberingLegal = false;
        while (reader.advance())
        {
            switch (TAG_NAMES.indexOf(reader.getElementName()))
            {
                case 0x0c: // tplc
                    Formats.parseHexString(reader.getAttributeValue());
                    break;

                case 0x0d: // tentative
                    // The tentative attribute is what ends up in numberingLegal; without that
                    // attribute it stays false.
                    numberingLegal = reader.getBoolAttr();
                    break;
            }
        }

        listLevel.numberingLegal = numberingLegal;

        // Set on every call, whatever children follow; the start child writes through
        // setStartNumber, not through this setter.
        listLevel.setStartValue(0);

        // Children that match no case leave the level unchanged.
        while (reader.findElement("lvl"))
        {
            switch (TAG_NAMES.indexOf(reader.getElementName()))
            {
                case 0x0e: // start
                    listLevel.setStartNumber(reader.getIntValue());
                    break;

                case 0x0f: // numFmt

                    listLevel.setTextTabPosition(MathValues.parseNumberFormat(reader.getValAttribute()));
                    break;

                case 0x10: // lvlRestart
                    // Stored one lower: lvlRestart val 1 becomes level number 0, and val 0 becomes
                    // -1.
                    listLevel.setLevelNumber(reader.getIntValue() - 1);
                    break;

                case 0x11: // pStyle
                    listLevel.styleIndex = parseContext.lookupId(reader.getValAttribute(), 0x0fff);
                    break;

                case 0x12: // isLgl
                    listLevel.setFollowedByTab(reader.getBoolValue());
                    break;

                case 0x13: // suff
                    // An unknown suff value maps to 0, the same number as "tab".
                    listLevel.setIndentTwips(NumberingEnums.parseSuffix(reader.getValAttribute()));
                    break;

                case 0x14: // lvlText
                    // Walks lvlText's attributes; if both val and null="true" are present,
                    // whichever is read later decides the text.
                    while (reader.advance())
                    {
                        switch (TAG_NAMES.indexOf(reader.getElementName()))
                        {
                            case 0x1a: // val
                                listLevel.setNumberText(decodePlaceholders(reader.getAttributeValue()));
                                break;

                            case 0x1b: // null
                                // null="false" leaves any text already set in place.
                                if (reader.getBoolAttr())
                                {
                                    listLevel.setNumberText("");
                                }
                                break;
                        }
                    }

                    break;

                case 0x15: // lvlPicBulletId
                    listLevel.setPictureIndex(reader.getIntValue());
                    break;

                case 0x16: // legacy
                    // Walks the legacy element's own attributes, including its legacy flag, which
                    // goes into numberingTentative.
                    while (reader.advance())
                    {
                        switch (TAG_NAMES.indexOf(reader.getElementName()))
                        {
                            case 0x16: // legacy
                                listLevel.numberingTentative = reader.getBoolAttr();
                                break;

                            case 0x1c: // legacySpace
                                // Both legacy measurements are read with getHangingSpacing.
                                listLevel.startValueOffset = reader.getHangingSpacing();
                                break;

                            case 0x1d: // legacyIndent
                                listLevel.tabIndex = reader.getHangingSpacing();
                                break;
                        }
                    }
                    break;

                case 0x17: // lvlJc
                    // An unknown lvlJc value maps to 0, the number of "left".
                    listLevel.setListLevelId(NumberingEnums.parseAlignment(reader.getValAttribute()));
                    break;

                case 0x18: // pPr
                    ParagraphPropertiesParser.parseParagraphProperties(parseContext,
                            listLevel.getParagraphProps(),
                            listLevel.getRunProps());
                    break;

                case 0x19: // rPr
                    StyleParser.readRunProperties(parseContext, listLevel.getRunProps());
                    break;
            }
        }
    }

    static void readNumbering(BaseDocumentWriter parseContext) throws IOException,
            IllegalAccessException,
            InstantiationException,
            NoSuchMethodException,
            InvocationTargetException,
            ParserConfigurationException,
            SAXException
    {
        // When openPart returns null, nothing is read and finishPart is not called.
        WordmlElementReader reader
                = parseContext.openPart(parseContext.getRelationshipUris().getNumbering());

        if (reader != null)
        {
            // Children are handled in document order, so an abstractNum must precede any num that
            // names it.
            while (reader.findElement("numbering"))
            {
                switch (TAG_NAMES.indexOf(reader.getElementName()))
                {
                    case 0x00: // numPicBullet
                        readPictureBullets(parseContext);
                        break;

                    case 0x01: // abstractNum
                        readAbstractNum(parseContext);
                        break;

                    case 0x02: // num
                        readNum(parseContext);
                        break;

                    default:
                        // Unhandled children are skipped whole, so the loop resumes at the next
                        // sibling.
                        reader.skipToEnd();
                        break;
                }
            }

            // Reached only after the part was opened, pairing with openPart.
            parseContext.finishPart();
        }
    }

    private static void readPictureBullets(BaseDocumentWriter parseContext) throws
            IOException,
            IllegalAccessException,
            InstantiationException,
            NoSuchMethodException,
            InvocationTargetException,
            ParserConfigurationException,
            SAXException
    {
        WordmlElementReader reader = parseContext.getReader();

        int bulletId = reader.getIntAttribute("numPicBulletId", 0);

        // Bullets are stored by position, so each numPicBulletId must equal the number of bullets
        // read so far. A missing id counts as 0, and any other mismatch throws IllegalStateException.
        if (bulletId != parseContext.getDocument().getStyles().getPictureBulletCount())
        {
            throw new IllegalStateException("Picture bullet ids out of sequence are not yet supported.");
        }

        // Every pict child adds one bullet, so a numPicBullet with two pict children raises the
        // count by two, and the next bullet's id must then be two higher.
        while (reader.findElement("numPicBullet"))
        {
            switch (TAG_NAMES.indexOf(reader.getElementName()))
            {
                case 0x03: // pict

                    // The importer's result is cast to Shape; any other type throws
                    // ClassCastException.
                    Shape shape = (Shape)VmlImporter.readElements(parseContext);

                    parseContext.getDocument().getStyles().addPictureBullet(shape);

                    break;

                default:
                    reader.skipToEnd();
                    break;
            }
        }
    }

    /**
     * Reads one abstractNum, builds its CellNode, adds it to the styles and registers it
     * under its abstractNumId.
     */
    private static void readAbstractNum(BaseDocumentWriter parseContext) throws
            IOException,
            IllegalAccessException,
            InstantiationException,
            NoSuchMethodException,
            InvocationTargetException,
            ParserConfigurationException,
            SAXException
    {
        // Created at the first lvl, so only nsid, multiLevelType, tmpl and name values read before
        // that lvl reach the constructor and the label.
        CellNode abstractNumbering = null;

        WordmlElementReader reader = parseContext.getReader();

        DocumentBase documentContext = parseContext.getDocument();

        // Matches the fallback of NumberingEnums.parseLevelType for unknown names.
        int levelType = 2; // hybridMultilevel
        int abstractNumId = 0;

        // Reads abstractNum's attributes; a missing abstractNumId leaves 0.
        while (reader.advance())
        {
            switch (TAG_NAMES.indexOf(reader.getElementName()))
            {
                case 0x04: // abstractNumId
                    abstractNumId = reader.getUnsignedInt();
                    break;
            }
        }

        int level = 0;
        String styleLink = null;
        String numberingName = null;
        int numberingStyle = 0;
        int uniqueId = 0;
        // Records whether nsid appeared at all, since a parsed nsid of 0 could not be told apart
        // from no nsid.
        boolean nsidSet = false;

        while (reader.findElement("abstractNum"))
        {
            switch (TAG_NAMES.indexOf(reader.getElementName()))
            {
                case 0x05: // nsid
                    nsidSet = true;

                    String value = reader.getValAttribute();

                    // Keeps the last 8 characters, so "0123456789" becomes "23456789" before hex
                    // parsing.
                    if (value.length() > 8)
                    {
                        value = value.substring(value.length() - 8, value.length() - 8 + 8);
                    }

                    uniqueId = Formats.parseHexString(value);
                    break;

                case 0x06: // multiLevelType
                    levelType = NumberingEnums.parseLevelType(reader.getValAttribute());
                    break;

                case 0x07: // tmpl

                    numberingStyle = Formats.parseHexString(reader.getValAttribute());
                    break;

                case 0x08: // name
                    numberingName = reader.getValAttribute();
                    break;

                case 0x09: // styleLink
                    styleLink = reader.getValAttribute();
                    break;

                case 0x0a: // numStyleLink
                    // styleLink and numStyleLink share one variable, so whichever comes later
                    // wins.
                    styleLink = reader.getValAttribute();
                    break;

                case 0x0b: // lvl

                    if (abstractNumbering == null)
                    {
                        abstractNumbering = new CellNode(documentContext,
                                uniqueId,
                                levelType,
                                numberingStyle);

                        abstractNumbering.setLabel(numberingName);
                    }

                    // A missing ilvl reads as 0, so only an explicit -1 takes the paths below.
                    int ilvl = reader.getIntAttribute("ilvl", 0);

                    // A -1 after at least one earlier lvl resets level 0 instead of reading into
                    // it: text tab position 0x00ff, empty number text, cleared paragraph
                    // properties. The rest of that lvl is then skipped.
                    if (ilvl == -1 && level > 0)
                    {
                        abstractNumbering.getBorder()
                                .levelAt(0)
                                .setTextTabPosition(0x00ff);

                        abstractNumbering.getBorder()
                                .levelAt(0)
                                .setNumberTextChecked("");

                        abstractNumbering.getBorder()
                                .levelAt(0)
                                .getParagraphProps()
                                .clear();

                        parseContext.getReader().skipToEnd();
                    }
                    else
                    {
                        // A -1 on the first lvl is read as level 0.
                        if (ilvl == -1)
                        {
                            ilvl = 0;
                        }

                        readLevel(abstractNumbering.getBorder().levelAt(ilvl), parseContext);
                    }

                    // Counts lvl elements whatever their ilvl; it only feeds the -1 check.
                    level++;
                    break;
            }
        }

        // An abstractNum with no lvl still gets an CellNode, built from whatever values
        // were read.
        if (abstractNumbering == null)
        {
            abstractNumbering = new CellNode(documentContext,
                    uniqueId,
                    levelType,
                    numberingStyle);

            abstractNumbering.setLabel(numberingName);
        }

        // Without nsid the index becomes abstractNumId; with nsid it stays as the constructor set
        // it. readNum copies this index into a num's offset.
        if (!nsidSet)
        {
            abstractNumbering.setIndex(abstractNumId);
        }

        if (styleLink != null)
        {
            abstractNumbering.setXfIndex(parseContext.lookupId(styleLink, 0x0c));
        }

        // Added to the styles first, and the same CellNode object is then put in the registry.
        documentContext.getStyles().addDefinition(abstractNumbering);

        // Keyed by abstractNumId, the id that num elements use to refer to it.
        parseContext.getNumberingRegistry().put(abstractNumId, abstractNumbering);
    }

    /**
     * Reads one num, its abstractNumId reference and its lvlOverride entries, into a DataStyle
     * that is added to the styles.
     */
    private static void readNum(BaseDocumentWriter parseContext) throws
            IOException,
            IllegalAccessException,
            InstantiationException,
            NoSuchMethodException,
            InvocationTargetException,
            ParserConfigurationException,
            SAXException
    {
        WordmlElementReader reader = parseContext.getReader();

        DocumentBase documentContext = parseContext.getDocument();

        // A missing numId reads as 0.
        int numId = reader.getIntAttribute("numId", 0);

        DataStyle listOverride = new DataStyle(documentContext, numId);

        while (reader.findElement("num"))
        {
            switch (TAG_NAMES.indexOf(reader.getElementName()))
            {
                case 0x04: // abstractNumId

                    IntObjectMap registry = parseContext.getNumberingRegistry();

                    // An id not registered by an earlier abstractNum gives null and leaves the
                    // offset unset.
                    CellNode abstractNumbering = (CellNode)registry.get(reader.getIntValue());

                    if (abstractNumbering != null)
                    {
                        listOverride.setOffset(abstractNumbering.getIndex());
                    }

                    break;

                case 0x1e: // lvlOverride

                    // A missing ilvl reads as 0.
                    int overrideOffset = reader.getIntAttribute("ilvl", 0);
                    ListLevel override = new ListLevel(documentContext, overrideOffset);
                    // Both flags start false and are set only by the children found: a lvl child
                    // sets overridden, and a startOverride sets legalNumbering and the start
                    // value.
                    override.legalNumbering = false;
                    override.overridden = false;

                    while (reader.findElement("lvlOverride"))
                    {
                        switch (TAG_NAMES.indexOf(reader.getElementName()))
                        {
                            case 0x0b: // lvl
                                override.overridden = true;
                                readLevel(override.getProperties(), parseContext);
                                break;

                            case 0x1f: // startOverride
                                override.legalNumbering = true;
                                override.start = reader.getIntValue();
                                break;
                        }
                    }

                    // Overrides are appended to the DataStyle's refs in document order.
                    app.chart.ListUtils.add(listOverride.getRefs(), override);
                    break;
            }
        }

        // Registered only after all children are read, so the list already holds its offset and
        // overrides.
        documentContext.getStyles().registerList(listOverride);
    }
}
