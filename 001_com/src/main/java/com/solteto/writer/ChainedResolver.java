/*
 * Compiles an operator node by compiling its children in order and passing their values to the
 * subclass's combine. The child count must lie within minChildren to maxChildren inclusive;
 * otherwise a syntax error value is returned and no child is compiled. Subclasses supply only the
 * bounds and the combining step.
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

abstract class ChainedResolver implements Compiler {
    private ExpressionList children = new ExpressionList();

    @Override
    public Value compile(StyleStack contract) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Value value;
        if (this.children.size() >= minChildren() && this.children.size() <= maxChildren()) {
            ItemCollection items = new ItemCollection();
            Iterator iterator = this.children.iterator();

            while (iterator.hasNext()) {
                // Children are compiled with a null argument, not the one this method received.
                value = ((Compiler) iterator.next()).compile(null);
                // A numeric-kind child value is returned at once, skipping the remaining children
                // and combine; a NotOperator instead collects it like any other value.
                if (value.isKindNumeric() && !(this instanceof NotOperator)) {
                    return value;
                }

                items.add(value);
            }

            return this.combine(items);
        } else {
            value = ParseError.syntaxError();
            return value;
        }
    }

    protected abstract Value combine(ItemCollection items);

    boolean isTerminal() {
        return false;
    }

    protected abstract int minChildren();

    protected abstract int maxChildren();

    ExpressionList getChildren() {
        return this.children;
    }
}
