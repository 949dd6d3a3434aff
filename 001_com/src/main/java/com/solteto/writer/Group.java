/*
 * Keeps a document node of type 2 whose properties live in a SectionProperties object, except key
 * 2600, which is read and written in the document-wide section defaults. Child nodes of types 3
 * and 4 are admitted only with an index no other child uses, and findChild looks them up by that
 * index. A BoxStyle and a StyleReferenceList are built from this group on first request and
 * cached. Cloning gives the copy the result of state.copy() and drops both caches, and
 * notifyChanged drops the BoxStyle so it is rebuilt from the current document settings.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Group extends ParentElement implements WritingModeTarget {
   /**
    * Built on the first getCache call; cleared by notifyChanged and in clones.
    */
   private BoxStyle cache;
   private StyleReferenceList settings;
   private SectionProperties state;

   public Group(DocumentBase document) {
      this(document, new SectionProperties());
   }

   /**
    * Uses the given properties object itself, so the caller and this group share it.
    */
   Group(DocumentBase document, SectionProperties state) {
      super(document);
      this.state = state;
   }

   /**
    * Scans the children in order and returns the first whose index matches; null when none matches
    * or there are no children.
    */
   ElementBase findChild(int index) {
      ElementBase result;
      for(AbstractNode node = this.firstChild(); node != null; node = node.getNextNode()) {
         if (((ElementBase)node).getIndex() == index) {
            result = (ElementBase)node;
            return result;
         }
      }

      result = null;
      return result;
   }

   @Override
   AbstractNode cloneWithVisitor(boolean deep, Codec codec) throws IOException {
      Group copy = (Group)super.cloneWithVisitor(deep, codec);
      // The copy gets state.copy() rather than this group's own object, and both caches are
      // dropped because each was constructed with this group.
      copy.state = (SectionProperties)this.state.copy();
      copy.cache = null;
      copy.settings = null;
      return copy;
   }

   void setState(SectionProperties state) {
      this.state = state;
   }

   @Override
   public boolean accept(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return this.acceptVisitor(visitor);
   }

   @Override
   boolean canContain(AbstractNode node) {
      boolean canInsert = false;
      // Any other node type goes straight to default with canInsert still false; cases 3 and 4
      // fall through into the same return.
      switch(node.getNodeType()) {
         case 3:
         case 4:
            // only accepted when no child with the same index exists yet
            if (this.findChild(((ElementBase)node).getIndex()) == null) {
               canInsert = true;
            }
         default:
            return canInsert;
      }
   }

   @Override
   int visitStatus(DrawingVisitor visitor) throws IOException {
      return visitor.visit(this);
   }

   @Override
   int visitCode(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return visitor.leave(this);
   }

   public Body childText() {
      // Uses the three-argument findChild, not the index search above, and casts the result to
      // Body.
      return (Body)this.findChild(3, 0, false);
   }

   public StyleReferenceList getSettings() {
      if (this.settings == null) {
         this.settings = new StyleReferenceList(this);
      }

      return this.settings;
   }

   public BoxStyle getCache() {
      if (this.cache == null) {
         this.cache = new BoxStyle(this, this.getDocument().getDocumentSettings());
      }

      return this.cache;
   }

   @Override
   public void putProperty(int key, Object value) {
      // Writing 2260 or 2270 first clears 2090 from this group's properties; key 2600 goes to the
      // document's section defaults instead of this group's properties.
      if (key == 2260 || key == 2270) {
         this.state.remove(2090);
      }

      if (key == 2600) {
         this.getDocument().getDocumentSettings().sectionDefaults.setValue(key, value);
      } else {
         this.state.setValue(key, value);
      }

   }

   SectionProperties getState() {
      return this.state;
   }

   public Group duplicate() throws IOException {
      return (Group)this.deepClone(true);
   }

   /**
    * Appends a new Body when childText finds none, so applyEscape always runs on an existing
    * child.
    */
   public void reset() {
      Body text = this.childText();
      if (text == null) {
         text = (Body)this.appendChild(new Body(this.getDocument()));
      }

      text.applyEscape();
   }

   boolean isRoot() {
      // True when this group is its parent's first child; a group with no parent throws
      // NullPointerException here.
      return this.getParentNode().firstChild() == this;
   }

   @Override
   public Object getAttribute(int key) {
      return this.state.getValue(key);
   }

   @Override
   public int getNodeType() {
      return 2;
   }

   // An endnote position (2600) the document never set falls back to the section default (3,
   // document end); PageMargins unboxes the result, so it must not be null.
   @Override
   public Object getDefaultValue(int key) {
      return key == 2600 ? this.getDocument().getDocumentSettings().sectionDefaults.getValueOrDefault(key) : SectionProperties.getSectionDefault(key);
   }

   public Body getBody() {
      return this.childText();
   }

   public BoxStyle getBoxStyle() {
      return this.getCache();
   }

   /**
    * A document-wide property changed: the layout built from the old values is dropped and built
    * again on next use.
    */
   public void notifyChanged(int propertyId, Object value) {
      this.cache = null;
   }
}
