/*
 * Copies nodes from a source document into a target document and adapts the copies to the target.
 * cloneNode makes a shallow clone, rehomes it to the target, recursively copies its children, and
 * only then runs copyNode. copyNode dispatches on the node type to remap style indices, list ids,
 * bookmark names and field keys, and it records shapes in nodeRegistry. The constructor
 * precomputes whether the default formatting and the fonts differ, and those flags steer every
 * later property copy. Each copy entry point ends with renumberIds, which offsets the registered
 * shape ids by the target's node counter and then empties the registry for the next copy.
 */
package com.solteto.writer;

import app.chart.BlipHeader;
import app.chart.Casts;
import app.chart.IntIntMap;
import app.chart.IntObjectMap;
import app.chart.KeyedSet;
import app.chart.StringUtils;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Copies and re-maps nodes between documents, preserving formatting metadata and identifiers.
 */
public class DocumentCopier
{
	/**
	 * Holds the source, the target and the mode, plus the metrics, settings and key caches shared
	 * by all copy steps.
	 */
	private ConversionContext context;
	/**
	 * Copied shapes keyed by their shape id as cloned. The first shape seen for an id is kept, and
	 * renumberIds consumes and clears the map.
	 */
	private IntObjectMap nodeRegistry = new IntObjectMap();
	// Name-based renumbering map: original name -> generated target name.
	private HashMap renamedNames = new HashMap();
	/**
	 * Stays null until getExistingNames builds it from the target on first use.
	 */
	private KeyedSet existingNames;
    /**
     * These flags are only computed when the page index is 1; otherwise both stay false and the
     * default-property fill-ins are skipped.
     */
    private boolean charPropsDiffer, paraPropsDiffer;

    public DocumentCopier(DocumentBase srcDoc, DocumentBase dstDoc, int mode) throws IOException
    {
		if (srcDoc == null)
		{
			throw new IllegalArgumentException("srcDoc");
		}
		if (dstDoc == null)
		{
			throw new IllegalArgumentException("dstDoc");
		}
        this.context = new ConversionContext(srcDoc, dstDoc, mode);
        // The defaults are compared with a null second argument, and a flag is true when the two
        // documents' defaults are not the same.
        if (this.context.getPageIndex() == 1)
        {
            this.charPropsDiffer = !srcDoc.getSections().getCharacterDefaults().hasSameAttributes(dstDoc.getSections().getCharacterDefaults(), null);
            this.paraPropsDiffer = !srcDoc.getSections().getParagraphDefaults().hasSameAttributes(dstDoc.getSections().getParagraphDefaults(), null);
        }
		this.copyDocumentInfo();
		// The finished flag turns on theme property copying in copyTextProps and copyStyleEntries.
		// It is set when the layout engines' fonts differ, and this runs after copyDocumentInfo
		// may have given the target a copied engine.
		this.context.setFinished(!DocumentTheme.isSameFont(srcDoc.getLayoutEngine(), dstDoc.getLayoutEngine()));
		// If either document is a FieldCollection, theme copying is turned off regardless of the
		// font check.
		if(srcDoc instanceof FieldCollection || dstDoc instanceof FieldCollection)
			this.context.setFinished(false);
		dstDoc.getSettings().addAllFrom(srcDoc.getSettings());
    }

	/**
	 * Node type 30 means the document is itself the FieldCollection; otherwise the collection
	 * comes from Document2.getDocumentPr, and an empty one is created and stored when none exists
	 * yet.
	 */
	private static FieldCollection sectionOf(DocumentBase d)
	{
		FieldCollection c;
		if (d.getNodeType() == 30)
			c = (FieldCollection)d;
		else
			c = ((Document2)d).getDocumentPr();
		if (c == null)
		{
			Document2 gcd = (Document2)d;
			gcd.setPageSetup(new FieldCollection());
			c = gcd.getDocumentPr();
		}
		return c;
	}

	
	/**
	 * Probes baseName_0, baseName_1 and so on, and returns the first candidate that remove reports
	 * absent from the set. For example, with "Intro_0" present, "Intro_0" is removed from the set
	 * and "Intro_1" is returned if it is free.
	 */
	private String uniqueName(String baseName)
	{
		int cnt = 0;
		while (true)
		{
			String newName = StringUtils.format("{0}_{1}", baseName, Integer.valueOf(cnt));
			if (!this.getExistingNames().remove(newName))
				return newName;
			cnt ++;
		}
	}

