/*
 * Builds a three-level tree of drawing groups: a root owned by the bounds rectangle, groups owned
 * by the source's path, and subgroups carrying a copy of the handler's transform.
 * ContentProvider.notifyChanged calls start(), which closes the current group so the next node
 * picks up the new path; RenderSink.notifyListener calls stop(), which closes the current subgroup
 * so the next node picks up the new transform. addNodeToPending and appendPath drop nodes while
 * the source's path is empty.
 */
package app.chart;

/*
Provides an interface for building and managing layered path-based graphics structures.
 */
class PathRecorder implements Lifecycle {
    private DrawingGroup rootGroup;
    private DrawingGroup pendingGroup;
    private DrawingGroup pendingSubGroup;
    private FloatRect bounds;
    private ContentProvider source;
    private RenderSink handler;

    public PathRecorder(FloatRect bounds, ContentProvider source, RenderSink handler) {
        // bounds must be assigned before resetPending, which builds the root from it.
        this.bounds = bounds;
        this.source = source;
        this.source.setListener(this);
        this.handler = handler;
        this.handler.setListener(this);
        this.resetPending();
    }

    /**
     * True only for a non-null path with no elements; a null path does not cause skipping.
     */
    private boolean shouldSkip() {
        return this.source.isEmpty();
    }

    private void ensurePendingGroup() {
        if (pendingGroup == null) {
            pendingGroup = new DrawingGroup();
            pendingGroup.setOwner(source.getPath());
            rootGroup.add((ChartElement) pendingGroup);
            // A new group starts with no subgroup, so the first node added creates one under it.
            pendingSubGroup = null;
        }
    }

    private void ensurePendingSubGroup() {
        this.ensurePendingGroup();
        if (pendingSubGroup == null) {
            pendingSubGroup = new DrawingGroup();
            pendingSubGroup.setResources(this.handler.buildRecord().copy());
            pendingGroup.add((ChartElement) pendingSubGroup);
        }
    }

    // Starts a new recording with the default background color.
    public void resetPending() {
        this.beginWithColor(ArgbColor.WHITE_TRANSPARENT);
    }

    // Adds a vector node to the pending subgroup, unless should skip or node is null.
    public void addNodeToPending(ChartElement parent) {
        if (parent != null && !shouldSkip()) {
            this.ensurePendingSubGroup();
            pendingSubGroup.add((ChartElement) parent);
        }
    }

    // Starts a new recording of vector primitives with a base color.
    public void beginWithColor(ArgbColor color) {
        this.rootGroup = new DrawingGroup();
        this.rootGroup.setOwner(AffineTransform.fromRect(bounds));
        // A transparent white color adds no background rectangle.
        if (!ArgbColor.sameColor(color, ArgbColor.WHITE_TRANSPARENT)) {
            var colors = AffineTransform.fromRect(bounds);
            colors.setBrush(new SolidColorBrush(color));
            this.rootGroup.add((ChartElement) colors);
        }
        this.pendingGroup = null;
    }

    @Override
    public void start() {
        this.pendingGroup = null;
    }

    // Adds a new node to the pending rendering group.
    public void appendPath(ChartElement parent) {
        if (parent != null && !shouldSkip()) {
            // Closing the subgroup first makes later nodes open a new subgroup after this one, so
            // their order is kept.
            this.pendingSubGroup = null;
            this.ensurePendingGroup();
            pendingGroup.add((ChartElement) parent);
        }
    }

    @Override
    public void stop() {
        this.pendingSubGroup = null;
    }

    public void addDirectNode(ChartElement parent) {
        if (parent != null) {
            // Closes the pending group, so later nodes open a new group after this direct node.
            this.pendingGroup = null;
            rootGroup.add((ChartElement) parent);
        }
    }

    public DrawingGroup getRootGroup() {
        return this.rootGroup;
    }
}
