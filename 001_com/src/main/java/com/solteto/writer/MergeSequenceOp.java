/*
 * Builds the result of a merge-sequence field from the value that the loader's events resolve for
 * it. A null value yields an openHandler result that carries «Merge Sequence #» as its text. Any
 * other value first passes the field to ViewFlags.unsetFlags and is then returned inside a
 * ResultWithValue.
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

class MergeSequenceOp extends Field {
   @Override
   FieldResult createRunner() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      Value value = this.getResourceLoader().getEvents().resolve(this);
      FieldResult result;
      if (value == null) {
         result = ViewFlags.openHandler(this, "«Merge Sequence #»");
      } else {
         ViewFlags.unsetFlags(this);
         result = new ResultWithValue(this, value);
      }

      return result;
   }
}
