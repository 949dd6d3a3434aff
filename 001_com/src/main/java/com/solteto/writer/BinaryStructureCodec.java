/*
 * Serializes a tree of Frameset nodes and a table of list-definition bits into a stream of
 * records, and rebuilds them from it. Each record starts with an int placeholder that writeSizeAt
 * later fills with the record's byte length, followed by an int tag. The tags are 0 for the
 * header, 1 for node fields, 2 for an open or close marker around children, 3 for the label, 4 for
 * the author, 5 for root extras and 6 for the list table. writeStructure writes the tree and then
 * the table, and stores the region's start and length in info.extendedInfo.top, which
 * readStructure uses to bound its loop. The reader rebuilds nesting with a NodeStack, mirroring
 * the writer's preorder walk.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.NodeStack;
import app.chart.Strings;
import java.io.IOException;
import java.util.Iterator;

class BinaryStructureCodec
{
    /**
     * Returns null when the stored length is 0 or no tag 0 record appears, but list records still
     * update lists in that case. The loop runs from the start offset in ti.left for ti.top bytes,
     * both stored by writeStructure.
     */
    static Frameset readStructure(FileInformationBlock reader,
        BinaryReader binReader, ListCollection lists)
    {
        Frameset root = null;
        RowColPair ti = reader.extendedInfo.top;

        if (ti.top != 0)
        {
            binReader.getStream().setPosition(ti.left);
            int tag;

            // Holds the parents whose children are being read; the top entry is the node new
            // children attach to.
            NodeStack nodes = new NodeStack();
            Frameset node = null;

            while (binReader.getStream().getPosition() - ti.left
                < ti.top)
            {
                // Record size written by writeSizeAt, read and discarded: each case below reads
                // exactly its own payload instead.
                binReader.readInt();
                tag = binReader.readInt();

                switch (tag)
                {
                    case 0:
                        // The writer emits tag 0 only for the root, so the following tag 1 fills
                        // in this same node.
                        node = new Frameset();
                        root = node;
                        break;

                    case 1:
                        // With an empty stack the record describes the root created by tag 0;
                        // otherwise a fresh child is appended to the parent on top of the stack.
                        if (nodes.getCount() > 0)
                        {
                            node = new Frameset();
                            ((Frameset)nodes.peek()).getItems().add(node);
                        }

                        node.setLevel(binReader.readInt());
                        node.setStyle(binReader.readInt());
                        node.setOffsetY(binReader.readInt());
                        // Skips the has-items value (1 or 2) that writeNode stores; nesting comes
                        // from tag 2 records instead.
                        binReader.readInt();
                        node.setWidth(binReader.readInt());
                        node.setHeight(binReader.readInt());
                        node.setOffsetX(binReader.readInt());

                        int settings = binReader.readInt();
                        // Bit 0 is enabled and bit 1 is locked, as in writeNode; a settings value
                        // of 3 sets both.
                        node.setEnabled((settings & (1 << 0)) != 0);
                        node.setLocked((settings & (1 << 1)) != 0);

                        // Skips the trailing constant 6 that writeNode appends.
                        binReader.readInt();
                        break;

                    case 2:
                        // A true marker comes before a node's children and a false one after them,
                        // so push keeps the parent and pop restores it once its subtree is done.
                        boolean right
                            = (binReader.readInt() & (1 << 0)) != 0;

                        if (right)
                        {
                            nodes.push(node);
                        }
                        else
                        {
                            node = (Frameset)nodes.pop();
                        }
                        break;

                    case 3:
                        node.setLabel(
                            TextCodec.readPrefixedString(binReader,
                                true, true));
                        break;

                    case 4:
                        node.setAuthor(
                            TextCodec.readPrefixedString(binReader,
                                true, true));
                        break;

                    case 5:
                        // Root-only record. In the mode bits, bit 0 takes precedence over bit 1: a
                        // value of 1 gives mode 0, 2 gives mode 2 and 0 gives mode 1, reversing
                        // writeExtra.
                        root.setDepth(binReader.readInt());
                        root.setAlignment(
                            NameCodec.fromValue(binReader.readInt()));

                        settings = binReader.readInt();

                        boolean hasF2 = (settings
                            & (1 << 1)) != 0;

                        boolean hasLgl = (settings & (1 << 0)) != 0;

                        if (hasLgl)
                        {
                            root.setMode(0);
                        }
                        else if (hasF2)
                        {
                            root.setMode(2);
                        }
                        else
                        {
                            root.setMode(1);
                        }
                        break;

                    case 6:
                        int count = binReader.readInt();

                        for (int i = 0; i < count; i++)
                        {
                            // Ids are the definition indexes that writeTable emitted.
                            short listId = binReader.readShort();

                            // Keeps the low 12 bits and drops the primary flag that writeTable
                            // puts in bit 12; 0x1005 reads back as xfIndex 5.
                            int cd = (binReader.readShort()
                                & 0xFFFF)
                                & 0xFFF;

                            lists.getDefinition(listId).setXfIndex(cd);
                        }

                        break;
                }
            }
        }

        return root;
    }

    /**
     * Header record with tag 0 and no payload, so its patched size covers just the two ints.
     */
    private static void writeHeader(ByteWriter binWriter)
        throws IOException
    {
        long pos = binWriter.getOutput().getPosition();

        writeInt(binWriter, (int)0);
        writeInt(binWriter, 0);
        writeSizeAt(binWriter, pos);
    }

    private static void writeInt(
        ByteWriter binWriter, int data)
        throws IOException
    {
        binWriter.writeInt(data);
    }

    /**
     * Writes nothing when Strings.isNotEmpty rejects the value, and the reader then leaves the
     * label or author unset.
     */
    private static void writeString(
        ByteWriter binWriter, int tag, String value)
        throws IOException
    {
        if (Strings.isNotEmpty(value))
        {
            long pos = binWriter.getOutput().getPosition();
            writeInt(binWriter, (int)0);
            writeInt(binWriter, tag);
            TextCodec.writeLimitedString(value,
                Integer.MAX_VALUE, binWriter, true, true);
            writeSizeAt(binWriter, pos);
        }
    }

    /**
     * Back-patches the placeholder at pos with the byte count from pos to the current end, size
     * field included, then seeks back to the end so writing continues after the record. For a
     * boolean record of three ints, the stored size is the length of those three ints.
     */
    private static void writeSizeAt(ByteWriter binWriter, long pos)
        throws IOException
    {
        long endPos = binWriter.getOutput().getPosition();
        binWriter.getOutput().setPosition(pos);
        writeInt(binWriter, (int)(endPos - pos));
        binWriter.getOutput().setPosition(endPos);
    }

    /**
     * Field order must match tag 1 in readStructure: eleven ints, where the has-items value (1
     * with children, 2 without) and the trailing 6 are written but ignored on read.
     */
    private static void writeNode(
        ByteWriter binWriter, Frameset node)
        throws IOException
    {
        long pos = binWriter.getOutput().getPosition();
        writeInt(binWriter, (int)0);
        writeInt(binWriter, 1);
        writeInt(binWriter, node.getLevel());
        writeInt(binWriter, node.getStyle());
        writeInt(binWriter, node.getOffsetY());
        writeInt(binWriter, node.hasItems() ? 1 : 2);
        writeInt(binWriter, node.getWidth());
        writeInt(binWriter, node.getHeight());
        writeInt(binWriter, node.getOffsetX());

        int settings = 0;

        settings |= (node.isEnabled() ? (1 << 0) : 0);
        settings |= (node.isLocked() ? (1 << 1) : 0);

        writeInt(binWriter, (int)settings);
        writeInt(binWriter, (int)6);

        writeSizeAt(binWriter, pos);
    }

    /**
     * Writes in preorder: the header (root only), the node, label, author and root extras, then
     * the children wrapped between a true and a false tag 2 marker. A leaf gets no markers, so the
     * reader never pushes it.
     */
    private static void writeTree(
        ByteWriter binWriter, Frameset node, boolean root)
        throws IOException
    {
        if (root)
        {
            writeHeader(binWriter);
        }

        writeNode(binWriter, node);
        writeString(binWriter, 3, node.getLabel());
        writeString(binWriter, 4, node.getAuthor());

        if (root)
        {
            writeExtra(binWriter, node);
        }

        if (node.hasItems())
        {
            writeBoolean(binWriter, true);

            Iterator<Frameset> it = node.getItems().iterator();

            while (it.hasNext())
            {
                Frameset successor = it.next();
                writeTree(binWriter, successor, false);
            }

            writeBoolean(binWriter, false);
        }
    }

    /**
     * Uses each definition's loop index as its id, which the reader passes to getDefinition.
     */
    private static void writeTable(
        ByteWriter binWriter, ListCollection lists)
        throws IOException
    {
        long pos = binWriter.getOutput().getPosition();

        CellNode defn;

        writeInt(binWriter, (int)0);
        writeInt(binWriter, 6);
        writeInt(binWriter, lists.getDefinitionCount());

        for (int i = 0; i < lists.getDefinitionCount(); i++)
        {
            defn = lists.getDefinition(i);

            binWriter.writeShort((short)i);

            int bits = defn.getXfIndex();

            if (defn.isPrimary())
            {
                // Bit 12 carries the primary flag; readStructure masks it off.
                bits |= (1 << 12);
            }

            binWriter.writeShort((short)bits);
        }

        writeSizeAt(binWriter, pos);
    }

    private static void writeBoolean(
        ByteWriter binWriter, boolean data)
        throws IOException
    {
        long pos = binWriter.getOutput().getPosition();

        writeInt(binWriter, (int)0);
        writeInt(binWriter, 2);

        writeInt(binWriter, data ? 1 : 0);
        writeSizeAt(binWriter, pos);
    }

    /**
     * Does nothing unless there is a tree or at least one definition. A tree without items is not
     * written; if there are also no definitions, the stored length is 0, which readStructure
     * treats as empty.
     */
    static void writeStructure(FileInformationBlock info,
        ByteWriter binWriter, ListCollection lists,
        Frameset parametersTree)
        throws IOException
    {
        if (parametersTree != null
            || lists.getDefinitionCount() != 0)
        {
            info.extendedInfo.top.left
                = (int)binWriter.getOutput().getPosition();

            if (parametersTree != null && parametersTree.hasItems())
            {
                writeTree(binWriter, parametersTree, true);
            }

            if (lists.getDefinitionCount() > 0)
            {
                writeTable(binWriter, lists);
            }

            info.extendedInfo.top.top = (int)(binWriter.getOutput().getPosition()
                - info.extendedInfo.top.left);
        }
    }

    /**
     * Inclusive at both ends.
     */
    private static boolean inRange(int value, int low, int high)
    {
        return low <= value && value <= high;
    }

    private static void writeExtra(
        ByteWriter binWriter,
        Frameset parametersTree)
        throws IOException
    {
        // A root with empty alignment, depth 0 and mode 1 produces no tag 5 record.
        if (!parametersTree.getAlignment().isEmpty() || parametersTree.getDepth() != 0
            || parametersTree.getMode() != 1)
        {
            int start = (int)binWriter.getOutput().getPosition();
            int data;

            writeInt(binWriter, (int)0);

            writeInt(binWriter, 5);

            data = parametersTree.getDepth();
            // Depth outside 0 to 31680 is stored as 0: 40000 becomes 0, while 31680 is kept.
            data = inRange(data, 0, 31680) ? data : 0;

            writeInt(binWriter, data);

            int alignment = NameCodec.toValue(
                parametersTree.getAlignment());

            writeInt(binWriter, (int)alignment);

            // Mode 0 sets bit 0 and mode 2 sets bit 1; any other mode writes 0, which
            // readStructure reads back as mode 1.
            switch (parametersTree.getMode())
            {
                case 0:
                    writeInt(binWriter, (int)1);
                    break;

                case 2:
                    writeInt(binWriter, (int)2);
                    break;

                default:
                    writeInt(binWriter, (int)0);
                    break;
            }

            writeSizeAt(binWriter, (long)start);
        }
    }
}
