/*
 * Lays out its children as a one-column grid, with one TableRow per added child. For kind 9
 * contexts, before layout each row's content is split at "&" text elements into cells. If any row
 * then has more than one cell, the rows are rebuilt as a grid with as many columns as the widest
 * row.
 */
package com.solteto.writer;

import app.chart.Casts;
import app.chart.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class which is responsible for matrix layout.
 */
class MatrixBox extends MathGridLayout
{
    MatrixBox(RunElement context)
    {
        super(context, 1);
    }

    /**
     * Splits the row's first child into cells and drops each "&": "a & b & c" yields [a], [b],
     * [c], and a trailing "&" leaves an empty last cell.
     */
    private ArrayList splitCells(TableRow tableRow)
    {
        Box rowBox = (Box)tableRow.getChildren().get(0);
        ArrayList cols = new ArrayList();
        Box cellBox = new Box(rowBox.getContext());

        for (Iterator i$ = rowBox.getChildren().iterator(); i$.hasNext();)
        {
            Box box = (Box)i$.next();
            MathTextElement element = (MathTextElement)Casts.cast(box, MathTextElement.class);

            if ((element == null) || ("&".equals(element.getMathText()) == false))
            {
                cellBox.addChild(box);
            }
            else
            {
                ListUtils.append(cols, cellBox);
                cellBox = new Box(rowBox.getContext());
            }
        }

        ListUtils.append(cols, cellBox);

        return cols;
    }

    private void addDecoration()
    {
        if (getContext().getParamProps().getKind() != 9)
        {
            return;
        }

        int columnNumbers = 1;
        ArrayList[] rows = new ArrayList[getChildren().size()];

        for (int i = 0; i < getChildren().size(); i++)
        {
            rows[i] = splitCells((TableRow)getChildren().get(i));
            columnNumbers = Math.max(rows[i].size(), columnNumbers);
        }

        // With one cell per row, the original rows are left unchanged.
        if (columnNumbers == 1)
        {
            return;
        }

        MathGridLayout layout = new MathGridLayout(getContext(), columnNumbers);

        layout.setRowSpacing(0.0F);

        for (int i = 0; i < getChildren().size(); i++)
        {
            TableRow row = (TableRow)getChildren().get(i);
            // A row with fewer cells than the column count simply holds fewer cells.
            TableRow newRow = new TableRow(layout, row.getContext());

            newRow.setAlignment(3);

            for (Iterator i$ = rows[i].iterator(); i$.hasNext();)
            {
                Box col = (Box)i$.next();

                newRow.addChild(col);
            }

            layout.addChild(newRow);
        }

        // The old rows are discarded and the new grid becomes the only row; it goes through the
        // base addChild so it is not wrapped in a second TableRow.
        getChildren().clear();

        TableRow container = new TableRow(this, getContext());

        container.addChild(layout);
        super.addChild(container);
    }

    @Override
    void layout()
    {
        // Cells must be rebuilt before the base layout measures the rows.
        addDecoration();
        super.layout();
    }

    @Override
    void addChild(Box child)
    {
        TableRow row = new TableRow(this, child.getContext());

        row.addChild(child);
        super.addChild(row);
    }
}
