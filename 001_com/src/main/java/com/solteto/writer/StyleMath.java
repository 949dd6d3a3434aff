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

    static int computeRunOffset(LayoutBox4 run) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Line position minus run offset: line at 500, run offset 120 gives 380.
        return run.getOwner().getTop() - run.getOffset();
    }

    static int computeCellOffset(CellLayout cell) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Page position reached through parent, section and page, minus cell offset.
        return cell.getParent().getSection().getPage().getPosition() - cell.hasNoStyle();
    }
}
