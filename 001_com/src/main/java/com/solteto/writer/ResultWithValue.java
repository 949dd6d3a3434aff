/*
 * Writes a field's result from a Source, choosing between plain text and a copy of a range. Every
 * constructor ends in the Source form; a null Value or String becomes a null source, and lookup
 * defaults to true. createUpdater picks the FieldUpdater, and execute runs it and then stops the
 * field's remover.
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

class ResultWithValue
  extends FieldResult
  {
    private Source source;
    private boolean lookup;

    ResultWithValue( Field fld , Value vl )
      {
        this( fld , vl , true );
      }

    ResultWithValue( Field fld , Value vl , boolean lookup )
      {
        this( fld , (vl == null) ? null : new FieldCarrier( vl ) , lookup );
      }

    ResultWithValue( Field field , Source source )
      {
        this( field , source , true );
      }

    ResultWithValue( Field field , Source source , boolean lookup )
      {
        super( field );
        this.source = source;
        this.lookup = lookup;
      }

    ResultWithValue( Field fld , String vl )
      {
        this( fld , vl , true );
      }

    ResultWithValue( Field fld , String vl , boolean lookup )
      {
        this( fld , (vl == null) ? null : new FieldCarrier( new StringPropertyValue( vl ) ) , lookup );
      }

    private FieldUpdater createUpdater()
    throws IOException , IllegalAccessException , InstantiationException , InterruptedException , NoSuchMethodException , InvocationTargetException , URISyntaxException , InvalidKeyException , NoSuchAlgorithmException , BadPaddingException , IllegalBlockSizeException , NoSuchPaddingException
      {
        FieldUpdater result = null;
        // A null source, or a stream whose string is null, writes an empty text result.
        if ( this.source != null )
          {
            Value vlu = this.source.openStream();
            String text = vlu.getStringValue();
            if ( text == null )
              result = new TagWriter( getField() , "" );
            else
              {
                boolean isTag = false;
                if ( this.lookup )
                  {
                    String comment = text;
                    // Seeded with the text, so text keeps its value unless applyAll stores another
                    // one in the slot.
                    String[] aNum = new String[]{comment};
                    // The formatter is consulted only when lookup is on; a true result forces the
                    // text path even when a range is available.
                    isTag = getField().getFormatter().applyAll( vlu , aNum );
                    comment = aNum[ 0 ];
                    text = comment;
                  }
                BookmarkRange rangeSrc = this.source.getSink();
                // Example: a sink range with lookup off, or with applyAll returning false, is
                // inserted later by DeferredRangeInsert; no range always means a TagWriter.
                if ( (rangeSrc == null) || isTag )
                  result = new TagWriter( getField() , text );
                else
                  result = new DeferredRangeInsert( getField() , rangeSrc );
              }
          }
        else
          result = new TagWriter( getField() , "" );
        return ( result );
      }

    void execute()
    throws IOException , IllegalAccessException , InstantiationException , InterruptedException , NoSuchMethodException , InvocationTargetException , URISyntaxException , InvalidKeyException , NoSuchAlgorithmException , BadPaddingException , IllegalBlockSizeException , NoSuchPaddingException
      {
        FieldUpdater updater = createUpdater();
        updater.update();
        // Runs after the update, whichever updater was chosen; it does nothing when no remover is
        // active.
        getField().getUpdateListener().stopRemover();
      }

  }
