/*
 * Writes one SWF PlaceObject2 tag (code 26) that places the character of a SpriteEntry at its
 * depth, with an optional matrix, name and clip depth.
 */
package app.chart;

import java.io.IOException;

class PlaceObjectWriter extends FontSourceHolder {
    public PlaceObjectWriter(DocumentContext source) {
        super(source);
    }

    public void writePlaceObject(SpriteEntry entry) throws IOException {
        boolean hasMatrix = entry.getMatrix() != null;
        boolean hasName = Strings.isNotEmpty(entry.getName());

        TagBlockWriter block = new TagBlockWriter(getSource());
        block.beginTag();

        // Eight flags in wire order: no clip actions, clip depth when the entry is marked visible,
        // name, no ratio, no colour transform, matrix, has-character, and not a move.
        getTableData().writeFlag(false, false);
        getTableData().writeFlag(entry.isVisible(), false);
        getTableData().writeFlag(hasName, false);
        getTableData().writeFlag(false, false);
        getTableData().writeFlag(false, false);
        getTableData().writeFlag(hasMatrix, false);
        getTableData().writeFlag(true, false);
        getTableData().writeFlag(false, true);

        getTableData().writeShort(entry.getDepth());
        getTableData().writeShort(entry.getId());

        if (hasMatrix) {
            getTableData().writeMatrix(entry.getMatrix());
        }

        if (hasName) {
            getTableData().writeString(entry.getName());
        }

        if (entry.isVisible()) {
            // The clip depth is one past the entry's own depth, so a clipping entry masks only the
            // entry placed right after it.
            getTableData().writeShort((short) (entry.getDepth() + 1));
        }

        block.endTag(26);
    }
}
