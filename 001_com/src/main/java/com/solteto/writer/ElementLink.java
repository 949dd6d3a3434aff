/*
 * Container node that carries an element name, a URI and an attribute map along with its children.
 * Both strings start empty, and their setters refuse null. Cloning gives the clone its own copy of
 * the map, and swap trades all three values with another link while each node keeps its own
 * children.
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

public class ElementLink extends ParentElement implements NodeLike {
   private String element = "";
   private String uri = "";
   private XmlAttributeMap settings = new XmlAttributeMap();

   public ElementLink(DocumentBase context) {
      super(context);
   }

   @Override
   AbstractNode cloneWithVisitor(boolean deep, Codec codec) throws IOException
   {
	  ElementLink cloned = (ElementLink) super.cloneWithVisitor(deep, codec);
      // Without this copy, the clone and the original would hold one map, and edits made through
      // getSettings on either would show in both.
      cloned.settings = this.settings.copy();
      return cloned;
   }

   void swap(ElementLink other) {
      // The fields are exchanged pairwise through a temporary. After a.swap(b), a holds b's
      // element, uri and settings, b holds a's, and nothing else about either node changes.
      String temp = this.element;
      this.element = other.element;
      other.element = temp;
      temp = this.uri;
      this.uri = other.uri;
      other.uri = temp;
      XmlAttributeMap map = this.settings;
      this.settings = other.settings;
      other.settings = map;
   }

   public void setElement(String value) {
      Strings.requireNonNull(value, "Element");
      this.element = value;
   }

   @Override
   public boolean accept(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
   {
      return this.acceptVisitor(visitor);
   }

   @Override
   boolean canContain(AbstractNode node) {
      return NodeUtils.isCharType1(node);
   }

   @Override
   int visitStatus(DrawingVisitor visitor) throws IOException
   {
      return visitor.visit(this);
   }

   public String childText() {
      // Returns the element string, not text gathered from children.
      return this.element;
   }

   public void setUri(String value) {
      Strings.requireNonNull(value, "Uri");
      this.uri = value;
   }

   @Override
   int visitCode(DrawingVisitor visitor) throws IOException
   {
      return visitor.leave(this);
   }

   public String getUri() {
      return this.uri;
   }

   public XmlAttributeMap getSettings() {
      return this.settings;
   }

   @Override
   public int getKind() {
      return 1;
   }

   @Override
   public int getNodeType() {
      return 27;
   }
}
