/*
 * Holds one lazily created story per story type and copies a header or footer story into a run.
 * getStory picks the story type from the run's header or footer role, then asks findStory to
 * search the section chain for an existing story without creating one. It deep-copies the story it
 * finds into a new story owned by the run. The per-instance cache array is indexed by story type
 * minus six.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class StoryTypeCache
{
    /**
     * Six slots for story types 6 through 11; a slot stays null until getOrCreate fills it.
     */
    private ChildSlot[] cache;

    StoryTypeCache()
    {
        this.cache = new ChildSlot[1 + 6 - 1];
    }

    /**
     * Maps types 6..11 to slots 0..5; any other type throws IllegalArgumentException instead of
     * indexing out of bounds.
     */
    private int storyIndex(int storyType)
    {
        int index = storyType - 6;
        if (index < 0 || index >= this.cache.length)
            throw new IllegalArgumentException("Parameter name: storyType");
        return index;
    }

    static ChildSlot getStory(BorderedRun run, boolean infooter)
            throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        int storyType = storyTypeFor(run, infooter);
        ChildSlot source = findStory(run.getCellFormat(), storyType, true);
        // When no section in the chain has the story, no copy is made and null is returned.
        if (source == null)
            return null;

        ChildSlot story = new ChildSlot(run.getRoot(), storyType);
        // The source story is copied into the fresh story before the owner is set, and the source
        // itself is never returned.
        TreeCloner.copyTree(source, story);
        story.setOwner(run);
        return story;
    }

    static ChildSlot findStory(SectionLayout section, int storyType, boolean allowDifferPrev)
            throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        ChildSlot found = null;
        SectionLayout cursor = section;
        // Walks the section and then its preceding sections. Sections without a paragraph style
        // are skipped. Passing null as the layout means getOrCreate never creates, so only
        // existing stories are found.
        while (cursor != null && found == null)
        {
            // The loop ends at the first section whose style yields a story.
            if (cursor.getParagraphStyle() != null)
                found = cursor.getParagraphStyle().getOrCreate(null, storyType, allowDifferPrev);
            cursor = cursor.getNextSection();
        }
        return found;
    }

    private static int storyTypeFor(BorderedRun run, boolean infooter)
    {
        // Base types are 7 for a footer and 9 for a header. A distinct first page, with the run
        // being the cell format's header story, gives 10 or 11. Otherwise, pending indent styles
        // on a run that is not an odd line give 6 or 8. For example, a header run that meets
        // neither condition gets 9.
        int storyType = infooter ? 7 : 9;
        SectionLayout cell = run.getCellFormat();
        int head = cell.getSectionFormat().isFirstDifferent()
                && run == run.getCellFormat().getHeaderStory()
                ? storyType = infooter ? 10 : 11
                : (cell.getDocumentLayout().hasPendingStyles().isIndent()
                && !run.isOddLine() ? (storyType = infooter ? 6 : 8) : storyType);
        return head;
    }

    ChildSlot getOrCreate(DocumentLayout yp, int storyType, boolean allowMake)
    {
        int index = this.storyIndex(storyType);
        ChildSlot result = this.cache[index];
        // Creation needs both a non-null layout and allowMake. The new story is stored, so later
        // calls for the same type return that instance.
        if (result == null && null != yp && allowMake)
        {
            result = new ChildSlot(yp, storyType);
            this.cache[index] = result;
        }
        return result;
    }
}
