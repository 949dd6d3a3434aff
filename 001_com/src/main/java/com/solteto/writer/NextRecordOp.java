/*
 * Runs a next-record field. Only whether the events resolve a value matters, not the value itself.
 * With no value it returns a handler that shows «Next Record». Otherwise it resets the field's
 * flags through ViewFlags.resetFlags and returns null.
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

class NextRecordOp extends Field {
   @Override
   FieldResult createRunner() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      FieldResult result;
      if (this.getResourceLoader().getEvents().resolve(this) == null) {
         result = ViewFlags.openHandler(this, "«Next Record»");
      } else {
         ViewFlags.resetFlags(this);
         result = null;
      }

      return result;
   }
}
