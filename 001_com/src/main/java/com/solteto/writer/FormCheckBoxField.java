package com.solteto.writer;

/**
 * No behaviour beyond what Field provides.
 */
class FormCheckBoxField extends Field
{
}
