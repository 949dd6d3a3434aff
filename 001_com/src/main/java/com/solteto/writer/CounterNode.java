/*
 * Wraps a single int that serves at once as the node's value, id and current number: every setter
 * writes it and every getter reads it. Visitors are dispatched through accept, and createResult
 * passes the owning document and this value to HandleSelector to obtain a result node.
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

public class CounterNode extends AbstractNode implements ValueNode {
    /**
     * Shared by getId/setId, setValue/setValue2, getValue and getCurrent, so changing the id also
     * changes the value that createResult passes to HandleSelector.
     */
    private int value;

    /**
     * Leaves value at Java's default of 0.
     */
    CounterNode(DocumentBase documentBase) {
        super(documentBase);
    }

    CounterNode(DocumentBase documentBase, int value) {
        super(documentBase);
        this.value = value;
    }

    @Override
    public void setValue(int i) {
        this.value = i;
    }

    @Override
    public int getNodeType() {
        return 12;
    }

    @Override
    public boolean accept(DrawingVisitor drawingVisitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The visitor's return value becomes a continue-or-stop flag through isVisitorContinue
        // from AbstractNode.
        return isVisitorContinue(drawingVisitor.visit(this));
    }

    public EditableRangeStartNode createResult() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return HandleSelector.select(getDocument(), getValue());
    }

    @Override // com.solteto.writer.ValueNode
    public int getCurrent() {
        return getValue();
    }

    @Override
    public int getId() {
        return this.value;
    }

    @Override
    public void setId(int id) {
        this.value = id;
    }

    public void setValue2(int i) {
        this.value = i;
    }

    public int getValue() {
        return this.value;
    }
}
