/*
 * Writes a field's result from a Source and wraps it in a bookmark of a given name. Nothing
 * happens unless the name is non-empty and a source exists; a null string given to the second
 * constructor yields no source and so no change. A bookmark already found under the name is
 * deleted first. A source without a sink range is written as text. For one with a range, the field
 * is first formatted and given a separator, and then the range's content is copied to the field
 * end.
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

class RecordHandlerL
  extends FieldResult
  {
    private String bookmarkName;
    private Source source;

    RecordHandlerL( Field field , String name , Source source )
      {
        super( field );
        this.bookmarkName = name;
        this.source = source;
      }

    RecordHandlerL( Field field , String name , String vlu )
      {
        this( field , name , ((vlu == null) ? null :new FieldCarrier( new StringPropertyValue( vlu ) )) );
      }

    void execute()
    throws IOException , IllegalAccessException , InstantiationException , InterruptedException , NoSuchMethodException , InvocationTargetException , URISyntaxException , InvalidKeyException , NoSuchAlgorithmException , BadPaddingException , IllegalBlockSizeException , NoSuchPaddingException
      {
        if ( Strings.isNotEmpty( this.bookmarkName ) )
          if ( this.source != null )
            {
              Bookmark bm = FieldUtil.evaluate( getField() , this.bookmarkName );
              if ( bm != null )
                bm.delete();
              BookmarkRange rng = this.source.getSink();
              if ( rng == null )
                {
                  Value vlu = this.source.openStream();
                  String text = vlu.getStringValue();
                  new TagWriter( getField() , text  , false ).update();
                }
              else
                {
                  getField().formatField( 1 );
                  getField().insertSeparator( true );
                  AbstractNode n = getField().getEnd();
                  // Each copied node passes through an ObjectTable, which unescapes text and, with
                  // tracksFields on, drops unescaped quotes.
                  RangeVisitor.visitRange( rng , (AbstractNode) n , new ObjectTable( rng , true ) , null , true , true );
                }
                // The bookmark start goes just after the separator and its end just before the field end, so
                // the bookmark spans the result.
                BookmarkStartNode nn = new BookmarkStartNode( getDocument() , this.bookmarkName );
                getField().getSeparator().getParentNode().insertAfter( nn , getField().getSeparator() );
                NamedNode nn2 = new NamedNode( getDocument() , this.bookmarkName );
                getField().getEnd().getParentNode().insertBefore( nn2 , getField().getEnd() );
            }
      }

  }
