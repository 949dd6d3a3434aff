/*
 * Handles a conditional next-record field in three cases, chosen by the value its events resolve.
 * A null value returns a handler showing «Next Record If». A numeric value returns an ErrorResult
 * built from the value's string form. Any other value resets the field's flags with
 * ViewFlags.resetFlags and returns null, so no result object is produced.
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

class NextRecordIfOp extends Field {
   @Override
   FieldResult createRunner() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      Value value = this.getResourceLoader().getEvents().resolve(this);
      FieldResult result;
      if (value == null) {
         result = ViewFlags.openHandler(this, "«Next Record If»");
      } else if (value.isKindNumeric()) {
         result = new ErrorResult(this, value.getStringValue());
      } else {
         ViewFlags.resetFlags(this);
         result = null;
      }

      return result;
   }

   /**
    * Builds arguments from this field's result and evaluates them as a condition through a
    * FormulaCompiler bound to this field. createRunner does not call it.
    */
   Value findNextRecord() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      FieldArguments arguments = new FieldArguments(this.getFieldResult());
      return ConditionEvaluator.evaluateCondition(new FormulaCompiler(this), arguments);
   }
}
