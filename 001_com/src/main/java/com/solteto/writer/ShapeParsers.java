/*
 * Reads DrawingML points, sizes, crop rectangles, lock flags and colors from the streaming reader.
 * Each method walks the current element's attributes with advance, matches each name against one
 * shared index table, and ignores names it does not match. Where children matter, the method
 * returns to the element with moveToElement and loops findElement until that element ends,
 * skipping unknown children. Colors are read in two steps: readColor picks a reader by element
 * name, and that reader passes its base color to applyColorMods for the modifier children.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ArgbColor;
import app.chart.IntPoint;
import app.chart.IntRect;
import app.chart.IntSize;
import app.chart.MathUtil;

class ShapeParsers {
  private static final AttributeIndex attrNames=new AttributeIndex(
    "prstClr","schemeClr","srgbClr","val","alpha",
    "tint","satMod","shade","x","y",
    "cx","cy","l","t","r","b",
    "noAdjustHandles","noChangeArrowheads","noChangeAspect","noDrilldown","noChangeShapeType",
    "noCrop","noEditPoints","noGrp","noMove","noResize",
    "noRot","noSelect","a","extLst"
  );

  //<- reading
  static IntPoint readEffectExtent(WordmlElementReader reader) {
    // Reads the x and y attributes as a point; a missing one stays 0. DrawingParser uses this for
    // simplePos, start and lineTo.
    int x=0;
    int y=0;
    while (reader.advance())
      switch(attrNames.indexOf(reader.getElementName())){
        case(8):x=reader.getIntAttr();break;
        case(9):y=reader.getIntAttr();break;
      }
    return new IntPoint(x,y);
  }
  
  
  static ArgbColor readColorChoice(SettingsXmlReader reader) {
    // Moves to the first child of the current element and reads it as a color. With no child, the
    // result is transparent.
    return reader.findElement(reader.getElementName())?readColor(reader):ArgbColor.TRANSPARENT;
  }

  
  
  //tint and satMod values are read but not applied
  private static ArgbColor applyColorMods(SettingsXmlReader element,ArgbColor color){
    // The end point is taken from the color element itself, so the child loop stops at that
    // element's end.
    element.moveToElement();
    String endPoint=element.getElementName();
    while (element.findElement(endPoint))
     switch(attrNames.indexOf(element.getElementName())){
      case(4):{
        // The new alpha is the converted percentage times the current alpha, rounded to an int,
        // and the rest comes from color. Several alpha children apply in turn, each scaling the
        // previous result.
        ArgbColor result=new ArgbColor(
              MathUtil.roundToInt(
                UnitConverter.emuToPoints(
                  WordmlElementReader.parsePercentage(element.getAttributeValue(),element.getRelationships())
                )*
                color.getAlpha()
              ),
              color
            );
        color=result;
        break;
      }
      case(5):{
        UnitConverter.emuToPoints(WordmlElementReader.parsePercentage(element.getAttributeValue(),element.getRelationships()));
        break;
      }
      case(6):{
        UnitConverter.emuToPoints(WordmlElementReader.parsePercentage(element.getAttributeValue(),element.getRelationships()));
        break;
      }
      case(7):{
        // shade children are skipped without reading their value.
        element.skipToEnd();break;
      }

      
      default:
        element.skipToEnd();
        break;
      
      }
    return color;
  }

  static void readLocks(WordmlElementReader reader,PropertySet target) {
    while (reader.advance()) {
      // Each matched attribute is stored as a boolean under its own key. noChangeArrowheads,
      // noDrilldown and noResize match no case and are not stored.
      switch(attrNames.indexOf(reader.getElementName())) {
        case(16):target.put(126,reader.getBoolAttr());break;
        case(18):target.put(120,reader.getBoolAttr());break;
        case(20):target.put(828,reader.getBoolAttr());break;
        case(21):target.put(123,reader.getBoolAttr());break;
        case(22):target.put(124,reader.getBoolAttr());break;
        case(23):target.put(127,reader.getBoolAttr());break;
        case(24):target.put(121,reader.getBoolAttr());break;
        case(26):target.put(119,reader.getBoolAttr());break;
        case(27):target.put(122,reader.getBoolAttr());break;
      }
    }
    reader.moveToElement();
    String endPoint=reader.getElementName();
    while (reader.findElement(endPoint)) {
      switch (attrNames.indexOf(reader.getElementName())) {
        case(29):break;
        default:reader.skipToEnd();break;
      }
    }
  }
  
  static IntSize readOffset(WordmlElementReader reader) {
    // Reads the cx and cy attributes as a size, each 0 when absent. For extent, DrawingParser
    // converts the result from EMU to points.
    int cx=0;
    int cy=0;
    while (reader.advance()){
      switch(attrNames.indexOf(reader.getElementName())) {
        case(10):
          cx=reader.getIntAttr();
          break;
        case(11):
          cy=reader.getIntAttr();
          break;
      }
    }
    return new IntSize(cx,cy);
  }
  //read end <-


  static ArgbColor readColor(SettingsXmlReader reader) {
    // schemeClr, srgbClr and prstClr each get their own reader; any other element is skipped and
    // yields transparent.
    switch(attrNames.indexOf(reader.getElementName())) {
      case(1):return readSchemeColor(reader);
      case(2):return readSrgbColor(reader);
      case(0):return readPrstColor(reader);
      default:
        reader.skipToEnd();
        return ArgbColor.TRANSPARENT;
    }
  }
  
  static IntRect readSrcRect(SettingsXmlReader reader) {
    // Missing sides stay 0, and each present side goes through parsePercentage.
    int left=0;
    int top=0;
    int right=0;
    int bottom=0;
    while (reader.advance()) {
      String attrName=reader.getElementName();
      switch(attrNames.indexOf(attrName)) {
        case(12):
          left=WordmlElementReader.parsePercentage(reader.getAttributeValue(),reader.getRelationships());
          break;
        case(13):
          top=WordmlElementReader.parsePercentage(reader.getAttributeValue(),reader.getRelationships());
          break;
        case(14):
          right=WordmlElementReader.parsePercentage(reader.getAttributeValue(),reader.getRelationships());
          break;
        case(15):
          bottom=WordmlElementReader.parsePercentage(reader.getAttributeValue(),reader.getRelationships());
          break;
      }
    }
    return IntRect.fromBounds(left,top,right,bottom);
  }

  private static ArgbColor readPrstColor(SettingsXmlReader reader) {
    ArgbColor output=ArgbColor.TRANSPARENT;
    while (reader.advance()) {
      String attrName=reader.getElementName();
      switch(attrNames.indexOf(attrName)) {
        // The val attribute picks a preset color. Without it the base color stays transparent
        // before the modifiers are applied.
        case(3):
          output=DrawingValueMaps.parsePresetColor(reader.getAttributeValue());
          break;
       }
    }
    return applyColorMods(reader,output);
  }
  
  
  
  //the scheme color value is read but the color stays transparent
  private static ArgbColor readSchemeColor(SettingsXmlReader reader) {
    ArgbColor output=ArgbColor.TRANSPARENT;
    while (reader.advance()) {
      String attrName=reader.getElementName();
      switch(attrNames.indexOf(attrName)) {
        case(3):{
          DrawingValueMaps.parseThemeColor(reader.getAttributeValue());
          output=ArgbColor.TRANSPARENT;
          break;
        }
      }
    }
    return applyColorMods(reader,output);
  }
  
  
  private static ArgbColor readSrgbColor(SettingsXmlReader element) {
    ArgbColor output=ArgbColor.TRANSPARENT;
    while (element.advance()) {
      String attrName=element.getElementName();
      switch(attrNames.indexOf(attrName)) {
        case(3):
          // ValueConverter.parseColor converts the val attribute; other attributes are ignored.
          output=ValueConverter.parseColor(element.getAttributeValue());
          break;
        default: 
        
      }
    }
    return applyColorMods(element,output);
  }
}
