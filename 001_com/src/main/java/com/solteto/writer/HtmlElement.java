/*
 * Models one markup element in an inline node tree: it serializes itself with its attributes and
 * children, and answers CssElement queries about parent, siblings, children, class and language.
 * The class name and the array of child elements are cached and rebuilt only when the attribute
 * version or the child list's modification count changes. The blank, block and content flags are
 * computed bottom-up by finish(), which must run before startsWithBlank, isBlock, isEmpty and the
 * related getters give meaningful answers. appendTo writes void elements without content and
 * writes pre-formatted elements with an extra leading newline.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Casts;
import app.chart.StringBuilderUtil;
import app.chart.StringUtils;

import java.util.Iterator;

class HtmlElement extends InlineNode implements CssElement {
   /**
    * Order matters: indices 0 to 18 are written as void elements, and indices 19 to 21 (pre,
    * textarea, listing) get the newline handling. Inserting or reordering entries shifts the
    * switch cases in appendTo.
    */
   private static final AttributeIndex VOID_TAGS = new AttributeIndex(new String[]{
      "area", "base", "basefont", "bgsound", "br", "col", "command", "embed", "frame", "hr", "img", "input", "keygen", "link", "meta", "param", "source", "track", "wbr", "pre", "textarea", "listing"
   });
   /**
    * These six flags are written only by finish() and stay false until it has run.
    */
   private boolean startsWithBlank;
   private boolean endsWithBlank;
   private boolean containsElement;
   private boolean isLastElement;
   private boolean hasTextContent;
   private boolean isBlockFlag;
   private boolean trimmed;
   /**
    * Holds the array from childElements, valid while childCountStamp equals the child list's
    * modification count.
    */
   private CssElement[] childElementsCache;
   private long childCountStamp;
   /**
    * Holds the cached "class" attribute, valid while classStamp equals the attributes' version.
    */
   private String className;
   private long classStamp;
   private String tagName;
   private String namespace;
   private InlineList childNodes;
   private RtfAttributes attributes;

   /**
    * The XHTML namespace is the one that turns on void-tag and pre-formatted handling in appendTo.
    */
   HtmlElement(String tagName) {
      this(tagName, "http://www.w3.org/1999/xhtml", new RtfAttributes());
   }

   HtmlElement(String tagName, String namespace, RtfAttributes attributes) {
      this.tagName = tagName;
      this.namespace = namespace;
      this.childNodes = new InlineList(this);
      this.attributes = attributes;
      // Fills the class cache at once, so the stamp matches the attributes from the start.
      this.updateClassCache();
   }

   /**
    * Re-reads "class" only when the attribute version has moved since the last read.
    */
   private void refreshClass() {
      if (this.classStamp != this.attributes.getVersion()) {
         this.updateClassCache();
      }

   }

   private void updateClassCache() {
      this.className = this.attributes.getAttributeOrDefault("class", "");
      this.classStamp = this.attributes.getVersion();
   }

   /**
    * Climbs owners until one carries "lang". For example, an element without lang inside one with
    * lang="fr" yields "fr", and "" is returned when no element up to the root has the attribute.
    */
   private static String findLang(HtmlElement element) {
      StringPair attribute = element.getAttributes().getAttribute("lang");
      return attribute != null ? attribute.getSecond() : (element.getOwner() != null ? findLang(element.getOwner()) : "");
   }

   @Override
   public CssElement parentElement() {
      return this.getOwner();
   }

   @Override
   public String attr(String key) {
      return this.getAttributes().getAttributeOrDefault(key, null);
   }

   @Override
   public String attr(String key, String fallback) {
      return this.getAttributes().getAttributeOrDefault(key, fallback);
   }

   /**
    * The markup of this element with its tags, attributes and children, as appendTo writes it.
    */
   String getOuterHtml() {
      StringBuilder builder = new StringBuilder();
      appendTo(builder);
      return builder.toString();
   }

   @Override
   void appendTo(StringBuilder builder) {
      StringBuilderUtil.appendNonNull(builder.append('<'), this.tagName);
      String attrStr = this.attributes.toAttributeString();
      // The space is written only for a non-empty attribute string, so an element without
      // attributes opens as "<p>".
      if (!StringUtils.equal(attrStr, "")) {
         StringBuilderUtil.appendNonNull(builder.append(' '), attrStr);
      }

      builder.append('>');
      // Only elements in the XHTML namespace get this handling; elements in other namespaces
      // always get their children and a closing tag.
      if ("http://www.w3.org/1999/xhtml".equals(this.namespace)) {
         switch(VOID_TAGS.indexOf(this.tagName)) {
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
            // Void elements get no content and no closing tag.
            return;
         case 19:
         case 20:
         case 21:
            // A leading newline in pre-formatted content must be doubled to survive parsing.
            if (this.childNodes.size() > 0 && this.childNodes.get(0) instanceof HtmlTextNode) {
               String childText = ((HtmlTextNode)this.childNodes.get(0)).getText4();
               if (childText.length() > 0 && childText.charAt(0) == '\n') {
                  builder.append('\n');
               }
            }
            break;
         default:
            break;
         }
      }

      // Each child writes its own markup, so the whole subtree is serialized recursively.
      Iterator iterator = this.childNodes.iterator();

      while(iterator.hasNext()) {
         InlineNode child = (InlineNode)iterator.next();
         child.appendTo(builder);
      }

      StringBuilderUtil.appendNonNull(StringBuilderUtil.appendNonNull(builder, "</"), this.tagName).append('>');
   }

   @Override
   public void setTrimmed(boolean trimmed) {
      this.trimmed = trimmed;
   }

   @Override
   public CssElement firstChildElement() {
      // Skips non-element children such as text nodes; returns null when there is no element
      // child.
      for(int i = 0; i < this.childNodes.size(); ++i) {
         if (this.childNodes.get(i) instanceof CssElement) {
            return (CssElement)this.childNodes.get(i);
         }
      }

      return null;
   }

   @Override
   public CssElement previousElementSibling() {
      // Walks back past non-element siblings to the nearest CssElement, or null.
      for(InlineNode sibling = this.getPrevious(); sibling != null; sibling = sibling.getPrevious()) {
         if (sibling instanceof CssElement) {
            return (CssElement)sibling;
         }
      }

      return null;
   }

   @Override
   public CssElement nextElementSibling() {
      for(InlineNode sibling = this.getNext(); sibling != null; sibling = sibling.getNext()) {
         if (sibling instanceof CssElement) {
            return (CssElement)sibling;
         }
      }

      return null;
   }

   @Override
   public CssElement[] childElements() {
      // Counts in a first pass and fills in a second, so the array has exactly one slot per
      // element child. The cached array itself is returned to every caller until the list changes.
      if (this.childElementsCache == null || this.childCountStamp != this.childNodes.getModCount()) {
         int tally = 0;
         Iterator iterator = this.childNodes.iterator();

         while(iterator.hasNext()) {
            InlineNode node = (InlineNode)iterator.next();
            if (node instanceof CssElement) {
               ++tally;
            }
         }

         this.childElementsCache = new CssElement[tally];
         int pos = 0;
         iterator = this.childNodes.iterator();

         while(iterator.hasNext()) {
            InlineNode node = (InlineNode)iterator.next();
            if (node instanceof CssElement) {
               this.childElementsCache[pos++] = (CssElement)node;
            }
         }

         // Storing the stamp after filling lets later calls reuse the array until the child list
         // is modified.
         this.childCountStamp = this.childNodes.getModCount();
      }

      return this.childElementsCache;
   }

   @Override
   public String className() {
      this.refreshClass();
      return this.className;
   }

   @Override
   public boolean startsWithBlank() {
      return this.startsWithBlank;
   }

   @Override
   public boolean endsWithBlank() {
      return this.endsWithBlank;
   }

   @Override
   public boolean containsElement() {
      return this.containsElement;
   }

   @Override
   public boolean hasTextContent() {
      return this.hasTextContent;
   }

   @Override
   public boolean isLastElement() {
      return this.isLastElement;
   }

   @Override
   public String ownLanguage() {
      // Not cached: the owner chain is walked again on each call.
      return findLang(this);
   }

   @Override
   public String namespace() {
      return this.namespace;
   }

   @Override
   public String tagName() {
      return this.tagName;
   }

   @Override
   public boolean isTrimmed() {
      return this.trimmed;
   }

   /**
    * The own text of CssElement, not the markup that InlineNode.getText collects.
    */
   @Override
   public String getText() {
      return this.ownText();
   }

   @Override
   public String ownText() {
      // Returns only the first text child's text, not a concatenation of all text children; ""
      // when there is none.
      for(int i = 0; i < this.childNodes.size(); ++i) {
         if (this.childNodes.get(i) instanceof HtmlTextNode) {
            return ((HtmlTextNode)this.childNodes.get(i)).getText4();
         }
      }

      return "";
   }

   @Override
   void finish() {
      // Clears every flag so a repeated finish() leaves no stale values from an earlier run.
      this.startsWithBlank = false;
      this.endsWithBlank = false;
      this.containsElement = false;
      this.hasTextContent = false;
      this.isBlockFlag = false;
      this.isLastElement = false;
      // For script and style, all flags stay false and the children are not finished.
      if (!"script".equals(this.tagName) && !"style".equals(this.tagName)) {
         // These tags count as content even with no children.
         if ("img".equals(this.tagName) || "svg".equals(this.tagName) || "br".equals(this.tagName)) {
            this.hasTextContent = true;
         }

         HtmlElement lastChild = null;
         boolean firstChild = true;
         Iterator iterator = this.childNodes.iterator();

         while(iterator.hasNext()) {
            InlineNode child = (InlineNode)iterator.next();
            // Children are finished first, so their flags are ready before this element reads
            // them.
            child.finish();
            // A child's isEmpty() is true when it reports content (it returns hasTextContent). The
            // first such child sets startsWithBlank and the last one sets endsWithBlank, each true
            // when that child is not block.
            if (child.isEmpty()) {
               if (firstChild) {
                  this.startsWithBlank = !child.isBlock();
                  firstChild = false;
               }

               this.hasTextContent = true;
               this.endsWithBlank = !child.isBlock();
            }

            // Any block child makes this element contain elements; lastChild ends as the last
            // block child that is an HtmlElement.
            if (child.isBlock()) {
               this.containsElement = true;
               HtmlElement childElem = (HtmlElement)Casts.cast(child, HtmlElement.class);
               if (childElem != null) {
                  lastChild = childElem;
               }
            }
         }

         // Block when the tag is a block tag and has content, or when any child is block. For
         // example, a span with one block child is block whatever its tag.
         this.isBlockFlag = BlockElements.isBlockTag(this.tagName) && this.hasTextContent || this.containsElement;
         // Each child cleared isLastElement in its own finish(), so only the last block HtmlElement
         // child ends up marked.
         if (lastChild != null) {
            lastChild.isLastElement = true;
         }

         // An element without an owner is the root and is always marked last.
         if (this.getOwner() == null) {
            this.isLastElement = true;
         }

      }
   }

   @Override
   boolean isBlock() {
      return this.isBlockFlag;
   }

   @Override
   boolean isEmpty() {
      // Mirrors the flag from finish(): true means the element has content.
      return this.hasTextContent;
   }

   public String getTagName() {
      return this.tagName;
   }

   public String getNamespace() {
      return this.namespace;
   }

   InlineList getChildNodes() {
      return this.childNodes;
   }

   RtfAttributes getAttributes() {
      return this.attributes;
   }
}
