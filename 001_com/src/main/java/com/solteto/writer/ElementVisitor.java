package com.solteto.writer;

/**
 * Visitor callback receiving one ImageExportTarget per call.
 */
public interface ElementVisitor
{
    void visit(ImageExportTarget target);
}
