/*
 * Reads and writes a paragraph's tab stops in a binary form. The form is a first list of positions
 * (with offsets when relative), then a list of set stops with positions and one flag byte each.
 * readTabStops fills a TabStops from a reader, making type-7 stops from the first list. It reports
 * and skips out-of-order positions and replaces alignment type 5. writeTabStops emits clear-type
 * stops as the first list and the rest as the second, inside one sprm whose id depends on whether
 * offsets exist.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.DataStream;

class TabStopsSerializer {
    /**
     * Reads tab stops into the given container.
     *
     * @param reader  binary reader
     * @param tabStops tab stop container
     * @param relative   true indicates relative tab positions usage
     * @param sink   report message sink
     * @return set tab stops
     */
    static     TabStops readTabStops( BinaryReader  reader, TabStops   tabStops,
                                         boolean  relative, ElementHandler   sink) {
        tabStops.setRelative(relative);
        // Masking with 0xFF keeps each count in 0..255.
        int  tabCount = reader.readUnsignedByte() & 0xFF;
        int [] xpos = new  int [tabCount];
        for (int  i = 0; i < tabCount; i++)
            xpos[i] = reader.readShort();
        int [] dx = null;

        // The relative form holds a second array of shorts, with one offset per first-list
        // position.
        if (relative) {
            dx = new  int [tabCount];
            for (int  i = 0; i < tabCount; i++)
                dx[i] = reader.readShort();
        }

        for (int  i = 0; i < tabCount; i++) {
            TabStop tabStop = new  TabStop(xpos[i], 7, 0);
            if (relative)
                tabStop.setOffset(dx[i]);

            tabStops.addTabStop(tabStop);
        }

        tabCount = reader.readUnsignedByte() & 0xFF;
        xpos = new  int [tabCount];
        for (int  i = 0; i < tabCount; i++)
            xpos[i] = reader.readShort();

        byte [] flags = new  byte [tabCount];
        DataStream region = reader.getRegion();
        // Reads at most as many flag bytes as remain in the region; any missing flags stay 0.
        region.read(flags, 0, Math.min(flags.length, (int) (region.getLength() - region.getPosition())));

        for (int  i = 0; i < tabCount; i++) {
            // Positions must rise strictly. The check compares against the previous read position,
            // even when that one was itself skipped.
            if (i > 0 && xpos[i] <= xpos[i - 1]) {
                ReportLogger.addMessageWithCode(sink, 11, "Invalid tab stop position {0}, ignored.", new Object[]{xpos[i]});
                continue;
            }

            // The flag byte holds the type in bits 0-2, the alignment in bits 3-5 and the relative
            // mark in bit 6. Example: 0x4A gives type 2, alignment 1, relative true.
            TabStop tabStop = new  TabStop(xpos[i], flags[i] & 0xFF & 7, (flags[i] & 0xFF & 0x38) >> 3);
            if (tabStop.getType() == 5) {
                ReportLogger.addMessageWithCode(sink, 11, "Invalid tab stop alignment type read, used defaults.", new Object[0]);
                tabStop.setType(0);
            }
            tabStop.setRelative((flags[i] & 0xFF & 0x40) != 0);
            tabStops.addTabStop(tabStop);
        }
        return  tabStops;
    }

    static void writeTabStops(TabStops   tabStops, SprmWriter   sink) throws IOException {
        // An empty list writes nothing, not even the sprm id.
        if (tabStops.size() == 0)
            return;

        int  clearCount = 0;
        for (int  i = 0; i < tabStops.size(); i++)
            if (tabStops.getTabStop(i).isClearType())
                clearCount++;
        int  tabCount = tabStops.size() - clearCount;
        boolean  relative = tabStops.hasOffsets();
        sink.writeSprmId(relative ? 50709 : 50701);
        // structure: clear count (byte), clear position list [, clear offset list (relative = true)],
        //  tab count (byte), tab position list, tab flag list
        sink.writeByte((byte) ((relative ? clearCount * 2 : 0) + /*clear count and positions*/(clearCount * 2 + 1)
                + /*tab count*/1 + /*array of positions*/tabCount * 2 + /*array of flags*/tabCount));      // sprm operand size
        sink.writeByte((byte) clearCount);
        // write clear array
        for (int  i = 0; i < tabStops.size(); i++)
            if (tabStops.getTabStop(i).isClearType())
                sink.writeShort((short) tabStops.getPositionAt(i));

        if (relative) {
            for (int  i = 0; i < tabStops.size(); i++) {
                TabStop tabStop = tabStops.getTabStop(i);
                if (tabStop.isClearType())
                    sink.writeShort((short) tabStop.getOffset());
            }
        }

        sink.writeByte((byte) tabCount);

        for (int  i = 0; i < tabStops.size(); i++)
            if (!tabStops.getTabStop(i).isClearType())
                sink.writeShort((short) tabStops.getPositionAt(i));

        for (int  i = 0; i < tabStops.size(); i++) {
            TabStop tabStop = tabStops.getTabStop(i);
            if (!tabStop.isClearType()) {
                int  flag = 0;
                // Packs the same bit layout the reader unpacks: type in the low bits, alignment
                // from bit 3, relative in bit 6.
                flag |= tabStop.getType();
                flag |= tabStop.getAlignment() << 3;
                if (tabStop.isRelative())
                    flag |= 0x40;
                sink.writeByte((byte) flag);
            }
        }
    }
}