	/**
	 * Adds the target's next node counter to every registered shape id. Example: with a base of
	 * 100, a shape with id 3 gets setTextLeftValue(103), and a link to id 5 becomes 105 only if
	 * shape 5 was also copied; otherwise the link is zeroed. The node counter is then set to the
	 * largest of the base and the raw ids seen.
	 */
	private void renumberIds()
	{
		int shapeId = this.context.getTarget().nextNodeCounter();
		Iterator iterator = this.nodeRegistry.iterable().iterator();
		int nodeCnt = shapeId;
		while (iterator.hasNext())
		{
			Shape shape = (Shape)iterator.next();
			shape.setTextLeftValue(shape.getShapeId() + shapeId);
			nodeCnt = Math.max(nodeCnt, shape.getShapeId());
			if (shape.getTopMargin() != 0)
			{
				if (this.nodeRegistry.get(shape.getTopMargin()) == null)
				{
					shape.setNextShapeId(0);
				}
				else
				{
					shape.setNextShapeId(shape.getTopMargin() + shapeId);
					nodeCnt = Math.max(nodeCnt, shape.getTopMargin());
				}
			}
		}
		this.context.getTarget().setNodeCounter(nodeCnt);
		// Clearing last keeps the link lookups above working and stops shapes from one copy being
		// renumbered again by the next.
		this.nodeRegistry.clear();
	}

    /**
     * Fills in missing paragraph defaults, remaps the list and style keys, and then repeats the
     * same steps for the revision's property set when there is one.
     */
    private void copyParagraph(ContentBlock srcParagraph, ContentBlock dstParagraph) throws IOException
    {
        TextStyle charProps = null;
        if (this.paraPropsDiffer)
        {
            // buildProperties(4) gives the resolved source properties, so only the defaults they
            // lack are written into the destination map.
            this.copyListProps(srcParagraph.buildProperties(4), dstParagraph.getPropertyMap());
        }
        this.copyListOverride(srcParagraph.getPropertyMap(), dstParagraph.getPropertyMap(), srcParagraph.getDocument() == dstParagraph.getDocument());
        if (srcParagraph.getPropertyMap().hasRevision())
        {
            ParagraphProperties paraProps = (ParagraphProperties)srcParagraph.getPropertyMap().getRevision().getRevisionProperties();
            ParagraphProperties dstParaProps = (ParagraphProperties)dstParagraph.getPropertyMap().getRevision().getRevisionProperties();
            if (this.paraPropsDiffer)
            {
                ParagraphProperties originalProps = srcParagraph.getPropertyMap();
                // The source paragraph is pointed at its revision properties just long enough for
                // buildProperties to resolve them, then restored so the source is left unchanged.
                srcParagraph.setPropertyMap(paraProps);
                this.copyListProps(srcParagraph.buildProperties(4), dstParaProps);
                srcParagraph.setPropertyMap(originalProps);
            }
            this.copyListOverride(paraProps, dstParaProps, srcParagraph.getDocument() == dstParagraph.getDocument());
            // When the styles match, the change record drops its own style key 1000.
            if (dstParagraph.getPropertyMap().getLevel() == dstParaProps.getLevel())
            {
                dstParaProps.removeKey(1000);
            }
        }
        if (this.charPropsDiffer)
        {
            // charProps stays null when the defaults match; copyTextProps only reads srcProps when
            // charPropsDiffer is set, so the null is never dereferenced.
            charProps = srcParagraph.buildAttributes(0);
        }
        this.copyTextProps(charProps, dstParagraph.getAttributes());
        if (srcParagraph.getAttributes().hasRevision())
        {
            TextStyle textProps = (TextStyle)srcParagraph.getAttributes().getRevision().getRevisionProperties();
            TextStyle dstTextProps = (TextStyle)dstParagraph.getAttributes().getRevision().getRevisionProperties();
            if (this.charPropsDiffer)
            {
                TextStyle originalProps = srcParagraph.getAttributes();
                srcParagraph.setAttributes(textProps);
                charProps = srcParagraph.buildAttributes(0);
                srcParagraph.setAttributes(originalProps);
            }
            this.copyTextProps(charProps, dstTextProps);
        }
    }

