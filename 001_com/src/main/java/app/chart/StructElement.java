/*
 * Writes one node of a tagged document's structure tree as a /StructElem dictionary. The
 * constructors fix the tag and class name, and setParent and bind are called before write. write
 * then emits the resolved resources, this element's dictionary and finally its kids through
 * writeKids. When bind has given a link annotation, the element's content is that annotation,
 * referenced together with its page; otherwise the content comes from getContent.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * A structure element: its tag, such as /P or /Table, an optional class name, and its kids.
 */
class StructElement extends Container
{
    private String tag;
    private String className;
    private Container parent;
    private LinkAnnotation link;
    private PageContentWriter page;

    StructElement(PdfDocument context, String tag, String className)
    {
        super(context);
        this.tag = tag;
        this.className = className;
    }

    StructElement(PdfDocument context, String tag)
    {
        // With no class name given, the class name is the empty string.
        this(context, tag, "");
    }

    String getTag()
    {
        return tag;
    }

    void setParent(Container parent)
    {
        this.parent = parent;
    }

    /**
     * Makes the link annotation on page a kid of this element.
     */
    void bind(LinkAnnotation link, PageContentWriter page)
    {
        this.link = link;
        this.page = page;
    }

    @Override
    public void write(XrefTable writer)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        writer.writeObject(resolveResources());
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeNamedValue("/Type", "/StructElem");
        writer.writeNamedValue("/S", this.tag);
        // An element without a parent gets no /P entry.
        if (this.parent != null)
        {
            writer.writeNamedValue("/P", this.parent.getLayoutName());
        }
        writer.writeNamedString("/C", this.className);
        // A bound element refers to the annotation as an object reference (/OBJR) and takes /Pg
        // from the page given to bind, so bind must supply a page whenever it supplies a link.
        if (this.link != null)
        {
            writer.writeNamedValue("/Pg", this.page.getLayoutName());
            writer.writeNamedValue("/K", StringUtils.format("<</Type/OBJR/Obj {0}>>", this.link.getLayoutName()));
        }
        else
        {
            writer.writeNamedValue("/K", getContent());
        }
        writer.endDictionary();
        writer.writeEnd();
        // The kids are written after this element's own dictionary is closed.
        writeKids(writer);
    }
}
