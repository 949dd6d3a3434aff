package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Offset arithmetic shared by layout writers.
 */
class StyleMath {
    StyleMath() {
    }

    static int computeBoxOffset(LayoutBox box, int position, int origin) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Position relative to the box: origin 100, position 20, box offset 30 gives 90.
        return (origin + position) - box.getTop();
    }

    static int computeRunOffset(LineBox run) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Line position minus run offset: line at 500, run offset 120 gives 380.
        return run.getOwner().getTop() - run.getOffset();
    }

    static int computeCellOffset(CellLayout cell) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A right-to-left row (isRoot) mirrors its cells: the room right of the cell in its row box
        // (row width less the cell's width) less the cell's start in the row, as
        // LayoutCalc.computeAlignedOffset mirrors a root row in its owner. Row 500 wide, cell
        // start 100 and width 150 give 250.
        return cell.getParent().getRight() - cell.getRight() - cell.getLeft();
    }
}
