/*
 * Represents a note node in the document tree, node type 20, whose own paragraphs are its
 * children. It keeps a note type, 0 or 1, that childText maps to a child code. It also keeps
 * whether the note uses a custom mark and the text of that mark. A visitor enters the note through
 * visitStatus and leaves it through visitCode. isInstruction walks back over the preceding
 * siblings to tell whether the note sits inside a field's instruction part.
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

public class NoteElement extends ContainerBase {
	 /**
	  * Only 0 and 1 are accepted by childText; any other value makes it throw.
	  */
	 private int type;
	    private boolean customMark;
	    private String text;

	    public NoteElement(DocumentBase document, int type) {
	        // A new note starts with a custom mark and empty mark text, and a fresh TextStyle.
	        this(document,  type, true, "", new TextStyle());
	    }
	    NoteElement(DocumentBase document,  int type, boolean customMark,
	                String text, TextStyle style) {
	        super(document, style);
	        this.type = type;
	        this.customMark = customMark;
	        this.text = text;
	    }
	    void setType(int value) {
	        type = value;
	    }
	    void setText(String value) {
	        text = value;
	    }



	    void setCustomMark(boolean value) {
	        customMark = value;
	        // Turning the custom mark off also clears its text, so a later call with true starts
	        // from an empty mark.
	        if (!customMark) {
	            text = "";
	        }
	    }

	    @Override
	    public boolean accept(DrawingVisitor visitor)
	            throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
	        return acceptVisitor(visitor);
	    }
	    /**
	     * Maps note type 0 to 2 and note type 1 to 3.
	     */
	    public int childText() {
	        int type2;
	        switch (type) {
	            case 0:
	                type2 = 2;
	                break;
	            case 1:
	                type2 = 3;
	                break;
	            default:
	                throw new IllegalStateException("Unknown footnote type.");
	        }
	        return type2;
	    }

	    @Override
	    int visitStatus(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
	        // Called when the visitor enters the note; its result steers the walk through the
	        // note's children.
	        return visitor.visit(this);
	    }
	    public int getType() {
	        return type;
	    }

	    @Override
	    int visitCode(DrawingVisitor visitor) throws IOException {
	        // Called after the children have been visited.
	        return visitor.leave(this);
	    }


	    boolean hasCustomMark() {
	        return customMark;
	    }

	    String getText6() {
	        return text;
	    }

	    /**
	     * The first paragraph of the note's own text, or null when it has none.
	     */
	    ContentBlock getParagraph() {
	        return (ContentBlock) getChild(8, 0, false);
	    }
	    /**
	     * The note's run properties become a copy of the given ones.
	     */
	    void applyFormat(TextStyle format) throws IOException {
	        // Stores a deep clone of the format, so later changes to the argument do not reach the
	        // note.
	        setRunProps((TextStyle) format.deepClone());
	    }

	    /**
	     * True when the note stands in a field code: going back through its siblings, a field start
	     * (22) of its own level comes before any field separator (23) of that level. Fields that end
	     * (24) before the note are skipped.
	     */
	    boolean isInstruction() {
	        // For example, going back through end (24), separator (23), start (22), start (22):
	        // the end raises depth to 1, the separator at depth 1 is ignored, the first start
	        // lowers depth to 0, and the second start at depth 0 returns true.
	        int depth = 0;
	        for (AbstractNode node = getPreviousNode(); node != null; node = node.getPreviousNode()) {
	            switch (node.getNodeType()) {
	                case 24:
	                    depth++;
	                    break;
	                case 23:
	                    if (depth == 0) {
	                        return false;
	                    }
	                    break;
	                case 22:
	                    if (depth == 0) {
	                        return true;
	                    }
	                    depth--;
	                    break;
	                default:
	                    break;
	            }
	        }
	        return false;
	    }

	    @Override
	    public int getNodeType() {
	        return 20;
	    }

}
