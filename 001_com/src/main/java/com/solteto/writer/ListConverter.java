/*
 * Reads the WordML lists section into the document's styles. readLists dispatches listPicBullet,
 * listDef and list children. Each listDef becomes a CellNode whose levels applyLevel fills, and it
 * is stored in the alt stack under its listDefId. A list element then looks a definition up there
 * and builds a DataStyle with per-level overrides. Style names met on definitions and levels are
 * parked in two WordMlDocument maps, and resolveListNames turns them into indexes once styles have
 * been read.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.ListUtils;

class ListConverter {
    /**
     * Case numbers below are positions in this table, so its order must stay in step with them.
     */
    private static final AttributeIndex LIST_TAGS = new AttributeIndex(
        "listPicBullet",
        "listDef",
        "list",
        "pict",
        "listDefId",
        "lsid",
        "plt",
        "tmpl",
        "name",
        "styleLink",
        "listStyleLink",
        "lvl",
        "tplc",
        "tentative",
        "start",
        "nfc",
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
        "ilst",
        "lvlOverride",
        "startOverride");

    /**
     * Each %n placeholder in the level text becomes the character with code n-1, so "%1.%2." turns
     * into the characters 0x00, '.', 0x01, '.'.
     */
    private static String replaceLevelPlaceholders(String text) {
        for(int i = 0; i < 10; i++) 
            text = text.replace("%" + (i + 1), Character.toString((char)i));
        return text;
    }

    static void readLists(WordMlDocument document) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        WordmlElementReader reader = document.getReader();
        while(reader.findElement("lists")) 
            switch(LIST_TAGS.indexOf(reader.getElementName())) {
            default:
                // skipToEnd moves past the whole unrecognised element, so the next findElement
                // starts at its sibling.
                reader.skipToEnd();
                break;

            case 0: // listPicBullet
                readPictureBullets(document);
                break;

            case 1: // listDef
                readListDefinitions(document);
                break;

            case 2: // list
                readListOverrides(document);
                break;
            }
    }

    /**
     * Fills one level from an lvl element, reading its attributes first and then its children up
     * to the end of lvl. List definitions and level overrides both use it, so they share the same
     * mapping.
     */
    private static void applyLevel(ListLevelFormat level, WordMlDocument document) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        WordmlElementReader reader = document.getReader();
        boolean legal = false;
        // Only tentative affects the level, through numberingLegal, which stays false when the
        // attribute is absent.
        while(reader.advance()) 
            switch(LIST_TAGS.indexOf(reader.getElementName())) {
            case 12: // tplc
                ValueConverter.parseColorOrNumber(reader.getAttributeValue());
                break;

            case 13: // tentative
                legal = reader.getBoolAttr();
                break;
            }
        level.numberingLegal = legal;
        level.setStartValue(0);
        while(reader.findElement("lvl")) 
            switch(LIST_TAGS.indexOf(reader.getElementName())) {
            default:
                break;

            case 23: // lvlJc
                // The val is coded through the alignment table (left 0, center 1, right 2,
                // anything else 0) and stored with setListLevelId.
                level.setListLevelId(ListConstants.alignmentCode(reader.getValAttribute()));
                break;

            case 20: // lvlText
                // lvlText carries its text in attributes: val sets the pattern after placeholder
                // replacement, and null set to true clears it to an empty string, so whichever
                // comes later wins.
                while(reader.advance()) 
                    switch(LIST_TAGS.indexOf(reader.getElementName())) {
                    default:
                        break;

                    case 27: // null
                        if (reader.getBoolAttr()) 
                            level.setNumberText("");
                        break;

                    case 26: // val
                        level.setNumberText(replaceLevelPlaceholders(reader.getAttributeValue()));
                        break;
                    }
                break;
                
            case 14: // start
                level.setStartNumber(reader.getIntValue());
                break;
                
            case 19: // suff
                // The suffix name is coded Tab 0, Space 1, Nothing 2, or 0 when unknown, and
                // stored through setIndentTwips.
                level.setIndentTwips(ListConstants.suffixCode(reader.getValAttribute()));
                break;
                
            case 18: // isLgl
                level.setFollowedByTab(reader.getBoolValue());
                break;
                
            case 15: // nfc
                level.setTextTabPosition(reader.getIntValue());
                break;
                
            case 17: // pStyle
                // The style name is not resolved here; the level and name wait in levelNames until
                // resolveListNames runs.
                document.getLevelNames().put(level, reader.getValAttribute());
                break;
                
            case 16: // lvlRestart
                // The value is stored one lower, so lvlRestart 1 becomes level number 0.
                level.setLevelNumber(reader.getIntValue() - 1);
                break;
                
            case 21: // lvlPicBulletId
                level.setPictureIndex(reader.getIntValue());
                break;
                
            case 24: // pPr
                ParagraphPropertiesParser.parseParagraphProperties(document, level.getParagraphProps(), level.getRunProps());
                break;
                
            case 22: // legacy
                // Three attributes of legacy fill level fields: legacySpace sets startValueOffset,
                // legacy sets numberingTentative and legacyIndent sets tabIndex. A missing
                // attribute leaves its field unchanged.
                while(reader.advance()) 
                    switch(LIST_TAGS.indexOf(reader.getElementName())) {
                    default:
                        break;

                    case 28: // legacySpace
                        level.startValueOffset = reader.getIntAttr();
                        break;

                    case 22: // legacy
                        level.numberingTentative = reader.getBoolAttr();
                        break;

                    case 29: // legacyIndent
                        level.tabIndex = reader.getIntAttr();
                        break;
                    }
                break;

            case 25: // rPr
                RunPropertiesReader.readRunProperties(document, level.getRunProps());
                break;
            }
    }

    /**
     * readDocument calls this right after StylesReader. It sets each definition's xfIndex from its
     * style link name and each level's styleIndex from its pStyle name, both through lookupId.
     */
    static void resolveListNames(WordMlDocument document) {
        for(Iterator iterator = document.getAbstractListNames().entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry)iterator.next();
            ((CellNode)entry.getKey()).setXfIndex(document.lookupId((String)entry.getValue(), 12));
        }

        Map.Entry entry;
        // The loop header does the work: after next() stores the entry, the update clause writes
        // the looked-up index into that level.
        for(Iterator levelIterator = document.getLevelNames().entrySet().iterator(); levelIterator.hasNext(); ((ListLevelFormat)entry.getKey()).styleIndex = document.lookupId((String)entry.getValue(), 4095)) 
            entry = (Map.Entry)levelIterator.next();

    }

    private static void readPictureBullets(WordMlDocument document) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        WordmlElementReader reader = document.getReader();
        // Bullet ids must arrive in order: the id has to equal the number of picture bullets
        // already stored, so with two stored the next must be 2, or an IllegalStateException is
        // thrown.
        if (reader.getIntAttribute("listPicBulletId", 0) != document.getDocument().getStyles().getPictureBulletCount()) 
            throw new IllegalStateException("Picture bullet ids out of sequence are not yet supported.");
        while(reader.findElement("listPicBullet")) 
            switch(LIST_TAGS.indexOf(reader.getElementName())) {
            case 3: // pict
                Shape shape = (Shape)VmlImporter.readElements(document);
                document.getDocument().getStyles().addPictureBullet(shape);
                break;

            default:
                reader.skipToEnd();
                break;
            }
    }

    /**
     * Builds one CellNode from a listDef. It reads the listDefId attribute, then the child
     * elements, and finally registers the node in the styles and in the alt stack under that id
     * for readListOverrides.
     */
    private static void readListDefinitions(WordMlDocument document) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        CellNode list = null;
        WordmlElementReader reader = document.getReader();
        // Defaults before any child is read: type 2, template 0 and no lsid.
        int type = 2;
        int defId = 0;
        int i;
        for(; reader.advance();) 
            switch(LIST_TAGS.indexOf(reader.getElementName())) {
                case 4: // listDefId
                    defId = reader.getIntAttr();
                    break;
            }
        i = 0;
        String name = null;
        String styleLink = null;
        int template = 0;
        int pltColor = 0;
        boolean hasPlt = false;
        while(reader.findElement("listDef")) 
            switch(LIST_TAGS.indexOf(reader.getElementName())) {
            // lsid supplies the value passed to the CellNode constructor, and its presence also
            // stops defId from becoming the list index below.
            case 5: // lsid
                hasPlt = true;
                pltColor = ValueConverter.parseColorOrNumber(reader.getValAttribute());
                break;

            case 6: // plt
                type = ListConstants.listTypeCode(reader.getValAttribute());
                break;

            case 7: // tmpl
                template = ValueConverter.parseColorOrNumber(reader.getValAttribute());
                break;

            case 8: // name
                name = reader.getValAttribute();
                break;

            case 9: // styleLink
                styleLink = reader.getValAttribute();
                break;

            // styleLink and listStyleLink share one variable, so the later of the two wins.
            case 10: // listStyleLink
                styleLink = reader.getValAttribute();
                break;

            case 11: // lvl
                // The node is created at the first lvl, so lsid, plt, tmpl or name appearing after
                // it do not reach the constructor or the label.
                if (list == null) {
                    list = new CellNode(document.getDocument(), pltColor, type, template);
                    list.setLabel(name);
                }
                int level = reader.getIntAttribute("ilvl", 0);
                // An ilvl of -1 after earlier lvl elements resets level 0 (tab position 255, level
                // number -1, empty text, no paragraph properties) and skips the element. A first
                // lvl with -1 is instead read into level 0.
                if (level == -1 && i > 0) {
                    list.getBorder().getLevelAt(0).setTextTabPosition(255);
                    list.getBorder().getLevelAt(0).setLevelNumber(-1);
                    list.getBorder().getLevelAt(0).setNumberTextChecked("");
                    list.getBorder().getLevelAt(0).getParagraphProps().clear();
                    document.getReader().skipToEnd();
                } else {
                    if (level == -1) 
                        level = 0;
                    applyLevel(list.getBorder().getLevelAt(level), document);
                }
                i++;
                break;
            }
        if (list == null) {
            // A listDef with no lvl children still yields a definition.
            list = new CellNode(document.getDocument(), pltColor, type, template);
            list.setLabel(name);
        }
        if (!hasPlt) 
            list.setIndex(defId);
        if (styleLink != null) 
            document.getAbstractListNames().put(list, styleLink);
        document.getDocument().getStyles().addDefinition(list);
        document.getAltStack().put(defId, list);
    }

    /**
     * Builds a DataStyle numbered by ilfo, which defaults to 0. ilst ties it to a definition read
     * earlier, and each lvlOverride adds a ListLevel to its refs before the style is registered.
     */
    private static void readListOverrides(WordMlDocument document) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        WordmlElementReader reader = document.getReader();
        int ilfo = reader.getIntAttribute("ilfo", 0);
        DataStyle dataStyle = new DataStyle(document.getDocument(), ilfo);
        while(reader.findElement("list")) 
            switch(LIST_TAGS.indexOf(reader.getElementName())) {
            default:
                break;

            case 30: // ilst
                CellNode list = (CellNode)document.getAltStack().get(reader.getIntValue());
                // An ilst value with no definition in the alt stack leaves the offset unset, and
                // this includes a definition that is read only after this list.
                if (list != null) 
                    dataStyle.setOffset(list.getIndex());
                break;

            case 31: // lvlOverride
                int level = reader.getIntAttribute("ilvl", 0);
                ListLevel levelOverride = new ListLevel(document.getDocument(), level);
                // Both flags start false: an lvl child switches on overridden, and a startOverride
                // child switches on legalNumbering and sets the start value.
                levelOverride.legalNumbering = false;
                levelOverride.overridden = false;
                while(reader.findElement("lvlOverride")) 
                    switch(LIST_TAGS.indexOf(reader.getElementName())) {
                    default:
                        break;

                    case 11: // lvl
                        levelOverride.overridden = true;
                        applyLevel(levelOverride.getProperties(), document);
                        break;

                    case 32: // startOverride
                        levelOverride.legalNumbering = true;
                        levelOverride.start = reader.getIntValue();
                        break;
                    }
                ListUtils.add(dataStyle.getRefs(), levelOverride);
            }
        document.getDocument().getStyles().registerList(dataStyle);
    }
}
