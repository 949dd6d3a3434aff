/*
 * Turns a custGeom or prstGeom element into a ShapeBuilder of adjust values, guides and path
 * parts. readGeometry makes the builder, and readShapeBody walks the children, handing avLst,
 * gdLst and pathLst to their own loops, which all add to the shared geometry field. For a preset,
 * the definition XML from the NameMapper is parsed first on a temporary reader. The document's own
 * prstGeom children are then read with the original reader.
 */
package app.chart;

import java.util.HashMap;

class ShapeGeometryReader
  extends TagValidator
  implements GeometryReader
{
  /**
   * Positions drive every switch: 0 custGeom, 1 prstGeom, 2 pathLst, 3 avLst, 4 gdLst, 5 ahLst, 6
   * cxnLst, 7 rect, 8 gd, 9 path.
   */
  private static final AttributeIndex keywords = new AttributeIndex(new String[] { "custGeom", "prstGeom", "pathLst", "avLst", "gdLst", "ahLst", "cxnLst", "rect", "gd", "path" });
  private ShapeBuilder geometry;
  private NameMapper formulaEvaluator;
  
  public ShapeGeometryReader(DrawingContext paramDrawingContext)
  {
    super(paramDrawingContext);
  }
  
  /**
   * A gd whose name or fmla is missing or empty is skipped.
   */
  private void addGuideFormula(boolean paramBoolean)
  {
    String str1 = tag.getAttribute("name", "");
    String str2 = tag.getAttribute("fmla", "");
    if (("".equals(str2)) || ("".equals(str1))) {
      return;
    }
    if (paramBoolean) {
      geometry.getMatrix().addAdjustValue(str1, str2);
    } else {
      geometry.getMatrix().addGuide(str1, str2);
    }
  }
  
  /**
   * Returns false without reading anything when the mapper gives no text for the name. The
   * caller's reader is restored in finally, so even a failed parse leaves tag on the document.
   */
  private boolean loadPresetShape(String paramString)
  {
    XmlStreamReader localXmlStreamReader = tag;
    try
    {
      String str1 = getFormulaEvaluator().map(paramString);
      if (!Strings.isNotEmpty(str1)) {
        return false;
      }
      String str2 = paramString;
      String str3 = str1;
      // The preset root "rect" is renamed so it is not taken for the "rect" child element.
      if ("rect".equals(paramString))
      {
        str2 = "rect1";
        // Keeps the text between "<rect" and the last five characters, so "<rect><gd/></rect>"
        // becomes "<rect1><gd/></rect1>".
        str3 = "<rect1" + str1.substring( "<rect".length(), str1.length() - Integer.valueOf("".length() + "<rect".length()).intValue()) + "rect1>";
      }
      tag = new XmlStreamReader(str3, new HashMap());
      readShapeBody(str2);
      return true;
    }
    finally
    {
      tag = localXmlStreamReader;
    }
  }
  
  private void readGuideList()
  {
    while (tag.findElement("gdLst")) {
      switch (keywords.indexOf(tag.getLocalName()))
      {
      default: 
        checkEnd();
        break;
      case 8: 
        addGuideFormula(false);
      }
    }
  }
  
  private void readShapeBody(String paramString)
  {
    while (tag.findElement(paramString)) {
      switch (keywords.indexOf(tag.getLocalName()))
      {
      case 2: 
        readPathList();
        break;
      case 3: 
        readAdjustList();
        break;
      case 5: 
      case 6: 
      case 7: 
        checkStart();
        break;
      case 4: 
        readGuideList();
        break;
      default: 
        checkEnd();
      }
    }
  }
  
  private void readAdjustList()
  {
    while (tag.findElement("avLst")) {
      switch (keywords.indexOf(tag.getLocalName()))
      {
      default: 
        checkEnd();
        break;
      case 8: 
        addGuideFormula(true);
      }
    }
  }
  
  private void readPathList()
  {
    PathParser localPathParser = new PathParser(getContext());
    while (tag.findElement("pathLst")) {
      switch (keywords.indexOf(tag.getLocalName()))
      {
      default: 
        checkEnd();
        break;
      case 9: 
        ShapePath localShapePath = localPathParser.parse(tag);
        geometry.addPart(localShapePath);
      }
    }
  }
  
  /**
   * Makes a new builder on each call; any other element only goes through checkEnd and yields an
   * empty builder. The preset name is stored even when no definition loads, and then the prstGeom
   * children are not read.
   */
  @Override
  public ShapeBuilder readGeometry(XmlStreamReader paramXmlStreamReader)
  {
    setTag(paramXmlStreamReader);
    geometry = new ShapeBuilder();
    switch (keywords.indexOf(paramXmlStreamReader.getLocalName()))
    {
    default: 
      checkEnd();
      break;
    case 0: 
      readShapeBody("custGeom");
      break;
    case 1: 
      String str = paramXmlStreamReader.getAttribute("prst", "");
      geometry.setName(str);
      if (loadPresetShape(str)) {
        readShapeBody("prstGeom");
      }
      break;
    }
    return geometry;
  }
  
  public NameMapper getFormulaEvaluator()
  {
    if (formulaEvaluator == null) {
      formulaEvaluator = new PresetShapeLoader();
    }
    return formulaEvaluator;
  }
}
