package com.solteto.writer;

/**
 * Adds no members; all behaviour comes from Node2.
 */
class RtfTableNode extends Node2 {
}
