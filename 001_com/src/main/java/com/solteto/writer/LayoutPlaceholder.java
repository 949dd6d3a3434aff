/*
 * Empty class with no fields or methods, carrying no state.
 */
package com.solteto.writer;

class LayoutPlaceholder {
}
