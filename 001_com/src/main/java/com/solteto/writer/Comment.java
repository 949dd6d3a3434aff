package com.solteto.writer;

import app.chart.DateTimeValue;
import app.chart.Strings;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Represents a comment (annotation) in the document.
 */
public class Comment
        extends ContainerBase
        implements ValueNode {

    /**
     * The initials of the comment's author.
     */
    private String initial = "";
    /**
     * The author who made the comment.
     */
    private String author = "";
    /**
     * The time the comment was made.
     */
    private DateTimeValue state = DateTimeValue.DEFAULT;
    /**
     * Whether the comment has been resolved.
     */
    private boolean resolved;
    /**
     * The identifier assigned to this node.
     */
    private int id;

    //--------------------------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------------------------

    /**
     * Initializes a new instance.
     *
     * @param document The text document.
     */
    public Comment(DocumentBase document)
            throws IOException {

        // Empty author and initials pass the non-null checks. DateTimeValue.DEFAULT is used for
        // the time.
        this(document, "", "", DateTimeValue.DEFAULT);
    }

    Comment(DocumentBase document, TextStyle properties) {

        super(document, properties);
        // Each comment takes the next document.nextFlag value as its id. setId can replace it
        // later.
        id = document.nextFlag();
    }

    /**
     * Initializes a new instance.
     *
     * @param document The text document.
     * @param author   The comment's author.
     * @param initial  The comment author's initials.
     * @param time     The time the comment was made.
     */
    Comment(
            DocumentBase document,
            String author,
            String initial,
            DateTimeValue time)
            throws IOException {

        // The id is assigned in the delegated constructor, before author, initials and time are
        // set.
        this(document, new TextStyle());

        this.setAuthor(author);
        this.setInitial(initial);
        this.setStatus(time);

        // Style index 39 is set only on this path and the public constructor that delegates to it.
        // The TextStyle constructor does not set it.
        this.getTableHelper().setStyleIndex(39);
    }

    @Override
    public void setId(int value) {

        this.id = value;
    }

    void setStatus(DateTimeValue time) {

        this.state = time;
    }

    public void setInitial(String value) {

        // Null is rejected, and the empty string is allowed; it is also the default.
        Strings.requireNonNull((Object) value, "Initial");

        this.initial = value;
    }

    void setResolved(boolean value) {

        this.resolved = value;
    }

    /**
     * Overridden. Accepts a tree visitor.
     *
     * @param visitor The visitor to accept (must not be <code>null</code>).
     * @return <code>true</code> if the visitor is staying with the walking of
     * the tree, or <code>false</code> if the visitor is finished walking
     * the tree.
     * @throws java.io.IOException
     */
    @Override
    public boolean accept(DrawingVisitor visitor)
            throws IOException,
            IllegalAccessException,
            InstantiationException,
            InterruptedException,
            NoSuchMethodException,
            InvocationTargetException,
            URISyntaxException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        return this.acceptVisitor(visitor);
    }

    /**
     * Returns the comment's type code.
     */
    public int childText() {

        // A fixed code of 4, separate from the node type 19 returned by getNodeType.
        return 4;
    }

    /**
     * Overridden. Accepts a tree visitor during its "visit" phase.
     */
    @Override
    int visitStatus(DrawingVisitor visitor)
            throws IOException,
            IllegalAccessException,
            InstantiationException,
            InterruptedException,
            NoSuchMethodException,
            InvocationTargetException,
            URISyntaxException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {

        return visitor.visit(this);
    }

    public void setAuthor(String value) {

        // Null is rejected, and the empty string is allowed; it is also the default.
        Strings.requireNonNull((Object) value, "Author");

        this.author = value;
    }

    /**
     * Returns the comment's id.
     */
    public int getNumber() {

        // Same value as getId: both read the field set by the constructor or by setId.
        return this.id;
    }

    /**
     * Overridden. Accepts a tree visitor during its "leave" phase.
     */
    @Override
    int visitCode(DrawingVisitor visitor)
            throws IOException {

        return visitor.leave(this);
    }

    /**
     * Returns the ID of this node.
     */
    @Override
    public int getId() {

        return this.id;
    }

    /**
     * Returns the initials of the comment's author.
     */
    public String getInitials() {

        return this.initial;
    }

    DateTimeValue getStatus() {

        return this.state;
    }

    /**
     * Returns the name of the comment's author.
     */
    public String getAuthorName() {

        return this.author;
    }

    boolean isResolved() {

        return this.resolved;
    }

    /**
     * Overridden. Returns the node type.
     */
    @Override
    public int getNodeType() {

        return 19;
    }
}
