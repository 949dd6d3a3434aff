/*
 * Builds and queries one drawing container. create assembles a fixed child tree: an EscherDgRecord
 * first, then an EscherGroupContainer whose first child is an EscherSpContainer holding a child
 * anchor and a group shape record marked as patriarch. Shapes are added under that group later.
 * updateShapeCounts then walks the whole tree and accumulates a shape count and the highest shape
 * id into the EscherDgRecord.
 */
package com.solteto.writer;

import app.chart.ListUtils;

class ArcGeometry extends EscherContainer {
   /**
    * Holds whatever setShapeType stores. DrawingAggregate uses it as the drawing type and writes
    * it as the byte before each container.
    */
   private int shapeCount;

   ArcGeometry() {
      super(61442);
   }

   static ArcGeometry create(int shapeType) {
      ArcGeometry container = new ArcGeometry();
      container.setShapeType(shapeType);
      EscherDgRecord shapeInfo = new EscherDgRecord();
      ListUtils.add(container.getChildren(), shapeInfo);
      // Stores the type plus one, so drawing type 0 gives 1 and type 1 gives 2.
      shapeInfo.setShapeCount(shapeType + 1);
      EscherGroupContainer patriarch = new EscherGroupContainer();
      ListUtils.add(container.getChildren(), patriarch);
      EscherSpContainer gspc = new EscherSpContainer();
      ListUtils.add(patriarch.getChildren(), gspc);
      EscherChildAnchor childAnchor = new EscherChildAnchor();
      ListUtils.add(gspc.getChildren(), childAnchor);
      EscherSpRecord patriarchSp = new EscherSpRecord();
      patriarchSp.setShapeId(0);
      patriarchSp.setShapeType(0);
      patriarchSp.setGroup(true);
      patriarchSp.setPatriarch(true);
      ListUtils.add(gspc.getChildren(), patriarchSp);
      return container;
   }

   /**
    * Depth-first walk that adds to the counters already in diffInfo instead of resetting them.
    * Deleted shapes are skipped for both counters, and background shapes are also left out of the
    * shape count.
    */
   private static void countShapes(EscherContainer container, EscherDgRecord diffInfo) {
      for(int i = 0; i < container.getChildren().size(); ++i) {
         EscherRecord child = container.getChildren().getRecord(i);
         if (child instanceof EscherSpRecord) {
            EscherSpRecord sp = (EscherSpRecord)child;
            if (!sp.isDeleted() && !sp.isBackground()) {
               diffInfo.setShapeCountValue(diffInfo.getShapeCountValue() + 1);
            }

            // A background shape that is not deleted still raises the last shape id, even though
            // it was not counted above.
            if (!sp.isDeleted()) {
               diffInfo.setLastSpid(Math.max(diffInfo.getLastSpid(), sp.getShapeId()));
            }
         }

         // An EscherSpRecord is never an EscherContainer here, so only containers are descended
         // into.
         if (child instanceof EscherContainer) {
            countShapes((EscherContainer)child, diffInfo);
         }
      }

   }

   void updateShapeCounts() {
      countShapes(this, this.getShapeInfo());
   }

   EscherDgRecord getShapeInfo() {
      return (EscherDgRecord)this.findChild(EscherDgRecord.class);
   }

   void setShapeType(int shapeType) {
      this.shapeCount = shapeType;
   }

   ListRecord getOptions() {
      return (ListRecord)this.findChild(ListRecord.class);
   }

   int getShapeType() {
      return this.shapeCount;
   }

   EscherGroupContainer getClientData() {
      return (EscherGroupContainer)this.findChild(EscherGroupContainer.class);
   }
}