    /**
     * The item index is copied only between different documents, each non-empty store gets its
     * text properties remapped, and the destination's binding is then attached to the target
     * section.
     */
    private void copyNodeProps(ContentControl src, ContentControl dst)
        throws IOException
    {
        if (src.getDocument() != dst.getDocument())
            dst.setItemIndex(src.getItemIndex());
        if (src.getListItemsStore().size() != 0)
        {
            copyTextProps(src.getListItemsStore(), dst.getListItemsStore());
        }
        if (src.getListItemsAlt().size() != 0)
        {
            copyTextProps(src.getListItemsAlt(), dst.getListItemsAlt());
        }
        copyNodeChild(dst, dst.getBinding());
    }

    /**
     * Does nothing for a null child. Otherwise the binding is cloned into the target's
     * FieldCollection and the node is refreshed with true, or, when shouldCopy declines, the node
     * is refreshed with false.
     */
    private static void copyNodeChild(ContentControl node, ShapeNode childNode)
        throws IOException
    {
        if (childNode != null)
        {
            FieldCollection dstSection = sectionOf(node.getDocument());
            if (shouldCopy(dstSection, childNode))
            {
                childNode = (ShapeNode)dstSection.copyNode(childNode, true);
                dstSection.appendChild(childNode);
                node.refresh(true);
            }
            else
            {
                node.refresh(false);
            }
        }
    }

    /**
     * Copies the paragraph and then the character formatting differences of a source style
     * into the matching destination style.
     */
    private void copyStyleProps(DocumentStyle srcStyle, DocumentStyle dstStyle) throws IOException
    {
        // importStyleFor can leave dstStyle null through the getNext step in copyStyleKey, so null
        // is accepted here and nothing is copied.
        if (dstStyle != null)
        {
            this.copyStyleEntries(srcStyle, dstStyle, false);
            this.copyStyleEntries(srcStyle, dstStyle, true);
        }
    }

    /**
     * Runs only for page index 1 and for styles whose index is neither 0x41 nor 0x69. For each
     * target default key not already resolved by the destination style, a source value is chosen
     * and written into the style's own properties only if it differs from the target default.
     * Example: a target default of 20 against a source of 24 writes 24, while a source of 20
     * writes nothing.
     */
    private void copyStyleEntries(DocumentStyle srcStyle, DocumentStyle dstStyle, boolean forChar) throws IOException
    {
        if (this.context.getPageIndex() == 1 && srcStyle.getIndex() != 0x41 && srcStyle.getIndex() != 0x69)
        {
            AttributeSet2 srcProps = forChar ? this.context.getSourceMetrics().getCharacterDefaults() : this.context.getSourceMetrics().getParagraphDefaults();
            AttributeSet2 dstProps = forChar ? this.context.getTargetMetrics().getCharacterDefaults() : this.context.getTargetMetrics().getParagraphDefaults();
            AttributeSet2 dstPropsCopy = forChar ? dstStyle.getRunProps() : dstStyle.getParagraphProps();
            AttributeSet2 targetStyleProps = forChar ? dstStyle.buildRunProps(0) : dstStyle.buildParagraphProps(0);
            AttributeSet baseStyleProps = forChar ? this.context.getSourceMetrics().getStyleAt(0).getRunProps() : this.context.getSourceMetrics().getStyleAt(0).getParagraphProps();
            if (srcStyle.getStyleType() != 1)
            {
                // The source defaults are copied before style 0's properties are merged in, so the
                // shared metrics object is not changed.
                srcProps = srcProps.copyAttributes();
                baseStyleProps.mergeInto(srcProps);
            }
            // When fonts differ, the working source character properties get theme values before
            // the comparison.
            if (forChar && this.context.isFinished())
                DocumentTheme.copyProperties(this.context.getSource().getLayoutEngine(), (TextStyle)srcProps);
            for (int i = 0; i < dstProps.size(); i++)
            {
                int propKey = dstProps.keyAt(i);
                if (targetStyleProps.hasValue(propKey))
                {
                    continue;
                }
                Object targetValue = dstProps.getRawValue(propKey);
                if (srcProps.hasValue(propKey))
                {
                    Object sourceValue = srcProps.getRawValue(propKey);
                    if (!sourceValue.equals(targetValue))
                    {
                        dstPropsCopy.setValue(propKey, sourceValue);
                    }
                }
                else if (forChar)
                {
                    // With no source value, character properties fall back to the TextStyle
                    // default. Paragraph properties try the stylesheet first, then
                    // ParagraphProperties.lookup.
                    Object defaultValue = TextStyle.defaultValue(propKey);
                    if (!defaultValue.equals(targetValue))
                        dstPropsCopy.setValue(propKey, defaultValue);
                }
                else
                {
                    Object sourceValue = srcStyle.resolveFromSheet(propKey);
                    if (sourceValue == null)
                    {
                        sourceValue = ParagraphProperties.getTemplateValue(propKey);
                    }
                    if (!sourceValue.equals(targetValue))
                    {
                        dstPropsCopy.setValue(propKey, sourceValue);
                    }
                }
            }
        }
    }

