/*
 * A drawing-tree node for a shape, carrying a name, category, description, style, level, weight,
 * index, kind and expanded flag. Visitors reach it through accept, which hands over to the
 * inherited acceptVisitor. visitStatus reports the node to the visitor's visit, and visitCode
 * reports it to leave. Only children whose node type is 2 are allowed, and the node reports type
 * 31 itself. Cloning through cloneWithVisitor drops the cached GroupList.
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

import app.chart.BlipHeader;
import app.chart.Strings;

public class ShapeNode extends ParentElement
{
	            
    /**
     * Creates a ShapeNode with fields.
     * 
     */
    public ShapeNode (FieldCollection fieldCollection )
    {
        super(fieldCollection);
    }
    
    
 
    @Override
    AbstractNode cloneWithVisitor(boolean paramBoolean, Codec codec) throws IOException
    {
        ShapeNode localShapeNode = (ShapeNode)super.cloneWithVisitor(paramBoolean,codec);
        // The clone starts without a cached GroupList instead of carrying over the one from the
        // source node.
        localShapeNode.cache = null;
        return localShapeNode;
    }

    public void setLevel (int level)
    {
        this.level = level;
    }

    /**
     * childText returns this placeholder until a non-empty name is stored.
     */
    private String name = "(Empty Name)";

    void setKind(BlipHeader kind) 
    {
        this.kind = kind;
    }

    private BlipHeader kind = BlipHeader.DEFAULT;

    /**
     * Keeps the current name when Strings.isNotEmpty rejects the input, whereas setNameChecked
     * sends it through Strings.requireNonEmpty instead.
     */
    void setName (String name )
    {
        if(Strings.isNotEmpty(name))
            this.name = name;
    }

    void setExpanded (boolean expanded)
    {
        this.expanded = expanded;
    }

    private boolean expanded;

	private String description = "";

	private int level;

	private String category = "(Empty Category)";

	private int weight;

	private String style = "";

	private int index;

	/**
	 * This cache is cleared on clone.
	 */
	private GroupList cache;

    @Override
    public boolean accept(DrawingVisitor treeVisitor)  throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {                               
        return acceptVisitor(treeVisitor);
    }

    @Override
    boolean canContain( AbstractNode abstractNode)
    {
        // Any child whose node type is not 2 is refused.
        return abstractNode.getNodeType() == 2;
    }

    @Override
    int visitStatus( DrawingVisitor treeVisitor)throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // visitStatus calls the visitor's visit when the node is entered, and visitCode calls
        // leave.
        return treeVisitor.visit( this);
    }                 

    public String childText()
    {
        return name;
    }                       

    public void setWeight (int theWeight)
    {
        weight = theWeight;
    }

    /**
     * Like setName, this keeps the old category for input that Strings.isNotEmpty rejects, whereas
     * setCategory validates it with Strings.requireNonEmpty.
     */
    void setCategoryChecked (String theCategory)
    {
       if(Strings.isNotEmpty(theCategory))
            category = theCategory;
    }
    
    @Override
    int visitCode( DrawingVisitor treeVisitor)
    {
		return treeVisitor.leave( this);
    }
    
    public void setIndex (int index)
    {
        this.index = index;
    }

    public void setNameChecked (String name)
    {
    	Strings.requireNonEmpty(name, "name");
        this.name = name;
    }

    boolean isExpanded()
    {
        return expanded;
    }

    BlipHeader getKind()
    {
        return kind;
    }

    public void setDescription (String description)
    {
    	// description and style only pass a non-null check, so an empty string is stored as is.
    	Strings.requireNonNull(description, "description");
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    public void setCategory(String category)
    {
    	Strings.requireNonEmpty(category, "category");
        this.category = category;
    }

    public int getLevel()
    {
        return level;
    }

    void setStyle(String style)
    {
    	Strings.requireNonNull(style, "style");
        this.style = style;
    }

    public String getCategory()
    {
        return category;
    }

    public int getWeight()
    {
        return weight;
    }
    
    String getStyle()
    {
        return style;
    }
    
    @Override
    public int getNodeType()
    {
        return 31;
    }
    
    public int getIndex()
    {
        return index;
    }
}
