/*
 * Declares a visit overload for each of nineteen layout node kinds and a leave overload for ten of
 * them. Java picks among overloads by the argument's static type at compile time, so a caller
 * reaches a given callback only by passing the node under that exact type. An override must repeat
 * the exact parameter type; any other type adds a separate overload instead. Most overloads
 * declare the same twelve checked exceptions, which an override may narrow but never widen.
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

// Base visitor with empty callbacks for entering and leaving layout nodes.
class LayoutNodeVisitor {
    /**
     * Every callback is empty; a subclass overrides only the node kinds it handles.
     */
    void visit(TableNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    /**
     * TextFieldNode has no leave overload here, so a subclass can act on this kind only through
     * this visit.
     */
    void visit(TextFieldNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    /**
     * IndexNode likewise has a visit callback with no leave counterpart.
     */
    void visit(IndexNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    /**
     * A subclass method taking a supertype or subtype of AnnotationNode does not override this
     * one, so annotation nodes still reach this empty body.
     */
    void visit(AnnotationNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    /**
     * Only a visit is declared for GroupNode; a leave(GroupNode) added in a subclass is a new
     * method that code typed against this base cannot call.
     */
    void visit(GroupNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    /**
     * An override may declare fewer of these exceptions, such as only IOException or none, but a
     * checked exception outside the twelve fails to compile.
     */
    void visit(StyleCodeNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    /**
     * A node passed under the FormFieldNode type lands here whatever its runtime class, even
     * though CheckFieldNode has its own overload.
     */
    void visit(FormFieldNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    /**
     * CheckFieldNode has no leave overload, so its handling is confined to this callback.
     */
    void visit(CheckFieldNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    /**
     * With an empty base body, an override needs no call to super.visit.
     */
    void visit(SimpleNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    /**
     * BookmarkBoxNode is a separate parameter type from BoxNode, so overriding visit(BoxNode) does
     * not change how bookmark boxes passed under their own type are handled.
     */
    void visit(BookmarkBoxNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    /**
     * This overload declares no checked exceptions, so an override cannot throw any either.
     */
    void visit(BoxNode node) {
    }

    /**
     * LineNode has both callbacks, and both declare the full twelve exceptions, so an override of
     * either may throw the same set.
     */
    void visit(LineNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    void visit(LineLayoutNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    /**
     * This visit may throw any of the twelve exceptions while leave(LayoutNode6) may throw none,
     * so checked failures for this kind can only come from here.
     */
    void visit(LayoutNode6 node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    void visit(TextLayout node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    /**
     * The visit side accepts all twelve exceptions, whereas leave(SpacingLayout) allows only
     * IOException, so work moved from here to leave must handle the others itself.
     */
    void visit(SpacingLayout node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    /**
     * Checked failures for RegionLayout must be raised here, because its leave overload declares
     * none.
     */
    void visit(RegionLayout node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    /**
     * BoxLayout and BoxNode are distinct kinds: this overload allows twelve checked exceptions,
     * visit(BoxNode) allows none.
     */
    void visit(BoxLayout node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    /**
     * As with RegionLayout, leave(CellBorderLayout) declares no checked exceptions, unlike this
     * visit.
     */
    void visit(CellBorderLayout node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    /**
     * Only IOException is declared here, so an override may throw no other checked exception.
     */
    void leave(TableNode node) throws IOException {
    }

    /**
     * No checked exceptions are declared; overrides must not throw any.
     */
    void leave(BoxNode node) {
    }

    /**
     * Mirrors visit(LineNode) with the same twelve exceptions, while leave(TableNode) allows only
     * IOException.
     */
    void leave(LineNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    void leave(LineLayoutNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    /**
     * No checked exceptions are declared; overrides must not throw any.
     */
    void leave(LayoutNode6 node) {
    }

    /**
     * The full list lets an override throw, for example, InterruptedException while leaving a
     * TextLayout.
     */
    void leave(TextLayout node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    /**
     * Only IOException is declared here, so an override may throw no other checked exception.
     */
    void leave(SpacingLayout node) throws IOException {
    }

    /**
     * No checked exceptions are declared; overrides must not throw any.
     */
    void leave(RegionLayout node) {
    }

    /**
     * Of the ten leave overloads, this one and those for LineNode, LineLayoutNode and TextLayout
     * are the four declaring all twelve exceptions.
     */
    void leave(BoxLayout node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    /**
     * No checked exceptions are declared; overrides must not throw any.
     */
    void leave(CellBorderLayout node) {
    }
}
