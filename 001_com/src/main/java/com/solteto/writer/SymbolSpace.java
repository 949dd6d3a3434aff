/*
 * An inline item for one special symbol identified by an integer type code. syncTable maps each
 * code to its text, and computeWidth measures that text once and caches the width. Some codes are
 * given zero width, and three take their width from an em dash, an en dash or a quarter of an em
 * dash. Any nonzero width is passed through the context's width computation with the balancing
 * flag from hasInlineContent. A code missing from the table throws IllegalStateException whenever
 * its text is needed.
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

class SymbolSpace extends InlineItem
{
    //#region Fields
    private int symbolType;
    //#endregion

    //#region Constructors
    SymbolSpace(int symbolType)
    {
        this.symbolType = symbolType;
        // For this code the width is preset to 0 before any measuring takes place.
        if (symbolType == 0x2E17)
            setCachedWidth(0);
    }
    //#endregion

    //#region Properties
    private boolean hasInlineContent() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Doubles the character spacing (computeWidth) next to spaces or East Asian text when the
        // document balances single-byte and double-byte widths (compat option
        // balanceSingleByteDoubleByteWidth), as SpaceRun does.
        return getOwnerNode() != null &&
            getRoot().getDocument().getFontTable().getBalanceSingleByteDoubleByteWidth() &&
            isInTableContext();
    }

    @Override
    int hasNoStyle()
    {
        return symbolType;
    }

    @Override
    String getText()
    {
        // The text comes from the code table in syncTable, so an unknown code throws here.
        return syncTable();
    }

    @Override
    int getNodeCount()
    {
        return 1;
    }
    //#endregion

    //#region Methods
    @Override
    InlineItem copyTo(InlineItem p_boxTarget) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The copy keeps the same symbol code.
        return super.copyTo(p_boxTarget == null ? new SymbolSpace(hasNoStyle()) : p_boxTarget);
    }

    @Override
    int computeWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Integer.MIN_VALUE marks a width that has not been computed; any other value is returned
        // as is.
        if (Integer.MIN_VALUE == cachedWidth)
        {
            switch (hasNoStyle())
            {
            case 0x2613:
                // Measured with the same space string that getText returns for this code.
                cachedWidth = getContext().getFontFace().stringWidthRounded(SpecialChars.space);
                break;

            // These codes get no width and are never measured; four of them map to the zero-width
            // non-joiner, the zero-width joiner and the two direction marks.
            case 0x2618:
            case 0x2619:
            case 0x261A:
            case 0x261B:
            case 0x2A1F:
                cachedWidth = 0;
                break;

            case 0x2A10:
                // Measured with an em dash rather than with this code's em space text.
                cachedWidth = getContext().getFontFace().stringWidthRounded("\u2014");
                break;

            case 0x2A11:
                // Measured with an en dash rather than with this code's en space text.
                cachedWidth = getContext().getFontFace().stringWidthRounded("\u2013");
                break;

            case 0x2A12:
                // A quarter of an em dash, using integer division; for example, an em dash of 1002
                // gives 250.
                cachedWidth = getContext().getFontFace().stringWidthRounded("\u2014") / 4;
                break;

            default:
                // Every other code is measured by its own text, so an unknown code throws from
                // syncTable.
                cachedWidth = getContext().getFontFace().stringWidthRounded(getText());
                break;
            }
            // A zero width stays 0 and skips the context adjustment and its balancing.
            if (cachedWidth != 0)
                cachedWidth = getContext().computeWidth(cachedWidth, 1, hasInlineContent());
        }

        return cachedWidth;
    }

    /**
     * Each code maps to a fixed string; 0x2416 and 0x2E17 both give a hyphen-minus.
     */
    private String syncTable()
    {
        switch (hasNoStyle())
        {
        case 0x2416:
            return "-";

        case 0x2613:
            return SpecialChars.space;

        case 0x2618:
            return "\u200c";

        case 0x2619:
            return "\u200d";

        case 0x261A:
            return "\u200e";

        case 0x261B:
            return "\u200f";

        case 0x2A10:
            return "\u2003";

        case 0x2A11:
            return "\u2002";

        case 0x2A12:
            return "\u2005";

        case 0x2A1E:
            return "\u3000";

        case 0x2A1F:
            return "\u200a";

        case 0x2C14:
            return "\u2014";

        case 0x2C15:
            return "\u2013";

        case 0x2E17:
            return "-";

        default:
            // Reached by computeWidth's default case and by getText for any code not listed.
            throw new IllegalStateException("Invalid symbol type.");
        }
    }
    //#endregion
}
