/*
 * Supplies first, second and third names; each read may throw IOException.
 */
package com.solteto.writer;

import java.io.IOException;

interface NameProvider
{
    String secondName() throws IOException;

    String thirdName() throws IOException;

    String firstName() throws IOException;
}
