/*
 * Unchecked exception that the selector parser throws on any token it cannot accept.
 * parseSelectorList catches it and returns null.
 */
package com.solteto.writer;

class SelectorSyntaxException extends IllegalStateException
{

}
