package com.solteto.writer;

import java.io.IOException;
import java.util.HashMap;

/**
 Style based-on properties resolver.
 Responsible for inheriting properties from based-on style.
 */
class StyleBasedOnResolver {

  // list of processed styles
  private HashMap processedStyles;

  // list of styles
  private StyleCollection styleList;

  /**
   Creates a new instance of the StyleBasedOnResolver class.
   @param styles Style list.
   */
  StyleBasedOnResolver(StyleCollection styles) {
    // Styles whose inheritance is merged map to TRUE; a style still being merged maps to null.
    processedStyles = new HashMap();
    styleList = styles;
  }

  /**
   Creates a new copy of the specified style.
   @param source Source style.
   @return Copy of the specified style.
   @throws IOException An I/O error occurs.
   */
  private static DocumentStyle copyStyle(DocumentStyle source) throws IOException {
    // The merge reads from this new style rather than from the based-on style object itself.
    DocumentStyle target = DocumentStyle.createStyle(source.getStyleType());
    target.setRunProps(source.buildRunProps(0));
    target.setParagraphProps(source.buildParagraphProps(0));
    return target;
  }
  
  /**
   Processes inheritance from based-on style.
   @param currentStyle Style to process.
   @throws IOException An I/O error occurs.
   */
  private void resolveBasedOn(DocumentStyle currentStyle) throws IOException {
    // check if style has a based-on style
    if (currentStyle.getBasedOnIndex() == 4095) {
      return;
    }
    
    // check if current style is based on itself
    if (currentStyle.getBasedOnIndex() == currentStyle.getStyleIndex()) {
      return;
    }
    
    // check if style is already processed
    if (isProcessed(currentStyle)) {
      return;
    }
    
    // get based-on style
    DocumentStyle basedOnStyle = styleList.getStyleOrDefault(currentStyle.getBasedOnIndex(),
        4095);
    
    // check if based-on style is specified
    if (basedOnStyle == null) {
      return;
    }
    
    // a based-on style still being merged closes a loop; copying it would recurse through the
    // loop without end, so the base is dropped, as finalizeStyles later does for a loop
    if (isProcessed(basedOnStyle) && processedStyles.get(basedOnStyle) == null) {
      currentStyle.setBasedOnIndex(4095);
      processedStyles.put(currentStyle, Boolean.TRUE);
      return;
    }
    
    // mark style as being processed before descending, so based-on cycles terminate
    processedStyles.put(currentStyle, null);
    
    // if based-on style is not processed then process it
    if (!isProcessed(basedOnStyle)) {
      resolveBasedOn(basedOnStyle);
    }
    
    // create copy of based-on style
    DocumentStyle basedOnStyleCopy = copyStyle(basedOnStyle);
    
    // merge character properties with the based-on style
    currentStyle.getRunProps().mergeFrom(
        basedOnStyleCopy.getRunProps(), 50);
    
    // merge paragraph properties with the based-on style
    currentStyle.getParagraphProps().mergeFrom(
        basedOnStyleCopy.getParagraphProps(), 1000);
    
    // mark style as processed
    processedStyles.put(currentStyle, Boolean.TRUE);
  }
  
  /**
   Whether specified style is already processed for inheritance.
   @param style Style to check.
   @return Whether the style is already processed.
   */
  private boolean isProcessed(DocumentStyle style) {
    return processedStyles.containsKey(style);
  }
  
  /**
   Processes inheritance from based-on style for all styles.
   @throws IOException An I/O error occurs.
   */
  void resolveAll() throws IOException {
    // Position order does not matter, because bases are resolved on demand and styles already
    // marked are skipped.
    for (int i = 0; i < styleList.getCount(); i++) {
      resolveBasedOn(styleList.getByPosition(i));
    }
  }
  
}
