/*
 * Keeps a set of bit flags in one int, with paired setters and getters for fixed single-bit masks.
 * Every setter routes through setFlagBits, which replaces the whole int with what
 * ByteOrderUtils.selectBits returns for that mask. Every getter tests its mask with
 * ByteOrderUtils.hasBits. Masks 16 and 256 have no accessor, so those bits change only through the
 * constructors.
 */
package com.solteto.writer;

import app.chart.ByteOrderUtils;

class NodeFlags {
    /**
     * getFlags returns this raw int as is, including the bits that have no accessor.
     */
    private int flags;

    NodeFlags() {
        // Starting pattern for a new node; individual bits change afterwards only through the
        // setters.
        flags = 20516;
    }

    /**
     * Takes a raw pattern as is, for instance one previously read from getFlags.
     */
    NodeFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Each setter in this class passes a single-bit mask here, from 1 up to 32768.
     */
    private void setFlagBits(int mask, boolean flag) {
        flags = ByteOrderUtils.selectBits(flags, mask, flag);
    }

    int getFlags() {
        return flags;
    }

    void setBit1(boolean flag) {
        setFlagBits(1, flag);
    }

    void setBit2(boolean flag) {
        setFlagBits(2, flag);
    }

    boolean isBit1() {
        return ByteOrderUtils.hasBits(flags, 1);
    }

    void setBit4(boolean flag) {
        setFlagBits(4, flag);
    }

    boolean isBit2() {
        return ByteOrderUtils.hasBits(flags, 2);
    }

    void setBit8(boolean flag) {
        setFlagBits(8, flag);
    }

    boolean isBit4() {
        return ByteOrderUtils.hasBits(flags, 4);
    }

    void setBit32(boolean flag) {
        setFlagBits(32, flag);
    }

    boolean isBit8() {
        return ByteOrderUtils.hasBits(flags, 8);
    }

    void setBit64(boolean flag) {
        setFlagBits(64, flag);
    }

    boolean isBit32() {
        return ByteOrderUtils.hasBits(flags, 32);
    }

    void setBit128(boolean flag) {
        setFlagBits(128, flag);
    }

    boolean isBit64() {
        return ByteOrderUtils.hasBits(flags, 64);
    }

    void setBit512(boolean flag) {
        setFlagBits(512, flag);
    }

    boolean isBit128() {
        return ByteOrderUtils.hasBits(flags, 128);
    }

    void setBit1024(boolean flag) {
        setFlagBits(1024, flag);
    }

    boolean isBit512() {
        return ByteOrderUtils.hasBits(flags, 512);
    }

    void setBit2048(boolean flag) {
        setFlagBits(2048, flag);
    }

    boolean isBit1024() {
        return ByteOrderUtils.hasBits(flags, 1024);
    }

    void setBit4096(boolean flag) {
        setFlagBits(4096, flag);
    }

    boolean isBit2048() {
        return ByteOrderUtils.hasBits(flags, 2048);
    }

    void setBit8192(boolean flag) {
        setFlagBits(8192, flag);
    }

    boolean isBit4096() {
        return ByteOrderUtils.hasBits(flags, 4096);
    }

    void setBit16384(boolean flag) {
        setFlagBits(16384, flag);
    }

    boolean isBit8192() {
        return ByteOrderUtils.hasBits(flags, 8192);
    }

    void setBit32768(boolean flag) {
        setFlagBits(32768, flag);
    }

    boolean isBit16384() {
        return ByteOrderUtils.hasBits(flags, 16384);
    }

    boolean isBit32768() {
        return ByteOrderUtils.hasBits(flags, 32768);
    }
}
