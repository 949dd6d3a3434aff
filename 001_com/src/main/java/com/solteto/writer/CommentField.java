/*
 * Field subtype that adds nothing; all its behaviour comes from Field.
 */
package com.solteto.writer;

class CommentField extends Field
{
}
