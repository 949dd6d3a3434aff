package com.solteto.writer;

/**
 * Access to stored objects and items by index.
 */
interface IndexedAccess
{
    Object getObject(int index);

    Object getItem(int index);

    void setItem(int index, Object value);

    void unsupported();
}
