/*
 * Caches, for story types 2, 3 and 4, the BreakField of the first item of that type found from a
 * given section, resolving each slot on first use. storyFor returns a slot and, while it still
 * holds the shared emptyMarker, fills it from resolveStory. A null slot means the lookup ran and
 * found nothing. setStory overwrites a slot directly. With no owner, every slot starts as null, so
 * storyFor never searches.
 */
package com.solteto.writer;

class StoryBreakFieldCache
{
    // marks a story that has not been looked up yet
    private static BreakField emptyMarker = new BreakField(21514, null);
    
    private BreakField[] cachedStyles;
    private InlineItem owner;
    
    StoryBreakFieldCache(InlineItem owner)
    {
        cachedStyles = new BreakField[] { emptyMarker, emptyMarker, emptyMarker };
        this.owner = owner;
        if (this.owner == null)
        {
            for (int i = 0; i < cachedStyles.length; i++) {
                cachedStyles[i] = null;
            }
        }
    }
    
    /**
     * Maps types 2, 3 and 4 to slots 0, 1 and 2; any other type throws.
     */
    private static int storyIndex(int storyType)
    {
        switch (storyType)
        {
            case 2:
            case 3:
            case 4:
                return storyType - 2;
        }
        throw new IllegalArgumentException("Parameter name: storyType");
    }
    
    private BreakField resolveStory(int storyType, SizedNode sectionType)
    {
        InlineItem section = sectionType;
        // Without a parent, the search starts at the owner. It first requires the root to have a
        // non-empty layout of this type, and returns the owner's own field when the owner's type
        // matches.
        if (sectionType.getParentNode() == null)
        {
            BlockContainer story = owner.getRoot().getOrCreateLayout(storyType, false);
            if (story == null || story.getCursor().isEmpty()) {
                return null;
            }
            if (owner.getExtraHeight() == storyType) {
                return (BreakField)owner.getBorderEnd();
            }
            section = owner;
        }
        // search forward from the section for a box of the requested story type
        ListCursor iter = owner.getRoot().getMainLayout().getCursor().copyCursor();
        if (!iter.moveTo(section)) {
            throw new IllegalStateException("Cannot move.");
        }
        // moveNext begins after the section, so the section itself is never compared.
        while (iter.moveNext())
        {
            InlineItem paragraph = (InlineItem)iter.getCurrent();
            if (paragraph.getExtraHeight() == storyType) {
                return (BreakField)paragraph.getBorderEnd();
            }
        }
        return null;
    }
    
    BreakField storyFor(int storyType, SizedNode sizeNode)
    {
        int index = storyIndex(storyType);
        BreakField field = cachedStyles[index];
        if (field == emptyMarker)
        {
            field = resolveStory(storyType, sizeNode);
            cachedStyles[index] = field;
        }
        return field;
    }
    
    void setStory(int storyType, BreakField field)
    {
        int index = storyIndex(storyType);
        cachedStyles[index] = field;
    }
}
