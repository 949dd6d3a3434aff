/*
 * Declares empty callbacks for each kind of node in a tagged document, so a subclass overrides
 * only those it needs and the rest do nothing. Every node type has a begin and end pair except
 * TextElement, which has only begin.
 */
package app.chart;

/**
 * Visits the structure of a tagged document. Each begin is matched by an end; the handlers do
 * nothing, so a subclass overrides only those it needs.
 */
class StructureVisitor
{
    /**
     * With no matching end, a visitor sees a text element as one event rather than as a range that
     * encloses other nodes.
     */
    public void begin(TextElement element)
    {
    }

    public void begin(TableRow tableRow)
    {
    }

    public void end(TableRow tableRow)
    {
    }

    public void begin(TableCell tableCell)
    {
    }

    public void end(TableCell tableCell)
    {
    }

    public void begin(TableElement tableElement)
    {
    }

    public void end(TableElement tableElement)
    {
    }

    public void begin(Part part)
    {
    }

    public void end(Part part)
    {
    }

    public void begin(Heading heading)
    {
    }

    public void end(Heading heading)
    {
    }

    public void begin(Label label)
    {
    }

    public void end(Label label)
    {
    }

    public void begin(ListItem listItem)
    {
    }

    public void end(ListItem listItem)
    {
    }

    public void begin(ListBody listBody)
    {
    }

    public void end(ListBody listBody)
    {
    }

    public void begin(ListElement listElement)
    {
    }

    public void end(ListElement listElement)
    {
    }

    public void begin(Footnote footnote)
    {
    }

    public void end(Footnote footnote)
    {
    }

    public void begin(NamedElement namedElement)
    {
    }

    public void end(NamedElement namedElement)
    {
    }

    public void begin(Endnote endnote)
    {
    }

    public void end(Endnote endnote)
    {
    }

    public void begin(Annotation annotation)
    {
    }

    public void end(Annotation annotation)
    {
    }
}
