/*
 * Node carrying a level, a text, a position and a packed flags word. Bits 0-6 of the flags hold a
 * style index, bits 8-14 a style id, and bit 15 marks that a style was set. The level doubles as
 * the node's id and sort order, so setLevel, setId and setLevelValue all change the same value.
 */
package com.solteto.writer;

import java.io.IOException;

public class EditableRangeStartNode extends AbstractNode implements ValueNode {

    private int level;

    private String text;

    private int position;

    private int flags;

    EditableRangeStartNode(DocumentBase documentContext) {
        super(documentContext);
    }
    EditableRangeStartNode(DocumentBase documentContext, int level, String text, int pos) {
        this(documentContext, level, text, pos, 0);
    }
    EditableRangeStartNode(DocumentBase documentContext, int level, String text, int pos, int flags) {
        super(documentContext);
        this.level = level;
        this.text = text;
        this.position = pos;
        this.flags = flags;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    void setText(String text) {
        this.text = text;
    }

    @Override
    public boolean accept(DrawingVisitor v) throws IOException {
        return isVisitorContinue(v.visit(this));
    }
    public int getLevel() {
        return level;
    }
    @Override
    public int getId() {
        // Id and level share one field, so ordering by getSortOrder also orders by id.
        return level;
    }

    @Override
    public void setId(int id) {
        this.level = id;
    }

    public void setLevelValue(int value) {
        this.level = value;
    }
    int getFlags() {
        return flags;
    }
    void setPosition(int pos) {
        this.position = pos;
    }
    @Override
    public int getSortOrder() {
        return getLevel();
    }
    // low 7 bits hold the style index; bit 0x8000 marks the style as set
    void setStyleIndex(int styleIndex) {
        final int styleSetFlag = 32768;
        final int mask7f = 0x007f;
        // Clears only the low 7 bits so the style id bits survive. Example: flags 0x0305 with
        // index 0x8A gives 0x830A, since 0x8A & 0x7F is 0x0A.
        int flags1 = (flags & ~mask7f);
        int flags2 = (flags1 | (styleIndex & mask7f));
        this.flags = (flags2 | styleSetFlag);
    }
    String getText5() {
        return text;
    }
    // bits 8..14 hold the style id; bit 0x8000 marks the style as set
    void setStyleId(int styleId) {
        final int styleSetFlag = 32768;
        final int mask7f00 = 0x7f00;
        int flags1 = (flags & ~mask7f00);
        // Example: id 5 puts 0x0500 into bits 8..14; for an id above 127 only its low 7 bits are
        // kept.
        int flags2 = (flags1 | ((styleId & 127) << 8));
        this.flags = (flags2 | styleSetFlag);
    }
    int getPosition() {
        return position;
    }
    boolean hasStyleFlag() {
        final int styleSetFlag = 32768;
        return (flags & styleSetFlag) == styleSetFlag;
    }
    int getStyleIndex() {
        return (flags & 0x007f);
    }
    int getStyleId() {
        // Masks before shifting so the set marker in bit 15 is not read as part of the id.
        return (flags & 0x7f00) >> 8;
    }

    @Override
    public int getNodeType() {
        return 11;
    }
}
