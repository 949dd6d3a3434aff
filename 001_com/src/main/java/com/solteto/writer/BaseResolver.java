/*
 * Resolves fields through the tree node that the abstract findNode locates from a field start
 * marker. Each entry point turns a missing node into a neutral answer: -1 from getCount and
 * indexOf, false from checkField, null from createField. getCount hands the field to the node
 * before asking for its index value. checkField asks the node to update itself with this resolver
 * passed along. createField scans the node's runs in order for a break field whose source the
 * strategy can resolve. Subclasses supply findNode, matchesKind and applyNode; TreeNode.collect
 * calls applyNode for each item it lays out when not offline.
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

abstract class BaseResolver extends FieldEvaluator
{
    // Returned when the search crossed into another run; stops the caller without a result.
    private static Object notFound = new Object();

    /**
     * Counts only the sections before s, not s itself (getNextSection is the preceding section):
     * s after two sections gives 2, a lone s gives 0, so the result is s's index.
     */
    private static int countNodes(SectionLayout s)
    {
        int result = 0;

        for (SectionLayout sib = s.getNextSection(); sib != null; sib = sib.getNextSection())
            result++;

        return result;
    }

    /**
     * Searches outward from start within run block, forward through next siblings when
     * state.matches() holds and backward otherwise, asking matches() again at each step. Returns
     * the first resolved block, notFound, or null when the siblings run out.
     */
    private static Object findValue(BorderedRun block, ContainerElement start, ResolveStrategy state)
        throws IOException
    {
        for (LayoutElement baseNode = state.matches()
             ? start.getNextSibling()
             : start.getPreviousSibling(); baseNode != null;
             baseNode =
             state.matches()
             ? baseNode.getNext()
             : baseNode.getPrevious())
        {
            // A node whose flags equal 32 is handled as a line box: the last child of its cell, if
            // it is a break field with a source, is offered to the strategy first.
            if (baseNode.getFlags() == 32)
            {
                TableCell cell = ((LineBox) baseNode).getContainer2();
                BreakField field;
                field =
                    (BreakField) app.chart.Casts.cast(cell.getLastChild2(), BreakField.class);

                if (field != null && field.getSource() != null)
                {
                    ContentBlock result = state.resolveNode(field.getSource());

                    if (result != null)
                        return result;
                }

                // With no match the walk jumps to the cell's right or left floats, on the same
                // side as the walk direction, and gives up with notFound if that node lies in a
                // run other than block.
                if (state.matches())
                    baseNode = cell.getRightFloats();
                else
                    baseNode = cell.getLeftFloats();

                if (baseNode.asTextNode() != block)
                    return notFound;
            }
            else
            {
                ContainerElement item =
                    (ContainerElement) app.chart.Casts.cast(baseNode, ContainerElement.class);

                if (item != null)
                {
                    // Any non-null answer from the nested search, notFound included, is passed
                    // straight up, so a cross-run stop deep inside a container also ends this
                    // walk.
                    Object val = findValue(block, item, state);

                    if (val != null)
                        return val;
                }
            }
        }

        return null;
    }

    /**
     * Stores field as the node's cached state before reading its index value. This way a type 37
     * field reads this field's bookmark name through getState rather than one rebuilt from the
     * markers.
     */
    @Override
    protected int getCount(Field field)
        throws IOException, IllegalAccessException, InstantiationException,
        InterruptedException, NoSuchMethodException,
        InvocationTargetException, URISyntaxException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException
    {
        TreeNode n = findNode(field.getStart());
        int result;

        if (n == null)
            result = -1;
        else
        {
            n.setState(field);
            result = n.getIndexValue();
        }

        return result;
    }

    /**
     * Tries each run from the node's first run onward, starting each search at the run itself.
     * notFound only ends the search within the current run; after every run that yields nothing,
     * state.run() is called and the next run is tried.
     */
    @Override
    ContentBlock createField(FieldStartMarker field, ResolveStrategy state)
        throws IOException, IllegalAccessException, InstantiationException,
        InterruptedException, NoSuchMethodException,
        InvocationTargetException, URISyntaxException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException
    {
        TreeNode n = findNode(field);

        if (n != null)
            for (BorderedRun block = n.asTextNode(); block != null;
                 block = block.getNextRun())
            {
                Object result = findValue(block, block, state);

                if (result != null && result != notFound)
                    return (ContentBlock) result;

                state.run();
            }

        return null;
    }

    /**
     * Receives each node that TreeNode.collect has just laid out, and only when collect runs with
     * offline false.
     */
    abstract void applyNode(InlineItem n);

    /**
     * checkField acts only when this equals field.hasNestedField(), so a subclass handles either
     * fields with nested fields or fields without.
     */
    protected abstract boolean matchesKind();

    @Override
    boolean checkField(Field field, boolean update)
        throws IOException, IllegalAccessException, InstantiationException,
        InterruptedException, NoSuchMethodException,
        InvocationTargetException, URISyntaxException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException
    {
        boolean result = false;

        // A field is touched only on an explicit update or when its type is interactive. The
        // update flag also reaches TreeNode.update as its offline flag, which makes the node end
        // the layout afterwards.
        if ((update ||
             FieldUtil.isInteractiveField(field.getFieldType())) &&
            matchesKind() == field.hasNestedField())
        {
            TreeNode n = findNode(field.getStart());

            if (n != null)
            {
                n.update(field, this, update);
                result = true;
            }
        }

        return result;
    }

    @Override
    protected int indexOf(FieldStartMarker field)
        throws IOException, IllegalAccessException, InstantiationException,
        InterruptedException, NoSuchMethodException,
        InvocationTargetException, URISyntaxException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException
    {
        TreeNode n = findNode(field);
        int result;

        if (n == null)
            result = -1;
        else
        {
            BorderedRun block = n.asTextNode();

            // -1 when there is no node or the node has no run. Otherwise the result is the number
            // of sections before the run's section.
            if (block == null)
                result = -1;
            else
                result = countNodes(block.getCellFormat());
        }

        return result;
    }

    /**
     * Returns the tree node for field, or null, which every caller in this class turns into -1,
     * false or null.
     */
    protected abstract TreeNode findNode(FieldStartMarker field)
        throws IOException, IllegalAccessException, InstantiationException,
        InterruptedException, NoSuchMethodException,
        InvocationTargetException, URISyntaxException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException;
}
