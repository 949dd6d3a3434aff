/*
 * Keeps a document's shapes in two maps keyed by getRenderModeValue, one per drawing type, and
 * converts between them and stored drawing records. read parses a drawing group container and
 * loads blip data from a second reader. It then reads type-prefixed drawing containers and
 * converts their shapes back into ShapeElements. serialize builds fresh containers for each
 * drawing type and writes blip data to its own writer first. It then renumbers shape id clusters
 * and writes the group container and drawings.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.BlipHeader;
import app.chart.ByteWriter;
import app.chart.IntMap;
import app.chart.IntObjectMap;
import app.chart.ListUtils;
import app.chart.ObjectMap;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class DrawingAggregate {
   static boolean debugMode = false;

   private FontInstance dggContainer;
   private EscherRecordList shapes;
   private Shape background;
   /**
    * Type 0 uses mainRecords and type 1 uses headerRecords; getRecordList throws for any other
    * type.
    */
   private IntObjectMap mainRecords = new IntObjectMap();
   private IntObjectMap headerRecords = new IntObjectMap();
   /**
    * Blip entries keyed by their content's getPrimary value, filled by read for entries with
    * content and by addBlip.
    */
   private ObjectMap blipLookup = new ObjectMap();
   private Document2 context;
   private ElementHandler logger;

   DrawingAggregate(Document2 context, ElementHandler logger) {
      this.context = context;
      this.logger = logger;
   }

   /**
    * Writes the group container, then each drawing as its type byte followed by the container, and
    * returns the bytes written. read expects the same byte-then-record layout.
    */
   private int writeShapes(ByteWriter writer) throws IOException {
      int sizeBefore = (int)writer.getOutput().getPosition();
      this.dggContainer.writeTo(writer);
      Iterator iterator = this.shapes.iterator();

      while(iterator.hasNext()) {
         ArcGeometry container = (ArcGeometry)iterator.next();
         writer.writeByte((byte)container.getShapeType());
         container.writeTo(writer);
      }

      return (int)writer.getOutput().getPosition() - sizeBefore;
   }

   private IntObjectMap getRecordList(int drawingType) {
      IntObjectMap recordList;
      switch (drawingType) {
         case 0:
            recordList = this.mainRecords;
            break;
         case 1:
            recordList = this.headerRecords;
            break;
         default:
            throw new IllegalStateException("Unexpected drawing type.");
      }

      return recordList;
   }

   private static ArrayList collectShapes(IntObjectMap shapeMap) {
      // Copies the values into a list and sorts it with OrderComparator.sortByOrder, so shapes are
      // written in that order rather than map order.
      ArrayList temp = new ArrayList(shapeMap.size());
      Iterator iterator = shapeMap.iterable().iterator();

      while(iterator.hasNext()) {
         ShapeElement element = (ShapeElement)iterator.next();
         ListUtils.add(temp, element);
      }

      OrderComparator.sortByOrder(temp);
      return temp;
   }

   /**
    * Builds one drawing container. Each shape of the chosen type goes under the patriarch at level
    * 1. The background, for type 0 only, goes at level 0 directly under the container. The
    * property list is added only if the converter filled it. blipIdMap is shared by both drawing
    * types.
    */
   private void buildDrawing(int drawingType, IntMap blipIdMap) throws IOException {
      ArcGeometry container = ArcGeometry.create(drawingType);
      ListRecord optList = new ListRecord();
      ColorMap converterFactory = new ColorMap(this.context, this.dggContainer.getBlipStore(), optList, blipIdMap, this.logger);
      ShapeTreeConverter builder = new ShapeTreeConverter(converterFactory);
      ArrayList temp = collectShapes(this.getRecordList(drawingType));
      EscherGroupContainer patriarch = container.getClientData();

      int i;
      for(i = 0; i < temp.size(); ++i) {
         ListUtils.add(patriarch.getChildren(), builder.buildRecord((ShapeElement)temp.get(i), 1));
      }

      if (drawingType == 0 && this.background != null) {
         EscherSpContainer background = builder.buildShapeRecord(this.background, 0);
         ListUtils.add(container.getChildren(), background);
      }

      if (optList.getChildCount() > 0) {
         ListUtils.add(container.getChildren(), optList);
      }

      ListUtils.add(this.shapes, container);
   }

   private static void collectProperties(EscherGroupContainer shapeContainer, ShapeTreeConverter factory, IntObjectMap shapeMap) throws IOException {
      // The first child is the group shape itself, so shapes start at index 1.
      for(int i = 1; i < shapeContainer.getChildCount(); ++i) {
         EscherContainer child = (EscherContainer)shapeContainer.getChild(i);
         ShapeElement converted = factory.convertRecord(child);
         // setLineWeight gets the zero-based position among the shapes; for example, child 3 gets
         // 2.
         converted.setLineWeight(i - 1);
         // Keyed by getRenderModeValue, the same key that addShape uses and that getShape and
         // removeShape take as shapeId.
         shapeMap.add(converted.getRenderModeValue(), converted);
      }

   }

   /**
    * Converts one drawing container's children. A non-deleted patriarch group yields the shapes,
    * and a non-deleted background shape container yields the background. Three record types are
    * skipped, and any other type throws.
    */
   private void processShape(ArcGeometry container) throws IOException {
      ColorMap converterFactory = new ColorMap(this.context, this.dggContainer.getBlipStore(), container.getOptions(), this.logger);
      ShapeTreeConverter builder = new ShapeTreeConverter(converterFactory);
      // The type byte read before this container chooses which map receives its shapes.
      IntObjectMap recordList = this.getRecordList(container.getShapeType());

      for(int i = 0; i < container.getChildCount(); ++i) {
         EscherRecord record = container.getChild(i);
         EscherGroupContainer shapeContainer;
         switch (record.getHeader().getType()) {
            case 61443:
               shapeContainer = (EscherGroupContainer)record;
               if (shapeContainer.getGroupShapeRecord().isPatriarch() && !shapeContainer.getGroupShapeRecord().isDeleted()) {
                  collectProperties(shapeContainer, builder, recordList);
               }
               break;
            case 61444:
               EscherSpContainer transcodeRec = (EscherSpContainer)record;
               if (transcodeRec.getShapeRecord().isBackground() && !transcodeRec.getShapeRecord().isDeleted()) {
                  this.background = builder.readGroup(transcodeRec);
               }
               break;
            case 61445:
            case 61448:
            case 61720:
               break;
            default:
               throw new IllegalStateException("Unknown record type in an escher drawing.");
         }
      }

   }

   /**
    * Gives each drawing a base shape id of (clusters so far + 1) * 1024, recounts its shapes, then
    * adds clusters of up to 1024 ids through its last id. For example, the first drawing gets
    * 1024; with a last id of 2100, 1077 ids remain, giving clusters of 1024 and 53. The next
    * drawing then starts at 3 * 1024 = 3072. spidMax ends as (clusters + 1) * 1024 + 2, and the
    * summed shape counts go to setFidclCount.
    */
   private void updateDrawingGroup() {
      Defaults drawingGroup = this.dggContainer.getDrawingGroup();
      drawingGroup.getShapeEntries().clear();
      int spidMax = 0;

      int remainIds;
      // The drawing count is raised in the loop's update step, once per drawing.
      for(Iterator iterator = this.shapes.iterator(); iterator.hasNext(); drawingGroup.setDrawingCount(drawingGroup.getDrawingCount() + 1)) {
         ArcGeometry shape = (ArcGeometry)iterator.next();
         // Shape ids are handed out in clusters of 1024 per drawing.
         shape.getClientData().getGroupShapeRecord().setShapeId((drawingGroup.getShapeEntries().size() + 1) * 1024);
         shape.updateShapeCounts();

         for(remainIds = shape.getShapeInfo().getLastSpid() - shape.getClientData().getGroupShapeRecord().getShapeId() + 1; remainIds > 0; remainIds -= 1024) {
            ListUtils.add(drawingGroup.getShapeEntries(), new FileIdCluster(shape.getShapeInfo().getShapeCount(), Math.min(remainIds, 1024)));
         }

         spidMax += shape.getShapeInfo().getShapeCountValue();
      }

      drawingGroup.setFidclCount(spidMax);
      remainIds = (drawingGroup.getShapeEntries().size() + 1) * 1024;
      drawingGroup.setSpidMax(remainIds + 2);
   }

   private boolean hasDrawings() {
      return this.background != null || this.mainRecords.size() > 0 || this.headerRecords.size() > 0;
   }

   /**
    * Writes nothing and returns 0 when there is no background and both maps are empty. With
    * includeHeaders false, type 1 shapes are left out. The result counts only bytes written to
    * content; blip data goes to blips.
    */
   int serialize(ByteWriter content, ByteWriter blips, boolean includeHeaders) throws IOException {
      int drawingsSize = 0;
      if (this.hasDrawings()) {
         this.dggContainer = FontInstance.create();
         this.shapes = new EscherRecordList();
         IntMap trackChanges = new IntMap();
         this.buildDrawing(0, trackChanges);
         if (includeHeaders) {
            this.buildDrawing(1, trackChanges);
         }

         // Blip data must be written before the group container so that each entry's fileOffset
         // and size are set when its header is written. An empty store is then removed.
         this.dggContainer.writeBlips(blips);
         this.dggContainer.removeEmptyBlipStore();
         this.updateDrawingGroup();
         drawingsSize = this.writeShapes(content);
      }

      return drawingsSize;
   }

   Shape getBackground() {
      return this.background;
   }

   ShapeElement getShape(int shapeId, int type) {
      return (ShapeElement)this.getRecordList(type).get(shapeId);
   }

   BlipStoreEntry getBlip(BlipHeader lookupId) {
      return (BlipStoreEntry)this.blipLookup.get(lookupId);
   }

   /**
    * A drawingSize of 0 leaves all state untouched. Otherwise this reads the group container at
    * drawingOffset, then type-byte and drawing pairs until drawingOffset + drawingSize. It
    * converts the drawings only after all have been read.
    */
   void read(BinaryReader reader, int drawingOffset, int drawingSize, BinaryReader blipReader) throws IOException {
      if (debugMode) {
      }

      if (drawingSize != 0) {
         reader.getStream().seek((long)drawingOffset);
         int endActualPosition = drawingOffset + drawingSize;
         this.dggContainer = (FontInstance)EscherRecordFactory.readRecord(reader, this.logger);
         // Entries stored outside the container are loaded from blipReader before the loop below
         // collects every entry that has content.
         this.dggContainer.readBlips(blipReader);
         if (this.dggContainer.getBlipStore() != null) {
            Iterator blipIterator = this.dggContainer.getBlipStore().getChildren().iterator();

            while(blipIterator.hasNext()) {
               BlipStoreEntry blip = (BlipStoreEntry)blipIterator.next();
               if (blip.getContent() != null) {
                  this.addBlip(blip);
               }
            }
         }

         if (debugMode) {
         }

         this.shapes = new EscherRecordList();

         while(reader.getStream().getPosition() < (long)endActualPosition) {
            int type = reader.readByte() & 255;
            ArcGeometry shape = (ArcGeometry)EscherRecordFactory.readRecord(reader, this.logger);
            // The leading byte becomes the type, which processShape later uses to pick the target
            // map.
            shape.setShapeType(type);
            ListUtils.add(this.shapes, shape);
            if (debugMode) {
            }
         }

         Iterator shapeIterator = this.shapes.iterator();

         while(shapeIterator.hasNext()) {
            ArcGeometry drawing = (ArcGeometry)shapeIterator.next();
            this.processShape(drawing);
         }

      }
   }

   void setBackground(Shape background) {
      this.background = background;
   }

   void addShape(ShapeElement element, int drawingType) {
      IntObjectMap recordList = this.getRecordList(drawingType);
      recordList.put(element.getRenderModeValue(), element);
   }

   void addBlip(BlipStoreEntry blip) {
      // The blip's content must be set, because the key comes from getContent().getPrimary().
      this.blipLookup.put(blip.getContent().getPrimary(), blip);
   }

   Document2 getContext() {
      return this.context;
   }

   void removeShape(int shapeId, int drawingType) {
      IntObjectMap recordList = this.getRecordList(drawingType);
      recordList.remove(shapeId);
   }
}
