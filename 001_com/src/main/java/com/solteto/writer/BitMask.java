/*
 * XORs bits 0x0600 in both directions, so each method undoes the other.
 */
package com.solteto.writer;

class BitMask
{
	static int maskForward(int value)
		{ return value ^ 0x0600; }

	static int maskReverse(int value)
		{ return value ^ 0x0600; }
}
