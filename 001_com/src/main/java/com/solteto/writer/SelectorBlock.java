/*
 * Renders one CSS rule, made of the selector text and the declaration block from
 * StyleBuilder.toCss.
 */
package com.solteto.writer;

import app.chart.StringUtils;

class SelectorBlock
{
    private String selectorText;
    private StyleBuilder declarationBlock;

    SelectorBlock(String selectorText, StyleBuilder declarationBlock)
    {
        this.selectorText = selectorText;
        this.declarationBlock = declarationBlock;
    }

    String render(boolean inline)
    {
        // The inline flag is handed unchanged to the declaration block's toCss.
        return StringUtils.format("{0} {{ {1} }}", new Object[]{selectorText, declarationBlock.toCss(inline)});
    }

}
