package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * The /Pages node of the document: every page registers here when it is created, and is written
 * after this node as one of its kids.
 */
class PageTree extends Container
{
    private int count;

    PageTree(PdfDocument context)
    {
        super(context);
    }

    @Override
    void add(Object page)
    {
        super.add(page);
        this.count++;
    }

    @Override
    public void write(XrefTable writer)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeNamedValue("/Type", "/Pages");
        writer.writeNamedValue("/Kids", getContent());
        writer.writeNamedInt("/Count", this.count);
        writer.endDictionary();
        writer.writeEnd();
        writeKids(writer);
    }
}
