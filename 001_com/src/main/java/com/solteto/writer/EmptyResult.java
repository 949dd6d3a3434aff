/*
 * A field result whose execute leaves the document and the field untouched.
 */
package com.solteto.writer;

class EmptyResult
  extends FieldResult
  {
    EmptyResult( Field field )
      {
        super( field );
      }

    void execute()
      {
        // do nothing;
      }

  }
