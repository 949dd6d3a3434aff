/*
 * Abstract holder of an integer width and height, usable only through subclasses.
 */
package com.solteto.writer;

abstract class Extent2 {
    int width;
    int height;
}
