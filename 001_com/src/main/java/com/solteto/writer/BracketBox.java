/*
 * Lays out a delimited group. Each added part is preceded by the opening symbol if it is the first
 * part, or by a separator if it is a later one; the closing symbol is appended when the children
 * are laid out, and after layout every delimiter is stretched vertically to the tallest child.
 */
package com.solteto.writer;

import app.chart.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class which is responsible for bracket element.
 */
class BracketBox extends Box
{
    /**
     * Number of parts added so far; 0 means the next part gets the opening symbol.
     */
    private int partCount;

    /**
     * Symbol delimiting the first element.
     */
    private Box firstSymbol;

    /**
     * Symbol delimiting the last element.
     */
    private Box lastSymbol;
    /**
     * Separators are kept in their own list so they can be stretched together with the outer
     * symbols.
     */
    private ArrayList middleSymbols = new ArrayList();
    private DelimiterProps symbolSet;

    BracketBox(RunElement context)
    {
        super(context);
        symbolSet = (DelimiterProps)getContext().getParamProps();
    }

    /**
     * The scale factor is the tallest child height divided by the opening symbol's height, and the
     * delimiters themselves are included in the scan. With a 30-high child and a 15-high symbol,
     * each delimiter is scaled by 2 and its new height is merged through updateHeight. At least
     * one part must have been added first, because addChild creates the opening symbol.
     */
    private void wrapLines()
    {
        float maxHeight = 0.0F;

        for (Iterator i$ = getChildren().iterator(); i$.hasNext();)
        {
            Box child = (Box)i$.next();

            maxHeight = maxHeight > child.bounds.getHeight() ? maxHeight : child.bounds.getHeight();
        }

        float lineHightHeightRatio = maxHeight / firstSymbol.bounds.getHeight();

        firstSymbol.shift(1.0F, lineHightHeightRatio);
        updateHeight(firstSymbol);
        lastSymbol.shift(1.0F, lineHightHeightRatio);
        updateHeight(lastSymbol);

        for (Iterator i$ = middleSymbols.iterator(); i$.hasNext();)
        {
            Box middle = (Box)i$.next();

            middle.shift(1.0F, lineHightHeightRatio);
            updateHeight(middle);
        }
    }

    @Override
    void addChild(Box child)
    {
        if (partCount == 0)
        {
            firstSymbol = new MathTextElement(Character.toString(symbolSet.getOpen()),
                    getContext().getRunPropsRaw(), false);
            super.addChild(firstSymbol);
        }
        else
        {
            MathTextElement middleChar = new MathTextElement(Character.toString(
                        symbolSet.getSeparator()), getContext().getRunPropsRaw(),
                    false);

            ListUtils.append(middleSymbols, middleChar);
            super.addChild(middleChar);
        }

        super.addChild(child);
        partCount++;
    }

    @Override
    void layoutChildren()
    {
        // The closing symbol is added here, not in addChild, so that it follows the last part.
        lastSymbol = new MathTextElement(Character.toString(symbolSet.getClose()),
                getContext().getRunPropsRaw(), false);
        super.addChild(lastSymbol);
        super.layoutChildren();
        wrapLines();
    }
}
