package com.solteto.writer;

import java.util.Iterator;

/**
 * Walks a document and passes every set of run properties found to {@link #onDocument}.
 */
abstract class DocTreeWalker extends DrawingVisitor {
    /**
     * Enumerates the styles of the collection and passes their run properties on.
     * 
     * @param container The collection.
     */
    private void visitContainer(StyleCollection container)
    {
        // The character defaults are passed before any style.
        onDocument(container.getCharacterDefaults());

        for(DocumentStyle style: container) {
            onDocument(style.getRunProps());

            switch(style.getStyleType()) {
                // Only style type 3 is treated as a StyleSheet, and its table cells are visited as
                // well.
                case 3:
                    visitChildren((StyleSheet)style);
                    break;
            }
        }
    }

    /**
     * Retrieves properties from the Table Styles.
     * 
     * @param cell The tableStyle.
     */
    private void visitChildren(StyleSheet cell)
    {
        // Borders are passed without a null check, so onDocument must accept null. writeDocument
        // skips cells whose borders are null.
        for(TableProperties s: cell.getCells())
            onDocument(s.getBorders());
    }

    /**
     * Visits the style collection and the list collection of a document.
     * 
     * @param node The node to scope.
     */
    private void visitPair(DocumentBase node)
    {
        // The style collection is visited first, then the list collection.
        visitContainer(node.getSections());
        visitStyles(node.getStyles());
    }

    /**
     * Scopes list styles.
     * 
     * @param containers The list collection.
     */
    private void visitStyles(ListCollection containers)
    {
        for(int i = 0; i < containers.getDefinitionCount(); i++) {
            CellNode def = containers.getDefinition(i);

            // Every level of every list definition is passed.
            for(ListLevelFormat format: (Iterable<ListLevelFormat>) def.getBorder())
                onDocument(format.getRunProps());
        }

        Iterator iterator = containers.iterator();
        while (iterator.hasNext()) {
            for(ListLevel listLevel: ((DataStyle)iterator.next()).getRefs()) {
                // In the list overrides, only levels marked as overridden are passed.
                if (listLevel.overridden)
                    onDocument(listLevel.getProperties().getRunProps());
            }
        }
    }

    /**
     * Passes the properties of the paragraph on.
     * 
     * @param state The paragraph.
     * @return VisitResult continue status.
     */
    @Override
    public int visit(final ContentBlock state)
    {
        onDocument(state.getAttributes());
        // 0 means the walk continues.
        return 0;
    }

    /**
     * Passes the properties of the node on.
     * 
     * @param format The node.
     * @return VisitResult continue status.
     */
    @Override
    public int visit(final TextNode format)
    {
        onDocument(format.getProperties());
        return 0;
    }

    /**
     * Passes the properties of the shape on.
     * 
     * @param node The shape.
     * @return VisitResult continue status.
     */
    @Override
    public int visit(final Shape node)
    {
        onDocument(node.getUserDataRef());
        return 0;
    }

    /**
     * Passes the properties of the run on.
     * 
     * @param map The run.
     * @return VisitResult continue status.
     */
    @Override
    public int visit(final CharRun map)
    {
        onDocument(map.getRecords());
        return 0;
    }

    /**
     * Passes the properties of the node on.
     * 
     * @param settings The node.
     * @return VisitResult continue status.
     */
    @Override
    public int visit(final Comment settings)
    {
        onDocument(settings.getRecords());
        return 0;
    }

    /**
     * Passes the properties of the node on.
     * 
     * @param box The node.
     * @return VisitResult continue status.
     */
    @Override
    public int visit(final FieldEndMarker box)
    {
        onDocument(box.getRunProps());
        return 0;
    }

    /**
     * Passes the properties of the node on.
     * 
     * @param format The node.
     * @return VisitResult continue status.
     */
    @Override
    public int visit(final FieldSeparatorMarker format)
    {
        onDocument(format.getRunProps());
        return 0;
    }

    /**
     * Passes the properties of the node on.
     * 
     * @param iter The fieldStart.
     * @return VisitResult continue status.
     */
    @Override
    public int visit(final FieldStartMarker iter)
    {
        onDocument(iter.getRunProps());
        return 0;
    }

    /**
     * Passes the properties of the node on.
     * 
     * @param box The node.
     * @return VisitResult continue status.
     */
    @Override
    public int visit(final NoteElement box)
    {
        onDocument(box.getRunPropsRef());
        return 0;
    }

    /**
     * Passes the properties of the node on.
     * 
     * @param format The node.
     * @return VisitResult continue status.
     */
    @Override
    public int visit(final FormInput format)
    {
        onDocument(format.getRunProps());
        return 0;
    }

    /**
     * Passes the properties of the node on.
     * 
     * @param set The node.
     * @return VisitResult continue status.
     */
    @Override
    public int visit(final FieldCollectionFlag set)
    {
        onDocument(set.getUserDataRef());
        return 0;
    }

    /**
     * Handles one set of run properties found while walking.
     * 
     * @param state The properties.
     */
    protected abstract void onDocument(TextStyle state);

    /**
     * Visits the styles and lists of the document.
     * 
     * @param text The document.
     * @return VisitResult continue status.
     */
    @Override
    public int leave(final com.solteto.writer.Document2 text)
    {
        // Styles and lists are visited when the walk leaves the document, after all of its nodes.
        visitPair((DocumentBase)text);
        return 0;
    }

    /**
     * Visits the styles and lists of the node.
     * 
     * @param manager The node.
     * @return VisitResult continue status.
     */
    @Override
    public int leave(FieldCollection manager)
    {
        visitPair((DocumentBase)manager);
        return 0;
    }
}
