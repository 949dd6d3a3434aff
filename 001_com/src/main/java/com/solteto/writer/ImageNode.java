/*
 * Inserts an image as a field's result through a builder placed at the field end, between starting
 * and stopping the field's remover. With no image, only the remover is started and stopped.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import app.chart.DataStream;

class ImageNode
  extends FieldResult
  {
    private DataStream image;
    private ImageDimension width;
    private ImageDimension height;

    ImageNode( Field fld , DataStream image , ImageDimension width , ImageDimension height )
      {
        super( fld );
        this.image = image;
        this.width = width;
        this.height = height;
      }

    void execute()
    throws IOException , IllegalAccessException , InstantiationException , NoSuchMethodException , InvocationTargetException
      {
        getField().getUpdateListener().startRemover();
        DocumentBuilder2 bld = new DocumentBuilder2( getDocument() );
        bld.setNode( getField().getEnd() );
        if ( this.image != null )
          {
            Shape sapi = bld.insertImage( this.image );
            this.image.close();
            // Resizing runs when at least one dimension is valid; each dimension is resolved
            // together with the matching side of the inserted shape's size in inches, and both
            // results go to fitToBounds.
            if ( ImageDimension.isValid( this.width ) || ImageDimension.isValid( this.height ) )
              {
                ImageSize siz0 = sapi.getTextBody().getSize();
                double widthPx = ImageDimension.resolveDimension( this.width , siz0.getWidthInches() );
                double heightPx = ImageDimension.resolveDimension( this.height , siz0.getHeightInches() );
                sapi.fitToBounds( widthPx , heightPx );
              }
          }
        getField().getUpdateListener().stopRemover();
      }

  }
