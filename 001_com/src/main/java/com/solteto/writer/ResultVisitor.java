package com.solteto.writer;

class ResultVisitor extends Field {
   /**
    * The result wraps the document properties value as an IntValue.
    */
   @Override
   FieldResult createRunner() {
      Document2 document = this.getFieldContext();
      IntValue value = new IntValue(document.getDocumentProperties().getValue());
      return new ResultWithValue(this, value);
   }
}
