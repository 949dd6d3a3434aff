/*
 * Declares one operation that scores a line against a list of lines.
 */
package com.solteto.writer;

import java.util.ArrayList;

interface ContentBuilder
{
int rank(ArrayList lines, String line);
}
