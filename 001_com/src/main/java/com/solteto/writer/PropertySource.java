package com.solteto.writer;

/**
 * A holder of formatting attributes whose values apply with inheritance, such as a cell style or
 * a shape's graphics state.
 */
interface PropertySource extends AttributeSource {
}
