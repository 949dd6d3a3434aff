/*
 * Prepares a document tree for saving by walking it as a DrawingVisitor, changing nodes in place
 * and filling the tables, buffers and flags of the shared SaveContext. beginWrite stores the
 * context, builds the helpers and looks up option bits from the page type. It then visits the
 * document and its getDocumentPr collection. Each visit of a Document2 or FieldCollection rebuilds
 * the per-document helpers through initialize, and each leave runs finishDocument. A stack of
 * story levels is pushed by visits and popped by leaves for shapes, bodies, comments, notes and
 * header fields, and the checks on comments, ranges and footnotes depend on it. After the walk,
 * beginWrite assigns shape ids and links shapes, and endWrite flushes deferred layouts and puts
 * back the default styles.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.BlipHeader;
import app.chart.ByteArrayBuffer;
import app.chart.Casts;
import app.chart.ArgbColor;
import app.chart.IntIntMap;
import app.chart.IntObjectMapEnumerator;
import app.chart.IntStack;
import app.chart.StringUtils;
import app.chart.NullSafeSet;
import app.chart.ObjectCollection;
import app.chart.ObjectWrappers;
import app.chart.StorageDirectory;
import app.chart.TemplateCheck;

class SavePreparer extends DrawingVisitor {
   /**
    * Maps a page type to the option bits that hasFlag tests. The static block fills it once and
    * every instance shares it; mapSaveFormat throws for any type missing from it.
    */
   private static IntIntMap formatMap = new IntIntMap();
   /**
    * Shared save state: beginWrite sets it before the walk, and the visits write tables, buffers
    * and flags into it.
    */
   private SaveContext context;
   private ShapeIdAssigner bodyWriter;
   private ShapeRegistry tableWriter;
   private CompatibilityWriter fieldWriter;
   /**
    * Bits taken from formatMap for the current page type; initialize and many visits branch on
    * them through hasFlag.
    */
   private int optionFlags;
   private BookmarkTracker styleWriter;
   private RangeValidator frameWriter;
   private FieldStateTracker pictureWriter;
   private NodeStackHandler documentWriter;
   private TableLayoutFixer listWriter;
   private IdRemapper bookmarkWriter;
   private LayoutUpdater sectionWriter;
   private ListNormalizer headerWriter;
   private ObjectCollection commentWriter;
   private GraphicDataReader fallbackWriter;
   /**
    * Stack of story levels, read by getCurrentLevel. initialize replaces it, so each document or
    * collection starts with a fresh stack.
    */
   private IntStack depthTracker;
   /**
    * True only between the visit and the leave of a StyleReferenceField; processNode and
    * visit(GraphicFrame) pass it along with each item they register.
    */
   private boolean outputActive;
   /**
    * Count of Group nodes visited since the last initialize; a FieldStartMarker with index 65
    * writes the current count into its field.
    */
   private int sequenceNumber;
   /**
    * Set by requiresCompatibility. When true, finishDocument rewrites the default styles and
    * endWrite sets them again from getOriginal.
    */
   private boolean trackChanges;
   /**
    * One FlowLayout per document node, added in initialize, fed tables in leave(Table) and flushed
    * in endWrite. beginWrite creates the map once, so it spans both the main document and its
    * collection.
    */
   private HashMap deferredWriters;
   private CellWidthAdjuster outputListener;
   /**
    * Maps each replaced GraphicFrame to the Shape that attachObject put in its place.
    */
   private HashMap parsedObjects;
   private MathConverter extensionHandler;

   /**
    * Warnings go to the outline handler of the save options; when that handler is null, the issue
    * is dropped.
    */
   private void addIssue(int source, int type, String message) {
      if (this.getDocumentContext() != null) {
         this.getDocumentContext().handle(new WarningSource(source, type, message));
      }

   }

   /**
    * Normalizes one shape, then registers it with the id assigner, the context and the shape
    * registry in that order, each told whether header output is active. Levels 3, 4 and 5 force
    * page index 0. Shape type 100 skips refreshLayout and gets an empty path array for property
    * 326 if it has none. The two fixes under flag 1507 apply only when every bit of 1507 is set;
    * for example, line style 5 with stroke width 2 becomes 0. Binary properties are encoded last,
    * after all other changes.
    */
   private void processNode(ShapeElement shape) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      switch(this.getCurrentLevel()) {
      case 3:
      case 4:
      case 5:
         if (shape.getPageIndex() != 0) {
            shape.setPageIndex(0);
         }
      }

      shape.applyScaling();
      if (shape.getShapeType() != 100 && shape.getNodeType() != 17) {
         shape.refreshLayout();
      }

      this.bodyWriter.addShape(shape, this.outputActive);
      this.context.addItem(shape, this.outputActive);
      this.tableWriter.add(shape);
      if (shape.isTypeSpecial()) {
         this.writeOleObject((Shape)shape);
      }

      if (shape.getShapeType() == 100 && shape.getPropertiesRef().fetch(326) == null) {
         shape.getPropertiesRef().set(326, new PathCommand[0]);
      }

      if (this.hasFlag(1507) && shape.getLineStyle() == 5 && shape.getStrokeWidth() == 2) {
         shape.setLineStyle(0);
      }

      if (this.hasFlag(1507) && shape.getPropertiesRef().contains(385) && ArgbColor.sameColor((ArgbColor)shape.getPropertiesRef().get(385), ArgbColor.argb(239, 17, 0, 0))) {
         shape.getPropertiesRef().set(385, ArgbColor.WHITE);
      }

      encodeBinaryProperties(shape);
   }

   /**
    * Makes a container end with a node of type 8 or 29 by appending a fresh ContentBlock
    * otherwise. A container with no children stays empty, because getLastChild is null.
    */
   private static void appendEndMark(ParentElement parent) {
      if (parent.getLastChild() != null && parent.getLastChild().getNodeType() != 8 && parent.getLastChild().getNodeType() != 29) {
         parent.appendChild(new ContentBlock(parent.getDocument()));
      }

   }

   /**
    * Flattens source into target. Composite children are emptied recursively and then removed;
    * leaf children move only when target accepts them, and the rest stay where they are. The loop
    * walks an array snapshot, so moving children does not disturb the iteration.
    */
   private static void moveChildren(ParentElement source, ParentElement target) {
      for (AbstractNode child : source.wrapper().toArray()) {
         if (child.isComposite()) {
            moveChildren((ParentElement)child, target);
            child.removeFromParent();
         } else if (target.canContain(child)) {
            target.appendChild(child);
         }
      }

   }

   /**
    * Registers the URI of each attribute in the map, using the same addToBody choice for all of
    * them.
    */
   private void registerItem(XmlAttributeMap attributes, boolean addToBody) {
      Iterator iterator = attributes.iterator();

      while(iterator.hasNext()) {
         XmlAttribute attribute = (XmlAttribute)iterator.next();
         this.registerItem(attribute.getUri(), addToBody);
      }

   }

   /**
    * Rebuilds the per-document helpers and counters. It runs from visit(Document2) and
    * visit(FieldCollection), so the collection gets its own fresh set and the main document's
    * helpers are replaced. Optional helpers stay null when their flag is off: flag 32 for the
    * layout updater, flag 8 for the comment set, and flag 128 or exported headers for the graphic
    * fallback reader.
    */
   private void initialize(DocumentBase document) {
      this.styleWriter = new BookmarkTracker(this.getDocumentContext());
      this.frameWriter = new RangeValidator(document, this.getDocumentContext());
      this.pictureWriter = new FieldStateTracker(this.getDocumentContext());
      this.documentWriter = new NodeStackHandler(document);
      this.listWriter = new TableLayoutFixer(this.optionFlags, this.getDocumentContext());
      this.bookmarkWriter = new IdRemapper();
      this.sectionWriter = this.hasFlag(32) ? new LayoutUpdater() : null;
      this.commentWriter = this.hasFlag(8) ? new NullSafeSet() : null;
      DocumentSaveOptions saveOptions = (DocumentSaveOptions)Casts.tryCast(this.context.pageInfo, DocumentSaveOptions.class);
      this.fallbackWriter = (saveOptions != null && saveOptions.isExportHeaders() || this.hasFlag(128)) ? new GraphicDataReader() : null;
      this.depthTracker = new IntStack();
      this.outputActive = false;
      this.sequenceNumber = 0;
      // Must run before the FlowLayout check below, which reads trackChanges.
      this.trackChanges = this.requiresCompatibility(document);
      // A FlowLayout is queued only for text formats (see isTextType), when flag 2 or
      // compatibility mode is on, and when some section entry carries properties.
      if (isTextType(this.context.context.getFormatCode()) && (this.hasFlag(2) || this.trackChanges) && containsFields(document)) {
         this.deferredWriters.put(document, new FlowLayout());
      }

      resetObjectDefaults(document);
   }

   /**
    * Replaces the frame with the shape. The shape is placed after the frame, or after the first
    * ancestor whose parent accepts it, then the frame is detached and the shape is visited so it
    * is registered like any other shape. A null shape leaves the frame untouched.
    */
   private void attachObject(GraphicFrame frame, Shape shape) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if (shape != null) {
         insertNode(shape, frame);
         frame.removeFromParent();
         shape.accept(this);
         this.parsedObjects.put(frame, shape);
      }
   }

    // Inserts the node after the nearest ancestor of the reference node whose parent accepts it.
    static void insertNode(AbstractNode abstractNode, AbstractNode abstractNodeToInsertAfter) {
        // Climbs from the reference node until its parent accepts the node. For example, if the
        // reference's parent rejects it but the grandparent accepts it, the node goes right after
        // the reference's parent.
        AbstractNode fetchedNode = abstractNodeToInsertAfter;
        while (fetchedNode.getParentNode() != null && !fetchedNode.getParentNode().canContain(abstractNode)) {
            fetchedNode = fetchedNode.getParentNode();
        }
        // Reaching the root without an accepting parent throws instead of dropping the node.
        if (fetchedNode.getParentNode() == null) {
            throw new NullPointerException("Parent cannot be null.");
        }
        fetchedNode.getParentNode().insertAfter(abstractNode, fetchedNode);
    }

   /**
    * Gives each distinct non-empty URI a 1-based index in headerTable, in first-seen order: the
    * first URI gets 1, the second gets 2, and a repeat keeps its first index. bodyTable also maps
    * the URI to itself when addToBody is set; fields do this, smart tags do not.
    */
   private void registerItem(String uri, boolean addToBody) {
      if (TemplateCheck.isNotEmpty(uri)) {
         if (!this.context.headerTable.containsKey(uri)) {
            int index = this.context.headerTable.size() + 1;
            this.context.headerTable.add(uri, index);
         }

         if (addToBody) {
            this.context.bodyTable.put(uri, uri);
         }
      }

   }

   /**
    * Page types treated as text formats when deciding on a deferred flow layout; every other code
    * returns false.
    */
   private static boolean isTextType(int formatCode) {
      boolean result;
      switch(formatCode) {
      case 10:
      case 11:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 31:
         result = true;
         break;
      default:
         result = false;
      }

      return result;
   }

   /**
    * Returns true after detaching the node and warning when the current story level is not 1, the
    * main text; callers then return 1 from their visit.
    */
   private boolean rejectOutsideMainText(AbstractNode node) {
      boolean rejected = true;
      if (this.getCurrentLevel() != 1) {
         node.removeFromParent();
         this.addIssue(1, 18, StringUtils.format("{0} is not in the main text story and shall be removed.", new Object[]{AbstractNode.getNodeTypeName(node.getNodeType())}));
      } else {
         rejected = false;
      }

      return rejected;
   }

   /**
    * Returns the last composite child of parent, skipping leaf children, or null when there is
    * none.
    */
   private static ParentElement findLastParagraph(ParentElement parent) {
      Object last = null;
      Iterator iterator = parent.wrapper().iterator();

      while(iterator.hasNext()) {
         AbstractNode child = (AbstractNode)iterator.next();

         last = child.isComposite() ? child : last;
      }

      return (ParentElement)last;
   }

   /**
    * Builds the security bits: read-only gives 2, enforced borders add 4, and a revision count of
    * 1 or 3 adds 8. For example, read-only with enforced borders and count 3 gives 2|4|8 = 14.
    * Counts of -1, 0 and 2 add nothing, and any other value throws.
    */
   private void writeProtection() {
      int flags = 0;
      if (this.context.context.getDocumentSettings().protection.isReadOnly()) {
         flags = 2;
      }

      if (this.context.context.getDocumentSettings().borderSettings.isEnforced()) {
         flags |= 4;
      }

      switch(this.context.context.getRevisionCount()) {
      case -1:
      case 0:
      case 2:
         break;
      case 1:
      case 3:
         flags |= 8;
         break;
      default:
         throw new IllegalStateException("Unknown protection type.");
      }

      this.context.context.getDocumentProperties().setDocSecurity(flags);
   }

   /**
    * Only nodes of type 18 change: the byte arrays of properties 4111 and 4110, when present, and
    * the text body data are each replaced with PixelImage.identityBytes of themselves.
    */
   private static void encodeBinaryProperties(ShapeElement element) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      if (element.getNodeType() == 18) {
         Shape shape = (Shape)element;
         int[] propertyIds;
         int count = (propertyIds = new int[]{4111, 4110}).length;

         for(int index = 0; index < count; ++index) {
            int propertyId = propertyIds[index];
            byte[] data = (byte[])element.getProperty(propertyId);
            if (data != null) {
               element.setProperty(propertyId, app.chart.PixelImage.identityBytes(data));
            }
         }

         if (shape.hasText()) {
            shape.getTextBody().setData(app.chart.PixelImage.identityBytes(shape.getTextBody().getData()));
         }
      }

   }

   /**
    * Sets fixed values on the background shape, if there is one: text-left value 1025, visible,
    * zero opacity, not hidden, z-order 0.
    */
   private static void resetObjectDefaults(DocumentBase document) {
      Shape background = document.getBackgroundShape();
      if (background != null) {
         background.setTextLeftValue(1025);
         background.setVisible(true);
         background.setOpacity(0.0D);
         background.setHidden(false);
         background.setZOrder(0);
      }

   }

   /**
    * When a frame's alternate content belongs to another document, it is reparented to the frame's
    * document; visit(GraphicFrame) does this before any merge clones that content.
    */
   private static void updateParentLink(GraphicFrame frame) {
      CloneableNode alternate = frame.getRunProps().getRelation();
      if (alternate != null && alternate.getContent().getDocument() != frame.getDocument()) {
         alternate.getContent().setParentNode(frame.getDocument());
      }

   }

   /**
    * Character-default keys that the compatibility check ignores and that
    * removeUnsupportedCommands strips from the run defaults.
    */
   private static boolean isSkippedType(int type) {
      return type == 230 || type == 235 || type == 240 || type == 270 || type == 380 || type == 390 || type == 340;
   }

   /**
    * Finds a shape's parent by using its top margin as an id in headerMap.
    */
   private ShapeElement getParentShape(ShapeElement shape) {
      return this.getNodeById(shape.getTopMargin());
   }

   /**
    * Walks every id in footerMap. A repeated non-empty localized name sets isExporting. For a root
    * shape, an empty shape first gets a ContentBlock; then each ancestor up the top-margin chain
    * that has children hands them to the root shape's last composite child.
    */
   private void indexNodes() {
      HashMap shapesByName = new HashMap();
      IntObjectMapEnumerator enumerator = this.context.footerMap.enumerator();

      while(true) {
         while(enumerator.moveNext()) {
            ShapeElement shape = this.getNodeById(enumerator.currentKey());
            if (TemplateCheck.isNotEmpty(shape.getNameLocalized())) {
               if (shapesByName.get(shape.getNameLocalized()) != null) {
                  this.context.isExporting = true;
               } else {
                  shapesByName.put(shape.getNameLocalized(), shape);
               }
            }

            if (this.isRootNode(shape)) {
               if (shape.wrapper().getCount() == 0) {
                  shape.addChild(new ContentBlock(this.context.context));
               }

               for(ShapeElement parent = this.getParentShape(shape); parent != null; parent = this.getParentShape(parent)) {
                  if (parent.wrapper().getCount() > 0) {
                     moveChildren(parent, findLastParagraph((ParentElement)shape));
                  }
               }
            }
         }

         return;
      }
   }

   private void exitLevel(int level) {
      // exitLevel pushes and resetDepth pops whatever is on top, ignoring its argument. The visit
      // and leave pairs for Shape, Body, Comment, NoteElement and
      // StyleReferenceField must push and pop in matching order, or getCurrentLevel reports the
      // wrong story.
      this.depthTracker.push(level);
   }

   /**
    * With a bottom offset of 2, an alignment of 1, and neither 1320 nor 1340 set, the top offset
    * and the group become 0, 1320 is set to 2 and 1340 to 0. With only a bottom offset, just the
    * top offset is cleared.
    */
   private static void normalizeSection(ContentBlock paragraph) {
      ParagraphProperties properties = paragraph.getPropertyMap();
      if (properties.getBottomOffset() > 0) {
         properties.setTopOffset(0);
      }

      if (properties.getAlignment() > 0) {
         properties.setGroup(0);
      }

      if (properties.getAlignment() > 0 && properties.getBottomOffset() > 0 && !properties.contains(1320) && !properties.contains(1340)) {
         properties.set(1320, Integer.valueOf(2));
         properties.set(1340, Integer.valueOf(0));
      }

   }

   /**
    * OLE data is cleaned first when the save options enable it. The storage work happens only on
    * special pages. There the class id comes from the title, and an empty class id draws a warning
    * but processing goes on.
    */
   private void writeOleObject(Shape shape) throws IOException {
      if (this.context.pageInfo.isOleCleanupEnabled()) {
         stripOleData(shape);
      }

      StorageDirectory storage;
      if (this.context.isSpecialPage()) {
         BlipHeader classId = OleEmbedUtil.classIdFor(shape.getGeometry().getTitle());
         if (BlipHeader.areEqual(classId, BlipHeader.EMPTY)) {
            this.addIssue(16777216, 4, StringUtils.format("Unknown ProgId value '{0}'. This might cause inaccessible OLE embedding.", new Object[]{shape.getGeometry().getTitle()}));
         }

         // An OleEmbedding gets a new package storage, unless the shape is of OLE type, which only
         // warns and gets no storage. An OleEmbeddingPart reuses its storage and takes the class
         // id when its own is empty.
         if (shape.getGeometry().getDataSourceValue() instanceof OleEmbedding) {
            OleEmbedding embedding = (OleEmbedding)shape.getGeometry().getDataSourceValue();
            if (!shape.isTypeOle()) {
               storage = OleEmbedUtil.createPackageEntry(classId, shape.getGeometry().getTitle(), embedding, shape.getGeometry().getSourceName());
            } else {
               this.addIssue(1, 11, "OOXML control is not supported in DOC and will be converted to image.");
               storage = null;
            }
         } else if (shape.getGeometry().getDataSourceValue() instanceof OleEmbeddingPart) {
            storage = ((OleEmbeddingPart)shape.getGeometry().getDataSourceValue()).getStorage();
            if (BlipHeader.areEqual(storage.getClsid(), BlipHeader.EMPTY)) {
               storage.setClsid(classId);
            }
         } else {
            storage = null;
         }

         // Every storage goes into leadingBuffer under its level label. Fill kind 1 also adds it
         // to trailingBuffer, kind 3 sets drawMargins, kind 2 adds nothing more, and any other
         // kind throws.
         if (storage != null) {
            this.context.leadingBuffer.put(shape.getGeometry().getDataSourceValue().levelLabel(), storage);
            switch(shape.getFillKind()) {
            case 1:
               this.context.trailingBuffer.put(shape.getGeometry().getDataSourceValue().levelLabel(), storage);
               break;
            case 2:
               break;
            case 3:
               this.context.drawMargins = true;
               break;
            default:
               throw new IllegalStateException("Unexpected OLE object type.");
            }
         }
      }

   }

   /**
    * The key is the URI followed by the child text, so two links with equal concatenations keep
    * only the later one.
    */
   private void registerSmartTag(ElementLink link) {
      String key = link.getUri() + link.childText();
      this.context.footerTable.put(key, link);
   }

   /**
    * Called for control types 4 and 5. When a last list item exists, the control is unlocked and a
    * text node with that item's name is inserted; an empty list leaves the control as it is.
    */
   private static void writeContentControl(ContentControl control) throws IOException {
      AttributeList items = control.getListItems();
      if (items.getLast() != null) {
         control.setLocked(false);
         ContentInserter.insertAt(control, new TextNode(control.getDocument(), items.getLast().getName()), true);
      }

   }

   /**
    * Each allocated command of size 0 gets size 101 and a fixed six-byte payload, with a warning;
    * commands that are not empty are left alone.
    */
   private void fixAllocatedCommands(Document2 document) {
      if (document.getEmbeddedA() != null) {
         Iterator iterator = document.getEmbeddedA().iterator();

         while(iterator.hasNext()) {
            Chunk command = (Chunk)iterator.next();
            if (command.size == 0) {
               this.addIssue(1, 0, "Invalid allocated command changed to ApplyStyle Normal.");
               command.size = 101;
               command.data = new byte[]{1, 0, 0, 0, 0, 0};
            }
         }
      }

   }

   /**
    * Order matters here. With flag 8, properties are copied into the comment set before the
    * settings load from it. Default styles are rewritten when trackChanges is set. Then the
    * helpers finish, validate and remap in a fixed order. These helpers come from the matching
    * initialize, so this must follow a visit of the same document.
    */
   private void finishDocument(DocumentBase document) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      boolean copyComments = this.hasFlag(8);
      if (copyComments) {
         (new PropertyCopier()).initialize(document, this.commentWriter);
      }

      if (copyComments) {
         document.getSettings().load(this.commentWriter);
      }

      if (this.trackChanges) {
         removeUnsupportedCommands(document);
      }

      MailMergeSettings shadingOptions = document.getDocumentSettings().summaryInfo;
      if (!shadingOptions.isEmpty()) {
         shadingOptions.getShading().getEntries().clear();
      }

      this.pictureWriter.finish();
      this.frameWriter.validate();
      this.styleWriter.checkUnclosed();
      this.headerWriter.normalize();
      this.bookmarkWriter.remapIds();
   }

   /**
    * Tries two routes. With a picture and a fallback reader, the parsed shape replaces the frame,
    * with its text body data converted first when needed; a null conversion keeps the old data.
    * Otherwise, with graphic content, the frame is painted into a buffer and replaced by a type 75
    * shape carrying copies of its properties and run props. With neither, nothing happens and the
    * frame stays.
    */
   private void convertShape(GraphicFrame frame) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      byte[] data;
      if (frame.hasPic() && this.fallbackWriter != null) {
         Shape parsed = this.fallbackWriter.parse(frame, this.context.context.getModeFlags());
         if (parsed.getTextBody().needsConversion()) {
            data = parsed.getTextBody().convertData();
            if (data != null) {
               parsed.getTextBody().setData(data);
            }
         }

         this.attachObject(frame, parsed);
      } else if (frame.hasGraphicContent()) {
         ShapePainter painter = new ShapePainter(frame);
         Shape image = new Shape(frame.getDocument());
         image.setProperties((PropertySet)frame.getProperties().copy());
         image.setUserData((TextStyle)frame.getRunProps().copy());
         image.setShapeType(75);
         ImageSaveOptions options = new ImageSaveOptions(101);
         ByteArrayBuffer buffer = new ByteArrayBuffer();

         // The buffer is rewound so the bytes are read from offset 0, and it is closed in finally
         // even when painting or attaching throws.
         try {
            painter.paint(buffer, options);
            buffer.setPosition(0L);
            image.getTextBody().setData(TemplateCheck.toByteArray(buffer));
            this.attachObject(frame, image);
         } finally {
            if (buffer != null) {
               buffer.close();
            }

         }
      }

   }

   /**
    * The outline handler from the save options; it may be null, which addIssue checks.
    */
   private ElementHandler getDocumentContext() {
      return this.context.pageInfo.getOutline();
   }

   /**
    * Pops the top level whatever the argument is; see exitLevel.
    */
   private void resetDepth(int level) {
      this.depthTracker.pop();
   }

   /**
    * When property 1440 is set and the group count is 0, all children move to the sibling of type
    * 8 and this paragraph is removed. Text nodes take the target's section-break run props, or its
    * attributes when it has no section break. Without such a sibling, nothing changes.
    */
   private static void mergeSectionChildren(ContentBlock paragraph) {
      ParagraphProperties properties = paragraph.getPropertyMap();
      if (properties.isSet(1440) && properties.getGroupCount() == 0) {
         ContentBlock target = (ContentBlock)paragraph.getSiblingOfType(8);
         if (target != null) {
            while(paragraph.hasChildNodes()) {
               AbstractNode child = paragraph.getFirstChild();
               if (child != null && child.getNodeType() == 21) {
                  ((TextNode)child).setRunProps(target.getSectionBreak() != null ? target.getSectionBreak().getRunProps() : target.getAttributes());
               }

               target.appendNode(child);
            }

            paragraph.removeFromParent();
         }
      }

   }

   /**
    * For OLE-type shapes with object info, the storage's name entry is written again with a
    * NameProperty built from the value read from that storage.
    */
   private static void stripOleData(Shape shape) throws IOException {
      if (shape.isTypeOle() && shape.getGeometry().getObjectInfo() != null) {
         StorageDirectory storage = shape.getGeometry().getObjectInfo().getStorage();
         String name = (new NameProperty(storage)).b();
         OleEmbedUtil.writeEntry(storage, new NameProperty(name));
      }

   }

   /**
    * Placeholders registered in the document's own collection are first removed from the glossary
    * registry, then removeUnusedControls runs; the warning appears only when it returns true.
    */
   private void cleanGlossary(Document2 document) {
      PlaceholderManager glossary = document.getNodeRegistry();
      if (!glossary.isDocumentMissing()) {
         FieldCollection documentPr = document.getDocumentPr();
         if (documentPr != null && !documentPr.getNodeRegistry().isDocumentMissing()) {
            glossary.removeAll(documentPr.getNodeRegistry().getRegistered());
         }

         if (glossary.removeUnusedControls()) {
            this.addIssue(1, 18, "One or more unused StructuredDocumentTag placeholder blocks were removed from Document Glossary.");
         }
      }

   }

   /**
    * A shape is a root when no footerMap entry's node has a top margin equal to this shape's
    * render mode value; an empty footerMap makes every shape a root.
    */
   private boolean isRootNode(ShapeElement shape) {
      IntObjectMapEnumerator enumerator = this.context.footerMap.enumerator();

      boolean result;
      do {
         if (!enumerator.moveNext()) {
            result = true;
            return result;
         }
      } while(this.getNodeById(enumerator.currentKey()).getTopMargin() != shape.getRenderModeValue());

      result = false;
      return result;
   }

   /**
    * Returns true as soon as one section entry is a StyleSheet with any properties, and false
    * otherwise.
    */
   private static boolean containsFields(DocumentBase document) {
      boolean result;
      for(Iterator iterator = document.getSections().iterator(); iterator.hasNext(); ) {
         DocumentStyle style = (DocumentStyle)iterator.next();
         if (style instanceof StyleSheet && style.hasAnyProps()) {
            result = true;
            return result;
         }
      }

      result = false;
      return result;
   }

   /**
    * Returns false and leaves the frame when there is no alternate content. Otherwise each
    * alternate node is deep-cloned, placed after the previous clone to keep order, and visited;
    * shape clones take the frame's run props and its skew as line weight. The frame is then
    * removed and true is returned, even when the alternate content had no nodes.
    */
   private boolean mergeShapeChildren(GraphicFrame frame) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      boolean merged;

      if (frame.getRunProps().getRelation() == null) {
         merged = false;
      } else {
         Iterator iterator = frame.getRunProps().getRelation().getContent().iterator();
         AbstractNode previous = frame;

         while (iterator.hasNext()) {
            AbstractNode clone = ((AbstractNode) iterator.next()).deepClone(true);
            if (clone instanceof ShapeElement) {
               ShapeElement shape = (ShapeElement) clone;
               shape.setUserData(frame.getRunProps());
               shape.setLineWeight(frame.getSkew());
            }

            insertNode(clone, previous);
            clone.accept(this);
            previous = clone;
         }

         frame.removeFromParent();
         merged = true;
      }

      return merged;
   }

   /**
    * True only when all bits of flag are set. For page type 10, optionFlags is 1667: hasFlag(1)
    * and hasFlag(128) hold, but hasFlag(1507) does not, since 1667 & 1507 = 1155.
    */
   private boolean hasFlag(int flag) {
      return (this.optionFlags & flag) == flag;
   }

   /**
    * Works only with flag 1. It is true when the paragraph defaults are not empty, or when any
    * character default key falls outside isSkippedType. For example, character defaults holding
    * only keys 230 and 340, with no paragraph defaults, give false.
    */
   private boolean requiresCompatibility(DocumentBase document) {
      boolean result;
      if (this.hasFlag(1)) {
         StyleCollection styles = document.getSections();
         if (styles.getParagraphDefaults().count() <= 0) {
            result = false;

            for(int index = 0; index < styles.getCharacterDefaults().count(); ++index) {
               if (!isSkippedType(styles.getCharacterDefaults().keyAt(index))) {
                  result = true;
                  break;
               }
            }
         } else {
            result = true;
         }
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Looks the id up in headerMap; a stored value that is not a ShapeElement makes the cast throw.
    */
   private ShapeElement getNodeById(int id) {
      return (ShapeElement)this.context.headerMap.get(id);
   }

   /**
    * Builds a copy of the run defaults without the skipped keys, walking indices downward so
    * removeAt does not shift keys not yet checked. Each default-index style then gets new run and
    * paragraph props that start from those defaults, with the style's own props copied in and
    * merged on top.
    */
   private static void removeUnsupportedCommands(DocumentBase document) throws IOException {
      StyleCollection styles = document.getSections();
      TextStyle runDefaults = (TextStyle)styles.getCharacterDefaults().copy();

      int index;
      for(index = runDefaults.count() - 1; index >= 0; --index) {
         if (isSkippedType(runDefaults.keyAt(index))) {
            runDefaults.removeAt(index);
         }
      }

      ParagraphProperties paragraphDefaults = styles.getParagraphDefaults();

      DocumentStyle style;
      TextStyle runProps;
      ParagraphProperties paragraphProps;
      for(Iterator iterator = styles.iterator(); iterator.hasNext(); ) {
         style = (DocumentStyle)iterator.next();
         if (style.isDefaultIndex()) {
            runProps = (TextStyle)runDefaults.copy();
            style.getRunProps().copyTo((AttributeSet2)runProps);
            runProps.merge((TextStyle)style.getRunProps().copy());
            style.setRunProps(runProps);
            paragraphProps = (ParagraphProperties)paragraphDefaults.copy();
            style.getParagraphProps().copyTo((AttributeSet2)paragraphProps);
            paragraphProps.copyFrom((ParagraphProperties)style.getParagraphProps().copy());
            style.setParagraphProps(paragraphProps);
         }
      }

   }

   /**
    * Unknown page types throw IllegalArgumentException; beginWrite calls this before any node is
    * visited.
    */
   private static int mapSaveFormat(int saveFormat) {
      int flags = formatMap.get(saveFormat);
      if (IntIntMap.isMissing(flags)) {
         throw new IllegalArgumentException("Parameter name: saveFormat");
      } else {
         return flags;
      }
   }

   /**
    * The top of depthTracker; level 1 is the main text story, the only one where comments, ranges
    * and footnotes are accepted.
    */
   private int getCurrentLevel() {
      return this.depthTracker.peek();
   }

   /**
    * A result of 1 from the math converter's beginElement is returned as it is, and the run is not
    * passed to the node-stack handler; any other result defers to onStart.
    */
   @Override
   public int visit(RunElement run) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      int result = 0;
      if (this.extensionHandler != null) {
         result = this.extensionHandler.beginElement(run, this);
      }

      return result != 1 ? this.documentWriter.onStart(run) : result;
   }

   /**
    * Steps in order: layout update under flag 32, list normalizing for locked paragraphs, cell
    * width tracking, cache clearing inside tables, and isPrinting set once property 1585 is seen.
    * Section normalizing runs before mergeSectionChildren, which may remove the paragraph, so that
    * call must stay last.
    */
   @Override
   public int visit(ContentBlock paragraph) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if (this.sectionWriter != null) {
         this.sectionWriter.updateLayout(paragraph);
      }

      if (paragraph.isLocked()) {
         this.headerWriter.normalizeFor(paragraph);
      }

      this.outputListener.visit(paragraph);
      if (paragraph.isInTable()) {
         paragraph.getPropertyMap().clearCaches();
      }

      if (!this.context.isPrinting && paragraph.getPropertyMap().contains(1585)) {
         this.context.isPrinting = true;
      }

      normalizeSection(paragraph);
      mergeSectionChildren(paragraph);
      return 0;
   }

   @Override
   public int visit(StyledElement element) throws IOException {
      element.updateDefault();
      return this.listWriter.checkRowHeight(element);
   }

   /**
    * Empty text is detached, but the node is still checked below.
    */
   @Override
   public int visit(TextNode text) {
      if ("".equals(text.getText())) {
         text.removeFromParent();
      }

      // A run of private-use (symbol font) characters drops its font hint (400), so the symbol
      // font of the ASCII/high-ANSI slot draws it, not the slot the hint picks.
      if (text.isWhitespace()) {
         text.getRunProps().removeProperty(400);
      }

      return 0;
   }

   /**
    * The count goes up before anything else, so a later field start with index 65 counts this
    * group too; for example, after three groups the field value is "3".
    */
   @Override
   public int visit(Group group) throws IOException {
      ++this.sequenceNumber;
      group.reset();
      this.fieldWriter.write(group);
      this.outputListener.visit(group);
      return 0;
   }

   /**
    * The end mark is appended before processNode, and the level push comes last so leave(Shape)
    * pops it.
    */
   @Override
   public int visit(Shape shape) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      appendEndMark(shape);
      this.processNode((ShapeElement)shape);
      this.exitLevel(shape.childText());
      return 0;
   }

   /**
    * Links with an empty URI get a default namespace before they are keyed and registered.
    */
   @Override
   public int visit(ElementLink link) {
      if (!TemplateCheck.isNotEmpty(link.getUri())) {
         link.setUri("urn:schemas-microsoft-com:office:smarttags");
      }

      this.registerSmartTag(link);
      this.registerItem(link.getUri(), false);
      this.registerItem(link.getSettings(), false);
      // Header and footer stories are 6 to 11 (StyleReferenceField.getStoryType); the DOC writer
      // leaves their smart tags out of the header text (run 2).
      if (this.getCurrentLevel() >= 6) {
         this.context.skipLinksInHeaders = true;
      }
      return 0;
   }

   /**
    * On section pages, content controls of type 13 make the document's mode flags visible,
    * creating them when absent. Types 4 and 5 get their last list item as text. Data binding runs
    * only with flag 1024 and only warns when it fails.
    */
   @Override
   public int visit(ContentControl control) throws IOException {
      if (this.context.isSectionPage() && control.getType() == 13) {
         if (this.context.context.getModeFlags() == null) {
            this.context.context.setModeFlags(new ModeFlags());
         }

         this.context.context.getModeFlags().setVisible(true);
      }

      control.refresh(false);
      if (control.getType() == 4 || control.getType() == 5) {
         writeContentControl(control);
      }

      if (this.hasFlag(1024) && !(new ContentBinder(control, this.context)).processCurrent()) {
         this.addIssue(255, 18, "Data binding failed for StructuredDocumentTag.");
      }

      return 0;
   }

   @Override
   public int visit(Table table) throws IOException {
      return this.listWriter.fixTable(table);
   }

   /**
    * Pushes the body's story type; leave(Body) pops it.
    */
   @Override
   public int visit(Body wrapper) {
      this.exitLevel(wrapper.getStoryType());
      return 0;
   }

   @Override
   public int visit(NamedNode node) {
      return this.styleWriter.addBookmarkEnd(node, this.getCurrentLevel());
   }

   @Override
   public int visit(BookmarkStartNode node) {
      return this.styleWriter.addBookmarkStart(node, this.getCurrentLevel());
   }

   @Override
   public int visit(CellElement node) throws IOException {
      return this.listWriter.fixCell(node);
   }

   /**
    * Comments are allowed only in the main text; an accepted comment pushes its own level until
    * leave(Comment).
    */
   @Override
   public int visit(Comment comment) {
      int result;
      if (this.rejectOutsideMainText(comment)) {
         result = 1;
      } else {
         this.frameWriter.visitComment(comment);
         this.exitLevel(comment.childText());
         result = 0;
      }

      return result;
   }

   /**
    * Range starts and ends outside the main text are detached and return 1, as comments do.
    */
   @Override
   public int visit(RangeStart start) {
      return this.rejectOutsideMainText(start) ? 1 : this.frameWriter.visitCommentStart(start);
   }

   @Override
   public int visit(RangeEnd end) {
      return this.rejectOutsideMainText(end) ? 1 : this.frameWriter.visitCommentEnd(end);
   }

   /**
    * Field URIs and attributes are registered into both tables. A field of kind 2 with no children
    * gets an empty ContentBlock.
    */
   @Override
   public int visit(FieldCode field) {
      this.registerItem(field.getUri(), true);
      this.registerItem(field.getProperties(), true);
      if (field.getKind() == 2 && !field.hasChildNodes()) {
         field.appendChild(new ContentBlock(this.context.context));
      }

      return 0;
   }

   /**
    * initialize comes first because every later step here uses the helpers it builds. A page setup
    * that is not empty draws a signature warning. The node registry is cleared when it is present.
    */
   @Override
   public int visit(Document2 document) throws IOException {
      this.initialize(document);
      this.fieldWriter.writeCompatSettings(document.getFontTable());
      if (document.getPageSetup().size() > 0) {
         this.addIssue(1, 18, "Document is digitally signed, export of digital signatures is not supported by Quillmark.");
      }

      EscapeUtil.escape(document);
      this.writeProtection();
      document.getDocumentProperties().refresh();
      document.updateFields();
      document.getSections().finalizeStyles();
      if (!document.getNodeRegistry().isDocumentMissing()) {
         document.getNodeRegistry().clear();
      }

      this.outputListener.visit(document);
      return 0;
   }

   /**
    * Frames stay as drawing nodes when the page type is outside the listed set and either a
    * fallback is needed or flag 128 is off. Section pages then merge the alternate content when
    * combineLevels is 0, and otherwise visit it; other pages merge only for output that is not
    * legacy with drawing mode 0. In every other case the alternate content is merged, or, when
    * there is none, the frame is converted to a shape with a warning.
    */
   @Override
   public int visit(GraphicFrame frame) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.bookmarkWriter.register(frame);
      updateParentLink(frame);
      if (this.context.getPageType() != 30 && this.context.getPageType() != 60 && this.context.getPageType() != 52 && this.context.getPageType() != 50 && this.context.getPageType() != 51 && this.context.getPageType() != 10 && this.context.getPageType() != 11 && this.context.getPageType() != 31 && this.context.getPageType() != 71 && this.context.getPageType() != 72 && (frame.needsFallback() || !this.hasFlag(128))) {
         if (this.context.isSectionPage()) {
            CloneableNode alternate = frame.getRunProps().getRelation();
            if (alternate != null) {
               if (ModeFlags.combineLevels(this.context.context.getModeFlags(), (DocumentSaveOptions)this.context.pageInfo) == 0) {
                  this.mergeShapeChildren(frame);
               } else {
                  alternate.getContent().accept(this);
               }
            }
         } else if (!this.context.pageInfo.isLegacyOutput() && this.context.pageInfo.getDrawingMode() == 0) {
            this.mergeShapeChildren(frame);
         }
      } else if (!this.mergeShapeChildren(frame)) {
         this.convertShape(frame);
         this.addIssue(16711680, 2, StringUtils.format("DrawingML is not supported in {0} format and will be converted to shape.", new Object[]{FieldCodes.getFieldName(this.context.getPageType())}));
      }

      // A frame that merging or conversion detached has no parent and is not added to the context.
      if (frame.getParentNode() != null) {
         this.context.addItem(frame, this.outputActive);
      }

      return 0;
   }

   @Override
   public int visit(CounterNode node) {
      return this.frameWriter.visitEditableStart(node);
   }

   @Override
   public int visit(EditableRangeStartNode result) {
      return this.frameWriter.visitEditableEnd(result);
   }

   @Override
   public int visit(FieldEndMarker marker) throws IOException {
      this.pictureWriter.pushFieldEnd(marker);
      return 0;
   }

   @Override
   public int visit(FieldSeparatorMarker marker) {
      OleEmbeddingPart part = marker.getFormatting();
      if (part != null) {
         this.context.leadingBuffer.put(part.levelLabel(), part.getStorage());
      }

      this.pictureWriter.pushSeparator(marker);
      return 0;
   }

   /**
    * For index 65, the field owning this start marker gets the current group count as its value.
    */
   @Override
   public int visit(FieldStartMarker marker) throws IOException {
      if (65 == marker.getIndex3()) {
         Object field = FieldWalker.parentsOf(marker.getParentNodeOrAncestor()).get(marker);
         if (field instanceof Field) {
            ((Field)field).setValue(Integer.toString(this.sequenceNumber));
         }
      }

      this.pictureWriter.pushFieldStart(marker);
      return 0;
   }

   /**
    * Footnotes outside the main text throw instead of being removed. Type 0 sets drawBackground
    * and any other type sets drawForeground; the note then pushes its level until
    * leave(NoteElement).
    */
   @Override
   public int visit(NoteElement footnote) {
      if (this.getCurrentLevel() != 1) {
         throw new IllegalStateException("Footnotes are only allowed inside the main text of the document.");
      } else {
         if (footnote.getType() == 0) {
            this.context.drawBackground = true;
         } else {
            this.context.drawForeground = true;
         }

         footnote.refresh();
         this.exitLevel(footnote.childText());
         return 0;
      }
   }

   @Override
   public int visit(FormInput input) {
      this.pictureWriter.markFormFieldEnd(input);
      return 0;
   }

   /**
    * The registry is cleared before initialize rebuilds the helpers for this collection.
    */
   @Override
   public int visit(FieldCollection collection) {
      collection.getNodeRegistry().clear();
      this.initialize((DocumentBase)collection);
      return 0;
   }

   @Override
   public int visit(FieldCollectionFlag flag) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      int result;
      // A group without child shapes is dropped.
      if (flag.hasChildren()) {
         this.processNode((ShapeElement)flag);
         result = 0;
      } else {
         flag.removeFromParent();
         result = 1;
      }

      return result;
   }

   /**
    * Marks header output active until leave(StyleReferenceField) and pushes the story type.
    */
   @Override
   public int visit(StyleReferenceField field) {
      this.outputActive = true;
      this.exitLevel(field.getStoryType());
      return 0;
   }

   /**
    * Flushes every queued FlowLayout. When trackChanges is set, it gives each default-index style
    * the run and paragraph props returned by getOriginal, in place of those set by
    * removeUnsupportedCommands. Finally the math converter, if any, is flushed.
    */
   void endWrite() {
      Iterator iterator = this.deferredWriters.entrySet().iterator();

      while(iterator.hasNext()) {
         FlowLayout layout = (FlowLayout)((Map.Entry)iterator.next()).getValue();
         layout.flushPending();
      }

      if (this.trackChanges) {
         Iterator styles = this.context.context.getSections().iterator();

         while(styles.hasNext()) {
            DocumentStyle style = (DocumentStyle)styles.next();
            if (style.isDefaultIndex()) {
               style.setRunProps((TextStyle)style.getRunProps().getOriginal());
               style.setParagraphProps((ParagraphProperties)style.getParagraphProps().getOriginal());
            }
         }
      }

      if (this.extensionHandler != null) {
         this.extensionHandler.flushAll();
      }

   }

   /**
    * Helpers used by the visits are built first. Then the main document is visited, followed by
    * its getDocumentPr collection, each with its own initialize and finishDocument. After the walk
    * come glossary cleanup, the field visitor install under flag 256, id assignment, indexNodes,
    * the bookmark palette, schema URIs into bodyTable, and the allocated-command fix.
    */
   void beginWrite(SaveContext state) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      Document2 document = state.context;
      this.context = state;
      this.bodyWriter = new ShapeIdAssigner(state);
      this.tableWriter = new ShapeRegistry();
      this.parsedObjects = new HashMap();
      this.fieldWriter = new CompatibilityWriter(this.context.pageInfo, this.getDocumentContext(), document.getModeFlags());
      // optionFlags must be set before document.accept, because initialize, run from
      // visit(Document2), calls hasFlag to decide which helpers to build. An unmapped page
      // type throws here, before any node is touched.
      this.optionFlags = mapSaveFormat(this.context.getPageType());
      this.headerWriter = new ListNormalizer(document.getStyles(), this.getDocumentContext());
      this.outputListener = new CellWidthAdjuster();
      this.extensionHandler = MathConverter.forContext(this.context);
      this.deferredWriters = new HashMap();
      document.accept(this);
      if (document.getDocumentPr() != null) {
         document.getDocumentPr().accept(this);
      }

      this.cleanGlossary(document);
      if (this.hasFlag(256)) {
         FieldCodeVisitor.install(document, this.hasFlag(1507));
      }

      this.bodyWriter.assignIds();
      this.indexNodes();
      // styleWriter is the one from the last initialize, so when a getDocumentPr collection
      // exists, the palette wraps that collection's bookmarks.
      this.context.palette = ObjectWrappers.newAdapter(this.styleWriter.getBookmarks());
      Iterator iterator = document.getDocumentSettings().schemas.iterator();

      while(iterator.hasNext()) {
         SchemaRef schemaRef = (SchemaRef)iterator.next();
         this.context.bodyTable.put(schemaRef.getUri(), schemaRef.getUri());
      }

      this.fixAllocatedCommands(document);
   }

   /**
    * The math converter's endElement runs first; onEnd of the node-stack handler then gives the
    * result.
    */
   @Override
   public int leave(RunElement run) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if (this.extensionHandler != null) {
         this.extensionHandler.endElement(run, this);
      }

      return this.documentWriter.onEnd(run);
   }

   @Override
   public int leave(StyledElement element) {
      return this.listWriter.removeEmptyRow(element);
   }

   @Override
   public int leave(Shape shape) {
      this.resetDepth(shape.childText());
      return 0;
   }

   /**
    * A table in a document with a queued FlowLayout is attached to it before any empty-table
    * removal.
    */
   @Override
   public int leave(Table table) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      FlowLayout layout = (FlowLayout)this.deferredWriters.get(table.getDocument());
      if (layout != null) {
         layout.attachSource(table);
      }

      return this.listWriter.removeEmptyTable(table);
   }

   @Override
   public int leave(Body wrapper) {
      this.resetDepth(wrapper.getStoryType());
      return 0;
   }

   @Override
   public int leave(Comment comment) {
      this.resetDepth(comment.childText());
      return 0;
   }

   /**
    * Finishes with the helpers that visit(Document2) built; leave(FieldCollection) does the same
    * for its collection.
    */
   @Override
   public int leave(Document2 document) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.finishDocument(document);
      return 0;
   }

   @Override
   public int leave(NoteElement footnote) {
      this.resetDepth(footnote.childText());
      return 0;
   }

   @Override
   public int leave(FieldCollection collection) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.finishDocument(collection);
      return 0;
   }

   /**
    * Clears header output before popping the level.
    */
   @Override
   public int leave(StyleReferenceField field) {
      this.outputActive = false;
      this.resetDepth(field.getStoryType());
      return 0;
   }

   @Override
   boolean isActive() {
      return false;
   }

   // Writer option flags for each supported save format.
   static {
      // Text types 10 and 11 share 1667, so they get flags 1, 2 and 128 but not 8 or 32. Types 40
      // to 47 and 100 to 104 carry 1507, the only value here for which hasFlag(1507) holds.
      formatMap.put(10, 1667);
      formatMap.put(11, 1667);
      formatMap.put(20, 64);
      formatMap.put(22, 64);
      formatMap.put(21, 64);
      formatMap.put(23, 64);
      formatMap.put(24, 64);
      formatMap.put(25, 64);
      formatMap.put(26, 64);
      formatMap.put(27, 64);
      formatMap.put(30, 1923);
      formatMap.put(31, 1473);
      formatMap.put(40, 1507);
      formatMap.put(41, 1507);
      formatMap.put(46, 1507);
      formatMap.put(42, 1507);
      formatMap.put(43, 1507);
      formatMap.put(44, 1507);
      formatMap.put(45, 1507);
      formatMap.put(47, 1507);
      formatMap.put(100, 1507);
      formatMap.put(101, 1507);
      formatMap.put(102, 1507);
      formatMap.put(104, 1507);
      formatMap.put(50, 1443);
      formatMap.put(51, 1443);
      formatMap.put(52, 1443);
      formatMap.put(60, 1451);
      formatMap.put(61, 1451);
      formatMap.put(70, 1443);
      formatMap.put(71, 1443);
      formatMap.put(72, 1443);
   }
}
