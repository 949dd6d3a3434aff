/*
 * Public fields only: an offset, left and right Vertex links and a parent link, with no behaviour.
 */
package com.solteto.writer;

class PositionNode
{
    public long offset;
    public Vertex left;
    public Vertex right;
    public PositionNode parent;
}
