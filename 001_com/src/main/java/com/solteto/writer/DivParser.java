/*
 * Reads the div table into the document's lists table. Each div element becomes a NodeState keyed
 * by its id and tagged with its parent div id, which is 0 at the top level. The div is then filled
 * with its type flag, margins and borders. A divsChild element recurses with the enclosing div's
 * id, so the tree is stored flat as parent links. Elements not in the token table are skipped.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;

class DivParser {
    /**
     * The switches use positions in this list: 0 to 3 are border sides, 4 blockQuote, 5 bodyDiv, 6
     * divsChild, 7 divBdr and 8 to 11 margins, so reordering it breaks both methods.
     */
    private static final AttributeIndex DIV_TOKENS = new AttributeIndex("top", "bottom", "left", "right", "blockQuote", "bodyDiv", "divsChild", "divBdr", "marLeft", "marRight", "marTop", "marBottom");

    static void parseDivs(AbstractDocumentConverter converter) throws IOException {
        parseDivTree(converter, 0);
    }

    /**
     * Parses the div elements of the current element and adds them to the
     * document's div table under the given parent id.
     */
    private static void parseDivTree(AbstractDocumentConverter converter, int parentId) throws IOException {
        WordmlElementReader reader = converter.getReader();
        // Children of whichever element the reader is on are read, which is divs at the top or
        // divsChild when nested.
        String element = reader.getLocalName();
        while (reader.findElement(element)) {
            if ("div".equals(reader.getLocalName())) {
                // A div with no id attribute gets id -1.
                NodeState div = new NodeState(reader.getIntAttribute("id", -1));
                // The parent id is stored as the index; DivWriter uses it to find each level's
                // children.
                div.setIndex(parentId);
                parseDivAttributes(converter, div);
                div.clearDefaults();
                // Attaching happens after the attributes are parsed, so nested child divs enter
                // the table before their parent.
                converter.getDocument().getLists().attach(div);
            } else {
                reader.skipElement();
            }
        }
    }

    private static void parseDivBorders(AbstractDocumentConverter converter, NodeState div) throws IOException {
        WordmlElementReader reader = converter.getReader();
        // Each side goes under its own key: top 1350, left 1360, bottom 1370, right 1380.
        while (reader.findElement("divBdr")) {
            switch (DIV_TOKENS.indexOf(reader.getLocalName())) {
            case 0:
                div.getAttributes().setValue(1350, reader.readBorder());
                break;

            case 2:
                div.getAttributes().setValue(1360, reader.readBorder());
                break;

            case 3:
                div.getAttributes().setValue(1380, reader.readBorder());
                break;

            case 1:
                div.getAttributes().setValue(1370, reader.readBorder());
                break;

            default:
                reader.skipElement();
            }
        }
    }

    private static void parseDivAttributes(AbstractDocumentConverter converter, NodeState div) throws IOException {
        WordmlElementReader reader = converter.getReader();
        while (reader.findElement("div")) {
            switch (DIV_TOKENS.indexOf(reader.getLocalName())) {
            case 4:
                // blockQuote is stored as 1 and bodyDiv as 2; DivWriter writes 1 back as
                // blockQuote and any other non-zero value as bodyDiv.
                div.setChangeCount(1);
                break;

            case 5:
                div.setChangeCount(2);
                break;

            case 6:
                // Recurses with this div's id as the parent of the nested divs.
                parseDivTree(converter, div.getNodeId());
                break;

            case 7:
                parseDivBorders(converter, div);
                break;

            case 8:
                // The four margins are stored as Integers under keys 1592 to 1595.
                div.getAttributes().setValue(1592, Integer.valueOf(reader.getIntValue()));
                break;

            case 9:
                div.getAttributes().setValue(1593, Integer.valueOf(reader.getIntValue()));
                break;

            case 10:
                div.getAttributes().setValue(1594, Integer.valueOf(reader.getIntValue()));
                break;

            case 11:
                div.getAttributes().setValue(1595, Integer.valueOf(reader.getIntValue()));
                break;

            default:
                reader.skipElement();
            }
        }
    }
}
