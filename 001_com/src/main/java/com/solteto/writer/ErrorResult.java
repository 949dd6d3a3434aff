/*
 * Writes a fixed message as a field's result: the field's remover is started, the text goes in
 * through a builder placed at the field end with change tracking on, and the remover is stopped
 * afterwards.
 */
package com.solteto.writer;

import java.io.IOException;

class ErrorResult
  extends FieldResult
  {
    private String message;

    ErrorResult( Field field , String message )
      {
        super( field );
        this.message = message;
      }

    void execute()
    throws IOException
      {
        getField().getUpdateListener().startRemover();
        DocumentBuilder2 bld = new DocumentBuilder2( getDocument() );
        bld.setNode( getField().getEnd() );
        bld.setTrackChanges( true );
        bld.insertTextOnly( this.message );
        getField().getUpdateListener().stopRemover();
      }

  }
