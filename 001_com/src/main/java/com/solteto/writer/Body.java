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
    int enterNode(TreeVisitor visitor) {
        return visitor.visit(this);
    }

    public Group getSectionRef() {
        // This cast throws if the parent node is not a Group.
        return (Group)getParentNode();
    }

    @Override
    public boolean accept(TreeVisitor visitor) throws IOException, IllegalAccessException,
                    InstantiationException, InterruptedException, NoSuchMethodException,
                    InvocationTargetException, URISyntaxException, InvalidKeyException,
                    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
                    NoSuchPaddingException {
        // Visiting is delegated to visitSelf, which pairs with enterNode and leaveNode calling
        // visit and leave on this run.
        return visitSelf(visitor);
    }

    @Override
    int leaveNode(TreeVisitor visitor) {
        return visitor.leave(this);
    }
    
    public void applyEscape() {
        EscapeUtil.apply(this);
    }

    @Override
    public int getNodeType() {
        return 3;
    }

}
