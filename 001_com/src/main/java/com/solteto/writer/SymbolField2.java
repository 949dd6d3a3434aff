package com.solteto.writer;

/**
 * No behaviour beyond what Field provides.
 */
class SymbolField2 extends Field
{
}
