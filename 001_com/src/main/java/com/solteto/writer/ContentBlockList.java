/*
 * Raw ArrayList whose get casts elements to ContentBlock, so a stored non-ContentBlock throws
 * ClassCastException when read.
 */
package com.solteto.writer;

import java.util.ArrayList;

class ContentBlockList extends ArrayList
{
   public ContentBlock getElement(int index)
     {
       return (ContentBlock)super.get(index);
     }

   @Override
   public Object get(int index)
     {
       return getElement(index);
     }
}
