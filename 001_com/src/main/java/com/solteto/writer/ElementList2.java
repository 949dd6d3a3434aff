package com.solteto.writer;

import java.util.ArrayList;

class ElementList2 extends ArrayList
{
   /**
    * Elements must be Paragraph objects, or the cast throws ClassCastException.
    */
   public Paragraph getElement(int index)
     {
       return (Paragraph)super.get(index);
     }

   @Override
   public Object get(int index)
     {
       return getElement(index);
     }
}
