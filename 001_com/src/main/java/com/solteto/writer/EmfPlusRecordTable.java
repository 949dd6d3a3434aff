/*
 * Writes a field's result from its current result text. When the formatter's applyAll accepts the
 * text, the string it hands back is written through a TagWriter; otherwise a DataWriter from the
 * formatter, if one is created, writes range 1 of the field.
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

class EmfPlusRecordTable
  extends FieldResult
  {

    EmfPlusRecordTable( Field field )
      {
        super( field );
      }

    void execute()
    throws IOException , IllegalAccessException , InstantiationException , InterruptedException , NoSuchMethodException , InvocationTargetException , URISyntaxException , InvalidKeyException , NoSuchAlgorithmException , BadPaddingException , IllegalBlockSizeException , NoSuchPaddingException
      {
        Value viOne = new StringPropertyValue( getField().getResultText() );
        // One-element out-parameter for applyAll, seeded with null, so comment stays null unless
        // applyAll stores a value in the slot.
        String[] aNum = new String[]{null};
        boolean flag = getField().getFormatter().applyAll( viOne , aNum );
        String comment = aNum[ 0 ];
        if ( flag )
          new TagWriter( getField() , comment ).update();
        else
          {
            DataWriter writer = getField().getFormatter().createFormatter().create();
            if ( writer != null )
              writer.write( getField().getRange( 1 ) );
          }
        // No remover is started here; stopRemover does nothing when none is running.
        getField().getUpdateListener().stopRemover();
      }

  }
