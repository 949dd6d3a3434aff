package com.solteto.writer;

import java.io.IOException;

/// Common base class for documents.
public abstract class DocumentBase extends ParentElement
{
	/// Character style index of the default paragraph font (the default of run key 50).
	static final int DEFAULT_STYLE = 10;

	/// <summary>
    /// Non exposed constructor.
    /// </summary>
    protected DocumentBase()
    {
        
    }

    /// <summary>
    /// Returns the layout engine.
    /// </summary>
	
    abstract DocumentTheme getLayoutEngine();

    AttributeMap getPageBackground() 
    {
        return  pageSetupState;
    }

    /// <summary>
    /// Returns a copy of the node that belongs to this document.
    /// </summary>
    public AbstractNode copyNode(AbstractNode node, boolean keepNodeId) throws IOException 
    {
    	AbstractNode result = copyNodeWith(node, keepNodeId, 0, null);

        return result;
    }
    
    private AbstractNode copyNodeWith(AbstractNode node, boolean keepNodeId, int flags, Codec options) throws IOException
    {
        return new DocumentCopier(node.getDocument(), this, flags).copy(node, keepNodeId, options);
    }
    
    // Copies the content control ids of this document to the clone.
    private void copyContentControls(DocumentBase result)
    {
        NodeCollection source = getChildNodes(29, true);
        if (source.getCount() != 0)
        {
            NodeCollection dest = result.getChildNodes(29, true);
            for (int i = 0; i < dest.getCount(); i++)
                ((ContentControl)dest.getNodeAt(i)).setItemIndex(((ContentControl)source.getNodeAt(i)).getItemIndex());
        }
    }

    AbstractNode cloneNode(AbstractNode node, boolean isForSavePoint, Codec context) throws IOException
    {
        return copyNodeWith(node, isForSavePoint, 0, context);
    }

    /**
     * The clone gets its own change tracker and an empty change log, so listeners on the original
     * are not called for it. The lazily built id generator and placeholder manager are rebuilt on
     * demand.
     */
    @Override
    AbstractNode cloneWithVisitor(boolean isForSavePoint, Codec context) throws IOException
    {
    	DocumentBase clone = (DocumentBase)super.cloneWithVisitor(isForSavePoint, context);

        clone.changeTracker = new EmptyField(clone);
        clone.changeLog = new ChangeLog();
        clone.shapeState = null;
        clone.cachedState = null;
        clone.settings = settings.copy();
        clone.sectionCollection = this.sectionCollection.cloneFor(clone);
        clone.styleTable = this.styleTable.copyForDocument(clone, context);
        clone.listRegistry = (NodeTable) this.listRegistry.cloneMap();
        clone.layoutRegistry = this.layoutRegistry.copy();
        clone.pageSetupState = pageSetupState.copy();
        clone.headerState = this.headerState.copyWith(clone, context);

        // The background shape is cloned through the clone, so the copy belongs to the clone.
        // Content-control ids are carried over only for a save point.
        if (backgroundShape != null)        
            clone.backgroundShape = (Shape)clone.cloneNode(backgroundShape, true, context);

        if (isForSavePoint)
            copyContentControls(clone);

        return clone;
    }
    
    /**
     * nodeDepth counts every request, blocked ones included. While the log is blocked, this
     * returns null, and callers must accept that.
     */
    NodeChange newNodeChange(AbstractNode node, AbstractNode oldParent, AbstractNode newParent, int action)
    {
        nodeDepth++;

        if (!changeLog.isBlocked())
            return new NodeChange(node, oldParent, newParent, action);

        return null;
    }

    /// <summary>
    /// Sets a shape that is used as the document background.
    /// </summary>
    /// <param name="value">
    /// A shape object or null.
    /// The shape object must be a rectangle.
    /// The shape must be created from the same document this property is set.
    /// The shape must not be a child of any other node.
    /// </param>
    public void setBackgroundShape(Shape value)
    {
        // A non-null shape must belong to this document, have no parent and be of shape type 1.
        // Null clears the background.
        if (value != null)
        {
            if (value.getDocument() != this)
                throw new IllegalArgumentException("The shape was created from a different document.");
            if (value.getParentNode() != null)
                throw new IllegalArgumentException("The shape is a child of another node.");
            if (value.getShapeType() != 1)
                throw new IllegalArgumentException("Only a rectangle shape can be set as a document background.");
        }

        backgroundShape = value;
        // Keeps the markup background flag in step with whether a shape is set.
        layoutRegistry.displayBackground = backgroundShape != null;
    }

    void addListener(NodeListener listener)
    {
        changeLog.addListener(listener);
    }

    public void setSizeCalculator(SizeCalculator value)
    {
        backgroundFill = value;
    }

    /// <summary>
    /// Apply a child node change record.
    /// </summary>
	
