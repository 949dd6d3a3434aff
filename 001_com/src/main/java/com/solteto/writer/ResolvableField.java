/*
 * Builds a field result that refers to a bookmark named by the field's raw source text.
 * resolveMode compares the type of that text with the field's own type and picks one of three
 * outcomes. getDisplayType counts references only in the resolvable mode, and createRunner turns
 * the mode into the object that writes the result.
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

import app.chart.Strings;

class ResolvableField
  extends Field
  {
    // 0: resolve the reference, 3: blank text, 2: type mismatch
    private int resolveMode()
    throws IOException
      {
        int alt = FieldUtil.typeOf( getFieldResult().getSource() );
        int mode = getFieldType();
        // Field type 2 is compared as 0, so a type-2 field matches text whose type is 0.
        mode = ((mode == 2) ? 0 : mode);
        return (((alt == mode) ? (Strings.isBlank( getRawText() ) ? 3 : 0) : 2));
      }

    private String getRawText()
    throws IOException
      {
        return (getFieldResult().getSource());
      }

    int getDisplayType()
    throws IOException , IllegalAccessException , InstantiationException , InterruptedException , NoSuchMethodException , InvocationTargetException , URISyntaxException , InvalidKeyException , NoSuchAlgorithmException , BadPaddingException , IllegalBlockSizeException , NoSuchPaddingException
      {
        return ((resolveMode() == 0) ? BookmarkResolver.countRefs( this , getRawText() , false ) : 0);
      }

    FieldResult createRunner()
    throws IOException , IllegalAccessException , InstantiationException , InterruptedException , NoSuchMethodException , InvocationTargetException , URISyntaxException , InvalidKeyException , NoSuchAlgorithmException , BadPaddingException , IllegalBlockSizeException , NoSuchPaddingException
      {
        FieldResult result;
        int mode = resolveMode();
        // Mode 3 sets both bits, so the field is formatted and then given an empty result; mode 2
        // gives only the empty result.
        if ( (mode & 1) != 0 )
          formatField( 1 );
        if ( (mode & 2) != 0 )
          result = new EmptyResult( this );
        else
          {
            // Only mode 0 gets here; the separator is inserted before the bookmark is looked up,
            // so it is in place for either the error message or the resolved reference.
            insertSeparator( true );
            Bookmark bm = FieldUtil.evaluate( this , getRawText() );
            result = ((bm == null) ? new ErrorResult( this , "Error! Bookmark not defined." ) : BookmarkResolver.resolveRef( this , bm , BookmarkResolver.prepareRef( this , bm , false ) ));
          }
        return (result);
      }

  }
