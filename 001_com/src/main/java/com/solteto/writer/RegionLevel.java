package com.solteto.writer;

/**
 * Tracks nested record levels while resolving mail merge field paths.
 */
class RegionLevel
{
    /**
     * Region whose path lookup created this level.
     */
    final MailMergeRegion owner;
    private NodeRange range;
    /**
     * True when the range had no next record at lookup time, which ends path resolution with no
     * value.
     */
    private boolean terminal;

    /**
     * Creates a nested level entry.
     * @param region the owning region
     * @param range the current range
     * @param terminal whether the path has ended at this level
     */
    RegionLevel(MailMergeRegion region, NodeRange range, boolean terminal)
    {
        this.owner = region;
        this.range = range;
        this.terminal = terminal;
    }

    NodeRange getRange()
    {
        return this.range;
    }

    boolean getTerminal()
    {
        return this.terminal;
    }
}
