/*
 * Holds one style of a style collection: an index, a priority, based-on, linked and next
 * references, and separate paragraph and run property sets. Effective values are found by walking
 * the based-on chain through the owning collection set by setStyleSheet, falling back at the root
 * to the collection's paragraph or character defaults. Any lookup that follows a reference or
 * reaches a default therefore dereferences the style sheet. validate cleans properties and
 * references after loading, and copy detaches a clone from its collection. Many members are thin
 * aliases over the same fields, and the interface methods expose the paragraph or run set as each
 * interface expects.
 */
package com.solteto.writer;

import app.chart.StringUtils;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class DocumentStyle implements DocumentContext3, SpacingWriter, Cloneable {
   // 4095 marks an unset style index or reference
   private int index = 4095;
   /**
    * Returned by getIndex and getStyleIdentifier; isBuiltin and isHeading test it for 1 to 9, and
    * isDefined treats 4094 as undefined.
    */
   private int priority = 4095;
   /**
    * Written only by copy, which stores the priority of the style the copy was made from.
    */
   private int copiedPriority = 4095;
   /**
    * Reset to 4095 by resetIndexes when it equals index, and by validateBasedOn or validateParent
    * when the target is missing or not a valid base.
    */
   private int basedOnIndex = 4095;
   /**
    * create sets this to the style's own index, so a new style starts with a link to itself rather
    * than 4095.
    */
   private int linkedIndex = 4095;
   private int nextIndex = 4095;
   private ParagraphProperties paragraphProps = new ParagraphProperties();
   private TextStyle runProps = new TextStyle();
   private String name;
   private int uiPriority;
   private int styleType;
   boolean locked;
   private boolean isLockedFlag;
   private boolean isHiddenFlag;
   boolean hidden;
   private boolean quickFormat;
   private boolean semiHidden;
   private boolean unhideWhenUsed;
   private boolean primary;
   private boolean personal;
   private boolean personalCompose;
   private boolean personalReply;
   private int tableFlags;
   private boolean customStyle;
   boolean marked;
   /** Bit 0x2000 of the binary style header word. */
   boolean headerFlag;
   private boolean autoRedefine;
   /**
    * Owning collection; copy sets it to null, and getDocument returns null while it is null.
    */
   private StyleCollection styleSheet;
   private ParagraphListFormat formatSource;
   private ParagraphFormat paragraphFormat;
   /**
    * Built lazily by getListFormat; copy clears it so the clone builds its own after it gets a
    * style sheet.
    */
   private Run listFormat;

   private void setCompatFlag() {
      // Removes paragraph property 1125 whatever its value; called from validate.
      this.getParagraphProps().remove(1125);
   }

   private void removeMarkers() {
      removeMarkerValue(this.getRunProps(), 190);
      removeMarkerValue(this.getRunProps(), 350);
   }

   private void cleanupRuns() throws IOException {
      // getIndex returns the priority field, so both property sets are reset when the priority is
      // 105, whatever the index.
      if (this.getIndex() == 105) {
         this.getRunProps().reset();
         this.getParagraphProps().reset();
      }

   }

   /**
    * Only index, priority, name and the linked reference are set; the based-on and next references
    * stay 4095.
    */
   static DocumentStyle create(int type, int styleIndex, int priority, String name) {
      DocumentStyle style = createByType(type);
      style.index = styleIndex;
      style.priority = priority;
      style.name = name;
      style.linkedIndex = styleIndex;
      return style;
   }

   private void addWarning(ElementHandler handler, int type, int source, String message) {
      // With a null handler the warning is dropped.
      if(handler != null) {
         handler.handle(new WarningSource(type, source, message));
      }
   }

   private void addMessage(ElementHandler handler, String format, Object... args) {
      ReportLogger.addGenericMessage(handler, format, args);
   }

   // Walks the based-on chain of the candidate; fails on a type mismatch or a circular reference.
   private boolean canBaseOn(DocumentStyle candidate, boolean throwOnError) throws IOException {
      boolean result = false;
      Set<DocumentStyle> visited = new HashSet<DocumentStyle>();
      // A chain that loops without reaching this style is left to its own styles' checks.
      for(; candidate != null && visited.add(candidate); candidate = candidate.getBasedOn()) {
         // A candidate of another style type ends the walk as a failure before the index check
         // runs.
         if(candidate.styleType != this.styleType) {
            if(throwOnError) {
               throw new IllegalStateException("Cannot base a style on a style of different type.");
            }

            return result;
         }

         // Example: for a style with index 12 whose candidate chain runs 15 then 12, the second
         // step matches and the method returns false, or throws when throwOnError is true.
         if(candidate.index == this.index) {
            if(throwOnError) {
               throw new IllegalStateException("This operation will create a circular reference between styles.");
            }

            return result;
         }
      }

      // Reached when the chain ends at null or revisits a style; a null candidate passes at once.
      result = true;
      return result;
   }

   // Removes the property when it holds the marker value 3276.
   private static void removeMarkerValue(TextStyle props, int key) {
      Object value = props.get(key);
      // A non-null stored value must be an Integer, or the cast throws ClassCastException.
      if(value != null && ((Integer)value).intValue() == 3276) {
         props.remove(key);
      }

   }

   private void validateParagraph(ElementHandler handler) {
      // Applies only to type 1 styles: a run-property style index equal to this style's own index
      // is reported and property 50 is removed.
      if(this.getStyleType() == 1 && this.getRunProps().getStyleIndex() == this.getStyleIndex()) {
         this.addMessage(handler, "Paragraph style \'{0}\' has incorrect Istd set.", new Object[]{this.getName()});
         this.getRunProps().remove(50);
      }

   }

   private void validateReference(ElementHandler handler) throws IOException {
      // fetchByIndex is called with false here, unlike validateBasedOn; a next reference the sheet
      // cannot fetch is reset to 4095, and an unset one is never checked.
      if(this.getNextIndex() != 4095 && this.getStyleSheet().fetchByIndex(this.getNextIndex(), false) == null) {
         this.addMessage(handler, "Style \'{0}\' refers to non-existent style, removed invalid reference.", new Object[]{this.getName()});
         this.setNextIndex(4095);
      }

   }

   private Object resolveFromBase(int key, boolean useDefaults) throws IOException {
      DocumentStyle baseStyle = this.getBasedOn();
      // The base style's resolveValue checks its own run properties and recurses further up; at
      // the root the result is the sheet's effective character default when useDefaults is true,
      // otherwise null.
      return baseStyle != null?baseStyle.resolveValue(key, useDefaults):(useDefaults?this.styleSheet.getCharacterDefaults().getEffective(key):null);
   }

   private void validateBuiltinIndex(ElementHandler handler) {
      // getIndex is the priority, so index 0 is accepted only with priority 0 and index 10 only
      // with priority 65; other pairings only produce a warning and change nothing.
      if(this.getStyleIndex() == 0 && this.getIndex() != 0) {
         this.addWarning(handler, 16777216, 18, StringUtils.format("Style index reserved for built-in style \'{0}\' is used in style \'{1}\'.", new Object[]{"Normal", this.getName()}));
      }

      if(this.getStyleIndex() == 10 && this.getIndex() != 65) {
         this.addWarning(handler, 16777216, 18, StringUtils.format("Style index reserved for built-in style \'{0}\' is used in style \'{1}\'.", new Object[]{"DefaultParagraphFont", this.getName()}));
      }

   }

   static DocumentStyle createByType(int type) {
      DocumentStyle style;
      // Types 1, 2 and 4 build a plain style, type 3 builds a StyleSheet, and any other type
      // throws.
      switch(type) {
      case 1:
      case 2:
      case 4:
         style = new DocumentStyle(type);
         break;
      case 3:
         style = new StyleSheet();
         break;
      default:
         throw new IllegalStateException("Unknown style type.");
      }

      return style;
   }

   protected DocumentStyle(int type) {
      this.styleType = type;
   }

   // A style may not be based on or followed by itself.
   private void resetIndexes() {
      if(this.basedOnIndex == this.index) {
         this.basedOnIndex = 4095;
      }

      if(this.nextIndex == this.index) {
         this.nextIndex = 4095;
      }

   }

   @Override
   public int getRunPropertyCount() {
      return this.runProps.getCount();
   }

   @Override
   public void clearRunProps() {
      this.runProps.clear();
   }

   boolean isCustom() {
      return this.customStyle;
   }

   boolean isDefaultIndex() {
      // True for a type 1 style without a based-on reference, whatever its index.
      return this.getStyleType() == 1 && this.getBasedOnIndex() == 4095;
   }

   public StyleCollection getStyleSheet() {
      return this.styleSheet;
   }

   ParagraphProperties getParagraphProps() {
      return this.paragraphProps;
   }

   TextStyle getRunProps() {
      return this.runProps;
   }

   boolean hasProperties() {
      // Tests the hasChanges state of each set, whereas hasAnyProps tests the counts.
      return this.getRunProps().hasChanges() || this.getParagraphProps().hasChanges();
   }

   DocumentStyle copy() throws IOException {
      // The clone shares every field, so both property sets are then replaced by deepClone
      // results; the collection link and lazily built format objects are cleared, and the copy
      // needs setStyleSheet before its references can be resolved.
      DocumentStyle result = (DocumentStyle)this.cloneStyle();
      result.paragraphProps = (ParagraphProperties)this.paragraphProps.deepClone();
      result.runProps = (TextStyle)this.runProps.deepClone();
      result.styleSheet = null;
      result.listFormat = null;
      result.paragraphFormat = null;
      result.formatSource = null;
      result.copiedPriority = this.priority;
      return result;
   }

   DocumentStyle getBasedOn() throws IOException {
      this.resetIndexes();
      // resetIndexes runs first so a self-reference reads as unset; the sheet gets 4095 as the
      // second argument, whereas getLinked passes this style's own index.
      return this.basedOnIndex != 4095?this.styleSheet.getStyleOrDefault(this.basedOnIndex, 4095):null;
   }

   DocumentStyle getLinked() throws IOException {
      return this.linkedIndex != 4095?this.styleSheet.getStyleOrDefault(this.linkedIndex, this.index):null;
   }

   DocumentStyle getNext() throws IOException {
      this.resetIndexes();
      return this.nextIndex != 4095?this.styleSheet.getStyleOrDefault(this.nextIndex, 4095):null;
   }

   boolean hasAnyProps() {
      return this.paragraphProps.getCount() > 0 || this.runProps.getCount() > 0;
   }

   void validateBasedOn() throws IOException {
      if(this.basedOnIndex != 4095 && this.styleSheet.fetchByIndex(this.basedOnIndex, true) == null) {
         this.basedOnIndex = 4095;
      }

   }

   void validateParent() throws IOException {
      // canBaseOn runs without throwing; a base of another type or a chain that leads back to this
      // index clears the reference, and a missing base passes.
      if(!this.canBaseOn(this.getBasedOn(), false)) {
         this.basedOnIndex = 4095;
      }

   }

   protected Object cloneStyle() {
      try {
         // The class implements Cloneable, so the checked exception is only wrapped as an
         // unchecked one.
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   @Override
   public int getPropertyCount() {
      return this.paragraphProps.getCount();
   }

   /**
    * Clears the paragraph property set; the run set is cleared by clearRunProps.
    */
   @Override
   public void clearRunProperties() {
      this.paragraphProps.clear();
   }

   public String getName() {
      return this.name;
   }

   void setStyleIndex(int styleIndex, boolean notify) throws IOException {
      // The collection is told before the field changes, so getStyleIndex still yields the old
      // index for that call.
      if(notify) {
         this.styleSheet.reassignStyleIndex(this, this.getStyleIndex(), styleIndex);
      }

      this.index = styleIndex;
      this.resetIndexes();
      // The new index goes into the set that carries it: paragraph level for types 1 and 4, run
      // style index for type 2; type 3 updates neither.
      switch(this.styleType) {
      case 1:
      case 4:
         this.paragraphProps.setLevel(styleIndex);
         break;
      case 2:
         this.runProps.setStyleIndex(styleIndex);
      }

   }

   @Override
   public void getRunPropInfo(int position, int[] keys, Object[] values) {
      // Writes into slot 0 of each array, so both need length at least 1.
      keys[0] = this.runProps.keyAt(position);
      values[0] = this.runProps.valueAt(position);
   }

   void setStyleSheet(StyleCollection styleSheet) {
      this.styleSheet = styleSheet;
   }

   void setRunProps(TextStyle runProps) {
      this.runProps = runProps;
   }

   void applyRunProps(TextStyle target, int flags) throws IOException {
      // Type 3 skips inheritance; other types apply the whole based-on chain first, root to leaf,
      // so this style's values are copied last and overwrite inherited ones. At the root, bit 1 of
      // flags seeds target with the character defaults.
      if(this.getStyleType() != 3) {
         DocumentStyle baseStyle = this.getBasedOn();
         if(baseStyle != null) {
            baseStyle.applyRunProps(target, flags);
         } else if((flags & 1) != 0) {
            this.getStyleSheet().getCharacterDefaults().copyTo((AttributeSet2)target);
         }
      }

      TextStyle resolved = this.runProps.resolveView(flags);
      // When this style's view has key 160 but not 500, an inherited 500 is removed from target so
      // it is not carried through.
      if(resolved.contains(160) && !resolved.contains(500)) {
         target.remove(500);
      }

      resolved.copyTo((AttributeSet2)target);
   }

   void setParagraphProps(ParagraphProperties paragraphProps) {
      this.paragraphProps = paragraphProps;
   }

   void applyParagraphProps(ParagraphProperties target, int flags) throws IOException {
      if(this.getStyleType() != 3) {
         DocumentStyle baseStyle = this.getBasedOn();
         if(baseStyle != null) {
            baseStyle.applyParagraphProps(target, flags);
         } else if((flags & 1) != 0) {
            this.getStyleSheet().getParagraphDefaults().copyTo((AttributeSet2)target);
         }
      }

      ParagraphProperties resolved = this.paragraphProps.resolveView(flags);
      Object value1120 = resolved.get(1120);
      Object value1110 = resolved.get(1110);
      // Keys 1120 and 1110 are written from this style's view even when null, replacing inherited
      // values; if either is non-null the document's styles apply the list to target, which needs
      // a document.
      target.put(1120, value1120);
      target.put(1110, value1110);
      if(value1120 != null || value1110 != null) {
         this.getDocument().getStyles().applyListToParagraph(target, target);
      }

      resolved.copyTo((AttributeSet2)target);
      // Bit 2 of flags makes target notify its handler once everything is copied.
      if((flags & 2) != 0) {
         target.notifyHandler();
      }

   }

   void validate(ElementHandler handler) throws IOException {
      this.validateParagraph(handler);
      this.validateReference(handler);
      this.setCompatFlag();
      this.removeMarkers();
      this.validateBuiltinIndex(handler);
      // Runs last, so for priority 105 it resets whatever the earlier steps left.
      this.cleanupRuns();
   }

   void setName(String name) {
      this.setNameWithSync(name, false);
   }

   void setNameWithSync(String name, boolean notify) {
      if(notify) {
         // The collection receives the old and new names before the field changes.
         this.styleSheet.renameStyle(this, this.name, name);
      }

      this.name = name;
   }

   public void setPrimary(boolean primary) {
      this.primary = primary;
   }

   @Override
   public void setProperty(int key, Object value) {
      this.paragraphProps.set(key, value);
   }

   public int getIndex() {
      // Returns the priority field; the index field comes from getStyleIndex.
      return this.priority;
   }

   void setIndex(int priority, boolean notify) {
      if(notify) {
         // getIndex is read before the field changes, so the collection sees the old priority.
         this.styleSheet.reindexStyle(this, this.getIndex(), priority);
      }

      this.priority = priority;
   }

   @Override
   public void readProperty(int position, int[] keys, Object[] values) {
      keys[0] = this.paragraphProps.keyAt(position);
      values[0] = this.paragraphProps.valueAt(position);
   }

   void setLocked(boolean locked) {
      this.isLockedFlag = locked;
   }

   Object resolveValue(int key, boolean useDefaults) throws IOException {
      // Only run properties are consulted. A local BoolExpr is evaluated with this style and key;
      // a missing value falls back to the base chain, so a key set nowhere returns the character
      // default when useDefaults is true, else null.
      Object value = this.runProps.get(key);
      if(value != null) {
         if(value instanceof BoolExpr) {
            value = ((BoolExpr)value).evaluate(this, key);
         }
      } else {
         value = this.resolveFromBase(key, useDefaults);
      }

      return value;
   }

   void setHidden(boolean hidden) {
      this.isHiddenFlag = hidden;
   }

   public boolean isBuiltin() {
      return this.getIndex() >= 1 && this.getIndex() <= 9;
   }

   public int getStyleType() {
      return this.styleType;
   }

   void setQuickFormat(boolean quickFormat) {
      this.quickFormat = quickFormat;
   }

   public DocumentBase getDocument() {
      return this.styleSheet != null?this.styleSheet.getDocument():null;
   }

   void setSemiHidden(boolean semiHidden) {
      this.semiHidden = semiHidden;
   }

   @Override
   public void setRunProp(int key, Object value) {
      this.runProps.set(key, value);
   }

   @Override
   public Object getPropertyValue(int key) throws IOException {
      // Order: the list-level value from resolveFromSheet, then the base style's resolveProperty,
      // which checks that style's local value first, then the paragraph default at the root; this
      // style's own local paragraph value is not read here.
      Object value = this.resolveFromSheet(key);
      if(value == null) {
         DocumentStyle baseStyle = this.getBasedOn();
         if(baseStyle != null) {
            value = baseStyle.resolveProperty(key);
         } else {
            value = this.styleSheet.getParagraphDefaults().getValueOrDefault(key);
         }
      }

      return value;
   }

   public String getBasedOnName() throws IOException {
      DocumentStyle baseStyle = this.getBasedOn();
      return baseStyle != null?baseStyle.getName():"";
   }

   void setUnhideWhenUsed(boolean unhideWhenUsed) {
      this.unhideWhenUsed = unhideWhenUsed;
   }

   void setPersonal(boolean personal) {
      this.personal = personal;
   }

   public boolean isDefined() {
      // A priority of 4094 marks the style as undefined; 4095, the unset value, still counts as
      // defined.
      return this.priority != 4094;
   }

   public Run getListFormat() {
      Run result;
      // Type 4 yields null; other types build one Run against the collection's document and reuse
      // it, so the sheet must be set on the first call.
      if(this.styleType == 4) {
         result = null;
      } else {
         if(this.listFormat == null) {
            this.listFormat = new Run(this, this.styleSheet.getDocument());
         }

         result = this.listFormat;
      }

      return result;
   }

   void setPersonalCompose(boolean personalCompose) {
      this.personalCompose = personalCompose;
   }

   public ParagraphFormat getParagraphFormat() {
      ParagraphFormat result;
      // Types 2 and 4 yield null; others build one ParagraphFormat lazily and reuse it.
      if(this.styleType != 2 && this.styleType != 4) {
         if(this.paragraphFormat == null) {
            this.paragraphFormat = new ParagraphFormat(this, this.getStyleSheet());
         }

         result = this.paragraphFormat;
      } else {
         result = null;
      }

      return result;
   }

   void setBasedOnIndex(int basedOnIndex) {
      this.basedOnIndex = basedOnIndex;
      this.resetIndexes();
   }

   void setPersonalReply(boolean personalReply) {
      this.personalReply = personalReply;
   }

   public DataStyle getTableStyle() {
      // Only type 4 styles with a document get a result, found by the paragraph properties' mode.
      return this.styleType == 4 && this.getDocument() != null?this.getDocument().getStyles().listById(this.paragraphProps.getMode()):null;
   }

   void setLinkedIndex(int linkedIndex) {
      this.linkedIndex = linkedIndex;
   }

   void setCustom(boolean custom) {
      this.customStyle = custom;
   }

   void setNextIndex(int nextIndex) {
      this.nextIndex = nextIndex;
      this.resetIndexes();
   }

   public boolean isPrimary() {
      return this.primary;
   }

   @Override
   public Object getRunProp(int key) {
      return this.runProps.get(key);
   }

   int getStyleIndex() {
      return this.index;
   }

   void setUiPriority(int uiPriority) {
      this.uiPriority = uiPriority;
   }

   @Override
   public Object resolveDefault(int key) throws IOException {
      return this.resolveFromBase(key, true);
   }

   int getBasedOnIndex() {
      return this.basedOnIndex;
   }

   void setTableFlags(int tableFlags) {
      this.tableFlags = tableFlags;
   }

   @Override
   public Object getLocalProperty(int key) {
      return this.paragraphProps.get(key);
   }

   int getLinkedIndex() {
      return this.linkedIndex;
   }

   @Override
   public void clearProperty(int key) {
      this.paragraphProps.remove(key);
   }

   public Object resolveProperty(int key) throws IOException {
      // A local paragraph value wins; only when it is null does the list level and base chain
      // lookup run.
      Object value = this.getLocalProperty(key);
      if(value == null) {
         value = this.getPropertyValue(key);
      }

      return value;
   }

   void setTypeIndex(int styleIndex) throws IOException {
      this.setStyleIndex(styleIndex, false);
   }

   int getNextIndex() {
      return this.nextIndex;
   }

   void setIndexAlias(int priority) {
      this.setIndex(priority, false);
   }

   int getUiPriority() {
      return this.uiPriority;
   }

   /** The style index (istd) that character and paragraph properties refer to. */
   int getStyleId() {
      return this.getStyleIndex();
   }

   void setBaseStyleId(int basedOnIndex) {
      this.setBasedOnIndex(basedOnIndex);
   }

   void setPriority(int uiPriority) {
      this.setUiPriority(uiPriority);
   }

   /** The character formatting of this style. */
   Run getFont() {
      return this.getListFormat();
   }

   static DocumentStyle createStyle(int type) {
      return createByType(type);
   }

   int getType() {
      return this.getStyleType();
   }

   TextStyle getRunProperties() {
      return this.getRunProps();
   }

   ParagraphProperties getParagraphProperties() {
      return this.getParagraphProps();
   }


   int getNextStyleIndex() {
      return this.getNextIndex();
   }

   int getLinkedStyleIndex() {
      return this.getLinkedIndex();
   }

   int getBaseStyleIndex() {
      return this.getBasedOnIndex();
   }


   /** The built-in style identifier, which the priority field holds. */
   int getStyleIdentifier() {
      return this.getIndex();
   }

   int getIdentifier() {
      return this.getIndex();
   }

   int getId() {
      return this.getStyleIndex();
   }

   DocumentStyle getBaseStyle() throws IOException {
      return this.getBasedOn();
   }

   /** As resolveValue, but a flag stays a BoolExpr (ExprUtil.resolveRef and ValueMatcher cast it). */
   Object lookup(int key, boolean useDefaults) throws IOException {
      Object value = this.resolveValue(key, useDefaults);
      return value instanceof Boolean ? BoolExpr.of((Boolean)value) : value;
   }

   /** The built-in identifiers 1 to 9 are the nine heading styles. */
   boolean isHeading() {
      return this.getIndex() >= 1 && this.getIndex() <= 9;
   }

   ParagraphProperties buildParagraphProps(int flags) throws IOException {
      ParagraphProperties result = new ParagraphProperties();
      this.applyParagraphProps(result, flags);
      return result;
   }

   TextStyle buildRunProps(int flags) throws IOException {
      TextStyle result = new TextStyle();
      this.applyRunProps(result, flags);
      return result;
   }

   boolean isAutoRedefine() {
      return this.autoRedefine;
   }

   void setAutoRedefine(boolean autoRedefine) {
      this.autoRedefine = autoRedefine;
   }

   boolean isLocked() {
      return this.isLockedFlag;
   }

   Object resolveFromSheet(int key) throws IOException {
      int mode = this.paragraphProps.getMode();
      // Mode 0 yields null; any other mode reads the key from the paragraph properties of the
      // level the document's styles find for this set, which needs a document.
      return mode != 0?this.getDocument().getStyles().levelForParagraph(this.paragraphProps).getParagraphProps().get(key):null;
   }

   boolean isHidden() {
      return this.isHiddenFlag;
   }

   boolean isQuickFormat() {
      return this.quickFormat;
   }

   boolean isSemiHidden() {
      return this.semiHidden;
   }

   boolean isUnhideWhenUsed() {
      return this.unhideWhenUsed;
   }

   int getTableFlags() {
      return this.tableFlags;
   }

   boolean isPersonal() {
      return this.personal;
   }

   boolean isPersonalCompose() {
      return this.personalCompose;
   }

   boolean isPersonalReply() {
      return this.personalReply;
   }

   // SpacingWriter: the paragraph properties of this style.

   public Object getProperty(int key) throws IOException {
      // Resolves a paragraph value: local first, then list level, base chain and paragraph
      // defaults.
      return this.resolveProperty(key);
   }

   // DocumentContext3: the run properties of this style; getValue, getPropertyCount and
   // readProperty stay the paragraph ones of SpacingWriter.

   @Override
   public Object getValue(int key) throws IOException {
       return getProperty(key);
   }

   @Override
   public void setValue(int key, Object value) {
       setRunProp(key, value);
   }

   @Override
   public Object findValue(int key) {
       // The raw local run value, with no BoolExpr evaluation and no inheritance.
       return getRunProp(key);
   }

   @Override
   public Object getAttributeObject(int key) {
       return getRunProp(key);
   }

   @Override
   public Object loadValue(int key) throws IOException {
       // Skips this style's own run properties and starts at the base style, ending at the
       // character defaults.
       return resolveDefault(key);
   }

   @Override
   public void clearAll() {
       // Clears only the run set; paragraph properties stay.
       clearRunProps();
   }
}
