/*
 * Stores text from sub-destinations 95 and 94 as left and right parts. When the destination of
 * type 93 exits, it joins them with UriUtils.appendFragment and sets the result as the shape's
 * NameU.
 */
package com.solteto.writer;

import app.chart.UriUtils;

class ShapeTextHandler extends DestinationHandler {
  private String leftText;
  private String rightText;
  private ShapeElement shape;

  ShapeTextHandler(RtfWriterContext context, ShapeElement shape) {
    super(context);
    this.shape = shape;
  }

  @Override
  DestinationHandler findHandler(Keyword named) {
    switch (named.getValue()) {
    case 94:
    case 95:
    case 96:
      return this;

    default:
      return null;
    }
  }

  @Override
  void exitDestination() {
    if (currentType().getValue() == 93) {
      shape.setNameU(UriUtils.appendFragment(leftText, rightText));
    }
  }

  @Override
  void handleText(RtfToken token) {
    switch (currentType().getValue()) {
      case 95:
        // Type 95 fills leftText and type 94 fills rightText; a part stays null if its destination
        // never appears.
        leftText = token.getText(); break;
      case 94:
        rightText = token.getText(); break;
      default:
        break;
    }
  }

}
