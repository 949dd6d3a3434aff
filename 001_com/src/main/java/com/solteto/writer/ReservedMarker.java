/*
 * Empty class with no state and no methods.
 */
package com.solteto.writer;

class ReservedMarker {}
