package com.solteto.writer;

/**
 * The type of the drawing records that carry a shape's property table (ListRecord), as a shape
 * converter is handed them.
 */
interface ShapeProperties {
}
