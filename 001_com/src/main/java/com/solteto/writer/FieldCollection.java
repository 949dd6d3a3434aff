/*
 * Container node of type 30 whose children must be nodes of type 31, which findField searches by
 * level, category and text. It keeps a lazily built BuildingBlockCollection over itself and an
 * optional Document2 range set through setRange. For visitors, visitStatus reports visit on entry
 * and visitCode reports leave on exit, with acceptVisitor driving the walk. Cloning drops both
 * stored references, so the copy builds its own item list and has no range until setRange is
 * called on it.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.StringUtils;

public class FieldCollection extends DocumentBase
{
    /**
     * Set only by setRange; null for new and for cloned collections.
     */
    private Document2 parentRange;
    /**
     * Created on the first getItemList call and reused afterwards; cleared in clones.
     */
    private BuildingBlockCollection fieldCache;
    
    @Override
    DocumentTheme getLayoutEngine() {
        // No layout engine is attached to this node type; callers get null.
        return null;
    }

    /**
     * Returns the first node with level whose child text equals text. A null category matches any
     * category. Returns null when nothing matches. Every item must be a ShapeNode or the cast
     * throws.
     */
    public ShapeNode findField(final int level, final String category, final String text) {
        ShapeNode obj = null;
        final Iterator iterator = this.iterator();
        
        while (iterator.hasNext()) {
            final ShapeNode fieldInstruction = (ShapeNode)iterator.next();
            
            if (fieldInstruction.getLevel() == level && (category == null || StringUtils.equal(fieldInstruction.getCategory(), category)) && StringUtils.equal(fieldInstruction.childText(), text)) {
                obj = fieldInstruction;
                break;
            }
        }
       
        return obj;
    }
    
    @Override
    AbstractNode cloneWithVisitor(final boolean b, final Codec codec) throws IOException {
        // Without these resets the copy would keep the original's item list, which was built
        // around the original collection, and the original's range.
        final FieldCollection fieldCollection = (FieldCollection)super.cloneWithVisitor(b, codec);
        fieldCollection.fieldCache = null;
        fieldCollection.parentRange = null;
        return fieldCollection;
    }
    
    void setRange(final Document2 parentRange) {
        this.parentRange = parentRange;
    }
    
    @Override
    public boolean accept(final DrawingVisitor drawingVisitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return this.acceptVisitor(drawingVisitor);
    }
    
    @Override
    boolean canContain(final AbstractNode node) {
        // Only nodes reporting type 31 may be added; every other type is refused.
        return node.getNodeType() == 31;
    }
    
    @Override
    int visitStatus(final DrawingVisitor drawingVisitor) throws IOException {
        return drawingVisitor.visit(this);
    }
    
    public BuildingBlockCollection getItemList() {
        // Built once per instance and wrapping this collection, so repeated calls return the same
        // list object.
        if (this.fieldCache == null) {
            this.fieldCache = new BuildingBlockCollection(this);
        }
        
        return this.fieldCache;
    }
    
    @Override
    int visitCode(final DrawingVisitor drawingVisitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return drawingVisitor.leave(this);
    }
    
    Document2 getRange() {
        return this.parentRange;
    }
    
    @Override
    public int getNodeType() {
        return 30;
    }
}
