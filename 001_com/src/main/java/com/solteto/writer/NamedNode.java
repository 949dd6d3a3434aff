/*
 * A document node that carries a name, reports node type 10 and hands itself to a DrawingVisitor.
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

import app.chart.Strings;

public class NamedNode extends AbstractNode {
    /**
     * Stays empty when the node is built with the one-argument constructor.
     */
    private String name = "";

    NamedNode(DocumentBase context) {
        super(context);
    }

    /**
     * The public constructor checks the name the same way setName does.
     */
    public NamedNode(DocumentBase context, String name) {
        super(context);
        Strings.check((Object) name, "name");
        this.name = name;
    }

    void setName(String name) {
        // Strings.check runs before the assignment, so if it throws, the old name is kept.
        Strings.check((Object) name, "name");
        this.name = name;
    }

    @Override
    public boolean accept(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Returns whatever isVisitorContinue makes of the visitor's result for this node.
        return isVisitorContinue(visitor.visit(this));
    }

    public String getName() {
        return name;
    }

    @Override
    public int getNodeType() {
        // Type 10 counts as a leaf in MathProperties.isLeafNode.
        return 10;
    }
}
