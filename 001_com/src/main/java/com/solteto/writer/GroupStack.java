/*
 * Tracks nested RTF groups. The constructor pushes a root GroupState, so depth starts at 1. push
 * builds each new state with getCurrent as its parent, and pop removes the top. After pop, current
 * holds the popped state, but getCurrent reads the new top while depth is above 0.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.NodeStack;

class GroupStack
{
    private NodeStack groupStack = new NodeStack();
    private RtfWriterContext document;
    private GroupState current;

    GroupStack(RtfWriterContext doc)
    {
        document = doc;
        current = new GroupState(doc);
        groupStack.push(current);
    }

    void pop()
    {
        current = (GroupState) groupStack.pop();
    }

    void push(Keyword type) throws IOException
    {
        current = new GroupState(document, getCurrent(), type);
        groupStack.push(current);
    }

    GroupState getCurrent()
    {
        return depth() > 0 ? (GroupState) groupStack.peek() : current;
    }

    GroupState getParent()
    {
        return getCurrent().getParent();
    }

    int depth()
    {
        return groupStack.size();
    }
}
