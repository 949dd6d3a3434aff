/*
 * Collects placements for one SWF DefineSprite tag (code 39) and writes them as a one-frame
 * sprite. Entries get depths 1, 2, 3 in the order they are added, and their PlaceObject tags are
 * written in that same order. All entries must be added before writeSprite is called.
 */
package app.chart;

import java.io.IOException;
import java.util.ArrayList;

class SpriteWriter extends FontSourceHolder {
    private ArrayList entries;
    private short nextDepth;
    private short groupId;

    public SpriteWriter(DocumentContext source, short groupId) {
        super(source);
        this.nextDepth = 1;
        this.entries = new ArrayList();
        this.groupId = groupId;
    }

    public void addEntry(short shapeId, AffineMatrix matrix, String clipId) {
        addEntry(shapeId, matrix, clipId, false);
    }

    /**
     * forcedClip makes this entry a mask over the entry added next, because PlaceObjectWriter sets
     * the clip depth to this entry's depth plus one.
     */
    public void addEntry(short shapeId, AffineMatrix matrix, String clipId, boolean forcedClip) {
        SpriteEntry spriteEntry = new SpriteEntry(shapeId, matrix, this.nextDepth++, clipId, forcedClip);
        ListUtils.add(this.entries, spriteEntry);
    }

    public void writeSprite() throws IOException {
        TagBlockWriter block = new TagBlockWriter(getSource());

        block.beginTag();
        getTableData().writeShort(this.groupId);
        getTableData().writeShort((short) 1);

        PlaceObjectWriter placeObjectWriter = new PlaceObjectWriter(getSource());

        for (Object entry : this.entries) {
            placeObjectWriter.writePlaceObject((SpriteEntry)entry);
        }

        // A show-frame tag and then an end tag close the sprite's single frame.
        getTableData().writeIndexed(1, 0);
        getTableData().writeIndexed(0, 0);

        block.endTag(39);
    }

    public short getGroupId() {
        return groupId;
    }
}
