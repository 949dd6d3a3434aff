package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.AttributeIndex;
import app.chart.Casts;
import app.chart.Formats;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.Units;

public class FormInput extends CharRun {
   static String whitespaceMarker;
   private static final AttributeIndex inputTypeNames;
   private Field cachedOptions;
   private DocumentSettings field;

   FormInput(DocumentBase context, DocumentSettings field, TextStyle style) {
      super(context, '\u0001', style);
      this.field = field;
   }

   // Walks backwards over nested nodes of type 24/22 to find the matching node of type 22.
   private FieldStartMarker findSelectAncestor() {
      int unclosed = 0;

      for(AbstractNode search = this.getPreviousNode(); search != null; search = search.getPreviousNode()) {
         switch(search.getNodeType()) {
         case 22:
            if (unclosed == 0) {
               return (FieldStartMarker)search;
            }
            --unclosed;
            break;
         case 24:
            ++unclosed;
         }
      }

      return null;
   }

   DocumentSettings getField() {
      return this.field;
   }

   @Override
   AbstractNode cloneWithVisitor(boolean deep, Codec visitor) throws IOException {
      FormInput copy = (FormInput)super.cloneWithVisitor(deep, visitor);
      copy.field = new DocumentSettings();
      this.field.copyTo(copy.field);
      copy.cachedOptions = null;
      return copy;
   }

   public void setDoubleValue(double value) {
      this.field.setCheckBoxSize(Units.halfPointsRounded(value));
   }

   public void setIntValue(int value) {
      this.field.setTextType(value);
   }

   public void setStringValue(String value) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      Strings.requireNonNull(value, "value");
      BookmarkStartNode paired = this.findTargetSubmitter();
      if (paired != null) {
         paired.createBuilder().setText(value);
      }

      this.field.setName(value);
   }

   public void setBooleanValue(boolean value) {
      this.field.setEnabled(value);
   }

   @Override
   public boolean accept(DrawingVisitor visitor) throws IOException {
      return isVisitorContinue(visitor.visit(this));
   }

   public String getValueText() {
      return this.field.getName();
   }

   public void setIntField(int value) {
      this.field.setMaxLength(value);
   }

   public void setValueByType(String value) throws IOException {
      Strings.requireNonNull(value, "value");
      switch(this.getFormType()) {
      case 70:
         this.getOptions().setValue(value);
         break;
      case 71:
         this.setCheckedValue(Formats.parseIntTrimmed(value) != 0);
         break;
      case 83:
         this.selectOptionByValue(value);
         break;
      default:
         throw new IllegalStateException("Unknown form field type.");
      }

   }

   public void setCheckedValue(boolean value) {
      this.field.setChecked(value);
   }

   public int getFormType() throws IOException {
      return this.getOptions() != null ? this.getOptions().getFieldType() : 0;
   }

   public void setLabel(String value) {
      this.field.setTextFormat(value);
   }

   public void setDisabled(boolean value) {
      this.field.setSizeAuto(!value);
   }

   public void setSelectedIndex(int index) {
      this.field.setSelectedIndex(index);
   }

   int getTypeCode() throws IOException {
      int code;
      switch(this.getFormType()) {
      case 70:
         code = 0;
         break;
      case 71:
         code = 1;
         break;
      case 83:
         code = 2;
         break;
      default:
         throw new IllegalStateException("Unknown form field type.");
      }

      return code;
   }

   void selectOptionByValue(String value) {
      for(int i = 0; i < this.getOptionList().size(); ++i) {
         if (Strings.equalsValue(this.getOptionList().get(i), value)) {
            this.setSelectedIndex(i);
            break;
         }
      }

   }

   Field getOptions() throws IOException {
      if (this.cachedOptions == null) {
         FieldStartMarker bookmark = this.findSelectAncestor();
         if (bookmark != null) {
            this.cachedOptions = bookmark.createField();
         }
      }

      return this.cachedOptions;
   }

   public String getDisplayValue() throws IOException {
      String text;
      switch(this.getFormType()) {
      case 70:
         if (this.getOptions() == null) {
            text = "";
         } else {
            text = this.getOptions().getResultText();
            if (StringUtils.equal(text, whitespaceMarker)) {
               text = "";
            }
         }
         break;
      case 71:
         if (this.isSelected()) {
            text = "1";
         } else {
            text = "0";
         }
         break;
      case 83:
         text = this.getSelectedText();
         break;
      default:
         throw new IllegalStateException("Unknown form field type.");
      }

      return text;
   }

   public String getPlaceholder() {
      return this.field.getStatusText();
   }

   public boolean isRequired() {
      return this.field.isOwnStatus();
   }

   public String getName() {
      return this.field.getHelpText();
   }

   @Override
   public int getNodeType() {
      return 25;
   }

   public boolean isReadOnly() {
      return this.field.isOwnHelp();
   }

   public boolean isMultiple() {
      return this.field.isCalcOnExit();
   }

   public String getDefaultText() {
      return this.field.getEntryMacro();
   }

   public String getLocalName() {
      return this.field.getExitMacro();
   }

   public boolean isChecked() {
      return this.field.isEnabled();
   }

   public String getRawValue() {
      return this.field.getTextFormat();
   }

   public int getMaxLength() {
      return this.field.getMaxLength();
   }

   public int getSelectedIndex() {
      return this.field.getMaxLength();
   }

   public DropDownItems getOptionList() {
      return this.field.getDropDownItems();
   }

   public int getCurrentIndex() {
      return this.field.hasSelectedIndex() ? this.field.getSelectedIndex() : this.field.getDropDownDefault();
   }

   String getSelectedText() {
      int idx = this.getCurrentIndex();
      return idx >= 0 && idx < this.getOptionList().size() ? this.getOptionList().get(idx) : "";
   }

   public boolean isSelected() {
      return this.field.hasChecked() ? this.field.isChecked() : this.field.isDefaultChecked();
   }

   public boolean isUnchecked() {
      return !this.field.isSizeAuto();
   }

   public double getNumericValue() {
      return Units.halfUnits(this.field.getCheckBoxSize());
   }

   BookmarkStartNode findTargetSubmitter() throws IOException {
      Object result;
      if (this.getOptions() == null) {
         result = null;
      } else {
         BookmarkStartNode element = (BookmarkStartNode)Casts.cast(this.getOptions().getStart().getNextNode(), BookmarkStartNode.class);
         if (element == null) {
            element = (BookmarkStartNode)Casts.cast(this.getOptions().getStart().getPreviousNode(), BookmarkStartNode.class);
         }

         result = element;
      }

      return (BookmarkStartNode)result;
   }

   static {
      whitespaceMarker = StringUtils.repeat('\u2002', 5);
      inputTypeNames = new AttributeIndex(new String[]{"uppercase", "lowercase", "first capital", "title case"});
   }
}
