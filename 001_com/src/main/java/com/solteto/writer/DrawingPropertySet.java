package com.solteto.writer;

/**
 * The values of a drawing frame's properties that the DrawingML writer needs, each taken from its
 * property key; null where the frame does not set the key.
 */
class DrawingPropertySet {
   Object distT, distB, distL, distR;
   Object allowOverlap, behindDoc, hidden, layoutInCell, locked, edited;
   Object effectLeft, effectTop, effectRight, effectBottom;
   Object extentWidth, extentHeight;
   Object horizontalRelFrom, horizontalAlign, horizontalOffset;
   Object verticalRelFrom, verticalAlign, verticalOffset;
   Object wrapType, wrapText, wrapPolygon;
   Object id, name, descr, hyperlinkId, tgtFrame, tooltip;
   Object noChangeAspect, noDrilldown, noGroup, noMove, noResize, noSelect;

   void reset() {
      this.setProperties(new PropertySet());
   }

   // The keys are the ones the drawing reader stores; noDrilldown, noResize and edited have none.
   void setProperties(PropertySet p) {
      this.distT = p.get(901);
      this.distB = p.get(903);
      this.distL = p.get(900);
      this.distR = p.get(902);
      this.allowOverlap = p.get(950);
      this.behindDoc = p.get(954);
      this.hidden = p.get(958);
      this.layoutInCell = p.get(944);
      this.locked = p.get(4099);
      this.edited = null;
      this.effectLeft = p.get(4143);
      this.effectTop = p.get(4144);
      this.effectRight = p.get(4145);
      this.effectBottom = p.get(4146);
      this.extentWidth = p.get(4131);
      this.extentHeight = p.get(4132);
      this.horizontalRelFrom = p.get(912);
      this.horizontalAlign = p.get(911);
      this.horizontalOffset = p.get(4129);
      this.verticalRelFrom = p.get(914);
      this.verticalAlign = p.get(913);
      this.verticalOffset = p.get(4130);
      this.wrapType = p.get(4097);
      this.wrapText = p.get(4098);
      this.wrapPolygon = p.get(899);
      this.id = p.get(4124);
      this.name = p.get(896);
      this.descr = p.get(897);
      this.hyperlinkId = p.get(898);
      this.tgtFrame = p.get(4120);
      this.tooltip = p.get(909);
      this.noChangeAspect = p.get(120);
      this.noGroup = p.get(127);
      this.noMove = p.get(121);
      this.noSelect = p.get(122);
      this.noDrilldown = null;
      this.noResize = null;
   }
}
