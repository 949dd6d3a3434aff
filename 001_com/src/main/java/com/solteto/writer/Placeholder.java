/*
 * An empty class with no members and no behavior.
 */
package com.solteto.writer;

class Placeholder
{
}
