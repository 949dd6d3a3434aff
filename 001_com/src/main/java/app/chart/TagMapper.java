/*
 * Writes the structure tree root dictionary and then its kids, and keeps a ParentTree registry
 * that supplies the /ParentTree entry.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * The root of the structure tree. It maps the custom structure types onto standard ones.
 */
class TagMapper extends Container
{
    private ParentTree registry = new ParentTree();

    TagMapper(PdfDocument context)
    {
        super(context);
    }

    /**
     * The reference that the catalog writes as /StructTreeRoot.
     */
    String getRootName()
    {
        return getLayoutName();
    }

    ParentTree getRegistry()
    {
        return registry;
    }

    @Override
    public void write(XrefTable writer)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // The resolved resources object is written before the root itself. The root's kids follow
        // only after its dictionary has been closed.
        writer.writeObject(resolveResources());
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeNamedValue("/Type", "/StructTreeRoot");
        writer.writeNamedValue("/K", getContent());
        writer.writeRaw("/RoleMap");
        writer.beginDictionary();
        // TagUtils writes the role mappings inside the nested /RoleMap dictionary, which must be
        // closed before /ParentTree starts.
        TagUtils.writeRoleMappings(writer);
        writer.endDictionary();
        writer.writeRaw("/ParentTree");
        registry.write(writer);
        writer.endDictionary();
        writer.writeEnd();
        writeKids(writer);
    }
}
