/*
 * Builds a tagged structure tree by walking the parser's content once, from the constructor. Each
 * begin call for a container element creates a StructElement under the current container and
 * descends into it, and the matching end call returns to the parent. Text elements become TreeNode
 * leaves, keyed by element in nodesByKey. Later page-content writing looks them up to attach
 * content and markers, or to hang link elements beside them. The tree hangs under the TagMapper
 * root, and writeStructure serialises it.
 */
package app.chart;

import java.io.IOException;
import java.util.HashMap;

class StructureTreeWriter extends StructureVisitor
{
    /**
     * Holds the ancestors of current; every push in pushNamedElement must be balanced by one
     * popElement.
     */
    private NodeStack parentStack = new NodeStack();
    private PdfDocument document;
    private TagMapper mapper;
    private HashMap nodesByKey = new HashMap();
    /**
     * Starts as the mapper root and always points at the container that new children join.
     */
    private Container current;
    private Composable parser;

    public StructureTreeWriter(PdfDocument document, Composable parser)
    {
        super();
        this.document = document;
        this.parser = parser;
        mapper = new TagMapper(document);
        init();
    }

    private StructElement pushElement(String name)
    {
        return pushNamedElement(name, "");
    }

    
    /**
     * The new element is added to the current container before descending, so child order follows
     * visit order.
     */
    private StructElement pushNamedElement(String name, String className)
    {
        StructElement element = new StructElement(document, name, className);
        current.add(element);
        parentStack.push(current);
        current = element;
        return element;
    }

    private void init()
    {
        // The traversal runs inside the constructor, so nodesByKey is complete before any attach
        // call can happen.
        current = mapper;
        parser.accept(this);
    }

    /**
     * Levels 6 and above fall back to /P; lower levels are shifted by one, for example level 2
     * gives headingTag(3).
     */
    private String tagNameFor(Heading heading)
    {
        return heading.getLevel() >= 6 ? "/P" : TagUtils.headingTag(heading.getLevel() + 1);
    }

    private void popElement()
    {
        current = (Container)parentStack.pop();
    }

    
    /**
     * The element must have been visited by begin(TextElement), otherwise the lookup yields null
     * and setContent fails.
     */
    public Container attachContent(TextElement element, PageContentWriter content, int space)
    {
        TreeNode node = (TreeNode)nodesByKey.get(element);
        node.setContent(content);
        node.setIndex(space);
        return node.getContainer();
    }

    public Container addLinkedContent(TextElement element, PageContentWriter contentWriter, int marker, LinkAnnotation annotation)
    {
        TreeNode node = (TreeNode)nodesByKey.get(element);
        // The link becomes a sibling of the text node inside the same container, with its own leaf
        // holding the marker and content.
        StructElement linkElement = new StructElement(document, "/Link");
        node.getContainer().add(linkElement);

        TreeNode contentNode = new TreeNode();
        contentNode.setIndex(marker);
        contentNode.setContent(contentWriter);
        linkElement.add(contentNode);
        linkElement.bind(annotation, contentWriter);
        // The annotation's struct parent comes from the registry entry for the new link element.
        annotation.setStructParent(resolveNode(linkElement));
        return linkElement;
    }

    public StructTree resolveTarget(PageContentWriter writer)
    {
        return mapper.getRegistry().resolveTarget(writer);
    }

    public ElementWriter resolveNode(Container container)
    {
        return mapper.getRegistry().resolveNode(container);
    }

    
    public String getRootName()
    {
        return mapper.getRootName();
    }

    @Override
    public void begin(TextElement sink)
    {
        // Leaves are not pushed, so text elements have no matching end handler.
        TreeNode node = new TreeNode();
        nodesByKey.put(sink, node);
        current.add(node);
    }

    public void writeStructure(XrefTable writer)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, java.lang.reflect.InvocationTargetException
    {
        mapper.write(writer);
    }

    @Override
    public void begin(TableRow row)
    {
        pushElement("/TR");
    }

    @Override
    public void begin(TableCell cell)
    {
        pushElement("/TD");
    }

    @Override
    public void begin(TableElement table)
    {
        pushNamedElement("/Table", table.getName());
    }

    @Override
    public void begin(Part part)
    {
        pushElement("/Part");
    }

    @Override
    public void begin(Heading heading)
    {
        pushElement(tagNameFor(heading));
    }

    @Override
    public void begin(Label label)
    {
        pushElement("/Lbl");
    }

    @Override
    public void begin(ListItem item)
    {
        pushElement("/LI");
    }

    @Override
    public void begin(ListBody list)
    {
        pushElement("/LBody");
    }

    @Override
    public void begin(ListElement element)
    {
        pushElement("/L");
    }

    @Override
    public void begin(Footnote footnote)
    {
        pushElement("/Footnote");
    }

    @Override
    public void begin(NamedElement element)
    {
        pushNamedElement(TagUtils.tagForElement(element), element.getName());
    }

    @Override
    public void begin(Endnote element)
    {
        pushElement("/Endnote");
    }

    @Override
    public void begin(Annotation annotation)
    {
        pushElement("/Annotation");
    }

    
    public String getTagName(TextElement element)
    {
        // When the node's container is not a StructElement, such as the mapper root, the cast
        // yields null and /P is returned.
        StructElement structElement = (StructElement)Casts.cast(((TreeNode)nodesByKey.get(element)).getContainer(), StructElement.class);
        return structElement != null ? structElement.getTag() : "/P";
    }

    @Override
    public void end(TableRow row)
    {
        popElement();
    }

    @Override
    public void end(TableCell cell)
    {
        popElement();
    }

    @Override
    public void end(TableElement table)
    {
           popElement();
    }

    @Override
    public void end(Part part)
    {
        popElement();
    }

    @Override
    public void end(Heading heading)
    {
        popElement();
    }

    @Override
    public void end(Label label)
    {
        popElement();
    }

    @Override
    public void end(ListItem item)
    {
        popElement();
    }

    @Override
    public void end(ListBody list)
    {
        popElement();
    }

    @Override
    public void end(ListElement element)
    {
        popElement();
    }

    @Override
    public void end(Footnote footnote)
    {
        popElement();
    }

    @Override
    public void end(NamedElement element)
    {
        popElement();
    }

    @Override
    public void end(Endnote element)
    {
        popElement();
    }

    @Override
    public void end(Annotation annotation)
    {
        popElement();
    }
}
