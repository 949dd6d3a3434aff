/*
 * Range start node holding an index, author, title and date through FieldBase, which a visitor
 * meets through visit.
 */
package com.solteto.writer;

import app.chart.DateTimeValue;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/** The start of a move-from range. */
class ParagraphFieldStart extends FieldBase {

    ParagraphFieldStart(DocumentBase document, int index, String author, String title, DateTimeValue date) {
        super(document, index, author, title, date);
    }

    @Override
    public boolean accept(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Uses visit, matching ParagraphFieldEnd, whereas ParagraphFieldOpen uses leave; the
        // visitor's answer passes through isVisitorContinue before it is returned.
        return isVisitorContinue(visitor.visit(this));
    }

    @Override
    public int getNodeType() {
        // Type 13 is the lowest of the four range node codes, which run from 13 to 16.
        return 13;
    }
}