    /**
     * Applies missing defaults first and theme values second, and finally remaps the character
     * style under key 0x32, falling back to style 10.
     */
    private void copyTextProps(TextStyle srcProps, TextStyle dstProps) throws IOException
    {
        if (this.charPropsDiffer)
        {
            this.copyDefaultCharProps(srcProps, dstProps);
        }
        if (this.context.isFinished())
        {
            DocumentTheme.copyProperties(this.context.getSource().getLayoutEngine(), dstProps);
        }
        this.copyStyleKey(dstProps, 0x32, 10);
    }

    /**
     * For each source paragraph default that src does not resolve, the default value is written
     * into dst.
     */
    private void copyListProps(ParagraphProperties src, ParagraphProperties dst)
    {
        ParagraphProperties sourceProps = this.context.getSourceMetrics().getParagraphDefaults();
        for (int j = 0; j < sourceProps.size(); j++)
        {
            int attributeKey = sourceProps.keyAt(j);
            if (!src.hasValue(attributeKey))
            {
                dst.setValue(attributeKey, sourceProps.valueAt(j));
            }
        }
    }

    /**
     * Remaps the style key 0x3e8, falling back to style 0. A mode of 0 leaves dst untouched;
     * within one document the id is copied as is, and across documents it is imported through the
     * target settings.
     */
    private void copyListOverride(ParagraphProperties src, ParagraphProperties dst, boolean sameDoc) throws IOException
    {
        this.copyStyleKey(dst, 0x3e8, 0);
        int listIndex = src.getMode();
        if (listIndex != 0)
        {
            if (sameDoc)
            {
                dst.setMode(src.getMode());
            }
            else
            {
                listIndex = this.context.getTargetSettings().importListId(this.context, listIndex);
                dst.setMode(listIndex);
            }
        }
    }

    /**
     * Applies the name that mapName generated for the same source name, then drops the entry so it
     * is applied only once.
     */
    private void copyRestoredName(NamedNode src, NamedNode dst)
    {
        String restoredName = (String)this.renamedNames.get(src.getName());
        if (restoredName != null)
        {
            dst.setName(restoredName);
            this.renamedNames.remove(src.getName());
        }
    }

    /**
     * A name already used in the target gets a generated replacement, which is recorded in
     * renamedNames for copyRestoredName. A free name is simply reserved in the set.
     */
    private void mapName(BookmarkStartNode src, BookmarkStartNode dst)
    {
        String name = src.getName();
        if (this.getExistingNames().remove(name))
        {
            String uniqueName = this.uniqueName(name);
            this.getExistingNames().add(uniqueName);
            this.renamedNames.put(name, uniqueName);
            dst.setName(uniqueName);
        }
        else
        {
            this.getExistingNames().add(name);
        }
    }

    /**
     * The cache maps source keys to target keys, so every node sharing a source key receives the
     * same newly allocated target flag.
     */
    private void copyFieldIndex(ValueNode src, ValueNode dst)
    {
        int newKey = this.context.getQuinaryCache().get(src.getKey());
        if (IntIntMap.isMissing(newKey))
        {
            newKey = this.context.getTarget().nextFlag();
            this.context.getQuinaryCache().add(src.getKey(), newKey);
        }
        dst.setValue(newKey);
    }

