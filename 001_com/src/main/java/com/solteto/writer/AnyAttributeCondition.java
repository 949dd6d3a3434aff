/*
 * Attribute-name condition that accepts every name.
 */
package com.solteto.writer;

class AnyAttributeCondition extends StringMatcher
{
    private Specificity specificity = new Specificity(0, 0, 0);

    @Override
    boolean matches(String name) {
        return true;
    }
}
