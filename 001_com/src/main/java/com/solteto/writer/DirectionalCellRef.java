package com.solteto.writer;

import java.util.Iterator;

import app.chart.AttributeIndex;

/**
 * A formula argument ABOVE, BELOW, LEFT or RIGHT (directions 0 to 3): the cells beside the
 * formula's own cell in that direction. Such a range stops at the first cell without a number
 * once numbers were found, so empty cells are not skipped.
 */
class DirectionalCellRef implements PairSet
{
    private static final String[] NAMES = { "ABOVE", "BELOW", "LEFT", "RIGHT" };
    private static final AttributeIndex DIRECTIONS = new AttributeIndex(NAMES);

    private CellCursor anchor;
    private int direction;

    DirectionalCellRef(CellCursor anchor, int direction)
    {
        this.anchor = anchor;
        this.direction = direction;
    }

    /**
     * Sets range[0] when the text is a direction and returns null; returns an error value when the
     * field is not in a table. Other text leaves range[0] null.
     */
    static Value createFormula(FormulaTokenizer parser, String text, PairSet[] range)
    {
        range[0] = null;
        int direction = DIRECTIONS.indexOf(text.trim().toUpperCase());
        if (direction < 0)
            return null;
        CellElement cell = (CellElement) parser.getContext().getStart().getAncestor(7);
        if (cell == null)
            return new ParseError("!The Formula Not In Table");
        range[0] = new DirectionalCellRef(new CellCursor(cell), direction);
        return null;
    }

    int getDirection()
    {
        return direction;
    }

    CellCursor getAnchor()
    {
        return anchor;
    }

    Table getTable()
    {
        return anchor.getCell().childText();
    }

    boolean isSingle()
    {
        return false;
    }

    public boolean skipsEmpty()
    {
        return false;
    }

    @Override
    public Iterator iterator()
    {
        return direction < 2 ? (Iterator) new PositionSeeker(this) : new ComparisonCondition(this);
    }

    @Override
    public boolean isRange()
    {
        return true;
    }

    @Override
    public boolean isSingleCell()
    {
        return false;
    }

    @Override
    public CellCursor getStart()
    {
        return anchor;
    }

    @Override
    public CellCursor getEnd()
    {
        return null;
    }

    @Override
    public String toString()
    {
        return NAMES[direction];
    }
}
