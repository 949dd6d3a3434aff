/*
 * Parses list definitions into CellNode objects that are added to the document's list collection
 * on close. Each level is parsed by a new ListLevelParser and picture bullets by
 * ListPictureHandler. A definition that names a style gets a newly created style, stored in
 * listIdMap under the list id for ListOverrideParser to find. Style ids given by attribute are
 * gathered in overrideMap and resolved only when the enclosing table closes, after every
 * definition in it has been added.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;
import app.chart.IntObjectMap;
import app.chart.IntObjectMapEnumerator;
import app.chart.StringUtils;
import app.chart.Strings;

class ListTemplateParser extends DestinationHandler {
   private static final AttributeIndex listKeywords = new AttributeIndex(
      new String[]{"\\listid", "\\listtemplateid", "\\listsimple", "\\listhybrid", "\\liststyleid"});
   private CellNode currentList;
   private IntObjectMap listIdMap;
   private IntObjectMap overrideMap;

   ListTemplateParser (RtfWriterContext context, IntObjectMap listIdMap) {
      super(context);
      this.listIdMap = listIdMap;
      overrideMap = new IntObjectMap();
   }

   private void storePicture (String name) throws IOException {
      // Creates the style and sets it as the list's XfIndex.
      DocumentStyle format = DocumentStyle.createStyle(4);
      StyleApplier.initStyle(WordValueMapper.toStyleId(name), getDocument().getSections(), false, format);
      format.setBasedOnIndex(12);
      getDocument().getSections().addStyleWithAliases(format, null);
      currentList.setXfIndex(format.getStyleIndex());
      // The key is the list index at this moment, so \listid must come before this text, or the
      // style is stored under the earlier value.
      listIdMap.put(currentList.getIndex(), format);
   }

   @Override
   DestinationHandler findHandler (Keyword keyword) {
      DestinationHandler parser = this;
      switch (keyword.getValue()) {
         case 62:
            break;
         case 63:
            break;
         case 64:
            break;
         case 65:
            // Each level destination gets its own parser that writes into this definition's level
            // collection.
            parser = new ListLevelParser(reader, currentList.getBorder());
            break;
         case 66:
         case 67:
         case 68:
         case 69:
         default:
            parser = null;
            break;
         case 70:
            break;
         case 98:
            break;
         case 99:
            parser = new ListPictureHandler(reader);
      }

      return parser;
   }

   @Override
   void exitDestination () {
      if (currentType().getValue() == 62) {
         // Added only on close, so the collection receives a fully read definition.
         getDocument().getStyles().addDefinition(currentList);
      } else {
         if (currentType().getValue() == 70) {
            // The reader's header flag stays true only while inside destination 70.
            reader.setInHeader(false);
         }

         if (currentType().getValue() == 61) {
            // Each list that named a style id takes the XfIndex of the definition found under that
            // id.
            IntObjectMapEnumerator entries = overrideMap.enumerator();

            while (entries.moveNext()) {
               int index = entries.currentKey();
               CellNode def = getDocument().getStyles().findOrCreateDefinition(index);
               ((CellNode) entries.currentValue()).setXfIndex(def.getXfIndex());
            }
         }
      }

   }

   @Override
   void enterDestination (RtfToken path) {
      switch (currentType().getValue()) {
         case 62:
            currentList = new CellNode(getDocument());
            break;
         case 63:
         case 64:
         case 65:
         case 66:
         case 67:
         case 68:
         case 69:
         default:
            break;
         case 70:
            reader.setInHeader(true);
      }

   }

   @Override
   void handleText (RtfToken token) throws IOException {
      switch (currentType().getValue()) {
         case 63:
            currentList.setLabel(StringUtils.trim(token.getTextNoSemi()));
            break;
         case 64:
            String name = StringUtils.trim(token.getTextNoSemi());
            if (Strings.isNotEmpty(name)) {
               storePicture(name);
            }
      }

   }

   @Override
   void handleAttribute (RtfToken token) {
      switch (listKeywords.indexOf(token.getString())) {
         case 0:
            currentList.setIndex(token.getIntValue());
            break;
         case 1:
            currentList.setSpan(token.getIntValue());
            break;
         case 2:
            // \listsimple on gives 0 and off gives 1, while \listhybrid gives 2.
            // RtfListTableWriter treats 2 as hybrid and adds \leveltemplateid to its levels.
            currentList.setLevel(token.isOnFlag() ? 0 : 1);
            break;
         case 3:
            currentList.setLevel(2);
            break;
         case 4:
            // Only recorded here; the definition it points to is looked up in exitDestination.
            overrideMap.add(token.getIntValue(), this.currentList);
            break;
         default:
      }

   }
}
