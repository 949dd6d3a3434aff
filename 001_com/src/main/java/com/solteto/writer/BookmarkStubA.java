/*
 * Empty Field subclass with only a package-private no-argument constructor.
 */
package com.solteto.writer;

class BookmarkStubA extends Field
{
   BookmarkStubA()
   {
   }
}
