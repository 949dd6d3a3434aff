/*
 * Base for the objects that write a field's result into the document: each subclass keeps the
 * field it was built for and does its work in execute. getDocument returns the field's context,
 * which builders and new nodes are created against. Several subclasses start or stop the remover
 * on the field's update listener around their edits.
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

abstract class FieldResult
  {
    private Field field;

    protected FieldResult( Field field )
      {
        this.field = field;
      }

    abstract void execute()
    throws IOException , IllegalAccessException , InstantiationException , InterruptedException , NoSuchMethodException , InvocationTargetException , URISyntaxException , InvalidKeyException , NoSuchAlgorithmException , BadPaddingException , IllegalBlockSizeException , NoSuchPaddingException;

    protected Document2 getDocument()
      {
        return (this.field.getFieldContext());
      }

    protected Field getField()
      {
        return (this.field);
      }

  }
