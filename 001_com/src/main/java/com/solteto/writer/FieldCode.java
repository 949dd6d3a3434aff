/*
 * A ParentElement node carrying three strings (placeholder, element and uri), an XmlAttributeMap
 * of properties, and an int kind fixed at construction. Visitors reach it through visitStatus,
 * which calls visitor.visit, and visitCode, which calls visitor.leave, while accept hands the work
 * to acceptVisitor. getNodeType always returns 28.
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

import app.chart.Strings;

public class FieldCode extends ParentElement implements NodeLike {
   private String placeholder = "";
   private String element = "";
   private String uri = "";
   private XmlAttributeMap properties = new XmlAttributeMap();
   /**
    * Has no setter; getKind and getElementKind both return it.
    */
   private int kind;

   public FieldCode(DocumentBase document, int kind) {
      super(document);
      this.kind = kind;
   }

   @Override
   AbstractNode cloneWithVisitor(boolean cloneChildren, Codec codec) throws IOException {
      FieldCode clone = (FieldCode)super.cloneWithVisitor(cloneChildren, codec);
      // Without this line the clone would share the properties map with the original. The string
      // fields can be shared because strings are immutable.
      clone.properties = this.properties.copy();
      return clone;
   }

   public void setElement(String element) {
      // Null is rejected; the field starts as the empty string, like placeholder and uri.
      Strings.checkNotNull((Object)element, "Element");
      this.element = element;
   }

   @Override
   public boolean accept(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Visiting calls the start and end hooks around the children.
      return this.acceptVisitor(visitor);
   }

   @Override
   boolean canContain(AbstractNode node) {
      // Matching depends on NodeUtils.matchesKind against the given node, unlike NoteSeparatorStory,
      // which accepts every node.
      return NodeUtils.matchesKind((NodeLike)this, node);
   }

   @Override
   int visitStatus(DrawingVisitor visitor) throws IOException {
      return visitor.visit(this);
   }

   public String childText() {
      // Returns the element string set by setElement, not text read from child nodes.
      return this.element;
   }

   public void setPlaceholder(String placeholder) {
      Strings.checkNotNull((Object)placeholder, "Placeholder");
      this.placeholder = placeholder;
   }

   @Override
   int visitCode(DrawingVisitor visitor) throws IOException {
      return visitor.leave(this);
   }

   public String getPlaceholder() {
      return this.placeholder;
   }

   public void setUri(String uri) {
      Strings.checkNotNull((Object)uri, "Uri");
      this.uri = uri;
   }

   public String getUri() {
      return this.uri;
   }

   public XmlAttributeMap getProperties() {
      return this.properties;
   }

   public int getKind() {
      return this.kind;
   }

   @Override
   public int getElementKind() {
      return getKind();
   }

   @Override
   public int getNodeType() {
      return 28;
   }
}
