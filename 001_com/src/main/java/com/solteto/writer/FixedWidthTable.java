/*
 * A TypedToken whose base constructor always receives the value 4.
 */
package com.solteto.writer;

class FixedWidthTable extends TypedToken
{
    FixedWidthTable() {
        super(4);
    }
}
