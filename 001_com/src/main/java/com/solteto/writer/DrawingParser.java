/*
 * Parses one WordprocessingML drawing element from the document reader into a GraphicFrame
 * carrying a PropertySet of layout and description values. parseDrawing must run first: it binds
 * the document context and reader, resets the property set and the result, and hands an anchor or
 * inline child to readAnchor. readAnchor stores the attributes and sends each child element
 * through readDrawingElement. The graphic child is taken out as raw XML and parsed to its own DOM
 * document, where buildPartSet uses XPath to find relationship attributes and gather the parts
 * they name. Through readDrawingAttr it recurses into charts, user shapes, content parts and
 * diagram parts, all sharing the reader, writer and docContext fields.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.OpcPart;
import app.chart.ElementList;
import app.chart.Formats;
import app.chart.IndexMap;
import app.chart.IntPoint;
import app.chart.IntSize;
import app.chart.ListUtils;
import app.chart.Relationship;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.Units;
import app.chart.XmlStreamReader;
import app.chart.XmlUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

class DrawingParser {
  //-> fields and constructors
  private static final AttributeIndex elementNames =
    new AttributeIndex(
      "anchor","inline","allowOverlap","behindDoc","distB","distL","distR","distT","hidden",
      "layoutInCell","locked","relativeHeight","simplePos","editId","anchorId",
      "cNvGraphicFramePr","docPr","effectExtent","extent","graphic",
      "positionH","positionV","wrapNone","wrapSquare","wrapThrough","wrapTight","wrapTopAndBottom",
      "sizeRelH","sizeRelV","AlternateContent",
      "b","l","r","t",
      "start","lineTo",
      "graphicFrameLocks","extLst",
      "descr","id","name","title", //DocPr attributes
      "hlinkClick","hlinkHover","tgtFrame","tooltip",
      "action","endSnd","highlightClick","history","invalidUrl","snd",
      "relativeFrom","align","posOffset", //positioning
      "wrapText","wrapPolygon",
      "hlickMouseOver","hyperlink","chart","userShapes", //owners of relationship ids
      "contentPart","imagedata","imageData","externalData","OLEObject",
      "txbx","linkedTxbx"
    );
  
  private BaseDocumentWriter docContext;
  private WordmlElementReader reader;
  private PropertySet writer;
  /**
   * Set by readEmbeddedDocument and returned by parseDrawing; it stays null when no graphic child
   * is read.
   */
  private GraphicFrame drawingResult;
  private ModeFlags source;
  //namespaces for selecting nodes
  private HashMap relNamespaces; 
  private HashMap drawingNamespaces;
  //end of fields and constructors<- 
  
  
  DrawingParser(ModeFlags source) {
    this.source=source;
    relNamespaces=new HashMap();
    // The URIs depend on source.isEnabled(), so the r, a and pic prefixes in the XPath expressions
    // resolve against the URI set that this flag selects.
    relNamespaces.put("r",Namespaces.uri(0,source.isEnabled()));
    drawingNamespaces=new HashMap();
    drawingNamespaces.put("a",Namespaces.uri(6,source.isEnabled()));
    drawingNamespaces.put("pic",Namespaces.uri(7,source.isEnabled()));
  }
  
  
  
  
  /**
   * Reads a wrap distance in EMU. At 12700 EMU per point, the 1584pt limit is 20116800 EMU, so
   * "12700" is kept as 12700, while "20116801" or "-1" is reported and becomes 0.
   */
  private int parseDistance(String s) {
    //1584pt in EMU
    final double MAX_DISPLACEMENT=2.01168E07;
    int result=0;
    long value=Formats.parseLongTrimmed(s);
    if (value>MAX_DISPLACEMENT||value<0) {
      reader.reportMessage(16711680,2,
        StringUtils.format(
          "The distance value '{0}' is outside of the range and will be interpreted as zero. \r\n                The measurement must be between 0 and 1584pt",
          new Object[]{value})
      );
    } else result=(int)value;
    return result;
  }
  
  
  /**
   * Opens the part named by the attribute, parses it and collects its own references. Returns null
   * when the relationship has no target. The part is current only while it is read. A relId (a
   * diagram's drawing) is resolved in the part below the current one: saveState leaves the current
   * part and pushPart returns to it.
   */
  private RelationshipEntry readDrawingAttr(Attr attr) throws IOException,IllegalAccessException,InstantiationException,
    NoSuchMethodException,InvocationTargetException,ParserConfigurationException,SAXException {
    RelationshipEntry result=null;
    // Only the bare relId attribute triggers the save and restore; r:dm, r:lo, r:qs, r:cs and the
    // r:id owners are resolved in the current part.
    boolean shouldRestoreState="relId".equals(attr.getName());
    SettingsXmlReader backup=shouldRestoreState?docContext.saveState():null;
    if (Strings.isNotEmpty(docContext.resolveTarget(attr.getValue()))) {
      OpcPart partRef=docContext.findStyle(attr.getValue()).getPart();
      // The stream is rewound so that parsing starts at the part's beginning, whatever position
      // the stream was left at.
      partRef.getStream().seek(0);
      Document doc=XmlUtil.parseDocument(partRef.getStream(),true);
      // This is where the recursion happens: the parsed part's own relationship attributes are
      // collected, including any further relIds it holds.
      RelationshipList partSet=buildPartSet(doc);
      attachLinkedPart(partRef,partSet);
      docContext.saveState();
      if (shouldRestoreState) docContext.pushPart(backup);
      result=new RelationshipEntry(attr,doc,partSet,partRef.getContentType());
      
    } else {
      if (shouldRestoreState) docContext.pushPart(backup);
    }
    return result;
  }
  
  
  //<- reading attributes of effectExtent
  private void readEffects() {
    // Stores the four sides b, l, r and t (indices 30 to 33) as integers and ignores other
    // attributes. It is called both from the drawing's children and from inside wrap elements.
    while(reader.advance()) {
      switch(elementNames.indexOf(reader.getElementName())) {
        case(30):writer.put(4146,reader.getIntAttr());break;
        case(31):writer.put(4143,reader.getIntAttr());break;
        case(32):writer.put(4145,reader.getIntAttr());break;
        case(33):writer.put(4144,reader.getIntAttr());break;
      }
    }
  }
  //reading attributes of effectExtent end <- 
  
  
  //<- reading anchored element
  private void readAnchor(int object)throws IOException,IllegalAccessException,InstantiationException,NoSuchMethodException,
    InvocationTargetException,ParserConfigurationException,SAXException {
    boolean graphicRead=false;
    // object is 3 for anchor and 0 for inline (see parseDrawing). A wrap element read later by
    // readPictureBody writes the same key 4097.
    writer.put(4097,object);
    boolean useSimplePos=false;
    while(reader.advance()) {
      switch(elementNames.indexOf(reader.getElementName())) {
        case(0x2):writer.put(950,reader.getBoolAttr());break;
        case(0x3):writer.put(954,reader.getBoolAttr());break;
        // The four distances pass through parseDistance, so out-of-range values are stored as 0.
        // relativeHeight goes through VmlUtil.removeOffset.
        case(0x4):writer.put(903,parseDistance(reader.getAttributeValue()));break;
        case(0x5):writer.put(900,parseDistance(reader.getAttributeValue()));break;
        case(0x6):writer.put(902,parseDistance(reader.getAttributeValue()));break;
        case(0x7):writer.put(901,parseDistance(reader.getAttributeValue()));break;
        case(0x8):writer.put(958,reader.getBoolAttr());break;
        case(0x9):writer.put(944,reader.getBoolAttr());break;
        case(0x0A):writer.put(4099,reader.getBoolAttr());break;
        case(0xB):writer.put(4154,VmlUtil.removeOffset(reader.getIntAttr(),false));break;
        // simplePos is only remembered here. readDrawingElement uses it to decide whether the
        // simplePos child is applied or skipped, which is why every attribute is read before any
        // child.
        case(0xC):useSimplePos=reader.getBoolAttr();break;
      }
    }
    // endPoint is captured back on the element and bounds the child loop below.
    reader.moveToElement();
    String endPoint=reader.getElementName();
    
    //once the graphic is read, only the end of the element is looked for
    while(graphicRead?!reader.isAtEndOf(endPoint):reader.findElement(endPoint)) {
      graphicRead=readDrawingElement(useSimplePos);
    }
  }
  //reading anchored object end <- 
  
  
  private void attachLinkedPart(OpcPart containerPart,RelationshipList output) throws IOException,ParserConfigurationException,SAXException {
    // Adds at most one entry. If the container part has a relationship of the type given by
    // RelationshipUris.lookupUri(11,false), that target part is parsed and appended with no
    // attribute and no part set of its own.
    Relationship linkRel=containerPart.getRelationships().getRelationship(RelationshipUris.lookupUri(11,false));
    if (linkRel!=null) {
      OpcPart partRef=docContext.findStyle(linkRel.getId()).getPart();
      partRef.getStream().seek(0);
      Document doc=XmlUtil.parseDocument(partRef.getStream(),true);
      ListUtils.add(output,new RelationshipEntry(null,doc,null,partRef.getContentType()));
      docContext.saveState();
    }
  }
  
  
  private void registerGraphic(String rawXml,GraphicFrame element) {
    // A separate XmlStreamReader scans the graphic's raw XML, leaving the main reader's position
    // untouched.
    XmlStreamReader reader=new XmlStreamReader(rawXml,null);
    boolean isDiagram=false;
    int mapId=0;
    int partSeq=0;
    // txbx supplies only an id, and linkedTxbx supplies an id and a seq; the last one seen wins.
    // Example: linkedTxbx id=5 seq=2 registers the frame at position 2 of map 5, and txbx id=5
    // registers it at position 0.
    while(reader.findElement("graphic")) {
      switch(elementNames.indexOf(reader.getElementName())){
        case(66):
          mapId=reader.getIntAttribute("id",0);
          isDiagram=true;
          break;
        case(67):
          mapId=reader.getIntAttribute("id",0);
          partSeq=reader.getIntAttribute("seq",0);
          isDiagram=true;
          break;
      }
    }
    // An id of 0, or a graphic with neither element, registers nothing. The IndexMap for an id is
    // created in docContext.bookmarkList the first time that id appears.
    if (isDiagram&&mapId>0){
      IndexMap currentMap=(IndexMap)docContext.bookmarkList.get(mapId);
      if (currentMap==null){
        currentMap=new IndexMap();
        docContext.bookmarkList.put(mapId,currentMap);
      }
      currentMap.register(partSeq,element);
    }
  }
  
  
  
  //adds an entry for every relationship attribute matched by the path
  private void addPartsByXPath(Document doc,RelationshipList output,String xPath) throws IOException,IllegalAccessException,
    InstantiationException,NoSuchMethodException,InvocationTargetException {
    // Empty values are skipped. Each other value is looked up with getRawPart and stored together
    // with its attribute.
    List<Attr> attribs=XmlUtil.selectNodes(doc.getDocumentElement(),xPath,relNamespaces);
    for(Attr attrib:attribs) {
      if (Strings.isNotEmpty(attrib.getValue())) {
        
        //<- add part by reference
        ListUtils.add(output,new RelationshipEntry(attrib,docContext.getRawPart(attrib.getValue())));
        //add part by reference end <-
      }
    }
  }
  
  
  
  
  
  
  /**
  * Reads one child of an anchor or inline element.
  * Returns true once the graphic has been read.
  */
  private boolean readDrawingElement(boolean useSimplePos)throws IOException,IllegalAccessException,InstantiationException,
    NoSuchMethodException,InvocationTargetException,ParserConfigurationException,SAXException {
    boolean result=false;
    switch(elementNames.indexOf(reader.getElementName())) {
      case(0x0C):
        // The simplePos child is applied only when the anchor's simplePos attribute was true.
        // applyDefaultPosition writes the same keys as readPositionH and readPositionV.
        if (useSimplePos) applyDefaultPosition();
        else reader.skipElement();
        break;
      case(0x0F):readGraphicFrameProps();break;
      case(0x10):readDocPr();break;
      case(0x11):readEffects();break;
      case(0x12):{
        // extent cx and cy are in EMU and each is stored in points, so cx=914400 gives 72.
        IntSize size=ShapeParsers.readOffset(reader);
        writer.put(4131,Units.emuToPoints(size.getWidth()));
        writer.put(4132,Units.emuToPoints(size.getHeight()));break;
      }
      case(0x13):
        readEmbeddedDocument();
        // Tells readAnchor to stop searching for children and only wait for the element's end.
        result=true;
        break;
      
      //<- reading positioning attributes
      case(0x14):readPositionH();break;
      case(0x15):readPositionV();break;
      //reading positioning attributes end <- 
      
      //<- reading wrapping
      case(0x016):readPictureBody(3);break;
      case(0x017):readPictureBody(2);break;
      case(0x018):readPictureBody(5);break;
      case(0x019):readPictureBody(4);break;
      case(0x01A):readPictureBody(1);break;
      //reading wrapping end <- 
      
      
      case(0x1B):;
      case(0x1C):reader.skipToEnd();break;
      case(0x1D):
         reader.skipToEnd();
         break;
      default:
        reader.skipToEnd(); 
        break;
    }
    return result;
  }
  
  
  
  
  
  
  //-> reading positional elements
  
  private void readWrapPolygon() {
    // Points come from the x and y attributes of start and lineTo children, read by
    // readEffectExtent. Example: start (0,0), lineTo (100,0), lineTo (0,0) leaves two Positions
    // stored under 899.
    ElementList path=new ElementList();
    while(reader.findElement("wrapPolygon")) {
      switch(elementNames.indexOf(reader.getElementName())) {
        case(0x22):;
        case(0x23):path.add(ShapeParsers.readEffectExtent(reader));break;
        default:reader.skipToEnd();break;
      }
    }
    //a closing point equal to the start point is dropped
    if (path.get(0).equals(path.get(path.size()-1))) path.removeAt(path.size()-1);
    Position[] points=new Position[path.size()];
    for(int i=0;i<path.size();i++) 
      points[i]=new Position(path.get(i));
    writer.put(899,points);
  }



  
  private void readPictureBody(int type) {
    writer.put(4097,type);
    while (reader.advance()){
      switch(elementNames.indexOf(reader.getElementName())) {
        // Unlike in readAnchor, these distances are stored as read, without parseDistance's range
        // check. wrapText goes through DrawingValueMaps.parseWrapText.
        case(0x04):writer.put(903,reader.getIntAttr());break;
        case(0x05):writer.put(900,reader.getIntAttr());break;
        case(0x06):writer.put(902,reader.getIntAttr());break;
        case(0x07):writer.put(901,reader.getIntAttr());break;
        case(0x037):writer.put(4098,DrawingValueMaps.parseWrapText(reader.getAttributeValue()));break;
      }
    }
    reader.moveToElement();
    String endPoint=reader.getElementName();
    
    // Among the children, effectExtent and wrapPolygon are read; any other child is skipped.
    while (reader.findElement(endPoint)) {
      switch(elementNames.indexOf(reader.getElementName())) {
        case(0x11):readEffects();break;
        case(0x38):readWrapPolygon();break;
        default:reader.skipToEnd();break;
      }
    }
  }
  //reading positional elements end <- 
  

  private void addShapeByXPath(Document doc,RelationshipList output,String xPath) {
    // Works like addPartsByXPath, but each entry holds the target string from resolveTarget
    // instead of the raw part; it is used for r:link.
    List<Attr> attribs=XmlUtil.selectNodes(doc.getDocumentElement(),xPath,relNamespaces);
    for(Attr attrib:attribs) {
      if (Strings.isNotEmpty(attrib.getValue())) {
        //<- add part by reference
        ListUtils.add(output,new RelationshipEntry(attrib,docContext.resolveTarget(attrib.getValue())));
        //add part by reference end <-
      }
    }
  }


  //-> accessing attributes with relationship namespace  
  private RelationshipList buildPartSet(Document doc) throws IOException,IllegalAccessException,InstantiationException,
    NoSuchMethodException,InvocationTargetException,ParserConfigurationException,SAXException {
    // The first blip and the first hlinkClick under the picture, each possibly null, are given to
    // the new list together with the source flags.
    Element blip=findBlipElement(doc);
    Element hLink=findHyperlinkElement(doc);
    RelationshipList output=new RelationshipList(blip,hLink,source);
    
    // The order of these calls sets the order of the entries: embedded parts first, then linked
    // targets and r:id owners, and last the diagram parts (dm, lo, qs, cs) and relId, which are
    // parsed recursively.
    addPartsByXPath(doc,output,"//@r:embed");
    addPartsByXPath(doc,output,"//@r:blip");
    addShapeByXPath(doc,output,"//@r:link");
    addIdRefs(doc,output,"//@r:id");
    addRelIds(doc,output,"//@r:dm");
    addRelIds(doc,output,"//@r:lo");
    addRelIds(doc,output,"//@r:qs");
    addRelIds(doc,output,"//@r:cs");
    addRelIds(doc,output,"//@relId");
    
    return output;
   
  }


  
  private void readGraphicFrameProps() {
    // Only graphicFrameLocks is read; readLocks puts its lock attributes into writer.
    while (reader.findElement("cNvGraphicFramePr")) {
      switch(elementNames.indexOf(reader.getElementName())) {
        case(0x24):ShapeParsers.readLocks(reader,writer);break;
        default:reader.skipToEnd();break;
      }
    }
  }
  
  
  private void addIdRefs(Document doc,RelationshipList output,String xPath) throws IOException,IllegalAccessException,
    InstantiationException,NoSuchMethodException,InvocationTargetException,ParserConfigurationException,SAXException {
    List<Attr> attribs=XmlUtil.selectNodes(doc.getDocumentElement(),xPath,relNamespaces);
    for(Attr attrib:attribs) {
      if (Strings.isNotEmpty(attrib.getValue())) {
        // The kind of r:id is chosen by its owner element's local name. Hyperlink owners store the
        // resolved target. chart, userShapes and contentPart open the part through
        // readDrawingAttr. The data owners either load the bytes with their file name or, for an
        // external target, keep the target flagged as external. Any other owner throws
        // IllegalStateException.
        switch(elementNames.indexOf(attrib.getOwnerElement().getLocalName())) {
          //<- hyperlink targets
          case(0x2A):;
          case(0x2B):;
          case(0x39):;
          case(0x3A):{ 
            ListUtils.add(output,new RelationshipEntry(attrib,docContext.resolveTarget(attrib.getValue())));
            break;
          }
          //hyperlink targets end <- 
          
          
          //<- chart, user shapes, content part
          case(0x3B):;  
          case(0x3C):;
          case(0x3D):ListUtils.add(output,readDrawingAttr(attrib));break;
          //chart, user shapes, content part end <- 
          
          
          //<- image data, external data, OLE object
          case(0x3E):;
          case(0x3F):;
          case(0x40):;
          case(0x41):
            if (!docContext.isExternal(attrib.getValue())) {
              // nameHolder is a one-slot out parameter; loadData fills it with the data's original
              // file name.
              String[] nameHolder={null};
              byte[] bytes=docContext.loadData(attrib.getValue(),nameHolder);
              String originalFileName=nameHolder[0];
              ListUtils.add(output,new RelationshipEntry(attrib,bytes,null,originalFileName));
            }      
            else ListUtils.add(output,new RelationshipEntry(attrib,docContext.resolveTarget(attrib.getValue()),true));   
            break;
          //image data, external data, OLE object end <- 
          default:{
            throw new IllegalStateException("Unexpected parent of the id attribute.");
          }
        }
      }
    }
  }
  
  
  private void readDocPr() {
    
    // The hidden, descr, id and name attributes go to the writer. The only child read afterwards
    // is hlinkClick.
    while (reader.advance()) {
      switch(elementNames.indexOf(reader.getElementName())) {
        case(0x08):writer.put(958,reader.getBoolAttr());break;
        case(0x26):writer.put(897,reader.getAttributeValue());break;
        case(0x27):writer.put(4124,reader.getIntAttr());break;
        case(0x28):writer.put(896,reader.getAttributeValue());break;
      }
    }
    while (reader.findElement("docPr")) {
      switch(elementNames.indexOf(reader.getElementName())) {
        case(0x2A):readDocPrBody();break;
        default:reader.skipToEnd();break;
      }
    }
  }
  
  
  private void addRelIds(Document doc,RelationshipList output,String xPath)throws IOException,IllegalAccessException,
    InstantiationException,NoSuchMethodException,InvocationTargetException,ParserConfigurationException,SAXException {
    List<Attr> elementList=XmlUtil.selectNodes(doc.getDocumentElement(),xPath,relNamespaces);
    for(Attr attrib:elementList) {
      if (Strings.isNotEmpty(attrib.getValue())) {
        RelationshipEntry entry=readDrawingAttr(attrib);
        // An attribute whose relationship has no target yields null from readDrawingAttr and is
        // left out.
        if (entry!=null) ListUtils.add(output,entry);
      }
    }
  }
  
  
  //-> doc pr body <-
  
  private void readDocPrBody() {
    // The id here is the link's relationship id, stored as resolved by resolveTarget. Every child of
    // hlinkClick is skipped, because all listed cases fall through to default.
    while (reader.advance()) {
      switch(elementNames.indexOf(reader.getElementName())) {
        case(0x27):writer.put(898,docContext.resolveTarget(reader.getAttributeValue()));break;
        case(0x2C):writer.put(4120,reader.getAttributeValue());break;
        case(0x2D):writer.put(909,reader.getAttributeValue());break;
      }
    }
    while (reader.findElement("hlinkClick")) {
      switch(elementNames.indexOf(reader.getElementName())) {
        case(0x2F):;
        case(0x30):
        case(0x31):
        case(0x32):
        case(0x33):
        case(0x34):
        case(0x35):
        case(0x36):
        case(0x37):
        case(0x38):
        case(0x39):;
        default:reader.skipToEnd();
      }
    }
  }
  //doc pr body end <-
  
  
  //->reading positioning elements
  
  private void readPositionH() {
    // relativeFrom is the only attribute used. The align child then stores an alignment code, and
    // the posOffset child stores a distance: its text is parsed as a double (0 if it cannot be
    // parsed) and converted from EMU, so 12700 gives 1 point.
    while (reader.advance()) 
      if (elementNames.indexOf(reader.getElementName())==0x34)
        writer.put(912,
          DrawingValueMaps.parseHorizontalRelFrom(reader.getAttributeValue()));
    
    while (reader.findElement("positionH")) {
      switch(elementNames.indexOf(reader.getElementName())) {
        case(0x35):writer.put(
          911,
          DrawingValueMaps.parseHorizontalAlign(reader.getTextValue())
        );
        break;
        case(0x36):writer.put(
          4129,
          Units.emuToPointsDouble(Formats.parseDoubleOrZero(reader.getTextValue()))
        );
        break;
        default:reader.skipToEnd();break;
      }
    }
  }
  
  
  private void readPositionV() {
    
    // Mirrors readPositionH, with the vertical keys 914, 913 and 4130.
    while (reader.advance())
      if (elementNames.indexOf(reader.getElementName())==0x34)
        writer.put(914,DrawingValueMaps.parseVerticalRelFrom(reader.getAttributeValue()));
    
    while (reader.findElement("positionV")) {
      switch(elementNames.indexOf(reader.getElementName())) {
        case(0x35):writer.put(913,DrawingValueMaps.parseVerticalAlign(reader.getTextValue()));break;
        case(0x36):writer.put(4130,Units.emuToPointsDouble(Formats.parseDoubleOrZero(reader.getTextValue())));break;
        default:reader.skipToEnd();break;
      }
    }
  }
  //reading positioning elements end <-
  
  
  //<- reading simplePos
  private void applyDefaultPosition() {
    // Writes fixed relative-from and alignment codes for both axes, then stores the simplePos x
    // and y, given in EMU, as offsets in points.
    writer.put(912,1);
    writer.put(911,0);
    writer.put(914,1);
    writer.put(913,0);
    IntPoint extent=ShapeParsers.readEffectExtent(reader);
    writer.put(4129,Units.emuToPoints(extent.getX()));
    writer.put(4130,Units.emuToPoints(extent.getY()));
  }
  
  /**
  * Reads the graphic element as a separate document together with its related parts.
  */
  
  private void readEmbeddedDocument() throws IOException,IllegalAccessException,InstantiationException,
    NoSuchMethodException,InvocationTargetException,ParserConfigurationException,SAXException {
    // The graphic subtree is taken as a string so that it can be parsed as its own DOM document
    // for XPath and scanned again by registerGraphic.
    String rawXml=reader.readTextContent();
    Document doc=XmlUtil.parseDocumentString(rawXml,true);
    RelationshipList outputList=buildPartSet(doc);
    drawingResult=new GraphicFrame(docContext.getDocument(),doc,outputList,source);
    //<- register linked text boxes
    registerGraphic(rawXml,drawingResult);                        
    //register linked text boxes end <-
  }
  
  
  
  
  //reading simplePos and graphic end <-
  
  
  
  GraphicFrame parseDrawing(BaseDocumentWriter docContext) throws IOException,IllegalAccessException,InstantiationException,
    NoSuchMethodException,InvocationTargetException,ParserConfigurationException,SAXException {
    // The context and reader are rebound and writer and drawingResult are reset on every call, so
    // one parser can handle successive drawing elements.
    this.docContext=docContext;
    this.reader=docContext.getReader();
    writer=new PropertySet();
    drawingResult=null;
    while (reader.findElement("drawing")) {
      switch(elementNames.indexOf(reader.getElementName())) {
        case(0x00):readAnchor(3);break;
        case(0x01):readAnchor(0);break;
        default:reader.skipToEnd();break;
      }
    }
    // Without a graphic, no properties are attached and null is returned. The frame is added as a
    // part only when relativeHeight (key 4154, written by readAnchor) was present.
    if (drawingResult!=null) {
      drawingResult.setProperties(writer);
      if (writer.contains(4154)) 
        this.docContext.addPart(drawingResult);
    }
    return drawingResult;

  }
  
  
  
  
  
  
  
  
  
  
  Element findBlipElement(Document doc){
    // The path is relative to the graphic document's root element; the first match is returned, or
    // null when there is none.
    List<Element> drawingNodes=XmlUtil.selectNodes(doc.getDocumentElement(),"a:graphicData/pic:pic/pic:blipFill/a:blip",drawingNamespaces);
    return drawingNodes.size()==0?null:drawingNodes.get(0);
  }




  Element findHyperlinkElement(Document doc){
    List<Element> drawingNodes=XmlUtil.selectNodes(
      doc.getDocumentElement(),
      "a:graphicData/pic:pic/pic:nvPicPr/pic:cNvPr/a:hlinkClick",
      drawingNamespaces
    );
    // Same lookup as findBlipElement, for the picture's click hyperlink.
    return drawingNodes.size()==0?null:drawingNodes.get(0);
  }
}
