/*
 * Steps along a chain: advance yields the next link, and isTerminal marks the end.
 */
package com.solteto.writer;

import java.io.IOException;

interface Chainable
{
    Chainable advance() throws IOException;

    boolean isTerminal();
}
