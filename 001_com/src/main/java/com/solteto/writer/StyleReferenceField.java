/*
 * A node of one of six kinds, stored in the base class as an index offset by 6; getKind subtracts
 * the 6 and getStoryType adds it back. visitStatus calls visitor.visit and visitCode calls
 * visitor.leave. Node type 4 is the type StyleReferenceList collects.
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

public class StyleReferenceField extends ElementBase {

	public StyleReferenceField(DocumentBase document, int kind) {
		// The node index is the story type, 6 to 11 for the kinds 0 to 5.
		super(document, kind + 6);
	}

	@Override
	public boolean accept(DrawingVisitor visitor)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return acceptVisitor(visitor);
	}

	@Override
	int visitStatus(DrawingVisitor visitor) throws IOException {
		return visitor.visit(this);
	}

	@Override
	int visitCode(DrawingVisitor visitor) throws IOException {
		return visitor.leave(this);
	}

	public Group getGroup() {
		// The parent is cast to Group, so a parent of another type throws ClassCastException; no
		// parent gives null.
		return (Group) getParentNode();
	}

	public int getKind() {
		return super.getIndex() - 6;
	}

	public boolean isSimpleKind() {
		// True for kinds 0, 1 and 4; kind 3, for example, gives false. isHeader returns the same
		// result.
		return getKind() == 1 || getKind() == 4 || getKind() == 0;
	}

	// Kinds 0, 1 and 4 are the even, primary and first-page headers; 2, 3 and 5 the footers.

	public boolean isHeader() {
		return isSimpleKind();
	}

	public int getType() {
		return getKind();
	}

	/**
	 * Story types 6 to 11 follow the kinds in the same order.
	 */
	int getStoryType() {
		return getKind() + 6;
	}

	public Group getSection() {
		return getGroup();
	}

	public boolean hasContent() {
		return !isEmpty();
	}

	@Override
	public int getNodeType() {
		return 4;
	}

}
