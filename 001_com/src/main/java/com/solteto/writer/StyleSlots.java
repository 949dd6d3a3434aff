/*
 * Keeps 16 ColorResolver slots and a name. getSlot maps slots 12 to 15 onto slots 0 to 3 before
 * reading, while setSlot stores at the given index as is.
 */
package com.solteto.writer;

import app.chart.ColorResolver;

/**
* Manages table style slot assignments.
*/
class StyleSlots {
    private static int slotCount = 16;
    private String name;
    private ColorResolver[] slots = new ColorResolver[slotCount];

    /**
     * Maps slots 12 to 15 onto slots 0 to 3.
     */
    private int mapSlot(int slot) {
        switch(slot)
        {
            // 14 maps to 1 and 13 maps to 2; the order is not sequential.
            case 12: slot = 0; break;
            case 14: slot = 1; break;
            case 13: slot = 2; break;
            case 15: slot = 3; break;
        }

        return slot;
    }

    public ColorResolver getSlot(int slot) {
        slot = mapSlot(slot);
        // An index outside 0 to 15 throws ArrayIndexOutOfBoundsException.
        return slots[slot];
    }

    public void setSlot(ColorResolver value, int slot) {
        // The index is not mapped here, so a value stored at 12 is not returned by getSlot(12).
        slots[slot] = value;
    }

   public void setName(String v) { name = v; }
}