    void applyChange(NodeChange change)
    {
        // Does nothing while the log is blocked. Action 0 is an insert and 1 a remove. Any other
        // value, and any exception from the log, is rethrown wrapped in RuntimeException.
        try
        {
            if (changeLog.isBlocked())
                return;

            switch (change.getAction())
            {
                case 0:
                    changeLog.beforeInsert(change);
                    break;
                case 1:
                    changeLog.beforeRemove(change);
                    break;
                default:
                    throw new IllegalStateException("Unknown node changed action.");
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /// <summary>
    /// Completes a child node change record.
    /// </summary>
	
    void completeChange(NodeChange change)
    {
        // Mirror of applyChange for the after-change step, with the same blocking and the same
        // action codes.
        try
        {
            if (changeLog.isBlocked())
                return;

            switch (change.getAction())
            {
                case 0:
                    changeLog.afterInsert(change);
                    break;
                case 1:
                    changeLog.afterRemove(change);
                    break;
                default:
                    throw new IllegalStateException("Unknown node changed action.");
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    boolean removeListener(NodeListener listener)
    {
        return changeLog.removeListener(listener);
    }

    public DocumentFontTable getSettings()
    {
        return settings;
    }

    /// <summary>
    /// Provides access to the collection of sections in this document.
    /// </summary>
   
    public StyleCollection getSections()
    {
        return sectionCollection;
    }

    /// <summary>
    /// Provides access to the styles collection of this document.
    /// </summary>
	
    public ListCollection getStyles()
    {
        return styleTable;
    }

    /// <summary>
    /// Provides access to the lists collection of this document.
    /// </summary>
	
    NodeTable getLists()
    {
        return listRegistry;
    }

    /// <summary>
    /// Returns a unique id.
    /// </summary>
	
    int nextNodeCounter()
    {
        return nodeCounter++;
    }

    /// <summary>
    /// Resets the flag counter to zero.
    /// </summary>
	
    void resetFlags()
    {
        flagCounter = 0;
    }

    /// <summary>
    /// Returns the next flag counter value.
    /// </summary>
	
    int nextFlag()
    {
        return flagCounter++;
    }

    /// <summary>
    /// Returns the document settings.
    /// </summary>
	
    DocumentSettings3 getDocumentSettings()
    {
        return layoutRegistry;
    }

    NoteSeparatorStories getHeaderState()
    {
        return headerState;
    }

    /// <summary>
    /// A shape object (can be null) that is used as the document background.
    /// </summary>
	
    public Shape getBackgroundShape()
    {
        return backgroundShape;
    }

    public int getBackgroundHeight()
    {
        // Returns 0 when no background shape is set.
        return  getBackgroundShape() != null ? (int) getBackgroundShape().getHeight() : 0;
    }

    PlaceholderManager getNodeRegistry()
    {
        if (cachedState == null)
            cachedState = new PlaceholderManager(this);

        return cachedState;
    }

    UniqueIdGenerator getFontRegistry()
    {
        if (shapeState == null)
            shapeState = new UniqueIdGenerator();
        return shapeState;
    }

    public SizeCalculator getBackgroundFill()
    {
        return backgroundFill;
    }

    /// <summary>
    /// Returns the number of node changes created so far.
    /// </summary>
	
    int getNodeDepth()
    {
        return nodeDepth;
    }

    AbstractNode getChangeTracker()
    {
    	return changeTracker;
    }

    /**
     * Sets the shape without the checks in setBackgroundShape, and leaves the background flag
     * unchanged.
     */
    void storeBackgroundShape(Shape value) 
    {
    	backgroundShape = value;
    }
    
    void setNodeCounter(int value)
    {
    	nodeCounter = value; 
    }

    /// <summary>
    /// Creates a rectangle background shape and sets its value, the page colour.
    /// </summary>
	
    public void setPageColor(int value)
    {
    	// A new type-1 shape owned by this document with no parent passes the background checks.
    	// It replaces any existing background, and the value becomes its height.
    	Shape shape = new Shape(this, 1);
        setBackgroundShape(shape);
        getBackgroundShape().setHeight(value);
    }

	boolean enabled = false;

    private AbstractNode changeTracker = new EmptyField(this);

    private int nodeCounter = 100000;

    private DocumentFontTable settings = new DocumentFontTable();

    private StyleCollection sectionCollection = new StyleCollection(this);

    private ListCollection styleTable = new ListCollection(this);

    private NodeTable listRegistry = new NodeTable();

    private DocumentSettings3 layoutRegistry = new DocumentSettings3();
    
    private AttributeMap pageSetupState = new AttributeMap();

    private NoteSeparatorStories headerState = new NoteSeparatorStories();

    private ChangeLog changeLog = new ChangeLog();

    private int nodeDepth;

    private int flagCounter;

    private Shape backgroundShape;

    private SizeCalculator backgroundFill;

    private UniqueIdGenerator shapeState;

    private PlaceholderManager cachedState;
	
	
}