    /**
     * Mirrors the character half of copyParagraph for runs, temporarily swapping in the revision
     * records so readRecord resolves them.
     */
    private void copyTextRunProps(RecordSource srcRun, RecordSource dstRun) throws IOException
    {
        TextStyle charProps = null;
        if (this.charPropsDiffer)
        {
            charProps = srcRun.readRecord(0);
        }
        this.copyTextProps(charProps, dstRun.getRecords());
        if (srcRun.getRecords().hasRevision())
        {
            TextStyle runProps = (TextStyle)srcRun.getRecords().getRevision().getRevisionProperties();
            TextStyle dstRunProps = (TextStyle)dstRun.getRecords().getRevision().getRevisionProperties();
            if (this.charPropsDiffer)
            {
                TextStyle originalProps = srcRun.getRecords();
                srcRun.setRecords(runProps);
                charProps = srcRun.readRecord(0);
                srcRun.setRecords(originalProps);
            }
            this.copyTextProps(charProps, dstRunProps);
        }
    }

    /**
     * Each child is deep-cloned and appended in source order, so each clone also gets its own
     * copyNode remapping.
     */
    private void copyChildren(ParentElement srcContainer, ParentElement dstContainer, Codec codec) throws IOException
    {
        if (srcContainer == null)
            throw new IllegalArgumentException("srcContainer");
        if (srcContainer.getDocument() != this.context.getSource())
            throw new IllegalArgumentException("srcContainer should belong to the source document.");
        if (dstContainer == null)
            throw new IllegalArgumentException("dstContainer");
        if (dstContainer.getDocument() != this.context.getTarget())
            throw new IllegalArgumentException("dstContainer should belong to the destination document.");

        for (AbstractNode child = srcContainer.firstChild(); child != null; child = child.getNextNode())
        {
            AbstractNode newNode = this.cloneNode(child, true, codec);
            dstContainer.appendChild(newNode);
        }
    }

    /**
     * Maps the style index stored under {@code key} into the target document's stylesheet,
     * writes the mapped index back and copies the style's formatting.
     */
    private void copyStyleKey(AttributeSet2 prop, int key, int defaultValue) throws IOException
    {
        // The stored value is unboxed as an Integer, and getStyleOrDefault falls back to
        // defaultValue when that index does not resolve.
        int valueType = (Integer)prop.getValueOrDefault(key);
        DocumentStyle srcStyle = this.context.getSourceMetrics().getStyleOrDefault(valueType, defaultValue);
        DocumentStyle dstStyle = this.context.getTargetMetrics().importStyleFor(this.context, srcStyle);
        switch (key)
        {
            case 0x32:
                // A character style never points at a style of type 1; that case is replaced by
                // its next style, which may be null.
                if (dstStyle.getStyleType() == 1)
                {
                    dstStyle = dstStyle.getNext();
                }
                if (dstStyle != null)
                {
                    // The mapped index is written only if the key was set explicitly, or
                    // unconditionally when the page index is 1.
                    if (prop.hasValue(0x32) || this.context.getPageIndex() == 1)
                    {
                        prop.setValue(key, Integer.valueOf(dstStyle.getStyleIndex()));
                    }
                }
                break;

            case 0x3e8:
            case 0xfa5:
                prop.setValue(key, Integer.valueOf(dstStyle.getStyleIndex()));
                break;

            // Only keys 0x32, 0x3e8 and 0xfa5 are handled, and any other key fails fast.
            default:
                throw new IllegalStateException("Unexpected istdKey value.");
        }
        this.copyStyleProps(srcStyle, dstStyle);
    }

    /**
     * Only the first matching branch of the chain runs, but the ValueNode check is separate, so a
     * node can also get its field key remapped.
     */
    private void copyNode(AbstractNode src, AbstractNode dst)
        throws IOException
    {
        if (src instanceof Shape)
        {
            int shapeKey = ((Shape)dst).getShapeId();
            if (nodeRegistry.get(shapeKey) == null)
                nodeRegistry.put(shapeKey, dst);
        }
        else if (src instanceof RecordSource)
        {
            copyTextRunProps((RecordSource)src, (RecordSource)dst);
        }
        else if (src instanceof ContentBlock)
        {
            copyParagraph((ContentBlock)src, (ContentBlock)dst);
        }
        else if (src instanceof StyledElement)
        {
            copyStyleKey(((StyledElement)dst).getProperties(), 0xfa5, 11);
        }
        else if (src instanceof ContentControl)
        {
            copyNodeProps((ContentControl)src, (ContentControl)dst);
        }
        else if (src instanceof BookmarkStartNode)
        {
            mapName((BookmarkStartNode)src, (BookmarkStartNode)dst);
        }
        else if (src instanceof NamedNode)
        {
            copyRestoredName((NamedNode)src, (NamedNode)dst);
        }
        if (src instanceof ValueNode)
        {
            copyFieldIndex((ValueNode)src, (ValueNode)dst);
        }
    }

