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
 * Tree element with node type 3, registered with the owner under code 1, whose parent is expected
 * to be a Group.
 */
public class Body extends ElementBase {

    public Body(DocumentBase owner) {
        super(owner, 1);
    }

    @Override
    int visitStatus(DrawingVisitor visitor) {
        return visitor.visit(this);
    }

    public Group getSectionRef() {
        // This cast throws if the parent node is not a Group.
        return (Group)getParentNode();
    }

    @Override
    public boolean accept(DrawingVisitor visitor) throws IOException, IllegalAccessException,
                    InstantiationException, InterruptedException, NoSuchMethodException,
                    InvocationTargetException, URISyntaxException, InvalidKeyException,
                    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
                    NoSuchPaddingException {
        // Visiting is delegated to acceptVisitor, which pairs visitStatus and visitCode calling
        // visit and leave on this run.
        return acceptVisitor(visitor);
    }

    @Override
    int visitCode(DrawingVisitor visitor) {
        return visitor.leave(this);
    }

    /** A story holds block-level nodes: paragraphs, tables, bookmark marks and block containers. */
    @Override
    boolean canContain(AbstractNode node) {
        switch (node.getNodeType()) {
            case 5: case 8: case 9: case 10: case 27: case 29:
                return true;
            default:
                return false;
        }
    }
    
    public void applyEscape() {
        EscapeUtil.apply(this);
    }

    @Override
    public int getNodeType() {
        return 3;
    }

    public Group childText() {
        return getSectionRef();
    }

    public Group getGroup() {
        return getSectionRef();
    }

    /** A story is laid out with the page settings of its section. */
    public BoxStyle getProperties() {
        return getSectionRef().getCache();
    }

    public int getStoryType() {
        return getIndex();
    }

    public ContentBlock getFirstParagraph() {
        return (ContentBlock)findChild(8, 0, false);
    }

    /** The first paragraph, which takes a node handed to an empty story. */
    public ContentBlock getNodeGroup() {
        return getFirstParagraph();
    }

    public ContentBlock getLeft() {
        return getFirstParagraph();
    }

    public ParagraphList getParagraphs() {
        return getRunProps();
    }

    /** The last paragraph, or null when the story holds none. */
    public ContentBlock getParagraph() {
        return (ContentBlock)findChild(8, -1, false);
    }

    public AbstractNode getNode() {
        return getLastChild();
    }

    public AbstractNode getNode(int nodeType, int index, boolean deep) {
        return findChild(nodeType, index, deep);
    }

    public boolean isPresent() {
        return hasChildNodes();
    }

    public Body getContent() {
        return this;
    }

    public void add(ContentBlock paragraph) {
        appendChild(paragraph);
    }

}
