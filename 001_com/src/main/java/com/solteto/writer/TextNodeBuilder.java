/*
 * Turns the property table's text at index i into an ExternalStyle added to the converter's text
 * builder.
 */
package com.solteto.writer;

class TextNodeBuilder extends PositionedIterator {
    @Override
    protected void process(WordDocumentConverter converter, int i) {
        String text = converter.getPropertyTable().getText(i);

        converter.getTextBuilder().addTextNode(new ExternalStyle(converter.getHandler(), text));
    }
}
