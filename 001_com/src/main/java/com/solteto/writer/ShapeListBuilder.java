/*
 * Turns one AffineTransform carrying a pen or brush into a list of output nodes, with a subclass
 * supplying the emit step. resolve, reached through getShapes or getChildren, copies the node and,
 * when neither visible nor filled is set, splits off a fill-only copy placed first. It then passes
 * the stroke copy to processNode. processNode puts optional line-end decorations at the front,
 * simplifies the node and lets emit append shapes after them. It then either moves the emitted
 * shapes ahead of the decorations or, when useSplit is true, merges emitted outlines with the
 * decoration outlines they cross or start inside.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;

import app.chart.AffineTransform;
import app.chart.Brush;
import app.chart.Casts;
import app.chart.ArgbColor;
import app.chart.ElementC;
import app.chart.Point2;
import app.chart.GeometryUtils;
import app.chart.GroupElement;
import app.chart.IntList;
import app.chart.ListUtils;
import app.chart.Pen;
import app.chart.SolidColorBrush;

// Builds the output shape list for a node from its pen and brush parts
abstract class ShapeListBuilder
{
    /**
     * Source node: its pen and brush drive resolve, buildPath takes its pen's brush, and
     * needsSplit checks its brush.
     */
    private AffineTransform node;

    protected ShapeFlags options;
    /**
     * Set in processNode before emit runs, only when the conditions there hold; true replaces the
     * post-emit reordering with merging.
     */
    protected boolean useSplit;

    // True when the pen is filled with a partly transparent solid color
    private boolean limited;

    ShapeListBuilder(AffineTransform node, ShapeFlags options)
    {
        this.node = node;
        this.options = options;

        SolidColorBrush brush = node.getPen() != null && node.getPen().getBrush() != null
                ? Casts.cast(node.getPen().getBrush(), SolidColorBrush.class)
                : null;

        // An alpha of 128 sets limited; 255 (opaque) and 0 (fully clear) do not, because both
        // bounds are strict.
        limited = brush != null && brush.getColor().getAlpha() < 255 && brush.getColor().getAlpha() > 0;
    }

    /**
     * Entries below from are decorations and the rest are emitted shapes. Pairs are collected and
     * merged, crossing results are merged once more, and the pen's brush fills the combined node.
     */
    private AffineTransform buildPath(ArrayList nodes, int from)
    {
        RegionMerger merger = new RegionMerger();

        AffineTransform splitNodes = mergeSegments(collectPairs(nodes, from, merger), merger);
        splitNodes.setBrush(node.getPen().getBrush());

        return splitNodes;
    }

    /**
     * Each round takes the head path, merges it with the first later path whose edges cross it,
     * and removes both; a path that crosses none passes through alone. Merged output is not put
     * back, so a path crossing two others merges only with the earlier one. Each result becomes
     * its own closed group.
     */
    private AffineTransform mergeSegments(ArrayList paths, RegionMerger merger)
    {
        AffineTransform filtered = new AffineTransform();

        while (paths.size() > 0)
        {
            ElementC first = (ElementC)paths.get(0);
            ElementC crossing = null;

            for (int j = 1; j < paths.size(); j++)
            {
                if (segmentsCross(first, (ElementC)paths.get(j)))
                {
                    crossing = (ElementC)paths.get(j);
                    break;
                }
            }

            ArrayList newPaths = null;

            if (crossing != null)
            {
                ArrayList arr = new ArrayList(2);
                ListUtils.add(arr, first);
                ListUtils.add(arr, crossing);

                newPaths = merger.mergeAll(arr);
                paths.remove(crossing);
            }
            else
            {
                newPaths = new ArrayList(1);
                ListUtils.add(newPaths, first);
            }

            paths.remove(first);

            if (newPaths != null)
            {
                for (int k = 0; k < newPaths.size(); k++)
                {
                    GroupElement group = new GroupElement();
                    group.setClosed(true);
                    group.add((ElementC)newPaths.get(k));
                    filtered.add(group);
                }
            }
        }

        return filtered;
    }

    /**
     * For each emitted path, claims the decorations it crosses or whose outline holds its first
     * point, and merges them with all results so far. found keeps any decoration from being
     * claimed twice. Unclaimed decorations are appended unmerged at the end.
     */
    private ArrayList collectPairs(ArrayList nodes, int from, RegionMerger merger)
    {
        ArrayList pathsInGroup = new ArrayList();

        IntList found = new IntList();

        for (int i = from; i < nodes.size(); i++)
        {
            ElementC first = pathAt(nodes, i);

            ArrayList collectors = new ArrayList();

            boolean address = hasEarlierOverlap(nodes, from, first);

            for (int j = 0; j < from; j++)
            {
                ElementC crossing = pathAt(nodes, j);

                if (segmentsCross(first, crossing) || pathsOverlap(first, crossing, false))
                {
                    if (!found.contains(j))
                    {
                        ListUtils.add(collectors, crossing);
                        found.add(j);
                    }
                }

            }

            // An emitted path whose first point lies inside a decoration it does not cross is left
            // out, so only that decoration represents it.
            if (address == false)
            {
                collectors.add(0, first);
            }

            mergeInto(collectors, pathsInGroup, merger);
        }

        for (int i = 0; i < from; i++)
        {
            if (found.contains(i) == false)
            {
                ListUtils.add(pathsInGroup, pathAt(nodes, i));
            }
        }

        return pathsInGroup;
    }

    /**
     * appendAndClear empties results into newPaths, so the merge output replaces the running
     * results; a null from mergeAll leaves results empty.
     */
    private void mergeInto(ArrayList newPaths, ArrayList results, RegionMerger merger)
    {
        newPaths = merger.mergeAll(appendAndClear(newPaths, results));

        if (newPaths != null)
        {
            ListUtils.addAll(results, newPaths);
        }
    }

    /**
     * Both paths are treated as closed, with the last point joined to the first, so a 3-point path
     * gives 3 edges. Every edge pair is tested until one overlaps, and paths with fewer than 2
     * points never cross.
     */
    private boolean segmentsCross(ElementC first, ElementC second)
    {
        boolean result = false;

        if (first.getPath().size() >= 2 && second.getPath().size() >= 2)
        {
            EdgeSegment[] firstEdges = new EdgeSegment[first.getPath().size()];

            for (int i = 0; i < first.getPath().size(); i++)
            {
                Point2 edgeStart = first.getPath().pointAt(i);
                Point2 edgeEnd = i == first.getPath().size() - 1 ? first.getPath().pointAt(0) : first.getPath().pointAt(i + 1);

                firstEdges[i] = new EdgeSegment(edgeStart, edgeEnd);
            }

            for (int i = 0; i < second.getPath().size(); i++)
            {
                Point2 edgeStart = second.getPath().pointAt(i);
                Point2 edgeEnd = i == second.getPath().size() - 1 ? second.getPath().pointAt(0) : second.getPath().pointAt(i + 1);

                EdgeSegment edge = new EdgeSegment(edgeStart, edgeEnd);

                for (int j = 0; j < first.getPath().size(); j++)
                {
                    Point2[] intersection = new Point2[1];

                    if (EdgeSegment.overlapsWithinOrdered(firstEdges[j], edge, intersection, true))
                    {
                        result = true;
                        break;
                    }
                }

                if (result == true)
                {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Tests only first's first point against second, and is false for an empty path. With touch set,
     * crossing paths count as not overlapping.
     */
    private boolean pathsOverlap(ElementC first, ElementC second, boolean touch)
    {
        return first.getPath().size() != 0 && second.getPath().size() != 0 &&
                !(touch == true && segmentsCross(first, second)) && GeometryUtils.containsPoint(first.getPath().pointAt(0), second);
    }

    /**
     * Scans only indices below from, the decorations, for one that contains path's first point
     * without crossing it.
     */
    private boolean hasEarlierOverlap(ArrayList nodes, int from, ElementC path)
    {
        boolean result = false;

        for (int i = 0; i < from; i++)
        {
            ElementC earlier = pathAt(nodes, i);

            if (!segmentsCross(path, earlier) && pathsOverlap(path, earlier, false))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Every entry read here must be an AffineTransform whose first child's first element is an
     * ElementC; otherwise the casts throw ClassCastException.
     */
    private static ElementC pathAt(ArrayList nodes, int index)
    {
        return (ElementC)(((AffineTransform)nodes.get(index)).get(0)).get(0);
    }

    /**
     * The parameter shadows the field, and resolve passes its stroke copy here. Returns null when
     * that copy has neither pen nor brush.
     */
    private ArrayList processNode(AffineTransform node) throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        ArrayList result = null;

        if (node.getPen() != null || node.getBrush() != null)
        {
            result = new ArrayList();

            if (options.hasDecoration() == true)
            {
                LineEndDecorator.decorate(result, node, options.getOwner());
            }

            // Decorations fill the list first, so this count marks where the emitted shapes begin.
            int decoratorStartIndex = result.size();

            AffineTransform mirror = decoratorStartIndex == 0 && options.isVisible() == false && options.isFilled() == false
                    ? node
                    : transform(node);

            if (decoratorStartIndex != 0)
            {
                mirror = applyTransform(mirror);
            }

            // Splitting is weighed only for a visible stroke, or for a decorated node that is
            // filled or has a partly transparent pen.
            if (options.isVisible() || (decoratorStartIndex != 0 && (options.isFilled() || limited)))
            {
                useSplit = needsSplit(mirror);
            }

            // emit must only append, because the step below assumes the decorations still fill the
            // indices below decoratorStartIndex.
            emit(result, mirror);

            if (decoratorStartIndex != 0)
            {
                if (useSplit == true)
                {
                    mirror = buildPath(result, decoratorStartIndex);

                    result = new ArrayList(1);
                    ListUtils.add(result, mirror);
                }
                else
                {
                    // Put the emitted shapes before the decorations, each part keeping its order
                    int decoratorEndIndex = result.size() - decoratorStartIndex;
                    // Example: with decorations D0 D1 and emitted E0 E1 E2, decoratorEndIndex is
                    // 3. The full reverse gives E2 E1 E0 D1 D0, reversing the first 3 gives E0 E1
                    // E2 D1 D0, and reversing the 2 from index 3 gives E0 E1 E2 D0 D1.
                    Collections.reverse(result);
                    ListUtils.reverseRange(result, 0, decoratorEndIndex);
                    ListUtils.reverseRange(result, decoratorEndIndex, decoratorStartIndex);
                }
            }
        }

        return result;
    }

    private AffineTransform applyTransform(AffineTransform mirror) throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        return options.hasDecoration() ? SpacingAdjuster.apply(mirror, options.getOwner()) : mirror;
    }

    /**
     * The default simplifies the path, passing options.isPlain(); subclasses may override it.
     */
    protected AffineTransform transform(AffineTransform node) throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        return PathSimplifier.simplifyPath(node, options.isPlain());
    }

    /**
     * getShapes and getChildren both rebuild through resolve, so each call copies the node again
     * and may rewrite useSplit.
     */
    ArrayList getShapes() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException
    {
        return resolve();
    }

    ArrayList getChildren() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException
    {
        return resolve();
    }

    ArrayList resolve() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException
    {
        ArrayList result = null;
        boolean hide = options.isVisible() == false && options.isFilled() == false;

        if (node.getPen() != null || node.getBrush() != null)
        {
            AffineTransform oe = node.copy();
            oe.setPen(node.getPen());

            if (hide == true)
            {
                oe.setBrush((Brush)null);
            }

            AffineTransform lineEndPos = null;

            // When hidden, a brush other than a transparent solid color is kept on a pen-less copy
            // that goes first in the result. A transparent solid fill is dropped along with the
            // stroke copy's brush.
            if (hide == true && node.getBrush() != null &&
                    (!(node.getBrush() instanceof SolidColorBrush) ||
                            !ArgbColor.sameColor(((SolidColorBrush)node.getBrush()).getColor(), ArgbColor.TRANSPARENT)))
            {
                lineEndPos = node.copy();
                lineEndPos.setPen((Pen)null);
            }

            if (lineEndPos != null)
            {
                lineEndPos.setBrush(node.getBrush());
            }

            result = processNode(oe);

            if (lineEndPos != null)
            {
                // When hidden, the stroke copy has no brush, so processNode returns null if it
                // also has no pen; the list is then created here for the fill copy alone.
                if (result == null)
                {
                    result = new ArrayList(1);
                }

                result.add(0, lineEndPos);
            }
        }
        else
        {
            result = new ArrayList(1);
            ListUtils.add(result, node);
        }

        return result;
    }

    /**
     * Mutates both lists: left gains right's items in order, right is emptied, and left itself is
     * returned.
     */
    protected ArrayList appendAndClear(ArrayList left, ArrayList right)
    {
        ListUtils.addAll(left, right);
        right.clear();

        return left;
    }

    /**
     * Appends output shapes after any decorations; when useSplit leads to merging, each added
     * entry must fit pathAt.
     */
    protected abstract void emit(ArrayList destination, AffineTransform transformed) throws IOException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    /**
     * True only for a tree with a pen of non-zero width, no brush and no closed child. Closed
     * children are ignored when the stroke is visible and the source node has no brush. With pen
     * width 2 and children open then closed, that case gives true; otherwise the closed child
     * gives false.
     */
    protected boolean needsSplit(AffineTransform tree)
    {
        boolean needsSplit = false;

        if (tree.getPen() != null && tree.getPen().getWidth() != 0 && tree.getBrush() == null)
        {
            needsSplit = true;

            for (int i = 0; i < tree.size(); i++)
            {
                if ((tree.get(i)).isClosed())
                {
                    if (options.isVisible() && node.getBrush() == null)
                    {
                        continue;
                    }

                    needsSplit = false;
                    break;
                }
            }
        }

        return needsSplit;
    }
}
