/*
 * Base for math nodes with a fixed name; subclasses write themselves through accept.
 */
package com.solteto.writer;

abstract class NamedMathNode {
    private String name;
    
    
    protected NamedMathNode(String name) {
        this.name = name;
    }

    String getName() {
        return this.name;
    }

    abstract void accept(MessageSink writer);
}