    /**
     * Returns false when the child already belongs to the target section. For index 2, it also
     * returns false when any existing entry in the section has a kind that BlipHeader.sameKind
     * matches.
     */
    private static boolean shouldCopy(FieldCollection dstSection, ShapeNode childNode)
    {
        if (childNode.getDocument() == dstSection)
        {
            return false;
        }
        if (childNode.getIndex() == 2)
        {
            Iterator prevChild = dstSection.iterator();
            ShapeNode child;
            while (prevChild.hasNext())
            {
                child = (ShapeNode)prevChild.next();
                if (BlipHeader.sameKind(childNode.getKind(), child.getKind()))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Clones {@code srcNode} into the target document, copying its children when {@code isDeep}
     * is set, and re-maps the clone's formatting and identifiers.
     */
    private AbstractNode cloneNode(AbstractNode srcNode, boolean isDeep, Codec codec) throws IOException
    {
        if (srcNode == null)
            throw new IllegalArgumentException("srcNode");
        AbstractNode dstNode = srcNode.cloneWithVisitor(false, codec);
        // The clone must belong to the target before copyChildren runs, because copyChildren
        // rejects destination containers from any other document.
        dstNode.setDocument(this.context.getTarget());
        if (isDeep && srcNode.isComposite())
            this.copyChildren( (ParentElement) srcNode,  (ParentElement) dstNode, codec);
        // This runs after the children are copied, so the remapping of a parent sees its children
        // already cloned.
        this.copyNode(srcNode, dstNode);
        return dstNode;
    }

	/**
	 * Applies only when both documents are Document2, and gives the target a copy of the source
	 * layout engine only if it has none.
	 */
	private void copyDocumentInfo() throws IOException
	{
		Document2 srcDocument = (Document2) Casts.cast(this.context.getSource(), Document2.class);
		if (srcDocument == null)
			return;
		Document2 dstDocument = (Document2) Casts.cast(this.context.getTarget(), Document2.class);
		if (dstDocument == null)
			return;
		if (srcDocument.getLayoutEngine() != null && dstDocument.getLayoutEngine() == null)
			dstDocument.setCloneState(srcDocument.getLayoutEngine().copy());
	}

    /**
     * Writes each source character default that srcProps lacks into dstProps.
     */
    private void copyDefaultCharProps(TextStyle srcProps, TextStyle dstProps)
    {
        TextStyle defProps = this.context.getSourceMetrics().getCharacterDefaults();
        for (int i = 0; i < defProps.size(); i++)
        {
            int key = defProps.keyAt(i);
            if (!srcProps.hasValue(key))
            {
                dstProps.setValue(key, defProps.valueAt(i));
            }
        }
    }

	/**
	 * Collects the names of all target nodes of type 9, searched deeply, the first time it is
	 * called.
	 */
	private KeyedSet getExistingNames()
	{
		if (this.existingNames == null)
		{
			this.existingNames = new KeyedSet();
			for (BookmarkStartNode idn : (Iterable<BookmarkStartNode>) this.context.getTarget().getChildNodes(9, true))
			{
				this.existingNames.add(idn.getName());
			}
		}
		return this.existingNames;
	}
	public AbstractNode copy(AbstractNode src, boolean isDeep) throws IOException
	{
		// A public entry that uses a null codec.
		return this.copy(src, isDeep, null);
	}

	/**
	 * Clones {@code src} into the target document and renumbers the copied shape ids.
	 */
	AbstractNode copy(AbstractNode src, boolean isDeep, Codec codec) throws IOException
	{
		AbstractNode dst = this.cloneNode(src, isDeep, codec);
		// Renumbering once per top-level copy offsets every shape copied in this tree by the same
		// base.
		renumberIds();
		return dst;
	}

	void copyChildren(ParentElement s, ParentElement d) throws IOException
	{
		this.copyChildren(s, d, null);
		// Renumbering happens once after all the children, so links between sibling shapes resolve
		// within one registry.
		renumberIds();
	}
}
