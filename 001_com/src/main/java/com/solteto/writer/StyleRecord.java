/*
 * Handles the destination whose keyword value is 118. Entering it reads the following number into
 * pending, and text inside it is stored in the reader under that number.
 */
package com.solteto.writer;

class StyleRecord extends DestinationHandler {
    private int pending;

    StyleRecord(RtfWriterContext writerContext) {
        super(writerContext);
    }

    @Override
    DestinationHandler findHandler(Keyword wordToken) {
        switch (wordToken.getValue()) {
            case 118:
                return this;
            default:
                return null;
        }
    }

    @Override
    void enterDestination(RtfToken tokens) {
        switch (currentType().getValue()) {
            case 118:
                // The number is kept until text arrives; text seen before any entry is stored
                // under 0.
                this.pending = tokens.readNumber();
                return;
            default:
                return;
        }
    }

    @Override
    void handleText(RtfToken tokens) {
        switch (currentType().getValue()) {
            case 118:
                this.reader.putString(this.pending, tokens.getText());
                return;
            default:
                return;
        }
    }
}
