package com.solteto.writer;

/**
 * Visitor callback receiving one ExportTarget2 per call.
 */
public interface ElementVisitor
{
    void visit(ExportTarget2 target);
}
