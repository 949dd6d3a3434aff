/*
 * Holds an index range and a label, both fixed at construction, plus an owner and a slot that are
 * attached later through setters. Until set, the owner is null and the slot is 0.
 */
package com.solteto.writer;

class DescriptorEntry
{
    private ParentElement owner;
    private String label;
    private int startIndex;
    private int endIndex;
    private int slot;

    DescriptorEntry(int startIndex, int endIndex, String label)
    {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.label = label;
    }

    int getStartIndex()
	{
        return startIndex;
    }

    void setSlot(int slot)
    {
        this.slot = slot;
    }

    void setOwner(ParentElement owner)
	{
        this.owner = owner;
    }

    int getEndIndex()
	{
        return endIndex;
    }

    int getSlot()
	{
        return slot;
    }

    String getLabel()
	{
        return label;
    }

    ParentElement getOwner()
	{
        return owner;
    }
}
