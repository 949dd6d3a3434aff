/*
 * Treats its element as a BorderedRun and, in layout, presents it to a visitor together with its
 * annotation lists, left and right spacing borders, collected regions and floating runs, in a
 * fixed order between visit and leave. Separately, layoutLines positions a list of
 * DefaultLayoutSettings kept in the root's node-list map under this element. It measures each with
 * LineBreaker2, replaces the size when a flag-8 element is found behind its start, shrinks the
 * total to the available width in two passes and stacks them. Position is pinned to 0,0 by the
 * getX and getY overrides, so inherited setters have no effect on it.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.FloatRect;
import app.chart.IntRect;
import app.chart.ListUtils;
import app.chart.Units;

class LineLayoutNode extends LayoutNode6 {
    /**
     * Computed on the first getLayoutResult call and reused afterwards.
     */
    private NodeCursor layout;
    Document2 host;

    LineLayoutNode(Document2 host, LayoutElement node) {
        super(node);
        this.host = host;
    }
    private static int shrinkToFit(ArrayList lines, int extent, int availableWidth, int minimumStroke) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Excess is removed from the last line first, so earlier lines shrink only if the later
        // ones cannot absorb it.
        for(int i = lines.size() -1; i >= 0; i--) { //Shrink the lines, starting from the last, until the total extent fits within the available width.
            if (extent <= availableWidth) break;

            DefaultLayoutSettings layout = (DefaultLayoutSettings)lines.get(i);
            // A line's bottom never drops below the larger of this vacancy and minimumStroke.
            int vacancy = layout.getEndExpr().getVerticalMargin() + layout.getZ();
            
            // With extent 1200, available 1000, bottom 300 and floor 150, excess is min(150, 200)
            // = 150, giving bottom 150 and extent 1050; the next earlier line handles the
            // remaining 50.
            int excess = Math.min(layout.getBottom() - Math.max(vacancy, minimumStroke), extent - availableWidth);
            if (excess > 0) {
                layout.setBottom(layout.getBottom() - excess);
                extent -= excess;
            }
        }
        return extent;
    }
    private void placeLines(ArrayList lines) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        DefaultLayoutSettings previousLayout = null;
        for(int i=0; i < lines.size() ;i++) { //Place each line after the previous one, separated by the stroke width.
            DefaultLayoutSettings layout = (DefaultLayoutSettings)lines.get(i);
            // The first line starts at the context's left offset, and each later one starts one
            // stroke past the previous line's vertical margin.
            layout.setTop(previousLayout != null ? previousLayout.getVerticalMargin() + DefaultLayoutSettings.strokeWidth : getContext().getLeftOffset());
            // Every line gets the same left value, so only the top differs between lines.
            layout.setLeft(getContext().getLastLine() + DefaultLayoutSettings.radius + DefaultLayoutSettings.lineOffset);
            
            previousLayout = layout;
        }
    }
    private static void fitLines(ArrayList lines, int extent, int availableWidth) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (extent > availableWidth) {
            // The first pass floors each line at an even share: with available 1000, 3 lines and
            // stroke 10, (1000 - 40) / 3 = 320 by integer division. lines.size() is non-zero here
            // because layoutLines checks hasLines first.
            int extent3 = shrinkToFit(lines, extent, availableWidth, (availableWidth - (lines.size() + 1) * DefaultLayoutSettings.strokeWidth) /lines.size());

            // The second pass uses floor 0, so only each line's vacancy limits any shrinking still
            // needed.
            shrinkToFit(lines, extent3, availableWidth, 0);
        }        
    }
    private static void applyStretch(ArrayList lines) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        LineBreaker2 lb = new LineBreaker2();

        for(int i = 0; i < lines.size(); i++) {
            DefaultLayoutSettings frame = (DefaultLayoutSettings)lines.get(i);

            lb.run(frame, 1073741823, true, false);
            // The measured length becomes the line's bottom, and sumLineWidths may replace it
            // afterwards.
            frame.setBottom(lb.getLength());
        }
    }        
    private static int sumLineWidths(ArrayList lines) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The total is (n + 1) strokes plus every bottom, matching the share formula in fitLines;
        // bottoms 100 and 200 with stroke 10 give 10 + 110 + 210 = 330.
        int extent = DefaultLayoutSettings.strokeWidth; //Sum the extent of each line plus one stroke per line.

        for(int i = 0; i < lines.size(); i++) {
            DefaultLayoutSettings layout = (DefaultLayoutSettings)lines.get(i);

            // Walks backwards through previous siblings from the line's start and stops at the
            // first flag-8 element.
            for(ElementNode element = layout.getStartExpr(); element != null; element = element.getPreviousSibling2()) {
                if (element.getFlags() == 8) {
                    // This overrides the length stored by applyStretch for that line.
                    layout.setBottom(element.getTop() + layout.getZ());
                    break;
                }
            }
            extent += layout.getBottom() + DefaultLayoutSettings.strokeWidth;
        }        
        return extent;
    }
    private ArrayList getLines() {
        // The list is looked up by this element in the root's map and may be null.
        return (ArrayList)this.node.getRoot().getNodeListMap().get(this.node);
    }
    @Override
    float getX() {
        return 0;
    }
    @Override
    void layout(LayoutNodeVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        visitor.visit(this);

        // The order of these steps sets the order in which the visitor sees each part: border list
        // 0, the left and right borders, list 1, the regions, the floating runs, then list 2.
        for (Object border : this.getContext().getBorderLists()[0]) {
            ContentNode border2 = (ContentNode)border;

            (new AnnotationNode(border2)).layout(visitor);
        }
        if (this.getContext().getLeftBorder() != null) {
            (new SpacingLayout(this.getContext().getLeftBorder(), this.getContext())).layout(visitor);
        }
        if (this.getContext().getRightBorder() != null) {
            (new SpacingLayout(this.getContext().getRightBorder(), this.getContext())).layout(visitor);
        }
        for (Object border : this.getContext().getBorderLists()[1]) {
            ContentNode border2 = (ContentNode)border;

            (new AnnotationNode(border2)).layout(visitor);
        }
        for (LayoutBox label : this.getContext().collectNodes((LayoutBox)null,(LayoutBox)null)) {
            (new RegionLayout(label)).layout(visitor);
        }
        // Passing false asks for the top span without creating it; layoutRuns does nothing if it
        // is null.
        layoutRuns(visitor, getContext().getTopSpanOrCreate(false));

        for (Object border : this.getContext().getBorderLists()[2]) {
            ContentNode label = (ContentNode)border;

            (new AnnotationNode(label)).layout(visitor);
        }
        visitor.leave(this);
    }
    @Override
    float getY() {
        return 0;
    }
    void layoutLines(LayoutNodeVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (this.hasLines()) {
            ArrayList lines = this.getLines();

            applyStretch(lines);

            int extent = sumLineWidths(lines);

            // The usable width is the context's available width minus the left offset at which the
            // first line starts.
            fitLines(lines, extent, this.getContext().getAvailableWidth() - this.getContext().getLeftOffset()); //Fit the lines within the space between the start offset and the right bound.

            // Placement runs after fitting, so the tops follow the shrunk sizes.
            placeLines(lines); //Place each line vertically
        }
    }
    NodeCursor getLayoutResult() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (this.layout == null) {
            this.layout = LayoutFactory.computeFrame(this.getContext());
        }
        return this.layout;
    }
    BorderedRun getContext() {
        return (BorderedRun)this.node;
    }
    ArrayList createFragments() {
        ArrayList fragments;

        // Returns null, not an empty list, when hasLines is false.
        if (!this.hasLines()) {
            fragments = null;
        }
        else {
            fragments = new ArrayList();
            ArrayList lines = this.getLines();

            for(int i=0; i < lines.size(); i++) {
                // One LayoutLine per settings entry, in list order.
                ListUtils.append(fragments, new LayoutLine((DefaultLayoutSettings)lines.get(i)));
            }
        }
        return fragments;
    }
    boolean hasLines() {
        // Requires the document's revMarkup setting and a non-empty line list; either one missing
        // means no lines are laid out or fragmented.
        return this.host.getDocumentSettings().revMarkup && this.getLines() != null && this.getLines().size() > 0;
    }
    FloatRect createBounds() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final int maxWidth;
        final int height;
        final IntRect contentRect;
        // The rect starts at the last line plus radius, at top 0, with the fixed maxWidth and the
        // element's bottom as height, then is converted to points.
        int l = this.getContext().getLastLine() + DefaultLayoutSettings.radius;
        maxWidth = DefaultLayoutSettings.maxWidth;
        int t = 0;
        height = this.node.getBottom(); 
        contentRect = new IntRect(l, t, maxWidth, height);

        return Units.insetsToPoints(contentRect);
    }
}
