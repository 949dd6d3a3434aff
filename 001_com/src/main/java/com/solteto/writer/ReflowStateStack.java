package com.solteto.writer;

class ReflowStateStack
{
    private int packedStates;

    private int stateAt(int i)
    {
        return (packedStates >> i * 2 & 3) - 1;
    }

    ///  Removes the current item from the reflow collection and returns it.
    int pop()
    {
        if (packedStates == 0)
            throw new IllegalStateException("The stack is empty.");

        int s = stateAt(0);
        packedStates >>= 2;
        return s;
    }

    ///  Adds the specified value to the reflow collection.
    void push(int reflowState)
    {
        if (packedStates >> 31 != 0)
            throw new IllegalStateException("The stack is full.");

        int s = (reflowState & 3) + 1;
        if (s > 3)
            throw new IllegalArgumentException("Parameter name: reflowState");

        packedStates <<= 2;
        packedStates |= s;
    }

    ///  Returns a value indicating whether the stack is not empty and every stored state is 1.
    boolean isFullyReflowed()
    {
        boolean result = false;
        for (int r = packedStates; r != 0; r >>= 2)
        {
            // Any entry holding another state means
            // processing is not done.
            if (2 != (r & 3))
                return result;
        }

        result = packedStates != 0;
        return result;
    }
}
