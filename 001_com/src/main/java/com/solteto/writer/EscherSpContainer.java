/*
 * Shape container of type 0xF004 whose shape record is looked up by class among its children.
 */
package com.solteto.writer;

class EscherSpContainer extends EscherContainer {
    EscherSpContainer() {
        super(0xF004);
    }

    EscherSpRecord getShapeRecord() {
        return (EscherSpRecord) findChild(EscherSpRecord.class);
    }
}
