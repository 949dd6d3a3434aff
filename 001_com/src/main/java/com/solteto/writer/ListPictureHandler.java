package com.solteto.writer;

/**
 * Shape destination handler.
 */
class ListPictureHandler extends PictHandler {

  // -- Constructor -- //

  public ListPictureHandler(RtfWriterContext reader) {
    super(reader, new Shape(reader.getDocument(), 75));
  }

  // -- Operations -- //

  @Override
  void exitDestination() {
    // Only type 99 destinations (the list table's picture bullets) add the shape, always on page
    // index 0, to the document's picture bullets before the base class finishes the destination.
    if (currentType().getValue() == 99) {
      getOwner().setPageIndex(0);
      getDocument().getStyles().addPictureBullet(getOwner());
    }
    super.exitDestination();
  }
}
