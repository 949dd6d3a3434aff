/*
 * Matrix properties of kind 19. It keeps integer and flag settings under numeric keys, plus a
 * column list that the column tracker resizes to the widest row when it leaves a kind-19 node.
 * Only row runs of kind 20 are accepted as children.
 */
package com.solteto.writer;

import java.io.IOException;

class TableElement extends MathProperties {
    private MatrixColumnList cells;

    TableElement() {
        cells = new MatrixColumnList();
    }

    void setHasFrame(boolean value) {
        setOrRemove(15470, Boolean.valueOf(value), value);
    }

    @Override
    boolean accepts(AbstractNode node) {
        int kind = 20;
        return ((node.getNodeType() == 35) &&
                (((RunElement)node).getParamProps().getKind() == kind));
    }

    @Override
    AttributeSet2 copyAttributes() throws IOException {
        TableElement result = (TableElement)super.copyAttributes();
        // After the base copy is made, its cells field is replaced with cells.copy() rather than
        // left pointing at this table's list.
        result.cells = cells.copy();
        return result;
    }

    @Override
    int getKind() {
        return 19;
    }

    int getColumnSpacing() {
        return ((Integer)getValueOrDefault(15500)).intValue();
    }

    int getRowSpacing() {
        return ((Integer)getValueOrDefault(15490)).intValue();
    }

    int getFrameSpacing() {
        return ((Integer)getValueOrDefault(15270)).intValue();
    }

    void isIgnoredKey(int value) {
        // The flag is false only when value is 2.
        this.setOrRemove(15230, Integer.valueOf(value), value != 2);
    }

    int getFrameLines() {
        return ((Integer)getValueOrDefault(15260)).intValue();
    }

    void setColumnSpacing(int value) {
        setOrRemove(15500, Integer.valueOf(value), (value != 0));
    }

    MatrixColumnList getCells() {
        return cells;
    }

    void setRowSpacing(int value) {
        setOrRemove(15490, Integer.valueOf(value), (value != 0));
    }

    void setWidth(int value) {
        // Values above 31680 are clamped, so 40000 becomes 31680; smaller and negative values pass
        // through unchanged.
        if ((value > 31680)) {
            value = 31680;
        }
        setOrRemove(15480, Integer.valueOf(value), (value != 0));
    }

    void setFrameSpacing(int value) {
        setOrRemove(15270, Integer.valueOf(value), (value != 0));
    }

    void setFrameLines(int value) {
        setOrRemove(15260, Integer.valueOf(value), (value != 0));
    }
}
