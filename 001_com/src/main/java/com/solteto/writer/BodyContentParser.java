/*
 * Dispatches the child elements of a WordprocessingML content container to per-element handlers.
 * parseContents records the name of the element the reader is on and loops over its children with
 * findElement, passing each one to parseElement. parseElement looks the child's name up in the
 * static elementNames table and calls the handler for that position. A name that matches no case
 * and that readSimpleElement does not consume is descended into by calling parseContents again, so
 * its children are handled as if they belonged to the parent. All state is held by the
 * AbstractDocumentConverter context and its reader.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.UriUtils;

class BodyContentParser
{
    /**
     * The position of each name is the case number tested in parseElement, so inserting or
     * reordering a name shifts every later case. For example "r" is at position 7 and reaches
     * DocxRunReader.readRun, and "oMathPara" at 21 reaches parseOMathPara.
     */
    private static final AttributeIndex elementNames = new AttributeIndex(
            "bookmarkStart",
            "bookmarkEnd",
            "commentRangeStart",
            "commentRangeEnd",
            "permStart",
            "permEnd",
            "subDoc", "r", "hyperlink", "smartTag", "del", "ins",
            "moveFromRangeStart", "moveFromRangeEnd",
            "moveToRangeStart", "moveToRangeEnd",
            "moveFrom", "moveTo",
            "sdt", "customXml",
            // math
            "oMath", "oMathPara");

    // parses all children of the element the reader is positioned on
    static void parseContents(AbstractDocumentConverter context)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
    {
        WordmlElementReader reader = context.getReader();

        reader.moveToElement();
        // The container name is captured before the loop because findElement(containerElement)
        // needs it to know where the children end. Each nested parseContents call captures its own
        // name.
        String containerElement = reader.getElementName();

        while (reader.findElement(containerElement))
        {
            parseElement(context);
        }
    }

    static void parseElement(AbstractDocumentConverter context)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
    {
        WordmlElementReader reader = context.getReader();
        // The index from elementNames selects the handler, and a name whose index matches no case
        // goes to the default branch.
        switch (elementNames.indexOf(reader.getElementName()))
        {
            case 0:
                BookmarkHandlers.addBookmarkStart(context);
                break;
            case 1:
                BookmarkHandlers.addBookmarkEnd(context);
                break;
            case 2:
                CommentHandlers.addHyperlinkText(context);
                break;
            case 3:
                CommentHandlers.addFieldText(context);
                break;
            case 4:
                PictureHandler.parseInlinePicture(context);
                break;
            case 5:
                PictureHandler.parseAnchorPicture(context);
                break;
            case 6:
                // the sub-document target is resolved against the document's file name
                String subDocRelId = context.getReader().getAttribute("id", "");

                // The cast requires the converter's document to be a Document2; any other document
                // type throws ClassCastException here.
                String documentFileName = ((Document2) context.getDocument()).getFileName();
                // The relationship id is turned into its target, URI-decoded, and then resolved
                // relative to the document's file name before the ExternalStyle node is built.
                String subDocTarget = UriUtils.decodeUri(context.resolveTarget(subDocRelId));

                ExternalStyle externalStyle = new ExternalStyle(
                        context.getDocument(),
                        UriUtils.resolveRelative(documentFileName, subDocTarget));

                context.appendNode(externalStyle);
                break;
            case 7:
                DocxRunReader.readRun(context);
                break;
            case 8:
                HyperlinkParser.parseHyperlink(context);
                break;
            case 9:
                SmartTagReader.readSmartTag(context);
                break;
            case 10:
                RevisionHandlers.readDeletion(context);
                break;
            case 11:
                RevisionHandlers.readInsertedRun(context);
                break;
            // Positions 12 to 15 pair the move range start and end markers with a flag: true for
            // the moveFrom markers and false for the moveTo markers.
            case 12:
                RevisionHandlers.readTextBox(context, true);
                break;
            case 13:
                RevisionHandlers.readStructuredTag(context, true);
                break;
            case 14:
                RevisionHandlers.readTextBox(context, false);
                break;
            case 15:
                RevisionHandlers.readStructuredTag(context, false);
                break;
            case 16:
                // The element moveFrom passes false and moveTo passes true, the reverse of the
                // flag order used for the range markers above.
                RevisionHandlers.readMoveRange(context, false);
                break;
            case 17:
                RevisionHandlers.readMoveRange(context, true);
                break;
            case 18:
                SdtReader.newParser().parse(context);
                break;
            case 19:
                AltChunkReader.getInstance().read(context);
                break;
            case 20:
                MathParser.parseOMath(context);
                break;
            case 21:
                MathParser.parseOMathPara(context);
                break;
            default:
                // A fresh TextStyle is offered to readSimpleElement. Only when it returns false
                // are the element's children parsed recursively into the current node.
                if (!DocxRunReader.readSimpleElement(context, new TextStyle()))
                {
                    parseContents(context);
                }
        }
    }

}
