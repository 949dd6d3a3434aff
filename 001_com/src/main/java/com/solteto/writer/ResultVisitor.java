package com.solteto.writer;

class ResultVisitor extends Field {
   /**
    * The result wraps the total editing time of the document properties as an IntValue.
    */
   @Override
   FieldResult createRunner() {
      Document2 document = this.getFieldContext();
      IntValue value = new IntValue(document.getDocumentProperties().getTotalTime());
      return new ResultWithValue(this, value);
   }
}
