/*
 * Line breaker that can split a segment wider than the line, first between runs and then between
 * code points inside one run, so every line receives at least one code point. consumeUntilBreak
 * triggers the split, then adds the width of whatever now sits at index to pending and advances.
 */
package app.chart;

class TextLineBreaker extends LineBreaker
{
    public TextLineBreaker()
    {
        super();
    }

    private static Run copyWithText(Run run, String text)
    {
        return new TextRun(run.getParagraph(), run.getFont(), text, run.getIndex());
    }

    /**
     * Grows the first part one code point at a time while a trial run's width stays within
     * maxWidth. The first code point that overflows goes to the rest, unless the first part is
     * still empty, in which case it is forced in. Example: with 10 per letter, "abcd" at maxWidth
     * 25 gives "ab" and "cd", and at maxWidth 5 gives "a" and "bcd". A run whose index is 1 is
     * never split.
     */
    private static Run[] splitAtWidth(Run run, double maxWidth)
    {
        Run[] parts;

        if (run.getIndex() == 1)
        {
            parts = new Run[]{run, null};
        }
        else
        {
            StringBuilder first = new StringBuilder();
            StringBuilder rest = new StringBuilder();
            boolean split = false;

            for (Object item : new CodePointIterator(run.toString()))
            {
                int c = (Integer) item;

                if (split)
                {
                    StringBuilderUtil.appendNonNull(rest, SurrogatePairUtils.fromCodePoint(c));
                }
                else
                {
                    Run probe = copyWithText(run, first + SurrogatePairUtils.fromCodePoint(c));

                    if (probe.getWidth() <= maxWidth)
                    {
                        StringBuilderUtil.appendNonNull(first, SurrogatePairUtils.fromCodePoint(c));
                    }
                    else
                    {
                        if (first.length() == 0)
                        {
                            StringBuilderUtil.appendNonNull(first, SurrogatePairUtils.fromCodePoint(c));
                        }
                        else
                        {
                            StringBuilderUtil.appendNonNull(rest, SurrogatePairUtils.fromCodePoint(c));
                        }

                        split = true;
                    }
                }
            }

            // An empty rest becomes null, so callers add no empty run.
            parts = new Run[]{copyWithText(run, first.toString()),
                    (rest.length() == 0) ? null : copyWithText(run, rest.toString())};
        }

        return parts;
    }

    /**
     * Splits only a kind-0 segment whose extra width exceeds the line. Whole runs go to the first
     * half while they fit within width, and the first run that does not fit is split at the width
     * that remains. All later runs go to the second half. The halves replace the item at index
     * only when the second half is non-empty.
     */
    private void splitLineAt(double width)
    {
        SegmentItem node = (SegmentItem) items.get(index);

        if (node.getKind() == 0)
        {
            LeadingSegment leading = (LeadingSegment) node;

            if (!(leading.getExtra() <= lineWidth))
            {
                LeadingSegment first = new LeadingSegment();
                LeadingSegment second = new LeadingSegment();
                double consumed = 0;
                boolean split = false;

                for (Object item : leading.getItems())
                {
                    Run run = (Run) item;

                    if (split)
                    {
                        second.addItem(run);
                    }
                    else
                    {
                        if (run.getWidth() + consumed <= width)
                        {
                            first.addItem(run);
                            consumed += run.getWidth();
                        }
                        else
                        {
                            Run[] parts = splitAtWidth(run, width - consumed);
                            first.addItem(parts[0]);
                            if (parts[1] != null)
                            {
                                second.addItem(parts[1]);
                            }

                            split = true;
                        }
                    }
                }

                if (second.getItems().size() != 0)
                {
                    items.set(index, first);
                    items.add(index + 1, second);
                }
            }
        }
    }

    @Override
    protected void consumeSpaces()
    {
        if (!(pending > lineWidth))
        {
            super.consumeSpaces();
        }
    }

    @Override
    protected boolean wouldOverflow(double width)
    {
        // The 0.02 tolerance absorbs rounding: pending 99.99 plus width 0.02 on a line of 100
        // still fits.
        return pending + width > lineWidth + 0.02;
    }

    @Override
    protected boolean consumeUntilBreak()
    {
        SegmentItem node = (SegmentItem) items.get(index);
        boolean advanced;

        if (node.getKind() == 2)
        {
            pending += node.getWidth();
            ++index;
            advanced = true;
        }
        else
        {
            if (node.getWidth() > lineWidth)
            {
                splitLineAt(lineWidth);
            }

            // Read again because splitLineAt may have replaced this entry with its first half.
            node = (SegmentItem) items.get(index);
            pending += node.getWidth();
            ++index;
            advanced = false;
        }

        return advanced;
    }
}
