/*
 * Cleans up a list model. When list ids are not already mapped to themselves, it remaps each
 * section's list reference through the id map, renumbers the lists 1 to n and replaces the map
 * with the identity map. It then removes list definitions whose index repeats, warning for each
 * one. Next it blanks number texts that start with a character below 10 on levels whose
 * getTextTabPosition is 23. Last, it sorts the definitions when their indexes are not strictly
 * ascending.
 */
package com.solteto.writer;

import java.util.Collections;
import java.util.Iterator;

import app.chart.IntIntMap;
import app.chart.IntIntMapEnumerator;
import app.chart.IntObjectMap;

class ListNormalizer
{
    private ListCollection model;
    private boolean needsRenumber;
    private ElementHandler listener;

    ListNormalizer(ListCollection model, ElementHandler listener)
    {
        this.model = model;
        // Runs once here and reads only the model, so changes made to the id map after
        // construction do not change the decision.
        this.needsRenumber = this.computeNeedsRenumber();
        this.listener = listener;
    }

    private void addWarning(int code, String message)
    {
        if (this.listener != null)
        {
            // Warnings are dropped when no listener was given.
            this.listener.handle(new WarningSource(code, 18, message));
        }
    }

    private void normalizeRun(ParagraphProperties props)
    {
        // Mode 0 is left unchanged, and so is any id that the map does not contain.
        if (props.getMode() != 0)
        {
            int mapped = this.model.getListIdMap().get(props.getMode());

            if (!IntIntMap.isMissing(mapped))
            {
                props.setMode(mapped);
            }
        }
    }

    private static boolean startsWithControl(String text)
    {
        // Example: text starting with a tab (code 9) matches, text starting with a space (32) does
        // not, and empty text never matches.
        return text.length() > 0 && text.charAt(0) < 10;
    }

    private void clearControlChars()
    {
        Iterator definitions = this.model.getDefinitions().iterator();

        while (definitions.hasNext())
        {
            CellNode definition = (CellNode)definitions.next();
            Iterator levels = definition.getBorder().iterator();

            while (levels.hasNext())
            {
                ListLevelFormat level = (ListLevelFormat)levels.next();

                if (level.getTextTabPosition() == 23 && startsWithControl(level.getNumberText()))
                {
                    level.setNumberTextChecked("");
                }
            }
        }
    }

    private boolean isAscending()
    {
        if (this.model.getDefinitionCount() != 0)
        {
            // Starting at Integer.MIN_VALUE lets any first index pass; two equal neighbouring
            // indexes count as not ascending.
            int previous = Integer.MIN_VALUE;

            for (int i = 0; i < this.model.getDefinitions().size(); ++i)
            {
                CellNode definition = (CellNode)this.model.getDefinitions().get(i);

                if (definition.getIndex() <= previous)
                {
                    return false;
                }

                previous = definition.getIndex();
            }
        }

        return true;
    }

    // Renumbering is needed when any list id maps to a different id, or when id 1 is not mapped to itself.
    private boolean computeNeedsRenumber()
    {
        if (this.model.getListCount() != 0)
        {
            IntIntMapEnumerator entries = this.model.getListIdMap().enumerator();

            while (true)
            {
                if (!entries.moveNext())
                {
                    // Reached only when every key equals its value; id 1 must still be present, or
                    // this throws IllegalStateException. Example: map {1:1, 2:2} returns false,
                    // while map {1:1, 2:5} returns true at key 2 before this point.
                    int first = this.model.getListIdMap().get(1);

                    if (IntIntMap.isMissing(first))
                    {
                        throw new IllegalStateException();
                    }

                    return first != 1;
                }

                if (entries.currentKey() != entries.currentValue())
                {
                    return true;
                }
            }
        }

        return false;
    }

    void normalize()
    {
        if (this.needsRenumber)
        {
            Iterator sections = this.model.getDocument().getSections().iterator();

            while (sections.hasNext())
            {
                DocumentStyle section = (DocumentStyle)sections.next();
                // Section references are remapped first, while the old id map still holds.
                this.normalizeRun(section.getParagraphProps());
            }

            for (int i = 0; i < this.model.getListCount(); ++i)
            {
                // Lists are indexed by position, so the list at position 0 becomes 1.
                this.model.getListAt(i).setIndex(i + 1);
            }

            // After this the map is the identity on 1 to n, so a later normalizeFor keeps ids up
            // to n and leaves any larger id unchanged.
            this.model.getListIdMap().clear();

            for (int i = 0; i < this.model.getListCount(); ++i)
            {
                this.model.getListIdMap().put(i + 1, i + 1);
            }
        }

        IntObjectMap definitionsById = new IntObjectMap();
        int index = 0;

        while (index < this.model.getDefinitions().size())
        {
            CellNode definition = (CellNode)this.model.getDefinitions().get(index);

            if (definitionsById.get(definition.getIndex()) != null)
            {
                this.addWarning(16711680, "Non-unique list definition removed.");
                // index is not advanced after a removal, so the next definition is checked at the
                // same position; the first definition with a given index is kept.
                this.model.getDefinitions().remove(index);
            }
            else
            {
                definitionsById.put(definition.getIndex(), definition);
                ++index;
            }
        }

        this.clearControlChars();

        if (!this.isAscending())
        {
            // Sorts by the definitions' natural ordering.
            Collections.sort(this.model.getDefinitions());
        }
    }

    void normalizeFor(ContentBlock paragraph)
    {
        if (this.needsRenumber)
        {
            this.normalizeRun(paragraph.getPropertyMap());
        }
    }
}
