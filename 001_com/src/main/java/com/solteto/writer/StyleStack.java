/*
 * Operand stack of Values; popping an empty stack returns the ParseError.syntaxError value instead
 * of throwing.
 */
package com.solteto.writer;

import app.chart.NodeStack;

class StyleStack
{
    private NodeStack stack;

    StyleStack()
    {
        this.stack = new NodeStack();
    }

    Value pop()
    {
        if (stack.depth() == 0) {
            return ParseError.syntaxError();
        }
        return (Value) this.stack.pop();
    }

    void push(Value operand)
    {
        this.stack.push(operand);
    }
    
}
