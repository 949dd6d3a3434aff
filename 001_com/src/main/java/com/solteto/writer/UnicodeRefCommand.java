package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.DateTimeUtils;

class UnicodeRefCommand extends Field implements Indexer
{
   private static final AttributeIndex escapes = new AttributeIndex(
         new String[] { "\\h", "\\s", "\\u" });

   @Override
   FieldResult createRunner()
   {
      Document2 document = getFieldContext();
      DateFormatter formatter = new DateFormatter(DateTimeUtils.normalize(document
            .getDocumentProperties().getLastPrinted()));
      return new ResultWithValue(this, formatter);
   }

   @Override
   public int indexOf(String key)
   {
      int result;
      // Unlike BookmarkRefCommand.indexOf, text not in the table gives 2 rather than 0.
      switch (escapes.indexOf(key))
      {
         case 0:
         case 1:
         case 2:
            result = 1;
            break;
         default:
            result = 2;
            break;
      }
      return result;
   }

   @Override
   public int indexAt(int paramInt)
   {
      return 0;
   }
}
