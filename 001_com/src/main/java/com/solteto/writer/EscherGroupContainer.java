/*
 * Container of type 0xF003 whose first child is cast to a shape container holding the group's own
 * shape record.
 */
package com.solteto.writer;

class EscherGroupContainer extends EscherContainer {
    EscherGroupContainer() {
        super(0xF003);
    }

    EscherSpRecord getGroupShapeRecord() {
        return ((EscherSpContainer) getChildren().getRecord(0)).getShapeRecord();
    }
}
