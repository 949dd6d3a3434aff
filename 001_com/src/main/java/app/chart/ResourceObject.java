/*
 * Base for objects written into a PdfDocument. Each instance takes the document's next object
 * number when it is built, and a subclass that reports a nonzero resource type also gets a
 * resource name then. Subclasses supply write and may override getResourceType. The name is built
 * from the xref's count of existing resources of that type, and per-object encryption keys come
 * from the document's encryption when it is enabled.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public abstract class ResourceObject
{
    protected PdfDocument context;

    private int id;

    protected String name;

    protected ResourceObject(PdfDocument context)
    {
        this.context = context;
        this.id = context.nextObjectNumber();
        // getResourceType is called from this constructor, so an override runs before the
        // subclass's own field initializers and sees their default values.
        if (this.isResource())
        {
            this.name = this.generateName();
        }
    }

    int getResourceType()
    {
        return 0;
    }

    public abstract void write(XrefTable writer)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    PdfDocument getContext()
    {
        return context;
    }

    int getId()
    {
        return id;
    }

    /**
     * The indirect reference to this object, such as "12 0 R".
     */
    String getLayoutName()
    {
        return StringUtils.format("{0} 0 R", this.id);
    }

    String describe()
    {
        return StringUtils.format("", this.id);
    }

    boolean isResource()
    {
        return this.getResourceType() != 0;
    }

    String getName()
    {
        return this.name;
    }

    protected String generateName()
    {
        if (! this.isResource())
        {
            throw new IllegalStateException("Tried to generate a resource name not being a resource.");
        }

        // Returns an already assigned name unchanged. Otherwise it appends one more than the
        // xref's count for this type to the type's prefix, so with 3 such resources counted the
        // suffix is 4.
        return this.name != null ?
            this.name :
            StringUtils.format(
                "{0}{1}",
                ResourceManager.getResourcePrefix(this.getResourceType()),
                this.context.getXref().countResources(this.getResourceType()) + 1);
    }

    protected ObjectEncryptor resolveResources()
    {
        // The object key uses this object's number with generation 0. Without encryption the
        // result is null, and callers must handle that.
        return this.context.getOptions().hasEncryption() ?
            this.context.getEncryption().getObjectKey(this.getId(), 0) :
            null;
    }
}
