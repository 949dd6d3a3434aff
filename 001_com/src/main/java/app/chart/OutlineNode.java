/*
 * Writes a tree of outline entries as XML, depth first. Each OutlineEntry is closed before its
 * children are written after it, so nesting shows only through the OutlineLevel attribute, not
 * through nested elements.
 */
package app.chart;

import java.util.Iterator;

class OutlineNode extends TreeNode {
   private String targetId;
   private String description;

   public OutlineNode(String description) {
      this.description = description;
   }

   private void writeEntry(XmlWriter writer) {
      writer.beginElement("OutlineEntry");
      writer.writeAttributeEscaped("OutlineLevel", Integer.toString(this.getOrder()));
      writer.writeAttributeEscaped("Description", this.description);
      // targetId goes after the # of the sequence path; it is set by setTargetId, not the
      // constructor.
      writer.writeAttributeEscaped("OutlineTarget", StringUtils.format("../../../FixedDocumentSequence.fdseq#{0}", new Object[]{this.targetId}));
      writer.endElement();
      this.writeChildren(writer);
   }

   public void writeChildren(XmlWriter writer) {
      Iterator iterator = this.getChildren().iterator();

      while(iterator.hasNext()) {
         // Every child must be an OutlineNode, or this cast throws ClassCastException.
         OutlineNode child = (OutlineNode)iterator.next();
         child.writeEntry(writer);
      }

   }

   public void setTargetId(String targetId) {
      this.targetId = targetId;
   }
}
