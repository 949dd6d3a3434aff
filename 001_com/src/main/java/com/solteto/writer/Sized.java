/*
 * Reports an int size; ObjectList has a size() of the same form but does not implement this
 * interface.
 */
package com.solteto.writer;

interface Sized
{
    int size();
}
