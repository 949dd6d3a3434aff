/*
 * Claims destinations 252 to 254. On entering one, it writes a not-supported notice through
 * reader.writeStringChunk, and its empty overrides drop their text and attributes. Every other
 * destination goes to BodyHandler.
 */
package com.solteto.writer;

import java.io.IOException;

class ThemeAwareHandler extends BodyHandler {

  ThemeAwareHandler(RtfWriterContext context) {
    super(context);
  }

  private int createField() {
    // Returns the current destination's type value; it creates nothing.
    return currentType().getValue();
  }

  @Override
  DestinationHandler findHandler(Keyword named) throws IOException {
    switch (named.getValue()) {
    case 252: // theme data
    case 253: // color scheme mapping
    case 254: // data store
      return this;
    }
    return super.findHandler(named);
  }

  @Override
  void exitDestination() {
  }

  @Override
  void enterDestination(RtfToken token) throws IOException {
    switch (createField()) {
    case 252:
      reader.writeStringChunk(1, "Theme Data is not supported.");
      break;
    case 253:
      reader.writeStringChunk(1, "Colors Schema Mapping is not supported.");
      break;
    case 254:
      reader.writeStringChunk(1, "Data store is not supported.");
      break;
    default:
      // Types other than 252 to 254 get BodyHandler's normal entry handling.
      super.enterDestination(token);
    }
  }

  @Override
  void handleText(RtfToken token) {
  }

  @Override
  void handleAttribute(RtfToken token) {
  }

}
