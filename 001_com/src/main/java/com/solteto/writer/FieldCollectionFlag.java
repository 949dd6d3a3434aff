/*
 * Shape element of node type 17, created with shape type -1, that may hold child nodes of types 17
 * and 18. For visitors, accept delegates to acceptVisitor, visitStatus returns the visitor's visit
 * result on entry and visitCode its leave result on exit.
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

public class FieldCollectionFlag extends ShapeElement
{
    public FieldCollectionFlag(final DocumentBase documentBase) {
        super(documentBase);
        // Set right after the base constructor, so every instance starts with shape type -1.
        this.setShapeType(-1);
    }
    
    @Override
    public boolean accept(final DrawingVisitor drawingVisitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return this.acceptVisitor(drawingVisitor);
    }
    
    @Override
    boolean canContain(final AbstractNode node) {
        boolean b;
        
        // Type 17 is this class's own node type, so these elements can nest inside each other;
        // type 18 is the only other type accepted, and everything else is rejected.
        switch (node.getNodeType()) {
            case 17:
            case 18: {
                b = true;
                break;
            }
            default: {
                b = false;
                break;
            }
        }
        
        return b;
    }
    
    @Override
    int visitStatus(final DrawingVisitor drawingVisitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return drawingVisitor.visit(this);
    }
    
    @Override
    int visitCode(final DrawingVisitor drawingVisitor) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return drawingVisitor.leave(this);
    }
    
    @Override
    public int getNodeType() {
        return 17;
    }
}
