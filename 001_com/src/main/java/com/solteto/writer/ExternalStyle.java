/*
 * A document node that holds a file name. Visiting it hands the node to the visitor, and the
 * visitor's answer decides whether the traversal goes on.
 */
package com.solteto.writer;

import app.chart.Strings;
import java.io.IOException;

/**
 * A node that refers to another file by its name.
 */
public class ExternalStyle extends AbstractNode
{
    private String fileName;

    ExternalStyle(DocumentBase document, String fileName)
    {
        super(document);
        setFileName(fileName);
    }

    void setFileName(String fileName)
    {
        // Empty names are rejected here. The constructor goes through this setter, so it enforces
        // the same rule.
        Strings.checkNotEmpty(fileName, "fileName");
        this.fileName = fileName;
    }

    @Override
    public boolean accept(DrawingVisitor visitor) throws IOException
    {
        return isVisitorContinue(visitor.visit(this));
    }

    String getFileName()
    {
        return fileName;
    }

    @Override
    public int getNodeType()
    {
        return 36;
    }
}
